/*
 * A Kotlin suspend lambda that takes a Retrofit instance, an auth token, app info and user info,
 * and posts an update request for the captured module ids. invoke builds a fresh instance carrying
 * the captured config and ids, stores the inputs on it and runs invokeSuspend right away. That
 * builds a JSON body from the app info and device API level, wraps it with
 * ZennonixHelper.createJwtBody using the config's context, and sends it through a ZennonixService
 * created from the Retrofit instance.
 */
package zennonix.runtime;

import android.content.Context;
import android.os.Build;

import app.zennonix.sync.AppInfoEntity;
import retrofit2.Retrofit;
import kotlin.coroutines.Continuation;
import app.sync.ZennonixService;
import app.sync2.ZennonixUserInfo;
import zennonix.util.ZennonixHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function5;
import java.util.List;
import kotlin.Unit;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.RequestBody;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/*
    Coroutine that posts the update request for the given module ids
 */
public final class ModuleRequest extends SuspendLambda implements Function5<Object, Object, Object, Object, Object, Object> {
    /**
     * These fields are set by invoke on the child instance before invokeSuspend reads them.
     */
    public Retrofit requestScope;
    public String authToken;
    public AppInfoEntity appInfo;
    public final RemoteConfigManager config;
    public final List moduleIds;

    public ModuleRequest(RemoteConfigManager config, List moduleIds, Continuation completion) {
        this.config = config;
        this.moduleIds = moduleIds;
        // The arity of 5 matches the four inputs plus the completion passed to invoke.
        super(5, completion);
    }

    @Override
    public final Object invoke(Object scope, Object token, Object appInfo, Object zennonixUserIdInfo, Object completion) {
        Retrofit requestScope = (Retrofit) scope;
        String authToken = (String) token;
        AppInfoEntity info = (AppInfoEntity) appInfo;
        ZennonixUserInfo userInfo = (ZennonixUserInfo) zennonixUserIdInfo;
        // Each call gets its own instance, so the mutable request fields are not shared between
        // calls.
        ModuleRequest coroutineChild = new ModuleRequest(config, moduleIds, (Continuation) completion);
        coroutineChild.requestScope = requestScope;
        coroutineChild.authToken = authToken;
        coroutineChild.appInfo = info;
        return coroutineChild.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object response) {
        try {
            // invokeSuspend cannot declare the checked JSONException, so it is wrapped in an
            // IllegalStateException.
            return post(response);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object post(Object response) throws JSONException {
        // Rethrows the failure if the value passed to resume is a failed Result.
        ResultKt.throwOnFailure(response);
        Retrofit requestScope = this.requestScope;
        String authToken = this.authToken;
        AppInfoEntity infoEntity = appInfo;
        JSONObject json = new JSONObject();
        json.put("appversionid", infoEntity.zennonixAppVersionId);
        json.put("osversionid", infoEntity.osVersionId);
        // flagtime is always sent as 0 and languagecode as "en", whatever the device settings are.
        json.put("flagtime", 0L);
        json.put("apilevel", Build.VERSION.SDK_INT);
        json.put("languagecode", "en");
        json.put("moduleids", moduleIds);
        ZennonixService client = requestScope.create(ZennonixService.class);
        // The token is sent in Bearer form as the first argument to the service call.
        String token = "Bearer " + authToken;
        Context context = config.context;
        String body = json.toString();
        Intrinsics.checkNotNullExpressionValue(body, "jsonBody.toString()");
        RequestBody payload = ZennonixHelper.createJwtBody(context, body);
        return client.post(token, infoEntity.zennonixMapId, infoEntity.zennonixApid, payload);
    }
}
