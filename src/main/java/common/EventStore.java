package common;

/** The analytics module's custom events (ServiceFactory type 16, read through type 9). */
public interface EventStore {
    void logEvent(String eventName);
}
