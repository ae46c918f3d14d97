/*
 * Carries the navigation argument for AttachmentViewerFragment. It packs a FileAttachment into a
 * Bundle under the key "attachment" and reads it back. Reflection on FileAttachment's type chooses
 * Parcelable or Serializable storage.
 */
package com.quarivel.khabbir.app.presentation.attachment

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.quarivel.khabbir.app.data.model.FileAttachment

import java.io.Serializable

data class AttachmentViewerFragmentArgs(
    val attachment: FileAttachment?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a type implementing both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(FileAttachment::class.java)) {
            result.putParcelable("attachment", this.attachment as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(FileAttachment::class.java)) {
            result.putSerializable("attachment", this.attachment as Serializable?)
        } else {
            // Reached only when FileAttachment implements neither interface.
            throw UnsupportedOperationException(FileAttachment::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AttachmentViewerFragmentArgs {
            // Sets the class loader so the bundle unmarshals FileAttachment with this class's
            // loader.
            bundle.classLoader = AttachmentViewerFragmentArgs::class.java.classLoader
            val __attachment : FileAttachment?
            if (bundle.containsKey("attachment")) {
                if (Parcelable::class.java.isAssignableFrom(FileAttachment::class.java) ||
                    Serializable::class.java.isAssignableFrom(FileAttachment::class.java)) {
                    // A key that is present with a null value yields null here rather than an
                    // error.
                    __attachment = bundle.get("attachment") as FileAttachment?
                } else {
                    throw UnsupportedOperationException(FileAttachment::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // The key must be present, because no default value exists for it.
                throw IllegalArgumentException("Required argument \"attachment\" is missing and does not have an android:defaultValue")
            }
            return AttachmentViewerFragmentArgs(__attachment)
        }
    }
}
