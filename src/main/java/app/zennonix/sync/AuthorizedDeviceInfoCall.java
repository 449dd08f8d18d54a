package app.zennonix.sync;

import app.common.VoidResult;
import app.coroutines.impl.SuspendBlock;
import app.device.ApiCall;
import app.device.ApiProvider;
import app.functions.FiveArgFunction;
import app.sync.CallContinuation;
import app.sync.HttpClient;
import app.sync2.ZennonixUserInfo;
import zennonix.util.RuntimeHelper;

/**
 * invoke copies its arguments into a fresh instance and runs it at once, so concurrent calls never
 * share token or deviceInfo.
 */
public final class AuthorizedDeviceInfoCall extends SuspendBlock implements FiveArgFunction {
    public final DeviceTrackingStatusStore this$0;
    public ApiProvider apiProvider;
    public String token;
    public AppInfoEntity deviceInfo;

    @Override
    public final ApiCall invoke(ApiProvider apiProvider, Object token, Object deviceInfo, Object object, CallContinuation continuation) {
        String t = (String) token;
        AppInfoEntity di = (AppInfoEntity) deviceInfo;
        ZennonixUserInfo u = (ZennonixUserInfo) object;
        AuthorizedDeviceInfoCall call = new AuthorizedDeviceInfoCall(this.this$0, continuation);
        call.apiProvider = apiProvider;
        call.token = t;
        call.deviceInfo = di;
        return (ApiCall) call.invokeSuspend(VoidResult.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result is rethrown here, before any request is built.
        RuntimeHelper.throwOnFailure(obj);
        ApiProvider $this$provider$iv = this.apiProvider;
        String t = this.token;
        AppInfoEntity info = this.deviceInfo;
        // The last argument is currentState() as a decimal string. A null deviceInfo throws
        // NullPointerException here.
        return ((HttpClient) $this$provider$iv.getService()).fetchDeviceInfo(RuntimeHelper.concat(t, "Bearer "), info.zennonixMapId, info.zennonixApid, info.deviceId, String.valueOf(this.this$0.currentState()));
    }

    public AuthorizedDeviceInfoCall(DeviceTrackingStatusStore store, CallContinuation continuation) {
        // 5 matches the five parameters of invoke.
        super(5, continuation);
        this.this$0 = store;
    }
}
