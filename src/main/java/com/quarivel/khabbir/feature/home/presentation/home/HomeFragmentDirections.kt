/*
 * Builds NavDirections for three actions from the home screen: submitting a report on a story,
 * opening a submission, and searching by status. Each companion factory wraps its arguments in a
 * private data class. That class's getArguments packs them under fixed Bundle keys, so each
 * destination must read those same key names.
 */
package com.quarivel.khabbir.feature.home.presentation.home

import android.os.Bundle
import androidx.navigation.NavDirections
import com.quarivel.khabbir.R

class HomeFragmentDirections private constructor() {
  private data class HomeToSubmitReport(
    val storyid: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.home_to_submit_report

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("storyid", this.storyid)
        return result
    }
  }

  private data class HomeToSubmission(
    val storyid: Int,
    val updateStoryId: Int = -1
  ) : NavDirections {
    override fun getActionId(): Int = R.id.home_to_submission

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("storyid", this.storyid)
        // updateStoryId defaults to -1 and is always written, so the destination receives this key
        // even when no story is being updated.
        result.putInt("update_story_id", this.updateStoryId)
        return result
    }
  }

  private data class HomeToSearch(
    val status: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.home_to_search

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("status", this.status)
        return result
    }
  }

  companion object {
    fun homeToSubmitReport(storyId: Int): NavDirections = HomeToSubmitReport(storyId)

    fun homeToSubmission(storyId: Int, updateStoryId: Int = -1): NavDirections = HomeToSubmission(storyId, updateStoryId)

    fun homeToSearch(status: String): NavDirections = HomeToSearch(status)
  }
}
