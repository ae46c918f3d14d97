/*
 * Shows a read-only summary of one story before the user goes on to submit it. initUI sets up the
 * state observer, the back and submit buttons and the attachment grid, then asks the view model to
 * load the story whose id is stored under "storyid" in the fragment arguments. Each state change
 * toggles the loading indicator. On success, updateView reads the loaded story from
 * viewModel.story and fills in the title, details, tags, date, fee and attachments; on failure,
 * only COMMON_ERROR errors are shown. Tapping an attachment goes through showAttachment, and
 * submit opens the submission screen with the same id.
 */
package com.quarivel.khabbir.feature.home.presentation.report

import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.quarivel.khabbir.app.data.enum_.ErrorTypes
import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.processTags
import com.quarivel.khabbir.app.extensions.showError
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.presentation.recyclerview.AttachmentItem
import com.quarivel.khabbir.app.presentation.recyclerview.GridAutofitLayoutManager
import com.quarivel.khabbir.app.presentation.recyclerview.MediaAttachmentAdapter
import com.quarivel.khabbir.feature.home.R
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.quarivel.khabbir.library.base.utils.OtherUtils
import org.kodein.di.generic.instance

internal class SubmitReportFragment : BaseFragment() {

    override fun childView(): View = View.inflate(context, R.layout.submit_report_fragment, null)
    override fun toolBarView(): View = View.inflate(context, R.layout.toolbar_submit_report, null)

    private val viewModel by instance<SubmitReportViewModel>()
    internal val requestAttachmentAdapter by instance<MediaAttachmentAdapter>()

    override fun initUI() {
        // The observer is registered before loadStory is called at the end of initUI, so the
        // states produced by that load reach onStateChange.
        observe(viewModel.stateLiveData, ::onStateChange)

        requireView().findViewById<AppCompatImageView>(R.id.btn_back).setOnClickListener { onBackPressed() }
        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener { navigateSubmitStory() }

        requireContext().run {
            // Column width in pixels used by the autofit grid
            val columnWidth =
                resources.getDimension(com.quarivel.khabbir.R.dimen.image_width).toInt()
            GridAutofitLayoutManager(
                this,
                columnWidth
            ).let {
                requireView().findViewById<RecyclerView>(R.id.upload_attachments_list).apply {
                    // This tells the RecyclerView that adapter changes do not alter its own size,
                    // so swapping attachments does not trigger a full relayout.
                    setHasFixedSize(true)
                    layoutManager = it
                    adapter = requestAttachmentAdapter
                }
                // The tapped item's attachment is passed to showAttachment, which either opens it
                // in an external app or navigates to the in-app viewer.
                requestAttachmentAdapter.setOnAttachmentViewClickListener {
                    this@SubmitReportFragment.showAttachment(it.attachment)
                }
            }
        }

        // Bundle.getInt returns 0 when the key is absent, so a missing id loads story 0 instead of
        // failing here.
        arguments!!.also {
            viewModel.loadStory(it.getInt("storyid"))
        }
    }

    private fun updateView() {
        // If no story has been loaded, none of the views are touched.
        viewModel.story.value?.run {
            requireView().findViewById<AppCompatTextView>(R.id.tv_title).text = title
            requireView().findViewById<AppCompatTextView>(R.id.tv_details).text = details
            // When tags is null, the tags view keeps whatever text the layout gave it.
            tags?.let { requireView().findViewById<AppCompatTextView>(R.id.tv_tags).processTags(it) }
            // The date row is shown whenever a story is present, but the fee row appears only when
            // specialFees is non-null, and its amount is shown as plain text.
            requireView().findViewById<AppCompatTextView>(R.id.tv_date_and_time).run {
                text = OtherUtils.formattedDateForStory(createdAt).toString()
                visibility = View.VISIBLE
            }
            specialFees?.let {
                requireView().findViewById<AppCompatTextView>(R.id.tv_feesAmount).run {
                    visibility = View.VISIBLE
                    text = it.amount.toString()
                }
            }

            // When attachmentFiles is null, the header and grid keep their previous state.
            attachmentFiles?.let { initRequestAttachements(it) }
        }
    }

    /**
     * Each FileAttachment becomes one AttachmentItem carrying its full path and MIME type. For
     * example, an empty list sets the header to GONE and gives the adapter no items.
     */
    private fun initRequestAttachements(reportAttachments: List<FileAttachment>) {
        val attachmentItems = ArrayList<AttachmentItem>()
        reportAttachments.forEach {
            attachmentItems.add(AttachmentItem(it, it.fullPath, it.mimeType))
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_attachement_header).apply {
            visibility = if (attachmentItems.size > 0) View.VISIBLE else View.GONE
        }
        requestAttachmentAdapter.run {
            // Edit mode is set to false before swapData, so the new items are bound with it
            // already off.
            isEditMode = false
            swapData(attachmentItems)
        }
    }


    private fun navigateSubmitStory() {
        // popUpTo home_fragment with inclusive set to false clears every screen above home first,
        // so pressing back from the submission screen returns to home instead of here.
        findNavController().navigate(
            com.quarivel.khabbir.R.id.submission_fragment,
            bundleOf("storyid" to arguments!!.getInt("storyid")),
            NavOptions.Builder().setPopUpTo(com.quarivel.khabbir.R.id.home_fragment, false).build()
        )
    }


    /**
     * When not loading, the indicator is hidden first. A failure with any error type other than
     * COMMON_ERROR shows no message.
     */
    private fun onStateChange(state: SubmitReportViewModel.ViewState) {
        if (state.isLoading) showLoading()
        else {
            hideLoading()
            if (state.isSuccess) updateView()
            else
                state.error!!.let {
                    if (it.errorType == ErrorTypes.COMMON_ERROR) showError(it)
                }
        }
    }

    /**
     * Removes this screen from the navigation back stack.
     */
    override fun onBackPressed() {
        findNavController().popBackStack()
    }
}
