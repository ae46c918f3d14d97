// Stand-in for CameraX (alpha API): there is no camera device here, so binding does nothing and no preview or frame ever arrives.
package androidx.camera.core

import android.graphics.SurfaceTexture
import android.media.Image
import android.util.Rational
import androidx.lifecycle.LifecycleOwner

abstract class UseCase

object CameraX {
    @JvmStatic
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, vararg useCases: UseCase) = Unit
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

    fun setOnPreviewOutputUpdateListener(listener: OnPreviewOutputUpdateListener) = Unit
}

class ImageAnalysisConfig private constructor(val imageReaderMode: ImageAnalysis.ImageReaderMode, val targetRotation: Int) {
    class Builder {
        private var imageReaderMode = ImageAnalysis.ImageReaderMode.ACQUIRE_NEXT_IMAGE
        private var targetRotation = 0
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

    fun setAnalyzer(analyzer: Analyzer) = Unit
}
