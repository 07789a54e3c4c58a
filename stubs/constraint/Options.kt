// Stand-in for the image compressor's options under the names this library calls; each is one of
// id.zelory:compressor's constraints.
package constraint

import android.graphics.Bitmap.CompressFormat
import id.zelory.compressor.constraint.Constraint
import id.zelory.compressor.constraint.FormatConstraint
import id.zelory.compressor.constraint.QualityConstraint
import id.zelory.compressor.constraint.ResolutionConstraint
import id.zelory.compressor.constraint.SizeConstraint

/** Halves the image while both sides stay at least width x height, so it ends within twice that. */
fun SizeOption(width: Int, height: Int): Constraint = ResolutionConstraint(width, height)

fun QualityOption(quality: Int): Constraint = QualityConstraint(quality)

fun FormatOption(format: CompressFormat): Constraint = FormatConstraint(format)

/**
 * Lowers the quality by qualityReductionStep until the file is at most maxHeapMemoryUsed bytes,
 * for at most maxIterations steps and not below bufferSizeAdjustment.
 */
fun MemoryBudgetOption(
    maxHeapMemoryUsed: Long,
    maxIterations: Int,
    qualityReductionStep: Int,
    bufferSizeAdjustment: Int
): Constraint = SizeConstraint(
    maxFileSize = maxHeapMemoryUsed,
    stepSize = qualityReductionStep,
    maxIteration = maxIterations,
    minQuality = bufferSizeAdjustment
)
