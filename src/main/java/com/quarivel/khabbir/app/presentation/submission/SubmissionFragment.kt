/*
 * Drives the screen for creating, viewing and editing a story draft, tip-off, report or answer to
 * a newsroom request. initUI asks the draft view model to load the story and attaches observers. A
 * loaded draft goes through populateUi to a type-specific handler, which fills the view-mode and
 * edit-mode layouts and decides whether editing is allowed. Text edits flow through watchers into
 * validateSubmitButton, which also writes a per-story local cache in secured storage keyed by
 * localSaveId; entering edit mode reads that cache back over the draft's fields. Attachments go
 * through UploadManager callbacks and the upload view model back into the media adapter, while
 * drafts are saved by callSaveToDraftApi and stories are sent by submitStory.
 */
package com.quarivel.khabbir.app.presentation.submission

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import coil.api.load
import coil.transform.RoundedCornersTransformation
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.data.enum_.CountryPickerTypes
import com.quarivel.khabbir.app.data.enum_.ErrorTypes
import com.quarivel.khabbir.app.data.model.CountryDAM
import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.data.model.MessageDAM
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.extensions.enableTagProccessing
import com.quarivel.khabbir.app.extensions.getCountryPicker
import com.quarivel.khabbir.app.extensions.hideKeyboard
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.isPermissionAllowed
import com.quarivel.khabbir.app.extensions.lokalise
import com.quarivel.khabbir.app.extensions.onEndDrawableClicked
import com.quarivel.khabbir.app.extensions.onPermissionDenied
import com.quarivel.khabbir.app.extensions.processAndSetTags
import com.quarivel.khabbir.app.extensions.processTags
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.app.extensions.showCountryPicker
import com.quarivel.khabbir.app.extensions.showError
import com.quarivel.khabbir.app.extensions.showKeyboard
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.extensions.watchTextChange
import com.quarivel.khabbir.app.presentation.HomeActivity
import com.quarivel.khabbir.app.presentation.countrypicker.CountryPickerDialog
import com.quarivel.khabbir.app.presentation.recyclerview.AttachmentItem
import com.quarivel.khabbir.app.presentation.recyclerview.GridAutofitLayoutManager
import com.quarivel.khabbir.app.presentation.recyclerview.LinksAdapter
import com.quarivel.khabbir.app.presentation.recyclerview.MediaAttachmentAdapter
import com.quarivel.khabbir.app.utils.AlertUtils
import com.quarivel.khabbir.app.utils.UploadManager
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.model.BaseAttachmentItem
import com.quarivel.khabbir.library.base.model.UploadStatus
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.quarivel.khabbir.library.base.utils.AttachmentUtils
import com.quarivel.khabbir.library.base.utils.OtherUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.theartofdev.edmodo.cropper.CropImage
import com.zhihu.matisse.Matisse
import java.io.File
import kotlinx.android.synthetic.main.bottom_sheet_new_message.view.*
import kotlinx.android.synthetic.main.story_submission_fragment.*
import kotlinx.android.synthetic.main.toolbar_story_submission.*
import org.kodein.di.generic.instance
import timber.log.Timber
import androidx.lifecycle.lifecycleScope
import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.domain.model.SaveToCacheModel
import com.quarivel.khabbir.app.extensions.isValidTitle
import com.quarivel.khabbir.app.extensions.processAndGetTags
import com.quarivel.khabbir.app.presentation.camera.CameraActivity
import com.quarivel.khabbir.app.presentation.chat.ChatActivity
import com.quarivel.khabbir.app.presentation.location.MapsActivity
import com.quarivel.khabbir.app.utils.JsonUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SubmissionFragment : BaseFragment(), UploadManager.Listener,
    CountryPickerDialog.CountryPickerCallBack {
    /**
     * Id of the loaded story, also used as the key of the local cache in secured storage. It stays
     * -1 until populateUi or a CHAT save sets it, and discard pops the back stack only when it is
     * no longer -1.
     */
    var localSaveId: Int = -1
    /**
     * Set only through updateEditMode. When true, the adapters are editable and onBackPressed
     * checks for pending cached changes, and each time it is set to true the local cache is loaded
     * again.
     */
    var isEditMode: Boolean = false
    private lateinit var newMessageView: View
    private lateinit var newMessageDialog: BottomSheetDialog
    /**
     * Built once by enableAutomaticSave. Besides being attached to the text fields, it is invoked
     * directly by the upload and link state handlers with isFirstAutoSave passed as hasFocus, so
     * those calls save silently only when that flag is false.
     */
    internal var autoSaveListener: View.OnFocusChangeListener? = null
    /**
     * Type of the loaded story as copied in populateUi: REPORT, TIP_OFF or STORY. It stays null
     * for a new tip-off, which onChatPressed turns into a support e-mail instead of a chat.
     */
    var currentStoryType: String? = null
    /**
     * Gate for saveToLocalCache. It is kept false while populateUi writes draft values into the
     * fields, so those writes are not cached as user edits, and it is set true 2000 ms later by
     * enableIsSaveToLocal.
     */
    var isReadySaveLocal: Boolean = false
    /**
     * Picker reused across taps on the country field. onCountrySelection dismisses and drops it,
     * so the next tap builds a new one.
     */
    private var countryPickerDialog: CountryPickerDialog? = null

    internal val reportMediaAttachmentsAdapter: MediaAttachmentAdapter by instance()
    internal val requestMediaAttachmentAdapter: MediaAttachmentAdapter by instance()
    internal val linkAttachmentsAdapter: LinksAdapter by instance()
    internal val attachmentUploadViewModel: SubmissionAttachmentUploadViewModel by instance()
    internal val linksViewModel: SubmissionAttachmentLinkViewModel by instance()
    internal val loadDraftViewModel: SubmissionLoadDraftViewModel by instance()
    internal val viewModel: SubmissionViewModel by instance()
    internal val securedStorage: SecuredStorage by instance()
    /**
     * Held only between onResumeTasks and onPauseTasks, so upload callbacks reach this fragment
     * through it while it is resumed.
     */
    var uploadManager: UploadManager? = null

    override fun initUI() {
        // The draft load starts before the observers below are attached; its result reaches
        // onLoadDraftStateChange, whose INITIAL branch calls populateUi. arguments must be set or
        // the !! throws.
        loadDraftViewModel.loadStory(arguments!!.getInt("storyid"))

        setupEditUIRecycleViews()
        setupShowUIRecycleViews()
        initNewMessageDilaog()

        setupInputObservers()
        // An update_story_id other than -1 has the view model update the notification for that
        // story.
        val storyId = arguments?.getInt("update_story_id")

        if (storyId != -1) {
            viewModel.updateNotificationById(storyId!!)
        }

        observe(viewModel.stateLiveData, ::onStateChange)
        observe(attachmentUploadViewModel.stateLiveData, ::onUploadAttachmentStateChange)
        observe(linksViewModel.stateLiveData, ::onLinksStateChange)
        observe(loadDraftViewModel.stateLiveData, ::onLoadDraftStateChange)
        observe(viewModel.navigateSubmitSuccess, ::navigateToSuccess)
        observe(loadDraftViewModel.navigateDraftSuccess, ::navigateToDrafts)

        setupUIButtons()

    }

    /**
     * Builds a ConfirmSubmitAction for this fragment and invokes it at once; the submit button
     * calls this on each debounced click.
     */
    private fun submitAction() = ConfirmSubmitAction(this)()

    override fun onResumeTasks() {
        // Creates and registers an upload manager only when none is held, so repeated resumes
        // without a pause register only once.
        if (null == uploadManager) {
            val context = context
            if (null != context){
                uploadManager = UploadManager.getInstance(context, this)
                uploadManager?.register()
            }
        }
    }

    override fun onPauseTasks() {
        // Items still uploading are cleared from the media adapter, then the manager is
        // unregistered and dropped so the next onResumeTasks creates and registers a new one.
        reportMediaAttachmentsAdapter.apply {
            clearOnProgressItems()
        }
        uploadManager?.unregister()
        uploadManager = null
    }

    override fun toolBarView(): View = View.inflate(context, R.layout.toolbar_story_submission, null)

    override fun childView(): View = View.inflate(context, R.layout.story_submission_fragment, null)


    /**
     * Used to observe the change in inputs and validate active submit button
     */
    private fun setupInputObservers() {

        et_story_title.watchTextChange {
            validateSubmitButton()
        }
        et_hashtags.watchTextChange {
            validateSubmitButton()
        }
        et_script.watchTextChange {
            validateSubmitButton()
        }

        // When the finger lifts, the cached country picker is created if needed and shown.
        // Returning false leaves the touch to the field's default handling.
        et_country.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (countryPickerDialog == null) {
                    countryPickerDialog = getCountryPicker(CountryPickerTypes.COUNTRY_PICKER)
                }
                showCountryPicker(countryPickerDialog)
            }
            false
        }

        // Turns on tag processing for the hashtag field; loadFromLocalCache switches it off
        // briefly while it writes cached tags.
        et_hashtags.enableTagProccessing(true)

        // Opens MapsActivity; the chosen address and country come back through onActivityResult
        // under LOCATION_LINK_REQUEST.
        et_location.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                navigateToMaps()
            }
            false
        }

        et_add_links.apply {
            this.watchTextChange {
                // Every text change is checked. Once the text is a valid URL it is added to the
                // links view model, and the field is emptied, hidden and its keyboard closed;
                // btn_add_links shows the field again.
                if (linksViewModel.isValidUrl(it)) {
                    linksViewModel.addURL(it)
                    this@SubmissionFragment.et_add_links.setText("")
                    this.visibility = View.GONE
                    this@SubmissionFragment.et_add_links.hideKeyboard()
                }
            }
        }
    }

    /**
     * Used to init button and functions
     */
    private fun setupUIButtons() {

        btn_back.setOnClickListener {
            onBackPressed()
        }

        // Switches from the read-only layout to the edit layout. updateEditMode(true) also reloads
        // any cached unsaved edits over the fields.
        action_edit.setOnDebouncedClickListener {
            edit_layout.visibility = View.VISIBLE
            view_layout.visibility = View.GONE
            action_edit.visibility = View.INVISIBLE
            updateEditMode(true)
            // The submit label is only updated when a draft is loaded.
            if (loadDraftViewModel.currentDraft.value != null) {
                if (isEditMode) {
                    btn_submit.text = getString(R.string.story_inner_btn_apply)
                } else {
                    btn_submit.text = getString(R.string.story_inner_btn_submit)
                }
            }
        }

        btn_attach_media.setOnClickListener {
            selectMedia()
        }

        btn_submit.setOnDebouncedClickListener {
            submitAction()
        }

        btn_save_to_draft.setOnDebouncedClickListener {
            // Nothing happens without a loaded draft. The draft of an archived report is deleted
            // instead of saved, which matches populateUi relabelling this button as delete draft
            // for that case. Any other draft is saved as a USER save, which first asks for a title
            // if the field is empty.
            if (loadDraftViewModel.currentDraft.value != null) {
                if ((currentStoryType == "REPORT") &&
                    (loadDraftViewModel.currentDraft.value!!.isReportAndArchived())
                ) {
                    loadDraftViewModel.deleteStory()
                } else {
                    saveTodraft(DraftSaveCallType.USER)
                }
            }
        }

        btn_add_links.setOnClickListener {
            et_add_links.visibility = View.VISIBLE
            et_add_links.focusView()
            et_add_links.showKeyboard()
        }

        // Tapping the end drawable of the link field runs ClearLinkInputAction.
        et_add_links.onEndDrawableClicked(ClearLinkInputAction)

        // Collapses or expands the parent request panel. On expand, the attachment header and list
        // come back only when the request adapter holds at least one item. The trailing arrow icon
        // flips together with the label.
        request_tv_resize_trigger.setOnClickListener {
            if (request_status_container.visibility == View.VISIBLE){
                request_status_container.visibility = View.GONE
                request_tv_details.visibility = View.GONE
                request_tv_attachement_header.visibility = View.GONE
                request_upload_attachments_list.visibility = View.GONE
                request_tv_resize_trigger.text = getString(R.string.story_inner_lbl_parent_expand)
                request_tv_resize_trigger.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(requireContext(),R.drawable.ic_arrow_down),
                    null
                )

            }else{
                request_status_container.visibility = View.VISIBLE
                request_tv_details.visibility = View.VISIBLE
                if(requestMediaAttachmentAdapter.itemCount > 0) {
                    request_tv_attachement_header.visibility = View.VISIBLE
                    request_upload_attachments_list.visibility = View.VISIBLE
                }
                request_tv_resize_trigger.text = getString(R.string.story_inner_lbl_parent_collapse)
                request_tv_resize_trigger.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(requireContext(),R.drawable.ic_arrow_up),
                    null
                )
            }
        }
    }

    /**
     * Used to handle the recycle view for edit mode
     */
    private fun setupEditUIRecycleViews() {

        upload_attachments_list.apply {
            this.setHasFixedSize(true)

            // The grid gets the image_width dimension in pixels; toInt drops any fraction.
            val width = this.context.resources.getDimension(R.dimen.image_width).toInt()

            this.layoutManager = GridAutofitLayoutManager(
                context,
                width
            )

            // The same media adapter also backs the view-mode list in setupShowUIRecycleViews, so
            // both layouts show one attachment list.
            adapter = reportMediaAttachmentsAdapter
        }

        attachment_links_list.apply {
            this.setHasFixedSize(true)
            this.layoutManager = LinearLayoutManager(context)
            adapter = linkAttachmentsAdapter
        }


        // Deleting removes the row from the adapter by position and from the upload view model by
        // tracking id. The grid is then laid out again and the submit button rechecked, because
        // removing the last media item can disable it.
        reportMediaAttachmentsAdapter.setOnDeleteItemClickListener { item, position ->
            reportMediaAttachmentsAdapter.removeItem(position)
            attachmentUploadViewModel.deleteAttachment(item.trackingId)
            upload_attachments_list.requestLayout()
            validateSubmitButton()
        }

        // Retry works only for items that kept their fileUploadModel and whose file still exists
        // on disk. Passing the existing trackingId makes uploadAttachment mark that item as
        // loading again instead of adding a new one.
        reportMediaAttachmentsAdapter.setOnRetryClickListener { item, position ->
            val fileUploadModel = item.fileUploadModel

            if (fileUploadModel != null) {
                if (File(fileUploadModel.path).exists()) {
                    uploadAttachment(fileUploadModel.path!!, item.trackingId)
                }
            }
        }

        // Both media adapters open attachments through showAttachment, which uses an external
        // viewer for documents and the in-app screen for everything else.
        reportMediaAttachmentsAdapter.setOnAttachmentViewClickListener {
            showAttachment(it.attachment)
        }

        requestMediaAttachmentAdapter.setOnAttachmentViewClickListener {
            showAttachment(it.attachment)
        }

        // Link rows are removed from the links view model by position; the adapter gets the new
        // list when onLinksStateChange receives it.
        linkAttachmentsAdapter.setOnDebouncedDeleteClickListener { _, position ->
            linksViewModel.removeURL(position)
        }

        linkAttachmentsAdapter.setOnDebouncedViewClickListener { item ->
            navigateToLinkAttachement(item)
        }

    }

    /**
     * Used to handle the recycle view for view mode
     */
    private fun setupShowUIRecycleViews() {

        // The read-only lists reuse the adapters of the edit lists; updateEditMode switches those
        // adapters between editable and read-only.
        view_upload_attachments_list.apply {
            this.setHasFixedSize(true)

            val width = this.context.resources.getDimension(R.dimen.image_width).toInt()

            this.layoutManager = GridAutofitLayoutManager(
                context,
                width
            )

            adapter = reportMediaAttachmentsAdapter
        }

        view_attachment_links_list.apply {
            this.setHasFixedSize(true)
            this.layoutManager = LinearLayoutManager(context)
            adapter = linkAttachmentsAdapter
        }
    }

    /**
     * Used to handle the recycle view for parent details
     */
    private fun setUpRequestRecyclerView() {
        // context must be attached here. updateRequestUi calls this each time a parent request is
        // shown, and each call sets a new layout manager.
        val width = (context!!.resources.getDimension(R.dimen.image_width).toInt())

        val gridAutofitLayoutManager = GridAutofitLayoutManager(
            context!!,
            width
        )

        request_upload_attachments_list.apply {
            setHasFixedSize(true)
            layoutManager = gridAutofitLayoutManager
            adapter = requestMediaAttachmentAdapter
        }
    }


    private fun selectMedia() {
        // When storage permission is missing it is requested with code 4, and
        // onRequestPermissionsResult calls selectMedia again after a grant.
        if (isPermissionAllowed(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                4
            )
        ) {
            AttachmentUtils.openMediaChooser(this, SELECT_MEDIA_REQUEST)
        }
    }

    override fun onCountrySelection(countryDAM: CountryDAM) {
        // Picking a country empties the location field, so a new story or tip-off needs a location
        // again before validateSubmitButton enables submit.
        countryPickerDialog?.dismiss()
        countryPickerDialog = null
        loadDraftViewModel.selectedCountry = countryDAM
        et_country.text = countryDAM.nicename
        et_location.text = ""
        validateSubmitButton()
    }

    /**
     * Request codes must stay distinct from each other, from ChatActivity.REQUEST_CODE and from the
     * literal codes 4 and 6 used in this fragment.
     */
    companion object {
        const val SELECT_MEDIA_REQUEST = 999
        const val SEND_EMAIL_REQUEST = 888
        const val CAMERA_PERMISSION_REQUEST = 2
        const val CAMERA_REQUEST = 3
        const val LOCATION_LINK_REQUEST = 567
    }

    @SuppressLint("MissingSuperCall")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first grant result is checked. Codes 4 and 6 are the ones selectMedia and
        // navigateLiveCamera pass to isPermissionAllowed, so a grant resumes the action that
        // asked. On denial, the first permission name goes to onPermissionDenied.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            when (requestCode) {

                // storage permission requested by selectMedia
                4 -> {
                    selectMedia()
                }
                6 -> {
                    navigateLiveCamera()
                }
            }
        } else {
            Timber.i("Not granted")
            permissions.firstOrNull()?.let { onPermissionDenied(it) }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {


        // super.onActivityResult is reached only for results other than RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {

            when (requestCode) {

                SELECT_MEDIA_REQUEST -> {
                    // Each path picked in the Matisse chooser starts its own upload with a new
                    // tracking id.
                    Matisse.obtainPathResult(data).forEach {
                        uploadAttachment(it)
                    }
                }
                // Photos come back here from the cropper started by the CAMERA_REQUEST branch and
                // are uploaded from their real file path.
                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                    activity?.let {
                        val result = CropImage.getActivityResult(data)
                        uploadAttachment(AttachmentUtils.getRealFilePath(it, result.uri))
                    }
                }
                CAMERA_REQUEST -> {
                    data?.let { resultData ->
                        val uri = resultData.extras?.get("data") as Uri?
                        if (uri != null) {
                            // The extension is the text after the last dot of the URI, for example
                            // mp4 from a URI ending in clip.mp4. Extensions found as keys of
                            // supportVideo upload directly; anything else goes to the cropper,
                            // whose result returns under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                            val extension = uri.toString().substringAfterLast(".")
                            if (AttachmentUtils.supportVideo.containsKey(extension)) {
                                activity?.let {
                                    uploadAttachment(AttachmentUtils.getRealFilePath(it, uri))
                                }
                            } else {
                                context?.let {

                                    CropImage.activity(uri).start(it, this)
                                }

                            }
                        }
                    }
                }
                LOCATION_LINK_REQUEST -> {
                    data?.let { resultData ->
                        resultData.extras?.let {
                            // The map screen returns the address text under data and the country
                            // ISO code under countryCode. The ISO code is looked up, the country
                            // field gets the name when a country is found, and the form is
                            // rechecked in both cases.
                            val address = "${resultData.extras!!["data"]}"
                            val countryIso = "${resultData.extras!!["countryCode"]}"
                            et_location.text = address

                            loadDraftViewModel.findCountryByIso(countryIso) { countryDAM ->
                                if (countryDAM != null)
                                    et_country.text = countryDAM.nicename

                                validateSubmitButton()
                            }
                        }
                    }
                }

            }
        } else {
            // A cancelled chat result turns local saving back on if it was off.
            if (requestCode == ChatActivity.REQUEST_CODE) {
                if (isReadySaveLocal == false) {
                    enableIsSaveToLocal()
                }
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun onUploadAttachmentStateChange(state: SubmissionAttachmentUploadViewModel.ViewState) {

        // Only SUCCESS, FAILURE and LOADING states update an adapter item. Every state change
        // still refreshes the cache and the submit button, and it may cause a silent save through
        // autoSaveListener, which saves only when isFirstAutoSave is false and the title is not
        // empty.
        if (state.status == UploadStatus.SUCCESS.value || state.status == UploadStatus.FAILURE.value || state.status == UploadStatus.LOADING.value) {
            state.item?.let {
                reportMediaAttachmentsAdapter.updateItem(
                    it,
                    it.trackingId
                )
            }
        }
        saveToLocalCache()
        validateSubmitButton()

        autoSaveListener?.onFocusChange(
            btn_attach_media,
            loadDraftViewModel.isFirstAutoSave
        )
    }

    private fun onLinksStateChange(viewState: SubmissionAttachmentLinkViewModel.ViewState) {
        // The adapter takes the whole list from the state; the rest follows
        // onUploadAttachmentStateChange.
        linkAttachmentsAdapter.links = viewState.links
        saveToLocalCache()
        validateSubmitButton()
        autoSaveListener?.onFocusChange(
            btn_add_links,
            loadDraftViewModel.isFirstAutoSave
        )
    }

    private fun onLoadDraftStateChange(state: SubmissionLoadDraftViewModel.ViewState) {
        if (state.isLoading) {
            showLoading()
        } else {
            hideLoading()
            if (state.isSuccess) {
                if (state.isDeleteDraftSuccess) {
                    onBackPressed()
                } else {
                    // The save type recorded with the request picks the next step. CHAT opens the
                    // chat for the saved story. INITIAL fills the screen from the loaded draft.
                    // SILENT clears the local cache and shows the saved-to-draft message. USER
                    // needs nothing here.
                    when (state.saveDraftType) {
                        DraftSaveCallType.CHAT -> {
                            // Local caching is paused here. onActivityResult turns it back on when
                            // the chat returns with a result other than RESULT_OK.
                            localSaveId = loadDraftViewModel.currentDraft.value!!.id
                            isReadySaveLocal = false
                            et_story_title.text = loadDraftViewModel.currentDraft.value!!.title!!
                            navigateToChat(localSaveId)
                        }
                        DraftSaveCallType.INITIAL -> {
                            populateUi()
                        }
                        DraftSaveCallType.SILENT -> {
                            if (loadDraftViewModel.currentDraft.value != null) {
                                clearLocalStory()
                                showInfoMessage(getString(R.string.story_inner_lbl_saved_to_draft),loadDraftViewModel.isFirstAutoSave)
                            }
                        }
                        DraftSaveCallType.USER -> {}
                    }
                }
            } else {
                showError(state.error)
            }
        }
    }

    private fun showInfoMessage(message: String, isFirstCall:Boolean) {
        // When isFirstCall is true, the message appears in the edit layout: its height is raised
        // to space_ll and set back to zero after 7000 ms, and the null check skips that reset once
        // the view is gone. Otherwise the message appears in the view layout and stays open.
        if (isFirstCall){
            val lp = edit_tv_info_message.layoutParams
            lp.height = context?.resources?.getDimension(R.dimen.space_ll)!!.toInt()
            edit_tv_info_message.layoutParams = lp
            edit_tv_info_message.postDelayed({
                edit_tv_info_message?.let{
                    lp.height = 0
                    edit_tv_info_message.layoutParams = lp
                }
            }, 7000)
            edit_tv_info_message.text = message
        } else{
            val lp = view_tv_info_message.layoutParams
            lp.height = context?.resources?.getDimension(R.dimen.space_ll)!!.toInt()
            view_tv_info_message.layoutParams = lp
            view_tv_info_message.text = message
        }
    }

    private fun onStateChange(state: SubmissionViewModel.ViewState) {
        if (state.isLoading) {
            showLoading()
        } else {
            hideLoading()
            if (!state.isSuccess) {
                // A failed state must carry an error or the !! throws, and only COMMON_ERROR
                // errors are shown here. A successful state that carries a new message opens the
                // message sheet.
                if (state.error!!.errorType == ErrorTypes.COMMON_ERROR) {
                    showError(state.error)
                }
            } else {
                state.newMessage?.let {
                    showNewMessage(it)
                }
            }
        }
    }

    private fun populateUi() {
        // Caching is off while draft values are written into the fields, because those writes fire
        // validateSubmitButton, which would store them as local edits. enableIsSaveToLocal at the
        // end turns caching on 2000 ms later.
        isReadySaveLocal = false
        loadDraftViewModel.currentDraft.value?.let {
            localSaveId = it.id
            currentStoryType = it.type!!

            // The story type picks the layout handler; in this branch only STORY also turns on
            // automatic saving when a field loses focus.
            when (currentStoryType) {
                "REPORT" -> {
                    handleReportUi(it)
                }
                "TIP_OFF" -> {
                    handleTipOffUI(it)
                }
                "STORY" -> {
                    handleStoryUi(it)
                    enableAutomaticSave(true)
                }
            }

            // The status decides chat access. Approved or published stories have chat off. Stories
            // in review, in progress or archived have it on and fetch the latest message when one
            // is unread. An archived report draft also loses submit, and its save button becomes
            // delete.
            when (it.status) {

                "APPROVED", "PUBLISHED" -> {
                    enableChat(false)
                }
                "FOR_REVIEW_SE", "SUBMITTED", "ARCHIVED",
                "IN_PROGRESS", "ASSIGNED" -> {
                    enableChat(true)
                    if (it.hasUnreadMessage) {
                        viewModel.newMessage(it.id)
                    }
                }
                "DRAFT" -> {
                    if (it.isReportAndArchived()) {
                        enableChat(false)
                        btn_submit.isEnabled = false
                        btn_save_to_draft.text =
                            getString(R.string.story_inner_btn_delete_draft)
                    } else {
                        showUnreadMessageIndicator(it.hasUnreadMessage)

                    }
                }
                else -> {
                    showUnreadMessageIndicator(it.hasUnreadMessage)
                }
            }

        } ?: run {
            // With no draft loaded, the screen becomes a new tip-off form with automatic saving on
            // and no unread indicator.
            handleTipOffUI(loadDraftViewModel.currentDraft.value)
            enableAutomaticSave(true)
            showUnreadMessageIndicator(false)

        }

        enableIsSaveToLocal()
    }

    /**
     * Used to handle the ui for that is a tip off or new draft
     * userStory param is nullable
     */
    private fun handleTipOffUI(userStory: StoryModel?) {
        // This local flag shadows the field. updateEditMode at the end copies it into the field
        // and reloads the local cache when it is true.
        var isEditMode = true
        request_view.visibility = View.GONE

        et_country.visibility = View.VISIBLE
        et_location.visibility = View.VISIBLE
        view_tv_country.visibility = View.VISIBLE
        view_tv_location.visibility = View.VISIBLE

        // An existing tip-off fills both the edit fields and the read-only views from the story.
        userStory?.let {
            initAttachements(it)
            et_story_title.text = userStory.title

            userStory.tags?.let{tags ->
                et_hashtags.processAndSetTags(tags)
            }

            it.details?.let{
                et_script.text = it
            }

            view_tv_submitted_time.text =
                getString(
                    R.string.story_inner_lbl_create_date,
                    OtherUtils.formattedDateForStory(it.createdAt)
                )
            view_tv_story_title.text = it.title
            it.tags?.let {
                view_tv_hashtags.processTags(it)
            }

            it.countryId?.let {
                // The country id is resolved through the callback to a name, which is written to
                // both country views.
                loadDraftViewModel.findCountryById(it) {
                    view_tv_country.text = it
                    et_country.text = it
                }
            }

            it.locationLink?.let {
                view_tv_location.text = it
                et_location.text = it
            }

            view_tv_script.text = it.details
            view_status_view.setStatus(it.status)


            val translated = it.statusLabel.lokalise(requireContext(), "story_status_")
            if (translated != null) {
                view_tv_status.text = translated
            }


            // Only DRAFT opens the edit layout. Review and in-progress statuses show the read-only
            // layout with the edit action visible, while APPROVED, PUBLISHED and ARCHIVED show it
            // without that action. Any other status leaves the layouts as they were and makes the
            // form read-only.
            when (it.status) {
                "APPROVED" -> {
                    isEditMode = false
                    action_edit.visibility = View.GONE
                    view_layout.visibility = View.VISIBLE
                    edit_layout.visibility = View.GONE
                }
                "PUBLISHED" -> {
                    isEditMode = false
                    view_border_line.visibility = View.VISIBLE
                    view_tv_published_url.visibility = View.VISIBLE
                    view_btn_share.visibility = View.VISIBLE
                    // A published story without a URL shows the missing-URL text and has sharing
                    // disabled; otherwise share sends the URL through the system chooser.
                    if (it.storyUrl == null) {
                        view_tv_published_url.text =
                            resources.getString(R.string.story_inner_lbl_story_url_missing)
                        view_btn_share.isEnabled = false
                    } else {
                        view_btn_share.isEnabled = true
                        view_btn_share.setOnDebouncedClickListener {
                            shareToSocial(it.storyUrl)
                        }
                    }

                    view_tv_fee.visibility = View.VISIBLE

                    it.feesAmount?.let {
                        // The fee line is the text of feesAmount followed by a space and USD, and
                        // it is set only when an amount is present.
                        view_tv_fee.text = userStory.feesAmount.toString() + " USD"
                    }

                    action_edit.visibility = View.GONE
                    view_layout.visibility = View.VISIBLE
                    edit_layout.visibility = View.GONE

                }

                "FOR_REVIEW_SE", "SUBMITTED",
                "IN_PROGRESS", "ASSIGNED" -> {
                    isEditMode = false
                    action_edit.visibility = View.VISIBLE
                    view_layout.visibility = View.VISIBLE
                    edit_layout.visibility = View.GONE
                }

                "ARCHIVED" -> {
                    isEditMode = false
                    view_border_line.visibility = View.VISIBLE
                    action_edit.visibility = View.GONE
                    view_layout.visibility = View.VISIBLE
                    edit_layout.visibility = View.GONE

                }
                "DRAFT" -> {
                    isEditMode = true
                    action_edit.visibility = View.GONE
                    view_layout.visibility = View.GONE
                    edit_layout.visibility = View.VISIBLE
                }
                else -> {
                    isEditMode = false
                }

            }
        } ?: kotlin.run {
            // New tip-off: the edit layout only, a date stamp for now, back and save-draft hidden,
            // and the camera action shown. Closing goes through CloseTipOffAction registered with
            // the host, which must be a HomeActivity for the cast.
            view_layout.visibility = View.GONE
            edit_layout.visibility = View.VISIBLE
            action_edit.visibility = View.GONE

            title.visibility = View.VISIBLE
            btn_back.visibility = View.GONE
            btn_save_to_draft.visibility = View.GONE

            edit_tv_date_and_time.visibility = View.VISIBLE
            edit_tv_date_and_time.text = OtherUtils.formattedDate()

            (activity as HomeActivity).onCloseStory(CloseTipOffAction(this))
            action_camera.visibility = View.VISIBLE
            action_camera.setOnDebouncedClickListener {
                navigateLiveCamera()
            }
        }

        updateEditMode(isEditMode)

        // Only an editable form gets its submit button checked; read-only states leave the button
        // as it was.
        if (isEditMode)
            validateSubmitButton()
    }

    private fun handleStoryUi(userStory: StoryModel) {
        // For STORY the request panel shows the story itself, and the answer form is always
        // editable.
        request_tv_resize_trigger.visibility = View.VISIBLE
        request_view.visibility = View.VISIBLE
        view_layout.visibility = View.GONE
        edit_layout.visibility = View.VISIBLE
        action_edit.visibility = View.GONE
        updateRequestUi(userStory)
        updateEditMode(true)
    }

    private fun handleReportUi(userStory: StoryModel) {
        request_tv_resize_trigger.visibility = View.VISIBLE
        // Reports are expected to carry a parentStory, which the !! requires. A parent with status
        // DELETED is left out of the request panel.
        if (userStory.parentStory?.status != "DELETED")
            updateRequestUi(userStory.parentStory!!)
        updateReportUi(userStory)

    }

    private fun updateRequestUi(userStory: StoryModel) {
        request_view.visibility = View.VISIBLE
        // The request list and its attachments are set up again on each call; the header appears
        // only for a non-empty attachment list.
        setUpRequestRecyclerView()
        initRequestAttachements(userStory)
        request_tv_title.text = userStory.title
        request_tv_details.text = userStory.details

        userStory.tags?.let {
            request_tv_tags.processTags(userStory.tags!!)
        }

        // When both fromTime and toTime are present, the text is a range written as start - end;
        // otherwise only the creation date is shown.
        if (OtherUtils.notNull(userStory.fromTime, userStory.toTime)) {
            request_tv_date_and_time.text =
                "${OtherUtils.formattedDateForStory(userStory.fromTime!!)} - ${OtherUtils.formattedDateForStory(
                    userStory.toTime!!
                )}"
        } else {
            request_tv_date_and_time.text =
                "${OtherUtils.formattedDateForStory(userStory.createdAt)}"
        }
        request_tv_date_and_time.visibility = View.VISIBLE

        request_status_view.setStatus(userStory.status)
        val translated = userStory.statusLabel.lokalise(requireContext(), "story_status_")
        if (translated != null) {
            request_tv_status.text = translated
        }

        // The special fee amount appears only when the request has one.
        userStory.specialFees?.let {
            request_tv_feesAmount.visibility = View.VISIBLE
            request_tv_feesAmount.text = "${it.amount}"
        }
    }

    private fun updateReportUi(userStory: StoryModel) {

        // Same shadowing as in handleTipOffUI: the status below decides the value passed to
        // updateEditMode.
        var isEditMode = true

        initAttachements(userStory)
        view_tv_submitted_time.text = OtherUtils.formattedDateForStory(userStory.createdAt)

        view_status_container.visibility = View.GONE

        view_tv_story_title.text = userStory.title

        view_tv_script.text = userStory.details

        userStory.tags?.let {
            view_tv_hashtags.processTags(it)
            et_hashtags.processAndSetTags(it)
        }
        userStory.countryId?.let {
            // No callback is passed here, so this method writes no country text itself.
            loadDraftViewModel.findCountryById(it)
        }

        et_story_title.text = userStory.title
        userStory.details?.let {
            et_script.text = it
        }

        // SUBMITTED and ASSIGNED reports are read-only but can be opened for editing with the edit
        // action, with country, time, status and fee hidden. An ARCHIVED report whose parent is
        // DELETED shows the parent-deleted notice in the view layout.
        when (userStory.status) {
            "SUBMITTED", "ASSIGNED" -> {
                isEditMode = false
                action_edit.visibility = View.VISIBLE
                view_layout.visibility = View.VISIBLE
                edit_layout.visibility = View.GONE

                view_border_line.visibility = View.INVISIBLE
                view_tv_country.visibility = View.GONE
                view_tv_submitted_time.visibility = View.GONE
                view_status_container.visibility = View.GONE
                view_tv_fee.visibility = View.GONE
            }

            "ARCHIVED" -> {
                isEditMode = false
                view_border_line.visibility = View.VISIBLE
                action_edit.visibility = View.GONE
                view_layout.visibility = View.VISIBLE
                edit_layout.visibility = View.GONE

                userStory.parentStory?.let {
                    if (it.status == "DELETED") {
                        showInfoMessage(getString(R.string.story_inner_lbl_parent_deleted),false)
                    }
                }
            }

            "DRAFT" -> {
                isEditMode = true
                action_edit.visibility = View.GONE
                view_layout.visibility = View.GONE
                edit_layout.visibility = View.VISIBLE
            }
            "PUBLISHED" -> {
                isEditMode = false
                view_border_line.visibility = View.VISIBLE
                view_tv_published_url.visibility = View.VISIBLE
                view_btn_share.visibility = View.VISIBLE
                // Without a URL, sharing is disabled and the missing-URL text is greyed out.
                if (userStory.storyUrl == null) {
                    view_tv_published_url.text =
                        resources.getString(R.string.story_inner_lbl_story_url_missing)
                    view_btn_share.isEnabled = false
                    context?.let{
                        view_tv_published_url.setTextColor(
                            ContextCompat.getColor(
                                it,
                                R.color.grey_inactive
                            )
                        )
                    }
                } else {
                    view_btn_share.isEnabled = true
                    view_btn_share.setOnDebouncedClickListener {
                        shareToSocial(userStory.storyUrl)
                    }
                }

                action_edit.visibility = View.GONE
                view_layout.visibility = View.VISIBLE
                edit_layout.visibility = View.GONE
            }

            "APPROVED" -> {
                isEditMode = false
                action_edit.visibility = View.GONE
                view_layout.visibility = View.VISIBLE
                edit_layout.visibility = View.GONE
            }

            else -> {
                isEditMode = false
            }
        }

        updateEditMode(isEditMode)

        if (isEditMode)
            validateSubmitButton()
    }

    private fun initRequestAttachements(userStory: StoryModel) {
        // Wraps each request file in an AttachmentItem. When the request has no file list nothing
        // changes, the adapter included. Otherwise the list is stored on the view model and shown
        // read-only.
        val requestAttachments = ArrayList<BaseAttachmentItem>()
        userStory.attachmentFiles?.let {
            it.forEach { file ->
                requestAttachments.add(
                    AttachmentItem(
                        file, file.fullPath, file.mimeType
                    )
                )
            }
            attachmentUploadViewModel.requestAttachements.value = requestAttachments

            if (requestAttachments.size > 0) {
                request_tv_attachement_header.visibility = View.VISIBLE
            }

            requestMediaAttachmentAdapter.isEditMode = false
            requestMediaAttachmentAdapter.swapData(requestAttachments)
        }
    }

    private fun initAttachements(userStory: StoryModel) {
        // The story's files go to the upload view model, which validateSubmitButton and the cache
        // read, and to the media adapter. Link paths go to the links view model and its adapter in
        // the same way.
        val fileAttachments = ArrayList<BaseAttachmentItem>()
        userStory.attachmentFiles?.let {
            it.forEach { file ->
                fileAttachments.add(
                    AttachmentItem(
                        file, file.fullPath, file.mimeType
                    )
                )
            }
            attachmentUploadViewModel.attachments.value = fileAttachments
            reportMediaAttachmentsAdapter.swapData(fileAttachments)
        }

        userStory.attachmentLinks?.let {
            val linkAttachment = ArrayList<String>()
            it.forEach { link ->
                linkAttachment.add(link.path)
            }
            linksViewModel.swapLinks(linkAttachment)
            linkAttachmentsAdapter.links = linkAttachment
        }

    }

    override fun onBackPressed() {

        // Read-only screens close at once. In edit mode, pending cached changes bring up the
        // discard alert, whose first action discards and whose second saves a USER draft.
        if (!isEditMode) {
            findNavController().navigateUp()
        } else {
            if (isAnyChangePending()) {
                AlertUtils.showMyStoryDiscardAlert(
                    context!!,
                    {
                        discard()
                    },
                    {
                        saveTodraft(DraftSaveCallType.USER)
                    })
            } else {
                findNavController().navigateUp()
            }
        }
    }

    override fun onChatPressed() {
        // For a STORY with no parent that is not a draft, the user first enters a title for a CHAT
        // save, and the chat opens from onLoadDraftStateChange once the save succeeds; other STORY
        // cases open chat for the loaded story at once. Reports and tip-offs open chat by
        // localSaveId, and a new tip-off e-mails support instead.
        when (currentStoryType) {
            "STORY" -> {
                if (loadDraftViewModel.currentDraft.value?.parentStory == null &&
                    loadDraftViewModel.currentDraft.value?.status != "DRAFT"
                ) {
                    AlertUtils.showTitleForDraftALert(context!!, {
                        callSaveToDraftApi(it, DraftSaveCallType.CHAT)
                    },
                        getString(R.string.card_enter_title_chat_lbl_text),
                        getString(R.string.card_enter_title_btn_save)
                    )
                } else {
                    navigateToChat(loadDraftViewModel.currentDraft.value?.id!!)
                }
            }

            "REPORT", "TIP_OFF" -> {
                navigateToChat(localSaveId)
            }

            null -> {
                navigateToEmail()
            }
        }

    }

    fun broadcastDraftRefresh() {
        // Sends the local action_refresh_drafts broadcast when attached to an activity;
        // navigateToDrafts calls this after switching to the drafts tab.
        val intent = Intent()
        intent.action = "action_refresh_drafts"
        activity?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }


    private fun initNewMessageDilaog() {
        // Built once in initUI and reused by showNewMessage, and it needs an attached activity.
        // Tapping the sheet opens the chat, and any dismissal turns chat back on after
        // showNewMessage turned it off.
        newMessageView = layoutInflater.inflate(R.layout.bottom_sheet_new_message, null)
        newMessageDialog = BottomSheetDialog(activity!!)
        newMessageDialog.setContentView(newMessageView)
        newMessageView.setOnDebouncedClickListener {
            newMessageDialog.dismiss()
            navigateToChat(loadDraftViewModel.currentDraft.value?.id!!)
        }
        newMessageDialog.setOnDismissListener {
            enableChat(true)
        }
    }


    private fun showNewMessage(chat: MessageDAM) {
        // A message with no body is shown as an attachment notice.
        val title = chat.body ?: "New attachment sent"

        newMessageView.tv_username.text = chat.user?.name
        newMessageView.img_user_profile_pic.load(chat.user?.profileImage) {
            crossfade(true)
            placeholder(R.drawable.ic_profile_placeholder)
            transformations(RoundedCornersTransformation(10f))
        }
        newMessageView.tv_timeView.text = OtherUtils.formattedDateChat(chat.updatedAt)
        newMessageView.tv_body_view.text = title
        newMessageDialog.show()
        enableChat(false)
    }

    /**
     * Upload callbacks only update the view model; the new state reaches the adapter through
     * onUploadAttachmentStateChange.
     */
    override fun uploadStatusSuccess(trackingid: Int, item: FileAttachment) {
        attachmentUploadViewModel.updateItemLoadingSuccess(item, trackingid)
    }

    override fun uploadStatusFailure(trackingid: Int) {
        attachmentUploadViewModel.updateItemLoadingFailure(trackingid)
    }

}

