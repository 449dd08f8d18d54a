package side;


import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import recorder.EventRecorder;

/** Reads the events the SDK holds for the session. */
final class SideTestSupport {
    private SideTestSupport() {
    }

    /** Names of the custom events the engagement manager holds for the running session. */
    static List<String> loggedEvents() {
        List<String> names = new ArrayList<>();
        try {
            Field events = EventRecorder.instance.manager.getClass().getDeclaredField("events");
            events.setAccessible(true);
            for (Object event : (List<?>) events.get(EventRecorder.instance.manager)) {
                names.add(((JSONObject) event).optString("eventname"));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return names;
    }
}
