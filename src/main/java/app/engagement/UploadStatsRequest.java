/*
 * Sends one gzip JSON upload as a suspend call. A caller invokes the five-argument function with a
 * Retrofit instance, a bearer token, the app info and the optional user info. sendPayload copies
 * them into a fresh instance that shares this payload JSON, owner and type, then runs
 * invokeSuspend. That step adds the app info as "meta", builds the body with
 * ZennonixHelper.createGzipJwt, and posts it through ZennonixService.
 */
package app.engagement;

import android.content.Context;

import app.sync.ZennonixService;
import kotlin.coroutines.Continuation;

import zennonix.storage.ZennonixHolder;

import app.sync2.ZennonixUserInfo;

import okhttp3.RequestBody;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import retrofit2.Retrofit;

import org.json.JSONException;
import org.json.JSONObject;

import zennonix.util.ZennonixHelper;

import kotlin.jvm.functions.Function5;

import app.zennonix.sync.AppInfoEntity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;

/**
 * Builds and sends one gzip upload. Type 0 treats owner as an EngagementUploader and calls
 * postEngagements. Any other type treats owner as an ZennonixHolder and calls postPayload. A
 * mismatched owner fails at the cast.
 */
public final class UploadStatsRequest extends SuspendLambda implements Function5<Object, Object, Object, Object, Object, Object> {
    public final Object owner;
    /**
     * scope, payload, token and session are filled only by sendPayload, and send reads them, so an
     * instance that did not come from sendPayload fails with NullPointerException.
     */
    public Retrofit scope;
    public AppInfoEntity payload;
    public String token;
    public ZennonixUserInfo session;
    public final int type;
    /**
     * Shared by every instance sendPayload makes from this one, so each send writes its "meta" key
     * into the same object, replacing the previous value.
     */
    public final JSONObject payloadJson;

    public UploadStatsRequest(JSONObject payloadJson, Object owner, Continuation continuation, int type) {
        super(5, continuation);
        this.type = type;
        this.payloadJson = payloadJson;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object scope, Object token, Object appInfo, Object userInfo, Object continuation) {
        // Both branches delegate to sendPayload with the same casts; type only decides the type of
        // the instance it creates.
        switch (this.type) {
            case 0:
                return sendPayload((Retrofit) scope, (String) token, (AppInfoEntity) appInfo, (ZennonixUserInfo) userInfo, (Continuation) continuation);
            default:
                return sendPayload((Retrofit) scope, (String) token, (AppInfoEntity) appInfo, (ZennonixUserInfo) userInfo, (Continuation) continuation);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            return send(result);
        } catch (Exception e) {
            // Building the body can fail (JSON, gzip); the pipeline turns the throw into a failed result.
            throw UploadStatsRequest.<RuntimeException>rethrow(e);
        }
    }

    /**
     * Throws e unchanged. T is inferred as RuntimeException at the call site and the cast is
     * erased, so a checked exception passes through without wrapping and without being declared.
     * The outer throw in invokeSuspend is never reached; it only ends the catch block.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Exception> T rethrow(Exception e) throws T {
        throw (T) e;
    }

    private Object send(Object result) throws Exception {
        switch (this.type) {
            case 0:
                // If the coroutine was resumed with a failure, its exception is thrown here before
                // any body is built.
                ResultKt.throwOnFailure(result);
                Retrofit scope = this.scope;
                String token = this.token;
                AppInfoEntity appInfoEntity = this.payload;
                ZennonixUserInfo zennonixUserInfo = this.session;
                JSONObject meta = appInfoEntity.toJson();
                // Throws if the app info produced no JSON, so meta is never null in the payload.
                Intrinsics.checkNotNull(meta);
                this.payloadJson.put("meta", meta);
                // Type 0 reads the context from the owner as EngagementManagerImpl; other types
                // read it from ZennonixHolder.
                Context context = ((EngagementManagerImpl) this.owner).context;
                String payloadText = this.payloadJson.toString();
                Intrinsics.checkNotNullExpressionValue(payloadText, "payload.toString()");
                RequestBody body = ZennonixHelper.createGzipJwt(context, payloadText);
                ZennonixService service = scope.create(ZennonixService.class);
                Intrinsics.checkNotNullExpressionValue(service, "create(ZennonixService::class.java)");
                // Header values depend on the user info. Without it, only the anonymous id is sent
                // and the device id, user id and internal user id are null. With it, the device id
                // and internal user id are sent, the anonymous id is null, and the user id is null
                // when blank, so a user id of "  " sends the device id but no user id.
                return service.postEngagements("Bearer " + token, appInfoEntity.zennonixApid, appInfoEntity.zennonixAppVersionId, zennonixUserInfo != null ? appInfoEntity.deviceId : null, (zennonixUserInfo == null || StringsKt.isBlank(zennonixUserInfo.userId)) ? null : zennonixUserInfo.userId, zennonixUserInfo == null ? appInfoEntity.anonymousId : null, zennonixUserInfo != null ? zennonixUserInfo.zennonixUserId : null, body, "application/gzip");
            default:
                ResultKt.throwOnFailure(result);
                JSONObject payloadMeta = this.payload.toJson();
                Intrinsics.checkNotNull(payloadMeta);
                this.payloadJson.put("meta", payloadMeta);
                Context holderContext = ((ZennonixHolder) this.owner).context;
                String payloadBodyText = this.payloadJson.toString();
                Intrinsics.checkNotNullExpressionValue(payloadBodyText, "payload.toString()");
                RequestBody payloadBody = ZennonixHelper.createGzipJwt(holderContext, payloadBodyText);
                ZennonixService payloadService = this.scope.create(ZennonixService.class);
                Intrinsics.checkNotNullExpressionValue(payloadService, "create(ZennonixService::class.java)");
                return payloadService.postPayload("Bearer " + this.token, this.payload.zennonixApid, this.payload.zennonixAppVersionId, this.session != null ? this.payload.deviceId : null, (this.session == null || StringsKt.isBlank(this.session.userId)) ? null : this.session.userId, this.session == null ? this.payload.anonymousId : null, this.session != null ? this.session.zennonixUserId : null, payloadBody, "application/gzip");
        }
    }

    public final Object sendPayload(Retrofit scope, String token, AppInfoEntity appInfoEntity, ZennonixUserInfo zennonixUserInfo, Continuation continuation) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.type) {
            case 0:
                // Type 0 stays 0; any other type becomes 1 in the new instance, which send treats
                // like any non-zero type.
                UploadStatsRequest uploadStatsRequest = new UploadStatsRequest(this.payloadJson, this.owner, continuation, 0);
                uploadStatsRequest.scope = scope;
                uploadStatsRequest.token = token;
                uploadStatsRequest.payload = appInfoEntity;
                uploadStatsRequest.session = zennonixUserInfo;
                // Runs the send right away with Unit as the resume value, so throwOnFailure passes
                // and the value returned is the service call's result.
                return uploadStatsRequest.invokeSuspend(unit);
            default:
                UploadStatsRequest payloadRequest = new UploadStatsRequest(this.payloadJson, this.owner, continuation, 1);
                payloadRequest.scope = scope;
                payloadRequest.token = token;
                payloadRequest.payload = appInfoEntity;
                payloadRequest.session = zennonixUserInfo;
                return payloadRequest.invokeSuspend(unit);
        }
    }
}
