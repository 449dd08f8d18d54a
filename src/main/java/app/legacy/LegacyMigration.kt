package app.legacy

import android.content.Context
import java.io.File
import java.util.function.Supplier

/**
 * Reads what the SDK's previous version kept on the device, for the one-time move into the current store
 * (AppInfoCollector): its preferences file [FILE] with the device's uuid and server device id, the app user's
 * ids and the tracking status.
 */
class LegacyMigration(private val context: Context) {

    /** The old store's file, or null when this install never had the previous SDK. */
    val legacyFile: Supplier<File?> = Supplier {
        File(context.filesDir.parentFile, "shared_prefs/$FILE.xml").takeIf { it.exists() }
    }

    private val preferences get() = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /** (uuid, server device id) of the old store, or null when either is missing. */
    fun readLegacyDeviceInfo(): Pair<String, String>? {
        if (legacyFile.get() == null) return null
        val uuid = preferences.getString("uuid", null) ?: return null
        val deviceId = preferences.getString("deviceid", null) ?: return null
        return Pair(uuid, deviceId)
    }

    /** (app user id, server user id, tracking status) of the old store, or null without a tracking status. */
    fun readLegacyUser(): Triple<String?, String?, Int>? {
        if (legacyFile.get() == null || !preferences.contains("trackingstatus")) return null
        return Triple(preferences.getString("userid", null), preferences.getString("zennonixuserid", null), preferences.getInt("trackingstatus", -2))
    }

    /** Removes the old store. */
    fun clearLegacyData() {
        preferences.edit().clear().commit()
        context.deleteSharedPreferences(FILE)
    }

    companion object {
        const val FILE = "zennonix_legacy"
    }
}
