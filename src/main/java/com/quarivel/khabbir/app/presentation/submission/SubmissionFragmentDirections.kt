/*
 * Navigation actions out of the submission screen: the success and chat routes carry no arguments,
 * while the attachment route packs an optional FileAttachment into its Bundle.
 */
package com.quarivel.khabbir.app.presentation.submission

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.data.model.FileAttachment

import java.io.Serializable

/**
 * The class is never instantiated; callers use the companion factories instead.
 */
class SubmissionFragmentDirections private constructor() {
    private data class ActionToAttachment(
        val attachment: FileAttachment?
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_to_attachment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The storage form is chosen at runtime from the interfaces FileAttachment implements,
            // and Parcelable is checked before Serializable.
            if (Parcelable::class.java.isAssignableFrom(FileAttachment::class.java)) {
                // A null attachment is stored as null under the key rather than left out.
                result.putParcelable("attachment",
                        this.attachment as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(FileAttachment::class.java)) {
                result.putSerializable("attachment", this.attachment as Serializable?)
            } else {
                // This branch is reached only if FileAttachment implements neither interface, in
                // which case building the arguments fails.
                throw UnsupportedOperationException("${FileAttachment::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            }

            return result
        }
    }

    companion object {
        /**
         * ActionOnlyNavDirections carries just the action id and an empty argument Bundle.
         */
        fun storyToSuccess(): NavDirections = ActionOnlyNavDirections(R.id.story_to_success)

        fun storyToChat(): NavDirections = ActionOnlyNavDirections(R.id.story_to_chat)

        fun actionToAttachment(attachment: FileAttachment?): NavDirections = ActionToAttachment(attachment)
    }
}
