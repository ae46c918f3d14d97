// Views of layout bottomsheet_attachements by id, as the code reads them.
package kotlinx.android.synthetic.main.bottomsheet_attachements.view

import android.view.View
import android.widget.TextView
import com.quarivel.khabbir.R

val View.camera: TextView get() = findViewById(R.id.camera)
