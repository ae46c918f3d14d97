// Views of layout chat_fragment by id, as the code reads them.
package kotlinx.android.synthetic.main.chat_fragment.view

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.quarivel.khabbir.R

val View.et_message: EditText get() = findViewById(R.id.et_message)
val View.chat_recycler_view: RecyclerView get() = findViewById(R.id.chat_recycler_view)
