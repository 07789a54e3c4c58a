/*
 * Analyzes camera frames by turning each one into an ML Kit input image and handing it to the
 * subclass's detect task. Results or errors reach the subclass callbacks on the main thread
 * through a cancellable executor. After stop, new frames are ignored and queued callbacks are
 * dropped.
 */
package app.imaging

import android.app.ActivityManager
import android.content.Context
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.common.InputImage

internal abstract class ImageAnalyzerBase<T> internal constructor(context: Context) :
    FrameAnalyzer {
    init {
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    }

    private val executor = CancellableExecutor(TaskExecutors.MAIN_THREAD)
    private var height: Float = 0f
    private var width: Float = 0f
    private var stopped = false

    override fun analyze(image: ImageProxy) {
        if (this.stopped) return
        // The size is stored so that deliverResult can pass it to onSuccess.
        width = image.width.toFloat()
        height = image.height.toFloat()
        val inputImage = InputImage.fromMediaImage(image.image!!, image.imageInfo.rotationDegrees)
        // The proxy is closed in the complete listener, so the frame stays open until detection
        // succeeds or fails.
        attachListeners(detect(inputImage))
            .addOnCompleteListener { closeOnComplete(image, it) }
    }

    override fun stop() {
        // Closing the executor drops success and failure callbacks that are still waiting for the
        // main thread.
        executor.closed.set(true)
        stopped = true
    }

    /**
     * Runs detection against the input image.
     */
    abstract fun detect(inputImage: InputImage): Task<T>

    /**
     * Called when the detection task completes successfully.
     */
    abstract fun onSuccess(results: T, width: Float, height: Float)

    /**
     * Called when the detection task fails.
     */
    abstract fun onFailure(e: Throwable)

    fun attachListeners(task: Task<T>): Task<T> {
        return task
            .addOnSuccessListener(executor) {
                deliverResult(it)
            }
            .addOnFailureListener(executor) {
                deliverError(it)
            }
    }

    private fun closeOnComplete(image: ImageProxy, task: Task<*>) {
        image.close()
    }

    private fun deliverResult(result: T) {
        onSuccess(result, width, height)
    }

    private fun deliverError(e: Exception) {
        onFailure(e)
    }
}
