/*
 * Shows one FileAttachment full screen, taken from the fragment arguments, and picks an image view
 * or a video container by the attachment's MIME type. Images load through Coil from the full path.
 * Videos play from the first stream's path with a MediaController and are scaled once prepared.
 * The toolbar back button and system back both pop the navigation back stack.
 */
package com.quarivel.khabbir.app.presentation.attachment

import android.net.Uri
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.MediaController
import android.widget.VideoView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController

import coil.api.load

import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.quarivel.khabbir.library.base.utils.AttachmentUtils

import timber.log.Timber

class AttachmentViewerFragment : BaseFragment() {

    companion object {
        /**
         * Must match the key AttachmentViewerFragmentArgs writes in toBundle, or the lookup in
         * initUI finds nothing.
         */
        private const val KEY_ATTACHMNET = "attachment"
    }

    /**
     * Assigned in initUI before either branch reads it; any earlier read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var attachement: FileAttachment

    override fun childView() = View.inflate(context, R.layout.dialog_view_attachment, null)
    override fun toolBarView() = View.inflate(context, R.layout.toolbar_chat, null)

    override fun initUI() {
        Timber.i("InitUi")
        // The arguments must hold a FileAttachment under KEY_ATTACHMNET; if it is absent, the
        // non-null cast throws.
        attachement = arguments?.getSerializable(KEY_ATTACHMNET) as FileAttachment
        requireView().findViewById<AppCompatImageView>(R.id.btn_back).setOnDebouncedClickListener {
            onBackPressed()
        }
        when {
            AttachmentUtils.isImage(attachement.mimeType) -> {
                requireView().findViewById<AppCompatImageView>(R.id.img_attachement_view).visibility =
                    VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.video_container).visibility =
                    GONE
                requireView().findViewById<AppCompatImageView>(R.id.img_attachement_view).apply {
                    load(attachement.fullPath) {
                        crossfade(true)
                        placeholder(R.drawable.placeholder_default)
                    }
                }
            }

            AttachmentUtils.isVideo(attachement.mimeType) -> {
                requireView().findViewById<ConstraintLayout>(R.id.video_container).visibility =
                    VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.img_attachement_view).visibility =
                    GONE

                requireView().findViewById<ConstraintLayout>(R.id.video_container)
                    .apply {
                        val videoView = findViewById<VideoView>(R.id.video_attachment_view)

                        // The controller and the VideoView are bound both ways, so the
                        // controller's play, pause and seek buttons drive this view.
                        val controller = MediaController(this@AttachmentViewerFragment.context)
                        controller.setMediaPlayer(videoView)
                        videoView.setMediaController(controller)
                        controller.requestFocus()
                        videoView.setVideoURI(Uri.parse(attachement.streams?.get(0)?.path))
                        // Scale the view so the video keeps its aspect ratio inside the container
                        videoView.setOnPreparedListener { mediaPlayer ->
                            val videoRatio = mediaPlayer.videoWidth / mediaPlayer.videoHeight.toFloat()
                            val screenRatio = videoView.width / videoView.height.toFloat()
                            val scaleX = videoRatio / screenRatio

                            // Example: a 1920x1080 video (ratio 1.78) in a 1080x1920 view (ratio
                            // 0.56) gives scaleX 3.16, so the width is stretched; the reverse case
                            // gives 0.32, and scaleY becomes 3.16.
                            if (scaleX >= 1f) {
                                videoView.scaleX = scaleX
                            } else {
                                videoView.scaleY = 1f / scaleX
                            }
                            // Playback starts only after preparation, once the video sizes used
                            // above are known.
                            videoView.start()
                        }
                    }
            }
        }

    }


    /**
     * Shared by the toolbar back button and the system back action.
     */
    override fun onBackPressed() {
        findNavController().popBackStack()
    }
}
