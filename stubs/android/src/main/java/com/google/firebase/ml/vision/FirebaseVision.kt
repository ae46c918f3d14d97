// Stand-in for Firebase ML Vision's entry point: the ML Kit SDK is not served here; its barcode detector is backed by ZXing.
package com.google.firebase.ml.vision

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions

class FirebaseVision private constructor() {

    fun getVisionBarcodeDetector(options: FirebaseVisionBarcodeDetectorOptions) = FirebaseVisionBarcodeDetector(options)

    companion object {
        private val shared by lazy { FirebaseVision() }

        @JvmStatic
        fun getInstance(): FirebaseVision = shared
    }
}
