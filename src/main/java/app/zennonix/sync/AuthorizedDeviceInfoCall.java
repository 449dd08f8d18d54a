/*
 * Builds, but does not execute, a Retrofit call that fetches device info for a signed-in device.
 * invoke receives a Retrofit instance, an auth token and a stored device record, copies them into
 * a fresh instance that shares the tracking-status store, and runs invokeSuspend straight away.
 * invokeSuspend creates the service and passes the bearer header, map id, apid, device id and
 * current tracking status.
 */
package app.zennonix.sync;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function5;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import app.sync.ZennonixService;
import app.sync2.ZennonixUserInfo;
import kotlin.ResultKt;

public final class AuthorizedDeviceInfoCall extends SuspendLambda implements Function5<Retrofit, Object, Object, Object, Continuation, Object> {
    public final DeviceTrackingStatusStore trackingStatusStore;
    public Retrofit apiProvider;
    public String token;
    public AppInfoEntity deviceInfo;

    @Override
    public final Call<ResponseBody> invoke(Retrofit apiProvider, Object token, Object deviceInfo, Object object, Continuation continuation) {
        String authToken = (String) token;
        AppInfoEntity info = (AppInfoEntity) deviceInfo;
        ZennonixUserInfo userInfo = (ZennonixUserInfo) object;
        // A fresh instance holds this call's arguments in its own fields, so the fields of this
        // instance are not written.
        AuthorizedDeviceInfoCall call = new AuthorizedDeviceInfoCall(this.trackingStatusStore, continuation);
        call.apiProvider = apiProvider;
        call.token = authToken;
        call.deviceInfo = info;
        return (Call<ResponseBody>) call.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Retrofit apiProvider = this.apiProvider;
        String authToken = this.token;
        AppInfoEntity info = this.deviceInfo;
        // The tracking status is read when the call is built, not when the returned call is later
        // executed.
        return apiProvider.create(ZennonixService.class).fetchDeviceInfo("Bearer " + authToken, info.zennonixMapId, info.zennonixApid, info.deviceId, String.valueOf(this.trackingStatusStore.getTrackingStatus()));
    }

    public AuthorizedDeviceInfoCall(DeviceTrackingStatusStore store, Continuation continuation) {
        super(5, continuation);
        this.trackingStatusStore = store;
    }
}
