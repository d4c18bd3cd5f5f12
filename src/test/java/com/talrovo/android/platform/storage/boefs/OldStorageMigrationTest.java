package com.talrovo.android.platform.storage.boefs;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.belsavik.encryptme.EncryptME;
import com.belsavik.encryptme.EncryptMEFactory;
import com.belsavik.talrovo.sdk.models.data_migration.MigrationData;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;
import com.talrovo.android.platform.crypto.EncryptionKeyLoader;
import com.talrovo.android.platform.reporting.CrashReportingService;
import com.talrovo.android.platform.system.EntropyGatherer;
import com.talrovo.android.platform.system.SystemServices;
import com.talrovo.android.utils.FileUtils;
import com.talrovo.cordova.SdkMigrationHelper;
import com.talrovo.platform.crypto.EncryptionManager;
import com.talrovo.platform.crypto.EncryptionManagerFactory;
import com.talrovo.platform.reporting.ICrashReportingService;
import com.talrovo.utils.FletchersChecksum;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.List;

import javax.crypto.SecretKey;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.keystore.AndroidKeyStoreStandIn;

/**
 * What the old SDK stored, written in its formats through the old layer's own classes, is read by
 * SdkMigrationHelper through EncryptedFileStorageProvider and NativeLayerMigrationHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class OldStorageMigrationTest {

    private static final String MASTER_KEY = "com.belsavik.talrovo.sdk.EncryptedFileStorageMasterKey";
    private static final String FOLDER = "com.belsavik.android.platform.storage.ISecureKeyValueStoreV2";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ICrashReportingService crash = new CrashReportingService();
    private final AESKeyGenerator.Factory generators = new AESKeyGenerator.Factory(crash);
    private final CordovaInterface cordova =
            new CordovaInterfaceImpl(Robolectric.buildActivity(AppCompatActivity.class).get());
    private EncryptionManager encryptionManager;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreStandIn.install();
        final KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(1024);
        final byte[] brandKey = rsa.generateKeyPair().getPublic().getEncoded();
        // The brand's key file, as Talrovo's init loads it from the app's assets
        encryptionManager = new EncryptionManagerFactory(new EncryptionKeyLoader(null, null) {
            @Override
            public byte[] loadKey() {
                return brandKey;
            }
        }, new EntropyGatherer()).getInstance();
    }

    /** As the old SDK's encrypted file storage kept values: a folder key under the master key. */
    private void writeSecureValues(final String brand, final String stage, final String... keysAndValues)
            throws Exception {
        final PlatformInfo info = new PlatformInfo(brand, stage, new SystemServices(app).getUniqueId());
        final BytesFileStorage files = new BrandedFileStorage(new ObfuscatedFileStorage(
                new SimpleFileStorage(app, crash, new FileUtils()),
                new StringObfuscator(info, new DataDigesterSHA256.Factory(crash), crash)), info);
        final KeyStorageAES keyStorage = new KeyStorageAES(generators);
        SecretKey masterKey = keyStorage.getSecretKeyEntry(MASTER_KEY);
        if (masterKey == null) {
            masterKey = keyStorage.createSecretKeyEntry(MASTER_KEY);
        }
        final SecretKey folderKey = generators.createSecretKeyGenerator().generateSecretKey();
        files.saveFileContents("Keys", FOLDER, seal(masterKey, folderKey.getEncoded()));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            files.saveFileContents(FOLDER, keysAndValues[i], seal(folderKey, keysAndValues[i + 1].getBytes(UTF_8)));
        }
    }

    private byte[] seal(final SecretKey key, final byte[] data) throws Exception {
        final byte[] iv = generators.createInitVectorGenerator().generateSecretKey().getEncoded();
        return ArrayUtils.concatenateArrays(iv, new AESBytesEncryptor.Factory(crash).create(key).encrypt(data, iv));
    }

    /** As the old SDK's V3 files were laid out: key, checksums and the EncryptME-sealed value. */
    private void writeOldFile(final String name, final String json) throws Exception {
        final byte[] data = json.getBytes(UTF_8);
        // An empty environment string, the value's 3-byte length and the value, after the 4-byte length
        final byte[] sealed = new byte[4 + 2 + 3 + data.length];
        final int length = 5 + data.length;
        sealed[2] = (byte) (length >> 8);
        sealed[3] = (byte) length;
        sealed[7] = (byte) (data.length >> 8);
        sealed[8] = (byte) data.length;
        System.arraycopy(data, 0, sealed, 9, data.length);
        final byte[] key = encryptionManager.generateRandomAESKey();
        final EncryptME encryptME = EncryptMEFactory.getEncryptME(false);
        encryptME.aesInit(key, null);
        encryptME.aesCFB(true, sealed, 0, sealed.length);
        final byte[] checksum = FletchersChecksum.checksum(sealed);

        final ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[]{0, 3, 0});
        file.write(key);
        file.write(new byte[]{0, checksum[1]});
        file.write(sealed);
        file.write(checksum[0]);
        try (FileOutputStream out = app.openFileOutput("STORAGE_" + name, 0)) {
            out.write(file.toByteArray());
        }
    }

    private SdkMigrationHelper helper(final String brand, final String stage) throws Exception {
        return new SdkMigrationHelper(brand, stage, cordova, encryptionManager);
    }

    @Test
    public void oldDataIsTakenInAndThenCleared() throws Exception {
        writeSecureValues("DEMO", "LIVE",
                "device-account", "{\"appId\":\"app-1\",\"password\":\"pw\"}",
                "user-account", "{\"username\":\"ann\",\"accountId\":\"acc-9\"}",
                "auth-token", "{\"token\":\"tok\",\"expiry\":1700000000000}",
                "activations-t1", "[{\"id\":\"t1\",\"ts\":100,\"c\":1},{\"id\":\"t1\",\"ts\":200,\"c\":2}]");
        writeOldFile("ticket", "{\"__array\":[{\"id\":\"t1\"}]}");
        writeOldFile("onboardingsSeen", "{\"__array\":[\"welcome\"]}");
        writeOldFile("recentTrips", "{\"__array\":[{\"from\":\"A\",\"to\":\"B\"}]}");
        writeOldFile("favouriteTrips", "{\"__array\":[]}");

        // The stage is upper-cased as the old SDK kept it
        final SdkMigrationHelper helper = helper("DEMO", "live");
        final MigrationData data = helper.createMigrationData();

        assertEquals("app-1", data.getDeviceAccount().getAppId());
        assertEquals("pw", data.getDeviceAccount().getPassword());
        assertEquals("acc-9", data.getUserAccount().getAccountId());
        assertEquals("tok", data.getAuthenticationToken().getToken());
        assertEquals("[{\"id\":\"t1\"}]", data.getWalletId());
        final List<TicketActivationRecord> records = data.getActivationRecords().get("t1");
        assertEquals(2, records.size());
        assertEquals(Long.valueOf(200), records.get(1).getTimestamp());
        assertEquals(Integer.valueOf(2), records.get(1).getActivationCount());
        assertEquals("[\"welcome\"]", helper.loadStoredData("onboardingsSeen").getJSONString());
        assertEquals("[{\"from\":\"A\",\"to\":\"B\"}]", helper.loadStoredData("recentTrips").getJSONString());
        assertEquals("[]", helper.loadStoredData("favouriteTrips").getJSONString());

        helper.clearMigrationData();

        assertNull(helper("DEMO", "LIVE").createMigrationData());
        assertEquals("[]", helper.loadStoredData("ticket").getJSONString());
    }

    @Test
    public void dataOfABrandsOldBuildStageIsFoundAndOtherBrandsAndStagesAreApart() throws Exception {
        writeSecureValues("TFA", "EULIVE", "device-account", "{\"appId\":\"tfa\",\"password\":\"pw\"}");
        writeSecureValues("OTHER", "EULIVE", "device-account", "{\"appId\":\"other\",\"password\":\"pw\"}");

        assertEquals("tfa", helper("TFA", "live").createMigrationData().getDeviceAccount().getAppId());
        assertNull(helper("OTHER", "live").createMigrationData());
        assertNotNull(helper("OTHER", "eulive").createMigrationData());
    }

    @Test
    public void unreadableOldDataIsAnErrorOrIsNotTakenIn() throws Exception {
        writeSecureValues("DEMO", "LIVE",
                "device-account", "{\"appId\":\"app-1\",\"password\":\"pw\"}",
                "activations-t1", "not json");
        writeOldFile("ticket", "{\"__array\":[{\"id\":\"t1\"}]}");

        // Activation records that can't be read fail the migration, which init reports as its error
        final SdkMigrationHelper helper = helper("DEMO", "LIVE");
        assertThrows(RuntimeException.class, helper::createMigrationData);
        helper.clearMigrationData();
        assertNull(helper.createMigrationData());

        // Values whose master key is gone from the key store can't be read and are left behind
        writeSecureValues("DEMO", "LIVE", "device-account", "{\"appId\":\"app-1\",\"password\":\"pw\"}");
        final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        keyStore.deleteEntry(MASTER_KEY);
        assertNull(helper("DEMO", "LIVE").createMigrationData());
    }
}
