// Views of layout twitter_bottom_sheet by id, as the code reads them.
package kotlinx.android.synthetic.main.twitter_bottom_sheet

import android.widget.Button
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.quarivel.khabbir.R

val Fragment.handler_et: AppCompatEditText get() = requireView().findViewById(R.id.handler_et)
val Fragment.btn_save: Button get() = requireView().findViewById(R.id.btn_save)
