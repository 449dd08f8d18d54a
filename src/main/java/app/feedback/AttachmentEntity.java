package app.feedback;

/** A row of the AttachmentEntity table: one file sent with the feedback row feedbackRowId. */
public final class AttachmentEntity {
    public final int feedbackRowId;
    public int rowId;
    public String fileUri = "";
    public int syncFailedCounter;

    public AttachmentEntity(int feedbackRowId) {
        this.feedbackRowId = feedbackRowId;
    }
}
