/*
 * Shows a bottom sheet for editing the nickname passed in the arguments, and sends the edited text
 * to the injected view model when save is pressed. The view model's state LiveData then drives the
 * sheet. While loading, the button is disabled. On success, the updated user is broadcast locally
 * under "action_profile_updated" and the sheet closes. Any other state goes to onSaveFailed, which
 * shows its message on the field.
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

import kotlinx.android.synthetic.main.nick_name_bottom_sheet.*

import org.kodein.di.generic.instance

class NickNameBottomSheetFragment : BaseBottomSheetDialogFragment() {
    private lateinit var fragmentView  : View
    private val viewModel : UpdateProfileSettingsViewModel by instance()
    private lateinit var nickname : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.quarivel.khabbir.R.style.AppBottomSheetDialogTheme)
        // A missing "nickname" argument throws here, so the sheet never runs without the original
        // value that validateForm compares against.
        nickname = arguments?.getString("nickname") ?: throw NullPointerException()
    }


    override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
    ): View? {
        fragmentView = inflater.inflate(R.layout.nick_name_bottom_sheet, container, false)
        return fragmentView
    }

    override fun initUI() {
        et_nickname.text = Editable.Factory.getInstance().newEditable(nickname)

        et_nickname onChange {validateForm()}
        // Runs once on setup so the button starts disabled while the field still holds the
        // original nickname.
        validateForm()

        btn_save.setOnClickListener {
            viewModel.updateNickName(et_nickname.text.toString())
        }

        observe(viewModel.stateLiveData, ::onStateChange)

    }

    /**
     * Compares untrimmed text: with original "sam", "sam" disables the button, but "sam " and
     * "sam2" both enable it.
     */
    private fun validateForm() {
        this.btn_save.isEnabled =
                this.et_nickname.text.toString() != nickname

    }

    private fun onStateChange(state: UpdateProfileSettingsViewModel.ViewState) {
        when {
            // Loading is checked first, and any state that is neither loading nor success is
            // treated as a failure.
            state.isLoading -> showLoading()
            state.isSuccess -> {
                // Assumes a success state always carries currentUser; a null here throws.
                val user = state.currentUser!!
                sendBroadCast(user)
                dismiss()
            }
            else -> onSaveFailed(state.error) { et_nickname.error = it }
        }
    }

    private fun showLoading() {
        this.btn_save.isEnabled = false
        this.btn_save.text = "Saving ...."
    }

    private fun sendBroadCast(user: UserCurrentInfoDAM ) {
    val intent = Intent()
    intent.action = "action_profile_updated"
    intent.putExtra("profile", user)
    // If the fragment is detached and activity is null, no broadcast is sent and the sheet still
    // dismisses.
    this.activity?.let {
        LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
    }
}
}
