/*
 * Adds no behaviour of its own: the single constructor hands the context, preferences, device-info
 * manager, user-info repository, tracking-status store and sync repository to ZennonixHolder in
 * the same order, so all state and logic live there.
 */
package holder;

import android.content.Context;
import android.content.SharedPreferences;

import app.sync.SyncRepository;
import app.sync2.UserInfoRepository;
import app.zennonix.sync.DeviceInfoManager;
import app.zennonix.sync.DeviceTrackingStatusStore;
import zennonix.storage.ZennonixHolder;

/** The logs holder under the name ServiceFactory and the widget use; see ZennonixHolder. */
public final class AppticsHolder extends ZennonixHolder {

    public AppticsHolder(Context context, SharedPreferences preferences, DeviceInfoManager deviceInfoManager, UserInfoRepository userInfoRepository, DeviceTrackingStatusStore trackingStore, SyncRepository syncRepository) {
        super(context, preferences, deviceInfoManager, userInfoRepository, trackingStore, syncRepository);
    }
}
