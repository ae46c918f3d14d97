/*
 * Shows the device sessions logged in to the account as a list, with controls to scan a QR code or
 * log out all sessions. initUI subscribes to the view model's state, wires up the list and
 * buttons, then asks for the sessions. Each state change toggles the loading indicator and then
 * either refills the list or shows the error. The adapter is created empty once, and later updates
 * cast it back, so the list setup must run before any data arrives. Returning from the scanner
 * with any result other than cancelled reloads the list.
 */
package com.quarivel.khabbir.feature.profile.presentation.devices

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.showError
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.presentation.ScannerActivity
import com.quarivel.khabbir.feature.profile.R
import com.quarivel.khabbir.feature.profile.data.model.DeviceSessionDAM
import com.quarivel.khabbir.feature.profile.presentation.devices.adapters.SessionAdapter
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment

import org.kodein.di.generic.instance

class LoginSessionsFragment : BaseFragment() {

    private val viewModel by instance<LoginSessionsViewModel>()

    override fun childView(): View =
        View.inflate(context, R.layout.fragment_loggedin_devices, null)

    override fun toolBarView(): View? =
        View.inflate(context, R.layout.toolbar_sessions, null)

    override fun initUI() {
        observe(viewModel.stateLiveData, ::onStateChange)

        initRecyclerView()
        // Runs after initRecyclerView because a session result ends in updateSessions, which needs
        // the adapter set there.
        listSessions()
    }

    fun listSessions() {
        viewModel.listSessions()
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        val dividerItemDecoration = DividerItemDecoration(
            context,
            linearLayoutManager.orientation
        )
        requireView().findViewById<RecyclerView>(R.id.loggedin_device_recycler).apply {
            layoutManager = linearLayoutManager
            // Starts empty; updateSessions later replaces its data and casts this adapter back to
            // SessionAdapter.
            adapter = SessionAdapter(ArrayList())
            addItemDecoration(dividerItemDecoration)
            setHasFixedSize(true)
        }

        requireView().findViewById<AppCompatImageView>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }

        // The scanner is started for a result, which onActivityResult turns into a reload.
        requireView().findViewById<ConstraintLayout>(R.id.container_scan_qr).setOnClickListener {
            ScannerActivity.start(this)
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_logout_all).setOnClickListener {
            viewModel.logoutAllSessions()
        }
    }

    fun updateSessions(sessions: List<DeviceSessionDAM>) {
        val adapter =
            requireView().findViewById<RecyclerView>(R.id.loggedin_device_recycler).adapter as SessionAdapter
        adapter.updateData(sessions.toMutableList())

        // The bulk logout button is shown only when there is more than one session: 0 or 1 session
        // hides it, 2 shows it.
        if (sessions.size > 1) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_logout_all).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_logout_all).visibility = View.GONE
        }
    }

    private fun onStateChange(state: LoginSessionsViewModel.ViewState) {
        if (state.isLoading) {
            showLoading()
        } else {

            hideLoading()

            if (state.isSuccess) {
                // A success state whose sessions are null leaves the displayed list unchanged.
                state.sessions?.let { updateSessions(it) }
            } else {
                // Any finished state that is not a success is treated as an error.
                showError(state.error)
            }
        }
    }

    override fun onBackPressed() {
        findNavController().popBackStack()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes other than the scanner's are ignored.
        when (requestCode) {
            // result of the QR scanner started from this screen
            ScannerActivity.CODE_SCANNER_ACTIVITY -> if (resultCode != Activity.RESULT_CANCELED)
                // Only a cancelled scan skips the reload; RESULT_OK or any other code refreshes
                // the list.
                listSessions()
        }
    }
}
