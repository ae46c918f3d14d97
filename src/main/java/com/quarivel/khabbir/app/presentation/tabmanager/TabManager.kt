/*
 * Keeps one NavController per tab of HomeActivity. Each controller comes from that tab's nav host
 * and gets its feature graph on first use or when a reset is asked for. switchTab picks the
 * controller for a start-destination id, stores it as currentController and shows only that tab's
 * container. onBackPressed and supportNavUp then act on currentController, so switchTab must run
 * before either of them does anything.
 */
package com.quarivel.khabbir.app.presentation.tabmanager

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.presentation.HomeActivity
import com.quarivel.khabbir.library.base.presentation.fragment.BackPressedListener

class TabManager(private val mainActivity: HomeActivity) {

    private var homeController: NavController? = null
    private var storiesController: NavController? = null
    private var profileController: NavController? = null
    private var createStoryController: NavController? = null
    private var draftsController: NavController? = null
    /**
     * Null until the first switchTab call; while null, onBackPressed and supportNavUp both return
     * false.
     */
    private var currentController: NavController? = null

    /**
     * With reset true, or on first use, the graph is inflated and set again, which rebuilds this
     * tab at home_fragment; otherwise the cached controller and its back stack are returned
     * unchanged.
     */
    private fun homeController(reset: Boolean): NavController {
        if (homeController == null || reset) {
            val navHostController = mainActivity.findNavController(R.id.homeTab)
            val navGraph =
                navHostController.navInflater.inflate(R.navigation.feature_home_nav_graph)
            navGraph.setStartDestination(R.id.home_fragment)

            // The push "type" the activity was started with reaches HomeFragment as its argument.
            navHostController.setGraph(navGraph, mainActivity.intent.extras)
            this.homeController = navHostController
        }
        return homeController!!
    }

    private fun storiesController(reset : Boolean): NavController {
        if (storiesController == null || reset) {
            val navHostController = mainActivity.findNavController(R.id.storiesTab)
            val navGraph = navHostController.navInflater.inflate(R.navigation.feature_story_nav_graph)
            navGraph.setStartDestination(R.id.story_fragment)
            navHostController.setGraph(navGraph)
            this.storiesController = navHostController
        }
        return storiesController!!
    }

    /**
     * Takes no reset flag and rebuilds the graph on every call, so each switch to this tab starts
     * it again at submission_fragment and replaces the stored controller.
     */
    private fun createStoryController(): NavController {
        val navHostController = mainActivity.findNavController(R.id.createStoryTab)
        val navGraph = navHostController.navInflater.inflate(R.navigation.feature_mystory_nav_graph)
        navGraph.setStartDestination(R.id.submission_fragment)
        navHostController.setGraph(navGraph)
        this.createStoryController = navHostController

        return createStoryController!!
    }

    private fun draftsController(reset: Boolean): NavController {
        if (draftsController == null || reset) {
            val navHostController = mainActivity.findNavController(R.id.draftsTab)
            val navGraph = navHostController.navInflater.inflate(R.navigation.feature_mydrafts_nav_graph)
            navGraph.setStartDestination(R.id.draft_fragment)
            navHostController.setGraph(navGraph)
            this.draftsController = navHostController
        }
        return draftsController!!
    }

    private fun profileController(reset: Boolean): NavController {
        if (profileController == null || reset) {
            val navHostController = mainActivity.findNavController(R.id.profileTab)
            val navGraph = navHostController.navInflater.inflate(R.navigation.feature_profile_nav_graph)
            navGraph.setStartDestination(R.id.profile_fragment)
            navHostController.setGraph(navGraph)
            this.profileController = navHostController
        }
        return profileController!!
    }

    /**
     * Looked up on first use, so switchTab must only be called once the activity's layout is in
     * place.
     */
    private val homeTabContainer: View by lazy {
        this.mainActivity.findViewById<FrameLayout>(R.id.homeTabContainer)
    }

    private val storiesTabContainer: View by lazy {
        this.mainActivity.findViewById<FrameLayout>(R.id.storiesTabContainer)
    }

    private val createStoryTabContainer: View by lazy {
        this.mainActivity.findViewById<FrameLayout>(R.id.createStoryTabContainer)
    }

