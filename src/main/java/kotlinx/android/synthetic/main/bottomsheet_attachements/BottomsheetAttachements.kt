// Views of layout bottomsheet_attachements by id, as the code reads them.
package kotlinx.android.synthetic.main.bottomsheet_attachements

import android.app.Dialog
import android.widget.TextView
import com.quarivel.khabbir.R

val Dialog.document: TextView get() = findViewById(R.id.document)
val Dialog.gallery: TextView get() = findViewById(R.id.gallery)
