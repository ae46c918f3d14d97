// Views of layout fragment_login by id, as the code reads them.
package kotlinx.android.synthetic.main.fragment_login.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.custom.CustomTextInput

/**
 * These search the View they are called on and its children, so they find the ids only on the
 * inflated fragment_login root or a view containing it.
 */
val View.et_username: CustomTextInput get() = findViewById(R.id.et_username)
val View.et_password: CustomTextInput get() = findViewById(R.id.et_password)
val View.btn_login: Button get() = findViewById(R.id.btn_login)
val View.btn_register: Button get() = findViewById(R.id.btn_register)
val View.login_forgot_password: TextView get() = findViewById(R.id.login_forgot_password)
/**
 * The three social buttons are typed as plain View, so any view class under these ids works.
 */
val View.btn_facebook: View get() = findViewById(R.id.btn_facebook)
val View.btn_twitter: View get() = findViewById(R.id.btn_twitter)
val View.btn_google: View get() = findViewById(R.id.btn_google)
