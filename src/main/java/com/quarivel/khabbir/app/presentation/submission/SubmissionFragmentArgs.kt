/*
 * Typed navigation arguments for the submission screen, written to and read from a Bundle under
 * fixed keys.
 */
package com.quarivel.khabbir.app.presentation.submission

import android.os.Bundle

import androidx.navigation.NavArgs

/**
 * storyid is required, while updateStoryId falls back to -1 when absent.
 */
data class SubmissionFragmentArgs(
    val storyid: Int,
    val updateStoryId: Int = -1
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // These keys must match the ones read in fromBundle, so that a round trip keeps both
        // values.
        result.putInt("storyid", this.storyid)
        result.putInt("update_story_id", this.updateStoryId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SubmissionFragmentArgs {
            bundle.classLoader = SubmissionFragmentArgs::class.java.classLoader
            if (bundle.containsKey("storyid")) {
                val storyid: Int = bundle.getInt("storyid")
                // Example: a bundle holding only storyid 7 yields SubmissionFragmentArgs(7, -1).
                val updateStoryId: Int = if (bundle.containsKey("update_story_id")) {
                    bundle.getInt("update_story_id")
                } else {
                    -1
                }
                return SubmissionFragmentArgs(storyid, updateStoryId)
            } else {
                // A missing storyid has no default, so the read fails with
                // IllegalArgumentException.
                throw IllegalArgumentException("Required argument \"storyid\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
