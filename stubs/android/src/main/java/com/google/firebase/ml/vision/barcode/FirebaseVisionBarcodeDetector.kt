// Stand-in for Firebase ML Vision's barcode detector: the ML Kit SDK is not served here, so ZXing decodes the image.
package com.google.firebase.ml.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/** Options with no formats set: every format is looked for. */
class FirebaseVisionBarcodeDetectorOptions private constructor() {
    class Builder {
        fun build() = FirebaseVisionBarcodeDetectorOptions()
    }
}

class FirebaseVisionBarcode(val displayValue: String?)

class FirebaseVisionBarcodeDetector(val options: FirebaseVisionBarcodeDetectorOptions) {

    /**
     * An image with no readable code gives an empty list, not a failure. A frame that ZXing's finder misses is read
     * once more as a code that fills the frame (the finder misses a few cleanly drawn codes).
     */
    fun detectInImage(image: FirebaseVisionImage): Task<List<FirebaseVisionBarcode>> =
        Tasks.forResult(listOfNotNull(decode(image, emptyMap()) ?: decode(image, mapOf(DecodeHintType.PURE_BARCODE to true))))

    private fun decode(image: FirebaseVisionImage, hints: Map<DecodeHintType, Any>) = try {
        FirebaseVisionBarcode(MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(image.luminance)), hints).text)
    } catch (e: ReaderException) {
        null
    }
}
