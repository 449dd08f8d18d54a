/*
 * Turns the activity's appItems list into list rows and inflates a new row on every getView call.
 * Header entries show only the header text. Other entries show an icon, name, description and an
 * action button, whose label switches to the open string when the package manager finds the app
 * installed. Each button click goes to an AppListClickListener holding this adapter and the row
 * position, and that listener reads the same list again when tapped.
 */
package app.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.FinanceAppListActivity;
import com.zoho.revenueforecaster.R;

public final class AppListAdapter extends BaseAdapter {
    public final FinanceAppListActivity activity;

    public AppListAdapter(FinanceAppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // The row count reads the activity's list live on each call.
        return activity.appItems.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return null;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return 0;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A fresh row is inflated each time with no parent, so the button starts with its layout
        // label and only installed apps get the open label.
        View convertView = inflater.inflate(R.layout.application_list_layout, null);
        ImageView imageView = convertView.findViewById(R.id.app_icon);
        LinearLayout linearLayout = convertView.findViewById(R.id.app_details_root_layout);
        TextView title = convertView.findViewById(R.id.app_name);
        TextView description = convertView.findViewById(R.id.app_description);
        TextView header = convertView.findViewById(R.id.header_title);
        Button addButton = convertView.findViewById(R.id.add_button);
        View bottomSeparator = convertView.findViewById(R.id.bottom_separator);
        boolean isAppInstalled = false;
        if(((AppListItem) activity.appItems.get(position)).isHeader) {
            header.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            bottomSeparator.setVisibility(View.GONE);
            header.setText(((AppListItem) activity.appItems.get(position)).appName);
        } else {
            header.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            bottomSeparator.setVisibility(View.VISIBLE);
            String appPackageName = ((AppListItem) activity.appItems.get(position)).packageName;
            Context context = activity.getApplicationContext();
            try {
                PackageManager packageManager = context.getPackageManager();
                // getPackageInfo throws NameNotFoundException when the package is absent; that
                // exception, not a return value, marks the app as missing.
                packageManager.getPackageInfo(appPackageName, 0);
                isAppInstalled = true;
            } catch(PackageManager.NameNotFoundException e) {
                isAppInstalled = false;
            }
            if(isAppInstalled) {
                String buttonText = activity.getString(R.string.open_button);
                addButton.setText(buttonText);
            }
            imageView.setImageResource(((AppListItem) activity.appItems.get(position)).iconResId);
            title.setText(((AppListItem) activity.appItems.get(position)).appName);
            description.setText(((AppListItem) activity.appItems.get(position)).appDescription);
            // The listener captures the position and indexes appItems again at click time.
            addButton.setOnClickListener(new AppListClickListener(this, position));
        }
        return convertView;
    }
}
