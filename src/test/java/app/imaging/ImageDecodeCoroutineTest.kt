/*
 * Runs the decode step on a fake camera frame under runBlocking and checks both the bitmap it
 * returns and the file it saves. Each decode first applies a config, because the entry type and
 * image format decide the capture size and the saved format. The test finds the saved file through
 * the session token, which it expects to be the file's name, and identifies the file by its
 * leading signature bytes.
 */
package app.imaging

import android.content.Context
import android.graphics.Bitmap
import example.CameraFrame
import example.blankJpeg
import java.io.File
import kotlinx.coroutines.runBlocking
import myid.settings.MyIdSdkSettings
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBitmapFactory
import uz.myid.android.sdk.capture.MyIdConfig
import uz.myid.android.sdk.capture.model.MyIdEntryType
import uz.myid.android.sdk.capture.model.MyIdImageFormat

@RunWith(RobolectricTestRunner::class)
class ImageDecodeCoroutineTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Applying the config right before decoding replaces whatever an earlier call left in the
     * shared settings.
     */
    private fun decode(entryType: MyIdEntryType, format: MyIdImageFormat): Bitmap? {
        MyIdSdkSettings.applyConfig(
            MyIdConfig.builder("client").withEntryType(entryType).withImageFormat(format).build()
        )
        return runBlocking { ImageDecodeCoroutine(CameraFrame(blankJpeg(1600, 1200), 90), context) }
    }

    private fun assertSaved(extension: String, signature: ByteArray) {
        val token = MyIdSdkSettings.sessionToken
        assertTrue(token, token.matches(Regex("IMG_\\d+\\.$extension")))
        val saved = File(context.filesDir, token).readBytes()
        assertArrayEquals(signature, saved.copyOf(signature.size))
    }

    @Test
    fun frameBecomesSavedPhotoWithinCaptureSize() {
        // The upright 1200x1600 photo is halved while it stays at least the 480x640 capture size.
        val photo = decode(MyIdEntryType.FACE, MyIdImageFormat.JPG)!!
        assertEquals(600, photo.width)
        assertEquals(800, photo.height)
        assertSaved("jpg", byteArrayOf(0xFF.toByte(), 0xD8.toByte()))

        // AUTH with JPG requested still saves PNG, so the check below expects the PNG signature
        // and a png extension.
        assertNotNull(decode(MyIdEntryType.AUTH, MyIdImageFormat.JPG))
        assertSaved("png", byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()))
    }

    @Test
    fun frameWithoutImageOrWithUndecodableImageGivesNull() {
        // As on a device: data that is no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        assertNull(runBlocking { ImageDecodeCoroutine(CameraFrame(null), context) })
        assertNull(runBlocking { ImageDecodeCoroutine(CameraFrame("not an image".toByteArray()), context) })
    }

    @Test
    fun rotationByQuarterTurnSwapsWidthAndHeight() {
        // Calls the rotation helper directly, with no config and no decode step, so only the
        // quarter turn is under test.
        val frame = CameraFrame(blankJpeg(40, 30), 90)
        val bitmap = frame.image!!.imageToRotatedBitmap(frame)!!
        assertEquals(30, bitmap.width)
        assertEquals(40, bitmap.height)
    }
}
