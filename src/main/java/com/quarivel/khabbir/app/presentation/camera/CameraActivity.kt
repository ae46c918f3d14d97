package com.quarivel.khabbir.app.presentation.camera

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import com.quarivel.khabbir.library.base.utils.AttachmentUtils
import com.quarivel.khabbir.library.base.utils.Constants
import java.io.File

/**
 * The camera screen in its plainest form: the device's camera takes a photo, or with
 * "isVideoEnabled" a photo or a video, and the captured file's Uri is returned in extra "data".
 */
class CameraActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val photo = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val capture = if (intent.getBooleanExtra("isVideoEnabled", false)) {
            Intent.createChooser(photo, null)
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(Intent(MediaStore.ACTION_VIDEO_CAPTURE)))
        } else photo
        startActivityForResult(capture, CAPTURE_REQUEST)
    }

    /**
     * A video comes back as content, copied to a file; a photo comes back as a bitmap, saved as
     * Constants.PIC_FILE_NAME.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val content = data?.data
        val path = when {
            resultCode != RESULT_OK -> null
            content != null -> AttachmentUtils.getRealFilePath(this, content)
            else -> (data?.extras?.get("data") as? Bitmap)?.let { bitmap ->
                File(cacheDir, Constants.PIC_FILE_NAME).also { file ->
                    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
                }.path
            }
        }
        if (path != null) setResult(RESULT_OK, Intent().putExtra("data", Uri.fromFile(File(path))))
        finish()
    }

    companion object {
        private const val CAPTURE_REQUEST = 1
    }
}
