// Views of layout country_item by id, as the code reads them.
package kotlinx.android.synthetic.main.country_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quarivel.khabbir.R

val View.name: TextView get() = findViewById(R.id.name)
val View.flag: ImageView get() = findViewById(R.id.flag)