/**
 * Runs on every watched text change and every state update, and it writes the local cache first.
 * The draft of an archived report returns early, so submit stays as populateUi left it. Submit
 * needs a valid title, a non-blank script, hashtags with at least one printable ASCII character,
 * and at least one media item or link; links() must not be null. For example, a tip-off with a
 * title, a script, #news, a country, a location and one link enables submit, and removing the link
 * disables it again.
 */
fun SubmissionFragment.validateSubmitButton() {

    val story = loadDraftViewModel.currentDraft.value
    if (story?.isReportAndArchived() == true) {
        return
    }
    saveToLocalCache()
    var valid =
        et_story_title.isValidTitle()

    valid = valid && et_script.text.isNotBlank() &&
            et_hashtags.text.strip(true).isNotEmpty()
    // New stories and tip-offs also need a country and a location.
    if (story == null || story.type == "TIP_OFF") {
        valid =
            valid && loadDraftViewModel.selectedCountry != null && et_location.text.isNotEmpty()
    }

    val attchmentList = attachmentUploadViewModel.attachments.value
    val isMediaSelected = attchmentList != null && attchmentList.size > 0
    val isLinkAdded = linksViewModel.links()!!.isNotEmpty()
    valid = valid && (isMediaSelected || isLinkAdded)
    btn_submit.isEnabled = valid
}
/**
 * Keeps characters from space through tilde, and when extendedChars is false it also keeps
 * characters with code 128 or above. For example, "#é a".strip(true) gives "# a", while "#é
 * a".strip() keeps all of it; a tab is dropped in both modes.
 */
