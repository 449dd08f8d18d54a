package androidx.window.layout

import java.util.concurrent.Executor

/** Runs each window-layout callback at once, on the thread that delivers it. */
class DirectExecutor : Executor {
    override fun execute(command: Runnable) = command.run()
}
