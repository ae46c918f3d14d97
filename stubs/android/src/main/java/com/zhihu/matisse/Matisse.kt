// Stand-in for the Matisse gallery picker (not served here): it starts the system's content picker and reads the items its result carries.
package com.zhihu.matisse

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import java.io.File

class Matisse private constructor(private val fragment: Fragment) {

    /** Lets the user pick images and videos; the result goes to the fragment's onActivityResult. */
    fun forResult(requestCode: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        fragment.startActivityForResult(intent, requestCode)
    }

    companion object {
        @JvmStatic
        fun from(fragment: Fragment) = Matisse(fragment).also { context = fragment.requireContext().applicationContext }

        private var context: Context? = null

        /** The picked items: the result's clip data, or its single data Uri. */
        @JvmStatic
        fun obtainResult(data: Intent?): List<Uri> =
            data?.clipData?.let { clip -> List(clip.itemCount) { clip.getItemAt(it).uri } } ?: listOfNotNull(data?.data)

        /** File Uris give their path; other content is copied into the cache folder under its own name. */
        @JvmStatic
        fun obtainPathResult(data: Intent?): List<String> = obtainResult(data).map { uri ->
            if (uri.scheme == null || uri.scheme == "file") uri.path!!
            else File(context!!.cacheDir, uri.lastPathSegment?.substringAfterLast('/') ?: "picked").also { file ->
                context!!.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            }.path
        }
    }
}
