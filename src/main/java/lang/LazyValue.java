package lang;

import kotlin.jvm.functions.Function0;

/** The module lazies' name for lazy.LazyValue (a kotlin.Lazy made by kotlin.LazyKt.lazy). */
public class LazyValue<T> extends lazy.LazyValue<T> {

    public LazyValue(Function0<? extends T> initializer) {
        super(initializer);
    }
}
