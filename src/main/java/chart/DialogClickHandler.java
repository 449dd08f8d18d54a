/*
 * Handles clicks for three dialogs, chosen by kind; the button pressed is ignored. Kinds 0 and 1
 * answer the analytics prompt by turning tracking on or off, storing the answer and setting a
 * tracking state. Any other kind sends the crash info in the background. The target must be a
 * GraphAndTableView for kinds 0 and 1 and a JSONObject otherwise, or the cast throws
 * ClassCastException.
 */
package chart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.zoho.revenueforecaster.GraphAndTableView;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;

import report.CrashReportTask;

/** Action handler for the dialog. */
public final class DialogClickHandler implements DialogInterface.OnClickListener {

  public final Object target;
  public final int kind;

  public DialogClickHandler(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0:
        // Enables tracking on the application context.
        Context contextYes = (GraphAndTableView) target;
        analytics.AnalyticsHelper.setTrackingEnabled(contextYes.getApplicationContext(), true);
        SharedPreferences.Editor editorYes =
            contextYes
                .getApplicationContext()
                .getSharedPreferences("analytics_preferences", Context.MODE_PRIVATE)
                .edit();
        // Both answers store permission_first_time as false.
        editorYes.putBoolean("permission_first_time", false);
        // apply() writes to disk asynchronously and does not report failure.
        editorYes.apply();
        tracking.TrackingController.getInstance().setState(4);
        break;
      case 1:
        Context contextNo = (GraphAndTableView) target;
        // Disables tracking.
        analytics.AnalyticsHelper.setTrackingEnabled(contextNo.getApplicationContext(), false);
        SharedPreferences.Editor editorNo =
            contextNo.getApplicationContext().getSharedPreferences(
                    "analytics_preferences", Context.MODE_PRIVATE)
                .edit();
        editorNo.putBoolean("permission_first_time", false);
        editorNo.apply();
        tracking.TrackingController.getInstance().setState(-1);
        break;
      default:
        JSONObject crashInfo = (JSONObject) target;
        // Runs the crash task on the IO dispatcher in a new scope tied to no lifecycle, so onClick
        // returns at once.
        BuildersKt.launch(
            CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
            EmptyCoroutineContext.INSTANCE,
            CoroutineStart.DEFAULT,
            new CrashReportTask(crashInfo));
        break;
    }
  }
}
