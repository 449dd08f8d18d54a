package common;

import java.util.Locale;

/**
 * The device's locale. getCountryCode gives the user's country from the default
 * locale (upper-case ISO code, "" when the locale has none), never null.
 */
public final class DeviceLocale {
    private DeviceLocale() {
    }

    public static String getCountryCode() {
        String country = Locale.getDefault().getCountry();
        return country == null ? "" : country;
    }
}
