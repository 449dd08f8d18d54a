package app.zennonix.sync

import org.json.JSONObject

/**
 * A row of the ZennonixDeviceInfo table. Equality covers only the twenty values this device
 * reports (the constructor), so a freshly built row equals the stored one until one of them
 * changes. The ids the server assigns start as -1 or "".
 */
data class AppInfoEntity(
    @JvmField var uuid: String?,
    @JvmField var model: String?,
    @JvmField var deviceType: String?,
    @JvmField var appVersionName: String?,
    @JvmField var appVersionCode: String?,
    @JvmField var serviceProvider: String?,
    @JvmField var timeZone: String?,
    @JvmField var ram: String?,
    @JvmField var rom: String?,
    @JvmField var osVersion: String?,
    @JvmField var screenWidth: String?,
    @JvmField var screenHeight: String?,
    @JvmField var zennonixAppVersionId: String?,
    @JvmField var zennonixAppReleaseVersionId: String?,
    @JvmField var zennonixPlatformId: String?,
    @JvmField var zennonixFrameworkId: String?,
    @JvmField var zennonixAaid: String?,
    @JvmField var zennonixApid: String?,
    @JvmField var zennonixMapId: String?,
    @JvmField var zennonixRsaKey: String?,
) {
    @JvmField var isDirty = false
    @JvmField var isAnonDirty = false
    @JvmField var isValid = false
    @JvmField var deviceTypeId = -1L
    @JvmField var timeZoneId = -1L
    @JvmField var modelId = -1L
    @JvmField var deviceId = ""
    @JvmField var anonymousId = ""
    @JvmField var osVersionId = -1L
    @JvmField var flagTime = 0L
    @JvmField var os = "android"
    @JvmField var rowId = 0

    /** The server id this row is registered under, or null before registration. */
    fun getTokenOrNull(): String? = deviceId.ifEmpty { null }

    /** The row as JSON, one key per column. */
    fun toJson(): JSONObject = JSONObject()
        .put("uuid", uuid).put("model", model).put("deviceType", deviceType).put("appVersionName", appVersionName)
        .put("appVersionCode", appVersionCode).put("serviceProvider", serviceProvider).put("timeZone", timeZone)
        .put("ram", ram).put("rom", rom).put("osVersion", osVersion).put("screenWidth", screenWidth)
        .put("screenHeight", screenHeight).put("zennonixAppVersionId", zennonixAppVersionId)
        .put("zennonixAppReleaseVersionId", zennonixAppReleaseVersionId).put("zennonixPlatformId", zennonixPlatformId)
        .put("zennonixFrameworkId", zennonixFrameworkId).put("zennonixAaid", zennonixAaid).put("zennonixApid", zennonixApid)
        .put("zennonixMapId", zennonixMapId).put("deviceTypeId", deviceTypeId).put("timeZoneId", timeZoneId)
        .put("modelId", modelId).put("deviceId", deviceId).put("anonymousId", anonymousId).put("osVersionId", osVersionId)
        .put("os", os)
}
