/*
 * A bottom sheet for editing the user's bio. The starting text comes from the "bio" argument in
 * onCreate, and initUI puts it in the field. Each edit is checked against the word limit, and save
 * sends the trimmed text to the view model. View-model states then drive the save button. On
 * success the returned user is broadcast locally under "action_profile_updated" and the sheet
 * closes. initUI calls requireView, so it must run only after onCreateView has returned the
 * inflated layout.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.data.model.UserCurrentInfoDAM
import com.quarivel.khabbir.app.extensions.watchTextChange
import com.quarivel.khabbir.feature.profile.R
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseBottomSheetDialogFragment
import org.kodein.di.generic.instance

class BioBottomSheetFragment : BaseBottomSheetDialogFragment() {
    private val viewModel: UpdateProfileSettingsViewModel by instance()

    private var bio: String? = null

    private var fragmentView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.quarivel.khabbir.R.style.AppBottomSheetDialogTheme)
        // Read once at creation. If there are no arguments or no "bio" key, the value is null and
        // the field keeps its layout default.
        bio = arguments?.getString("bio")
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentView = inflater.inflate(R.layout.bio_bottom_sheet, container, false)
        return fragmentView
    }

    override fun initUI() {
        bio?.let {
            requireView().findViewById<CustomTextInput>(R.id.bio_et).setText(it)
        }
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            // Leading and trailing whitespace is removed before sending, so a bio of only spaces
            // is sent as empty text.
            viewModel.updateBio(requireView().findViewById<CustomTextInput>(R.id.bio_et).text.trim().toString())
        }
        // Validation runs on every edit, so the button is enabled or disabled live rather than
        // only at save time.
        requireView().findViewById<CustomTextInput>(R.id.bio_et).watchTextChange {
            validateForm(it)
        }
        observe(viewModel.stateLiveData, ::onStateChange)
    }

    private fun onStateChange(state: UpdateProfileSettingsViewModel.ViewState) {
        when {
            // Loading wins over success; a failure leaves the sheet open for another try.
            state.isLoading -> showLoading()
            state.isSuccess -> {
                // The broadcast goes out before dismiss. sendBroadCast drops it silently if no
                // activity is attached.
                sendBroadCast(state.currentUser!!)
                dismiss()
            }
            else -> onSaveFailed(state.error) { requireView().findViewById<CustomTextInput>(R.id.bio_et).showError(it) }
        }
    }

    private fun showLoading() {
        requireView().findViewById<Button>(R.id.btn_save).isEnabled = false
        // Nothing here restores the label. validateForm re-enables the button on the next edit but
        // leaves this text in place.
        requireView().findViewById<Button>(R.id.btn_save).text = "Saving ...."
    }

    // The bio may contain at most 300 space-separated words
    private fun validateForm(text: String) {
        // split(" ") counts separators, not real words. For example, "a  b" gives ["a", "", "b"],
        // which is 3, and empty text gives [""], which is 1 and passes.
        if (text.trim().split(" ").size > 300) {
            requireView().findViewById<Button>(R.id.btn_save).isEnabled = false
            requireView().findViewById<CustomTextInput>(R.id.bio_et).showError(getString(com.quarivel.khabbir.R.string.card_bio_tf_bio_error_too_long))
        } else {
            requireView().findViewById<Button>(R.id.btn_save).isEnabled = true
            requireView().findViewById<CustomTextInput>(R.id.bio_et).hideError()
        }
    }

    private fun sendBroadCast(currentUser: UserCurrentInfoDAM) {
        val intent = Intent()
        intent.action = "action_profile_updated"
        // Receivers must register with LocalBroadcastManager for this exact action string and read
        // the user from the "profile" extra.
        intent.putExtra("profile", currentUser)
        activity?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
    }

}
