/*
 * Holds one engagement stats row: the device and user pair it belongs to, its row id, session
 * start time, stats JSON text and failed-sync count.
 */
package app.engagement;

public final class EngagementStats {
    public final int deviceRowId;
    public final int userRowId;
    public int rowId;
    public long sessionStartTime;
    public String statsJson;
    public int syncFailedCounter;

    public EngagementStats(int deviceRowId, int userRowId) {
        this.deviceRowId = deviceRowId;
        this.userRowId = userRowId;
        this.statsJson = "";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EngagementStats)) {
            return false;
        }
        EngagementStats engagementStats = (EngagementStats) obj;
        // Equality and hash use only the device and user pair, so two rows of the same pair with
        // different row ids or JSON compare equal.
        return this.deviceRowId == engagementStats.deviceRowId && this.userRowId == engagementStats.userRowId;
    }

    @Override
    public final int hashCode() {
        int deviceRowId = this.deviceRowId;
        int userRowId = this.userRowId;
        // For deviceRowId 2 and userRowId 5 the hash is 2 * 31 + 5 = 67.
        return (deviceRowId * 31) + userRowId;
    }

    @Override
    public final String toString() {
        return "EngagementStats(deviceRowId=" + this.deviceRowId + ", userRowId=" + this.userRowId + ")";
    }
}
