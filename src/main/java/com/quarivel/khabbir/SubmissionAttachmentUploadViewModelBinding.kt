/*
 * Returns the SubmissionAttachmentUploadViewModel held by the fragment that is the Kodein context.
 * If none is stored yet, the anonymous factory creates one, so repeated calls on the same fragment
 * return the same instance.
 */
package com.quarivel.khabbir

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.quarivel.khabbir.app.presentation.submission.SubmissionAttachmentUploadViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object SubmissionAttachmentUploadViewModelBinding : (NoArgSimpleBindingKodein<out Fragment>) -> SubmissionAttachmentUploadViewModel {
    override fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): SubmissionAttachmentUploadViewModel {
        return ViewModelProviders.of(receiver.context, object : ViewModelProvider.Factory {
            override fun <U : ViewModel> create(modelClass: Class<U>): U {
                // The view model takes no dependencies, and modelClass is ignored, so this cast
                // relies on the lookup key below.
                @Suppress("UNCHECKED_CAST")
                return SubmissionAttachmentUploadViewModel() as U
            }
        })[SubmissionAttachmentUploadViewModel::class.java]
    }
}
