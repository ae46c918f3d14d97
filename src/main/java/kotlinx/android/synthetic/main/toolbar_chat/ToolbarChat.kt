// Views of layout toolbar_chat by id, as the code reads them.
package kotlinx.android.synthetic.main.toolbar_chat

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.quarivel.khabbir.R

val Fragment.btn_back: AppCompatImageView get() = requireView().findViewById(R.id.btn_back)
