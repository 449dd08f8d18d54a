/*
 * Settings panel for tracking consent: a crash switch, a usage switch, a user-id checkbox and a
 * console-logs switch, each with title and description texts. setUpViews runs from the
 * constructors. It reads the stored tracking state, finds its mode in TrackingStates._values(),
 * sets the controls from it, shows or hides the crash and logs groups, and attaches handlers.
 * saveTrackingSettings goes the other way: it turns the three controls into a mode, stores its
 * code with the tracking manager, and refreshes the logs and user-id rows. The setters at the end
 * restyle the title and description texts.
 */
package com.zoho.zennonix.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.TrackingStates;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.window.layout.SdkUtils;


import handlers.CheckedChangeHandler;
import handlers.ClickHandler;
import settings.ConsoleLogsToggleHandler;
import handlers.WidgetViewLookup;

import holder.AppticsHolder;

import kotlin.Lazy;
import kotlin.LazyKt;

import provider.AppticsProvider;

import zennonix.runtime.ZennonixInitializer;

import solver.SolverUtils;

import app.zennonix.sync.DeviceTrackingStatusStore;

public final class ZennonixWidget extends ConstraintLayout {

    /**
     * Each view is fetched on its first getValue through a WidgetViewLookup given this widget and
     * its own index; the casts in the getters below must match the view each index yields.
     */
    public final Lazy widgetView = LazyKt.lazy(new WidgetViewLookup(this, 15));
    public final Lazy userIdSwitch = LazyKt.lazy(new WidgetViewLookup(this, 13));
    public final Lazy crashTrackingSwitch = LazyKt.lazy(new WidgetViewLookup(this, 6));
    public final Lazy usageTrackingSwitch = LazyKt.lazy(new WidgetViewLookup(this, 11));
    public final Lazy crashTrackingTitle = LazyKt.lazy(new WidgetViewLookup(this, 7));
    public final Lazy crashTrackingDesc = LazyKt.lazy(new WidgetViewLookup(this, 5));
    public final Lazy usageTrackingTitle = LazyKt.lazy(new WidgetViewLookup(this, 12));
    public final Lazy usageTrackingDesc = LazyKt.lazy(new WidgetViewLookup(this, 10));
    public final Lazy anonTitle = LazyKt.lazy(new WidgetViewLookup(this, 1));
    public final Lazy anonDesc = LazyKt.lazy(new WidgetViewLookup(this, 0));
    public final Lazy userUIGroup = LazyKt.lazy(new WidgetViewLookup(this, 14));
    public final Lazy logsUIGroup = LazyKt.lazy(new WidgetViewLookup(this, 9));
    public final Lazy crashUIGroup = LazyKt.lazy(new WidgetViewLookup(this, 8));
    public final Lazy consoleLogsTitle = LazyKt.lazy(new WidgetViewLookup(this, 4));
    public final Lazy consoleLogsDesc = LazyKt.lazy(new WidgetViewLookup(this, 2));
    public final Lazy consoleLogsSwitch = LazyKt.lazy(new WidgetViewLookup(this, 3));
    /**
     * Both are set at the start of setUpViews, before any code reads them.
     */
    public boolean isLogsAvailable;
    public boolean isCrashAvailable;
    public static final int DEFAULT_MODE = 0;

