/*
 * Tests the story editor and the screens it starts (location picking, media upload and camera
 * cropping, the newsroom chat, sharing) for a signed-in user against the stub server.
 * RunningJobScheduler replaces the job scheduler shadow for every test here, so work enqueued for
 * a JobIntentService runs on the calling thread before enqueue returns. signIn grants camera and
 * storage permissions, calls startCoil and signs the seeded user in before each test. Tests build
 * HomeActivity, reach an editor through newTipOff or open, set fields through the synthetic view
 * properties, answer dialogs, and check the Story records that stories() copies from the server
 * state under its lock.
 */
package com.quarivel.khabbir.submission

import android.Manifest
import android.app.Activity
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.app.job.JobWorkItem
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quarivel.khabbir.AppTestBase
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.KhabberApplication
import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.presentation.HomeActivity
import com.quarivel.khabbir.app.presentation.chat.ChatActivity
import com.quarivel.khabbir.app.presentation.chat.ChatFragment
import com.quarivel.khabbir.app.presentation.location.MapsActivity
import com.quarivel.khabbir.app.presentation.submission.SubmissionFragment
import com.quarivel.khabbir.stubserver.Story
import com.quarivel.khabbir.texts
import com.theartofdev.edmodo.cropper.CropImageActivity
import java.io.File
import kotlinx.android.synthetic.main.story_submission_fragment.*
import kotlinx.android.synthetic.main.toolbar_story_submission.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowJobScheduler
import java.awt.image.BufferedImage
import java.time.Duration
import javax.imageio.ImageIO

/** Runs work enqueued for a JobIntentService at once, as the system's job scheduler would. */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class RunningJobScheduler : ShadowJobScheduler.ShadowJobSchedulerImpl() {
    /**
     * Builds the service class named in the JobInfo with Robolectric, calls its onHandleWork
     * reflectively with the work's intent, and only then reports success. The work therefore runs
     * synchronously on the thread that enqueued it, and any exception it throws reaches that
     * caller.
     */
    @Implementation
    override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
        val service = Robolectric.buildService(Class.forName(job.service.className) as Class<android.app.Service>).create().get()
        service.javaClass.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service, work.intent)
        return JobScheduler.RESULT_SUCCESS
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RunningJobScheduler::class])
class SubmissionTest : AppTestBase() {

    /**
     * A getter that casts the running application to the app's own class, so the test can reach
     * its cache folder.
     */
    private val app get() = RuntimeEnvironment.getApplication() as KhabberApplication
    private val user get() = server.state.user("user@mail.example")!!
    /**
     * Copies the stories to a list while holding the state's lock, so later filtering works on a
     * snapshot and not on the live map.
     */
    private fun stories() = synchronized(server.state) { server.state.stories.values.toList() }

    @Before
    fun signIn() {
        // Granted up front so the camera and gallery actions run without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        startCoil()
        // Sign-in must succeed, or every test in the class fails here.
        assertTrue(signInSeededUser())
    }

    /**
     * Built with no intent; the user was signed in before in signIn.
     */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * The child fragment manager of a tab's nav host, where the tab's screens live.
     */
    private fun HomeActivity.tab(id: Int) = supportFragmentManager.findFragmentById(id)!!.childFragmentManager

    /** The editor shown in [tab], once its story is on screen. */
    private fun HomeActivity.editor(tab: Int = R.id.createStoryTab): SubmissionFragment {
        var f: SubmissionFragment? = null
        // Waits until the tab's last fragment is an editor that has a view and is resumed, then
        // gives three more seconds of looper time for its loading.
        waitUntil { f = tab(tab).fragments.lastOrNull() as? SubmissionFragment; f?.view != null && f!!.isResumed }
        idle(3)
        waitUntil { true }
        return f!!
    }

    /** A new tip-off from the centre tab. */
    private fun newTipOff(): Pair<HomeActivity, SubmissionFragment> {
        val home = home()
        // Choosing the centre bar item opens a fresh editor in the create-story tab.
        home.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.submission_fragment
        return home to home.editor()
    }

