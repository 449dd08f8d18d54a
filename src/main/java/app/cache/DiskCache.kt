package app.cache

import android.content.Context
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import io.jsonwebtoken.security.Keys
import zennonix.util.ZennonixHelper

/**
 * The token used before the server has given this install one (no ZennonixJwtInfo row yet): the app's own token,
 * an HS256 JWT over the app's ids signed with the `zennonix_zak` secret, which the server accepts only for
 * registering a device.
 */
class DiskCache(private val context: Context) {
    fun getDiskData(): String? = try {
        Jwts.builder()
            .setIssuer("zennonix")
            .setSubject(ZennonixHelper.getAppVersionId(context))
            .claim("aaid", ZennonixHelper.getStringResource(context, "zennonix_aaid"))
            .claim("mapid", ZennonixHelper.getStringResource(context, "zennonix_map_id"))
            .claim("apid", ZennonixHelper.getStringResource(context, "zennonix_apid"))
            .setIssuedAt(java.util.Date())
            .signWith(Keys.hmacShaKeyFor(ZennonixHelper.getStringResource(context, "zennonix_zak").toByteArray()), SignatureAlgorithm.HS256)
            .compact()
    } catch (e: Exception) {
        null
    }
}
