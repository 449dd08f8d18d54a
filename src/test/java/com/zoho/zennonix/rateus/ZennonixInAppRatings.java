package com.zoho.zennonix.rateus;

/** Test fixture: the optional rate-us module is on the class path, so the SDK asks updates for it. */
public final class ZennonixInAppRatings {
}