fun String.strip(extendedChars: Boolean = false): String {
    return this.filter { c: Char ->
        c in ' '..'~' || (!extendedChars && c.code >= 128)
    }
}
/**
 * Checks only the title.
 */
fun SubmissionFragment.validateInputs(): Boolean {
    return et_story_title.isValidTitle()
}

/**
 * navigate to submission succes
 */
fun SubmissionFragment.navigateToSuccess(value: Int) {
    // Automatic saving is turned off and the local cache cleared before leaving, so nothing of
    // this form stays cached after a successful submit.
    Timber.i(value.toString())
    enableAutomaticSave(false)
    clearLocalStory()
    val navigation = SubmissionFragmentDirections.storyToSuccess()
    findNavController().navigate(navigation)
}

/**
 * navigate to chat screen
 */
fun SubmissionFragment.navigateToChat(storyId: Int) {
    // Uses ChatActivity.REQUEST_CODE so that a return other than RESULT_OK turns local caching
    // back on in onActivityResult.
    startActivityForResult(ChatActivity.getIntent(requireContext(), storyId), ChatActivity.REQUEST_CODE)
}

/**
 * save the draft of the story
 */
fun SubmissionFragment.saveTodraft(saveCallType: DraftSaveCallType) {
    // An empty title field first asks for a title in a dialog, and the save starts from that
    // dialog's callback.
    val title = et_story_title.text
    if (title.isNullOrEmpty()) {
        AlertUtils.showTitleForDraftALert(requireContext(), {
            callSaveToDraftApi(it, saveCallType)
        })
    } else {
        callSaveToDraftApi(title, saveCallType)
    }
}

