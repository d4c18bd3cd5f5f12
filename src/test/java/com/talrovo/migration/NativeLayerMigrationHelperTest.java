/*
 * Checks that the migration helper reads the old SDK's data from two in-memory stores standing in
 * for the secure store and the file store, and that clearing removes that data. The first test
 * seeds a full data set and traces each parsed field. It then clears and checks that only an
 * unrelated key survives. The second test shows that a device account lacking its password makes
 * the whole result null, while the other parts fall back to null or empty values.
 */
package com.talrovo.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talrovo.android.platform.json.ObjectFactory;
import com.talrovo.android.platform.system.SystemServices;
import com.talrovo.platform.storage.ISecureKeyValueStore;
import com.talrovo.platform.tickets.activation.ActivationRecord;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The old layer's account store, token service and activation service read what the old SDK
 * stored, through the platform's JSON wrappers; the migration helper gathers it and clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLayerMigrationHelperTest {

    /** Stands in for the platform's secure store (which needs the encrypted file storage). */
    private static class MapStore implements ISecureKeyValueStore {
        /**
         * Left package-visible so each test can seed and inspect a store directly; a key that was
         * never put reads as null.
         */
        final Map<String, String> values = new HashMap<>();

        @Override
        public String readValueForKey(String key) {
            return values.get(key);
        }

        @Override
        public boolean removeValueForKey(String key) {
            // Reports true only when the key held a non-null value, so removing an absent key
            // gives false.
            return values.remove(key) != null;
        }
    }

    /**
     * Two separate instances, so the checks after clearing can tell which store each key lived in;
     * the helper takes the secure store as its second argument and the file store as its third.
     */
    private final MapStore secureStore = new MapStore();
    private final MapStore fileStore = new MapStore();
    /**
     * JUnit builds a new test object for each test method, so both stores start empty every time;
     * the Robolectric runner supplies the application passed to SystemServices.
     */
    private final NativeLayerMigrationHelper helper = new NativeLayerMigrationHelper(
            new SystemServices(RuntimeEnvironment.getApplication()), secureStore, fileStore,
            new ObjectFactory());

    @Test
    public void oldDataIsGatheredAndThenCleared() {
        secureStore.values.put("device-account", "{\"appId\":\"app-1\",\"password\":\"pw\"}");
        secureStore.values.put("user-account", "{\"username\":\"ann\",\"accountId\":\"acc-9\"}");
        secureStore.values.put("auth-token", "{\"token\":\"tok\",\"expiry\":1700000000000}");
        // Two stored records for t1 with timestamps 100 and 200; the check at index 1 expecting
        // 200 shows that the stored order is kept.
        secureStore.values.put("activations-t1",
                "[{\"id\":\"t1\",\"ts\":100,\"c\":1},{\"id\":\"t1\",\"ts\":200,\"c\":2}]");
        // The ledger key is seeded so the size check after clearing shows that it is removed as
        // well.
        secureStore.values.put("activation_ledger", "[]");
        secureStore.values.put("unrelated", "kept");
        // The tickets sit wrapped in an object under "__array"; the helper is expected to hand
        // back only the inner array, including the entry without an id.
        fileStore.values.put("ticket", "{\"__array\":[{\"id\":\"t1\"},{\"id\":\"t2\"},{\"name\":\"no id\"}]}");

        NativeLayerMigrationData data = helper.getDataForMigration();

        assertEquals("app-1", data.deviceAccount.getAppId());
        assertEquals("pw", data.deviceAccount.getPassword());
        assertEquals("ann", data.userAccount.getUsername());
        assertEquals("acc-9", data.userAccount.getAccountId());
        assertEquals("tok", data.authToken.getToken());
        assertEquals(1700000000000L, data.authToken.getExpiry());
        assertEquals("[{\"id\":\"t1\"},{\"id\":\"t2\"},{\"name\":\"no id\"}]", data.tickets);
        // Two entries, t1 and t2, one per ticket that has an id: t2 has no stored activations and
        // gets an empty array, and the entry without an id gets no key.
        assertEquals(2, data.activationRecords.size());
        ActivationRecord[] records = data.activationRecords.get("t1");
        assertEquals(2, records.length);
        assertEquals("t1", records[1].getTicketId());
        assertEquals(200, records[1].getTimestamp());
        assertEquals(2, records[1].getActivationCount());
        assertEquals(0, data.activationRecords.get("t2").length);

        helper.clearMigrationData();

        // Six secure keys were seeded and one is left, so all five migration keys are removed.
        assertEquals(1, secureStore.values.size());
        assertEquals("kept", secureStore.values.get("unrelated"));
        assertTrue(fileStore.values.isEmpty());
        // With the device account gone, a second read finds nothing to migrate and returns null.
        assertNull(helper.getDataForMigration());
    }

    @Test
    public void onlyAFullDeviceAccountIsMigratedAndTheRestIsOptional() {
        secureStore.values.put("device-account", "{\"appId\":\"app-1\"}");
        // A device account holding an appId but no password does not count as migratable, so
        // nothing is returned.
        assertNull(helper.getDataForMigration());

        secureStore.values.put("device-account", "{\"appId\":\"app-1\",\"password\":\"pw\"}");
        // Replaces the earlier value; unparseable ticket text below yields "[]" rather than an
        // exception.
        fileStore.values.put("ticket", "not json");

        NativeLayerMigrationData data = helper.getDataForMigration();

        assertNull(data.userAccount);
        assertNull(data.authToken);
        assertEquals("[]", data.tickets);
        // No ticket ids and no activation keys leave the map empty rather than null.
        assertTrue(data.activationRecords.isEmpty());
    }
}
