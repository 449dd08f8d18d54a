/*
 * Immutable row model for the app list: the four-argument constructor makes a regular app entry,
 * while header rows pass true and use appName as the header text.
 */
package app.settings;

public final class AppListItem {
    public final String appDescription;
    public final String appName;
    public final int iconResId;
    public final boolean isHeader;
    public final String packageName;

    public AppListItem(int iconResId, String appName, String appDescription, String packageName) {
        this(iconResId, appName, appDescription, packageName, false);
    }

    public AppListItem(int iconResId, String appName, String appDescription, String packageName, boolean isHeader) {
        this.iconResId = iconResId;
        this.appName = appName;
        this.appDescription = appDescription;
        this.packageName = packageName;
        this.isHeader = isHeader;
    }
}
