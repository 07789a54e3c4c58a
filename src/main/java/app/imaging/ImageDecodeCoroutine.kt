/*
 * Converts a camera frame to a rotated bitmap and saves it compressed under a timestamped name,
 * which is stored as the session token. That file is then recompressed to the capture size and
 * format and decoded back. Any exception, or a frame that cannot be converted, yields null.
 */
package app.imaging

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.camera.core.ImageProxy
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.FormatConstraint
import id.zelory.compressor.constraint.QualityConstraint
import id.zelory.compressor.constraint.ResolutionConstraint
import id.zelory.compressor.constraint.SizeConstraint
import myid.settings.MyIdSdkSettings
import java.io.File

suspend fun ImageDecodeCoroutine(
    imageProxy: ImageProxy,
    context: Context
): Bitmap? = runCatching {
        // If the proxy has no image or decoding fails, the function returns null before any file
        // is saved.
        imageProxy.image?.imageToRotatedBitmap(imageProxy)?.run {
            MyIdSdkSettings.sessionToken = context.saveBytesToFile(compressBitmap())
        } ?: return@runCatching null
        MyIdSdkSettings.getCaptureSize(context).let { targetSize ->
            File(context.filesDir, MyIdSdkSettings.sessionToken).let { sourceFile ->
                // Compresses the saved file on the IO dispatcher and returns the resulting file
                Compressor.compress(context, sourceFile) {
                    constraint(
                        ResolutionConstraint(
                            width = targetSize.width,
                            height = targetSize.height
                        )
                    )
                    constraint(QualityConstraint(100))
                    constraint(FormatConstraint(MyIdSdkSettings.getCompressFormat()))
                    // Quality drops by 10 per pass, never below 10 and for at most 10 passes,
                    // until the file is no larger than 1048576 bytes.
                    constraint(
                        SizeConstraint(
                            maxFileSize = 1048576L,
                            maxIteration = 10,
                            stepSize = 10,
                            minQuality = 10
                        )
                    )
                }
            }
        }.run {
            BitmapFactory.decodeFile(absolutePath)
        }
}.getOrNull()
