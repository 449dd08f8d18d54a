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

/**
 * Handles a click on a row's button. Opens the app if installed, otherwise its store page, and
 * logs an event for known names.
 */
public final class AppListClickListener implements View.OnClickListener {
    public final AppListAdapter adapter;
    public final int position;

    public AppListClickListener(AppListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Intent localIntent;
        FinanceAppListActivity localVarFinanceAppListActivity = adapter.activity;
        ArrayList localVarItems = localVarFinanceAppListActivity.appItems;
        // The row is read from activity.appItems at click time, so position must still index the
        // same item.
        String localVarAppPackageName = ((AppListItem)localVarItems.get(position)).packageName;
        Context localContext = localVarFinanceAppListActivity.getApplicationContext();
        boolean localIsAppInstalled;
        // A NameNotFoundException from getPackageInfo is the only not-installed signal.
        try {
            PackageManager localPackageManager = localContext.getPackageManager();
            localPackageManager.getPackageInfo(localVarAppPackageName, 0);
            localIsAppInstalled = true;
        } catch(PackageManager.NameNotFoundException e) {
            localIsAppInstalled = false;
        }
        localVarItems = localVarFinanceAppListActivity.appItems;
        if(localIsAppInstalled) {
            localIntent = localVarFinanceAppListActivity.getPackageManager().getLaunchIntentForPackage(((AppListItem)localVarItems.get(position)).packageName);
            String localVarAppName = ((AppListItem)localVarItems.get(position)).appName;
            // Events are keyed by exact display name. A renamed or unlisted name logs nothing but
            // still opens the app.
            switch(localVarAppName) {
                case "GST Accounting App - Example Books":
                case "Example Books":
                    AnalyticsHelper.logEvent(localVarFinanceAppListActivity.getApplicationContext(), "Promotions-Open_Books");
                    break;
                case "Example Invoice":
                    AnalyticsHelper.logEvent(localVarFinanceAppListActivity.getApplicationContext(), "Promotions-Open_Invoice");
                    break;
                case "Example Inventory":
                    AnalyticsHelper.logEvent(localVarFinanceAppListActivity.getApplicationContext(), "Promotions-Open_Inventory");
                    break;
                case "Example Expense":
                    AnalyticsHelper.logEvent(localVarFinanceAppListActivity.getApplicationContext(), "Promotions-Open_Expense");
                    break;
                case "Example Daybook":
                    AnalyticsHelper.logEvent(localVarFinanceAppListActivity.getApplicationContext(), "Promotions-Open_Daybook");
                    break;
                case "Example Subscriptions":
                    AnalyticsHelper.logEvent(localVarFinanceAppListActivity.getApplicationContext(), "Promotions-Open_Subscription");
                    break;
                case "Free Invoice Generator":
                    AnalyticsHelper.logEvent(localVarFinanceAppListActivity.getApplicationContext(), "Promotions-Open_Invoice_Generator");
                    break;
                case "Free Estimate Generator":
                    AnalyticsHelper.logEvent(localVarFinanceAppListActivity.getApplicationContext(), "Promotions-Open_Estimate_Generator");
                    break;
                case "Free Purchase Order Generator":
                    AnalyticsHelper.logEvent(localVarFinanceAppListActivity.getApplicationContext(), "Promotions-Open_PO_Generator");
                    break;
                default:
            }
        } else {
            // The store is picked from the installer of this app, not the target app. A null
            // installer falls back to the default web store URL.
            String localVarInstaller = localVarFinanceAppListActivity.getPackageManager().getInstallerPackageName(localVarFinanceAppListActivity.getApplicationContext().getPackageName());
            String localVarPrefix;
            if(localVarInstaller != null) {
                if(localVarInstaller.equals("com.amazon.venezia")) {
                    localVarPrefix = "amzn://apps/android?p=";
                } else if(localVarInstaller.equals("com.sec.android.app.samsungapps") || localVarInstaller.equals("com.sec.knox.containeragent")) {
                    localVarPrefix = "samsungapps://ProductDetail/";
                } else {
                    localVarPrefix = "http://play.google.com/store/apps/details?id=";
                }
            } else {
                localVarPrefix = "http://play.google.com/store/apps/details?id=";
            }
            // The referrer suffix depends on this app's package name. Unknown packages get "", so
            // the URL carries no referrer.
            String localVarAppPackageReferrerName = localVarFinanceAppListActivity.getPackageName();
            switch(localVarAppPackageReferrerName) {
                case "com.zoho.in.gst":
                    localVarAppPackageReferrerName = "&referrer=utm_source%3Dgst_guide_android";
                    break;
                case "com.zoho.ksa.vat":
                    localVarAppPackageReferrerName = "&referrer=utm_source%3Dksa_vat_guide_android";
                    break;
                case "com.zoho.uae.vat":
                    localVarAppPackageReferrerName = "&referrer=utm_source%3Duae_vat_guide_android";
                    break;
                case "com.zoho.bh.vat":
                    localVarAppPackageReferrerName = "&referrer=utm_source%3Dbahrain_vat_guide_android";
                    break;
                case "com.zoho.revenueforecaster":
                    localVarAppPackageReferrerName = "&referrer=utm_source%3Drevenue_forecaster_android";
                    break;
                case "com.zoho.invoicegenerator":
                    localVarAppPackageReferrerName = "&referrer=utm_source%3Dinvoice_generator_android";
                    break;
                case "com.zoho.estimategenerator":
                    localVarAppPackageReferrerName = "&referrer=utm_source%3Destimate_generator_android";
                    break;
                case "com.zoho.purchaseordergenerator":
                    localVarAppPackageReferrerName = "&referrer=utm_source%3Dpurchaseorder_generator_android";
                    break;
                default:
                    localVarAppPackageReferrerName = "";
            }

            // Example: default prefix + "com.example.app" +
            // "&referrer=utm_source%3Drevenue_forecaster_android", where %3D is an encoded "=".
            localIntent = new Intent("android.intent.action.VIEW", Uri.parse(localVarPrefix + ((AppListItem)localVarItems.get(position)).packageName + localVarAppPackageReferrerName));
            String localVarAppName = ((AppListItem)localVarItems.get(position)).appName;
            switch(localVarAppName) {
                case "GST Accounting App - Example Books":
                case "Example Books":
                    AnalyticsHelper.logEvent(localVarFinanceAppListActivity.getApplicationContext(), "Promotions-Try_Books_From_Apps_List");
                    break;
                case "Example Invoice":
                    AnalyticsHelper.logEvent(localVarFinanceAppListActivity.getApplicationContext(), "Promotions-Try_Invoice_From_Apps_List");
                    break;
                case "Example Inventory":
                    AnalyticsHelper.logEvent(localVarFinanceAppListActivity.getApplicationContext(), "Promotions-Try_Inventory_From_Apps_List");
                    break;
                case "Example Expense":
                    AnalyticsHelper.logEvent(localVarFinanceAppListActivity.getApplicationContext(), "Promotions-Try_Expense_From_Apps_List");
                    break;
                case "Example Daybook":
                    AnalyticsHelper.logEvent(localVarFinanceAppListActivity.getApplicationContext(), "Promotions-Try_Daybook_From_Apps_List");
                    break;
                case "Example Subscriptions":
                    AnalyticsHelper.logEvent(localVarFinanceAppListActivity.getApplicationContext(), "Promotions-Try_Subscriptions_From_Apps_List");
                    break;
                case "Free Purchase Order Generator":
                    AnalyticsHelper.logEvent(localVarFinanceAppListActivity.getApplicationContext(), "Promotions-Try_PO_Generator_From_Apps_List");
                    break;
                case "Free Invoice Generator":
                    AnalyticsHelper.logEvent(localVarFinanceAppListActivity.getApplicationContext(), "Promotions-Try_Invoice_Generator_From_Apps_List");
                    break;
                case "Free Estimate Generator":
                    AnalyticsHelper.logEvent(localVarFinanceAppListActivity.getApplicationContext(), "Promotions-Try_Estimate_Generator_From_Apps_List");
                    break;
                default:
            }
        }

        // Any failure to start, such as no handler for the store URI, shows installer_not_found
        // instead of propagating.
        try {
            localVarFinanceAppListActivity.startActivity(localIntent);
        } catch(Exception ex) {
            String localVarMessage = localVarFinanceAppListActivity.getString(R.string.installer_not_found);
            Toast.makeText(localVarFinanceAppListActivity.getApplicationContext(), localVarMessage, Toast.LENGTH_LONG).show();
        }
    }
}
