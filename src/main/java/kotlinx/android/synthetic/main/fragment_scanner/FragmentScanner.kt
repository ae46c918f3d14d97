// Views of layout fragment_scanner by id, as the code reads them.
package kotlinx.android.synthetic.main.fragment_scanner

import android.view.TextureView
import android.view.View
import androidx.fragment.app.Fragment
import com.quarivel.khabbir.R

val Fragment.btn_back: View get() = requireView().findViewById(R.id.btn_back)
val Fragment.texture_view: TextureView get() = requireView().findViewById(R.id.texture_view)
