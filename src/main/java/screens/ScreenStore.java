package screens;

import java.util.HashMap;
import java.util.Map;

/**
 * The open screen records by activity name, and the name of the screen resumed last.
 */
public final class ScreenStore {
    public final Map<String, ScreenRecord> records = new HashMap<>();
    public String currentScreen;
}
