/*
 * Holds six process-wide Kotlin Lazy values, each wrapping one ServiceFactory constant, so its
 * service is built on the first getValue() call and reused afterwards. The store factory (type 6)
 * reads PREFERENCES_FACTORY, and the default and config factories read CORE_FACTORY, so these
 * resolve in a chain.
 */
package zennonix.service;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class FactoryHolder {

    public static final Lazy CORE_FACTORY;

    public static final Lazy DEFAULT_FACTORY;

    public static final Lazy CONFIG_FACTORY;

    public static final Lazy DATA_FACTORY;

    public static final Lazy PREFERENCE_STORE_FACTORY;

    public static final Lazy PREFERENCES_FACTORY;

    static {
        ServiceFactory factory = ServiceFactory.FACTORY_4;
        PREFERENCES_FACTORY = LazyKt.lazy(factory);
        factory = ServiceFactory.FACTORY_6;
        PREFERENCE_STORE_FACTORY = LazyKt.lazy(factory);
        factory = ServiceFactory.FACTORY_5;
        CORE_FACTORY = LazyKt.lazy(factory);
        factory = ServiceFactory.FACTORY_3;
        CONFIG_FACTORY = LazyKt.lazy(factory);
        factory = ServiceFactory.FACTORY_2;
        DATA_FACTORY = LazyKt.lazy(factory);
        factory = ServiceFactory.FACTORY_0;
        DEFAULT_FACTORY = LazyKt.lazy(factory);
    }
}
