package common;

import java.util.Locale;

/**
 * Static helpers of the common package. getCountryCode gives the user's country from the default
 * locale (upper-case ISO code, "" when the locale has none), never null.
 */
public final class FontCache {
    private FontCache() {
    }

    public static String getCountryCode() {
        String country = Locale.getDefault().getCountry();
        return country == null ? "" : country;
    }
}
