package common;

import android.content.Context;

import app.sync.SyncRepository;
import app.sync2.UserInfoRepository;
import app.zennonix.sync.DeviceInfoManager;
import com.zoho.zennonix.core.ZennonixDB;
import recorder.EventRecorder;

/**
 * Custom events are part of the current session's engagement record: they go to the recorder,
 * which stores them with the session and sends them with the engagement upload.
 */
public final class EventRepository implements EventStore {
    public final Context context;
    public final ZennonixDB database;
    public final DeviceInfoManager deviceInfoManager;
    public final UserInfoRepository userInfoRepository;
    public final SyncRepository syncRepository;

    public EventRepository(Context context, ZennonixDB database, DeviceInfoManager deviceInfoManager, UserInfoRepository userInfoRepository, SyncRepository syncRepository) {
        this.context = context;
        this.database = database;
        this.deviceInfoManager = deviceInfoManager;
        this.userInfoRepository = userInfoRepository;
        this.syncRepository = syncRepository;
    }

    @Override
    public void logEvent(String eventName) {
        EventRecorder.instance.recordEvent(eventName);
    }
}
