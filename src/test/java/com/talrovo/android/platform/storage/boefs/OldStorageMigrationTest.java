package com.talrovo.android.platform.storage.boefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.appcompat.app.AppCompatActivity;

import com.talrovo.cordova.SdkMigrationHelper;

import java.security.KeyStore;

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
 * What the old SDK stored under other brands and stages, or can no longer decrypt, as
 * SdkMigrationHelper reads it through EncryptedFileStorageProvider. Its migration through the
 * plug-in's init is in TalrovoTest.
 */
@RunWith(RobolectricTestRunner.class)
public class OldStorageMigrationTest {

    /**
     * Cordova's interface wraps an activity that Robolectric has built but not created.
     */
    private final CordovaInterface cordova =
            new CordovaInterfaceImpl(Robolectric.buildActivity(AppCompatActivity.class).get());
    private OldStorage old;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreStandIn.install();
        old = new OldStorage(RuntimeEnvironment.getApplication());
    }

    private SdkMigrationHelper helper(final String brand, final String stage) throws Exception {
        return new SdkMigrationHelper(brand, stage, cordova, old.encryptionManager);
    }

    @Test
    public void dataOfABrandsOldBuildStageIsFoundAndOtherBrandsAndStagesAreApart() throws Exception {
        old.writeSecureValues("TFA", "EULIVE", "device-account", "{\"appId\":\"tfa\",\"password\":\"pw\"}");
        old.writeSecureValues("OTHER", "EULIVE", "device-account", "{\"appId\":\"other\",\"password\":\"pw\"}");

        // For TFA the stage live finds what was written under EULIVE. OTHER under live finds
        // nothing and needs eulive, whose case differs from the stored EULIVE.
        assertEquals("tfa", helper("TFA", "live").createMigrationData().getDeviceAccount().getAppId());
        assertNull(helper("OTHER", "live").createMigrationData());
        assertNotNull(helper("OTHER", "eulive").createMigrationData());
    }

    @Test
    public void valuesWhoseMasterKeyIsGoneAreNotTakenIn() throws Exception {
        old.writeSecureValues("DEMO", "LIVE", "device-account", "{\"appId\":\"app-1\",\"password\":\"pw\"}");
        final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // The folder key was sealed under this master key; with the key gone, createMigrationData
        // answers null.
        keyStore.deleteEntry("com.belsavik.talrovo.sdk.EncryptedFileStorageMasterKey");
        assertNull(helper("DEMO", "LIVE").createMigrationData());
    }
}
