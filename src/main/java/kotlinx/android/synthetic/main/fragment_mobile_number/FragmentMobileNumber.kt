// Views of layout fragment_mobile_number by id, as the code reads them.
package kotlinx.android.synthetic.main.fragment_mobile_number

import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.custom.CustomTextInput

/**
 * Same name and id as pick_country_code in the mobile_number_bottom_sheet package; the import
 * decides which getter is called.
 */
val Fragment.pick_country_code: CustomTextInput get() = requireView().findViewById(R.id.pick_country_code)
val Fragment.et_phone: CustomTextInput get() = requireView().findViewById(R.id.et_phone)
/**
 * btn_next likewise shares its name with the getter in the fragment_forgot_password package.
 */
val Fragment.btn_next: Button get() = requireView().findViewById(R.id.btn_next)
val Fragment.tv_terms_and_conditions: TextView get() = requireView().findViewById(R.id.tv_terms_and_conditions)
val Fragment.cb_terms_and_condition: CheckBox get() = requireView().findViewById(R.id.cb_terms_and_condition)
