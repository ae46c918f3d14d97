// Stand-in for Firebase ML Vision's image types: the ML Kit SDK is not served here; the image keeps the frame's luminance for ZXing.
package com.google.firebase.ml.vision.common

import android.media.Image
import com.google.zxing.LuminanceSource
import com.google.zxing.PlanarYUVLuminanceSource

object FirebaseVisionImageMetadata {
    const val ROTATION_0 = 0
    const val ROTATION_90 = 1
    const val ROTATION_180 = 2
    const val ROTATION_270 = 3
}

class FirebaseVisionImage private constructor(val luminance: LuminanceSource, val rotation: Int) {
    companion object {
        /** Takes the Y (luminance) plane of a YUV_420_888 camera frame, row stride included. */
        @JvmStatic
        fun fromMediaImage(image: Image, rotation: Int): FirebaseVisionImage {
            val plane = image.planes[0]
            val buffer = plane.buffer.duplicate().apply { rewind() }
            val data = ByteArray(plane.rowStride * image.height)
            buffer.get(data, 0, minOf(buffer.remaining(), data.size))
            // QR codes read in any orientation, so the rotation is only kept.
            val source = PlanarYUVLuminanceSource(data, plane.rowStride, image.height, 0, 0, image.width, image.height, false)
            return FirebaseVisionImage(source, rotation)
        }
    }
}
