/*
 * Moves the chat fragment's required story id into and out of a Bundle under the "storyid" key.
 */
package com.quarivel.khabbir.app.presentation.chat

import android.os.Bundle

import androidx.navigation.NavArgs

data class ChatFragmentArgs(
  val storyid: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("storyid", this.storyid)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ChatFragmentArgs {
      bundle.classLoader = ChatFragmentArgs::class.java.classLoader
      val __storyid : Int
      // A missing key throws rather than falling back to a default, because the argument has none;
      // a stored value of 0 is still accepted.
      if (bundle.containsKey("storyid")) {
        __storyid = bundle.getInt("storyid")
      } else {
        throw IllegalArgumentException("Required argument \"storyid\" is missing and does not have an android:defaultValue")
      }
      return ChatFragmentArgs(__storyid)
    }
  }
}
