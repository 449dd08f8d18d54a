/*
 * Builds the upload call for one batch of crash records as a five-argument suspend lambda. A
 * caller invokes it with a Retrofit client, an auth token, app info and optional user info. invoke
 * hands these to run, which copies them into a fresh job and runs invokeSuspend at once.
 * invokeSuspend derives the request values from the app and user info, asks the holder to turn the
 * JSON payload into a request body, and returns what ZennonixHelper builds from them.
 */
package app.crash;

import app.zennonix.sync.AppInfoEntity;
import app.sync.ZennonixService;
import app.sync2.ZennonixUserInfo;
import zennonix.util.ZennonixHelper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function5;
import kotlin.text.StringsKt;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;

public final class NonFatalUploadJob extends SuspendLambda implements Function5<Retrofit, Object, Object, Object, Continuation, Object> {
    /**
     * Set by run on each new instance before invokeSuspend reads them; they are not set on the
     * instance that is only invoked.
     */
    public Retrofit client;
    public String authToken;
    public AppInfoEntity appInfo;
    public ZennonixUserInfo userInfo;
    // Both values run the same upload; it only selects the branch below.
    public final int kind;
    public final int sdkType;
    public final CrashSyncManager holder;
    public final JSONArray payload;

    public NonFatalUploadJob(int sdkType, CrashSyncManager holder, JSONArray payload, Continuation completion, int kind) {
        super(5, completion);
        this.kind = kind;
        this.sdkType = sdkType;
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // run passes Unit.INSTANCE, so this check does not throw on that path.
        ResultKt.throwOnFailure(result);
        Retrofit client = this.client;
        String token = this.authToken;
        AppInfoEntity appInfoEntity = this.appInfo;
        ZennonixUserInfo zennonixUserInfo = this.userInfo;
        // The header value is the token prefixed with "Bearer" and a space.
        String authorization = "Bearer " + token;
        String sdkName = androidx.activity.IntEnums.reportTypeName(this.sdkType);
        String apiKey = appInfoEntity.zennonixMapId;
        String appId = appInfoEntity.zennonixApid;
        String packageName = this.holder.context.getPackageName();
        // With user info present, deviceId, orgId and userId are sent and anonymousScopeId is
        // null. Without user info, only anonymousId is sent and the three user fields are null.
        String userScopeId = zennonixUserInfo != null ? appInfoEntity.deviceId : null;
        // A blank orgId, meaning empty or only whitespace, is sent as null.
        String zennonixOrgId = (zennonixUserInfo == null || StringsKt.isBlank(zennonixUserInfo.zennonixOrgId)) ? null : zennonixUserInfo.zennonixOrgId;
        String anonymousScopeId = zennonixUserInfo == null ? appInfoEntity.anonymousId : null;
        String zennonixUserId = zennonixUserInfo != null ? zennonixUserInfo.zennonixUserId : null;
        // The holder converts the payload for this sdkType before the service is created.
        RequestBody body = this.holder.sendPayload(this.sdkType, this.payload, appInfoEntity);
        ZennonixService service = client.create(ZennonixService.class);
        Intrinsics.checkNotNullExpressionValue(service, "create(ZennonixService::class.java)");
        Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
        return ZennonixHelper.buildGzipRequest(service, authorization, sdkName, apiKey, appId, packageName, userScopeId, zennonixOrgId, anonymousScopeId, body, zennonixUserId);
    }

    public final Object run(Retrofit client, String authToken, AppInfoEntity appInfoEntity, ZennonixUserInfo zennonixUserInfo, Continuation continuation) {
        // A new instance per call keeps one invocation's arguments separate from another's. The
        // continuation given here becomes the new instance's completion.
        NonFatalUploadJob nonFatalUploadJob = new NonFatalUploadJob(this.sdkType, this.holder, this.payload, continuation, this.kind);
        nonFatalUploadJob.client = client;
        nonFatalUploadJob.authToken = authToken;
        nonFatalUploadJob.appInfo = appInfoEntity;
        nonFatalUploadJob.userInfo = zennonixUserInfo;
        return nonFatalUploadJob.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Call<ResponseBody> invoke(Retrofit client, Object authToken, Object appInfo, Object userInfo, Continuation completion) {
        switch (kind) {
            case 0:
                // The cast requires buildGzipRequest to have returned a Call; any other type
                // throws ClassCastException here.
                return (Call<ResponseBody>) run(client, (String) authToken, (AppInfoEntity) appInfo, (ZennonixUserInfo) userInfo, completion);
            default:
                return (Call<ResponseBody>) run(client, (String) authToken, (AppInfoEntity) appInfo, (ZennonixUserInfo) userInfo, completion);
        }
    }
}
