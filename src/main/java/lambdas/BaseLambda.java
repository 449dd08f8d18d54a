package lambdas;

import kotlin.jvm.internal.Lambda;

/** kotlin.jvm.internal.Lambda under the name ServiceFactory extends. */
public abstract class BaseLambda extends Lambda<Object> {

    protected BaseLambda(int arity) {
        super(arity);
    }
}