/**
 * Maps the loaded draft to the ids sent with a save. A STORY request becomes the parent of a new
 * story, so parentId is its id and storyId is null. A REPORT keeps its own id together with its
 * parent's id, and a TIP_OFF keeps its id and takes the selected country. With no draft, all three
 * ids stay null.
 */
fun SubmissionFragment.callSaveToDraftApi(
    title: String,
    saveCallType: DraftSaveCallType
) {
    val story = loadDraftViewModel.currentDraft.value

    var storyId: Int? = null
    var countryId: Int? = null
    var parentId: Int? = null
    var isTipOffInProgress = false

    // For example, a REPORT with id 12 and parent 5 saves with storyId 12, parentId 5 and its own
    // countryId.
    story?.let {
        storyId = it.id
        // isTipOffInProgress is computed only for reports and tip-offs; every other case sends
        // false.
        if (it.type == "REPORT" || it.type == "TIP_OFF") {
            isTipOffInProgress = it.checkIfStoryInProgress()
        }
        // Tip-offs take the country selected in the form.
        countryId =
            if (story.type != "TIP_OFF") { story.countryId } else { loadDraftViewModel.selectedCountry?.id }
        when (it.type) {
            "STORY" -> {
                parentId = it.id
                storyId = null
            }
            "REPORT" -> {
                parentId = it.parentStory?.id
            }
        }
    }
    var location: String? = null
    // Location is sent only when its field is shown. Whitespace at both ends is trimmed and an
    // empty result becomes null, just as blank details do.
    if (et_location.visibility == View.VISIBLE) {
        location = et_location.text.trim().ifEmpty {
            null
        }
    }
    val details = et_script.text!!.ifBlank { null }
    val attachments = attachmentUploadViewModel.attachmentIDs()
    val links = linksViewModel.links()
    val hashtags = et_hashtags.processAndGetTags()
    // attachmentIDs and links must not be null here, or the !! throws.
    loadDraftViewModel.saveOrUpdateDraft(storyId, title, details, hashtags, countryId, location, parentId, attachments!!, links!!, isTipOffInProgress, saveCallType)
}

