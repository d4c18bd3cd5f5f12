package com.talrovo.android.platform.storage.boefs;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Application;
import android.os.Build;

import com.belsavik.encryptme.EncryptME;
import com.belsavik.encryptme.EncryptMEFactory;
import com.talrovo.android.platform.crypto.EncryptionKeyLoader;
import com.talrovo.android.platform.reporting.CrashReportingService;
import com.talrovo.android.platform.system.EntropyGatherer;
import com.talrovo.android.platform.system.SystemServices;
import com.talrovo.android.utils.FileUtils;
import com.talrovo.platform.crypto.EncryptionManager;
import com.talrovo.platform.crypto.EncryptionManagerFactory;
import com.talrovo.platform.reporting.ICrashReportingService;
import com.talrovo.utils.FletchersChecksum;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import javax.crypto.SecretKey;

/**
 * Writes what the old SDK stored, in its formats, through the old layer's own classes: the values
 * of its encrypted file storage and its V3 files. The migration tests read it back.
 */
public class OldStorage {

    /**
     * The key store alias of the master key. The migration test deletes this alias to make the
     * values unreadable.
     */
    private static final String MASTER_KEY = "com.belsavik.talrovo.sdk.EncryptedFileStorageMasterKey";
    /**
     * The folder key is saved under this name in "Keys", and the values are saved in the folder of
     * this name.
     */
    private static final String FOLDER = "com.belsavik.android.platform.storage.ISecureKeyValueStoreV2";

    private final Application app;
    private final ICrashReportingService crash = new CrashReportingService();
    private final AESKeyGenerator.Factory generators = new AESKeyGenerator.Factory(crash);
    /** Made from the brand's key in the host's assets, as Talrovo's init makes it. */
    public final EncryptionManager encryptionManager;

    /**
     * The key comes from demo.p.dat in the host's assets. Reading the V3 files written here needs
     * this encryptionManager.
     */
    public OldStorage(final Application app) throws Exception {
        this.app = app;
        encryptionManager = new EncryptionManagerFactory(
                new EncryptionKeyLoader("demo.p.dat", app.getAssets()), new EntropyGatherer()).getInstance();
    }

    /** As the old SDK's encrypted file storage kept values: a folder key under the master key. */
    public void writeSecureValues(final String brand, final String stage, final String... keysAndValues)
            throws Exception {
        // File names are tied to brand, stage and this device's unique id, so values written for
        // one brand or stage stay apart from another's.
        final PlatformInfo info = new PlatformInfo(brand, stage, new SystemServices(app).getUniqueId());
        final BytesFileStorage files = new BrandedFileStorage(new ObfuscatedFileStorage(
                new SimpleFileStorage(app, crash, new FileUtils()),
                new StringObfuscator(info, new DataDigesterSHA256.Factory(crash), crash)), info);
        final KeyStorageAES keyStorage = new KeyStorageAES(generators);
        // An existing master key is reused, so several calls share it. Each call saves a new
        // folder key over the last one.
        SecretKey masterKey = keyStorage.getSecretKeyEntry(MASTER_KEY);
        if (masterKey == null) {
            masterKey = keyStorage.createSecretKeyEntry(MASTER_KEY);
        }
        final SecretKey folderKey = generators.createSecretKeyGenerator().generateSecretKey();
        files.saveFileContents("Keys", FOLDER, seal(masterKey, folderKey.getEncoded()));
        // keysAndValues alternate key and value, so the count must be even.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            files.saveFileContents(FOLDER, keysAndValues[i], seal(folderKey, keysAndValues[i + 1].getBytes(UTF_8)));
        }
    }

    /**
     * A new IV for each seal, put ahead of the ciphertext, so the reader takes the IV from the
     * front.
     */
    private byte[] seal(final SecretKey key, final byte[] data) throws Exception {
        final byte[] iv = generators.createInitVectorGenerator().generateSecretKey().getEncoded();
        return ArrayUtils.concatenateArrays(iv, new AESBytesEncryptor.Factory(crash).create(key).encrypt(data, iv));
    }

    /** As the old SDK's V3 files were laid out: key, checksums and the EncryptME-sealed value. */
    public void writeFile(final String name, final String json) throws Exception {
        final byte[] data = json.getBytes(UTF_8);
        // The device it was written on (each field after its letter: platform, model, unique id and
        // serial), then the value's 3-byte length and the value, after the 4-byte length
        final SystemServices system = new SystemServices(app);
        final byte[] environment = ("BA|C" + system.getDeviceModel() + "|D" + system.getUniqueId()
                + "|E" + Build.SERIAL).getBytes(UTF_8);
        // For example, a 20-byte environment and 10 bytes of value make 4 + 2 + 20 + 3 + 10 = 39
        // bytes, with 35 in the length.
        final byte[] sealed = new byte[4 + 2 + environment.length + 3 + data.length];
        // Only the low two bytes of the 4-byte length are set, so the sealed bytes after it must
        // stay under 65536.
        final int length = sealed.length - 4;
        sealed[2] = (byte) (length >> 8);
        sealed[3] = (byte) length;
        // The environment's length gets one byte, with byte 4 left zero, so the environment must
        // stay under 256 bytes.
        sealed[5] = (byte) environment.length;
        System.arraycopy(environment, 0, sealed, 6, environment.length);
        final int start = sealed.length - data.length;
        // The first of the value's three length bytes stays zero, and only the low 16 bits are
        // written.
        sealed[start - 2] = (byte) (data.length >> 8);
        sealed[start - 1] = (byte) data.length;
        System.arraycopy(data, 0, sealed, start, data.length);
        // A new key for every file, written into the file itself ahead of the sealed bytes.
        final byte[] key = encryptionManager.generateRandomAESKey();
        final EncryptME encryptME = EncryptMEFactory.getEncryptME(false);
        encryptME.aesInit(key, null);
        // Encrypted in place; CFB keeps the length, so the offsets worked out above still hold.
        encryptME.aesCFB(true, sealed, 0, sealed.length);
        // The checksum covers the encrypted bytes. Its second byte goes before them and its first
        // after them.
        final byte[] checksum = FletchersChecksum.checksum(sealed);

        final ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[]{0, 3, 0});
        file.write(key);
        file.write(new byte[]{0, checksum[1]});
        file.write(sealed);
        file.write(checksum[0]);
        // Mode 0 is MODE_PRIVATE. The file name is the value's name after "STORAGE_".
        try (FileOutputStream out = app.openFileOutput("STORAGE_" + name, 0)) {
            out.write(file.toByteArray());
        }
    }
}
