/*
 * Shows the chat for the host activity's story in a reversed RecyclerView fed by ChatViewModel
 * state, refreshing page 0 every 5 seconds while resumed and loading older pages as the user
 * scrolls. Text sent from the keyboard is added at once as a loading item carrying a tracking id.
 * That same id is passed to postMessage, so onStateChange can later mark the item as sent or
 * failed. Attachments picked from the bottom sheet go through a permission check and an external
 * picker, camera or cropper, then are uploaded. An upload that succeeds is posted as a message by
 * attachment id, using the item's tracking id.
 */
package com.quarivel.khabbir.app.presentation.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quarivel.khabbir.app.data.enum_.ErrorTypes
import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.data.model.MessageDAM
import com.quarivel.khabbir.app.data.model.MessageFrom
import com.quarivel.khabbir.app.data.model.MessageStatus
import com.quarivel.khabbir.app.data.model.MessageType
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.data.sharedpref.currentUserId
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.isPermissionAllowed
import com.quarivel.khabbir.app.extensions.onPermissionDenied
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.app.extensions.showError
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.utils.DownloadManagerHelper
import com.quarivel.khabbir.app.utils.UploadManager
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.quarivel.khabbir.library.base.utils.AttachmentUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.theartofdev.edmodo.cropper.CropImage
import com.zhihu.matisse.Matisse

import kotlinx.android.synthetic.main.bottomsheet_attachements.*
import kotlinx.android.synthetic.main.bottomsheet_attachements.view.*
import kotlinx.android.synthetic.main.chat_fragment.*
import kotlinx.android.synthetic.main.chat_fragment.view.*
import kotlinx.android.synthetic.main.toolbar_chat.*

import org.kodein.di.generic.instance

import timber.log.Timber

class ChatFragment : BaseFragment(), UploadManager.Listener, DownloadManagerHelper.Listener {

    // Refreshes the newest messages every 5 seconds while the fragment is resumed
    private val updateChatTask = object : Runnable {
        // Reloads the newest messages, then schedules itself again, so the loop only ends when
        // onPause removes the callback. A fragment resumed for 12 seconds runs it at 0, 5 and 10
        // seconds.
        override fun run() {
            updateChat()
            mainHandler.postDelayed(this, 5000)
        }
    }

    /**
     * Always asks for page 0, however far back the user has paged. The result goes through
     * onStateChange like any other load.
     */
    fun updateChat() {
        Timber.i("Zorin Updating Chat")
        viewModel.loadMessages(storyId, 0, false)
    }

    companion object {
        /**
         * The upload flow's own request codes, checked in onActivityResult. They are kept apart
         * from the permission request codes 4, 5 and 6.
         */
        const val SELECT_MEDIA_REQUEST = 999
        const val SELECT_DOC_REQUEST = 998
        const val CAMERA_REQUEST = 2
    }

    /**
     * Casts the host activity on every read, so it throws if the fragment is detached or hosted by
     * another activity.
     */
    val storyId: Int
        get() = (activity as ChatActivity).storyId

    internal val viewModel by instance<ChatViewModel>()
    internal val securedStorage by instance<SecuredStorage>()
    /**
     * Stays null unless initChatRecyclerView finds a current user id. Every use goes through ?.,
     * so without a user the state callbacks leave the list untouched.
     */
    internal var chatAdapter: ChatAdapter? = null

    /**
     * Zero-based index of the oldest page requested. initChatRecyclerView resets it and
     * updateChats increments it.
     */
    var page = 0
    var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Non-null only between onResumeTasks and onPauseTasks, so upload and download callbacks reach
     * this fragment only in that window.
     */
    var uploadManager: UploadManager? = null
    var downloadManager: DownloadManagerHelper? = null
    private lateinit var uploadSheetDialog: BottomSheetDialog
    private lateinit var uploadSheetDialogView: View

    /**
     * Created in initUI and used by onResume and onPause, so initUI has to run first or they throw
     * UninitializedPropertyAccessException.
     */
    lateinit var mainHandler: Handler


