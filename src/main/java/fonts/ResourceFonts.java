package fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

/** Font resources (res/font) loaded through ResourcesCompat and its typeface cache. */
public final class ResourceFonts {
    private ResourceFonts() {}

    /** Reused per thread by getFont to read a font resource's value. */
    public static final ThreadLocal<TypedValue> tempValue = new ThreadLocal<>();

    /** The font with resource id id, loaded now; throws Resources.NotFoundException for an unknown id. */
    public static Typeface getFont(Context context, int id) {
        TypedValue value = tempValue.get();
        if (value == null) {
            value = new TypedValue();
            tempValue.set(value);
        }
        return loadFont(context, id, value, Typeface.NORMAL, null, false, false);
    }

    /**
     * Reads font resource id into value. With cachedOnly it returns the font only when it is already
     * cached (null otherwise, never loading); else with a callback it loads the font asynchronously,
     * tells the callback and returns null, and without one it loads the font now.
     */
    public static Typeface loadFont(Context context, int id, TypedValue value, int style,
            ResourcesCompat.FontCallback callback, boolean isRequestFromLayoutInflator, boolean cachedOnly) {
        context.getResources().getValue(id, value, true);
        if (cachedOnly) {
            return ResourcesCompat.getCachedFont(context, id);
        }
        if (callback != null) {
            ResourcesCompat.getFont(context, id, callback, null);
            return null;
        }
        return ResourcesCompat.getFont(context, id);
    }
}
