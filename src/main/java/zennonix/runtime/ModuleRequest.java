package zennonix.runtime;

import android.content.Context;
import android.os.Build;

import app.zennonix.sync.AppInfoEntity;
import app.device.ModuleResponse;
import app.device.RequestScope;
import app.sync.Completion;
import app.sync.HttpClient;
import app.sync2.ZennonixUserInfo;
import zennonix.util.ZennonixHelper;
import zennonix.util.Checks;
import callbacks.RequestBlock;
import java.util.LinkedHashSet;
import java.util.List;
import lang.UnitValue;
import org.json.JSONException;
import org.json.JSONObject;
import payload.PayloadResult;
import tasks.SuspendTask;

/*
    Coroutine that posts the update request for the given module ids
 */
public final class ModuleRequest extends SuspendTask implements RequestBlock {
    public RequestScope requestScope;
    public String authToken;
    public AppInfoEntity appInfo;
    public final RemoteConfigManager config;
    public final List moduleIds;

    /**
     * super receives the completion so the task can report back through it.
     */
    public ModuleRequest(RemoteConfigManager config, List moduleIds, Completion completion) {
        this.config = config;
        this.moduleIds = moduleIds;
        super(5, completion);
    }

    @Override
    public final ModuleResponse copyWith(RequestScope requestScope, Object token, Object appInfo, Object zennonixUserIdInfo, Completion completion) throws JSONException {
        String authToken = (String) token;
        AppInfoEntity info = (AppInfoEntity) appInfo;
        ZennonixUserInfo userInfo = (ZennonixUserInfo) zennonixUserIdInfo;
        ModuleRequest coroutineChild = new ModuleRequest(config, moduleIds, completion);
        coroutineChild.requestScope = requestScope;
        coroutineChild.authToken = authToken;
        coroutineChild.appInfo = info;
        return (ModuleResponse) coroutineChild.invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object response) throws JSONException {
        Checks.throwOnFailure(response);
        RequestScope requestScope = this.requestScope;
        String authToken = this.authToken;
        AppInfoEntity infoEntity = appInfo;
        JSONObject json = new JSONObject();
        json.put("appversionid", infoEntity.appVersionId);
        json.put("osversionid", infoEntity.osVersionId);
        // flagtime is always sent as 0, whatever getUpdatesFlagTime or flagTime hold.
        json.put("flagtime", 0L);
        json.put("apilevel", Build.VERSION.SDK_INT);
        LinkedHashSet instances = ZennonixInitializer.instances;
        json.put("languagecode", "en");
        json.put("moduleids", moduleIds);
        HttpClient client = (HttpClient) requestScope.getHttpClient();
        String token = Checks.combine(authToken, "Bearer ");
        Context context = config.context;
        String body = json.toString();
        // A null body fails this check before the JWT step.
        Checks.checkNotNullExpressionValue(body, "jsonBody.toString()");
        PayloadResult payload = ZennonixHelper.createJwtBody(context, body);
        return client.post(token, infoEntity.appKey, infoEntity.appId, payload);
    }
}
