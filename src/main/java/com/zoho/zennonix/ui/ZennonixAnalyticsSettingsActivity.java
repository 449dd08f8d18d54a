/*
 * Lets the user choose what analytics the SDK collects: usage statistics, crash reports, a
 * tracking checkbox and console logs. onCreate reads the stored tracking state, sets the two
 * switches and the checkbox from it, and only then attaches change listeners. saveSettings does
 * the reverse: it turns the current switch and checkbox values into a state number and stores its
 * code. Each view comes from a Kotlin lazy backed by an indexed SettingsViewProvider. The logs
 * rows are shown only when certain optional modules were found at creation.
 */
package com.zoho.zennonix.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import androidx.activity.TrackingStates;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.window.layout.SdkUtils;

import com.zoho.revenueforecaster.R;

import settings.ConsoleLogsToggleHandler;
import settings.SettingsToggleListener;
import settings.SettingsViewProvider;

import kotlin.Lazy;

import java.util.LinkedHashSet;

import solver.SolverUtils;

import zennonix.base.ZennonixCore;

import zennonix.runtime.ZennonixContextWrapper;
import zennonix.runtime.ZennonixInitializer;

import zennonix.storage.ZennonixHolder;

import kotlin.LazyKt;

public final class ZennonixAnalyticsSettingsActivity extends AppCompatActivity {
    public static final int $stable = 0;
    /**
     * Kotlin lazy builds each view on its first getValue and returns the same object afterwards.
     */
    public final Lazy crashSwitch;
    /**
     * Both flags stay false until onCreate sets them from whether module ids 8 and 2 resolve.
     */
    public boolean hasConsentFeature;
    public boolean hasLogsFeature;
    public final Lazy featureGroup;
    public final Lazy logsGroup;
    public final Lazy logsSwitch;
    public final Lazy optionsGroup;
    public final Lazy trackingCheckBox;
    public final Lazy usageSwitch;

    public ZennonixAnalyticsSettingsActivity() {
        this.trackingCheckBox = LazyKt.lazy(new SettingsViewProvider(this, 5));
        this.usageSwitch = LazyKt.lazy(new SettingsViewProvider(this, 0));
        this.crashSwitch = LazyKt.lazy(new SettingsViewProvider(this, 4));
        this.featureGroup = LazyKt.lazy(new SettingsViewProvider(this, 1));
        this.optionsGroup = LazyKt.lazy(new SettingsViewProvider(this, 6));
        this.logsSwitch = LazyKt.lazy(new SettingsViewProvider(this, 2));
        this.logsGroup = LazyKt.lazy(new SettingsViewProvider(this, 3));
    }

    public final Switch getUsageSwitch() {
        return (Switch) this.usageSwitch.getValue();
    }

