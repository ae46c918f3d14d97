/*
 * Builds the navigation action from the draft list to a story. It carries the story id in the
 * arguments Bundle under the key storyid, with -1 when no id is given.
 */
package com.quarivel.khabbir.feature.mydraft.presentation.mydrafts

import android.os.Bundle
import androidx.navigation.NavDirections
import com.quarivel.khabbir.R

class MyDraftFragmentDirections private constructor() {
    private data class MydraftToMystory(
        val storyid: Int = -1
    ) : NavDirections {
        override fun getActionId(): Int = R.id.mydraft_to_mystory

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("storyid", this.storyid)
            return result
        }
    }

    companion object {
        fun mydraftToMystory(storyid: Int = -1): NavDirections = MydraftToMystory(storyid)
    }
}
