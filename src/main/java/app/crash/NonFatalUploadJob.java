package app.crash;

import app.zennonix.sync.AppInfoEntity;
import app.sync.ZennonixService;
import app.sync2.ZennonixUserInfo;
import zennonix.util.ZennonixHelper;

import d5.e0_2;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import app.device.y0_2;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Each call of run makes a new job holding the four run arguments and then executes it. The
 * client, token, app info and user info fields are set only on that copy, never on the job that
 * run is called on.
 */
public final class NonFatalUploadJob extends l4.f_2 implements q4.s_2 {
    public y0_2 client;
    public String authToken;
    public AppInfoEntity appInfo;
    public ZennonixUserInfo userInfo;
    // Both values run the same upload; it only selects the branch below.
    public final int kind;
    public final int sdkType;
    public final CrashReporter holder;
    public final JSONArray payload;

    public NonFatalUploadJob(int sdkType, CrashReporter holder, JSONArray payload, b4.b_2 completion, int kind) {
        super(5, completion);
        this.kind = kind;
        this.sdkType = sdkType;
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public final Object l(Object result) throws IOException, InvalidKeyException, NoSuchAlgorithmException, JSONException {
        p1.f_2.N0(result);
        y0_2 client = this.client;
        String token = this.authToken;
        AppInfoEntity appInfoEntity = this.appInfo;
        ZennonixUserInfo zennonixUserInfo = this.userInfo;
        String authorization = p1.f_2.L0(token, "Bearer ");
        String sdkName = androidx.activity.e_2.c(this.sdkType);
        String apiKey = appInfoEntity.apiKey;
        String appId = appInfoEntity.appId;
        String packageName = this.holder.context.getPackageName();
        // Whether userInfo is null alone decides the identity sent. With user info, the user
        // scope, user id and org id are passed and the anonymous scope is null. Without it, only
        // the anonymous scope is passed.
        String userScopeId = zennonixUserInfo != null ? appInfoEntity.userScopeId : null;
        String zennonixOrgId = (zennonixUserInfo == null || x4.g_2.V(zennonixUserInfo.zennonixOrgId)) ? null : zennonixUserInfo.zennonixOrgId;
        String anonymousScopeId = zennonixUserInfo == null ? appInfoEntity.anonymousScopeId : null;
        String zennonixUserId = zennonixUserInfo != null ? zennonixUserInfo.zennonixUserId : null;
        e0_2 body = CrashReporter.buildPayload(this.holder, this.sdkType, this.payload, appInfoEntity);
        Object created = client.b();
        p1.f_2.j(created, "create(ZennonixService::class.java)");
        ZennonixService service = (ZennonixService) created;
        p1.f_2.j(packageName, "packageName");
        return ZennonixHelper.buildGzipRequest(service, authorization, sdkName, apiKey, appId, packageName, userScopeId, zennonixOrgId, anonymousScopeId, body, zennonixUserId);
    }

    public final Object run(y0_2 client, String authToken, AppInfoEntity appInfoEntity, ZennonixUserInfo zennonixUserInfo, j4.e_2 continuation) throws IOException, InvalidKeyException, NoSuchAlgorithmException, JSONException {
        // A new instance is used so this job's fields stay untouched and the same job can be run
        // again with other arguments. The continuation becomes the new job's completion.
        NonFatalUploadJob nonFatalUploadJob = new NonFatalUploadJob(this.sdkType, this.holder, this.payload, (b4.b_2) continuation, this.kind);
        nonFatalUploadJob.client = client;
        nonFatalUploadJob.authToken = authToken;
        nonFatalUploadJob.appInfo = appInfoEntity;
        nonFatalUploadJob.userInfo = zennonixUserInfo;
        return nonFatalUploadJob.l(h4.i_2.a);
    }

    @Override
    public final o5.g_2 f(y0_2 client, Object authToken, Object appInfo, Object userInfo, b4.b_2 completion) throws IOException, InvalidKeyException, NoSuchAlgorithmException, JSONException {
        switch (kind) {
            case 0:
                return (o5.g_2) run(client, (String) authToken, (AppInfoEntity) appInfo, (ZennonixUserInfo) userInfo, completion);
            default:
                return (o5.g_2) run(client, (String) authToken, (AppInfoEntity) appInfo, (ZennonixUserInfo) userInfo, completion);
        }
    }
}
