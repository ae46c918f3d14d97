/*
 * Shows a bottom sheet for setting the twitter handle, which is prefilled from the optional
 * "handler" argument. Save sends the trimmed text to the injected view model. Its state LiveData
 * disables the button while loading and, on success, broadcasts the updated user under
 * "action_profile_updated" and dismisses the sheet. Other states go to onSaveFailed, which shows
 * the error on the field. Whether a handle was passed decides the rule validateForm uses to enable
 * save.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quarivel.khabbir.app.data.model.UserCurrentInfoDAM
import com.quarivel.khabbir.feature.profile.R
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseBottomSheetDialogFragment

import kotlinx.android.synthetic.main.twitter_bottom_sheet.*

import org.kodein.di.generic.instance

class TwitterBottomSheetFragment : BaseBottomSheetDialogFragment() {
    private var handler: String? = null
    private lateinit var fragmentView  : View
    private val viewModel : UpdateProfileSettingsViewModel by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.quarivel.khabbir.R.style.AppBottomSheetDialogTheme)
        // Left null when the argument is absent, which switches validateForm to requiring
        // non-empty input instead of a changed value.
        handler = arguments?.getString("handler")
    }


    override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
    ): View? {
        fragmentView = inflater.inflate(R.layout.twitter_bottom_sheet, container, false)
        return fragmentView
    }

    override fun initUI() {
        // Prefill the current handle, if any
        handler?.let {
            this.handler_et.text = Editable.Factory.getInstance().newEditable(it)
        }

        // Trims before validating so that surrounding spaces alone never count as a new or changed
        // handle.
        handler_et onChange {validateForm(it.trim())}

        this.btn_save.setOnClickListener {
            viewModel.updateTwitter(this.handler_et.text.toString().trim())
        }

        // The initial check uses untrimmed text; a prefilled handle equals handler, so save starts
        // disabled.
        validateForm(this.handler_et.text.toString())

        observe(viewModel.stateLiveData, ::onStateChange)

    }

    private fun onStateChange(state: UpdateProfileSettingsViewModel.ViewState) {
        when {
            state.isLoading -> showLoading()
            state.isSuccess -> {
                // Assumes a success state always carries currentUser; a null here throws.
                val user = state.currentUser!!
                sendBroadCast(user)
                dismiss()
            }
            else -> onSaveFailed(state.error) { handler_et.error = it }
        }
    }

    private fun showLoading() {
        this.btn_save.isEnabled = false
        this.btn_save.text = "Saving ...."
    }

    /**
     * With no handle passed, "  " arrives trimmed as "" and disables save. With handler "abc",
     * "abc" disables and "abd" enables, and clearing the field also enables save with an empty
     * value.
     */
    private fun validateForm(value: String) {
        if(handler == null)
            this.btn_save.isEnabled = value.isNotEmpty()
        else
            this.btn_save.isEnabled =
                    value != handler
    }

    private fun sendBroadCast(user: UserCurrentInfoDAM ) {
    val intent = Intent()
    intent.action = "action_profile_updated"
    intent.putExtra("profile", user)
    // No broadcast is sent when the fragment has no activity, though dismiss still runs.
    this.activity?.let {
        LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
    }
}
}
