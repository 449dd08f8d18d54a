package zennonix.service;

import lazy.LazyValue;

/**
 * Shared lazy wrappers around ServiceFactory types: preferences 4, preference store 6, core 5,
 * config 3, data 2, default 0.
 */
public abstract class FactoryHolder {

    public static final LazyValue CORE_FACTORY;

    public static final LazyValue DEFAULT_FACTORY;

    public static final LazyValue CONFIG_FACTORY;

    public static final LazyValue DATA_FACTORY;

    public static final LazyValue PREFERENCE_STORE_FACTORY;

    public static final LazyValue PREFERENCES_FACTORY;

    static {
        ServiceFactory factory = ServiceFactory.FACTORY_4;
        PREFERENCES_FACTORY = new LazyValue(factory);
        factory = ServiceFactory.FACTORY_6;
        PREFERENCE_STORE_FACTORY = new LazyValue(factory);
        factory = ServiceFactory.FACTORY_5;
        CORE_FACTORY = new LazyValue(factory);
        factory = ServiceFactory.FACTORY_3;
        CONFIG_FACTORY = new LazyValue(factory);
        factory = ServiceFactory.FACTORY_2;
        DATA_FACTORY = new LazyValue(factory);
        factory = ServiceFactory.FACTORY_0;
        DEFAULT_FACTORY = new LazyValue(factory);
    }
}
