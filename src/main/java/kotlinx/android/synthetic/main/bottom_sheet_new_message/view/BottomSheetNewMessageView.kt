// Views of layout bottom_sheet_new_message by id, as the code reads them.
package kotlinx.android.synthetic.main.bottom_sheet_new_message.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quarivel.khabbir.R

val View.tv_username: TextView get() = findViewById(R.id.tv_username)
val View.tv_timeView: TextView get() = findViewById(R.id.tv_timeView)
val View.tv_body_view: TextView get() = findViewById(R.id.tv_body_view)
val View.img_user_profile_pic: ImageView get() = findViewById(R.id.img_user_profile_pic)
