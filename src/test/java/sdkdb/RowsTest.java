/*
 * Exercises three DAOs of the SDK database that DbRule opens before each test and closes after it:
 * the device-info holder, the token cache and the user table. Each DAO method is a suspend call
 * that DbRule.run drives to completion, so inserts, updates and reads happen in the order written.
 * Each test inserts rows, changes fields, writes them back and reads them by the keys the DAO
 * offers. It checks the changed values, that rows which were not updated keep their own values,
 * and that lookups by unknown keys return null.
 */
package sdkdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sdkdb.DbRule.run;

import android.app.Application;
import app.cache.CacheDao;
import app.cache.CacheEntry;
import app.sync2.ZennonixDao;
import app.sync2.ZennonixUserInfo;
import app.zennonix.sync.AppInfoEntity;
import app.zennonix.sync.DatabaseHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RowsTest {
    @Rule
    public DbRule rule = new DbRule();

    /**
     * Only the uuid and the model vary between calls; every other constructor argument is fixed,
     * so two entities built from the same pair differ in those two fields alone.
     */
    private static AppInfoEntity device(String uuid, String model) {
        return new AppInfoEntity(uuid, model, "phone", "1.0", "1", null, "UTC", "4 GB", "64 GB", "15", "1080", "2400",
                "av1", "rv1", "p1", "f1", "aaid", "apid", "map", "rsa");
    }

    @Test
    public void deviceRowsAreInsertedUpdatedAndReadBack() {
        DatabaseHolder dao = rule.db.getDatabaseHolder();
        // With no row stored yet, the latest-info lookup returns null instead of throwing.
        assertNull(run((s, c) -> dao.getLatestInfo(c)));
        long first = run((s, c) -> dao.insert(device("u1", "Pixel"), c));
        long second = run((s, c) -> dao.insert(device("u2", "Pixel 9"), c));
        // insert returns the new row id, and a later insert is expected to get a larger one.
        assertTrue(second > first);

        AppInfoEntity latest = run((s, c) -> dao.getLatestInfo(c));
        // The entity read back equals a newly built one even though the read copy has its rowId
        // set.
        assertEquals(device("u2", "Pixel 9"), latest);
        assertEquals((int) second, latest.rowId);
        assertNull(latest.serviceProvider);
        // modelId was never given to the constructor and reads back as -1.
        assertEquals(-1L, latest.modelId);
        assertEquals("u2", run((s, c) -> dao.getLatestUuid(c)));

        latest.deviceId = "dev-9";
        latest.anonymousId = "anon-9";
        latest.isDirty = true;
        latest.modelId = 42L;
        // update writes the changed fields back to the row matching the entity's rowId, here the
        // second row.
        run((s, c) -> dao.update(latest, c));
        AppInfoEntity byId = run((s, c) -> dao.getDeviceInfo((int) second, c));
        assertEquals("dev-9", byId.deviceId);
        assertEquals("anon-9", byId.anonymousId);
        assertTrue(byId.isDirty);
        assertEquals(42L, byId.modelId);
        // findAppInfo finds the row by the deviceId that was just written.
        assertEquals((int) second, ((AppInfoEntity) run((s, c) -> dao.findAppInfo("dev-9", c))).rowId);
        // The update touched only its own row.
        assertEquals("", ((AppInfoEntity) run((s, c) -> dao.getDeviceInfo((int) first, c))).deviceId);
        // A deviceId no row carries gives null.
        assertNull(run((s, c) -> dao.findAppInfo("nobody", c)));
    }

    @Test
    public void tokenRowsKeepTheirUserIdList() {
        CacheDao dao = rule.db.getCacheDao();
        // The constructor takes the key, the token, the fetch time and the anonymous flag,
        // matching the fields checked below.
        CacheEntry entry = new CacheEntry("dev-1", "jwt-1", 1000L, false);
        run((s, c) -> dao.insertEntry(entry, c));
        CacheEntry read = run((s, c) -> dao.getEntry("dev-1", c));
        assertEquals("jwt-1", read.authToken);
        assertEquals(1000L, read.fetchedTimeInMillis);
        assertFalse(read.isAnonymous);
        // An empty list is stored as "" and read back as an empty list.
        assertEquals(new ArrayList<String>(), read.mappedUserIds);

        // The list read back is changed in place and written back by update; it is read again in
        // insertion order.
        read.mappedUserIds.add("u-1");
        read.mappedUserIds.add("u-2");
        read.authToken = "jwt-2";
        run((s, c) -> dao.update(read, c));
        CacheEntry updated = run((s, c) -> dao.getEntry("dev-1", c));
        assertEquals(List.of("u-1", "u-2"), updated.mappedUserIds);
        assertEquals("jwt-2", updated.authToken);

        // Same key "dev-1" as the stored entry, so upsert replaces that row instead of adding one;
        // the anonymous flag and both extra fields are read back.
        CacheEntry anonymous = new CacheEntry("dev-1", "anon-jwt", 2000L, true);
        anonymous.mappedIdForRefresh = "dev-0";
        anonymous.anonymousIdTime = 77L;
        run((s, c) -> dao.upsert(anonymous, c));
        CacheEntry replaced = run((s, c) -> dao.getEntry("dev-1", c));
        assertTrue(replaced.isAnonymous);
        assertEquals("dev-0", replaced.mappedIdForRefresh);
        assertEquals(77L, replaced.anonymousIdTime);
        // A key with no entry gives null.
        assertNull(run((s, c) -> dao.getEntry("dev-2", c)));
    }

    @Test
    public void userRowsAreFoundByRowIdSdkIdAndCurrentFlag() {
        ZennonixDao dao = rule.db.getZennonixDao();
        // Before any user is stored there is no current user.
        assertNull(run((s, c) -> dao.getCurrentUserInfo(c)));
        // The third argument is the current flag; getCurrentUserInfo later returns the row built
        // with true, not the one inserted first.
        ZennonixUserInfo old = new ZennonixUserInfo("old@x", "av1", false);
        ZennonixUserInfo current = new ZennonixUserInfo("me@x", "av1", true);
        current.zennonixUserId = "z-7";
        current.orgId = "org";
        long oldId = run((s, c) -> dao.insert(old, c));
        long currentId = run((s, c) -> dao.insert(current, c));

        ZennonixUserInfo found = run((s, c) -> dao.getCurrentUserInfo(c));
        assertEquals("me@x", found.userId);
        assertEquals((int) currentId, found.rowId);
        assertEquals("org", found.orgId);
        assertEquals("old@x", ((ZennonixUserInfo) run((s, c) -> dao.getUserInfoByRowId((int) oldId, c))).userId);

        found.zennonixOrgId = "zorg";
        // After fromOldSDK is set and written back, the row read by its SDK id is expected to
        // report isInvalid().
        found.fromOldSDK = true;
        run((s, c) -> dao.update(found, c));
        ZennonixUserInfo bySdkId = run((s, c) -> dao.getUserInfoByZennonixUserId("z-7", c));
        assertEquals("zorg", bySdkId.zennonixOrgId);
        assertTrue(bySdkId.isInvalid());
        // A null SDK id matches no row, even though the other row stored here has no SDK user id
        // set.
        assertNull(run((s, c) -> dao.getUserInfoByZennonixUserId(null, c)));
    }
}
