package background

import kotlin.concurrent.thread

object BackgroundRunner {
    /**
     * Runs the block on a worker thread and waits for it, so its work is done when this returns;
     * a failure in the block is thrown here.
     */
    fun runInBackground(block: () -> Unit) {
        var failure: Throwable? = null
        thread(name = "BackgroundRunner") {
            try {
                block()
            } catch (e: Throwable) {
                failure = e
            }
        }.join()
        failure?.let { throw it }
    }
}
