package coroutines;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** The dispatcher background work of the app runs on. */
public final class DispatcherProvider {
    public static final CoroutineDispatcher worker = Dispatchers.getIO();

    private DispatcherProvider() {
    }
}
