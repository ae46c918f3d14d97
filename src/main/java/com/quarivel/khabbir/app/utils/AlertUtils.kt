/*
 * Builds and shows the app's modal dialogs: discard and save prompts, confirmations, a plain
 * message, a title-entry dialog and a permission explainer. Each method takes a Context or
 * Activity and Kotlin callbacks, builds a dialog and calls a callback from the matching button.
 * Cancel buttons get a null listener, so they only close the dialog. No state is kept between
 * calls.
 */
package com.quarivel.khabbir.app.utils

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.extensions.isValidTitle
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import timber.log.Timber

object AlertUtils {
    fun showMyStoryDiscardAlert(
        context: Context,
        discardF: (() -> Unit),
        saveToDraftF: (() -> Unit)
    ) {
        // Offers three choices: neutral saves to draft, positive discards, and negative only
        // closes. Each callback runs from the dialog's click handler, and the dialog then closes
        // by itself.
        val alertDialog: MaterialAlertDialogBuilder =
            MaterialAlertDialogBuilder(context, R.style.CustomAlertDialog).setMessage(
                context.getString(R.string.card_exit_options_lbl_text)
            ).setNeutralButton(context.getString(R.string.card_exit_options_btn_save)) { dialog, witch ->
                saveToDraftF.invoke()
            }.setPositiveButton(context.getString(R.string.card_exit_options_btn_discard)) { dialog, witch ->
                discardF.invoke()
            }.setNegativeButton(context.getString(R.string.card_exit_options_btn_cancel), null)

        // show() returns the created AlertDialog. getButton gives null before the dialog is
        // created, so the caps-off styling has to come after show().
        alertDialog.show().apply {
            getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps = false
            getButton(AlertDialog.BUTTON_NEGATIVE).isAllCaps = false
            getButton(AlertDialog.BUTTON_NEUTRAL).isAllCaps = false
        }
    }

    fun showBankDetailsDiscardAlert(
        context: Context,
        discardF: (() -> Unit)
    ) {

        // A two-button variant in which only the positive button reaches discardF.
        val alertDialog = MaterialAlertDialogBuilder(context, R.style.CustomAlertDialog)
            .setMessage(context.getString(R.string.card_bank_details_discard_label_text))
            .setPositiveButton(context.getString(R.string.card_bank_details_discard_btn_yes)) { dialog, witch ->
                discardF.invoke()
            }.setNegativeButton(context.getString(R.string.card_bank_details_discard_btn_cancel), null)


        alertDialog.show().apply {
            getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps = false
            getButton(AlertDialog.BUTTON_NEGATIVE).isAllCaps = false
            getButton(AlertDialog.BUTTON_NEUTRAL).isAllCaps = false
        }
    }

    fun showTitleForDraftALert(
        context: Context,
        saveToDraftF: ((title: String) -> Unit),
        message: String? = context.getString(R.string.card_enter_title_lbl_text),
        positiveButtonText: String? = context.getString(R.string.card_enter_title_btn_save)
    ) {
        // Inflated with a null parent because the dialog attaches it through setView.
        val viewInflated: View =
            View.inflate(context, R.layout.story_draft_input_title_layout, null)
        // Set only after show(), because the input is looked up through the dialog. The click
        // lambda reads it later, when the button is tapped, by which time it has been assigned.
        var edt: CustomTextInput? = null
        // The positive listener is null here and is replaced in the show listener. That drops the
        // builder's default close-on-click, so an invalid title leaves the dialog open.
        val dialog = MaterialAlertDialogBuilder(context, R.style.CustomAlertDialog).setMessage(
            message
        ).setView(viewInflated).setPositiveButton(positiveButtonText, null)
            .setNegativeButton(context.getString(R.string.card_enter_title_btn_cancel), null)
            .create()
        // the dialog is only closed once the entered title is valid
        dialog.setOnShowListener {
            (dialog.getButton(AlertDialog.BUTTON_POSITIVE)).setOnClickListener {
                if (edt!!.isValidTitle()) {
                    // Passes the field's current text. The negative button still closes the dialog
                    // without calling saveToDraftF.
                    saveToDraftF.invoke(edt!!.text)
                    dialog.dismiss()
                }
            }
        }
        dialog.show()
        // findViewById on the dialog only finds the inflated input once show() has set up the
        // dialog's content.
        edt = dialog.findViewById(R.id.et_story_title_new)
        dialog.apply {
            getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps = false
            getButton(AlertDialog.BUTTON_NEGATIVE).isAllCaps = false
            getButton(AlertDialog.BUTTON_NEUTRAL).isAllCaps = false
        }
    }

