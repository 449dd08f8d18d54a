/*
 * A single suspend pass reads the old store's device record and, when present, rebuilds a full
 * device record from the device, the package manager and string resources. It saves that record
 * through the device DAO and registers the old device id with the token store. The old user record
 * then sets the tracking status and, when both of its ids exist, is written as a user row.
 * Clearing comes last and runs whenever the old file exists, so a run that copied nothing still
 * clears it.
 */
package app.zennonix.sync

import android.os.Build
import androidx.room.CoroutinesRoom
import app.sync2.ZennonixUserInfo
import app.sync2.UserInfoWriteCallable
import zennonix.util.ZennonixHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.TimeZone

/**
 * Moves the device info, user info and tracking status kept by the old SDK
 * into the current store, then clears the old SDK's data.
 *
 * The device info is rebuilt from the device and the app, marked dirty and
 * saved to the local database.
 */
internal class AppInfoCollector(private val owner: DeviceInfoManager) {

    internal suspend fun execute() {
        val manager = this.owner
        val context = manager.context
        val migration = manager.migration
        // The read runs on the IO dispatcher and yields a pair of the uuid and the old device id;
        // a null result skips all copying and leaves only the clearing step.
        val legacyInfo = withContext(Dispatchers.IO) { migration.readLegacyDeviceInfo() }
        if (legacyInfo != null) {
            val uuid = legacyInfo.first
            val deviceId = legacyInfo.second
            val deviceName = ZennonixHelper.getDeviceName()
            val deviceType = androidx.activity.IntEnums.deviceTypeName(ZennonixHelper.getDeviceType(context))
            val versionCode =
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
            // The package manager is queried once for each version field; a missing versionName
            // becomes "-".
            val versionName =
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "-"
            val carrierName = ZennonixHelper.getCarrierName(context)
            val timeZoneId = TimeZone.getDefault().id
            val totalStorage = ZennonixHelper.getTotalStorage()
            val totalMemory = ZennonixHelper.getTotalMemory(context)
            // Display metrics are fetched once for each dimension and kept as strings.
            val height = ZennonixHelper.getDisplayMetrics(context).heightPixels.toString()
            val width = ZennonixHelper.getDisplayMetrics(context).widthPixels.toString()
            val appVersionId = ZennonixHelper.getAppVersionId(context)
            val releaseVersionId =
                ZennonixHelper.getStringResource(context, "zennonix_app_release_version_id")
            val aaid = ZennonixHelper.getStringResource(context, "zennonix_aaid")
            val apid = ZennonixHelper.getStringResource(context, "zennonix_apid")
            val mapId = ZennonixHelper.getStringResource(context, "zennonix_map_id")
            val rsaKey = ZennonixHelper.getStringResource(context, "zennonix_rsa_key")
            val platformId = ZennonixHelper.getStringResource(context, "zennonix_platform_id")
            val frameworkId = ZennonixHelper.getStringResource(context, "zennonix_framework_id")
            val osVersion = Build.VERSION.RELEASE
            // Arguments are positional and must follow the constructor's order; for example,
            // totalMemory comes before totalStorage here although they were read the other way
            // round.
            val infoEntity = AppInfoEntity(
                uuid,
                deviceName,
                deviceType,
                versionName,
                versionCode,
                carrierName,
                timeZoneId,
                totalMemory,
                totalStorage,
                osVersion,
                width,
                height,
                appVersionId,
                releaseVersionId,
                platformId,
                frameworkId,
                aaid,
                apid,
                mapId,
                rsaKey
            )
            // The device id is not a constructor argument, so it is set afterwards, and the record
            // is flagged dirty on both the regular and the anonymous flag.
            infoEntity.deviceId = deviceId
            infoEntity.isDirty = true
            infoEntity.isAnonDirty = true
            infoEntity.isValid = true
            val jwtManager = manager.jwtManager
            // Stores the old device id with an empty token and zero as the third argument.
            jwtManager.save(deviceId, "", 0L)
            val deviceInfoDao = manager.database.databaseHolder
            // Room runs the insert in a transaction and suspends until it completes, so the device
            // row exists before the user is migrated.
            CoroutinesRoom.execute(deviceInfoDao.database, true, DatabaseWriteTask(deviceInfoDao, infoEntity, 0))
            val legacyUser = withContext(Dispatchers.IO) { migration.readLegacyUser() }
            if (legacyUser != null) {
                // The triple holds the user id first, the zennonix user id second and the tracking
                // status third.
                val trackingStatus = legacyUser.third
                val trackingState = manager.trackingState
                // The tracking status is applied even when either id turns out to be null.
                trackingState.setTrackingStatus(trackingStatus)
                val userId = legacyUser.first
                val zennonixUserId = legacyUser.second
                // A user with only one of the two ids is dropped without an error.
                if (userId != null && zennonixUserId != null) {
                    val userInfo = ZennonixUserInfo(
                        userId,
                        ZennonixHelper.getAppVersionId(context),
                        true
                    )
                    userInfo.zennonixUserId = zennonixUserId
                    userInfo.fromOldSDK = true
                    withContext(Dispatchers.IO) {
                        // The user token is saved on IO with an empty token, keyed by the old
                        // device id and the zennonix user id.
                        jwtManager.saveUserToken(deviceId, zennonixUserId, "")
                    }
                    val zennonixDao = manager.database.getZennonixDao()
                    // The user row is written in a transaction like the device row.
                    CoroutinesRoom.execute(zennonixDao.db, true, UserInfoWriteCallable(zennonixDao, userInfo, 0))
                }
            }
        }
        // Clearing depends only on the old store's file existing, not on whether
        // anything was copied.
        if (migration.legacyFile.get() != null) {
            withContext(Dispatchers.IO) {
                migration.clearLegacyData()
            }
        }
    }
}
