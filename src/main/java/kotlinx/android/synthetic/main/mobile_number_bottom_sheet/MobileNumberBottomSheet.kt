// Views of layout mobile_number_bottom_sheet by id, as the code reads them.
package kotlinx.android.synthetic.main.mobile_number_bottom_sheet

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.custom.PinEditText

/**
 * requireView returns the view this fragment created, so these lookups see only that layout and
 * throw before it exists.
 */
val Fragment.pick_country_code: CustomTextInput get() = requireView().findViewById(R.id.pick_country_code)
val Fragment.et_number: CustomTextInput get() = requireView().findViewById(R.id.et_number)
val Fragment.btn_change: Button get() = requireView().findViewById(R.id.btn_change)
val Fragment.btn_verify: Button get() = requireView().findViewById(R.id.btn_verify)
/**
 * changeNumberForm and verifyNumberForm are typed as plain View, so only View members such as
 * visibility are reachable through them without a cast.
 */
val Fragment.changeNumberForm: View get() = requireView().findViewById(R.id.changeNumberForm)
val Fragment.verifyNumberForm: View get() = requireView().findViewById(R.id.verifyNumberForm)
/**
 * otp_input must be a PinEditText in the layout; the cast is checked at each read and fails with
 * ClassCastException otherwise.
 */
val Fragment.otp_input: PinEditText get() = requireView().findViewById(R.id.otp_input)
val Fragment.send_otp_again: View get() = requireView().findViewById(R.id.send_otp_again)
val Fragment.resend_container: View get() = requireView().findViewById(R.id.resend_container)
val Fragment.tv_timer_view: TextView get() = requireView().findViewById(R.id.tv_timer_view)
val Fragment.verifyPageDescriptionTextView: TextView get() = requireView().findViewById(R.id.verifyPageDescriptionTextView)
val Fragment.dialog_progress_view: View get() = requireView().findViewById(R.id.dialog_progress_view)
