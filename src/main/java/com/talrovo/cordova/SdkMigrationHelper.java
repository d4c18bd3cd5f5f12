/*
 * Finds account, token and ticket-activation data left by the older native storage layer and
 * converts it into the SDK's MigrationData model. The constructor builds one
 * NativeLayerMigrationHelper for the current build stage and, for brands listed in
 * getOldBuildStageMap, a second one for an older stage. createMigrationHelper wires each helper to
 * storages keyed by brand, stage and device id. createMigrationData reads the old-stage helper
 * first and falls back to the current one, then convertNativeLayerMigrationData maps the native
 * types to SDK types. loadStoredData and clearMigrationData act only on the current-stage helper.
 */
package com.talrovo.cordova;

import com.talrovo.android.platform.json.ObjectFactory;
import com.talrovo.android.platform.storage.EFSBasedSecureKeyValueStorage;
import com.talrovo.android.platform.storage.FileBasedSecureKeyValueStorage;
import com.talrovo.android.platform.storage.boefs.EncryptedFileStorage;
import com.talrovo.android.platform.storage.boefs.EncryptedFileStorageProvider;
import com.talrovo.android.platform.system.AndroidDeviceIdentificationService;
import com.talrovo.android.platform.system.SystemServices;
import com.talrovo.android.utils.FileUtils;
import com.talrovo.migration.NativeLayerMigrationData;
import com.talrovo.migration.NativeLayerMigrationHelper;
import com.talrovo.platform.crypto.EncryptionManager;
import com.talrovo.platform.filehandling.FileHandlingV3;
import com.talrovo.platform.json.IJSONArray;
import com.talrovo.platform.tickets.activation.ActivationRecord;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;
import com.belsavik.talrovo.sdk.models.authentication.DeviceAccount;
import com.belsavik.talrovo.sdk.models.data_migration.MigrationData;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaInterface;

/**
 * <p>A Facade providing what the plugin needs in terms of migration. Data stored under an old
 * build stage (known for some brands) is checked before data stored under the current build stage.
 */
public class SdkMigrationHelper {
    /**
     * Stays null unless the brand has an entry in the old build stage map, so createMigrationData
     * checks it before use.
     */
    private NativeLayerMigrationHelper oldNativeLayerMigrationHelper = null;

    /**
     * Helper for the stage passed to the constructor; set whenever construction succeeds, and the
     * only helper that loadStoredData and clearMigrationData use.
     */
    private NativeLayerMigrationHelper nativeLayerMigrationHelper;

    /**
     * Both helpers are built eagerly here, so their storage objects exist before any read.
     * Example: a brand mapped to EULIVE with sdkBuildStage "live" gets an old helper for EULIVE
     * and a current helper for LIVE.
     */
    public SdkMigrationHelper(String brandName, String sdkBuildStage, CordovaInterface cordova,
                              EncryptionManager encryptionManager) throws MigrationException {
        // Checked first because toUpperCase on a null sdkBuildStage would throw below.
        if (brandName == null || sdkBuildStage == null) {
            throw new MigrationException("brandId (" + brandName + ") or buildStage (" +
                                                 sdkBuildStage + ") are null ");
        }

        // Old build stage for migration purposes, only known for some brands.
        String oldBuildStage = getOldBuildStage(brandName);

        // Create a helper for the data stored under the old build stage
        if (oldBuildStage != null) {
            // Stage names are upper-cased before they reach storage, while the brand name is
            // passed unchanged.
            oldNativeLayerMigrationHelper =
                    createMigrationHelper(brandName, oldBuildStage.toUpperCase(), cordova,
                                          encryptionManager);
        }

        nativeLayerMigrationHelper =
                createMigrationHelper(brandName, sdkBuildStage.toUpperCase(), cordova,
                                      encryptionManager);
    }

    /**
     * Create {@link MigrationData} where possible from Old storage system.
     *
     * @return MigrationData if possible, or null if the storage does not contain the necessary data.
     * @throws MigrationException if the stored data has no device account
     */
    public MigrationData createMigrationData() throws MigrationException {
        MigrationData migrationData = null;

        // Old-stage data wins, and the current stage is read only when there is no old helper or
        // it found nothing. If old data exists but has no device account, the conversion exception
        // propagates and the current stage is never tried.
        if (oldNativeLayerMigrationHelper != null) {
            migrationData = createMigrationDataHelper(oldNativeLayerMigrationHelper);
        }

        if (migrationData == null) {
            // none found under old build settings, now check the current build setting stored data.
            migrationData = createMigrationDataHelper(nativeLayerMigrationHelper);
        }

        return migrationData;
    }

    /**
     * Returns null when the helper finds nothing, otherwise the converted data, whose conversion
     * may throw MigrationException.
     */
    private MigrationData createMigrationDataHelper(NativeLayerMigrationHelper helper)
            throws MigrationException {
        NativeLayerMigrationData nativeLayerMigrationData =
                helper.getDataForMigration();

        if (nativeLayerMigrationData == null) {
            return null;
        }

        return convertNativeLayerMigrationData(nativeLayerMigrationData);
    }

    /**
     * Reads only from current-stage storage, even when an old-stage helper exists.
     */
    public IJSONArray loadStoredData(String key) {
        return nativeLayerMigrationHelper.loadStoredData(key);
    }

    /**
     * Clears through the current-stage helper only; the old-stage helper is not called.
     */
    public void clearMigrationData() {
        nativeLayerMigrationHelper.clearMigrationData();
    }