    override fun childView(): View {
        return View.inflate(
            context,
            com.quarivel.khabbir.R.layout.chat_fragment,
            null
        )
    }

    override fun toolBarView(): View {
        return View.inflate(context, com.quarivel.khabbir.R.layout.toolbar_chat, null)
    }

    override fun onPause() {
        super.onPause()
        mainHandler.removeCallbacks(updateChatTask)
    }

    override fun onResume() {
        super.onResume()
        // Posting rather than delaying gives one refresh straight away on resume, then one every 5
        // seconds.
        mainHandler.post(updateChatTask)
    }

    override fun initUI() {
        // The adapter has to exist before state is observed, because onStateChange writes into it.
        initChatRecyclerView()
        initBottomSheetDialog()
        initControlls()
        observe(viewModel.stateLiveData, ::onStateChange)
        mainHandler = Handler(Looper.getMainLooper())
    }

    fun initControlls() {
        requireView().et_message.setOnEditorActionListener { _, actionId, _ ->
            // An empty message is not sent.
            if (actionId == EditorInfo.IME_ACTION_SEND && et_message.text.isNotBlank()) {
                // The loading item gets its tracking id here. The same id is sent with
                // postMessage, so the success or failure state can find this row again.
                val itemDAM = ChatAdapterUtils.createTextItemLoading(
                    requireView().et_message.text.toString()
                )
                chatAdapter?.addItem(itemDAM)
                // With reverseLayout, position 0 is drawn at the bottom, so this shows the item
                // just added.
                requireView().chat_recycler_view.scrollToPosition(0)
                viewModel.postMessage(
                    itemDAM.body,
                    null,
                    storyId,
                    itemDAM.trackingId
                )
                et_message.setText("")
                true
            } else false
        }

        btn_back.setOnDebouncedClickListener {
            onBackPressed()
        }

        btn_attach_media.setOnDebouncedClickListener {
            showBottomSheetDialog()
        }

        btn_back.setOnDebouncedClickListener {
            onBackPressed()
        }
    }

    override fun onResumeTasks() {
        // The null checks keep each manager from being registered twice. If there is no context,
        // both stay null until the next resume.
        if (uploadManager == null) {
            context?.let { context ->
                uploadManager = UploadManager.getInstance(context, this)
                uploadManager?.register()
            }
        }

        if (downloadManager == null) {
            context?.let { context ->
                downloadManager = DownloadManagerHelper.getInstance(context, this)
                downloadManager?.register()
            }
        }
    }

    override fun onPauseTasks() {
        // Items still in progress are dropped because, once the managers are unregistered below,
        // this fragment no longer gets their status callbacks.
        chatAdapter?.clearOnProgressItems()

        uploadManager?.unregister()
        uploadManager = null

        downloadManager?.unregister()
        downloadManager = null
    }

    fun initChatRecyclerView() {
        securedStorage.userSecuredStorage.currentUserId()?.let {
            val listItemDAM: MutableList<MessageDAM> = ArrayList()
            chatAdapter = ChatAdapter(
                listItemDAM,
                ::showAttachment,
                { attachment, trackingId -> downloadManager?.download(attachment, trackingId) },
                ::uploadAttachment
            )

            // Measured at the scroll view's height rather than its content's, so the list
            // scrolls itself (and pages) inside the base fragment's NestedScrollView.
            val layoutManager = object : LinearLayoutManager(context) { override fun isAutoMeasureEnabled() = false }
            layoutManager.reverseLayout = true

            requireView().chat_recycler_view.apply {
                setHasFixedSize(true)
                setLayoutManager(layoutManager)
                adapter = chatAdapter
            }
            // The first load uses the call's default third argument, unlike the polling and paging
            // loads, which pass false.
            page = 0
            viewModel.loadMessages(storyId, page)
        }
    }


    override fun downloadStatusUpdate(trackingId: Int, success: Boolean) {
        chatAdapter?.updateDownloadStatus(trackingId, success)
    }


