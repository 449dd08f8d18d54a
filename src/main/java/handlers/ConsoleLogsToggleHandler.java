package handlers;

/** The widget's name for settings.ConsoleLogsToggleHandler. */
public final class ConsoleLogsToggleHandler extends settings.ConsoleLogsToggleHandler {

    public ConsoleLogsToggleHandler(int source) {
        super(source);
    }
}
