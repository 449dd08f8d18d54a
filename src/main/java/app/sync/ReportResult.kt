package app.sync

import org.json.JSONException
import org.json.JSONObject

/**
 * A reply of the SDK's server, parsed from its body text: `{"success": <bool>, "code": <int>, "data": {..}}`.
 * No body, or a body that is not such JSON, is a failure with code 4.
 */
class ReportResult(body: String?) {
    @JvmField var success: Boolean = false
    @JvmField var code: Int = 4
    @JvmField var data: JSONObject = JSONObject()

    init {
        if (body != null) {
            try {
                val json = JSONObject(body)
                success = json.optBoolean("success", false)
                code = json.optInt("code", if (success) 0 else 4)
                data = json.optJSONObject("data") ?: JSONObject()
            } catch (e: JSONException) {
                // Not a reply of the server (a proxy page, say): stays a failure with code 4.
            }
        }
    }
}