/**
 * submit the story
 */

fun SubmissionFragment.submitStory() {
    val story = loadDraftViewModel.currentDraft.value
    // An answer to a newsroom request (STORY) is a new story under it, as in callSaveToDraftApi.
    val isAnswer = story?.type == "STORY"
    // An answer always creates a new story, so storyId is null and the request id goes in the last
    // argument. Other existing stories are resubmitted under their own id with their current
    // status, and a new tip-off is sent as NOTSUBMITTED with the selected country.
    val storyId = if (isAnswer) null else story?.id
    val countryId =
        if (story != null && story.type != "TIP_OFF") { story.countryId } else { loadDraftViewModel.selectedCountry?.id }
    var location: String? = null
    if (et_location.visibility == View.VISIBLE) {
        location = et_location.text.trim().ifEmpty {
            null
        }
    }
    val title = et_story_title.text
    val details = et_script.text!!.ifBlank { null }
    val tagsHashTag = et_hashtags.processAndGetTags()
    val attachments = attachmentUploadViewModel.attachmentIDs()
    val links = linksViewModel.links()
    val status = if (story != null && !isAnswer) story.status else "NOTSUBMITTED"
    // Submit story.
    viewModel.submitReport(
        storyId,
        title,
        details,
        tagsHashTag,
        countryId,
        location,
        attachments!!,
        links!!,
        status,
        if (isAnswer) story?.id else null
    )
}