    public final Switch getCrashSwitch() {
        return (Switch) this.crashSwitch.getValue();
    }

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        LinkedHashSet activeModules = ZennonixInitializer.activeModules;
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        LinkedHashSet activeModules = ZennonixInitializer.activeModules;
        // Every context this activity uses goes through ZennonixContextWrapper.
        super.attachBaseContext((Context)(new ZennonixContextWrapper(newBase)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinkedHashSet activeModules = ZennonixInitializer.activeModules;
        this.setContentView(R.layout.activity_zennonix_analytics_settings);
        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(this.getString(R.string.settings_title));
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A module counts as present when resolveModuleId returns non-null. Id 8 controls the logs
        // rows in updateLogsVisibility, and id 2 controls featureGroup below.
        this.hasConsentFeature = SdkUtils.resolveModuleId(8) != null;
        this.hasLogsFeature = SdkUtils.resolveModuleId(2) != null;
        int trackingState = ZennonixCore.getTrackingManager().getTrackingState();
        // Find the stored tracking state; 0 when none matches
        int type = 0;
        for (int state : TrackingStates._values()) {
            if (TrackingStates.toCode(state) == trackingState) {
                type = state;
                break;
            }
        }

        // When no stored state matched, state 8 is used instead. Cases 0 to 5 pair three switch
        // combinations (both on, usage off, crash off) with the checkbox on or off. Case 6 turns
        // both switches off and hides the options group.
        switch (SolverUtils.ordinalOf(type == 0 ? 8 : type)) {
            case 0:
                this.getUsageSwitch().setChecked(true);
                this.getCrashSwitch().setChecked(true);
                this.updateOptionsState(true);
                break;
            case 1:
                this.getUsageSwitch().setChecked(true);
                this.getCrashSwitch().setChecked(true);
                this.updateOptionsState(false);
                break;
            case 2:
                this.getUsageSwitch().setChecked(false);
                this.getCrashSwitch().setChecked(true);
                this.updateOptionsState(true);
                break;
            case 3:
                this.getUsageSwitch().setChecked(false);
                this.getCrashSwitch().setChecked(true);
                this.updateOptionsState(false);
                break;
            case 4:
                this.getUsageSwitch().setChecked(true);
                this.getCrashSwitch().setChecked(false);
                this.updateOptionsState(true);
                break;
            case 5:
                this.getUsageSwitch().setChecked(true);
                this.getCrashSwitch().setChecked(false);
                this.updateOptionsState(false);
                break;
            case 6:
                this.getUsageSwitch().setChecked(false);
                this.getCrashSwitch().setChecked(false);
                ((Group) this.optionsGroup.getValue()).setVisibility(View.GONE);
                break;
            default:
                break;
        }

        ((Group) this.featureGroup.getValue()).setVisibility(this.hasLogsFeature ? 0 : 8);
        // The logs rows can only show while tracking is enabled overall.
        this.updateLogsVisibility(ZennonixCore.getTrackingManager().isTrackingEnabled());
        ((CheckBox) this.trackingCheckBox.getValue()).setOnCheckedChangeListener(new SettingsToggleListener(this, 0));
        this.getUsageSwitch().setOnCheckedChangeListener(new SettingsToggleListener(this, 1));
        this.getCrashSwitch().setOnCheckedChangeListener(new SettingsToggleListener(this, 2));
        ((Switch) this.logsSwitch.getValue()).setOnCheckedChangeListener(new ConsoleLogsToggleHandler(0));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // 16908332 is the value of android.R.id.home. The method returns true for every item, so
        // the superclass never sees the event.
        if (item.getItemId() == 16908332) {
            this.finish();
        }

        return true;
    }

    public final void updateOptionsState(boolean trackingChecked) {
        // An anonymity type of 0 hides the options group and leaves the checkbox unchanged. Any
        // other value shows the group and sets the checkbox.
        int optionsMode = ZennonixInitializer.anonymityType;
        if (optionsMode == 0) {
            ((Group) this.optionsGroup.getValue()).setVisibility(View.GONE);
        } else {
            ((Group) this.optionsGroup.getValue()).setVisibility(View.VISIBLE);
            ((CheckBox) this.trackingCheckBox.getValue()).setChecked(trackingChecked);
        }

    }

    /**
     * Maps the switches to a state. Both on gives 1 or 2, usage only gives 5 or 6, and crash only
     * gives 3 or 4, with the lower number when the checkbox is checked. Both off gives 7 whatever
     * the checkbox says. For example, usage off, crash on and checkbox unchecked gives 4.
     */
    public final void saveSettings() {
        boolean usageChecked = this.getUsageSwitch().isChecked();
        int state;
        if (usageChecked && this.getCrashSwitch().isChecked()) {
            if (((CheckBox) this.trackingCheckBox.getValue()).isChecked()) {
                state = 1;
            } else {
                state = 2;
            }
        } else if (this.getUsageSwitch().isChecked()) {
            if (((CheckBox) this.trackingCheckBox.getValue()).isChecked()) {
                state = 5;
            } else {
                state = 6;
            }
        } else if (this.getCrashSwitch().isChecked()) {
            if (((CheckBox) this.trackingCheckBox.getValue()).isChecked()) {
                state = 3;
            } else {
                state = 4;
            }
        } else {
            state = 7;
        }

        ZennonixCore.getTrackingManager().setState(TrackingStates.toCode(state));
        // States 1 to 4 are exactly those with the crash switch on, so the logs rows show only
        // while crash reporting is selected.
        if (state != 1 && state != 2 && state != 3 && state != 4) {
            this.updateLogsVisibility(false);
        } else {
            this.updateLogsVisibility(true);
        }

        // Other states show the options group as at load, where anonymity type 0 hides it.
        if (state == 7) {
            ((Group) this.optionsGroup.getValue()).setVisibility(View.GONE);
        } else {
            this.updateOptionsState(((CheckBox) this.trackingCheckBox.getValue()).isChecked());
        }

    }

    /**
     * Shows the logs group only when enabled is true and the module with id 8 is present.
     * Otherwise it hides the group and leaves the switch's value alone.
     */
    public final void updateLogsVisibility(boolean enabled) {
        if (enabled && this.hasConsentFeature) {
            ((Group) this.logsGroup.getValue()).setVisibility(View.VISIBLE);
            Switch logsToggle = (Switch) this.logsSwitch.getValue();
            ZennonixHolder holder = ZennonixCore.getZennonixHolder();
            // Reflects the stored isLogsTrackingEnabled value while usage is tracked, and stays
            // unchecked otherwise.
            logsToggle.setChecked(holder.trackingStore.isTracking() ? holder.preferences.getBoolean("isLogsTrackingEnabled", false) : false);
        } else {
            ((Group) this.logsGroup.getValue()).setVisibility(View.GONE);
        }

    }
}
