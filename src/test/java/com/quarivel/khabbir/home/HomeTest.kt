/*
 * Exercises the signed-in app against the test server: HomeActivity's bottom tabs, the request
 * list and its paging, the notification lists, search, logout on failed refresh and push messages.
 * Before each test the seeded user is signed in through the login use case, so HomeActivity starts
 * with working tokens. Tests then change server.state directly, holding its lock where they add or
 * clear stories, and build the activity. All waiting goes through await, which moves the main
 * looper's clock 50 ms per round so debounced work fires, and settle, which also waits until the
 * shared OkHttp dispatcher has no call left.
 */
package com.quarivel.khabbir.home

import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.messaging.RemoteMessage
import com.quarivel.khabbir.AppTestBase
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.KhabberApplication
import com.quarivel.khabbir.app.custom.multistateview.MultiStateRecyclerView
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.data.sharedpref.isLoggedIn
import com.quarivel.khabbir.app.presentation.HomeActivity
import com.quarivel.khabbir.app.presentation.LaunchActivity
import com.quarivel.khabbir.app.services.MyFirebaseMessagingService
import com.quarivel.khabbir.feature.home.presentation.home.notification.NotificationAdapter
import com.quarivel.khabbir.stubserver.Attachment
import com.quarivel.khabbir.stubserver.Story
import com.quarivel.khabbir.texts
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTestBase() {

    /**
     * Read on each access, so every use sees the application Robolectric created for the current
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as KhabberApplication
    private val storage get() = SecuredStorage(app)
    /**
     * Throws if the server holds no user with the seeded address.
     */
    private val user get() = server.state.user("user@mail.example")!!

    /** Signs the seeded user in through the app's login use case, as the login screen does. */
    @Before
    fun signIn() {
        // Moves the main looper's clock one second on, running whatever was posted for that span,
        // before anything else in the setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        startCoil()
        // Set before signing in, so a fingerprint is already in storage when the login use case
        // runs.
        storage.appSecuredStorage.setFingerprint("home-test-device")
        // A failed sign-in fails the setup and therefore every test in the class.
        assertTrue(signInSeededUser())
    }

    /**
     * Builds the activity from its own intent and takes it to the resumed state; a non-null type
     * is added as the "type" extra, the value the notification tests rely on.
     */
    private fun home(type: String? = null) = Robolectric.buildActivity(HomeActivity::class.java,
        HomeActivity.getIntent(app).apply { type?.let { putExtra("type", it) } }).setup().get()

    /** Waits while the app's clock runs on, so debounced taps and searches go through as on a device. */
    private fun await(done: () -> Boolean) = waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

    /** Waits until no call to the server is open and the app has taken in the last answers. */
    private fun settle() {
        // Sums running and queued calls on the OkHttpClient taken from the Kodein container; zero
        // means no request is still open.
        await { app.kodein.direct.instance<OkHttpClient>().dispatcher.run { runningCallsCount() + queuedCallsCount() == 0 } }
        // One more round lets the main looper deliver the answers that those finished calls
        // posted.
        await { true }
    }

    /**
     * Throws at once if the id is not in the activity's view tree, instead of returning null.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!
    /**
     * Each bottom tab has its own nav host, so the host id chooses which tab's current destination
     * is read.
     */
    private fun HomeActivity.at(host: Int) = findNavController(host).currentDestination?.id
    private fun HomeActivity.fragment(host: Int): Fragment =
        (supportFragmentManager.findFragmentById(host) as NavHostFragment).childFragmentManager.fragments.last()
    /**
     * Gives -1 while the list has no adapter, so a wait for a row count keeps waiting rather than
     * matching an unloaded list.
     */
    private fun HomeActivity.rows(id: Int = R.id.multi_state_view_home) = v<MultiStateRecyclerView>(id).contentView.adapter?.itemCount ?: -1
    private fun HomeActivity.shows(text: String) = texts(window.decorView).contains(text)
    /**
     * Idles 700 ms first so a debounced row click is let through; throws if the row at that
     * position is not laid out.
     */
    private fun RecyclerView.clickRow(position: Int) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); findViewHolderForAdapterPosition(position)!!.itemView.performClick() }

    /** Binds the row showing [other] to the list's other item, as the list does with a recycled row, and checks it is gone. */
    private fun RecyclerView.rebindTo(other: String): Int {
        // Only positions 0 and 1 are searched and 1 - row is the other one, so this works on
        // two-row lists only.
        val row = (0..1).first { texts(findViewHolderForAdapterPosition(it)!!.itemView).any { t -> other in t } }
        val holder = findViewHolderForAdapterPosition(row) as NotificationAdapter.MyViewHolder
        (adapter as NotificationAdapter).onBindViewHolder(holder, 1 - row)
        // Passes only if binding the other item replaced or hid every text that matched [other].
        assertFalse(texts(holder.itemView).any { other in it })
        // Gives the position that now shows the other item, so the caller can tap it.
        return row
    }

    /**
     * Takes an id and stores the story under the state's lock, as the other writes to server.state
     * in this class do.
     */
    private fun addRequest(title: String, details: String? = null): Story = synchronized(server.state) {
        val s = server.state
        // The request is owned by the state's editor, starts as SUBMITTED and takes its time from
        // the state's clock.
        Story(s.nextId(), s.editorId, "STORY", title, "SUBMITTED", s.now()).also { it.details = details; s.stories[it.id] = it }
    }

    @Test
    fun signedInUserStartsOnTheHomeTabAndSwitchesTabs() {
        // With a signed-in user the launch is expected to start HomeActivity rather than enter the
        // login graph.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        await { shadowOf(launch).peekNextStartedActivity() != null }
        // Takes the started intent off the shadow's queue and uses it to build HomeActivity, as
        // Android would.
        val started = shadowOf(launch).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, started.component?.className)
        val home = Robolectric.buildActivity(HomeActivity::class.java, started).setup().get()
        val nav = home.v<BottomNavigationView>(R.id.bottomNav)
        // Pairs each bottom menu item with the nav host of its tab.
        val tabs = listOf(R.id.home_fragment to R.id.homeTab, R.id.story_fragment to R.id.storiesTab,
            R.id.submission_fragment to R.id.createStoryTab, R.id.draft_fragment to R.id.draftsTab, R.id.profile_fragment to R.id.profileTab)
        // The menu must hold exactly these five items, in this order.
        assertEquals(tabs.map { it.first }, (0 until nav.menu.size()).map { nav.menu.getItem(it).itemId })
        for ((item, host) in tabs) {
            nav.selectedItemId = item
            await { home.at(host) == item }
            // The parent of each host is the container that is shown for the selected tab.
            assertEquals(View.VISIBLE, (home.v<View>(host).parent as View).visibility)
            // The centre button is clickable only while the create-story tab is selected.
            assertEquals(item == R.id.submission_fragment, home.v<View>(R.id.center_navig).isClickable)
        }
        nav.selectedItemId = R.id.home_fragment
        // Back from the home tab's start screen starts the launcher home instead of finishing the
        // activity.
        home.onBackPressed()
        assertEquals(Intent.CATEGORY_HOME, shadowOf(home).nextStartedActivity.categories.single())
        assertFalse(home.isFinishing)
    }

    @Test
    fun requestsPageOnceAfterTheListIsRebuiltAndShowTheirDates() {
        (1..12).forEach { addRequest("Request $it") }
        val home = home()
        await { home.rows() == 10 }
        val list = home.v<MultiStateRecyclerView>(R.id.multi_state_view_home).contentView
        // The newest request was just created, so its row is expected to show today's date as day,
        // full month name and year.
        val created = SimpleDateFormat("dd MMMM, yyyy", Locale.getDefault()).format(Date())
        assertEquals(created, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_timestamp).text.toString())
        // Opening a request and coming back rebuilds the list; its end still asks for page 1 once.
        list.clickRow(0)
        await { home.at(R.id.homeTab) == R.id.submit_report_fragment }
        home.onBackPressed()
        settle()
        await { home.at(R.id.homeTab) == R.id.home_fragment && home.rows() == 10 }
        // Scrolling far past the end reaches the last row, which is what asks for the next page.
        list.smoothScrollBy(0, 100_000)
        await { home.rows() >= 15 }
        // Extra sleeps and looper rounds give a second request for page 1 time to arrive and be
        // shown, so the count of exactly 15 proves the page was added once.
        Thread.sleep(500); await { true }; Thread.sleep(300); await { true }
        assertEquals(15, home.rows())
        list.scrollToPosition(14)
        await { list.findViewHolderForAdapterPosition(14) != null }
        // The last row's timestamp is expected in a form that contains " - ", unlike the plain
        // date shown for the newest row.
        assertTrue(list.findViewHolderForAdapterPosition(14)!!.itemView.findViewById<TextView>(R.id.tv_timestamp).text.contains(" - "))
    }

    @Test
    fun noRequestsAndNoNotificationsShowTheEmptyState() {
        // Clearing all stories under the lock leaves no requests, and the seeded data is expected
        // to give no notifications either.
        synchronized(server.state) { server.state.stories.clear() }
        val home = home()
        await { home.shows(home.getString(R.string.home_story_requests_lbl_empty)) }
        assertEquals(View.GONE, home.v<View>(R.id.notification_layout).visibility)
    }

    @Test
    fun pushTypePicksTheNotificationListOnceAndAnAssignmentOpensTheRequest() {
        // A newsroom message on the user's own story is the single entry of the messages list.
        val story = server.state.addStory(user, "My tip", status = "SUBMITTED")
        server.state.newsroomMessage(story.id, "Can you send more photos?")
        // Two assignments to the user, one with a fee of 75.0 and one without, give the
        // assignments list two rows.
        server.state.assign(server.state.stories.keys.first(), user, 75.0)
        server.state.assign(server.state.stories.keys.elementAt(1), user)
        // The "assigment" type extra is expected to open the notification block on its assignments
        // list.
        val home = home(type = "assigment")
        await { home.v<TextView>(R.id.notification_selected).text == home.getString(R.string.home_notifications_lbl_title_assignments) && home.rows(R.id.notification_multi_state_view) == 2 }
        assertTrue(home.shows("75.0"))
        // The row with the fee, bound again to the assignment without one, no longer shows it.
        home.v<MultiStateRecyclerView>(R.id.notification_multi_state_view).contentView.rebindTo(other = "75.0")
        // Tapping an assignment opens the request screen in the home tab.
        home.v<MultiStateRecyclerView>(R.id.notification_multi_state_view).contentView.clickRow(0)
        await { home.at(R.id.homeTab) == R.id.submit_report_fragment }
        home.onBackPressed()
        // The reload on coming back has answered before the next message arrives.
        settle()
        // Back on the home screen the list is expected to be on messages, so the type extra chose
        // the list only once.
        await { home.v<TextView>(R.id.notification_selected).text == home.getString(R.string.home_notifications_lbl_title_messages) }
        val other = server.state.addStory(user, "Second tip", status = "SUBMITTED")
        server.state.newsroomMessage(other.id, "Thanks")
        // A push with the same type while home is showing is expected to reload the list and keep
        // messages selected, now with two message rows.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(mapOf("body" to "New message", "type" to "assigment")))
        await { home.v<TextView>(R.id.notification_selected).text == home.getString(R.string.home_notifications_lbl_title_messages) && home.rows(R.id.notification_multi_state_view) == 2 }
    }

    @Test
    fun anUpdateOpensTheEditorAndIsMarkedRead() {
        val story = server.state.addStory(user, "My tip", status = "SUBMITTED")
        // Approving the story records one update; single() fails if the state holds any other.
        server.state.changeStatus(story.id, "APPROVED")
        val update = server.state.updates.single()
        // A second update, IN_PROGRESS on another story, gives the list its second row.
        server.state.changeStatus(server.state.addStory(user, "Other tip", status = "SUBMITTED").id, "IN_PROGRESS")
        val home = home(type = "statusChanged")
        await { home.rows(R.id.notification_multi_state_view) == 2 }
        assertTrue(home.shows(home.getString(R.string.home_notifications_lbl_status_approved)))
        // The approved row, bound again to the other update, no longer says approved.
        val list = home.v<MultiStateRecyclerView>(R.id.notification_multi_state_view).contentView
        // The tap goes to the row that shows the approved update after the rebind.
        list.clickRow(list.rebindTo(other = home.getString(R.string.home_notifications_lbl_status_approved)))
        // Opening the update is expected to mark it read on the server.
        await { update.read }
        val args = home.fragment(R.id.homeTab).requireArguments()
        // The editor is expected to receive both the story id and the update id as arguments.
        assertEquals(story.id to update.id, args.getInt("storyid") to args.getInt("update_story_id"))
    }

    @Test
    fun requestDetailShowsTheRequestOpensItsFilesAndSubmitOpensTheEditor() {
        val request = addRequest("Harbour fire", "Pictures of the harbour")
        // Stores one image and one PDF, each with 8 bytes of content, and links both to the
        // request.
        val files = synchronized(server.state) {
            listOf("fire.png" to "image/png", "report.pdf" to "application/pdf").map { (name, mime) ->
                Attachment(server.state.nextId(), server.state.editorId, name, mime, ByteArray(8)).also { server.state.attachments[it.id] = it }
            }.also { request.attachmentIds = it.map { f -> f.id } }
        }
        val home = home()
        await { home.rows() > 0 }
        home.v<MultiStateRecyclerView>(R.id.multi_state_view_home).contentView.clickRow(0)
        await { home.shows("Pictures of the harbour") }
        // The PDF is expected to open outside the app, at the server's file URL built from its id
        // and file name.
        val pdf = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("${server.baseUrl}files/${files[1].id}/report.pdf"), "application/pdf")
        // Registers a viewer activity for exactly that intent, so it resolves in the test's
        // package manager.
        shadowOf(app.packageManager).addResolveInfoForIntent(pdf, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "viewer"; name = "viewer.Pdf" } })
        home.v<RecyclerView>(R.id.upload_attachments_list).clickRow(1)
        // The started intent's URI must match the file URL exactly.
        assertEquals(pdf.data, shadowOf(home).nextStartedActivity.data)
        // The image opens inside the app instead, in the home tab's attachment viewer.
        home.v<RecyclerView>(R.id.upload_attachments_list).clickRow(0)
        await { home.at(R.id.homeTab) == R.id.attachment_viewer_fragment }
        home.onBackPressed()
        await { home.at(R.id.homeTab) == R.id.submit_report_fragment }
        home.v<View>(R.id.btn_submit).performClick()
        await { home.at(R.id.homeTab) == R.id.submission_fragment }
        val args = home.fragment(R.id.homeTab).requireArguments()
        // Coming from a request, the editor gets the request id and -1 as its update id.
        assertEquals(request.id to -1, args.getInt("storyid") to args.getInt("update_story_id"))
    }

    @Test
    fun searchFindsRequestsByTermAndOpensTheEditor() {
        val home = home()
        // The three seeded requests load before the search is opened.
        await { home.rows() == 3 }
        // Clicking action0 is expected to open the search dialog in the home tab's nav host.
        home.v<View>(R.id.action0).performClick()
        await { home.at(R.id.homeTab) == R.id.search_dialog }
        val search = home.fragment(R.id.homeTab).requireView()
        val field = search.findViewById<TextInputEditText>(R.id.et_search)
        // A term with no matching request, so the no-results text is expected.
        field.setText("zzz")
        await { texts(search).contains(home.getString(R.string.card_search_lbl_no_results)) }
        // Cleared, the box shows its hint; the same term typed again searches again.
        field.setText("")
        await { texts(search).contains(home.getString(R.string.card_search_lbl_info)) }
        field.setText("zzz")
        await { texts(search).contains(home.getString(R.string.card_search_lbl_no_results)) }
        // A space typed after the term, before its search starts, leaves that search to run.
        field.setText("market")
        field.setText("market ")
        val results = search.findViewById<MultiStateRecyclerView>(R.id.multi_state_view_search).contentView
        // Exactly one seeded request matches the term, trailing space or not.
        await { results.adapter?.itemCount == 1 && texts(search).contains("Prices at the local market") }
        results.clickRow(0)
        await { home.at(R.id.homeTab) == R.id.submission_fragment }
    }

    @Test
    fun failedRefreshLogsOut() {
        // With both token kinds expired, the refresh cannot succeed, so the first call is expected
        // to end the session.
        server.state.expireAccessTokens()
        server.state.expireRefreshTokens()
        val home = home()
        // Ending the session starts LaunchActivity, finishes home and leaves storage reporting no
        // signed-in user.
        await { shadowOf(home).peekNextStartedActivity()?.component?.className == LaunchActivity::class.java.name }
        assertTrue(home.isFinishing)
        assertFalse(storage.userSecuredStorage.isLoggedIn())
    }

    @Test
    fun gatewayErrorPagesOnEveryTabShowTheErrorAndKeepTheUserSignedIn() {
        // Every path matches, so each call from every tab gets the gateway error answer.
        server.gatewayDown = Regex(".*")
        val home = home()
        // The create-story tab is left out; the four others are each opened in turn.
        for (item in listOf(R.id.home_fragment, R.id.story_fragment, R.id.draft_fragment, R.id.profile_fragment)) {
            home.v<BottomNavigationView>(R.id.bottomNav).selectedItemId = item
            // Waits for that tab's calls to finish before the next tab is selected.
            settle()
        }
        assertTrue(home.shows(home.getString(R.string.error_GENERAL)))
        assertFalse(home.isFinishing)
        // A gateway error is not taken as an auth failure, so the user stays signed in.
        assertTrue(storage.userSecuredStorage.isLoggedIn())
    }

    @Test
    fun curedTokenAndErrorAnswersKeepTheUserSignedIn() {
        // Only access tokens expire; the refresh token still works, so the first call recovers and
        // the list loads all three rows.
        server.state.expireAccessTokens()
        val home = home()
        await { home.rows() == 3 }
        // With the stories gone on the server, opening a row gets a not-found answer, which is
        // expected to show as an error without a logout.
        synchronized(server.state) { server.state.stories.clear() }
        home.v<MultiStateRecyclerView>(R.id.multi_state_view_home).contentView.clickRow(0)
        await { home.shows(home.getString(R.string.error_STORY_NOT_FOUND)) }
        assertFalse(home.isFinishing)
        assertTrue(storage.userSecuredStorage.isLoggedIn())
    }

    @Test
    fun pushTokenIsSentAndABackgroundMessageNotifiesWithTheType() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // The new token is expected to reach the server and be stored on one of the sessions.
        service.onNewToken("push-token-1")
        await { server.state.sessions.any { it.notificationToken == "push-token-1" } }
        val am = app.getSystemService(ActivityManager::class.java)
        // The app's only process is marked as cached, so the service is expected to post a system
        // notification for the message.
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo(app.packageName, 1, null)
            .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Newsroom", "body" to "Your story was approved", "type" to "statusChanged")))
        // single() fails unless exactly one notification was posted.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The notification's tap intent opens LaunchActivity and carries the push type in its
        // extras.
        val intent = shadowOf(posted.contentIntent).savedIntent
        assertEquals(LaunchActivity::class.java.name, intent.component?.className)
        assertTrue(intent.extras.toString().contains("statusChanged"))
    }
}
