/*
 * Checks where the launch screen sends a user who is not signed in, depending on what the test
 * server answers. Each test sets any server flags first, because the launch reads the config as it
 * starts, and then builds LaunchActivity. It then polls with waitUntil until the launch nav host
 * enters the expected feature graph, or until an expected error text is visible in the window.
 */
package com.quarivel.khabbir

import androidx.navigation.findNavController
import com.quarivel.khabbir.app.KhabberApplication
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.presentation.LaunchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LaunchTest : AppTestBase() {

    private fun launch() = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()

    /**
     * The parent of the current destination is the nested graph the launch moved into, so tests do
     * not depend on that graph's start screen.
     */
    private fun LaunchActivity.graphId() =
        findNavController(R.id.launch_nav_host).currentDestination?.parent?.id

    @Test
    fun configIsStoredAndNewUserGoesToLogin() {
        val activity = launch()
        waitUntil { activity.graphId() == R.id.feature_login_nav_graph }
        val storage = SecuredStorage(RuntimeEnvironment.getApplication() as KhabberApplication)
        // With the server's default config, exclusive registration is off and the support address
        // is stored exactly as the server sent it.
        assertEquals(false, storage.appSecuredStorage.isExclusiveRegistrationEnabled())
        assertEquals(server.state.config["supportEmail"], storage.appSecuredStorage.supportEmail())
    }

    @Test
    fun exclusiveRegistrationGoesToInvitationLanding() {
        server.exclusiveRegistration = true
        val activity = launch()
        waitUntil { activity.graphId() == R.id.feature_invitation_nav_graph }
        assertTrue(SecuredStorage(RuntimeEnvironment.getApplication() as KhabberApplication).appSecuredStorage.isExclusiveRegistrationEnabled())
    }

    @Test
    fun gatewayErrorPageShowsTheError() {
        // The regex matches every path, so each call gets the gateway error answer.
        server.gatewayDown = Regex(".*")
        val activity = launch()
        waitUntil { texts(activity.window.decorView).contains(activity.getString(R.string.error_GENERAL)) }
    }

    @Test
    fun unreachableServerShowsTheError() {
        // Stopping the server before launch makes every call fail to connect, so the nav host is
        // expected to stay on the launch fragment and show the close button of the error alert.
        server.stop()
        val activity = launch()
        waitUntil { texts(activity.window.decorView).contains(activity.getString(R.string.error_alert_btn_close)) }
        assertEquals(R.id.launch_fragment, activity.findNavController(R.id.launch_nav_host).currentDestination?.id)
    }
}
