// Views of layout fragment_forgot_password by id, as the code reads them.
package kotlinx.android.synthetic.main.fragment_forgot_password

import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.custom.CustomTextInput

/**
 * Each getter searches the fragment's current view on every read, so a reference kept across a
 * view recreation still points at the old view.
 */
val Fragment.radio_group: RadioGroup get() = requireView().findViewById(R.id.radio_group)
val Fragment.info_send_to_mobile: TextView get() = requireView().findViewById(R.id.info_send_to_mobile)
val Fragment.info_send_to_email: TextView get() = requireView().findViewById(R.id.info_send_to_email)
val Fragment.info_email_or_number: TextView get() = requireView().findViewById(R.id.info_email_or_number)
val Fragment.et_mobile: CustomTextInput get() = requireView().findViewById(R.id.et_mobile)
val Fragment.et_email: CustomTextInput get() = requireView().findViewById(R.id.et_email)
/**
 * Same name and id as btn_next in the fragment_mobile_number package; the import decides which
 * getter is called.
 */
val Fragment.btn_next: Button get() = requireView().findViewById(R.id.btn_next)
