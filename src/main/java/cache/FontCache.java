package cache;

import kotlin.jvm.functions.Function0;
import lazy.LazyValue;

/** The widget's view lookups are made lazy here: a kotlin.Lazy from kotlin.LazyKt.lazy. */
public final class FontCache {
    private FontCache() {
    }

    public static <T> LazyValue<T> lazyOf(Function0<? extends T> initializer) {
        return new LazyValue<>(initializer);
    }
}
