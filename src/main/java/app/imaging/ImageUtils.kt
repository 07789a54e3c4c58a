/*
 * Turns camera frames into bitmaps and bytes. The first plane of a frame is decoded and rotated,
 * bitmaps are compressed to bytes, and bytes are written to app-private storage on a background
 * runner.
 */
package app.imaging

import android.content.Context
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.Image
import androidx.camera.core.ImageProxy
import background.BackgroundRunner
import id.zelory.compressor.extension
import myid.settings.MyIdSdkSettings
import java.io.ByteArrayOutputStream
import java.io.IOException

fun Context.saveBytesToFile(data: ByteArray): String {
    val filename = "IMG_${
            System.currentTimeMillis()
        }.${MyIdSdkSettings.getCompressFormat().extension()}"
    // The write runs in the background, so the name is returned before the file may be complete.
    BackgroundRunner.runInBackground {
        openFileOutput(filename, Context.MODE_PRIVATE).use {
            it.write(data)
        }
    }
    return filename
}
fun Context.isPortrait(): Boolean = resources.configuration.orientation == ORIENTATION_PORTRAIT

fun Image.imageToRotatedBitmap(imageProxy: ImageProxy): Bitmap? = runCatching {
    with(planes[0].buffer) {
        // Rewinding makes the read start at position zero even if the buffer was read before.
        rewind()
        ByteArray(capacity()).also { get(it) }
    }.let {
        runCatching {
            BitmapFactory.decodeByteArray(it, 0, it.size)
        }
    }.getOrNull()?.run {
        runCatching {
            Matrix().apply {
                val rotationDegrees = imageProxy.imageInfo.rotationDegrees.toFloat()
                postRotate(rotationDegrees)
            }.let {
                // A 90 degree rotation swaps the dimensions, so 640x480 becomes 480x640.
                Bitmap.createBitmap(this, 0, 0, width, height, it, true)
            }.also {
                // createBitmap can return the source itself, so the original is recycled only when
                // a new bitmap was made.
                if (it != this) this.recycle()
            }
        }.getOrNull()
    }
}.getOrNull()

fun Bitmap.compressBitmap(
    format: CompressFormat = MyIdSdkSettings.getCompressFormat(),
    quality: Int = 100
): ByteArray =
    ByteArrayOutputStream().run {
        try {
            compress(format, quality, this)
            toByteArray()
        } finally {
            try {
                // A close failure is only printed, because the bytes were already copied out.
                close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
