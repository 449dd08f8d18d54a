package report

import android.content.SharedPreferences
import zennonix.base.ZennonixCore

/** The SDK's core prefs, holding dontShowPopupAgain, the crash-consent dialog's opt-out. */
object ConsentPreferences {
    @JvmField
    val preferences: Lazy<SharedPreferences> = lazy { ZennonixCore.getCorePreferences() }
}
