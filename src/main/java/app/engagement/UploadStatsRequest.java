package app.engagement;

import android.content.Context;

import app.sync.HttpClient;
import app.sync.b_2;

import c4.ZennonixHolder;

import app.sync2.ZennonixUserInfo;

import d5.e0_2;

import app.coroutines.e_2;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import app.device.y0_2;

import org.json.JSONException;
import org.json.JSONObject;

import zennonix.util.ZennonixHelper;

import q4.s_2;

import app.zennonix.sync.AppInfoEntity;

/**
 * Builds and sends one gzip upload. Type 0 treats owner as an EngagementUploader and calls
 * postEngagements. Any other type treats owner as an ZennonixHolder and calls postPayload. A
 * mismatched owner fails at the cast.
 */
public final class UploadStatsRequest extends l4.f_2 implements s_2 {
    public final Object owner;
    public y0_2 scope;
    public AppInfoEntity payload;
    public String token;
    public ZennonixUserInfo session;
    public final int type;
    public final JSONObject payloadJson;

    public UploadStatsRequest(JSONObject payloadJson, Object owner, b_2 continuation, int type) {
        super(5, continuation);
        this.type = type;
        this.payloadJson = payloadJson;
        this.owner = owner;
    }

    @Override
    public final o5.g_2 f(y0_2 scope, Object token, Object appInfo, Object userInfo, b_2 continuation) throws IOException, InvalidKeyException, NoSuchAlgorithmException, JSONException {
        // Both branches call sendPayload, which picks the branch by type itself.
        switch (this.type) {
            case 0:
                return (o5.g_2) sendPayload(scope, (String) token, (AppInfoEntity) appInfo, (ZennonixUserInfo) userInfo, continuation);
            default:
                return (o5.g_2) sendPayload(scope, (String) token, (AppInfoEntity) appInfo, (ZennonixUserInfo) userInfo, continuation);
        }
    }

    @Override
    public final Object l(Object obj) throws IOException, InvalidKeyException, NoSuchAlgorithmException, JSONException {
        String str = null;
        switch (this.type) {
            case 0:
                p1.f_2.N0(obj);
                y0_2 scope = this.scope;
                String token = this.token;
                AppInfoEntity appInfoEntity = this.payload;
                ZennonixUserInfo zennonixUserInfo = this.session;
                // The meta object comes from the app info entity each time, not from the caller's
                // JSON.
                JSONObject meta = appInfoEntity.metaJson();
                p1.f_2.h(meta);
                // This writes into the shared payloadJson and replaces any existing "meta" key.
                // The same object is reused by every request built from it.
                this.payloadJson.put("meta", meta);
                Context context = ((EngagementUploader) this.owner).context;
                String payloadText = this.payloadJson.toString();
                p1.f_2.j(payloadText, "payload.toString()");
                e0_2 body = ZennonixHelper.toGzipBody(context, payloadText);
                Object service = scope.b();
                p1.f_2.j(service, "create(ZennonixService::class.java)");
                // With user info present, the user-scoped id and mapped user id are sent and the
                // device-scoped id is null. Without it, only the device-scoped id is sent. The
                // user id is sent only when user info is present and the V check is false.
                return ((HttpClient) service).postEngagements(p1.f_2.L0(token, "Bearer "), appInfoEntity.appId, appInfoEntity.versionId, zennonixUserInfo != null ? appInfoEntity.userScopedId : null, (zennonixUserInfo == null || x4.g_2.V(zennonixUserInfo.userId)) ? null : zennonixUserInfo.userId, zennonixUserInfo == null ? appInfoEntity.deviceScopedId : null, zennonixUserInfo != null ? zennonixUserInfo.mappedUserId : str, body, "application/gzip");
            default:
                p1.f_2.N0(obj);
                y0_2 scope2 = this.scope;
                String token2 = this.token;
                AppInfoEntity appInfoEntity2 = this.payload;
                ZennonixUserInfo zennonixUserInfo2 = this.session;
                JSONObject meta2 = appInfoEntity2.metaJson();
                p1.f_2.h(meta2);
                this.payloadJson.put("meta", meta2);
                Context context2 = ((ZennonixHolder) this.owner).context;
                String payloadText2 = this.payloadJson.toString();
                p1.f_2.j(payloadText2, "payload.toString()");
                e0_2 body2 = ZennonixHelper.toGzipBody(context2, payloadText2);
                Object service2 = scope2.b();
                p1.f_2.j(service2, "create(ZennonixService::class.java)");
                // The identity rules are the same as in the type 0 branch. Only the endpoint and
                // the owner type differ.
                return ((HttpClient) service2).postPayload(p1.f_2.L0(token2, "Bearer "), appInfoEntity2.appId, appInfoEntity2.versionId, zennonixUserInfo2 != null ? appInfoEntity2.userScopedId : null, (zennonixUserInfo2 == null || x4.g_2.V(zennonixUserInfo2.userId)) ? null : zennonixUserInfo2.userId, zennonixUserInfo2 == null ? appInfoEntity2.deviceScopedId : null, zennonixUserInfo2 != null ? zennonixUserInfo2.mappedUserId : str, body2, "application/gzip");
        }
    }

    /**
     * Creates a fresh request that carries the given scope, token and identities, then runs it
     * right away. The type is kept (0 stays 0, anything else becomes 1), so l takes the matching
     * branch.
     */
    public final Object sendPayload(y0_2 scope, String token, AppInfoEntity appInfoEntity, ZennonixUserInfo zennonixUserInfo, e_2 continuation) throws IOException, InvalidKeyException, NoSuchAlgorithmException, JSONException {
        h4.i_2 unit = h4.i_2.a;
        switch (this.type) {
            case 0:
                UploadStatsRequest uploadStatsRequest = new UploadStatsRequest(this.payloadJson, this.owner, (b_2) continuation, 0);
                uploadStatsRequest.scope = scope;
                uploadStatsRequest.token = token;
                uploadStatsRequest.payload = appInfoEntity;
                uploadStatsRequest.session = zennonixUserInfo;
                return uploadStatsRequest.l(unit);
            default:
                UploadStatsRequest uploadStatsRequest2 = new UploadStatsRequest(this.payloadJson, this.owner, (b_2) continuation, 1);
                uploadStatsRequest2.scope = scope;
                uploadStatsRequest2.token = token;
                uploadStatsRequest2.payload = appInfoEntity;
                uploadStatsRequest2.session = zennonixUserInfo;
                return uploadStatsRequest2.l(unit);
        }
    }
}