/**
 * navigate to the drafts
 */
fun SubmissionFragment.navigateToDrafts(value: Int) {
    // After a draft save, the form stops automatic saving, clears its cache, leaves this screen,
    // selects the drafts tab in the host HomeActivity and sends the refresh broadcast.
    Timber.i(value.toString())
    enableAutomaticSave(false)
    clearLocalStory()
    findNavController().popBackStack()
    (activity as HomeActivity).selectTab(R.id.draft_fragment)
    broadcastDraftRefresh()
}

/**
 * Entering edit mode reloads the local cache over whatever the draft put in the fields, so unsaved
 * edits come back; both attachment adapters follow the mode.
 */
fun SubmissionFragment.updateEditMode(mode: Boolean) {
    this.isEditMode = mode
    if (this.isEditMode) {
        loadFromLocalCache()
    }
    linkAttachmentsAdapter.isEditMode = this.isEditMode
    reportMediaAttachmentsAdapter.isEditMode = this.isEditMode
}

/**
 * The listener is built once and saves a SILENT draft when a field loses focus while the title is
 * not empty. Enabling attaches it after 2000 ms in lifecycleScope, so focus changes within those
 * two seconds save nothing; disabling removes it from all five fields at once.
 */
fun SubmissionFragment.enableAutomaticSave(enable: Boolean) {
    if (autoSaveListener == null) {
        autoSaveListener = View.OnFocusChangeListener { _, hasFocus ->
            val title = et_story_title.text
            if (!hasFocus && title.isNotEmpty()) {
                callSaveToDraftApi(title, DraftSaveCallType.SILENT)
            }
        }
    }

    if (enable) {
        lifecycleScope.launch {
            delay(2000)
            et_story_title.onFocusChangeListener = autoSaveListener
            et_script.onFocusChangeListener = autoSaveListener
            et_hashtags.onFocusChangeListener = autoSaveListener
            et_country.onFocusChangeListener = autoSaveListener
            et_location.onFocusChangeListener = autoSaveListener
        }
    } else {
        et_story_title.onFocusChangeListener = null
        et_script.onFocusChangeListener = null
        et_hashtags.onFocusChangeListener = null
        et_country.onFocusChangeListener = null
        et_location.onFocusChangeListener = null
    }
}

