// Views of layout dialog_country_picker by id, as the code reads them.
package kotlinx.android.synthetic.main.dialog_country_picker

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.custom.CustomTextInput

/**
 * Each getter searches the fragment's view again on every read, and requireView throws when no
 * view exists.
 */
val Fragment.search_box: CustomTextInput get() = requireView().findViewById(R.id.search_box)
val Fragment.loading_view: View get() = requireView().findViewById(R.id.loading_view)
val Fragment.content: View get() = requireView().findViewById(R.id.content)
/**
 * The cast to RecyclerView is checked at each read and fails with ClassCastException if the id
 * holds another class.
 */
val Fragment.recycler_countries: RecyclerView get() = requireView().findViewById(R.id.recycler_countries)