    /** Opens a story by id in the home tab, as the app's lists do. */
    private fun open(id: Int): Pair<HomeActivity, SubmissionFragment> {
        val home = home()
        // The storyid argument is what the editor reads to load the story.
        home.findNavController(R.id.homeTab).navigate(R.id.submission_fragment, bundleOf("storyid" to id))
        val f = home.editor(R.id.homeTab)
        val title = stories().single { it.id == id }.title
        // The editor counts as loaded once the story's title shows on screen.
        waitUntil { texts(f.requireView()).contains(title) }
        idle(3)
        return home to f
    }

    /** A finger's tap lands on the field's inner text box. */
    private fun tap(field: CustomTextInput) = field.findViewById<EditText>(R.id.edit_text).let { e ->
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { e.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
    }

    private fun alert() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun SubmissionFragment.fill(title: String = "Road closed", script: String = "The bridge road is closed") {
        // The tags are cleared, then typed key by key: "traffic bridge" becomes the two tags
        // "traffic" and "bridge".
        et_story_title.text = title
        et_script.text = script
        et_hashtags.text = ""
        et_hashtags.type("traffic bridge")
    }

    /** Types [s] key by key, as the tag field's filter expects. */
    private fun CustomTextInput.type(s: String) = findViewById<EditText>(R.id.edit_text).let { e ->
        s.forEach { e.text.insert(e.selectionStart.coerceAtLeast(0), it.toString()) }
    }

    /**
     * With the default 0 only tasks already due are run; a positive value also moves the clock.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun focus(field: CustomTextInput) = field.findViewById<EditText>(R.id.edit_text).requestFocus()

    /** Picks a place on the location screen's behalf: its result carries the address and country. */
    private fun SubmissionFragment.pickLocation(home: HomeActivity, address: String = "Dubai Marina, Dubai", iso: String = "AE") {
        tap(et_location)
        val started = shadowOf(home).nextStartedActivityForResult
        // The location field must open MapsActivity for a result.
        assertEquals(MapsActivity::class.java.name, started.intent.component!!.className)
        // The result has the same extras as MapsActivity's own result, "data" and "countryCode",
        // checked in the maps test below.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("data", address).putExtra("countryCode", iso))
        waitUntil { et_country.text.isNotEmpty() }
    }

    /** A small PNG picture in the app's cache folder. */
    private fun file(name: String) = File(app.cacheDir, name).also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }

    @Test
    fun newTipOffIsSubmitted() {
        val (home, f) = newTipOff()
        f.fill()
        f.pickLocation(home)
        // The country code "AE" from the picked place must fill the country field with its name.
        assertEquals("United Arab Emirates", f.et_country.text)
        f.et_add_links.text = "https://www.dropbox.com/s/abc/clip.mp4"
        waitUntil { f.btn_submit.isEnabled }
        f.btn_submit.performClick()
        // Submit first asks for confirmation; the positive button sends the story.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { home.tab(R.id.createStoryTab).fragments.any { it.javaClass.simpleName == "SubmitReportSuccessDialog" } }
        val story = stories().single { it.userId == user.id }
        // The new tip-off must be saved with its location, country id 1 and both typed tags.
        assertEquals(listOf("Road closed", "SUBMITTED", "TIP_OFF", "Dubai Marina, Dubai", 1, listOf("traffic", "bridge")),
            listOf(story.title, story.status, story.type, story.locationLink, story.countryId, story.tags))
        assertEquals(listOf("https://www.dropbox.com/s/abc/clip.mp4"), story.links.map { it.second })
    }

