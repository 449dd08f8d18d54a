package app.cache

import android.content.Context
import androidx.window.layout.SdkUtils
import app.sync.ReportResult
import app.sync.ZennonixService
import com.zoho.zennonix.core.ZennonixDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Retrofit
import zennonix.util.ZennonixHelper
import java.net.UnknownHostException

/** What the token refresh needs: the app context, the database and the call to the server's token endpoint. */
class ZennonixContext(
    @JvmField val context: Context,
    @JvmField val database: ZennonixDB,
    private val retrofit: Retrofit,
) {
    /** Sends the JSON of [DeviceInfoBuilder] (as a signed JWT body) and returns the server's reply. */
    suspend fun sendDeviceInfo(json: JSONObject): ReportResult = withContext(Dispatchers.IO) {
        try {
            val response = retrofit.create(ZennonixService::class.java).fetchToken(
                ZennonixHelper.getStringResource(context, "zennonix_map_id"),
                ZennonixHelper.getStringResource(context, "zennonix_apid"),
                ZennonixHelper.createJwtBody(context, json.toString())
            ).execute()
            ReportResult((if (response.isSuccessful) response.body() else response.errorBody())?.string())
        } catch (e: UnknownHostException) {
            ReportResult(null).apply { code = 3 }
        } catch (e: Exception) {
            SdkUtils.failedResult()
        }
    }
}
