/*
 * Lets the user edit a single handle value, pre-filled from the "handler" argument, and saves it
 * through the shared view model. Each edit re-runs validateForm to toggle Save, and a click sends
 * the trimmed text to updateFB. The observed state then drives onStateChange: loading locks the
 * button, success broadcasts the returned profile locally and closes the sheet, and anything else
 * goes to onSaveFailed, which re-enables Save and shows the error on the field.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.widget.AppCompatEditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quarivel.khabbir.app.data.model.UserCurrentInfoDAM
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseBottomSheetDialogFragment

import org.kodein.di.generic.instance

class FBBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private val viewModel: UpdateProfileSettingsViewModel by instance()

    /**
     * Initial value from the arguments; null means there is no current value, which changes how
     * validateForm decides whether Save is allowed.
     */
    private var handler: String? = null

    private lateinit var fragmentView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            com.quarivel.khabbir.R.style.AppBottomSheetDialogTheme
        )

        this.arguments?.let {
            handler = it.getString("handler")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(com.quarivel.khabbir.feature.profile.R.layout.fb_bottom_sheet , container, false)
        return fragmentView
    }

    override fun initUI() {

        // Initial Value
        handler?.let {
            // The prefill happens before the change listener below is attached, so it triggers no
            // validation; the explicit validateForm call further down sets the initial button
            // state instead.
            requireView().findViewById<AppCompatEditText>(com.quarivel.khabbir.feature.profile.R.id.handler_et)
                .text = Editable.Factory.getInstance().newEditable(it)
        }

        // Validate handler on change
        requireView().findViewById<AppCompatEditText>(com.quarivel.khabbir.feature.profile.R.id.handler_et).onChange {
            validateForm(it.trim())
        }

        // Save Button
        requireView().findViewById<Button>(com.quarivel.khabbir.feature.profile.R.id.btn_save).setOnClickListener {
            viewModel.updateFB(requireView().findViewById<AppCompatEditText>(com.quarivel.khabbir.feature.profile.R.id.handler_et).text.toString().trim())
        }

        // Validate Save Button
        validateForm(requireView().findViewById<AppCompatEditText>(com.quarivel.khabbir.feature.profile.R.id.handler_et).text.toString().trim())

        observe(this, viewModel.stateLiveData, ::onStateChange)
    }

    private fun onStateChange(state: UpdateProfileSettingsViewModel.ViewState){
        if (state.isLoading) showLoading()

        else if (state.isSuccess) {
            // Success is expected to carry the updated user; the !! throws if it doesn't.
            sendBroadCast(state.currentUser!!)
            dismiss()
        } else onSaveFailed(state.error) { requireView().findViewById<AppCompatEditText>(com.quarivel.khabbir.feature.profile.R.id.handler_et).error = it }
    }

    private fun showLoading(){
        requireView().findViewById<Button>(com.quarivel.khabbir.feature.profile.R.id.btn_save).isEnabled = false
        requireView().findViewById<Button>(com.quarivel.khabbir.feature.profile.R.id.btn_save).text = "Saving ...."
    }

    private fun validateForm(value : String) {
        if (handler == null) {
            // With no initial value, any non-empty trimmed input can be saved.
            requireView().findViewById<Button>(com.quarivel.khabbir.feature.profile.R.id.btn_save).isEnabled = value.isNotEmpty()
            return
        }
        // Otherwise Save is enabled whenever the trimmed input differs from the initial value,
        // e.g. with initial "abc": "abc" disables it, while "abd" or even an empty field enables
        // it.
        requireView().findViewById<Button>(com.quarivel.khabbir.feature.profile.R.id.btn_save).isEnabled = value != handler
    }

    private fun sendBroadCast(profile: UserCurrentInfoDAM) {
        Intent().also { intent ->
            intent.action = "action_profile_updated"
            intent.putExtra("profile", profile)
            // If the fragment is no longer attached to an activity, the broadcast is skipped
            // without error.
            activity?.let {
                LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
            }
        }
    }
}