/**
 * Clears the cache unless clear is false. The back stack is popped only for an existing story id,
 * and the host HomeActivity switches to the home tab in both cases.
 */
fun SubmissionFragment.discard(clear: Boolean = true) {
    if (clear) {
        clearLocalStory()
    }
    if (localSaveId != -1) {
        findNavController().popBackStack()
    }
    (activity as HomeActivity).selectTab(R.id.home_fragment, false)
}

fun SubmissionFragment.shareToSocial(message: String) {
    val sendIntent = Intent()
    sendIntent.action = Intent.ACTION_SEND
    sendIntent.putExtra(Intent.EXTRA_TEXT, message)
    sendIntent.type = "text/plain"
    // A null chooser title leaves the system default title.
    val shareIntent = Intent.createChooser(sendIntent, null)
    startActivity(shareIntent)
}

fun SubmissionFragment.navigateLiveCamera() {

    // When camera permission is missing it is requested with code 6, and
    // onRequestPermissionsResult calls this again after a grant.
    if (!isPermissionAllowed(Manifest.permission.CAMERA, 6)) {
        return
    }

    val intent = Intent(activity, CameraActivity::class.java)
    // The result returns under CAMERA_REQUEST in onActivityResult.
    intent.putExtra("isVideoEnabled", true)
    startActivityForResult(intent, SubmissionFragment.CAMERA_REQUEST)
}

/**
 * Stores only what differs from the loaded draft. An unchanged title, script or location becomes
 * an empty string, unchanged attachment or link lists are emptied, and unchanged tags become
 * empty. loadFromLocalCache skips blank values, so the draft's own values stay in place. Nothing
 * is stored until isReadySaveLocal is set.
 */