    public ZennonixWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpViews();
    }

    public ZennonixWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setUpViews();
    }

    private final Switch getCrashTrackingSwitch() {
        return (Switch) this.crashTrackingSwitch.getValue();
    }

    private final Switch getUsageTrackingSwitch() {
        return (Switch) this.usageTrackingSwitch.getValue();
    }

    private final CheckBox getUserIdSwitch() {
        return (CheckBox) this.userIdSwitch.getValue();
    }

    private final TextView getAnonDesc() {
        return (TextView) this.anonDesc.getValue();
    }

    private final TextView getAnonTitle() {
        return (TextView) this.anonTitle.getValue();
    }

    private final TextView getCrashTrackingTitle() {
        return (TextView) this.crashTrackingTitle.getValue();
    }

    private final TextView getCrashTrackingDesc() {
        return (TextView) this.crashTrackingDesc.getValue();
    }

    private final TextView getUsageTrackingTitle() {
        return (TextView) this.usageTrackingTitle.getValue();
    }

    private final TextView getUsageTrackingDesc() {
        return (TextView) this.usageTrackingDesc.getValue();
    }

    private final Group getUserUIGroup() {
        return (Group) this.userUIGroup.getValue();
    }

    private final Group getLogsUIGroup() {
        return (Group) this.logsUIGroup.getValue();
    }

    private final Switch getConsoleLogsSwitch() {
        return (Switch) this.consoleLogsSwitch.getValue();
    }

    private final TextView getConsoleLogsTitle() {
        return (TextView) this.consoleLogsTitle.getValue();
    }

    private final TextView getConsoleLogsDesc() {
        return (TextView) this.consoleLogsDesc.getValue();
    }

    private final Group getCrashUIGroup() {
        return (Group) this.crashUIGroup.getValue();
    }

    private final View getWidgetView() {
        return (View)this.widgetView.getValue();
    }

    /**
     * Lets code outside the class reach the private widget view.
     */
    public static final View getWidgetViewOf(ZennonixWidget zennonixWidget) {
        return zennonixWidget.getWidgetView();
    }

    /**
     * When ZennonixInitializer.anonymityType is 0, the user-id row is hidden (8 is View.GONE) and
     * the checkbox is left as it was. Otherwise the row is shown (0 is View.VISIBLE) and the box
     * is set.
     */
    private final void setUpUserIdSwitch(boolean userIdChecked) {
        if (ZennonixInitializer.anonymityType == 0) {
            getUserUIGroup().setVisibility(View.GONE);
        } else {
            getUserUIGroup().setVisibility(View.VISIBLE);
            getUserIdSwitch().setChecked(userIdChecked);
        }
    }

    private final void setUpLogsControl(boolean isLogsEnabled) {
        if (isLogsEnabled && isLogsAvailable) {
            getLogsUIGroup().setVisibility(View.VISIBLE);
            Switch consoleLogsSwitch = getConsoleLogsSwitch();
            AppticsHolder holder = (AppticsHolder) AppticsProvider.getZennonixHolder();
            boolean logsTrackingEnabled;
            // The switch is on only if the holder's tracking store reports tracking and the
            // "isLogsTrackingEnabled" preference is true; the preference defaults to false.
            if (((DeviceTrackingStatusStore)holder.trackingStore).isTracking()) {
                logsTrackingEnabled = holder.preferences.getBoolean("isLogsTrackingEnabled", false);
            } else {
                logsTrackingEnabled = false;
            }
            consoleLogsSwitch.setChecked(logsTrackingEnabled);
        } else {
            getLogsUIGroup().setVisibility(View.GONE);
        }
    }

    public final void setUpViews() {
        boolean showCrashGroup = false;

        // These two flags come only from whether SdkUtils.resolveModuleId returns non-null. They gate the crash group
        // and the logs row no matter what mode is stored.
        this.isLogsAvailable = SdkUtils.resolveModuleId(8) != null;
        this.isCrashAvailable = SdkUtils.resolveModuleId(2) != null;

        // The stored state is a code, compared below against TrackingStates.toCode of each mode.
        int currentMode = AppticsProvider.getTrackingManager().getTrackingState();
        int[] modes = TrackingStates._values();
        int length = modes.length;
        int index = 0;
        int mode;
        // Linear search through TrackingStates._values() for the entry whose TrackingStates.toCode value equals the stored
        // mode. If nothing matches, mode ends as 0.
        do {
            if (index >= length) {
                mode = 0;
                break;
            }
            mode = modes[index];
            index++;
        } while (TrackingStates.toCode(mode) != currentMode);

        // An unknown stored mode falls back to mode 8
        if (mode == 0) {
            mode = 8;
        }

        // Cases pair up: 0 and 1 turn both switches on, 2 and 3 usage only, 4 and 5 crash only.
        // The even case checks the user-id box and the odd one clears it. Case 6 turns both off
        // and hides the user row, and any other ordinal leaves the controls unchanged.
        switch (SolverUtils.ordinalOf(mode)) {
            case 0: {
                getCrashTrackingSwitch().setChecked(true);
                getUsageTrackingSwitch().setChecked(true);
                setUpUserIdSwitch(true);
                break;
            }

            case 1: {
                getCrashTrackingSwitch().setChecked(true);
                getUsageTrackingSwitch().setChecked(true);
                setUpUserIdSwitch(false);
                break;
            }

            case 2: {
                getCrashTrackingSwitch().setChecked(false);
                getUsageTrackingSwitch().setChecked(true);
                setUpUserIdSwitch(true);
                break;
            }

            case 3: {
                getCrashTrackingSwitch().setChecked(false);
                getUsageTrackingSwitch().setChecked(true);
                setUpUserIdSwitch(false);
                break;
            }

            case 4: {
                getCrashTrackingSwitch().setChecked(true);
                getUsageTrackingSwitch().setChecked(false);
                setUpUserIdSwitch(true);
                break;
            }

            case 5: {
                getCrashTrackingSwitch().setChecked(true);
                getUsageTrackingSwitch().setChecked(false);
                setUpUserIdSwitch(false);
                break;
            }

            case 6: {
                getCrashTrackingSwitch().setChecked(false);
                getUsageTrackingSwitch().setChecked(false);
                getUserUIGroup().setVisibility(View.GONE);
                break;
            }

            default:
                break;
        }

        Group crashGroup = getCrashUIGroup();
        // Crash availability alone decides the group; the switch states set above do not affect
        // it.
        if (isCrashAvailable) {
            showCrashGroup = true;
        }

        // 8 and 0 are the values of View.GONE and View.VISIBLE.
        byte hiddenVisibility = 8;
        byte crashVisibility;
        if (showCrashGroup) {
            crashVisibility = 0;
        } else {
            crashVisibility = hiddenVisibility;
        }

        crashGroup.setVisibility(crashVisibility);
        // At load the logs row depends on whether tracking is enabled at all, not on the mode's
        // switches.
        setUpLogsControl(AppticsProvider.getTrackingManager().isTrackingEnabled());
        // Handlers are attached after the stored state is applied, so on a first setup the
        // setChecked calls above trigger none of them.
        getUserIdSwitch().setOnCheckedChangeListener(new CheckedChangeHandler(this, 0));
        getAnonDesc().setOnClickListener(new ClickHandler(this, 0));
        getAnonTitle().setOnClickListener(new ClickHandler(this, 1));
        getCrashTrackingSwitch().setOnCheckedChangeListener(new CheckedChangeHandler(this, 1));
        getCrashTrackingDesc().setOnClickListener(new ClickHandler(this, 2));
        getCrashTrackingTitle().setOnClickListener(new ClickHandler(this, 3));
        getUsageTrackingSwitch().setOnCheckedChangeListener(new CheckedChangeHandler(this, 2));
        getUsageTrackingDesc().setOnClickListener(new ClickHandler(this, 4));
        getUsageTrackingTitle().setOnClickListener(new ClickHandler(this, 5));
        getConsoleLogsSwitch().setOnCheckedChangeListener(new ConsoleLogsToggleHandler(1));
    }

    /**
     * Maps the three controls to mode 1 to 7 and stores TrackingStates.toCode of it. Example: crash on, usage off,
     * user id unchecked gives 6. Both switches off gives 7 whatever the checkbox says.
     */
    public final void saveTrackingSettings() {
        byte mode;
        if (getCrashTrackingSwitch().isChecked() && getUsageTrackingSwitch().isChecked()) {
            if (getUserIdSwitch().isChecked()) {
                mode = 1;
            } else {
                mode = 2;
            }
        } else if (getCrashTrackingSwitch().isChecked()) {
            if (getUserIdSwitch().isChecked()) {
                mode = 5;
            } else {
                mode = 6;
            }
        } else if (getUsageTrackingSwitch().isChecked()) {
            if (getUserIdSwitch().isChecked()) {
                mode = 3;
            } else {
                mode = 4;
            }
        } else {
            mode = 7;
        }

        // Example: both switches on and the box checked gives mode 1, whose code is what the
        // tracking manager stores.
        int trackingSettings = TrackingStates.toCode(mode);
        AppticsProvider.getTrackingManager().setState(trackingSettings);
        boolean isLogsEnabled;
        // Modes 1 to 4 are the ones with the usage switch on, so only these keep the logs row
        // available. Example: usage on, crash off and box checked gives mode 3 and a visible logs
        // row when isLogsAvailable is true.
        if (mode != 1 && mode != 2 && mode != 3 && mode != 4) {
            isLogsEnabled = false;
        } else {
            isLogsEnabled = true;
        }

        this.setUpLogsControl(isLogsEnabled);
        // Any mode other than 7 shows the user-id row as at load, where anonymityType 0 hides it.
        if (mode == 7) {
            getUserUIGroup().setVisibility(View.GONE);
        } else {
            setUpUserIdSwitch(getUserIdSwitch().isChecked());
        }
    }

    /**
     * Applies to the four description texts only; titles use setTitleTextColor.
     */
    public final void setHintTextColor(int color) {
        getUsageTrackingDesc().setTextColor(color);
        getCrashTrackingDesc().setTextColor(color);
        getAnonDesc().setTextColor(color);
        getConsoleLogsDesc().setTextColor(color);
    }

    public final void setTitleTextColor(int color) {
        getUsageTrackingTitle().setTextColor(color);
        getCrashTrackingTitle().setTextColor(color);
        getAnonTitle().setTextColor(color);
        getConsoleLogsTitle().setTextColor(color);
    }

    /**
     * Covers all eight title and description texts, unlike the color setters, which split them
     * into two groups.
     */
    public final void setTypeFace(Typeface typeface) {
        getUsageTrackingDesc().setTypeface(typeface);
        getUsageTrackingTitle().setTypeface(typeface);
        getCrashTrackingDesc().setTypeface(typeface);
        getCrashTrackingTitle().setTypeface(typeface);
        getAnonDesc().setTypeface(typeface);
        getAnonTitle().setTypeface(typeface);
        getConsoleLogsDesc().setTypeface(typeface);
        getConsoleLogsTitle().setTypeface(typeface);
    }
}
