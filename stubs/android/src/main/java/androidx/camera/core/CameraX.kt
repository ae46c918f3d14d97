// Stand-in for CameraX (alpha API): there is no camera device here; no preview arrives, and a bound image analysis gets
// the frames handed to CameraX.feed, as the camera would deliver them.
package androidx.camera.core

import android.graphics.SurfaceTexture
import android.media.Image
import android.util.Rational
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

abstract class UseCase

object CameraX {
    private val bound = mutableListOf<Pair<LifecycleOwner, UseCase>>()

    @JvmStatic
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, vararg useCases: UseCase) {
        useCases.forEach { bound += lifecycleOwner to it }
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) bound.removeAll { it.first === lifecycleOwner }
        })
    }

    /** Hands one camera frame to every bound image analysis. */
    @JvmStatic
    fun feed(image: Image, rotationDegrees: Int = 0) = bound.map { it.second }.filterIsInstance<ImageAnalysis>()
        .forEach { it.analyzer?.analyze(object : ImageProxy { override val image = image }, rotationDegrees) }
}

class PreviewConfig private constructor(val targetAspectRatio: Rational?) {
    class Builder {
        private var targetAspectRatio: Rational? = null
        fun setTargetAspectRatio(ratio: Rational) = apply { targetAspectRatio = ratio }
        fun build() = PreviewConfig(targetAspectRatio)
    }
}

class Preview(val config: PreviewConfig) : UseCase() {
    fun interface OnPreviewOutputUpdateListener {
        fun onUpdated(output: PreviewOutput)
    }

    class PreviewOutput(val surfaceTexture: SurfaceTexture)

    /**
     * The listener is neither kept nor called, unlike CameraX, which calls it with the output
     * whose SurfaceTexture receives the preview.
     */
    fun setOnPreviewOutputUpdateListener(listener: OnPreviewOutputUpdateListener) = Unit
}

class ImageAnalysisConfig private constructor(val imageReaderMode: ImageAnalysis.ImageReaderMode, val targetRotation: Int) {
    class Builder {
        private var imageReaderMode = ImageAnalysis.ImageReaderMode.ACQUIRE_NEXT_IMAGE
        private var targetRotation = 0
        /**
         * The mode is only stored: CameraX.feed hands every frame to the analyzer, whereas CameraX
         * in ACQUIRE_LATEST_IMAGE mode drops frames that arrive while the analyzer is busy.
         */
        fun setImageReaderMode(mode: ImageAnalysis.ImageReaderMode) = apply { imageReaderMode = mode }
        fun setTargetRotation(rotation: Int) = apply { targetRotation = rotation }
        fun build() = ImageAnalysisConfig(imageReaderMode, targetRotation)
    }
}

interface ImageProxy {
    val image: Image?
}

class ImageAnalysis(val config: ImageAnalysisConfig) : UseCase() {
    enum class ImageReaderMode { ACQUIRE_LATEST_IMAGE, ACQUIRE_NEXT_IMAGE }

    fun interface Analyzer {
        fun analyze(image: ImageProxy, rotationDegrees: Int)
    }

    var analyzer: Analyzer? = null
        private set

    fun setAnalyzer(analyzer: Analyzer) { this.analyzer = analyzer }
}