    /**
     * The device account is mandatory. User account and auth token become null when absent, and
     * activation records become an empty map, not null, when the native map is null.
     */
    private MigrationData convertNativeLayerMigrationData(NativeLayerMigrationData data)
            throws MigrationException {
        if (data.deviceAccount == null) {
            throw new MigrationException("Cannot migrate with null deviceAccount");
        }

        DeviceAccount deviceAccount =
                new DeviceAccount(data.deviceAccount.getAppId(), data.deviceAccount.getPassword());

        UserAccount userAccount = null;
        if (data.userAccount != null) {
            userAccount =
                    new UserAccount(data.userAccount.getUsername(), data.userAccount.getAccountId(),
                                    data.userAccount.getUsername());
        }

        AuthenticationToken authenticationToken = null;
        if (data.authToken != null) {
            authenticationToken = new AuthenticationToken(data.authToken.getToken(), data.authToken.getExpiry());
        }

        // The native tickets value is carried over as the wallet id.
        String walletId = data.tickets;

        Map<String, List<TicketActivationRecord>> activationRecords = new HashMap<>();

        if (data.activationRecords != null) {
            // Keys are copied into a list first, then each native record array is turned into a
            // list of TicketActivationRecord under the same key. For example, a key holding two
            // records yields a two-element list under that key.
            List<String> keys = new ArrayList<>(data.activationRecords.keySet());
            for (String key : keys) {

                ActivationRecord[] dataRecords = data.activationRecords.get(key);
                ArrayList<ActivationRecord> dataRecordList = new ArrayList<>(Arrays.asList(dataRecords));
                List<TicketActivationRecord> records = new ArrayList<>();
                for (ActivationRecord activationRecord : dataRecordList) {
                    records.add(new TicketActivationRecord(activationRecord.getTicketId(),
                                                           activationRecord.getTimestamp(),
                                                           (int) activationRecord
                                                                   .getActivationCount()));
                }
                activationRecords.put(key, records);
            }
        }

        return new MigrationData(deviceAccount, userAccount, authenticationToken, walletId,
                                 activationRecords);
    }

    /**
     * Each call builds a fresh SystemServices, storages and helper, so the old and current helpers
     * share no instances apart from cordova and encryptionManager.
     */
    private NativeLayerMigrationHelper createMigrationHelper(String brandName, String buildStage,
                                                             CordovaInterface cordova,
                                                             EncryptionManager encryptionManager) {
        SystemServices systemServices = new SystemServices(cordova.getContext());

        FileUtils fileUtils = new FileUtils();
        // The encrypted file store is set up from the activity, brand, build stage and the
        // device's unique id.
        EncryptedFileStorage encryptedFileStorage =
                new EncryptedFileStorageProvider(cordova.getActivity(), fileUtils, brandName, buildStage,
                                                 systemServices.getUniqueId())
                        .provide();

        ObjectFactory objectFactory = new ObjectFactory();

        EFSBasedSecureKeyValueStorage efsBasedSecureKeyValueStorage =
                new EFSBasedSecureKeyValueStorage(encryptedFileStorage);

        AndroidDeviceIdentificationService androidDeviceIdentificationService =
                new AndroidDeviceIdentificationService(systemServices);

        FileHandlingV3 fileHandlingV3 = new FileHandlingV3(systemServices,
                                                           androidDeviceIdentificationService,
                                                           encryptionManager);

        // Second storage path: a file-based store over FileHandlingV3, which receives the shared
        // encryptionManager and the device identification service.
        FileBasedSecureKeyValueStorage fileBasedSecureKeyValueStorage =
                new FileBasedSecureKeyValueStorage(
                        fileHandlingV3, systemServices
                );

        // The helper receives both the encrypted-file-backed and the file-backed key-value
        // storages, plus an ObjectFactory.
        return new NativeLayerMigrationHelper(systemServices,
                                              efsBasedSecureKeyValueStorage,
                                              fileBasedSecureKeyValueStorage, objectFactory);
    }

    /**
     * Exact, case-sensitive lookup on the raw brand name. It returns null for brands not in the
     * map, which leaves the old helper unset.
     */
    private String getOldBuildStage(String brandName) {
        HashMap<String, String> oldBuildStageMap = getOldBuildStageMap();
        if (oldBuildStageMap.containsKey(brandName)) {
            return oldBuildStageMap.get(brandName);
        } else {
            return null;
        }
    }

    /**
     * Rebuilt on every call. Keys are brand names and values are the older build stage to search,
     * each one of LIVE, EULIVE or STORE.
     */
    private HashMap<String, String> getOldBuildStageMap() {
        HashMap<String, String> buildStages = new HashMap<>();
        buildStages.put("ACE", "LIVE");
        buildStages.put("BUSTANG", "LIVE");
        buildStages.put("DPTI", "LIVE");
        buildStages.put("FIF", "LIVE");
        buildStages.put("HTM", "EULIVE");
        buildStages.put("MBTA", "LIVE");
        buildStages.put("ML", "LIVE");
        buildStages.put("MTA", "LIVE");
        buildStages.put("NEWM", "EULIVE");
        buildStages.put("NICE", "LIVE");
        buildStages.put("Preston", "EULIVE");
        buildStages.put("RTC", "LIVE");
        buildStages.put("RTD", "LIVE");
        buildStages.put("SMART", "LIVE");
        buildStages.put("TC", "STORE");
        buildStages.put("TFA", "EULIVE");
        return buildStages;
    }
}
