/*
 * Collects one session's start and end times, battery levels, memory and storage totals, network
 * state and a different-day flag, and toJson turns them into a JSONObject.
 */
package sessions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One foreground session, opened on the first resume and closed when the app goes to the background.
 */
public final class SessionRecord {
    /**
     * Only the start battery level and start time are set at construction; every other field is
     * filled in later and stays 0, false or null until then.
     */
    public final int batteryLevel;
    public final long startTime;
    public long endTime;
    public String totalMemory;
    public String totalStorage;
    public String carrierName;
    public String networkGeneration;
    public int orientation;
    public int networkType;
    public boolean differentDay;
    public int endBatteryLevel;

    public SessionRecord(int batteryLevel, long startTime) {
        this.batteryLevel = batteryLevel;
        this.startTime = startTime;
    }

    /**
     * batteryLevel is written as batteryin, endBatteryLevel as batteryout, totalMemory as ram and
     * totalStorage as rom; a null string field leaves its key out.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("starttime", startTime)
                .put("endtime", endTime)
                .put("batteryin", batteryLevel)
                .put("batteryout", endBatteryLevel)
                .put("ram", totalMemory)
                .put("rom", totalStorage)
                .put("serviceprovider", carrierName)
                .put("orientation", orientation)
                .put("edge", networkGeneration)
                .put("networkstatus", networkType)
                .put("differentday", differentDay);
    }
}