    @Test
    fun submitNeedsEveryFieldAndAnAcceptedLink() {
        val (home, f) = newTipOff()
        // A script of spaces counts as empty, so submit stays off even with everything else
        // filled.
        f.fill(script = "   ")
        f.pickLocation(home)
        f.et_add_links.text = "https://example.com/s/clip.mp4"
        f.et_add_links.text = "https://drive.google.com/file/d/1"
        // Only the second link is accepted; the list must hold exactly one entry.
        waitUntil { (f.attachment_links_list.adapter?.itemCount ?: 0) == 1 }
        assertFalse("a blank script", f.btn_submit.isEnabled)
        f.et_script.text = "Now with words"
        assertTrue(f.btn_submit.isEnabled)
        f.et_hashtags.text = ""
        assertFalse("no tags", f.btn_submit.isEnabled)
        f.et_hashtags.type("tag")
        f.attachment_links_list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.deleteFileAttachmentImageView).performClick()
        waitUntil { f.attachment_links_list.adapter!!.itemCount == 0 }
        // Once the only link is deleted there is neither a link nor an attachment, and submit
        // turns off.
        assertFalse("no attachment or link", f.btn_submit.isEnabled)
    }

    @Test
    fun answerToARequestIsSubmittedThenEdited() {
        // A seeded request story; answering it creates a REPORT whose parentId is the request's
        // id.
        val request = stories().first { it.type == "STORY" }
        val (_, f) = open(request.id)
        assertEquals(View.VISIBLE, f.request_view.visibility)
        assertEquals(request.title, f.request_tv_title.text.toString())
        f.fill(title = "Flood photos")
        f.et_add_links.text = "https://we.tl/t-abc"
        waitUntil { f.btn_submit.isEnabled }
        f.btn_submit.performClick()
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { stories().any { it.parentId == request.id && it.status == "SUBMITTED" } }
        val report = stories().single { it.parentId == request.id }
        // Sending the report also moves the request itself to SUBMITTED.
        assertEquals(listOf("REPORT", "Flood photos", "SUBMITTED"), listOf(report.type, report.title, request.status))

        val (_, e) = open(report.id)
        // A submitted report opens read-only and becomes editable only after action_edit.
        assertEquals(View.VISIBLE, e.view_layout.visibility)
        e.action_edit.performClick()
        e.et_story_title.text = "Flood photos, updated"
        // A letter typed at the end of a loaded tag lengthens that tag.
        e.et_hashtags.findViewById<EditText>(R.id.edit_text).setSelection("#traffic".length)
        // The cursor sits after "#traffic", 8 characters in, so the typed "s" makes the tag
        // "traffics".
        e.et_hashtags.type("s")
        waitUntil { e.btn_submit.isEnabled }
        e.btn_submit.performClick()
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Polls the same Story object the server holds, which changes in place when the edit
        // reaches the server.
        waitUntil { report.title == "Flood photos, updated" }
        assertEquals("SUBMITTED", report.status)
        assertEquals(listOf("traffics", "bridge"), report.tags)
    }

    @Test
    fun closingANewTipOffSavesItAsADraft() {
        val (home, f) = newTipOff()
        f.fill(title = "")
        idle(1)
        // The centre bar item on an open tip-off asks what to do with it; the neutral answer leads
        // to a second dialog that names the draft.
        home.findViewById<View>(R.id.center_navig).performClick()
        alert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        idle()
        alert().findViewById<CustomTextInput>(R.id.et_story_title_new)!!.text = "Night shift"
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { stories().any { it.userId == user.id } }
        val draft = stories().single { it.userId == user.id }
        // The empty title is replaced by the name from the dialog, and the script typed earlier is
        // kept as details.
        assertEquals(listOf("Night shift", "DRAFT", "The bridge road is closed"), listOf(draft.title, draft.status, draft.details))
        // After saving, the app switches to the drafts tab.
        waitUntil { home.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId == R.id.draft_fragment }
    }

    @Test
    fun draftAutoSavesOnFocusLossAndKeepsUnsavedEditsLocally() {
        val (_, f) = newTipOff()
        f.et_story_title.text = "Market fire"
        focus(f.et_story_title)
        // Moving focus from the title to the script makes the editor save the new tip-off as a
        // draft on the server.
        focus(f.et_script)
        waitUntil { stories().any { it.userId == user.id } }
        val draft = stories().single { it.userId == user.id }
        assertEquals(listOf("Market fire", "DRAFT", "TIP_OFF"), listOf(draft.title, draft.status, draft.type))
        val (_, d) = open(draft.id)
        d.et_script.text = "Unsaved words"
        val (_, again) = open(draft.id)
        assertEquals("Unsaved words", again.et_script.text)
        // The unsaved script comes back when the draft is opened again, yet the server's details
        // stay null, so it was kept only on the device.
        assertEquals(null, draft.details)
    }

    @Test
    fun draftWhoseCountriesFailToLoadShowsTheError() {
        val draft = server.state.addStory(user, "Road closed")
        // Server requests whose path matches "countries" fail, so the editor cannot load its
        // country list.
        server.gatewayDown = Regex("countries")
        val home = home()
        home.findNavController(R.id.homeTab).navigate(R.id.submission_fragment, bundleOf("storyid" to draft.id))
        home.editor(R.id.homeTab)
        waitUntil { texts(home.window.decorView).contains(home.getString(R.string.error_GENERAL)) }
    }

    @Test
    fun archivedReportDraftIsDeleted() {
        val request = stories().first { it.type == "STORY" }
        val report = server.state.addStory(user, "Late report", type = "REPORT", parentId = request.id)
        // The parent request is archived after the report draft exists.
        server.state.changeStatus(request.id, "ARCHIVED")
        val (_, f) = open(report.id)
        // For a report draft whose request is archived, the save-to-draft button reads as delete,
        // and clicking it removes the report from the server.
        assertEquals(f.getString(R.string.story_inner_btn_delete_draft), f.btn_save_to_draft.text.toString())
        f.btn_save_to_draft.performClick()
        waitUntil { stories().none { it.id == report.id } }
    }

    @Test
    fun failedUploadIsRetriedAndCameraPhotoIsCroppedAndUploaded() {
        val (home, f) = newTipOff()
        // The picked file does not exist yet, so the first upload fails and the tile shows a retry
        // button.
        val photo = File(app.cacheDir, "street.png")
        f.btn_attach_media.performClick()
        var started = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val tiles = f.upload_attachments_list
        waitUntil { tiles.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.retry_container) != null }
        // The file is written only now, so the retry finds it and uploads it.
        file("street.png")
        tiles.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.retry_container).performClick()
        // One attachment on the server and a delete icon on tile 0 mean the upload finished.
        waitUntil { synchronized(server.state) { server.state.attachments.size } == 1 && tiles.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.deleteAttachmentImageView) != null }

        f.action_camera.performClick()
        started = shadowOf(home).nextStartedActivityForResult
        // The camera result carries the photo's Uri in "data"; the editor then starts
        // CropImageActivity for a result.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("data", Uri.fromFile(file("shot.png"))))
        started = shadowOf(home).nextStartedActivityForResult
        assertEquals(CropImageActivity::class.java.name, started.intent.component!!.className)
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, started.intent).setup().get()
        // The crop activity is built from the started intent, and its own result code and intent
        // are handed back to the editor.
        shadowOf(home).receiveResult(started.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        waitUntil { synchronized(server.state) { server.state.attachments.size } == 2 }
        waitUntil { tiles.adapter!!.itemCount == 2 && tiles.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<View>(R.id.deleteAttachmentImageView) != null }
        // Deleting tile 0 must leave one tile.
        tiles.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.deleteAttachmentImageView).performClick()
        waitUntil { tiles.adapter!!.itemCount == 1 }
    }

    @Test
    fun mapsScreenReturnsThePickedPlaceAndItsCountry() {
        val maps = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        // The private mapHelper and its geocoder are reached by reflection so the geocoder's
        // shadow can return one fixed address.
        val helper = MapsActivity::class.java.getDeclaredField("mapHelper").apply { isAccessible = true }.get(maps)
        val geocoder = helper.javaClass.getDeclaredField("geocoder").apply { isAccessible = true }.get(helper) as Geocoder
        shadowOf(geocoder).setFromLocation(listOf(Address(java.util.Locale.US).apply { setAddressLine(0, "Dubai Marina, Dubai"); countryCode = "AE" }))
        maps.findViewById<EditText>(R.id.et_search_place).setText("marina")
        val results = maps.findViewById<RecyclerView>(R.id.search_results)
        waitUntil { results.adapter!!.itemCount == 1 && results.findViewHolderForAdapterPosition(0) != null }
        // One second of looper time passes before the click, as tap does in the story tests.
        idle(1)
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { maps.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(maps).resultCode)
        assertEquals("Dubai Marina, Dubai", shadowOf(maps).resultIntent.getStringExtra("data"))
        // The picked place's address line goes back in "data" and its country code in
        // "countryCode".
        assertEquals("AE", shadowOf(maps).resultIntent.getStringExtra("countryCode"))
    }

    /** The chat screen the editor started. */
    private fun chat(home: HomeActivity): Pair<ChatActivity, RecyclerView> {
        // The editor started the chat for a result, and the chat is built from that same intent.
        val intent = shadowOf(home).nextStartedActivityForResult.intent
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        return chat to chat.findViewById(R.id.chat_recycler_view)
    }

    @Test
    fun newsroomChatPagesPollsAndSends() {
        val story = server.state.addStory(user, "Market fire", status = "SUBMITTED")
        // repeat counts from 0, so the newest of the 25 messages is "Question 24".
        repeat(25) { server.state.newsroomMessage(story.id, "Question $it") }
        val (home, _) = open(story.id)
        var sheet: View? = null
        // Waits for a showing dialog that has a body view; that sheet shows the newest newsroom
        // message.
        waitUntil { sheet = ShadowDialog.getShownDialogs().firstNotNullOfOrNull { d -> d.findViewById<View>(R.id.tv_body_view)?.takeIf { d.isShowing } }; sheet != null }
        assertEquals("Question 24", (sheet as TextView).text.toString())
        (sheet!!.parent.parent as View).performClick()
        val (chat, list) = chat(home)
        // The chat's first page holds 10 messages.
        waitUntil { list.adapter!!.itemCount == 10 }
        // Eleven seconds of looper time let the chat's polls run before the scroll.
        idle(11)
        waitUntil { true }
        // The user scrolls up two screens, after two polls: the second nears the oldest loaded
        // messages and loads one page more, not one per poll.
        repeat(2) { list.scrollBy(0, -list.height) }
        waitUntil { list.adapter!!.itemCount == 20 }
        // Half a second of real time passes so a late extra page would show in the count; it must
        // stay at 20.
        Thread.sleep(500)
        waitUntil { true }
        assertEquals(20, list.adapter!!.itemCount)
        val message = chat.findViewById<EditText>(R.id.et_message)
        message.setText("  ")
        // A message of spaces is not sent; only the next one reaches the server, making 26
        // messages for the story.
        message.onEditorAction(EditorInfo.IME_ACTION_SEND)
        message.setText("Sending the photos now")
        message.onEditorAction(EditorInfo.IME_ACTION_SEND)
        waitUntil { synchronized(server.state) { server.state.messages.count { it.storyId == story.id } } == 26 }
        server.state.newsroomMessage(story.id, "Thanks")
        idle(5)
        // The next poll brings the newsroom's reply: 20 loaded, plus the sent message and the
        // reply, gives 22.
        waitUntil { list.adapter!!.itemCount == 22 }
        assertTrue(texts(list).containsAll(listOf("Sending the photos now", "Thanks")))
    }

    @Test
    fun galleryPictureIsUploadedAndPostedInTheChat() {
        val story = server.state.addStory(user, "Market fire", status = "SUBMITTED")
        val (home, f) = open(story.id)
        f.requireView().findViewById<View>(R.id.btn_chat).performClick()
        val (chat, list) = chat(home)
        waitUntil { true }
        chat.findViewById<View>(R.id.btn_attach_media).performClick()
        // The attach button opens a dialog with a gallery option; the last showing dialog that has
        // one is used.
        ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.gallery) != null }.findViewById<View>(R.id.gallery).performClick()
        val started = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file("scene.png"))))
        // The picture is sent as a chat message whose attachmentId is set on the server.
        waitUntil { synchronized(server.state) { server.state.messages.any { it.storyId == story.id && it.attachmentId != null } } }
        // Row 0's progress bar goes away once the upload is done.
        waitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.progress_bar_e)?.visibility == View.GONE }
        assertEquals(listOf(1, View.VISIBLE), listOf(list.adapter!!.itemCount,
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.attachment_container_end).visibility))
    }

    @Test
    fun publishedStoryIsShared() {
        val story = server.state.addStory(user, "Market fire", status = "SUBMITTED")
        server.state.changeStatus(story.id, "PUBLISHED")
        val (home, f) = open(story.id)
        f.view_btn_share.performClick()
        val shared = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the story's
        // storyUrl as its text.
        assertEquals(listOf(Intent.ACTION_SEND, story.storyUrl), listOf(shared.action, shared.getStringExtra(Intent.EXTRA_TEXT)))
    }
}