fun SubmissionFragment.saveToLocalCache() {

    if (!isReadySaveLocal) {
        return
    }
    var location: String? = null
    var country: CountryDAM? = null
    // Location and country are cached only while the location field is shown; a location equal to
    // the draft's also clears the cached country.
    if (et_location != null && et_location.visibility == View.VISIBLE) {
        location = et_location?.text
        country = loadDraftViewModel.selectedCountry
    }
    var script: String? = et_script.text
    var title: String? = et_story_title.text

    var tagsHashTag: String? = et_hashtags.text

    val mediaAttachments = ArrayList<AttachmentItem>()

    attachmentUploadViewModel.attachments.value?.let { media ->
        for (item in media) {
            if (item is AttachmentItem) {
                mediaAttachments.add(item)
            }
        }
    }
    val links = linksViewModel.links()
    var linksAttachments: MutableList<String>? = links?.toMutableList()
    val storyModel = loadDraftViewModel.currentDraft.value
    storyModel?.let { story ->
        if (story.title.equals(title)) {
            title = ""
        }
        if (story.details.equals(script)) {
            script = ""
        }
        if (story.locationLink.equals(location)) {
            country = null
            location = ""
        }
        var isSameMediaAttachements = true
        // Media count as unchanged only when the sizes match and the file ids match in the same
        // order; when the story has no file list they count as unchanged.
        story.attachmentFiles?.let { mediaFiles ->
            if (!(isSameMediaAttachements && mediaAttachments.size == mediaFiles.size)) {
                isSameMediaAttachements = false
            } else {
                var i = 0
                while (i in mediaFiles.indices) {
                    val fileId = mediaFiles[i].id
                    if (!(fileId == mediaAttachments[i].attachment.id)) {
                        // not the same order or elements are different so its not same.
                        isSameMediaAttachements = false
                        break
                    }
                    i += 1
                }
            }
        }
        if (isSameMediaAttachements) {
            mediaAttachments.clear()
        }

        var isSameLinksAttachements = true
        // Links count as unchanged when the current list exists, the sizes agree and the paths
        // agree position by position; a story with no link list counts as unchanged.
        story.attachmentLinks?.let { links ->

            if (linksAttachments == null || linksAttachments!!.size != links.size) {
                isSameLinksAttachements = false
            } else {
                var i = 0
                while (i in links.indices) {
                    val path = links[i].path
                    if (!(path == linksAttachments!![i])) {
                        // not the same order or elements are different so its not same.
                        isSameLinksAttachements = false
                        break
                    }
                    i += 1
                }
            }
        }
        if (isSameLinksAttachements) {
            linksAttachments?.clear()
        }

        // Tags are compared ignoring order and the # signs. For a field of "#a #b" and story tags
        // a and b, both sides become [a, b], so the cached tags are emptied.
        val sb = StringBuilder()
        story.tags?.let { tags ->
            for (tag in tags) {
                sb.append(tag.name + " ")
            }
        }
        val oldTags = tagsHashTag?.replace("#", "")?.trim()?.split(" ")?.distinct()
        val newTags = sb.trim().split(" ")
        oldTags?.let {
            if (oldTags.size == newTags.size && newTags.containsAll(oldTags)) {
                tagsHashTag = ""
            }
        }
    }

    val saveToCache = SaveToCacheModel(
        title,
        script,
        tagsHashTag,
        country,
        location,
        mediaAttachments,
        linksAttachments
    )

    val json = JsonUtils.toStoryJson(saveToCache)

    // Nothing is written when JsonUtils produces no JSON.
    if (json.isNullOrEmpty()) {
        return
    }

    // Keyed by localSaveId, so each story has its own cache entry.
    securedStorage.storyCacheStorage.setSaveToCache(json, localSaveId)
}

fun SubmissionFragment.loadFromLocalCache() {
    // getSaveToCache must return a string for this id; an empty string means nothing is cached.
    val json = securedStorage.storyCacheStorage.getSaveToCache(localSaveId)!!

    if (json.isNotEmpty()) {
        val save = JsonUtils.fromJson(json)

        // Blank values are skipped, which is how saveToLocalCache marks fields that equal the
        // draft.
        if (!save.title.isNullOrBlank()) {
            et_story_title.text = save.title
        }

        if (!save.details.isNullOrBlank()) {
            et_script.text = save.details
        }

        if (!save.tags.isNullOrBlank()) {
            val editText: CustomTextInput = et_hashtags
            // Tag processing is paused while the cached text is written and turned on again right
            // after.
            editText.enableTagProccessing(false)
            et_hashtags.text = save.tags
            editText.enableTagProccessing(true)
        }

        if (!save.locationLink.isNullOrBlank()) {
            et_location.text = save.locationLink
        }
        // A cached country becomes the selected one, and its nicename must not be null.
        if (save.country != null) {
            loadDraftViewModel.selectedCountry = save.country
            et_country.text = loadDraftViewModel.selectedCountry?.nicename!!
        }

        save.attachements?.let { attachments ->
            val reportMediaLoading = arrayListOf<BaseAttachmentItem>()
            for (item in attachments) {
                reportMediaLoading.add(item)
            }
            // A cached media list replaces both the view model's attachments and the adapter's
            // data.
            attachmentUploadViewModel.attachments.value = reportMediaLoading
            reportMediaAttachmentsAdapter.swapData(attachmentUploadViewModel.attachments.value!!)
        }

        save.links?.let { links ->
            if (links.size > 0) {
                linksViewModel.swapLinks(links)
            }
        }
    }
}

/**
 * Any cached title, details, location or country counts as a pending change. When those are all
 * empty, the result is still true unless both cached lists are present and empty; a missing list
 * does not count as empty. For example, a cache with only an empty attachment list and no link
 * list returns true, and an empty cache string returns false.
 */
fun SubmissionFragment.isAnyChangePending(): Boolean {
    val json = securedStorage.storyCacheStorage.getSaveToCache(localSaveId)!!

    if (json.isNotEmpty()) {
        val save = JsonUtils.fromJson(json)
        val isAttachmentRemove = save.attachements?.isEmpty() ?: false
        val isLinkRemove = save.links?.isEmpty() ?: false
        if (save.locationLink.isNullOrEmpty() && save.country == null && save.details.isNullOrEmpty() && save.title.isNullOrEmpty()) {
            if (!(isAttachmentRemove && isLinkRemove)) {
                return true
            }
        } else {
            return true
        }
    }
    return false
}
fun SubmissionFragment.clearLocalStory() {
    // Removes the cache entry for localSaveId; navigateToSuccess, navigateToDrafts, the SILENT
    // save branch and discard call this.
    securedStorage.storyCacheStorage.clear(localSaveId)
}

fun SubmissionFragment.navigateToEmail() {
    val email = securedStorage.appSecuredStorage.supportEmail()

    // Builds mailto:<email>?cc=&subject=&body= from the support address with empty fields, opened
    // with ACTION_SENDTO under SEND_EMAIL_REQUEST.
    val to = "mailto:$email?"
    val cc = "cc="
    val subject = "subject="
    val text = "body="

    val uri = Uri.parse("$to$cc&$subject&$text")

    val emailIntent = Intent(Intent.ACTION_SENDTO, uri)
    startActivityForResult(emailIntent, SubmissionFragment.SEND_EMAIL_REQUEST)
}

fun SubmissionFragment.navigateToMaps() {
    startActivityForResult(Intent(context!!, MapsActivity::class.java), SubmissionFragment.LOCATION_LINK_REQUEST)
}

fun SubmissionFragment.enableIsSaveToLocal() {
    // Runs in lifecycleScope, so the flag is not set if the lifecycle is destroyed within the 2000
    // ms delay.
    lifecycleScope.launch {
        delay(2000)
        isReadySaveLocal = true
    }
}

fun SubmissionFragment.navigateToLinkAttachement(link: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
    OtherUtils.manageIntent(intent, requireContext())
}

/**
 * A new path gets a loading item from the view model, which is added to the adapter, and its
 * tracking id is used. A retry passes the old tracking id and only switches that item back to
 * loading, so tracking is never null at upload. Results come back through uploadStatusSuccess and
 * uploadStatusFailure, since this fragment is passed as the listener.
 */
fun SubmissionFragment.uploadAttachment(path: String, trackingId: Int? = null) {
    var tracking = trackingId

    if (tracking == null) {
        // add new item
        val loading = attachmentUploadViewModel.addItemLoading(path)
        reportMediaAttachmentsAdapter.addItem(loading)
        tracking = loading.trackingId
    } else {
        // update old item with loading..
        attachmentUploadViewModel.updateItemFailureToLoading(tracking)
    }

    context?.let {
        val uploadmgr: UploadManager? = UploadManager.getInstance(it, this)
        uploadmgr?.upload(path, tracking!!)
    }
}

fun SubmissionFragment.showAttachment(attachement: FileAttachment) {

    // Documents open in an external viewer chosen by MIME type; every other attachment goes to the
    // in-app attachment screen.
    if (AttachmentUtils.isDoc(attachement.mimeType)) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse(attachement.fullPath), attachement.mimeType)
        OtherUtils.manageIntent(intent, context!!)
    } else {
        val nav = SubmissionFragmentDirections.actionToAttachment(attachement)
        findNavController().navigate(nav)
    }
}
