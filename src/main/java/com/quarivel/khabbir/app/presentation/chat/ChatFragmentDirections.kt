/*
 * Supplies the navigation action from the chat fragment to the attachment screen and packs the
 * optional FileAttachment into its argument bundle. Callers can reach it only through
 * actionToAttachment, because the class constructor and the action type are both private.
 */
package com.quarivel.khabbir.app.presentation.chat

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.data.model.FileAttachment

import java.io.Serializable

class ChatFragmentDirections private constructor() {
  private data class ActionToAttachment(
    val attachment: FileAttachment?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_to_attachment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The branch depends on whether FileAttachment's class is Parcelable or Serializable,
      // checked at runtime. A null attachment is still stored under "attachment", and a class that
      // is neither throws.
      if (Parcelable::class.java.isAssignableFrom(FileAttachment::class.java)) {
        result.putParcelable("attachment", this.attachment as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(FileAttachment::class.java)) {
        result.putSerializable("attachment", this.attachment as Serializable?)
      } else {
        throw UnsupportedOperationException(FileAttachment::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object {
    fun actionToAttachment(attachment: FileAttachment?): NavDirections =
        ActionToAttachment(attachment)
  }
}