    fun showSubmitStoryConfirmAlert(
        context: Context,
        positiveF: (() -> Unit)
    ) {
        val alertDialog = MaterialAlertDialogBuilder(context, R.style.CustomAlertDialog)
            .setMessage(context.getString(R.string.card_submit_confirm_lbl_text))
            .setPositiveButton(context.getString(R.string.card_submit_confirm_btn_yes)) { dialog, witch ->
                Timber.i(witch.toString())
                // witch holds the clicked button's constant, so this logs -1 (BUTTON_POSITIVE)
                // before the callback runs.
                positiveF.invoke()
            }.setNegativeButton(context.getString(R.string.card_submit_confirm_btn_cancel), null)

        alertDialog.show().apply {
            getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps = false
            getButton(AlertDialog.BUTTON_NEGATIVE).isAllCaps = false
        }
    }

    fun showMessageAlert(
        context: Context,
        message: String,
        okText: String? = context.getString(R.string.profile_alert_insufficient_balance_btn_ok)
    ) {
        // A single-button notice. okText defaults to a string resolved from the context, and its
        // button only closes the dialog.
        val alertDialog = MaterialAlertDialogBuilder(context, R.style.CustomAlertDialog)
            .setMessage(message)
            .setPositiveButton(okText, null)

        alertDialog.show().apply {
            getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps = false
        }
    }

    fun showConfirmDelete(
        context: Context,
        positiveF: (() -> Unit)
    ) {

        // Uses the same message, buttons and logging as showSubmitStoryConfirmAlert. Only the
        // positiveF passed by the caller differs.
        val alertDialog = MaterialAlertDialogBuilder(context, R.style.CustomAlertDialog)
            .setMessage(context.getString(R.string.card_submit_confirm_lbl_text))
            .setPositiveButton(context.getString(R.string.card_submit_confirm_btn_yes)) { dialog, witch ->
                Timber.i(witch.toString())
                positiveF.invoke()
            }.setNegativeButton(context.getString(R.string.card_submit_confirm_btn_cancel), null)

        alertDialog.show().apply {
            getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps = false
            getButton(AlertDialog.BUTTON_NEGATIVE).isAllCaps = false
        }
    }


    fun showPermissionDeniedDialog(
        titleText: String,
        descriptionText: String,
        positiveF: () -> Unit,
        activity: Activity,
    ) {
        // Uses the platform AlertDialog with a custom layout instead of the Material builder. The
        // layout's own text views serve as title, description and action labels.
        val builder = android.app.AlertDialog.Builder(activity)
        builder.setView(R.layout.permission_dialog_info_layout)
        val dialog: android.app.AlertDialog = builder.create()
        // Shown before the lookups, since the layout's views can only be reached through the
        // dialog after show(). The safe calls below skip any id the layout lacks.
        dialog.show()
        val title = dialog.findViewById<AppCompatTextView>(R.id.permission_title)
        val description = dialog.findViewById<AppCompatTextView>(R.id.permission_description)
        val permissionActionLbl = dialog.findViewById<AppCompatTextView>(R.id.settings_action)
        val cancel = dialog.findViewById<AppCompatTextView>(R.id.cancel_action)

        title?.text = titleText
        description?.text = descriptionText
        permissionActionLbl?.setOnDebouncedClickListener {
            // Dismisses first and then runs positiveF, so the callback runs with the dialog
            // already closed.
            dialog.dismiss()
            positiveF.invoke()
        }

        cancel?.setOnDebouncedClickListener { dialog.dismiss() }
    }

    // confirmation to delete a photo
    fun showDeleteConfirmAlert(
        context: Context,
        positiveF: (() -> Unit)
    ) {
        // Follows the same flow as the other confirmations but with the photo-delete strings. The
        // clicked button's constant is logged before positiveF runs.
        val alertDialog = MaterialAlertDialogBuilder(context, R.style.CustomAlertDialog)
            .setMessage(context.getString(R.string.card_delete_photo_confirmation_lbl_text))
            .setPositiveButton(context.getString(R.string.card_delete_photo_confirmation_btn_confirm)) { dialog, witch ->
                Timber.i(witch.toString())
                positiveF.invoke()
            }.setNegativeButton(context.getString(R.string.card_delete_photo_confirmation_btn_cancel), null)

        alertDialog.show().apply {
            getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps = false
            getButton(AlertDialog.BUTTON_NEGATIVE).isAllCaps = false
        }
    }

}
