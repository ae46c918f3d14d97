package com.quarivel.khabbir.app.presentation.submission

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.data.model.CountryDAM
import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.domain.model.SaveToCacheModel
import com.quarivel.khabbir.app.extensions.enableTagProccessing
import com.quarivel.khabbir.app.extensions.isPermissionAllowed
import com.quarivel.khabbir.app.extensions.isValidTitle
import com.quarivel.khabbir.app.extensions.processAndGetTags
import com.quarivel.khabbir.app.presentation.HomeActivity
import com.quarivel.khabbir.app.presentation.camera.CameraActivity
import com.quarivel.khabbir.app.presentation.chat.ChatActivity
import com.quarivel.khabbir.app.presentation.location.MapsActivity
import com.quarivel.khabbir.app.presentation.recyclerview.AttachmentItem
import com.quarivel.khabbir.app.utils.AlertUtils
import com.quarivel.khabbir.app.utils.JsonUtils
import com.quarivel.khabbir.app.utils.UploadManager
import com.quarivel.khabbir.library.base.model.BaseAttachmentItem
import com.quarivel.khabbir.library.base.utils.AttachmentUtils
import com.quarivel.khabbir.library.base.utils.OtherUtils
import kotlinx.android.synthetic.main.fragment_submission.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

fun SubmissionFragment.validateSubmitButton() {

    val story = loadDraftViewModel.currentDraft.value
    if (story?.isReportAndArchived() == true) {
        return
    }
    // Every validation pass also writes the local cache.
    saveToLocalCache()
    var valid =
        et_story_title.isValidTitle()

    // Only printable ASCII counts, so hashtag text made only of other characters is treated as
    // empty.
    valid = valid && et_script.text.isNotEmpty() &&
            et_hashtags.text.strip(true).isNotEmpty()
    // New stories and tip-offs also need a country and a location.
    if (story == null || story.type == "TIP_OFF") {
        valid =
            valid && loadDraftViewModel.selectedCountry != null && et_location.text.isNotEmpty()
    }

    val attchmentList = attachmentUploadViewModel.attachments.value
    val isMediaSelected = attchmentList != null && attchmentList.size > 0
    // Throws if links() returns null.
    val isLinkAdded = linksViewModel.links()!!.isNotEmpty()
    valid = valid && (isMediaSelected || isLinkAdded)
    btn_submit.isEnabled = valid
}
/**
 * Keeps ' ' through '~'. When extendedChars is false, codes 128 and up are kept too. For example,
 * "a\né" gives "aé" by default and "a" with true.
 */
fun String.strip(extendedChars: Boolean = false): String {
    return this.filter { c: Char ->
        c in ' '..'~' || (!extendedChars && c.code >= 128)
    }
}
fun SubmissionFragment.validateInputs(): Boolean {
    return et_story_title.isValidTitle()
}

/**
 * navigate to submission succes
 */
fun SubmissionFragment.navigateToSuccess(value: Int) {
    Timber.i(value.toString())
    // Autosave is turned off before the cache is cleared and the screen leaves, so focus changes
    // on the way out send no silent save.
    enableAutomaticSave(false)
    clearLocalStory()
    val navigation = SubmissionFragmentDirections.storyToSuccess()
    findNavController().navigate(navigation)
}

/**
 * navigate to chat screen
 */
fun SubmissionFragment.navigateToChat(storyId: Int) {
    startActivityForResult(ChatActivity.getIntent(context, storyId), 222)
}

/**
 * save the draft of the story
 */
fun SubmissionFragment.saveTodraft(saveCallType: DraftSaveCallType) {
    val title = et_story_title.text
    // With no title, the user is asked for one, and the save runs with that answer.
    if (title.isNullOrEmpty()) {
        AlertUtils.showTitleForDraftALert(requireContext(), {
            callSaveToDraftApi(it, saveCallType)
        })
    } else {
        callSaveToDraftApi(title, saveCallType)
    }
}

fun SubmissionFragment.callSaveToDraftApi(
    title: String,
    saveCallType: DraftSaveCallType
) {
    val story = loadDraftViewModel.currentDraft.value

    var storyId: Int? = null
    var countryId: Int? = null
    var parentId: Int? = null
    var isTipOffInProgress = false

    story?.let {
        storyId = it.id
        // The in-progress check applies only to REPORT and TIP_OFF. Other types always send false.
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
                // A REPORT keeps its own id and points at its parent story.
                parentId = it.parentStory?.id
            }
        }
    }
    var location: String? = null
    // Location is sent only while its field is visible. Trimmed blank text becomes null.
    if (et_location.visibility == View.VISIBLE) {
        location = et_location.text.trim().ifEmpty {
            null
        }
    }
    val details = et_script.text!!.ifBlank { null }
    val attachments = attachmentUploadViewModel.attachmentIDs()
    val links = linksViewModel.links()
    val hashtags = et_hashtags.processAndGetTags()
    // Throws if the attachment ids or links are null.
    loadDraftViewModel.saveOrUpdateDraft(storyId, title, details, hashtags, countryId, location, parentId, attachments!!, links!!, isTipOffInProgress, saveCallType)
}

