/*
 * Holds helpers shared by the story tests, plus tests for the stories and drafts tabs of
 * HomeActivity. signedInHome signs in through a first LaunchActivity, catches the HomeActivity
 * intent that a second launch starts, and builds HomeActivity from it. tap, tabFragment and tabNav
 * are top-level, so InvitationTest uses signedInHome and tap as well. The tests seed stories in
 * the server state, open a tab with the bottom bar, and drive lists by scrolling, local broadcasts
 * and synthetic touch events, draining the main looper between steps. The paging counts asserted
 * here (10, 12, 13, 20, 30) follow pages of ten items.
 */
package com.quarivel.khabbir.story

import android.content.Intent
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.quarivel.khabbir.AppTestBase
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.custom.multistateview.MultiStateRecyclerView
import com.quarivel.khabbir.app.presentation.HomeActivity
import com.quarivel.khabbir.app.presentation.LaunchActivity
import com.quarivel.khabbir.feature.mydraft.presentation.mydrafts.MyDraftFragment
import com.quarivel.khabbir.feature.story.presentation.story.StoriesAdapter
import com.quarivel.khabbir.feature.story.presentation.story.StoryFragment
import com.quarivel.khabbir.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import com.quarivel.khabbir.feature.mydraft.R as DraftR
import com.quarivel.khabbir.feature_story.R as StoryR

/** Signs the seeded user in with the app's login and starts the app again: it opens HomeActivity. */
fun AppTestBase.signedInHome(): HomeActivity {
    // Sign-in runs only once the first launch has settled on the login screen.
    val first = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
    val host = first.supportFragmentManager.findFragmentById(R.id.launch_nav_host)!!
    waitUntil { NavHostFragment.findNavController(host).currentDestination?.id == R.id.login_fragment }
    signInSeededUser()
    // A second launch, now signed in, starts HomeActivity; the test takes that started intent so
    // HomeActivity is built with the same extras.
    val again = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
    var home: Intent? = null
    // nextStartedActivity takes the next started intent off the queue, and the wait repeats until
    // there is one.
    waitUntil { home = shadowOf(again).nextStartedActivity; home != null }
    return Robolectric.buildActivity(HomeActivity::class.java, home).setup().get()
}

/** Taps [view] once the app's click debounce window has passed. */
fun tap(view: View) {
    // One second of looper time passes first so the click is not swallowed. performClick returns
    // true only if a listener handled it, so the assert fails on a view without a click listener;
    // the idle afterwards runs the work the click posted.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    assertTrue(view.performClick())
    shadowOf(Looper.getMainLooper()).idle()
}

/** The screen on top of a bottom-bar tab. */
fun HomeActivity.tabFragment(tab: Int): Fragment = supportFragmentManager.findFragmentById(tab)!!.childFragmentManager.fragments.first()

/**
 * The nav controller of a bottom-bar tab's host, used to check the destination and its arguments
 * after a tap.
 */
fun HomeActivity.tabNav(tab: Int): NavController = NavHostFragment.findNavController(supportFragmentManager.findFragmentById(tab)!!)

@RunWith(RobolectricTestRunner::class)
class StoriesTest : AppTestBase() {

    // A getter, so the user is read from the server state again on each use.
    private val user get() = server.state.user("user@mail.example")!!

