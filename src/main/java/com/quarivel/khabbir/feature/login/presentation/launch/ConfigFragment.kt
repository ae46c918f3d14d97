/*
 * Splash screen that loads the configuration and routes the user from it. initUI observes
 * ConfigViewModel's state and then calls loadConfig, and onStateChange chooses the next screen
 * from the flags of that state or shows its error.
 */
package com.quarivel.khabbir.feature.login.presentation.launch

import android.net.Uri
import android.view.View
import androidx.navigation.fragment.findNavController
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.extensions.showError
import com.quarivel.khabbir.app.presentation.HomeActivity
import com.quarivel.khabbir.app.presentation.LaunchActivity
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import org.kodein.di.generic.instance

class ConfigFragment : BaseFragment() {
    private val configViewModel: ConfigViewModel by instance()

    override fun childView(): View {
        return View.inflate(context, R.layout.splash_fragment, null)
    }

    override fun initUI() {
        observe(configViewModel.stateLiveData, ::onStateChange)
        configViewModel.loadConfig()
    }

    private fun onStateChange(state: ConfigViewModel.ViewState) {

        // Routing: logged in and verified goes to home, logged in but unverified goes to the phone
        // number step, and not logged in goes to the invitation landing when exclusive
        // registration is on, otherwise to the login graph.
        if (state.isSuccess) {
            if (state.isLoggedIn) {
                if (state.isVerified) navigateToHome() else navigatePhoneNumber()
            } else {
                navigateLogin(state.isExclusiveRegistraionEnbaled)
            }
        } else {
            showError(state.error)
        }
    }

    fun navigatePhoneNumber() {
        findNavController().apply {
            // With inclusive set to true, launch_fragment itself is removed, so back from the next
            // screen does not return to the splash.
            popBackStack(R.id.launch_fragment, true)
            navigate(
                Uri.parse(
                    "khabbir-app://action_phone/2"
                )
            )
        }
    }

  fun navigateToHome(){
        val intent = HomeActivity.getIntent(requireContext())
        // Forwards this fragment's "type" argument, which is null when there are no arguments or
        // no such key.
        intent.putExtra("type", arguments?.getString("type"))
        startActivity(intent)
        (context as LaunchActivity).finish()
    }


    fun navigateLogin(exclusiveRegistration: Boolean) {
        findNavController().apply {
            popBackStack(R.id.launch_fragment, true)
            if (exclusiveRegistration) {
                navigate(
                    Uri.parse(
                        "khabbir-app://action_invitation_landing/1"
                    )
                )
            } else {
                navigate(
                    R.id.feature_login_nav_graph
                )

            }
        }

    }

    /**
     * Back closes the whole activity instead of popping the back stack.
     */
    override fun onBackPressed() {
        activity?.finish()
    }

}