    private fun onStateChange(state: ChatViewModel.ViewState) {

        // When not loading, only the first matching branch runs, so a state that carries both a
        // success flag and an error is handled as a success.
        if (state.isLoading) {
            showLoading()
        } else {
            hideLoading()
            when {

                state.isLoadMessagesSuccess -> {
                    //update userFrom and type
                    state.messages.forEach {
                        // Tracking ids are generated fresh on every load, so a message fetched
                        // again by polling gets a new id each time.
                        it.trackingId = ChatAdapterUtils.generateTrackingId()
                        it.state = MessageStatus.SUCCESS
                        // The message counts as OWN when its user id equals the stored current
                        // user id. For example, 7 against 7 gives OWN, and 7 against 9 gives
                        // OTHER.
                        it.messageFrom =
                            if (it.user?.id == securedStorage.userSecuredStorage.currentUserId())
                                MessageFrom.OWN else MessageFrom.OTHER

                        it.type = when (it.attachment) {
                            null -> MessageType.TEXT
                            else -> {
                                // A message with an attachment needs a non-null mimeType or the !!
                                // throws. A document mime type gives DOC, and anything else gives
                                // MEDIA.
                                if (AttachmentUtils.isDoc(it.attachment?.mimeType!!))
                                    MessageType.DOC else MessageType.MEDIA
                            }
                        }
                    }
                    chatAdapter?.addItems(state.messages)
                    // Each successful load, including a polling refresh, rebuilds the paging
                    // listener with the latest total.
                    enablePagination(state.total)
                }

                state.isPostMessageSuccess -> {
                    //update item.
                    state.message?.let {
                        it.messageFrom =
                            if (it.user?.id == securedStorage.userSecuredStorage.currentUserId())
                                MessageFrom.OWN else MessageFrom.OTHER
                    }
                    // Both the tracking id and the message must be present here. The id is the one
                    // given to postMessage by send or by uploadStatusSuccess.
                    chatAdapter?.updateItemSuccess(state.trackingId!!, state.message!!)
                }

                state.error == null -> {
                    //update item failure
                    chatAdapter?.updateItemFailure(state.trackingId!!)
                }
                else -> {
                    // Only COMMON_ERROR is shown to the user. Other error types cause no UI change
                    // here.
                    if (state.error!!.errorType == ErrorTypes.COMMON_ERROR) {
                        showError(state.error)
                    }
                }
            }

        }
    }

