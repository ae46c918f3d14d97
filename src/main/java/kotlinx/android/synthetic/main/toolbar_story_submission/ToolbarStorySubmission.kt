// Views of layout toolbar_story_submission by id, as the code reads them.
package kotlinx.android.synthetic.main.toolbar_story_submission

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quarivel.khabbir.R

/**
 * Each getter finds the view again on every read through requireView, so it throws while the
 * fragment has no view, before its view is made or after it is destroyed.
 */
val Fragment.btn_back: ImageView get() = requireView().findViewById(R.id.btn_back)
val Fragment.title: TextView get() = requireView().findViewById(R.id.title)
val Fragment.action_edit: ImageView get() = requireView().findViewById(R.id.action_edit)
val Fragment.action_camera: ImageView get() = requireView().findViewById(R.id.action_camera)
