// Stands in for the camera: a frame as CameraX hands it over, an ImageProxy over an
// android.media.Image of format JPEG whose one plane holds a photo's bytes.
package example

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.media.Image
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/** A frame of the given JPEG bytes, or of no image at all for null, turned by rotation degrees. */
class CameraFrame(jpeg: ByteArray?, rotation: Int = 0) : ImageProxy {
    private val bounds = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
        jpeg?.let { BitmapFactory.decodeByteArray(it, 0, it.size, this) }
    }

    var closed = false
        private set

    override val width = bounds.outWidth
    override val height = bounds.outHeight
    override val image: Image? = jpeg?.let { JpegImage(ByteBuffer.wrap(it)) }
    override val imageInfo = object : ImageInfo {
        override val rotationDegrees = rotation
    }

    override fun close() {
        closed = true
    }

    private inner class JpegImage(private val bytes: ByteBuffer) : Image() {
        override fun getFormat() = ImageFormat.JPEG
        override fun getWidth() = this@CameraFrame.width
        override fun getHeight() = this@CameraFrame.height
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes(): Array<Plane> = arrayOf(object : Plane() {
            override fun getRowStride() = 0
            override fun getPixelStride() = 0
            override fun getBuffer() = bytes
        })
        override fun close() = Unit
    }
}

/** The JPEG bytes of a blank width x height photo. */
fun blankJpeg(width: Int, height: Int): ByteArray = ByteArrayOutputStream().also {
    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        .compress(Bitmap.CompressFormat.JPEG, 90, it)
}.toByteArray()
