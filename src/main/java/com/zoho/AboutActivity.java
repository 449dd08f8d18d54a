/*
 * Shows SettingsFragment as the whole screen of an activity whose action bar has an up arrow that
 * closes it.
 */
package com.zoho;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.settings.SettingsFragment;

public final class AboutActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // Replacing android.R.id.content puts the fragment straight into the window's root content
        // view, so this activity needs no layout file of its own.
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(android.R.id.content, new SettingsFragment(), null);
        fragmentTransaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow reports android.R.id.home. Finishing closes this screen, and
        // the item is still passed on to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
