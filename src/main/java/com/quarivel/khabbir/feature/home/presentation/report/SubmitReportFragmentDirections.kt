/*
 * Builds the navigation action that opens the in-app attachment viewer, packing the FileAttachment
 * into the action's argument Bundle under "attachment". The outer class cannot be instantiated;
 * callers use only the companion factory.
 */
package com.quarivel.khabbir.feature.home.presentation.report

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.data.model.FileAttachment
import java.io.Serializable

class SubmitReportFragmentDirections private constructor() {
  private data class ActionToAttachment(val attachment: FileAttachment) : NavDirections {
    override fun getActionId(): Int = R.id.action_to_attachment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // Parcelable is checked first, so a class that implements both interfaces is stored as a
      // Parcelable. If it implements neither, getArguments throws an UnsupportedOperationException
      // when navigation reads the arguments.
      if (Parcelable::class.java.isAssignableFrom(FileAttachment::class.java)) {
        result.putParcelable("attachment", this.attachment as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(FileAttachment::class.java)) {
        result.putSerializable("attachment", this.attachment as Serializable)
      } else {
        throw UnsupportedOperationException(FileAttachment::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object {
    fun actionToAttachment(attachment: FileAttachment): NavDirections =
        ActionToAttachment(attachment)
  }
}