    private fun HomeActivity.open(tab: Int) {
        // Setting selectedItemId switches tabs through the bar's own listener; the idle lets the
        // fragment transaction finish.
        findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = tab
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun StoryFragment.list(): MultiStateRecyclerView {
        val pager = requireView().findViewById<ViewPager>(StoryR.id.view_pager)
        // instantiateItem returns the page fragment at the current index, and that fragment's view
        // holds the multi-state list.
        return (pager.adapter!!.instantiateItem(pager, pager.currentItem) as Fragment).requireView().findViewById(StoryR.id.multi_state_view)
    }

    // Zero while the list has no adapter yet.
    private fun RecyclerView.count() = adapter?.itemCount ?: 0

    /** Any scroll of the list asks for the next page once the end is on screen. */
    private fun RecyclerView.scrollDown() {
        // Jumps to the last row, waits briefly for layout, then a 100 px smooth scroll fires a
        // scroll callback with the end on screen; a second of looper time lets the page request
        // and its answer arrive.
        scrollToPosition(count() - 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        smoothScrollBy(0, 100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The drafts tab's list once its first [paged] drafts are in: 10, then page 1 at the end of the list. */
    private fun HomeActivity.draftsPaged(paged: Int = 13): RecyclerView {
        // Example with 13 drafts on the server: the first page brings 10 rows, and one scroll to
        // the end loads page 1 with the other 3, so the wait ends at 13.
        open(R.id.draft_fragment)
        val rv = tabFragment(R.id.draftsTab).requireView().findViewById<MultiStateRecyclerView>(DraftR.id.multi_state_view_drafts).contentView
        waitUntil { rv.count() == 10 }
        rv.scrollDown()
        waitUntil { rv.count() == paged }
        return rv
    }

    // Sends on the app's LocalBroadcastManager, where the list screens listen for reload actions.
    private fun broadcast(action: String) =
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(Intent(action))

    @Test
    fun storiesTabListsEachStatusPageByPage() {
        // Twelve in-progress stories; only the last, "Story 12", has a newsroom message, and it is
        // listed first.
        val stories = (1..12).map { server.state.addStory(user, "Story $it", "IN_PROGRESS") }
        server.state.newsroomMessage(stories[11].id, "Please add a source")
        val home = signedInHome()
        home.open(R.id.story_fragment)
        val story = home.tabFragment(R.id.storiesTab) as StoryFragment
        val tabs = story.requireView().findViewById<TabLayout>(StoryR.id.tabs)
        // The tab order follows the statuses, so page 2 is Published and page 3 Archived in the
        // tests below.
        assertEquals(listOf("In progress", "Approved", "Published", "Archived"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val rv = story.list().contentView
        waitUntil { rv.count() == 10 }
        // Lets the list lay out its rows so getChildAt and the row views can be read.
        shadowOf(Looper.getMainLooper()).idle()
        val first = rv.getChildAt(0)
        assertTrue(texts(first).containsAll(listOf("Story 12", "Editor: Newsroom Desk", "in progress")))
        assertEquals(View.VISIBLE, first.findViewById<View>(StoryR.id.btn_chat).visibility)
        // Row 0 has a newsroom message and shows its chat button; row 1 has none, so its button is
        // gone.
        assertEquals(View.GONE, rv.getChildAt(1).findViewById<View>(StoryR.id.btn_chat).visibility)

        // A reload before any scroll, then the end of the list: page 1 is asked for once.
        val loaded = rv.adapter
        broadcast("action_refresh_stories")
        // A reload replaces the adapter, so the wait checks for a new adapter before counting its
        // rows.
        waitUntil { rv.adapter !== loaded && rv.count() == 10 }
        rv.scrollDown()
        waitUntil { rv.count() == 12 }
        // With only 12 stories, a second scroll to the end must load nothing more.
        rv.scrollDown()
        assertEquals(12, rv.count())

        rv.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        tap(rv.findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals(R.id.submission_fragment, home.tabNav(R.id.storiesTab).currentDestination?.id)
        // The tap on row 0 opens the editor with "Story 12"'s id in the storyid argument.
        assertEquals(stories[11].id, home.tabNav(R.id.storiesTab).currentBackStackEntry?.arguments?.getInt("storyid"))
    }

    @Test
    fun publishedStoryLinkIsShared() {
        val st = server.state.addStory(user, "Out now", "SUBMITTED")
        server.state.changeStatus(st.id, "PUBLISHED")
        val unpaid = server.state.addStory(user, "Unpaid", "SUBMITTED")
        server.state.changeStatus(unpaid.id, "PUBLISHED")
        // The fee is cleared on the server's own record after publishing, so the list loads this
        // story with no fee.
        unpaid.feesAmount = null
        val home = signedInHome()
        home.open(R.id.story_fragment)
        val story = home.tabFragment(R.id.storiesTab) as StoryFragment
        // Page 2 of the pager is the Published tab.
        story.requireView().findViewById<ViewPager>(StoryR.id.view_pager).currentItem = 2
        val rv = story.list().contentView
        waitUntil { rv.count() == 2 }
        shadowOf(Looper.getMainLooper()).idle()
        val url = server.baseUrl + "published/${st.id}"
        // Picks the row that shows the first story's published url; single fails if both rows or
        // neither show it.
        val row = (0..1).map { rv.findViewHolderForAdapterPosition(it)!! }.single { texts(it.itemView).contains(url) }
        tap(row.itemView.findViewById(StoryR.id.btn_share))
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(url, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // The paid row, bound again to the story without a fee, as the list does with a recycled row, shows none.
        assertTrue(texts(row.itemView).any { "USD" in it })
        (rv.adapter as StoriesAdapter).onBindViewHolder(row as StoriesAdapter.MyViewHolder, 1 - row.adapterPosition)
        assertFalse(texts(row.itemView).any { "USD" in it })
    }

    @Test
    fun searchOpensWithTheTabStatus() {
        val home = signedInHome()
        home.open(R.id.story_fragment)
        val story = home.tabFragment(R.id.storiesTab) as StoryFragment
        // No stories are seeded, so the test waits for the in-progress empty label before it
        // switches pages.
        waitUntil { texts(story.list()).contains(home.getString(R.string.submitted_stories_lbl_empty_in_progress)) }
        story.requireView().findViewById<ViewPager>(StoryR.id.view_pager).currentItem = 3
        tap(story.requireView().findViewById(StoryR.id.action0))
        val nav = home.tabNav(R.id.storiesTab)
        assertEquals(R.id.search_dialog, nav.currentDestination?.id)
        // Search opened from page 3 carries the Archived status as the nav argument "status".
        assertEquals("ARCHIVED", nav.currentBackStackEntry?.arguments?.getString("status"))

        home.open(R.id.draft_fragment)
        tap(home.tabFragment(R.id.draftsTab).requireView().findViewById(DraftR.id.action0))
        assertEquals(R.id.search_dialog, home.tabNav(R.id.draftsTab).currentDestination?.id)
        // The drafts tab's search carries "DRAFT" as its status.
        assertEquals("DRAFT", home.tabNav(R.id.draftsTab).currentBackStackEntry?.arguments?.getString("status"))
    }

    @Test
    fun draftsTabPagesReloadsAndOpensTheEditor() {
        val drafts = (1..13).map { server.state.addStory(user, "Draft $it") }
        // A submitted story must not show among drafts: draftsPaged waits for exactly 13 rows.
        server.state.addStory(user, "Sent", "SUBMITTED")
        val home = signedInHome()
        val rv = home.draftsPaged()

        server.state.addStory(user, "Draft 14")
        broadcast(MyDraftFragment.ACTION_REFRESH_DRAFTS)
        // After a reload the list starts again from the first page of 10, and the newest draft
        // leads it.
        waitUntil { rv.count() == 10 && texts(rv.getChildAt(0)).first() == "Draft 14" }

        tap(rv.getChildAt(1))
        assertEquals(R.id.submission_fragment, home.tabNav(R.id.draftsTab).currentDestination?.id)
        // Row 1 follows "Draft 14" and is "Draft 13", which is drafts[12], so that is the id the
        // editor gets.
        assertEquals(drafts[12].id, home.tabNav(R.id.draftsTab).currentBackStackEntry?.arguments?.getInt("storyid"))
    }

    @Test
    fun oneDragAtTheEndOfTheDraftsAsksForOnePage() {
        (1..35).forEach { server.state.addStory(user, "Draft $it") }
        // 35 drafts: 10, then 20 after one scroll; one more page would make 30.
        val rv = signedInHome().draftsPaged(20)
        rv.scrollToPosition(19)
        // Waits until the list can scroll no further down, so the drag below starts at the very
        // end.
        waitUntil { !rv.canScrollVertically(1) }
        // A slow drag up at the end and the finger lifted, before the next page comes in.
        val t = SystemClock.uptimeMillis()
        // Three events share one down time and are one second apart; the finger moves 60 px up
        // from the middle of the list.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f).forEachIndexed { i, (action, dy) ->
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000L, action, rv.width / 2f, rv.height / 2f - dy, 0))
        }
        waitUntil { rv.count() >= 30 }
        val answered = System.currentTimeMillis() + 1000
        waitUntil { System.currentTimeMillis() > answered }
        // One more real second has passed after the page came in, and the count is still 30, so
        // the single drag asked for only one page.
        assertEquals(30, rv.count())
    }

    @Test
    fun swipedDraftIsDeletedAndTheListStaysWhole() {
        val drafts = (1..13).map { server.state.addStory(user, "Draft $it") }
        val home = signedInHome()
        val rv = home.draftsPaged()
        rv.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // Row 0 is the newest draft, "Draft 13", and y is the middle of that row.
        val row = rv.getChildAt(0)
        val y = (row.top + row.bottom) / 2f
        swipeLeft(rv, y)
        // After the swipe, a down and up 5 px from the right edge land on the button shown under
        // the row, which opens the confirmation dialog.
        touch(rv, MotionEvent.ACTION_DOWN, rv.width - 5f, y)
        touch(rv, MotionEvent.ACTION_UP, rv.width - 5f, y)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // drafts[12] is "Draft 13", the swiped row.
        waitUntil { server.state.stories[drafts[12].id] == null }
        // Lets the answer reach the screen.
        val answered = System.currentTimeMillis() + 1000
        waitUntil { System.currentTimeMillis() > answered }
        assertEquals(12, rv.count())
        // After the delete the list holds 12 rows with "Draft 12" first, so no rows are lost or
        // repeated.
        assertEquals("Draft 12", texts(rv.findViewHolderForAdapterPosition(0)!!.itemView).first())
    }

    private fun touch(rv: RecyclerView, action: Int, x: Float, y: Float) {
        // Down time and event time are the same instant, as for a tap.
        val now = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    // Worked example for a 1000 px wide list: down at 990, then ten moves of a tenth of the width
    // each, to 890, 790, down to -10, and up at 0. A frame is drawn after each move so the swipe
    // decoration follows the finger, and the one-second idle lets the row settle.
    private fun swipeLeft(rv: RecyclerView, y: Float) {
        val start = SystemClock.uptimeMillis()
        val w = rv.width.toFloat()
        rv.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, w - 10, y, 0))
        for (i in 1..10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            rv.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, w - 10 - i * w / 10, y, 0))
            frame(rv)
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        frame(rv)
    }

    /** What the list draws on a frame: its swipe decoration moves the row and draws the underlay button. */
    private fun frame(rv: RecyclerView) =
        (0 until rv.itemDecorationCount).forEach { rv.getItemDecorationAt(it).onDraw(Canvas(), rv, RecyclerView.State()) }
}
