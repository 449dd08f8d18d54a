/*
 * Holds the timing, battery, orientation and network details of one screen visit, and toJson turns
 * them into a JSONObject under lowercase keys.
 */
package screens;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One visit of an activity, opened on resume and closed on pause by SessionTracker.
 */
public final class ScreenRecord {
    public final String name;
    public long startTime;
    public long endTime;
    public long sessionStartTime;
    public String carrierName;
    public String networkGeneration;
    public int orientation;
    public int networkType;
    public int startBatteryLevel;
    public int endBatteryLevel;

    public ScreenRecord(String name) {
        this.name = name;
    }

    /**
     * Some keys differ from the field names: startBatteryLevel is written as batteryin,
     * endBatteryLevel as batteryout, carrierName as serviceprovider and networkGeneration as edge;
     * a null string field leaves its key out, as JSONObject.put does with null.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("screenname", name)
                .put("starttime", startTime)
                .put("endtime", endTime)
                .put("sessionstarttime", sessionStartTime)
                .put("batteryin", startBatteryLevel)
                .put("batteryout", endBatteryLevel)
                .put("orientation", orientation)
                .put("serviceprovider", carrierName)
                .put("edge", networkGeneration)
                .put("networkstatus", networkType);
    }
}
