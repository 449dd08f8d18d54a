package animation;

import com.google.android.material.animation.AnimationUtils;

/** Linear interpolation as the tab indicator code calls it (start, fraction, end). */
public final class Interpolation {
    private Interpolation() {}

    /** start + round(fraction * (end - start)). */
    public static int lerpInt(int start, float fraction, int end) {
        return AnimationUtils.lerp(start, end, fraction);
    }
}
