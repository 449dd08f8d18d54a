package animation;

import android.graphics.Path;
import android.view.animation.PathInterpolator;

/** Easing curves for motion: a cubic Bézier from its two control points, or any path. */
public final class BezierCurves {
    private BezierCurves() {}

    public static PathInterpolator createCubic(float controlX1, float controlY1, float controlX2, float controlY2) {
        return new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
    }

    /** path must start at (0,0) and end at (1,1). */
    public static PathInterpolator createFromPath(Path path) {
        return new PathInterpolator(path);
    }
}
