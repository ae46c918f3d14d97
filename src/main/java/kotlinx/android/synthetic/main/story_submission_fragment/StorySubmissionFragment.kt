// Views of layout story_submission_fragment by id, as the code reads them.
package kotlinx.android.synthetic.main.story_submission_fragment

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.presentation.storystatus.CustomStoryStatus

/**
 * Every getter searches the fragment's current view tree on each read and throws through
 * requireView when no view exists, so reading one in a loop repeats the search.
 */
val Fragment.et_story_title: CustomTextInput get() = requireView().findViewById(R.id.et_story_title)
val Fragment.et_hashtags: CustomTextInput get() = requireView().findViewById(R.id.et_hashtags)
val Fragment.et_script: CustomTextInput get() = requireView().findViewById(R.id.et_script)
/**
 * et_country and the other CustomTextInput fields are cast at read time; a view of another class
 * under the same id fails with ClassCastException.
 */
val Fragment.et_country: CustomTextInput get() = requireView().findViewById(R.id.et_country)
val Fragment.et_location: CustomTextInput get() = requireView().findViewById(R.id.et_location)
val Fragment.et_add_links: CustomTextInput get() = requireView().findViewById(R.id.et_add_links)
val Fragment.btn_submit: Button get() = requireView().findViewById(R.id.btn_submit)
val Fragment.btn_save_to_draft: Button get() = requireView().findViewById(R.id.btn_save_to_draft)
/**
 * btn_attach_media is typed Button here, while the chat_fragment package declares a getter of the
 * same name typed ImageView; the import picks one, and its type must match the layout it reads.
 */
val Fragment.btn_attach_media: Button get() = requireView().findViewById(R.id.btn_attach_media)
val Fragment.btn_add_links: Button get() = requireView().findViewById(R.id.btn_add_links)
val Fragment.view_btn_share: Button get() = requireView().findViewById(R.id.view_btn_share)
/**
 * edit_layout, view_layout and request_view are plain View containers, so only View members such
 * as visibility are reachable without a cast.
 */
val Fragment.edit_layout: View get() = requireView().findViewById(R.id.edit_layout)
val Fragment.view_layout: View get() = requireView().findViewById(R.id.view_layout)
val Fragment.request_view: View get() = requireView().findViewById(R.id.request_view)
val Fragment.request_status_container: View get() = requireView().findViewById(R.id.request_status_container)
val Fragment.view_status_container: View get() = requireView().findViewById(R.id.view_status_container)
val Fragment.view_border_line: View get() = requireView().findViewById(R.id.view_border_line)
/**
 * Each list is a separate RecyclerView under its own id; an adapter set on one does not reach the
 * others.
 */
val Fragment.upload_attachments_list: RecyclerView get() = requireView().findViewById(R.id.upload_attachments_list)
val Fragment.attachment_links_list: RecyclerView get() = requireView().findViewById(R.id.attachment_links_list)
val Fragment.view_upload_attachments_list: RecyclerView get() = requireView().findViewById(R.id.view_upload_attachments_list)
val Fragment.view_attachment_links_list: RecyclerView get() = requireView().findViewById(R.id.view_attachment_links_list)
val Fragment.request_upload_attachments_list: RecyclerView get() = requireView().findViewById(R.id.request_upload_attachments_list)
/**
 * Every getter reads the id spelled exactly as its own name, so names such as
 * request_tv_attachement_header must keep the layout's spelling; renaming a getter leaves its id
 * unchanged.
 */
val Fragment.edit_tv_date_and_time: TextView get() = requireView().findViewById(R.id.edit_tv_date_and_time)
val Fragment.edit_tv_info_message: TextView get() = requireView().findViewById(R.id.edit_tv_info_message)
val Fragment.view_tv_info_message: TextView get() = requireView().findViewById(R.id.view_tv_info_message)
val Fragment.view_tv_submitted_time: TextView get() = requireView().findViewById(R.id.view_tv_submitted_time)
val Fragment.view_tv_story_title: TextView get() = requireView().findViewById(R.id.view_tv_story_title)
val Fragment.view_tv_script: TextView get() = requireView().findViewById(R.id.view_tv_script)
val Fragment.view_tv_country: TextView get() = requireView().findViewById(R.id.view_tv_country)
val Fragment.view_tv_location: TextView get() = requireView().findViewById(R.id.view_tv_location)
/**
 * view_tv_status is a TextView, apart from view_status_view below, which is a CustomStoryStatus
 * under a different id.
 */
val Fragment.view_tv_status: TextView get() = requireView().findViewById(R.id.view_tv_status)
val Fragment.view_tv_published_url: TextView get() = requireView().findViewById(R.id.view_tv_published_url)
val Fragment.view_tv_fee: TextView get() = requireView().findViewById(R.id.view_tv_fee)
val Fragment.request_tv_title: TextView get() = requireView().findViewById(R.id.request_tv_title)
val Fragment.request_tv_details: TextView get() = requireView().findViewById(R.id.request_tv_details)
val Fragment.request_tv_date_and_time: TextView get() = requireView().findViewById(R.id.request_tv_date_and_time)
val Fragment.request_tv_status: TextView get() = requireView().findViewById(R.id.request_tv_status)
val Fragment.request_tv_feesAmount: TextView get() = requireView().findViewById(R.id.request_tv_feesAmount)
val Fragment.request_tv_attachement_header: TextView get() = requireView().findViewById(R.id.request_tv_attachement_header)
val Fragment.request_tv_resize_trigger: TextView get() = requireView().findViewById(R.id.request_tv_resize_trigger)
/**
 * view_tv_hashtags and request_tv_tags are cast to AppCompatTextView, narrower than the other
 * TextView getters, so the layout must inflate that class under these ids.
 */
val Fragment.view_tv_hashtags: AppCompatTextView get() = requireView().findViewById(R.id.view_tv_hashtags)
val Fragment.request_tv_tags: AppCompatTextView get() = requireView().findViewById(R.id.request_tv_tags)
/**
 * Both status views are looked up and cast like the others; no state is kept here.
 */
val Fragment.view_status_view: CustomStoryStatus get() = requireView().findViewById(R.id.view_status_view)
val Fragment.request_status_view: CustomStoryStatus get() = requireView().findViewById(R.id.request_status_view)
