package app.feedback;

/** A row of the FeedbackEntity table: one feedback report of a device and user pair, kept until sent. */
public final class FeedbackEntity {
    public final int deviceRowId;
    public final int userRowId;
    public int rowId;
    public String feedbackJson = "";
    public int syncFailedCounter;
    public long sessionStartTime;

    public FeedbackEntity(int deviceRowId, int userRowId) {
        this.deviceRowId = deviceRowId;
        this.userRowId = userRowId;
    }
}
