package com.quarivel.khabbir.library.base.utils

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.fragment.app.Fragment
import com.zhihu.matisse.Matisse
import java.io.File

/**
 * Media picking, file paths and MIME types of attachments.
 */
object AttachmentUtils {

    enum class GalleryFilterOptions(val mimeTypes: Array<String>) {
        DOC_ONLY(arrayOf("application/pdf", "application/msword", "text/plain",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document"))
    }

    /** Upload-ready video extensions and their MIME types. */
    val supportVideo = mapOf("mp4" to "video/mp4", "3gp" to "video/3gpp", "mkv" to "video/x-matroska", "webm" to "video/webm", "mov" to "video/quicktime")

    /** Image extensions and their MIME types. */
    val supportedImage = mapOf("jpg" to "image/jpeg", "jpeg" to "image/jpeg", "png" to "image/png", "gif" to "image/gif", "webp" to "image/webp")

    fun openMediaChooser(fragment: Fragment, requestCode: Int) {
        Matisse.from(fragment).forResult(requestCode)
    }

    fun isImage(mimeType: String) = mimeType.startsWith("image/")

    fun isVideo(mimeType: String) = mimeType.startsWith("video/")

    /** Anything that is neither an image nor a video is opened as a document. */
    fun isDoc(mimeType: String) = !isImage(mimeType) && !isVideo(mimeType)

    fun getContentType(path: String): String {
        val extension = path.substringAfterLast('.', "").lowercase()
        return supportVideo[extension] ?: supportedImage[extension]
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "application/octet-stream"
    }

    /**
     * A file Uri gives its path; other content is copied into the cache folder under its own name,
     * with the extension of its type, so it can be uploaded as a file.
     */
    fun getRealFilePath(context: Context, uri: Uri): String {
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path!!
        val resolver = context.contentResolver
        var name = uri.lastPathSegment?.substringAfterLast('/') ?: "attachment"
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri))
        if (extension != null && !name.endsWith(".$extension")) name += ".$extension"
        val file = File(context.cacheDir, name)
        resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.path
    }

    fun getThumbNailImage(path: String, mimeType: String): Bitmap? = when {
        isVideo(mimeType) -> ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
        isImage(mimeType) -> BitmapFactory.decodeFile(path)?.let {
            ThumbnailUtils.extractThumbnail(it, Constants.THUMBNAIL_SIZE, Constants.THUMBNAIL_SIZE)
        }
        else -> null
    }

    /** A picker of openable files of the filter's types. */
    @Suppress("UNUSED_PARAMETER")
    fun createGetContentIntent(filter: GalleryFilterOptions, packageManager: PackageManager): Intent =
        Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, filter.mimeTypes)
}