/**
 * submit the story
 */

fun SubmissionFragment.submitStory() {
    val story = loadDraftViewModel.currentDraft.value
    val storyId = story?.id
    // New stories and tip-offs use the country selected in the form.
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
    // New stories are submitted with status "NOTSUBMITTED". Existing ones keep their current
    // status.
    val status = if (story != null) story.status else "NOTSUBMITTED"
    // Submit story.
    viewModel.submitReport(
        storyId,
        title,
        details!!,
        tagsHashTag,
        countryId,
        location,
        attachments!!,
        links!!,
        status
    )
}

/**
 * navigate to the drafts
 */
fun SubmissionFragment.navigateToDrafts(value: Int) {
    Timber.i(value.toString())
    // Same order as navigateToSuccess: stop autosave, clear the cache, then leave.
    enableAutomaticSave(false)
    clearLocalStory()
    findNavController().popBackStack()
    (activity as HomeActivity).selectTab(R.id.draft_fragment)
    broadcastDraftRefresh()
}

fun SubmissionFragment.updateEditMode(mode: Boolean) {
    this.isEditMode = mode
    // Entering edit mode restores unsaved local changes before the adapters switch.
    if (this.isEditMode) {
        loadFromLocalCache()
    }
    linkAttachmentsAdapter.setEditMode(this.isEditMode)
    reportMediaAttachmentsAdapter.setEditMode(this.isEditMode)
}

