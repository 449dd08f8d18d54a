/*
 * Holds one non-fatal record: its identity is fixed at construction, while the row id, JSON text
 * and sync bookkeeping are mutable fields.
 */
package app.crash;

public final class NonFatalStats {
    public int rowId;
    public final int deviceRowId;
    public final int userRowId;
    public final long sessionId;
    public String json;
    public int syncFailedCounter;
    public long sessionStartTime;

    public NonFatalStats(int deviceRowId, int userRowId, long sessionId) {
        this.deviceRowId = deviceRowId;
        this.userRowId = userRowId;
        this.sessionId = sessionId;
        // json starts as an empty string, never null, until a reader assigns it.
        this.json = "";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof NonFatalStats))
            return false;
        // Equality uses only deviceRowId, userRowId and sessionId, so rows that differ in rowId or
        // json still compare equal.
        final NonFatalStats nonFatalStats = (NonFatalStats) other;
        if (this.deviceRowId != nonFatalStats.deviceRowId)
            return false;
        if (this.userRowId != nonFatalStats.userRowId)
            return false;
        return this.sessionId == nonFatalStats.sessionId;
    }

    @Override
    public final int hashCode() {
        int hash = this.deviceRowId * 31 + this.userRowId;
        // Folds the long into an int the way Long.hashCode does. For example, ids 2 and 3 with
        // session 5 give (2*31+3)*31+5 = 2020.
        hash = hash * 31 + (int) (this.sessionId ^ (this.sessionId >>> 32));
        return hash;
    }

    @Override
    public final String toString() {
        return "NonFatalStats(deviceRowId=" + this.deviceRowId + ", userRowId=" + this.userRowId + ", sessionId=" + this.sessionId + ")";
    }
}
