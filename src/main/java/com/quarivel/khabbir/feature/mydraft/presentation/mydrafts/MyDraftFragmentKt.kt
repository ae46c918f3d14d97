/*
 * Opens the submission screen for the given draft story, passing its id under the "storyid"
 * argument key.
 */
package com.quarivel.khabbir.feature.mydraft.presentation.mydrafts

import androidx.core.os.bundleOf
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.data.model.StoryModel

fun MyDraftFragment.navigateToDetails(story: StoryModel){
    // Pops back to the drafts destination, keeping it, so submission sits directly above drafts on
    // the back stack.
    val options = NavOptions.Builder().setPopUpTo(R.id.draft_fragment, false).build()
    findNavController()?.navigate(
        R.id.submission_fragment,
        bundleOf("storyid" to story.id),
        options
    )
}
