/*
 * Builds a list of finance apps under two header rows, free tools and cloud software, and shows it
 * in a ListView. onCreate fills appItems once. onResume sets a new adapter, built with this
 * activity, each time the screen is shown. Which items appear, and in what order, depends on the
 * device's country code and on this app's package name.
 */
package com.zoho;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.AppListAdapter;
import app.settings.AppListItem;

import com.zoho.revenueforecaster.R;

import common.DeviceLocale;

import java.util.ArrayList;

public class FinanceAppListActivity extends AppCompatActivity {
    /**
     * Set from the layout in onCreate. The lifecycle runs onCreate before onResume, so this is
     * never null when the adapter is attached.
     */
    public ListView appList;
    /**
     * Rows in display order, header rows included. It is only filled in onCreate, so each activity
     * instance builds it once.
     */
    public final ArrayList appItems = new ArrayList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.application_list);
        this.appList = this.findViewById(R.id.app_list);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Header rows pass -1 as the icon, empty description and package, and a trailing true
        // flag. Only the two header rows use this five-argument constructor.
        this.appItems.add(new AppListItem(-1, this.getString(R.string.finance_free_tools_title), "", "", true));
        // The comparison ignores case, so "in" and "IN" both match. Only devices with that country
        // code get the Daybook entry, which is placed before the invoice generator.
        if (DeviceLocale.getCountryCode().equalsIgnoreCase("IN")) {
            this.appItems.add(new AppListItem(R.drawable.ic_daybook_icon, "Example Daybook", this.getString(R.string.zoho_daybook_description), "com.zoho.daybook"));
        }

        this.appItems.add(new AppListItem(R.drawable.ic_invoice_generator_icon, "Free Invoice Generator", this.getString(R.string.zoho_invoicegenerator_description), "com.zoho.invoicegenerator"));
        this.appItems.add(new AppListItem(R.drawable.ic_estimate_generator_icon, "Free Estimate Generator", this.getString(R.string.zoho_estimategenerator_description), "com.zoho.estimategenerator"));
        this.appItems.add(new AppListItem(R.drawable.ic_po_generator_icon, "Free Purchase Order Generator", this.getString(R.string.zoho_pogenerator_description), "com.zoho.purchaseordergenerator"));
        this.appItems.add(new AppListItem(-1, this.getString(R.string.finance_apps_cloud_softwares_title), "", "", true));
        // The test uses contains, so any package name that includes this text takes this branch.
        // Here Subscriptions comes first, then Books, Invoice, Expense and Inventory. The else
        // branch lists the same five with Subscriptions moved to the end.
        if (this.getPackageName().contains("com.zoho.revenueforecaster")) {
            this.appItems.add(new AppListItem(R.drawable.ic_subscriptions_icon, "Example Subscriptions", this.getString(R.string.zoho_subscriptions_description), "com.zoho.zsm"));
            this.appItems.add(this.createBooksItem());
            this.appItems.add(new AppListItem(R.drawable.ic_invoice_icon, "Example Invoice", this.getString(R.string.zoho_invoice_description), "com.zoho.invoice"));
            this.appItems.add(new AppListItem(R.drawable.ic_expense_icon, "Example Expense", this.getString(R.string.zoho_expense_description), "com.zoho.expense"));
            this.appItems.add(new AppListItem(R.drawable.ic_inventory_icon, "Example Inventory", this.getString(R.string.zoho_inventory_description), "com.zoho.inventory"));
        } else {
            this.appItems.add(this.createBooksItem());
            this.appItems.add(new AppListItem(R.drawable.ic_invoice_icon, "Example Invoice", this.getString(R.string.zoho_invoice_description), "com.zoho.invoice"));
            this.appItems.add(new AppListItem(R.drawable.ic_expense_icon, "Example Expense", this.getString(R.string.zoho_expense_description), "com.zoho.expense"));
            this.appItems.add(new AppListItem(R.drawable.ic_inventory_icon, "Example Inventory", this.getString(R.string.zoho_inventory_description), "com.zoho.inventory"));
            this.appItems.add(new AppListItem(R.drawable.ic_subscriptions_icon, "Example Subscriptions", this.getString(R.string.zoho_subscriptions_description), "com.zoho.zsm"));
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new adapter is made on every resume, so coming back to this screen always replaces the
        // list's previous adapter.
        AppListAdapter appListAdapter = new AppListAdapter(this);
        this.appList.setAdapter(appListAdapter);
    }

    /**
     * Both orderings share this item. Only its title changes: devices with country code IN get the
     * GST title, and all others get the plain one.
     */
    public final AppListItem createBooksItem(){
        if (DeviceLocale.getCountryCode().equalsIgnoreCase("IN")) {
            return new AppListItem(R.drawable.ic_books_icon, "GST Accounting App - Example Books", this.getString(R.string.zoho_books_description), "com.zoho.books");
        } else {
            return new AppListItem(R.drawable.ic_books_icon, "Example Books", this.getString(R.string.zoho_books_description), "com.zoho.books");
        }
    }
}