    private val draftsTabContainer: View by lazy {
        this.mainActivity.findViewById<FrameLayout>(R.id.draftsTabContainer)
    }

    private val profileTabContainer: View by lazy {
        this.mainActivity.findViewById<FrameLayout>(R.id.profileTabContainer)
    }
    internal fun onBackPressed(): Boolean {
        currentController?.let {
            // Compares currentController with each stored controller to find the nav host whose
            // child fragment gets the back press; the createStory branch matches the latest
            // controller, since createStoryController() overwrites that field on each call.
            when (currentController) {
                storiesController -> {
                    val fragment = mainActivity.supportFragmentManager.findFragmentById(R.id.storiesTab)
                    pressBackOnFragment(fragment)
                }

                homeController -> {
                    val fragment = mainActivity.supportFragmentManager.findFragmentById(R.id.homeTab)
                    pressBackOnFragment(fragment)
                }

                profileController -> {
                    val fragment = mainActivity.supportFragmentManager.findFragmentById(R.id.profileTab)
                    pressBackOnFragment(fragment)
                }

                createStoryController -> {
                    val fragment = mainActivity.supportFragmentManager.findFragmentById(R.id.createStoryTab)
                    pressBackOnFragment(fragment)
                }

                draftsController -> {
                    val fragment = mainActivity.supportFragmentManager.findFragmentById(R.id.draftsTab)
                    pressBackOnFragment(fragment)
                }
            }
            // Returns true whenever a tab is current, whether or not the fragment did anything
            // with the press, so the caller treats back as handled.
            return true
        }

        return false
    }

    /**
     * Needs the nav host to hold at least one child fragment, and the first one must implement
     * BackPressedListener; first() and the cast fail otherwise.
     */
    private fun pressBackOnFragment(navHostFragment: Fragment?) {
        navHostFragment?.let {
            val fragmentManager = it.childFragmentManager
            val currentFragment = fragmentManager.fragments.first()
            (currentFragment as BackPressedListener).onBackPressed()
        }
    }

    /**
     * tabId is matched against the start-destination ids; an id outside these five changes neither
     * the controller nor any visibility. For example, draft_fragment with reset false reuses the
     * cached drafts controller and hides the other four containers.
     */
    internal fun switchTab(tabId: Int, reset: Boolean) {
        when (tabId) {
            R.id.home_fragment -> {
                currentController =
                    homeController(reset)
                invisibleTabContainerExcept(this.homeTabContainer)
            }

            R.id.story_fragment -> {
                currentController =
                    storiesController(reset)
                invisibleTabContainerExcept(this.storiesTabContainer)
            }

            // The reset flag is not passed on here, because this tab is rebuilt on every switch
            // anyway.
            R.id.submission_fragment -> {
                currentController =
                    createStoryController()
                invisibleTabContainerExcept(this.createStoryTabContainer)
            }

            R.id.draft_fragment -> {
                currentController =
                    draftsController(reset)
                invisibleTabContainerExcept(this.draftsTabContainer)
            }

            R.id.profile_fragment -> {
                currentController =
                    profileController(reset)
                invisibleTabContainerExcept(this.profileTabContainer)
            }
        }
    }

    /**
     * Delegates to the current tab's navigateUp and returns false when no tab has been selected
     * yet.
     */
    internal fun supportNavUp(): Boolean {
        return currentController?.navigateUp() ?: false

    }

    /**
     * Hides all five containers and then shows the chosen one, so exactly one is visible whichever
     * tab was shown before. INVISIBLE keeps the hidden containers in layout, and their fragments
     * stay alive.
     */
    private fun invisibleTabContainerExcept(container: View) {
        this.homeTabContainer.visibility = View.INVISIBLE
        this.storiesTabContainer.visibility = View.INVISIBLE
        this.createStoryTabContainer.visibility = View.INVISIBLE
        this.draftsTabContainer.visibility = View.INVISIBLE
        this.profileTabContainer.visibility = View.INVISIBLE
        container.visibility = View.VISIBLE
        // A clickable view consumes the touch events it receives, so taps on the shown container
        // are handled there rather than passed on.
        container.isClickable = true
    }
}
