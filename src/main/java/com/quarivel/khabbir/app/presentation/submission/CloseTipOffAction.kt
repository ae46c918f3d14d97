/*
 * Close handler for the submission screen: when changes are pending, an alert offers two
 * callbacks, one that discards and one that saves a draft with the USER call type; otherwise it
 * discards at once.
 */
package com.quarivel.khabbir.app.presentation.submission

import com.quarivel.khabbir.app.utils.AlertUtils

internal class CloseTipOffAction(private val fragment: SubmissionFragment) :
    Function0<Unit> {
    override fun invoke() {
        if (fragment.isAnyChangePending()) {
            AlertUtils.showMyStoryDiscardAlert(fragment.context!!, {
                fragment.discard()
            }, {
                fragment.saveTodraft(DraftSaveCallType.USER)
            })
        } else {
            fragment.discard(false)
        }
    }
}
