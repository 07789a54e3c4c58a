/*
 * Checks the analyzer base class through a subclass whose detect returns a chosen task and whose
 * callbacks append to a shared event list. Each test builds frames from a blank 40x30 JPEG and
 * feeds them to analyze, then drains the main looper so that posted callbacks run before the
 * asserts. The tests require three things: results arrive on the main thread with the frame's
 * size, every analyzed frame is closed, and stop drops both finished and pending results and
 * ignores later frames.
 */
package app.imaging

import android.content.Context
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import example.CameraFrame
import example.blankJpeg
import example.startMlKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageAnalyzerBaseTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()

    /**
     * detect counts its calls, so a test can tell whether a frame reached detection after stop.
     */
    private inner class Detector(val task: () -> Task<String>) : ImageAnalyzerBase<String>(context) {
        var detections = 0

        override fun detect(inputImage: InputImage): Task<String> {
            detections++
            return task()
        }

        override fun onSuccess(results: String, width: Float, height: Float) {
            events += "$results ${width}x$height main=${Looper.myLooper() == Looper.getMainLooper()}"
        }

        override fun onFailure(e: Throwable) {
            events += "failure ${e.message}"
        }
    }

    private fun frame() = CameraFrame(blankJpeg(40, 30))

    private fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Runs before each test so that ML Kit is set up in this sandbox before any frame is analyzed.
     */
    @Before
    fun setUp() = startMlKit(context)

    @Test
    fun analyzedFrameGivesResultOnMainThreadAndIsClosed() {
        val frame = frame()
        Detector { Tasks.forResult("faces") }.analyze(frame)
        idleMainLooper()
        // The 40 and 30 are the frame's size passed on as floats, and main=true shows the callback
        // ran on the main looper.
        assertEquals(listOf("faces 40.0x30.0 main=true"), events)
        assertTrue(frame.closed)
    }

    @Test
    fun failedDetectionGivesOnFailure() {
        val frame = frame()
        Detector { Tasks.forException(IllegalStateException("no face")) }.analyze(frame)
        idleMainLooper()
        assertEquals(listOf("failure no face"), events)
        assertTrue(frame.closed)
    }

    @Test
    fun afterStopQueuedAndPendingResultsAreDroppedAndNewFramesIgnored() {
        val pending = TaskCompletionSource<String>()
        val tasks = mutableListOf(Tasks.forResult("queued"), pending.task)
        // Each detection takes the next task from the list: first one that has already finished,
        // then one that is still pending.
        val detector = Detector { tasks.removeAt(0) }
        detector.analyze(frame())
        detector.analyze(frame())
        detector.stop()
        // Completing the pending task after stop checks that a late result is dropped too, not
        // only the queued one.
        pending.setResult("late")
        idleMainLooper()
        assertEquals(emptyList<String>(), events)

        val last = frame()
        detector.analyze(last)
        idleMainLooper()
        // Only the two frames fed before stop reached detect; the frame fed after stop never did
        // and was left open.
        assertEquals(2, detector.detections)
        assertFalse(last.closed)
    }
}