    fun enablePagination(total: Int) {
        // Each load replaces the listener with one that knows the newest total, so the list
        // never holds more than one.
        scrollListener?.let { requireView().chat_recycler_view.removeOnScrollListener(it) }
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only scroll events with a negative dy check whether another page is needed.
                if (dy < 0) { // scrolling up
                    updateChats(total)
                }

            }
        }


        requireView().chat_recycler_view.addOnScrollListener(scrollListener!!)
    }

    /**
     * Example: with 20 items the threshold is 17, so once position 17 or beyond is visible and the
     * total is 45, page goes up and the next page is requested. The listener is removed first so
     * repeated scroll events cannot ask for the same page again. It comes back with the next
     * successful load, whether from paging or polling.
     */
    private fun updateChats(total: Int) {
        chatAdapter?.let {
            val itemCount = it.itemCount
            val threshold = itemCount - 3
            val layoutManager = requireView().chat_recycler_view.layoutManager as LinearLayoutManager
            if (threshold <= layoutManager.findLastVisibleItemPosition() && total > itemCount) {
                page = page.inc()
                requireView().chat_recycler_view.removeOnScrollListener(scrollListener!!)
                viewModel.loadMessages(storyId, page, false)
            }
        }
    }

    private fun initBottomSheetDialog() {
        uploadSheetDialogView =
            layoutInflater.inflate(
                com.quarivel.khabbir.R.layout.bottomsheet_attachements,
                null
            )
        // Needs the fragment to be attached, or activity!! throws.
        uploadSheetDialog = BottomSheetDialog(activity!!)
        uploadSheetDialog.setContentView(uploadSheetDialogView)

        uploadSheetDialogView.camera.setOnClickListener {
            // Each option closes the sheet before the permission check. The number passed is the
            // request code that onRequestPermissionsResult maps back to the same action.
            uploadSheetDialog.dismiss()
            if (isPermissionAllowed(Manifest.permission.CAMERA, 6)) {
                navigateToCamera()
            }
        }

        uploadSheetDialog.document.setOnClickListener {
            uploadSheetDialog.dismiss()
            if (isPermissionAllowed(Manifest.permission.READ_EXTERNAL_STORAGE, 5)) {
                navigateToDocChooser()
            }
        }

        uploadSheetDialog.gallery.setOnClickListener {
            uploadSheetDialog.dismiss()
            if (isPermissionAllowed(Manifest.permission.READ_EXTERNAL_STORAGE, 4)) {
                navigateToImagePicker()
            }
        }

    }

    private fun showBottomSheetDialog() {
        uploadSheetDialog.show()
    }

    override fun onBackPressed() {
        activity?.finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first result is checked. For example, code 5 granted opens the document
        // chooser. An empty result counts as denied, and if the permissions array is also empty,
        // nothing is reported.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                4 -> navigateToImagePicker()
                5 -> navigateToDocChooser()
                6 -> navigateToCamera()
            }
        } else {
            Timber.i("Not granted")
            permissions.firstOrNull()?.let { onPermissionDenied(it) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // The whole body runs only while attached, so a result that arrives after detach is
        // dropped, including the call to super. Each branch also requires RESULT_OK.
        activity?.let {
            when {
                requestCode == SELECT_MEDIA_REQUEST && resultCode == Activity.RESULT_OK -> {
                    data?.let { data ->
                        for (path in Matisse.obtainPathResult(data)) {
                            uploadAttachment(path)
                        }
                    }
                }

                // The cropped image comes back here, whether cropping began from the camera branch
                // below or elsewhere.
                requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK -> {
                    val result = CropImage.getActivityResult(data)
                    val resultUri = result.uri

                    uploadAttachment(AttachmentUtils.getRealFilePath(it, resultUri))
                }

                requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK -> {

                    val uri = data?.extras?.get("data") as Uri?
                    Timber.i("DEBUG $uri")
                    uri?.let { u ->
                        val fileExtension = u.toString().split(".").last()
                        when {
                            // A video is uploaded as it is, while an image is first sent to the
                            // cropper.
                            AttachmentUtils.supportVideo.containsKey(fileExtension) -> {
                                //start upload.
                                uploadAttachment(AttachmentUtils.getRealFilePath(it, uri))
                            }
                            AttachmentUtils.supportedImage.containsKey(fileExtension) -> {
                                //start cropping
                                CropImage
                                    .activity(uri)
                                    .start(context!!, this)
                            }
                            else -> {
                                Timber.i("file extension recieved is $fileExtension ")
                            }
                        }
                    } ?: Timber.i("url recieved is $uri ")

                }
                requestCode == SELECT_DOC_REQUEST && resultCode == Activity.RESULT_OK -> {
                    val selectedFileUri: Uri? = data?.data
                    Timber.i("DEBUG $selectedFileUri")

                    // If the content URI cannot be resolved to a file path, nothing is uploaded.
                    selectedFileUri?.let { fileUri ->
                        AttachmentUtils.getRealFilePath(it, fileUri)?.let { filePath ->
                            uploadAttachment(filePath)
                        }
                    } ?: Timber.i("uri recieved is $selectedFileUri")
                }
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        }

    }

    override fun uploadStatusSuccess(trackingId: Int, item: FileAttachment) {
        // The message is posted with a null body and the uploaded file's id. It reuses the item's
        // tracking id, so onStateChange updates that same row.
        viewModel.postMessage(null, item.id, storyId, trackingId)
    }

    override fun uploadStatusFailure(trackingid: Int) {
        // Marks the row failed without posting anything.
        chatAdapter?.updateItemFailure(trackingid)
    }

}
