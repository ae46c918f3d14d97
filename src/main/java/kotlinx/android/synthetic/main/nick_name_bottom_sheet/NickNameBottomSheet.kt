// Views of layout nick_name_bottom_sheet by id, as the code reads them.
package kotlinx.android.synthetic.main.nick_name_bottom_sheet

import android.widget.Button
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.quarivel.khabbir.R

val Fragment.et_nickname: AppCompatEditText get() = requireView().findViewById(R.id.et_nickname)
val Fragment.btn_save: Button get() = requireView().findViewById(R.id.btn_save)
