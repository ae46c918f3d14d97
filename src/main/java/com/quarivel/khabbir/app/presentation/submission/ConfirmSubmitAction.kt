/*
 * Submit handler that validates inputs first and, only when they pass, shows a confirmation alert
 * whose callback submits the story.
 */
package com.quarivel.khabbir.app.presentation.submission

import com.quarivel.khabbir.app.utils.AlertUtils

internal class ConfirmSubmitAction(private val fragment: SubmissionFragment) :
    Function0<Unit> {
    override fun invoke() {
        if (fragment.validateInputs()) {

            // With no context, no alert is shown and nothing is submitted.
            fragment.context?.let {
                AlertUtils.showSubmitStoryConfirmAlert(it, {
                    fragment.submitStory()
                })
            }
        }
    }
}
