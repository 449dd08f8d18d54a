/*
 * A row of crash data whose equality and hash use only deviceRowId and userRowId, so rows that
 * differ in rowId, crashJson or counters compare equal.
 */
package app.crash;

public final class CrashStats {
	public int rowId;
	public int syncFailedCounter;
	public long sessionStartTime;
	public final int deviceRowId;
	public final int userRowId;
	public String crashJson;
	
	public CrashStats(int deviceRowId, int userRowId) {
		this.deviceRowId = deviceRowId;
		this.userRowId = userRowId;
		this.crashJson = "";
	}
	
	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof CrashStats)) {
			return false;
		}
		CrashStats crashStats = (CrashStats) other;
		return this.deviceRowId == crashStats.deviceRowId && this.userRowId == crashStats.userRowId;
	}
	
	@Override
	public final int hashCode() {
		// Example: deviceRowId 2 and userRowId 5 give 2 * 31 + 5 = 67.
		return (this.deviceRowId * 31) + this.userRowId;
	}
	
	@Override
	public final String toString() {
		return "CrashStats(deviceRowId=" + this.deviceRowId + ", userRowId=" + this.userRowId + ")";
	}
}
