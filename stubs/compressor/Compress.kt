// Stand-in for the image compressor's entry points under the names this library calls; the work
// is handed on to id.zelory:compressor.
package compressor

import android.content.Context
import android.graphics.Bitmap.CompressFormat
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.Constraint
import java.io.File
import id.zelory.compressor.extension as compressorExtension

/**
 * Copies the image file to the cache and applies each added option to the copy, in the order added,
 * on the IO dispatcher; returns the copy.
 */
suspend fun compress(
    context: Context,
    imageFile: File,
    options: MutableList<Constraint>.() -> Unit
): File = Compressor.compress(context, imageFile) {
    mutableListOf<Constraint>().apply(options).forEach { constraint(it) }
}

/** The file extension for the format: "jpg", "png" or "webp". */
fun CompressFormat.extension(): String = compressorExtension()
