package app.sync

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The SDK server's HTTP interface (Retrofit). Every reply body is a [ReportResult]:
 * `{"success": .., "code": .., "data": {..}}`. `auth` is "Bearer <token>"; bodies are the JWT or gzip JWS bodies
 * that ZennonixHelper builds. Header values that are null are left out.
 */
interface ZennonixService {
    /** Registers a device row; the app token (DiskCache) authorises it. Reply data: deviceid, anondeviceid, ids, token, anon_token, time. */
    @POST("api/v1/devices")
    fun registerDevice(@Header("Authorization") auth: String, @Header("mapid") mapId: String?, @Header("apid") apid: String?, @Body body: RequestBody): Call<ResponseBody>

    /** Sends a changed device row of a registered device. */
    @PUT("api/v1/devices/{deviceid}")
    fun updateDevice(@Header("Authorization") auth: String, @Header("mapid") mapId: String?, @Header("apid") apid: String?, @Path("deviceid") deviceId: String, @Body body: RequestBody): Call<ResponseBody>

    /** Asks for a fresh token (JSON of DeviceInfoBuilder, as a JWT body). Reply data: token or anon_token. */
    @POST("api/v1/token")
    fun fetchToken(@Header("mapid") mapId: String?, @Header("apid") apid: String?, @Body body: RequestBody): Call<ResponseBody>

    /** Stores the device's tracking status (decimal code). */
    @POST("api/v1/devices/{deviceid}/tracking")
    fun fetchDeviceInfo(@Header("Authorization") auth: String, @Header("mapid") mapId: String?, @Header("apid") apid: String?, @Path("deviceid") deviceId: String, @Query("status") status: String): Call<ResponseBody>

    /** Registers the app user of this device. Reply data: userid, token?, customergroupid?. */
    @POST("api/v1/users")
    fun updateUserStatus(@Header("Authorization") auth: String, @Header("deviceid") deviceId: String?, @Header("apid") apid: String?, @Header("userid") userId: String?, @Header("mappeddeviceid") mappedDeviceId: String?, @Body body: RequestBody, @Header("orgid") orgId: String?): Call<ResponseBody>

    /** As [updateUserStatus] for a user of an organization (the body holds organizationid). */
    @POST("api/v1/orgusers")
    fun updateOrgUserStatus(@Header("Authorization") auth: String, @Header("deviceid") deviceId: String?, @Header("apid") apid: String?, @Header("userid") userId: String?, @Header("mappeddeviceid") mappedDeviceId: String?, @Body body: RequestBody, @Header("orgid") orgId: String?): Call<ResponseBody>

    /** Module updates (remote config) for the modules in the body. */
    @POST("api/v1/updates")
    fun post(@Header("Authorization") auth: String, @Header("mapid") mapId: String?, @Header("apid") apid: String?, @Body body: RequestBody): Call<ResponseBody>

    /** Uploads a batch of crash ("crash") or non-fatal ("nonfatal") reports. */
    @POST("api/v1/reports/{type}")
    fun upload(@Header("Authorization") auth: String, @Path("type") type: String, @Header("mapid") mapId: String?, @Header("apid") apid: String?, @Header("package") packageName: String?, @Header("userscopeid") userScopeId: String?, @Header("orgid") orgId: String?, @Header("anonscopeid") anonymousScopeId: String?, @Body body: RequestBody, @Header("zuid") zennonixUserId: String?, @Header("Content-Type") contentType: String): Call<ResponseBody>

    /** Uploads the engagement rows (sessions, screens, events) of one device/user pair. */
    @POST("api/v1/engagements")
    fun postEngagements(@Header("Authorization") auth: String, @Header("apid") apid: String?, @Header("versionid") versionId: String?, @Header("userscopeid") userScopedId: String?, @Header("userid") userId: String?, @Header("anonscopeid") deviceScopedId: String?, @Header("zuid") mappedUserId: String?, @Body body: RequestBody, @Header("Content-Type") contentType: String): Call<ResponseBody>

    /** Uploads console logs. */
    @POST("api/v1/logs")
    fun postPayload(@Header("Authorization") auth: String, @Header("apid") apid: String?, @Header("versionid") versionId: String?, @Header("userscopeid") userScopedId: String?, @Header("userid") userId: String?, @Header("anonscopeid") deviceScopedId: String?, @Header("zuid") mappedUserId: String?, @Body body: RequestBody, @Header("Content-Type") contentType: String): Call<ResponseBody>
}