fun SubmissionFragment.enableAutomaticSave(enable: Boolean) {
    if (autoSaveListener == null) {
        // Created once and shared by all five fields. It saves silently on focus loss, and only
        // with a non-empty title.
        autoSaveListener = View.OnFocusChangeListener { _, hasFocus ->
            val title = et_story_title.text
            if (!hasFocus && title.isNotEmpty()) {
                callSaveToDraftApi(title, DraftSaveCallType.SILENT)
            }
        }
    }

    if (enable) {
        // Listeners attach after 2000 ms, so focus changes in that window never save. The
        // coroutine is tied to lifecycleScope.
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

fun SubmissionFragment.discard(clear: Boolean = true) {
    if (clear) {
        clearLocalStory()
    }
    // When localSaveId is -1, the back stack is left alone and only the tab changes.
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
    val shareIntent = Intent.createChooser(sendIntent, null)
    startActivity(shareIntent)
}

fun SubmissionFragment.navigateLiveCamera() {

    // Without camera permission, nothing starts.
    if (!isPermissionAllowed(Manifest.permission.CAMERA, 6)) {
        return
    }

    val intent = Intent(activity, CameraActivity::class.java)
    intent.putExtra("isVideoEnabled", true)
    startActivityForResult(intent, 3)
}

fun SubmissionFragment.saveToLocalCache() {

    // Stays closed until enableIsSaveToLocal flips the flag 2000 ms later. Calls before then save
    // nothing.
    if (!isReadySaveLocal) {
        return
    }
    var location: String? = null
    var country: CountryDAM? = null
    // Country is cached only together with a visible location field.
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
            // Only AttachmentItem entries are cached. Other BaseAttachmentItem kinds are dropped.
            if (item is AttachmentItem) {
                mediaAttachments.add(item)
            }
        }
    }
    val links = linksViewModel.links()
    var linksAttachments: MutableList<String>? = links?.toMutableList()
    val storyModel = loadDraftViewModel.currentDraft.value
    // Fields that still equal the loaded draft are stored as empty strings or emptied lists, so
    // the cache holds only what the user changed. loadFromLocalCache skips blank fields for this
    // reason.
    storyModel?.let { story ->
        if (story.title.equals(title)) {
            title = ""
        }
        if (story.details.equals(script)) {
            script = ""
        }
        // A location equal to the draft's also drops the country, so neither is cached.
        if (story.locationLink.equals(location)) {
            country = null
            location = ""
        }
        var isSameMediaAttachements = true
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
        // Same rule as media, compared by path. If the draft has no attachmentLinks, the cached
        // links are cleared.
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

        val sb = StringBuilder()
        story.tags?.let { tags ->
            for (tag in tags) {
                sb.append(tag.name + " ")
            }
        }
        // Tag comparison ignores order and '#'. For example, "#a #b" against draft tags [b, a]
        // gives [a, b] and [b, a], which match, so the cached tags become empty.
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

    // A null or empty JSON skips the write and leaves the previous cache entry untouched.
    if (json.isNullOrEmpty()) {
        return
    }

    securedStorage.storyCacheStorage.setSaveToCache(json, localSaveId)
}

fun SubmissionFragment.loadFromLocalCache() {
    val json = securedStorage.storyCacheStorage.getSaveToCache(localSaveId)!!

    if (json.isNotEmpty()) {
        val save = JsonUtils.fromJson(json)

        // Blank values mean "unchanged from the draft" (see saveToLocalCache), so they leave the
        // form's current text in place.
        if (!save.title.isNullOrBlank()) {
            et_story_title.text = save.title
        }

        if (!save.details.isNullOrBlank()) {
            et_script.text = save.details
        }

        if (!save.tags.isNullOrBlank()) {
            val editText: CustomTextInput = et_hashtags
            // Tag processing is paused so the cached text is set exactly as stored.
            editText.enableTagProccessing(false)
            et_hashtags.text = save.tags
            editText.enableTagProccessing(true)
        }

        if (!save.locationLink.isNullOrBlank()) {
            et_location.text = save.locationLink
        }
        if (save.country != null) {
            loadDraftViewModel.selectedCountry = save.country
            // Throws if the restored country has no nicename.
            et_country.text = loadDraftViewModel.selectedCountry?.nicename!!
        }

        save.attachements?.let { attachments ->
            val reportMediaLoading = arrayListOf<BaseAttachmentItem>()
            for (item in attachments) {
                reportMediaLoading.add(item)
            }
            // Replaces the whole attachment list, and the adapter is given that same list.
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

fun SubmissionFragment.isAnyChangePending(): Boolean {
    // Throws if storage returns null. An empty string means nothing is cached.
    val json = securedStorage.storyCacheStorage.getSaveToCache(localSaveId)!!

    if (json.isNotEmpty()) {
        val save = JsonUtils.fromJson(json)
        val isAttachmentRemove = save.attachements?.isEmpty() ?: false
        val isLinkRemove = save.links?.isEmpty() ?: false
        // Pending when any text field or the country is set. Otherwise pending unless both lists
        // are present and empty. A null list counts as a change. Tags are not considered.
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
    securedStorage.storyCacheStorage.clear(localSaveId)
}

fun SubmissionFragment.navigateToEmail() {
    val email = securedStorage.appSecuredStorage.supportEmail()

    val to = "mailto:$email?"
    val cc = "cc="
    val subject = "subject="
    val text = "body="

    // Builds "mailto:<supportEmail>?cc=&subject=&body=" with every field left empty.
    val uri = Uri.parse("$to$cc&$subject&$text")

    val emailIntent = Intent(Intent.ACTION_SENDTO, uri)
    startActivityForResult(emailIntent, 888)
}

fun SubmissionFragment.navigateToMaps() {
    startActivityForResult(Intent(context!!, MapsActivity::class.java), 567)
}

fun SubmissionFragment.enableIsSaveToLocal() {
    lifecycleScope.launch {
        delay(2000)
        isReadySaveLocal = true
    }
}

fun SubmissionFragment.navigateToLinkAttachement(link: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
    OtherUtils.manageIntent(intent, requireContext())
}

fun SubmissionFragment.uploadAttachment(path: String, trackingId: Int? = null) {
    var tracking = trackingId

    // A null trackingId starts a new item. A given one retries a failed item under the same
    // tracking id.
    if (tracking == null) {
        // add new item
        val loading = attachmentUploadViewModel.addItemLoading(path)
        reportMediaAttachmentsAdapter.addItem(loading)
        tracking = loading.trackingId
    } else {
        // update old item with loading..
        attachmentUploadViewModel.updateItemFailureToLoading(tracking)
    }

    // With no context, or when UploadManager returns null, no upload starts.
    context?.let {
        val uploadmgr: UploadManager? = UploadManager.getInstance(it, this)
        uploadmgr?.upload(path, tracking!!)
    }
}

fun SubmissionFragment.showAttachment(attachement: FileAttachment) {

    // Documents open in an external viewer. Other files open in the in-app attachment screen.
    if (AttachmentUtils.isDoc(attachement.mimeType)) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse(attachement.fullPath), attachement.mimeType)
        OtherUtils.manageIntent(intent, context!!)
    } else {
        val nav = SubmissionFragmentDirections.actionToAttachment(attachement)
        findNavController().navigate(nav)
    }
}
