package states;

import kotlinx.coroutines.JobSupportKt;

/** kotlinx's unboxing of a job state, under the name the crash handler calls. */
public final class StateSupport {
    private StateSupport() {
    }

    public static Object unboxState(Object state) {
        return JobSupportKt.unboxState(state);
    }
}
