package side;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import recorder.EventRecorder;

/** Finds a view of the side screens by the text it shows; reads the events the SDK holds for the session. */
final class SideTestSupport {
    private SideTestSupport() {
    }

    static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
