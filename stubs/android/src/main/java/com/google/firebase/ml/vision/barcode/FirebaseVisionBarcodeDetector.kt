// Stand-in for Firebase ML Vision's barcode detector: the ML Kit SDK is not served here, so ZXing decodes the image.
package com.google.firebase.ml.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.zxing.BinaryBitmap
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

    /** An image with no readable code gives an empty list, not a failure. */
    fun detectInImage(image: FirebaseVisionImage): Task<List<FirebaseVisionBarcode>> = try {
        val result = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(image.luminance)))
        Tasks.forResult(listOf(FirebaseVisionBarcode(result.text)))
    } catch (e: ReaderException) {
        Tasks.forResult(emptyList())
    }
}
