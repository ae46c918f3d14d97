/*
 * Builds the navigation step from the story screen to search. It puts the status string into a
 * Bundle under "status" for the story_to_search action. Instances come only from the companion
 * factory.
 */
package com.quarivel.khabbir.feature.story.presentation.story

import android.os.Bundle

import androidx.navigation.NavDirections

import com.quarivel.khabbir.R

class StoryFragmentDirections private constructor() {
  private data class StoryToSearch(
    val status: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.story_to_search

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("status", this.status)
        return result
      }
  }

  companion object {
    fun storyToSearch(status: String): NavDirections = StoryToSearch(status)
  }
}
