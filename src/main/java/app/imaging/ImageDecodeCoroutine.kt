package app.imaging

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.camera.core.ImageProxy
import compressor.compress
import constraint.FormatOption
import constraint.MemoryBudgetOption
import constraint.QualityOption
import constraint.SizeOption
import myid.settings.MyIdSdkSettings
import java.io.File

suspend fun ImageDecodeCoroutine(
    imageProxy: ImageProxy,
    context: Context
): Bitmap? = runCatching {
        // A missing image or failed decode ends with null; otherwise the encoded frame is saved
        // and its name becomes the session token.
        imageProxy.image?.imageToRotatedBitmap(imageProxy)?.run {
            MyIdSdkSettings.sessionToken = context.saveBytesToFile(compressBitmap())
        } ?: return@runCatching null
        // The token is a bare file name, resolved against filesDir, where openFileOutput wrote it.
        MyIdSdkSettings.getCaptureSize(context).let { targetSize ->
            File(context.filesDir, MyIdSdkSettings.sessionToken).let { sourceFile ->
                // Compresses the saved file on the IO dispatcher and returns the resulting file
                compress(context, sourceFile) {
                    add(
                        SizeOption(
                            width = targetSize.width,
                            height = targetSize.height
                        )
                    )
                    add(QualityOption(100))
                    add(FormatOption(MyIdSdkSettings.getCompressFormat()))
                    add(
                        MemoryBudgetOption(
                            maxHeapMemoryUsed = 1048576L,
                            maxIterations = 10,
                            qualityReductionStep = 10,
                            bufferSizeAdjustment = 10
                        )
                    )
                }
            }
        }.run {
            // decodeFile gives null if the file can't be decoded; exceptions also end in null.
            BitmapFactory.decodeFile(absolutePath)
        }
}.getOrNull()
