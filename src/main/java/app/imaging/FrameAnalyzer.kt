package app.imaging

import androidx.camera.core.ImageProxy

/**
 * Receives the camera's frames until stopped.
 */
internal interface FrameAnalyzer {
    fun analyze(image: ImageProxy)

    fun stop()
}
