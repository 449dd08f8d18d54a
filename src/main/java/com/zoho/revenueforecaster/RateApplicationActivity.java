/*
 * Screen with three click handlers: open the app's store page, share a store link as plain text,
 * or send a feedback mail. The rating handler picks a store link from the package that installed
 * the app. Once the store activity starts, it records "app_rate_dont_show" in the same
 * "revenueForcaster" preferences used by the launch screen. The mail handler builds its body with
 * buildFeedbackBody, which adds app version, device and installer details.
 */
package com.zoho.revenueforecaster;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * This activity implements the "Rate us" feature.
 * It provides options to rate the app, share the app and contact support.
 */
public class RateApplicationActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_us);

        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.tell_about_us);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home only closes the screen; other items fall through to the superclass.
        if(item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    public void onRateUsClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Get the store according to the installer package name
        String storeUrl="http://play.google.com/store/apps/details?id=";
        PackageManager packageManager = getPackageManager();
        // Null when no installer is recorded, which keeps the Play link.
        String store = packageManager.getInstallerPackageName(getPackageName());
        if(store != null){
            if(store.equals("com.amazon.venezia")){
                storeUrl="amzn://apps/android?p=";
            }else if(store.equals("com.sec.android.app.samsungapps") || store.equals("com.sec.knox.containeragent")){
                storeUrl="samsungapps://ProductDetail/";
            }
        }
        intent.setData(Uri.parse(storeUrl + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // startActivity throws when no app handles the link, so the preference is written only
            // after a store opens, and a failure shows the toast instead.
            startActivity(intent);
            SharedPreferences sharedPrefs = getSharedPreferences("revenueForcaster", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("app_rate_dont_show", true);
            editor.commit();
        }catch(Exception e){
            Toast.makeText(this, getResources().getString(R.string.zohoinvoice_android_no_market_to_rate), Toast.LENGTH_SHORT).show();
        }
    }

    public void onShareClick(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
        // The shared link uses a fixed package id rather than getPackageName.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.twitter_text)+" https://play.google.com/store/apps/details?id=com.zoho.revenueforecaster");
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.zohoinvoice_android_common_share_using)));
    }

    public void onContactSupportClick(View view) {
        // EXTRA_EMAIL takes a String array, hence the one-element array.
        String[] TO = {"support+mobile@helpdesk.example"};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_subject));
        emailIntent.setType("text/plain");
        try {
            // NameNotFoundException can come only from buildFeedbackBody's package lookup; in that
            // case, or with no mail app, nothing is shown.
            emailIntent.putExtra(Intent.EXTRA_TEXT, buildFeedbackBody(this));
            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.zohoinvoice_android_common_feedback_emailvia)));
        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        } catch (ActivityNotFoundException e){
            // ignored
        }
    }

    /**
     * Builds the feedback mail body with app, device and store details.
     */
    public static String buildFeedbackBody(Activity activity) throws PackageManager.NameNotFoundException {
        // Three blank lines leave space for the user's text above a details block. Each row there
        // is a label, four spaces and a value, and the block ends with a line of equals signs.
        StringBuilder sb = new StringBuilder();
        String appPackage = activity.getPackageName();
        sb.append("\n\n\n");
        sb.append(activity.getString(R.string.feedback_details));
        sb.append("\n");
        sb.append(activity.getString(R.string.details));
        sb.append("    ");
        sb.append(activity.getString(R.string.feedback));
        sb.append("\n");
        sb.append(activity.getString(R.string.version));
        sb.append("    ");
        sb.append(activity.getPackageManager().getPackageInfo(appPackage, 0).versionName);
        sb.append("\n");
        sb.append(activity.getString(R.string.device));
        sb.append("    ");
        // Gives the manufacturer, model and SDK level joined by slashes, for example
        // "maker/model/33".
        sb.append(Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT);
        sb.append("\n");
        sb.append(activity.getString(R.string.appstore));
        sb.append("    ");
        String installer = activity.getPackageManager().getInstallerPackageName(appPackage);
        // A null or empty installer name is written as "UnKnown".
        sb.append(!TextUtils.isEmpty(installer) ? installer : "UnKnown");
        sb.append("\n");
        sb.append("======================");
        return sb.toString();
    }
}
