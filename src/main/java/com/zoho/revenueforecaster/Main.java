/*
 * Launch screen shown once. If the preference "first_time_over" exists, onCreate goes straight to
 * GraphAndTableView with firsttime false and closes itself. Otherwise it waits for gettingStarted,
 * which opens GraphAndTableView with firsttime true and writes the flag so later launches skip
 * this screen.
 */
package com.zoho.revenueforecaster;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class Main extends AppCompatActivity {

	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        SharedPreferences preference = getSharedPreferences("revenueForcaster", Context.MODE_PRIVATE);
        // Only the key's presence is checked; its stored value is not read.
        if (preference.contains("first_time_over")) {
            Intent intent = new Intent(Main.this, GraphAndTableView.class);
            intent.putExtra("firsttime", false);
            this.startActivity(intent);
            finish();
        }
    }

    public void gettingStarted(View view) {
        Intent intent = new Intent(this, GraphAndTableView.class);
        intent.putExtra("firsttime", true);
        this.startActivity(intent);
        finish();
        SharedPreferences preference = getSharedPreferences("revenueForcaster", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // commit writes synchronously, so the flag is on disk before this method returns.
        editor.putBoolean("first_time_over",true).commit();
    }

}
