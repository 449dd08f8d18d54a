package providers;

import kotlin.jvm.functions.Function0;

/** A kotlin Function0 whose value is made by create(), the name ServiceFactory implements. */
public interface ValueProvider extends Function0<Object> {

    Object create();

    @Override
    default Object invoke() {
        return create();
    }
}
