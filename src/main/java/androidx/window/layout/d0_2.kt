package androidx.window.layout

import java.util.concurrent.Executor

/** Runs each window-layout callback at once, on the thread that delivers it. */
class d0_2 : Executor {
    override fun execute(command: Runnable) = command.run()
}
