package tracking;

import screens.ScreenStore;

/**
 * Registered in SessionTracker.activityListeners; its store receives the screen records.
 */
public final class ScreenListener {
    public final ScreenStore store;

    public ScreenListener(ScreenStore store) {
        this.store = store;
    }
}
