/*
 * Handles a tap on an app row's button by launching the app when the package manager knows its
 * package, or by opening its store page otherwise. The store URI is built from a prefix chosen by
 * which installer installed this app, the target package name, and a referrer suffix chosen by
 * this app's own package name. Both branches log an analytics event picked by the row's display
 * name, and unknown names log nothing. Any exception from starting the resulting intent is caught
 * and shown as a long toast.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.zoho.FinanceAppListActivity;
import com.zoho.revenueforecaster.R;

import java.util.ArrayList;

import analytics.AnalyticsHelper;

public final class AppListClickListener implements View.OnClickListener {
    public final AppListAdapter adapter;
    public final int position;

    public AppListClickListener(AppListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        FinanceAppListActivity activity = adapter.activity;
        ArrayList items = activity.appItems;
        // The lookup uses the position captured when the row was bound, so appItems must still
        // hold an entry at that index.
        String packageName = ((AppListItem)items.get(position)).packageName;
        Context context = activity.getApplicationContext();
        boolean isAppInstalled;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo(packageName, 0);
            isAppInstalled = true;
        } catch(PackageManager.NameNotFoundException e) {
            isAppInstalled = false;
        }
        items = activity.appItems;
        if(isAppInstalled) {
            // getLaunchIntentForPackage can return null for an installed package that has no
            // launcher entry, and that null would then be passed to startActivity below.
            intent = activity.getPackageManager().getLaunchIntentForPackage(((AppListItem)items.get(position)).packageName);
            String appName = ((AppListItem)items.get(position)).appName;
            // A switch on a String compares with equals; the long and short names of the books app
            // share one event.
            switch(appName) {
                case "GST Accounting App - Example Books":
                case "Example Books":
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "Promotions-Open_Books");
                    break;
                case "Example Invoice":
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "Promotions-Open_Invoice");
                    break;
                case "Example Inventory":
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "Promotions-Open_Inventory");
                    break;
                case "Example Expense":
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "Promotions-Open_Expense");
                    break;
                case "Example Daybook":
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "Promotions-Open_Daybook");
                    break;
                case "Example Subscriptions":
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "Promotions-Open_Subscription");
                    break;
                case "Free Invoice Generator":
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "Promotions-Open_Invoice_Generator");
                    break;
                case "Free Estimate Generator":
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "Promotions-Open_Estimate_Generator");
                    break;
                case "Free Purchase Order Generator":
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "Promotions-Open_PO_Generator");
                    break;
                default:
            }
        } else {
            // getInstallerPackageName returns null when no installer is recorded, and that case
            // falls through to the web details URL.
            String installer = activity.getPackageManager().getInstallerPackageName(activity.getApplicationContext().getPackageName());
            String storePrefix;
            if(installer != null) {
                // Two installer identities map to their own store URI schemes, with one scheme
                // covering two installer names; every other installer uses the web details URL.
                if(installer.equals("com.amazon.venezia")) {
                    storePrefix = "amzn://apps/android?p=";
                } else if(installer.equals("com.sec.android.app.samsungapps") || installer.equals("com.sec.knox.containeragent")) {
                    storePrefix = "samsungapps://ProductDetail/";
                } else {
                    storePrefix = "http://play.google.com/store/apps/details?id=";
                }
            } else {
                storePrefix = "http://play.google.com/store/apps/details?id=";
            }
            String referrer = activity.getPackageName();
            // The referrer is keyed by this app's own package, not the target's; each value is
            // already URL-encoded and starts with '&', and unknown packages add an empty suffix.
            switch(referrer) {
                case "com.zoho.in.gst":
                    referrer = "&referrer=utm_source%3Dgst_guide_android";
                    break;
                case "com.zoho.ksa.vat":
                    referrer = "&referrer=utm_source%3Dksa_vat_guide_android";
                    break;
                case "com.zoho.uae.vat":
                    referrer = "&referrer=utm_source%3Duae_vat_guide_android";
                    break;
                case "com.zoho.bh.vat":
                    referrer = "&referrer=utm_source%3Dbahrain_vat_guide_android";
                    break;
                case "com.zoho.revenueforecaster":
                    referrer = "&referrer=utm_source%3Drevenue_forecaster_android";
                    break;
                case "com.zoho.invoicegenerator":
                    referrer = "&referrer=utm_source%3Dinvoice_generator_android";
                    break;
                case "com.zoho.estimategenerator":
                    referrer = "&referrer=utm_source%3Destimate_generator_android";
                    break;
                case "com.zoho.purchaseordergenerator":
                    referrer = "&referrer=utm_source%3Dpurchaseorder_generator_android";
                    break;
                default:
                    referrer = "";
            }

            // Prefix, target package name and referrer are concatenated with no further encoding.
            intent = new Intent("android.intent.action.VIEW", Uri.parse(storePrefix + ((AppListItem)items.get(position)).packageName + referrer));
            String appName = ((AppListItem)items.get(position)).appName;
            switch(appName) {
                case "GST Accounting App - Example Books":
                case "Example Books":
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "Promotions-Try_Books_From_Apps_List");
                    break;
                case "Example Invoice":
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "Promotions-Try_Invoice_From_Apps_List");
                    break;
                case "Example Inventory":
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "Promotions-Try_Inventory_From_Apps_List");
                    break;
                case "Example Expense":
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "Promotions-Try_Expense_From_Apps_List");
                    break;
                case "Example Daybook":
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "Promotions-Try_Daybook_From_Apps_List");
                    break;
                case "Example Subscriptions":
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "Promotions-Try_Subscriptions_From_Apps_List");
                    break;
                case "Free Purchase Order Generator":
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "Promotions-Try_PO_Generator_From_Apps_List");
                    break;
                case "Free Invoice Generator":
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "Promotions-Try_Invoice_Generator_From_Apps_List");
                    break;
                case "Free Estimate Generator":
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "Promotions-Try_Estimate_Generator_From_Apps_List");
                    break;
                default:
            }
        }

        // The broad catch covers a missing handler for the view URI as well as any other launch
        // failure; all of them show the same installer-not-found toast.
        try {
            activity.startActivity(intent);
        } catch(Exception ex) {
            String message = activity.getString(R.string.installer_not_found);
            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
