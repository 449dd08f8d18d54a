/*
 * Exercises SyncRepository.loadDeviceInfo and loadDeviceInfoInBackground against one local server
 * kept for the whole class. The static helpers run suspend DAO and repository calls through
 * runBlocking and cast the results. storedRow waits for the row the SDK start stores, deviceRow
 * registers that row once if it has no server id, and sendStatus sends the tracking-status request
 * through the pipeline. Each test starts from deviceRow, then changes server state (ageTokens,
 * users.clear) or cached tokens (makeStale) to provoke a refresh, a retry or an error, read from
 * ReportResult's success and code.
 */
package sdknet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.Retrofit;

import app.cache.CacheEntry;
import app.sync.ReportResult;
import app.sync.ZennonixService;
import app.sync2.ZennonixUserInfo;
import app.zennonix.sync.AppInfoEntity;
import app.zennonix.sync.AuthorizedDeviceInfoCall;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;
import kotlinx.coroutines.BuildersKt;
import logs.LogsManager;
import server.ZennonixServer;
import tracking.TrackingController;
import zennonix.base.ZennonixCore;

/** The authenticated pipeline (SyncRepository.loadDeviceInfo): user sync, uploads, tokens and its error results. */
@SuppressWarnings({"unchecked", "rawtypes"})
@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
    // One server for the class: the SDK's state (device row, tokens) lives on across the tests of a class.
    private static ZennonixServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ZennonixServer.start(ZennonixServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    // The lambda receives a scope and a continuation and must pass c on to the suspend call it
    // makes; runBlocking on the empty context blocks this thread until that call completes. The
    // unchecked cast to T fails only where the caller uses the value as the wrong type.
    @SuppressWarnings("unchecked")
    static <T> T run(Function2<Object, Continuation<Object>, Object> block) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) block);
    }

    /** The device row that the SDK start stores in the background. */
    static AppInfoEntity storedRow() throws Exception {
        // Waits up to 20 seconds, idling the main looper between reads so start-up work posted
        // there can run; if no row appears, assertNotNull fails the test.
        long deadline = System.currentTimeMillis() + 20_000;
        AppInfoEntity row = latestRow();
        while (row == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            row = latestRow();
        }
        assertNotNull(row);
        return row;
    }

    /** The stored device row, registered with the server by the first request of the class. */
    static AppInfoEntity deviceRow() throws Exception {
        AppInfoEntity row = storedRow();
        // An empty deviceId marks a row the server has not yet given an id to; one status send
        // with no user row (-1) registers it, and the row is read again to pick up the new id.
        if (row.deviceId.isEmpty()) {
            assertTrue(sendStatus(row.rowId, -1).success);
            row = row(row.rowId);
        }
        return row;
    }

    static AppInfoEntity latestRow() throws Exception {
        // Returns null while no row is stored yet, which is the condition storedRow polls on.
        return run((scope, c) -> ZennonixCore.getDatabase().getDatabaseHolder().getLatestInfo((Continuation) c));
    }

    static AppInfoEntity row(int rowId) throws Exception {
        // Reads by rowId rather than the latest row, so it stays on the given row even after newer
        // rows are stored.
        return run((scope, c) -> ZennonixCore.getDatabase().getDatabaseHolder().getDeviceInfo(rowId, (Continuation) c));
    }

    static CacheEntry token(String key) throws Exception {
        // Cache entries are keyed by a device id or an anonymous id, as in token(row.deviceId) and
        // token(row.anonymousId).
        return run((scope, c) -> ZennonixCore.getDatabase().getCacheDao().getEntry(key, (Continuation) c));
    }

    static int insertUser(String userId, String appVersionId) throws Exception {
        ZennonixUserInfo user = new ZennonixUserInfo(userId, appVersionId, true);
        // The DAO insert returns the new rowId as a Long, which is narrowed to int for the rowId
        // parameters of the other helpers.
        return ((Long) run((scope, c) -> ZennonixCore.getDatabase().getZennonixDao().insert(user, (Continuation) c))).intValue();
    }

    static ZennonixUserInfo user(int rowId) throws Exception {
        return run((scope, c) -> ZennonixCore.getDatabase().getZennonixDao().getUserInfoByRowId(rowId, (Continuation) c));
    }

    static void makeStale(CacheEntry entry) throws Exception {
        // Sets the fetch time two hours back (7,200,000 ms). staleTokensAreRefreshed expects a
        // token older than an hour to be refreshed before it is sent.
        entry.fetchedTimeInMillis = System.currentTimeMillis() - 2 * 60 * 60 * 1000L;
        run((scope, c) -> ZennonixCore.getDatabase().getCacheDao().update(entry, (Continuation) c));
    }

    /** The tracking-status request, through the pipeline (as TrackingStatusUpdateCoroutine sends it). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static ReportResult sendStatus(int deviceRow, int userRow) throws Exception {
        // loadDeviceInfo takes the request as a function of the retrofit, the token, the device
        // row, the user row and the continuation, as the lambdas in the later tests show, so the
        // call object is passed as a raw Function5.
        AuthorizedDeviceInfoCall request = new AuthorizedDeviceInfoCall(ZennonixCore.getTrackingStatusStore(), null);
        return run((scope, c) -> ZennonixCore.getSyncRepository().loadDeviceInfo(deviceRow, userRow, (Function5) request, (Continuation) c));
    }

    @Test
    public void changedDeviceRowIsSentAsAnUpdate() throws Exception {
        AppInfoEntity row = deviceRow();
        row.timeZone = "Pacific/Apia";
        row.isDirty = true;
        // The row is copied into changed because a lambda can capture only effectively final
        // locals, and row is reassigned below.
        AppInfoEntity changed = row;
        run((scope, c) -> ZennonixCore.getDatabase().getDatabaseHolder().update(changed, (Continuation) c));

        // The row was stored dirty with a new time zone, so this send must push the device update.
        assertTrue(sendStatus(row.rowId, -1).success);

        JSONObject device = server.devices.get(row.deviceId);
        assertEquals("Pacific/Apia", device.getString("timeZone"));
        row = row(row.rowId);
        assertFalse(row.isDirty);
        // After the update the server's timezone id is written back into the row and isDirty is
        // cleared.
        assertEquals(device.getLong("timezoneid"), row.timeZoneId);
    }

    @Test
    public void userSyncStoresTheServersUserId() throws Exception {
        TrackingController.getInstance().setState(1);
        AppInfoEntity row = deviceRow();
        // The user row carries the device's app version id; the send should store the server's
        // user id in it and add that id to the device token's mapped user ids.
        int userRow = insertUser("someone@example.com", row.zennonixAppVersionId);

        assertTrue(sendStatus(row.rowId, userRow).success);

        ZennonixUserInfo synced = user(userRow);
        JSONObject stored = server.users.get(synced.zennonixUserId);
        assertEquals("someone@example.com", stored.getString("userid"));
        row = row(row.rowId);
        assertEquals(row.deviceId, stored.getString("deviceid"));
        assertTrue(token(row.deviceId).mappedUserIds.contains(synced.zennonixUserId));
    }

    @Test
    public void uploadReachesTheServerSigned() throws Exception {
        TrackingController.getInstance().setState(5);
        deviceRow();
        // The logs upload is gated on this preference, so it is turned on before the line is
        // added.
        ZennonixCore.getCorePreferences().edit().putBoolean("isLogsTrackingEnabled", true).commit();
        LogsManager.addLog("line one");

        Object sent = run((scope, c) -> ZennonixCore.getZennonixHolder().syncLogs((Continuation) c));

        // syncLogs must report TRUE and the upload must carry the registered device's id.
        assertEquals(Boolean.TRUE, sent);
        ZennonixServer.Upload upload = server.uploads("logs").get(0);
        assertEquals("line one", upload.body.getJSONArray("logs").getJSONObject(0).getString("message"));
        assertEquals(latestRow().deviceId, upload.deviceId);
    }

    @Test
    public void staleTokensAreRefreshed() throws Exception {
        AppInfoEntity row = deviceRow();
        String issued = token(row.anonymousId).authToken;

        // The server no longer accepts the cached token (code 6): the pipeline fetches a new one and retries.
        server.ageTokens();
        TrackingController.getInstance().setState(5);
        assertTrue(sendStatus(row.rowId, -1).success);
        String refreshed = token(row.anonymousId).authToken;
        assertNotEquals(issued, refreshed);
        assertEquals(5, server.devices.get(row.deviceId).getInt("trackingstatus"));

        // A cached token older than an hour is refreshed before it is sent.
        makeStale(token(row.anonymousId));
        // The count of issued tokens must grow by exactly one for the stale entry's refresh.
        int before = server.tokens.size();
        assertTrue(sendStatus(row.rowId, -1).success);
        assertNotEquals(refreshed, token(row.anonymousId).authToken);
        assertEquals(before + 1, server.tokens.size());
    }

    @Test
    public void noNetworkGivesTheNoNetworkResult() throws Exception {
        AppInfoEntity row = deviceRow();
        int userRow = insertUser("offline@example.com", row.zennonixAppVersionId);
        ConnectivityManager connectivity = (ConnectivityManager) ZennonixCore.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The shadow reports no active network; the finally block restores the saved one, since
        // later tests in the class share the same SDK state.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            ReportResult result = sendStatus(row.rowId, userRow);
            assertFalse(result.success);
            assertEquals(4, result.code);
        } finally {
            Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        }
        // Nothing reached the server, so the user row still has no server user id.
        assertEquals("", user(userRow).zennonixUserId);
    }

    @Test
    public void deviceAndUserSyncRetryOnceOnCode6() throws Exception {
        AppInfoEntity row = deviceRow();
        row.isDirty = true;
        AppInfoEntity changed = row;
        run((scope, c) -> ZennonixCore.getDatabase().getDatabaseHolder().update(changed, (Continuation) c));
        // Each ageTokens makes the first attempt answer with code 6. The success and cleared
        // isDirty show that the device update was retried with a new token, and the second half
        // shows the same for a user sync.
        server.ageTokens();
        assertTrue(sendStatus(row.rowId, -1).success);
        assertFalse(row(row.rowId).isDirty);

        int userRow = insertUser("late@example.com", row.zennonixAppVersionId);
        server.ageTokens();
        assertTrue(sendStatus(row.rowId, userRow).success);
        assertEquals("late@example.com", server.users.get(user(userRow).zennonixUserId).getString("userid"));
    }

    @Test
    public void unknownUserIdsMarkTheUserForSendingAgain() throws Exception {
        AppInfoEntity row = deviceRow();
        int userRow = insertUser("lost@example.com", row.zennonixAppVersionId);
        assertTrue(sendStatus(row.rowId, userRow).success);

        // The server no longer knows the user id that the device's token is asked for with: code 9.
        server.users.clear();
        makeStale(token(row.deviceId));
        assertTrue(sendStatus(row.rowId, userRow).success);
        assertTrue(user(userRow).isInvalid());

        // After the code 9 answer the user is marked invalid, and this next send registers it
        // again, which clears the mark and stores it on the server.
        assertTrue(sendStatus(row.rowId, userRow).success);
        ZennonixUserInfo again = user(userRow);
        assertFalse(again.isInvalid());
        assertEquals("lost@example.com", server.users.get(again.zennonixUserId).getString("userid"));
    }

    @Test
    public void unresolvableHostGivesCode3() throws Exception {
        AppInfoEntity row = deviceRow();
        // The request rebuilds the pipeline's Retrofit on a host in the reserved .invalid domain,
        // which never resolves; the pipeline reports that as code 3.
        Function5 request = (retrofit, token, info, user, c) -> ((Retrofit) retrofit).newBuilder().baseUrl("http://zennonix.invalid/").build()
                .create(ZennonixService.class).fetchDeviceInfo("Bearer " + token, null, null, ((AppInfoEntity) info).deviceId, "1");

        ReportResult result = run((scope, c) -> ZennonixCore.getSyncRepository().loadDeviceInfo(row.rowId, -1, request, (Continuation) c));

        assertFalse(result.success);
        assertEquals(3, result.code);
    }

    @Test
    public void backgroundCallsGiveUpAfterTwoSeconds() throws Exception {
        AppInfoEntity row = deviceRow();
        // The background load sends only with a fresh cached token (see the last test), so a
        // foreground send first makes sure one is cached.
        assertTrue(sendStatus(row.rowId, -1).success);
        // A server that answers only after three seconds.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", exchange -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] reply = "{\"success\":true,\"code\":0,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        slow.start();
        try {
            Function5 request = (retrofit, token, info, user, c) -> ((Retrofit) retrofit).newBuilder().baseUrl("http://localhost:" + slow.getAddress().getPort() + "/").build()
                    .create(ZennonixService.class).fetchDeviceInfo("Bearer " + token, null, null, ((AppInfoEntity) info).deviceId, "1");

            long start = System.currentTimeMillis();
            ReportResult background = run((scope, c) -> ZennonixCore.getSyncRepository().loadDeviceInfoInBackground(row.rowId, -1, request, (Continuation) c));
            assertFalse(background.success);
            assertEquals(4, background.code);
            // The background load must fail with code 4 in under 2.9 seconds, before the
            // three-second answer arrives, which shows its call timeout of about two seconds.
            assertTrue(System.currentTimeMillis() - start < 2900);

            // The foreground client has no call timeout: it waits for the answer.
            ReportResult foreground = run((scope, c) -> ZennonixCore.getSyncRepository().loadDeviceInfo(row.rowId, -1, request, (Continuation) c));
            assertTrue(foreground.success);
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void backgroundLoadSendsOnlyWithAFreshCachedToken() throws Exception {
        AppInfoEntity row = deviceRow();
        AuthorizedDeviceInfoCall request = new AuthorizedDeviceInfoCall(ZennonixCore.getTrackingStatusStore(), null);
        makeStale(token(row.anonymousId));
        int before = server.tokens.size();

        // With the anonymous token made stale, the background load fails without fetching a new
        // token, so the server's token count stays the same. After a foreground send refreshes the
        // token, the same background load succeeds.
        ReportResult stale = run((scope, c) -> ZennonixCore.getSyncRepository().loadDeviceInfoInBackground(row.rowId, -1, (Function5) request, (Continuation) c));

        assertFalse(stale.success);
        assertEquals(before, server.tokens.size());
        assertTrue(sendStatus(row.rowId, -1).success);
        assertTrue(((ReportResult) run((scope, c) -> ZennonixCore.getSyncRepository().loadDeviceInfoInBackground(row.rowId, -1, (Function5) request, (Continuation) c))).success);
    }
}
