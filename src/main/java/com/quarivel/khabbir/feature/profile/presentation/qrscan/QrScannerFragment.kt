/*
 * Shows a live camera preview and passes frames to a barcode detector, sending each newly seen
 * code to the view model to log in. initUI subscribes to the view model's state and then starts
 * the camera, or first asks for camera permission and retries once it is granted. startCamera ties
 * a preview and a frame analyzer to this fragment's lifecycle. A shared flag lets only one frame
 * be analyzed at a time, and state changes from the view model drive the loading display, the
 * error display or finishing the activity.
 */
package com.quarivel.khabbir.feature.profile.presentation.qrscan

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.util.Rational
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.CameraX
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageAnalysisConfig
import androidx.camera.core.Preview
import androidx.camera.core.PreviewConfig
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.showError
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.presentation.ScannerActivity
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.quarivel.khabbir.R
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.android.synthetic.main.fragment_scanner.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import timber.log.Timber

class QrScannerFragment : BaseFragment() {

    companion object {
        /**
         * Matched in onRequestPermissionsResult to pick out this fragment's own permission request
         * from any other.
         */
        private const val REQUEST_CODE_PERMISSIONS = 111
        private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    }

    private val qrScannerViewModel: QrScannerViewModel by instance()

    /**
     * Set when the analyzer takes a frame and cleared by a coroutine one second after that frame's
     * detection finishes, so frames arriving in between are skipped.
     */
    private var processingBarcode = AtomicBoolean(false)

    /**
     * The last code sent, so a rejected code still in view is not sent again.
     */
    private var lastQrData: String? = null

    override fun childView(): View {
        return View.inflate(context, com.quarivel.khabbir.feature.profile.R.layout.fragment_scanner, null)
    }

    override fun initUI() {
        btn_back.setOnClickListener {
            onBackPressed()
        }

        // The state that loginByQr produces reaches onQrStateChange through this subscription.
        observe(qrScannerViewModel.stateLiveData, ::onQrStateChange)
        launchCamera()
    }

    private fun launchCamera() {
        if (allPermissionsGranted()) {
            // post runs startCamera after the view is laid out, because startCamera reads
            // texture_view's width, height and display.
            texture_view.post { startCamera() }
        } else requestPermissions(REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS)
    }

    private fun startCamera() {
        // The aspect ratio follows the view's size, so a 1080 by 1920 view asks for Rational(1080,
        // 1920).
        val previewConfig =
            PreviewConfig.Builder().setTargetAspectRatio(Rational(texture_view.width, texture_view.height)).build()

        val preview = Preview(previewConfig)
        preview.setOnPreviewOutputUpdateListener {
            // Re-attach the view so the new surface texture is picked up
            val parent = texture_view.parent as ViewGroup
            parent.removeView(texture_view)

            texture_view.surfaceTexture = it.surfaceTexture
            parent.addView(texture_view, 0)
            updateTransform()
        }

        val analyzerConfig = ImageAnalysisConfig.Builder()
            .setImageReaderMode(ImageAnalysis.ImageReaderMode.ACQUIRE_LATEST_IMAGE)
            .setTargetRotation(texture_view.display.rotation)
            .build()
        val analyzerUseCase = ImageAnalysis(analyzerConfig)

        val options = FirebaseVisionBarcodeDetectorOptions.Builder()
            .build()

        val detector = FirebaseVision.getInstance().getVisionBarcodeDetector(options)

        analyzerUseCase.setAnalyzer { imageProxy, rotationDegrees ->
            if (!processingBarcode.get()) {
                // A frame that arrives while the fragment is not resumed is dropped without
                // setting the flag, so the next frame is checked again.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    processingBarcode.set(true)
                    val mediaImage = imageProxy.image
                    // The analyzer's rotation in degrees is converted to the detector's constant
                    // so the image is read upright.
                    val image = FirebaseVisionImage.fromMediaImage(mediaImage!!, getFirebaseRotation(rotationDegrees))

                    detector.detectInImage(image).addOnCompleteListener {
                        // Accept the next frame one second after detection finishes
                        lifecycleScope.launch {
                            delay(1000)
                            processingBarcode.set(false)
                        }
                    }.addOnSuccessListener { barcodes ->
                        if (barcodes.size > 0) {
                            // Only the first detected barcode is used; a null display value, or the
                            // code already sent, is ignored.
                            val qrData = barcodes[0].displayValue
                            // lastQrData is only assigned here, so this fragment instance never
                            // sends the same value twice in a row.
                            qrData?.takeIf { it != lastQrData }?.let {
                                lastQrData = it
                                qrScannerViewModel.loginByQr(it)
                            }
                        }
                    }.addOnFailureListener {
                        // Only a general error is shown here. The complete listener still clears
                        // the flag, so scanning carries on.
                        showError(KhabberError(getString(R.string.error_GENERAL), null))
                    }
                }
            }
        }

        // Binding to this fragment lets CameraX start and stop both use cases with its lifecycle.
        CameraX.bindToLifecycle(this, preview, analyzerUseCase)
    }

    /**
     * True only when every entry in REQUIRED_PERMISSIONS, here just CAMERA, is granted.
     */
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            requireContext(), it
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Rotates the preview against the display rotation about the view's centre. For example,
     * ROTATION_90 applies -90 degrees around (width / 2, height / 2). An unknown rotation returns
     * early and leaves the transform unchanged.
     */
    private fun updateTransform() {
        val matrix = Matrix()
        val centerX = texture_view.width / 2f
        val centerY = texture_view.height / 2f

        val rotationDegrees = when (texture_view.display.rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> return
        }
        matrix.postRotate(-rotationDegrees.toFloat(), centerX, centerY)
        texture_view.setTransform(matrix)
    }

    @SuppressLint("MissingSuperCalBacksInspection")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The camera starts once the permission is granted; a denial leaves the screen without it.
        if (requestCode == REQUEST_CODE_PERMISSIONS) { if (allPermissionsGranted()) launchCamera() }
        else super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Any value other than 0, 90, 180 or 270 is logged and treated as 0.
     */
    private fun getFirebaseRotation(rotationDegrees: Int): Int =
        when (rotationDegrees) {
            0 -> FirebaseVisionImageMetadata.ROTATION_0
            90 -> FirebaseVisionImageMetadata.ROTATION_90
            180 -> FirebaseVisionImageMetadata.ROTATION_180
            270 -> FirebaseVisionImageMetadata.ROTATION_270
            else -> {
                Timber.e(this::class.java.simpleName + "Bad rotation value: $rotationDegrees")
                FirebaseVisionImageMetadata.ROTATION_0
            }
        }

    override fun onBackPressed() {
        (activity as ScannerActivity).onBackPressed()
    }

    /**
     * While loading, only the loading display is shown. Otherwise it is hidden, then success
     * finishes the scanner activity and any other result shows the state's error.
     */
    private fun onQrStateChange(state: QrScannerViewModel.ViewState) {
        if (state.isLoading) showLoading() else {
            hideLoading()
            if (state.isSuccess) (activity as ScannerActivity).finishAsSuccess()
            else showError(state.error)
        }
    }

}
