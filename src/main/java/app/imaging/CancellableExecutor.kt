/*
 * Wraps an executor so commands are skipped once closed is set, both when they are submitted and
 * when the delegate runs them.
 */
package app.imaging

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

internal class CancellableExecutor(private val delegate: Executor) : Executor {
    val closed = AtomicBoolean()

    override fun execute(command: Runnable) {
        if (closed.get()) return
        delegate.execute { runIfNotClosed(command) }
    }

    private fun runIfNotClosed(command: Runnable) {
        // Closing may happen after a command is queued, so the flag is checked again here.
        if (closed.get()) {
            return
        }

        command.run()
    }
}
