/*
 * Lets the user edit the full name passed in the "name" argument and saves it through the shared
 * view model, with the same flow as the handle sheet: each edit re-validates, Save calls
 * updateFullName, and the observed state either locks the button, broadcasts the new profile and
 * dismisses, or reports the failure. It also defines the two extensions both sheets rely on:
 * onSaveFailed restores the Save button and routes the localized error text to a caller-supplied
 * setter, and onChange forwards the text after every edit to a callback.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.widget.AppCompatEditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.UserCurrentInfoDAM
import com.quarivel.khabbir.app.data.model.lokalise
import com.quarivel.khabbir.feature.profile.R
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseBottomSheetDialogFragment

import org.kodein.di.generic.instance

import timber.log.Timber

class FullNameBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private val viewModel: UpdateProfileSettingsViewModel by instance()

    private lateinit var name: String

    private var fragmentView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.quarivel.khabbir.R.style.AppBottomSheetDialogTheme)
        // The "name" argument is required: if it is missing, the !! throws here when the sheet is
        // created.
        this.name = arguments?.getString("name")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.full_name_bottom_sheet, container, false)
        return fragmentView
    }

    override fun initUI() {

        requireView().findViewById<AppCompatEditText>(R.id.et_name).text = Editable.Factory.getInstance().newEditable(name)

        // The callback's string is ignored; validateForm re-reads the field itself.
        requireView().findViewById<AppCompatEditText>(R.id.et_name).onChange {
            validateForm()
        }

        // Right after the prefill the text equals name, so Save starts disabled.
        validateForm()

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            // The text is sent as typed, without trimming, although validation checks the trimmed
            // text for emptiness.
            viewModel.updateFullName(requireView().findViewById<AppCompatEditText>(R.id.et_name).text.toString())
        }

        observe(this , viewModel.stateLiveData , ::onStateChange)
    }

    private fun validateForm() {
        // Save needs both a change from the original and non-blank text, e.g. with name "Sam":
        // "Sam " enables it, while "   " and "Sam" do not.
        requireView().findViewById<Button>(R.id.btn_save).isEnabled = (requireView().findViewById<AppCompatEditText>(R.id.et_name).text.toString() != name && requireView().findViewById<AppCompatEditText>(R.id.et_name).text.toString().trim().isNotEmpty())
    }

    private fun onStateChange(state: UpdateProfileSettingsViewModel.ViewState){
        if (state.isLoading) showLoading()

        else if (state.isSuccess) {
            sendBroadCast(state.currentUser!!)
            dismiss()
        } else onSaveFailed(state.error) { requireView().findViewById<AppCompatEditText>(R.id.et_name).error = it }
    }

    private fun showLoading(){
        requireView().findViewById<Button>(R.id.btn_save).isEnabled = false
        requireView().findViewById<Button>(R.id.btn_save).text = "Saving ...."
    }

    private fun sendBroadCast(profile: UserCurrentInfoDAM) {
        Intent().also { intent ->
            intent.action = "action_profile_updated"
            intent.putExtra("profile", profile)
            activity?.let {
                LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
            }
        }
    }
}


/**
 * After a failed save the button reads "Save" again and [show] gets the server's error text.
 */
fun BaseBottomSheetDialogFragment.onSaveFailed(error: KhabberError?, show: (String) -> Unit) {
    requireView().findViewById<Button>(R.id.btn_save).apply { isEnabled = true; text = "Save" }
    // With a null error nothing is shown on the field; only the button is reset.
    error?.lokalise(requireContext())?.let(show)
}

infix fun AppCompatEditText.onChange(cb: (String) -> Unit){
    this.addTextChangedListener(object: TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            // Runs after every change, including programmatic text changes made once the listener
            // is attached; the other two callbacks only log the text.
            cb(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            Timber.i(s.toString())
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            Timber.i(s.toString())
        }
    })
}
