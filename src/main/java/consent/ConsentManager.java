package consent;

import tracking.TrackingController;

/** The consent dialog's name for TrackingController. */
public final class ConsentManager extends TrackingController {
    private static final ConsentManager instance = new ConsentManager();

    public static ConsentManager getInstance() {
        return instance;
    }

    public void setStatus(int status) {
        setState(status);
    }
}
