// Views of layout chat_fragment by id, as the code reads them.
package kotlinx.android.synthetic.main.chat_fragment

import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.quarivel.khabbir.R

val Fragment.et_message: EditText get() = requireView().findViewById(R.id.et_message)
val Fragment.btn_attach_media: ImageView get() = requireView().findViewById(R.id.btn_attach_media)
