package state;

import zennonix.base.ZennonixCore;

/** The SDK's service locator under the name this package's callers use; see ZennonixCore. */
public final class AppState extends ZennonixCore {
}
