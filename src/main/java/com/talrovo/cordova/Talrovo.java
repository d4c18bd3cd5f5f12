/*
 * Bridges JavaScript calls from a Cordova web view to a native ticketing SDK. execute matches each
 * action string and hands the JSON arguments to a private handler. That handler either gives the
 * CallbackContext to an SDK use-case callback for an asynchronous reply, or answers at once from a
 * synchronous UseCaseResult. The "init" action must run first, because it builds the shared
 * sdkInstance, the encryption helper and the ticket screen theme that most other handlers rely on.
 * State is carried between actions by ObjectStorage static fields (order summary, finalised order,
 * refund preview, saved cards), by the universal ticket actions provider, and by the lazily built
 * logger and the event subscription list.
 */
package com.talrovo.cordova;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.talrovo.android.platform.crypto.EncryptionKeyLoader;
import com.talrovo.android.platform.system.EntropyGatherer;
import com.talrovo.platform.crypto.EncryptionHelper;
import com.talrovo.platform.crypto.EncryptionManagerFactory;
import com.logentries.logger.AndroidLogger;
import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.AndroidTalroVoSdkBuilder;
import com.belsavik.talrovo.sdk.UseCaseResult;
import com.belsavik.talrovo.sdk.generators.abt.AccountBarcodeGenerator;
import com.belsavik.talrovo.sdk.generators.abt.PayloadGenerationResult;
import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCardPaymentData;
import com.belsavik.talrovo.sdk.models.abt.AccountToken;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.data_migration.MigrationData;
import com.belsavik.talrovo.sdk.models.info.LocalEnvironmentInfo;
import com.belsavik.talrovo.sdk.models.purchase.Card;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.purchase.ProductSummary;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;
import com.belsavik.talrovo.sdk.models.storedvalue.InCommBarcode;
import com.belsavik.talrovo.sdk.models.ticket.RefundPreview;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationPreview;
import com.belsavik.talrovo.sdk.platform.events.BarcodeTokenUpdatedEvent;
import com.belsavik.talrovo.sdk.platform.events.BlockedEvent;
import com.belsavik.talrovo.sdk.platform.events.LoginEvent;
import com.belsavik.talrovo.sdk.platform.events.LogoutEvent;
import com.belsavik.talrovo.sdk.platform.events.SessionExpiredEvent;
import com.belsavik.talrovo.sdk.platform.events.Subscription;
import com.belsavik.talrovo.sdk.platform.events.WalletSyncEvent;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketScreenConfiguration;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket_info.TicketInfoScreenConfiguration;
import com.belsavik.talrovo.sdk.ui.features.universalticket.UniversalTicketActivity;
import com.belsavik.talrovo.sdk.ui.features.universalticket.UniversalTicketScreenConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Talrovo extends CordovaPlugin {
    /**
     * Built by initSDK and kept for the plugin's lifetime, so later "init" calls normally reuse
     * it. Each SDK-backed handler dereferences it directly, so those actions depend on an earlier
     * successful "init".
     */
    private AndroidTalroVoSdk sdkInstance;
    /**
     * Handles returned by the SDK notification service. onEvent cancels every handle in this list
     * and then replaces the list, so a repeated onEvent call tears down the previous set before
     * subscribing again.
     */
    private ArrayList<Subscription> subscriptions = new ArrayList<>();

    /**
     * Stays null until log or logSdkError first builds it successfully. After that both actions
     * share it and ignore the token argument.
     */
    private AndroidLogger logger;
    /**
     * A single converter instance shared by every callback object and by the synchronous handlers
     * that build JSON replies themselves.
     */
    private JsonConverter jsonConverter = new JsonConverter();
    /**
     * Built in initSDK from the brand's key file. encryptMpgRequest and decryptMpgResponse use it,
     * so they need "init" to have run.
     */
    private EncryptionHelper encryptionHelper;
    /**
     * Kept so that initSDK can also hand its encryption manager instance to the migration helper
     * on the first run.
     */
    private EncryptionManagerFactory encryptionManagerFactory;

    /**
     * Created by initUniversalTicket and registered with the SDK UI configuration.
     * showUniversalTicket passes each call's context to it, so initUniversalTicket must come
     * first.
     */
    private ConfigureUniversalTicketActions myTicketProvider;

    /**
     * Read by generateAccountBarcode, which calls it without a null check. This class never
     * assigns the field itself; createAccountBarcodeGenerator is the only handler that passes the
     * plugin instance to another object.
     */
    public AccountBarcodeGenerator accountBarcodeGenerator;

    /**
     * Returns true once an action string is matched and its handler has been called, even when the
     * reply comes later through an SDK callback. A JSONException thrown by any handler while
     * reading arguments becomes an "ERROR_READING_JSON" error reply and a false return. An action
     * string that matches nothing also returns false.
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) {
        try {
            // Actions are tested in sequence with equals, so an action string must match its name
            // exactly, with the same case.
            if (action.equals("init")) {
                // Initialise must be thread safe, do not continue until it finishes
                synchronized (Talrovo.class) {
                    initSDK(callbackContext, args);
                }
                return true;
            }
            // Each onEvent call keeps its context open for the event callbacks that the SDK
            // delivers later.
            if (action.equals("onEvent")) {
                onEvent(callbackContext);
                return true;
            }
            if (action.equals("enrolMobileBarcode")) {
                enrolMobileBarcode(callbackContext);
                return true;
            }
            if (action.equals("createAccountBarcodeGenerator")) {
              createAccountBarcodeGenerator(callbackContext);
              return true;
            }
            if (action.equals("generateAccountBarcode")) {
              generateAccountBarcode(callbackContext);
              return true;
            }
            if (action.equals("syncBarcodeToken")) {
              syncBarcodeToken(callbackContext);
              return true;
            }
            if (action.equals("getTravelTokens")) {
                getTravelTokens(callbackContext);
                return true;
            }
            if (action.equals("getBarcodeToken")) {
                getBarcodeToken(callbackContext);
                return true;
            }
            if (action.equals("registerSmartCard")) {
                registerSmartCard(callbackContext, args);
                return true;
            }
            if (action.equals("walletId")) {
                walletId(callbackContext);
                return true;
            }
            if (action.equals("walletStatus")) {
                walletStatus(callbackContext);
                return true;
            }
            if (action.equals("walletSync")) {
                walletSync(callbackContext);
                return true;
            }
            if (action.equals("walletContents")) {
                walletContents(callbackContext);
                return true;
            }
            if (action.equals("walletAllTickets")) {
                walletAllTickets(callbackContext);
                return true;
            }
            if (action.equals("refreshTicketShortcuts")) {
                // refreshTicketShortcuts is given no CallbackContext, so this action sends no
                // reply unless an argument fails to parse.
                refreshTicketShortcuts(args);
                return true;
            }
            if (action.equals("accountLoginStatus")) {
                accountLoginStatus(callbackContext);
                return true;
            }
            if (action.equals("accountLogin")) {
                accountLogin(callbackContext, args);
                return true;
            }
            if (action.equals("accountLogout")) {
                accountLogout(callbackContext);
                return true;
            }
            if (action.equals("accountCreate")) {
                accountCreate(callbackContext, args);
                return true;
            }
            if (action.equals("accountChangePassword")) {
                accountChangePassword(callbackContext, args);
                return true;
            }
            if (action.equals("accountResetPassword")) {
                accountResetPassword(callbackContext, args);
                return true;
            }
            if (action.equals("initUniversalTicket")) {
                // Uses the same class-level lock as "init", so the provider cannot be registered
                // while another thread is in the middle of building the SDK instance.
                synchronized (Talrovo.class) {
                    initUniversalTicket(callbackContext, args);
                }
                return true;
            }
            if (action.equals("showUniversalTicket")) {
                showUniversalTicket(callbackContext, args);
                return true;
            }
            if (action.equals("requestTicketReceipt")) {
                requestTicketReceipt(callbackContext, args);
                return true;
            }
            if (action.equals("viewRefundPreview")) {
                viewRefundPreview(callbackContext, args);
                return true;
            }
            if (action.equals("confirmTicketRefund")) {
                confirmTicketRefund(callbackContext, args);
                return true;
            }
            if (action.equals("log")) {
                log(callbackContext, args);
                return true;
            }
            if (action.equals("logSdkError")) {
                logSdkError(callbackContext, args);
                return true;
            }
            if (action.equals("storageGetData")) {
                storageGetData(callbackContext, args);
                return true;
            }
            if (action.equals("storageSaveData")) {
                storageSaveData(callbackContext, args);
                return true;
            }
            if (action.equals("storageDeleteData")) {
                storageDeleteData(callbackContext, args);
                return true;
            }
            if (action.equals("brandDataSetInitialStations")) {
                brandDataSetInitialStations(callbackContext, args);
                return true;
            }
            if (action.equals("brandDataGetOriginStations")) {
                brandDataGetOriginStations(callbackContext);
                return true;
            }
            if (action.equals("brandDataGetDestinationStations")) {
                brandDataGetDestinationStations(callbackContext, args);
                return true;
            }
            if (action.equals("getLocalEnvironment")) {
                getLocalEnvironment(callbackContext);
                return true;
            }
            if (action.equals("purchaseCreateOrder")) {
                purchaseCreateOrder(callbackContext);
                return true;
            }
            if (action.equals("purchaseCreateOrderWithSelectionKeys")) {
                purchaseCreateOrderWithSelectionKeys(callbackContext, args);
                return true;
            }
            if (action.equals("purchaseAddProduct")) {
                purchaseAddProduct(callbackContext, args);
                return true;
            }
            if (action.equals("purchaseRemoveProduct")) {
                purchaseRemoveProduct(callbackContext, args);
                return true;
            }
            if (action.equals("purchaseCreateOrderWithStations")) {
                purchaseCreateOrderWithStations(callbackContext, args);
                return true;
            }
            if (action.equals("purchaseFinaliseOrder")) {
                purchaseFinaliseOrder(callbackContext);
                return true;
            }
            if (action.equals("purchaseCompletePurchaseWithSplitPayment")) {
                purchaseCompletePurchaseWithSplitPayment(callbackContext, args);
                return true;
            }
            if (action.equals("purchaseCompletePurchaseWithNewCard")) {
                purchaseCompletePurchaseWithNewCard(callbackContext, args);
                return true;
            }
            if (action.equals("purchaseCompletePurchaseWithSavedCard")) {
                purchaseCompletePurchaseWithSavedCard(callbackContext, args);
                return true;
            }
            if (action.equals("purchaseComplete3DsPaymentWithNewCard")) {
                purchaseComplete3DsPaymentWithNewCard(callbackContext, args);
                return true;
            }
            if (action.equals("purchaseComplete3DsPaymentWithSavedCard")) {
                purchaseComplete3DsPaymentWithSavedCard(callbackContext, args);
                return true;
            }
            if (action.equals("purchaseGetSavedCards")) {
                purchaseGetSavedCards(callbackContext);
                return true;
            }
            if (action.equals("purchaseDeleteCard")) {
                purchaseDeleteCard(callbackContext, args);
                return true;
            }
            if (action.equals("resetDeviceData")) {
                resetDeviceData(callbackContext);
                return true;
            }
            if (action.equals("ticketDetails")) {
                ticketDetails(callbackContext, args);
                return true;
            }
            if (action.equals("ticketActivate")) {
                ticketActivate(callbackContext, args);
                return true;
            }
            if (action.equals("ticketVisualValidationColours")) {
                ticketVisualValidationColours(callbackContext, args);
                return true;
            }
            if (action.equals("ticketBarcode")) {
                ticketBarcode(callbackContext, args);
                return true;
            }
            if (action.equals("executeBrokerRequest")) {
                executeBrokerRequest(callbackContext, args);
                return true;
            }
            if (action.equals("encryptMpgRequest")) {
                encryptMpgRequest(callbackContext, args);
                return true;
            }
            if (action.equals("decryptMpgResponse")) {
                decryptMpgResponse(callbackContext, args);
                return true;
            }
            if (action.equals("svaGetAddFundsInfo")) {
                svaGetAddFundsInfo(callbackContext);
                return true;
            }
            if (action.equals("svaCompleteAddFundsWithNewCard")) {
                svaCompleteAddFundsWithNewCard(callbackContext, args);
                return true;
            }
            if (action.equals("svaCompleteAddFundsWithSavedCard")) {
                svaCompleteAddFundsWithSavedCard(callbackContext, args);
                return true;
            }
            if (action.equals("accountLoginWithExternalToken")) {
                accountLoginWithExternalToken(callbackContext, args);
                return true;
            }
            if (action.equals("purchaseGetPayzoneBarcode")) {
                purchaseGetPayzoneBarcode(callbackContext);
                return true;
            }
            if (action.equals("brandDataGetStationWithExternalId")) {
                brandDataGetStationWithExternalId(callbackContext, args);
                return true;
            }
            if (action.equals("brandDataGetStationWithInternalId")) {
                brandDataGetStationWithInternalId(callbackContext, args);
                return true;
            }
            if (action.equals("inAppMessagingGetMainMessages")) {
                inAppMessagingGetMainMessages(callbackContext);
                return true;
            }
            if (action.equals("getIncommBarcode")) {
                getIncommBarcode(callbackContext, args);
                // Allow the call to fall through to the bottom so that return false can be below
            }
            if (action.equals("purchaseCompletePurchaseWithStoredValue")) {
                purchaseCompletePurchaseWithStoredValue(callbackContext);
                return true;
            }
            if (action.equals("svaGetStoredValueInfo")) {
              svaGetStoredValueInfo(callbackContext);
              return true;
            }
            if (action.equals("accountHistory")) {
              getAccountHistory(callbackContext, args);
              return true;
            }
            if (action.equals("purchaseRequestApplePay")) {
              // Answered at once with an error and never forwarded to the SDK.
              callbackContext.error("Requesting Apple Pay on Android. Something is wrong.");
              return true;
            }
            if (action.equals("cancelEntitlement")) {
              cancelEntitlement(callbackContext, args);
              return true;
            }
            if (action.equals("createEntitlement")) {
              createEntitlement(callbackContext, args);
              return true;
            }
            if (action.equals("getAccountEntitlements")) {
              getAccountEntitlements(callbackContext);
              return true;
            }
            if (action.equals("getAvailableProductRestrictions")) {
              getAvailableProductRestrictions(callbackContext);
              return true;
            }
            if (action.equals("updateEntitlement")) {
              updateEntitlement(callbackContext, args);
              return true;
            }
        } catch (JSONException e) {
            // Catches parse failures from any handler, so individual handlers can declare throws
            // JSONException without handling it.
            callbackContext.error("ERROR_READING_JSON");
            return false;
        }
        return false;
    }

    @Override
    public void initialize(final CordovaInterface cordova, final CordovaWebView webView) {
        // Adds nothing to the base class. The cordova and preferences fields used by the handlers
        // come from the Cordova base plugin.
        super.initialize(cordova, webView);
    }

    /**
     * Opens the brand's configuration asset as a stream and starts an SDK builder with the
     * application and that configuration. For example, brandId "abc" reads
     * "public/assets/configuration/abc.config.justrideconfig". If the asset is absent, open throws
     * IOException, which initSDK reports as an error reply.
     */
    private AndroidTalroVoSdkBuilder createSdkBuilder(final String brandId) throws IOException {
        final String configFileName = brandId + ".config.justrideconfig";
        final Application app = cordova.getActivity().getApplication();
        final InputStream configInputStream = app
                .getAssets()
                .open("public/assets/configuration/" + configFileName);

        return AndroidTalroVoSdk.builder()
                .application(app)
                .configuration(configInputStream);
    }

    private AndroidTalroVoSdk createSdkInstance(final String brandId) throws IOException {
        // A plain build with no migration data, used on later runs, when migration returns
        // nothing, or after migration fails.
        return createSdkBuilder(brandId).build();
    }

    private AndroidTalroVoSdk createSdkInstanceAndMigrate(final MigrationData migrationData,
                                                        final String brandId) throws IOException {
        // Same builder as the plain path, with the old SDK's migration data added before build.
        return createSdkBuilder(brandId).migrationData(migrationData).build();
    }

    /**
     * args[0] must be an object containing brandId, stage, colorPrimary, colorSecondary and
     * colorText. A missing key throws JSONException up to execute. On the first run (the persisted
     * flag is false), the method tries to build the instance from the old SDK's data and copy
     * three stored values. Every failure in that block is recorded rather than thrown. It then
     * makes sure an instance exists, marks the flag, themes the ticket screens, and replies with
     * one of three JSON shapes depending on the migration outcome.
     */
    private void initSDK(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        try {
            final JSONObject data = args.getJSONObject(0);

            final String brandId = data.getString("brandId");
            // Headless mode is chosen by the TALROVO_BRAND_ID preference, lowercased, being
            // exactly "headless". A missing preference gives "" and so non-headless.
            final String envName = preferences.getString("TALROVO_BRAND_ID", "").toLowerCase();
            final boolean isHeadless = envName.equals("headless");
            final String stage = data.getString("stage");
            final TalrovoFlags flags = new TalrovoFlags(cordova.getActivity());

            // Set up the encryption manager from the brand's key file
            final String publicKeyFileName = brandId + ".p.dat";
            // The key loader reads brandId + ".p.dat" from the activity's assets. A new factory
            // and helper replace the old ones on every "init" call.
            encryptionManagerFactory = new EncryptionManagerFactory(
                    new EncryptionKeyLoader(publicKeyFileName, cordova.getActivity().getAssets()),
                    new EntropyGatherer());
            encryptionHelper = new EncryptionHelper(encryptionManagerFactory);

            // This flag is stored through TalrovoFlags and outlives this call, so migration from
            // the old SDK is tried only until one initialisation has run to the point where the
            // flag is set.
            boolean sdkInitialised = flags.getSdkInitialised();

            // Data from the old SDK is only migrated on the first initialisation
            MigrationData migrationData = null;
            Exception migrationException = null;
            if (!sdkInitialised) {
                try {
                    // Building the helper sits inside its own try, so a failure here is recorded
                    // as migrationException and skips both the migration and the clearing step.
                    final SdkMigrationHelper migrationHelper = new SdkMigrationHelper(
                            brandId, stage, cordova, encryptionManagerFactory.getInstance());
                    try {
                        // If this returns non-null, the instance is built with that data. If it
                        // returns null, initialisation takes the plain path and replies as a
                        // normal initialisation, unless a later step throws.
                        migrationData = migrationHelper.createMigrationData();
                        // With null migration data a plain instance is built here instead, so
                        // the stored values below can be copied into it.
                        if (migrationData != null) {
                            sdkInstance = createSdkInstanceAndMigrate(migrationData, brandId);
                        } else if (sdkInstance == null) {
                            sdkInstance = createSdkInstance(brandId);
                        }
                        // Copy the values stored by the old SDK into the new SDK storage
                        migrateStoredData("onboardingsSeen", migrationHelper);
                        migrateStoredData("recentTrips", migrationHelper);
                        migrateStoredData("favouriteTrips", migrationHelper);
                    } catch (Exception e) {
                        // An exception here skips the remaining copies but still lets
                        // clearMigrationData run below.
                        migrationException = e;
                    }
                    try {
                        // Runs whether or not the migration above succeeded. If it throws, its
                        // exception replaces any earlier recorded one, so the response reports the
                        // last failure.
                        migrationHelper.clearMigrationData();
                    } catch (Exception e) {
                        migrationException = e;
                    }
                } catch (Exception e) {
                    migrationException = e;
                }
            }

            // This covers a failed migration and every later run. On later runs it also covers a
            // repeated "init" call, because the field keeps the instance from an earlier call.
            if (sdkInstance == null) {
                // An IOException here jumps to the catch below before the flag is set, so the next
                // "init" tries migration again.
                sdkInstance = createSdkInstance(brandId);
            }
            // In headless mode the instance is always rebuilt from the configuration, even if one
            // already existed from migration or an earlier call.
            if (isHeadless && sdkInstance != null) {
                sdkInstance = null;
                sdkInstance = createSdkInstance(brandId);
            }
            // Once set, migration is not tried again on later runs, even if this run recorded a
            // migration exception. That failure is reported only in this call's response.
            if (!sdkInitialised) {
                flags.setSdkInitialised();
            }

            // Re-theme the UI immediately after initialisation
            final String colorPrimary = data.getString("colorPrimary");
            final String colorSecondary = data.getString("colorSecondary");
            final String colorText = data.getString("colorText");

            // Theme TicketScreenConfiguration
            final TicketScreenConfiguration ticketScreenConfiguration = sdkInstance.getUiConfiguration().getTicketScreenConfiguration();
            // The primary colour fills the navigation bar, ticket button and barcode toggle
            // backgrounds, while the text colour is used for tints and button text.
            ticketScreenConfiguration.setNavigationBarBackgroundColour(colorPrimary);
            ticketScreenConfiguration.setNavigationBarTintColour(colorText);
            ticketScreenConfiguration.setTicketButtonBackgroundColour(colorPrimary);
            ticketScreenConfiguration.setTicketButtonTextColour(colorText);
            ticketScreenConfiguration.setVisValBarcodeToggleBackgroundColour(colorPrimary);

            // Theme TicketInfoScreenConfiguration
            final TicketInfoScreenConfiguration ticketInfoScreenConfiguration = sdkInstance.getUiConfiguration().getTicketInfoScreenConfiguration();
            // Secondary colour serves both as the inactive tab background and the active tab text,
            // and the text colour marks inactive tab text.
            ticketInfoScreenConfiguration.setInactiveTabBackgroundColour(colorSecondary);
            ticketInfoScreenConfiguration.setActiveTabTextColour(colorSecondary);
            ticketInfoScreenConfiguration.setInactiveTabTextColour(colorText);
            ticketInfoScreenConfiguration.setNavigationBarBackgroundColour(colorPrimary);
            ticketInfoScreenConfiguration.setNavigationBarTintColour(colorText);

            // Reply selection: no data and no exception gives the plain initialisation JSON. Any
            // recorded exception wins next, even if migration data was also produced. Otherwise
            // the migration data itself is reported. For example, a first run where migration
            // succeeds but clearing fails replies with the migration-error shape.
            if (migrationData == null
                    && migrationException == null) {
                callbackContext.success(jsonConverter.initialisationToJson());
            } else {
                final JSONObject responseJson;
                if (migrationException != null) {
                    responseJson = jsonConverter.initialisationWithMigrationErrorToJson(migrationException);
                } else {
                    responseJson = jsonConverter.initialisationWithMigrationToJson(migrationData);
                }

                callbackContext.success(responseJson);
            }
        } catch (IOException e) {
            // Only IOException from asset or configuration loading is turned into a message reply
            // here. JSON errors go up to execute.
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * args[0].actions is the JSON array of ticket actions given to a new provider, along with the
     * app resources and package name. Each call replaces the provider registered with the SDK UI
     * configuration. It needs sdkInstance, so it depends on "init".
     */
    private void initUniversalTicket(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        final JSONArray actions = data.getJSONArray("actions");

        final Resources resources = cordova.getContext().getResources();
        final String packageName = cordova.getContext().getPackageName();

        myTicketProvider = new ConfigureUniversalTicketActions(sdkInstance, jsonConverter, actions, resources, packageName);
        sdkInstance.getUiConfiguration().setUniversalTicketActionsProvider(myTicketProvider);

        callbackContext.success();
    }

    private void enrolMobileBarcode(final CallbackContext callbackContext) {
        // The reply comes through EnrolMobileBarcodeUesCaseCallback, which receives this call's
        // context.
        sdkInstance.getAccountBasedTicketingUseCases()
                .enrolBarcodeToken(new EnrolMobileBarcodeUesCaseCallback(callbackContext, jsonConverter));

    }
    private void createAccountBarcodeGenerator(final CallbackContext callbackContext) {
      // The callback receives the plugin itself in addition to the context and converter.
      sdkInstance.getAccountBasedTicketingUseCases()
        .getAccountBarcodeGenerator(new CreateAccountBarcodeGeneratorUseCaseCallback(callbackContext, jsonConverter, this));
    }

    /**
     * Synchronous. It calls generatePayload on the stored generator, so
     * createAccountBarcodeGenerator must have left a generator in the field. Success sends the
     * payload. Failure sends the error as JSON, or ERROR_CREATING_JSON if that conversion throws.
     */
    private void generateAccountBarcode(final CallbackContext callbackContext) {
      PayloadGenerationResult result = accountBarcodeGenerator.generatePayload();
      if (result.hasFailed()) {
        try {
          callbackContext.error(jsonConverter.errorToJson(result.getError()));
        } catch (JSONException e) {
          callbackContext.error(BaseUseCaseCallback.ERROR_CREATING_JSON);
        }
      } else {
        callbackContext.success(result.getPayload());
      }
    }

    private void syncBarcodeToken(final CallbackContext callbackContext) {
      // Asynchronous; the callback built with this call's context delivers the result.
      sdkInstance.getAccountBasedTicketingUseCases()
        .syncBarcodeToken(new SyncBarcodeTokenUseCaseCallback(callbackContext, jsonConverter));
    }

    private void getTravelTokens(final CallbackContext callbackContext) {
        // Gets all account tokens; the reply is produced by GetTravelTokensUseCaseCallback.
        sdkInstance.getAccountBasedTicketingUseCases()
                .getAllAccountTokens(new GetTravelTokensUseCaseCallback(callbackContext, jsonConverter));
    }

    private void getBarcodeToken(final CallbackContext callbackContext) {
        sdkInstance.getAccountBasedTicketingUseCases()
                .getBarcodeToken(new GetBarcodeTokenUseCaseCallback(callbackContext, jsonConverter));
    }

    /**
     * args[0] is required and args[1] is optional (null when absent). The SDK call is synchronous,
     * and its result is pushed through the same callback class used by getTravelTokens, so success
     * and failure replies match that action's form.
     */
    private void registerSmartCard(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final UseCaseResult<List<AccountToken>> result = sdkInstance
                .getAccountBasedTicketingUseCases()
                .associateSmartCard(args.getString(0), args.optString(1, null));

        if (result.hasFailed()) {
            new GetTravelTokensUseCaseCallback(callbackContext, jsonConverter).onError(result.getError());
        } else {
            new GetTravelTokensUseCaseCallback(callbackContext, jsonConverter).onResponse(result.getResponse());
        }
    }

    private void walletId(final CallbackContext callbackContext) {
        // Asynchronous wallet id lookup, reported through a callback that holds this call's
        // context.
        sdkInstance.getWalletUseCases().getWalletId(
                new WalletIdUseCaseCallback(callbackContext, jsonConverter));
    }

    private void walletStatus(final CallbackContext callbackContext) {
        sdkInstance.getWalletUseCases().getWalletStatus(
                new WalletStatusUseCaseCallback(callbackContext, jsonConverter));
    }

    private void walletSync(final CallbackContext callbackContext) {
        // Handled by the same callback class as walletStatus, so a sync result is reported the
        // same way as a status result.
        sdkInstance.getWalletUseCases().syncWallet(
                new WalletStatusUseCaseCallback(callbackContext, jsonConverter));
    }

    private void walletContents(final CallbackContext callbackContext) {
        // Reply delivered by WalletContentsUseCaseCallback once the SDK finishes.
        sdkInstance.getWalletUseCases()
                .getWalletContents(new WalletContentsUseCaseCallback(callbackContext, jsonConverter));
    }

    private void walletAllTickets(final CallbackContext callbackContext) {
        // Gets details for every ticket in the wallet, using the list form of the ticket details
        // callback.
        sdkInstance.getWalletUseCases()
                .getAllTicketDetails(new TicketDetailsListUseCaseCallback(callbackContext, jsonConverter));
    }

    /**
     * startDate and endDate are numbers of milliseconds since the epoch, as taken by the
     * Date(long) constructor. size sets the page size. A missing pageId is passed as null. All
     * other keys are required.
     */
    private void getAccountHistory(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
      final JSONObject data = args.getJSONObject(0);
      final Date startDate = new Date(data.getLong("startDate"));
      final Date endDate = new Date(data.getLong("endDate"));
      final int pageSize = data.getInt("size");
      final String pageId = data.optString("pageId", null);

      sdkInstance.getAccountUseCases()
        .getAccountHistory(pageSize, pageId, startDate, endDate, new GetAccountHistoryUseCaseCallback(callbackContext, jsonConverter));
    }

    private void refreshTicketShortcuts(final JSONArray args) throws JSONException {
        // Uses the application context rather than the activity.
        final Context context = cordova.getActivity().getApplicationContext();

        // args[0] is the brand id and args[1] the array of ticket details. The converter turns
        // that array into shortcut entries before refreshing.
        final String brandId = args.getString(0);
        final JSONArray ticketDetailsArray = args.getJSONArray(1);

        final List<TicketDetailsForShortcut> ticketDetails
                = jsonConverter.ticketDetailsJsonArrayToTicketDetailsForShortcutList(ticketDetailsArray);

        new RefreshDynamicTicketShortcuts().refresh(context, ticketDetails, brandId);
    }

    private void accountLoginStatus(final CallbackContext callbackContext) {
        // Asynchronous login status query. The synchronous overload of getLoginStatus is used
        // separately in addAppInfoToError.
        sdkInstance.getAccountUseCases()
                .getLoginStatus(new AccountLoginStatusCallback(callbackContext, jsonConverter));
    }

    /**
     * args[0] must hold username, password and a boolean deviceChange. A missing key or a
     * non-boolean deviceChange throws to execute before the SDK is called.
     */
    private void accountLogin(final CallbackContext callbackContext, final JSONArray args)
            throws JSONException{
        final JSONObject data = args.getJSONObject(0);
        final String username = data.getString("username");
        final String password = data.getString("password");
        final boolean deviceChange = data.getBoolean("deviceChange");

        sdkInstance.getAccountUseCases()
                .accountLogin(
                        username,
                        password,
                        deviceChange,
                        new AccountLoginCallback(callbackContext, jsonConverter));
    }

    /**
     * Same reply callback as the password login, but credentials are replaced by externalToken.
     * deviceChange is still required.
     */
    private void accountLoginWithExternalToken(final CallbackContext callbackContext, final JSONArray args)
            throws JSONException{
        final JSONObject data = args.getJSONObject(0);
        final String externalToken = data.getString("externalToken");
        final boolean deviceChange = data.getBoolean("deviceChange");

        sdkInstance.getAccountUseCases()
                .loginWithExternalToken(
                        externalToken,
                        deviceChange,
                        new AccountLoginCallback(callbackContext, jsonConverter));
    }

    private void accountLogout(final CallbackContext callbackContext) {
        // Asynchronous logout, with its reply given through AccountLogoutCallback.
        sdkInstance.getAccountUseCases()
                .accountLogout(new AccountLogoutCallback(callbackContext, jsonConverter));
    }

    /**
     * Both username and password are required in args[0].
     */
    private void accountCreate(final CallbackContext callbackContext, final JSONArray args)
            throws JSONException{
        final JSONObject data = args.getJSONObject(0);
        final String username = data.getString("username");
        final String password = data.getString("password");

        sdkInstance.getAccountUseCases()
                .createAccount(username, password, new AccountCreateCallback(callbackContext, jsonConverter));
    }

    /**
     * oldPassword and newPassword are both required strings from args[0].
     */
    private void accountChangePassword(final CallbackContext callbackContext, final JSONArray args)
            throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        final String oldPassword = data.getString("oldPassword");
        final String newPassword = data.getString("newPassword");

        sdkInstance.getAccountUseCases()
                .changeAccountPassword(oldPassword, newPassword, new AccountChangePasswordCallback(callbackContext, jsonConverter));
    }

    /**
     * Only username is read from args[0].
     */
    private void accountResetPassword(final CallbackContext callbackContext, final JSONArray args)
            throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        final String username = data.getString("username");

        sdkInstance.getAccountUseCases()
                .resetAccountPassword(username, new AccountResetPasswordCallback(callbackContext, jsonConverter));
    }

    /**
     * The whole args[0] object, not just ticketId, is serialised into the screen configuration as
     * custom ticket details. This call's context is given to the provider, which is dereferenced
     * without a null check, so initUniversalTicket must already have run. The activity is then
     * started from the Cordova activity.
     */
    private void showUniversalTicket(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        final String ticketId = data.getString("ticketId");

        final UniversalTicketScreenConfiguration universalTicketScreenConfiguration =
                new UniversalTicketScreenConfiguration();
        universalTicketScreenConfiguration.setCustomTicketDetailsJsonString(data.toString());
        myTicketProvider.setCallbackContext(callbackContext);

        UniversalTicketActivity.Companion.startActivity(sdkInstance, cordova.getActivity(), ticketId, universalTicketScreenConfiguration);
    }

    /**
     * ticketId comes from args[0], and the reply is given through RequestTicketReceiptCallback.
     */
    private void requestTicketReceipt(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        final String ticketId = data.getString("ticketId");

        sdkInstance.getTicketUseCases().requestTicketReceipt(
                ticketId,
                new RequestTicketReceiptCallback(callbackContext, jsonConverter));
    }

    /**
     * Asks the SDK for a refund preview of the ticket named in args[0].
     */
    private void viewRefundPreview(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        final String ticketId = data.getString("ticketId");

        sdkInstance.getTicketUseCases().requestTicketRefundPreview(
                ticketId,
                new RequestTicketRefundPreviewCallback(callbackContext, jsonConverter));
    }

    /**
     * args is not read. The refund confirmed is whatever preview is currently held in
     * ObjectStorage.refundPreview.
     */
    private void confirmTicketRefund(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final RefundPreview previewObj = ObjectStorage.refundPreview;

        sdkInstance.getTicketUseCases().confirmTicketRefund(
                previewObj,
                new ConfirmTicketRefundCallback(callbackContext, jsonConverter));
    }
    /**
     * Asynchronous lookup of a single ticket's details by args[0].ticketId.
     */
    private void ticketDetails(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        final String ticketId = data.getString("ticketId");

        sdkInstance.getTicketUseCases().getTicketDetails(
            ticketId,
            new TicketDetailsUseCaseCallback(callbackContext, jsonConverter));
    }

    /**
     * args[0] is the error object to log as-is, and args[1].android is the remote logging token.
     * The token is read only while the logger is still null, so after the first successful build
     * it is ignored. If createInstance throws IOException, the logger stays null, this call
     * replies "Logger not initialised", and the next call tries again.
     */
    private void logSdkError(final CallbackContext callbackContext, final JSONArray args)
        throws JSONException {
        if (logger == null) {
            final Activity activity = cordova.getActivity();
            // LogEntries
            final JSONObject token = args.getJSONObject(1);
            final String logEntriesToken = token.getString("android");

            try {
                logger = AndroidLogger.createInstance(
                    activity.getApplicationContext(),
                    false,
                    false,
                    false,
                    null,
                    0,
                    logEntriesToken,
                    false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Unlike log, the object is sent unchanged, with no app or account information added.
        if (logger != null) {
            final JSONObject error = args.getJSONObject(0);

            logger.log(error.toString());

            callbackContext.success();
        } else {
            callbackContext.error("Logger not initialised");
        }
    }

    /**
     * Shares the lazy logger setup with logSdkError, but reshapes args[0] before logging and
     * enriches it through addAppInfoToError.
     */
    @Deprecated
    private void log(final CallbackContext callbackContext, final JSONArray args)
            throws JSONException {


        if (logger == null) {
            final Activity activity = cordova.getActivity();
            // LogEntries
            final JSONObject token = args.getJSONObject(1);
            final String logEntriesToken = token.getString("android");

            try {
                logger = AndroidLogger.createInstance(
                        activity.getApplicationContext(),
                        false,
                        false,
                        false,
                        null,
                        0,
                        logEntriesToken,
                        false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (logger != null) {
            // Make an error object so that it includes the app and SDK information
            final JSONObject error = args.getJSONObject(0);
            // Three cases: {"error":{...}} logs that nested object; {"error":"boom"} logs
            // {"message":"boom"}; an object with no error key logs {"message":<whole object as
            // text>}. In the first case the nested object in the caller's JSON is itself changed
            // by the fields added below.
            JSONObject errorDetails = error.optJSONObject("error");
            // If there are no details in an error key, it might be a string this can be used as the error message or log the whole object
            if (errorDetails == null) {
                String errorMessage = error.optString("error", null);
                // If the string is null the whole object can be logged as the message
                if (errorMessage == null) {
                    errorMessage = error.toString();
                }
                errorDetails = new JSONObject();

                errorDetails.put("message", errorMessage);
            }
            addAppInfoToError(errorDetails);

            // Log error
            logger.log(errorDetails.toString());

            callbackContext.success();
        } else {
            callbackContext.error("Logger not initialised");
        }
    }

    /**
     * Always sets "sdk": true. Environment fields are added only when getLocalEnvironmentInfo
     * succeeds, and accountId only when the synchronous login status succeeds and reports a
     * logged-in user. Each block swallows its own JSONException, so a failure while adding
     * environment fields still lets accountId be tried.
     */
    private void addAppInfoToError(final JSONObject errorObject) throws JSONException {
        errorObject.put("sdk", true);

        try {
            final UseCaseResult<LocalEnvironmentInfo> result = sdkInstance.getLocalEnvironmentInfo();
            if (!result.hasFailed()) {
                final LocalEnvironmentInfo response = result.getResponse();
                errorObject.put("appId", response.getAppId());
                errorObject.put("brandId", response.getBrandId());
                errorObject.put("version", response.getAppVersion());
                errorObject.put("model", response.getDeviceModel());
                errorObject.put("platform", response.getPlatformName());
            }
        } catch (JSONException exception) {
        }

        try {
            final UseCaseResult<LoginStatus> loginStatusResult
                    = sdkInstance.getAccountUseCases().getLoginStatus();
            if (!loginStatusResult.hasFailed()) {
                final LoginStatus loginStatus = loginStatusResult.getResponse();
                if (loginStatus.isLoggedIn()) {
                    errorObject.put("accountId", loginStatus.getUserAccount().getAccountId());
                }
            }
        } catch (JSONException exception) {
        }
    }

    /**
     * storageKey must be present in args[0], and the value is returned through
     * StorageGetDataCallback.
     */
    private void storageGetData(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);

        final String storageKey = data.getString("storageKey");

        sdkInstance.getStorageUseCases()
                .getData(storageKey, new StorageGetDataCallback(callbackContext, jsonConverter));
    }

    private void storageSaveData(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);

        final String storageKey = data.getString("storageKey");
        // The stored value arrives as a string and is saved as the bytes from String.getBytes().
        final byte[] storageValue = data.getString("storageValue").getBytes();

        sdkInstance.getStorageUseCases()
                .saveData(storageKey, storageValue, new StorageSaveDataCallback(callbackContext, jsonConverter));
    }

    private void storageDeleteData(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);

        final String storageKey = data.getString("storageKey");


        // Deletes the value under storageKey, with completion reported through
        // StorageDeleteDataCallback.
        sdkInstance.getStorageUseCases()
                .deleteData(storageKey, new StorageDeleteDataCallback(callbackContext, jsonConverter));
    }

    /**
     * Subscribes to six event types: login, logout, blocked, session expired, wallet sync and
     * barcode token updated. Each subscription is bound to this call's context, so events are
     * delivered to whichever onEvent call came last.
     */
    private void onEvent(final CallbackContext callbackContext) {
        // Cancelling all subscriptions
        for (Subscription subscription:subscriptions) {
            subscription.cancel();
        }
        // A new list is assigned rather than clearing the old one, after each old handle has been
        // cancelled.
        subscriptions = new ArrayList<>();
        // Adding subscriptions
        // Login/logout
        subscriptions.add(sdkInstance
                .getNotificationService()
                .subscribe(LoginEvent.class, new LoginEventCallback(callbackContext, jsonConverter)));

        subscriptions.add(sdkInstance
                .getNotificationService()
                .subscribe(LogoutEvent.class, new LogoutEventCallback(callbackContext, jsonConverter)));

        // Blocked events are grouped with login and logout and go to the same context as every
        // other subscription.
        subscriptions.add(sdkInstance
                .getNotificationService()
                .subscribe(BlockedEvent.class, new BlockedEventCallback(callbackContext, jsonConverter)));
        // Session expiry
        subscriptions.add(sdkInstance
                .getNotificationService()
                .subscribe(SessionExpiredEvent.class, new SessionExpiredEventCallback(callbackContext, jsonConverter)));

        // Wallet sync and barcode token updates are the remaining two subscriptions.
        subscriptions.add(sdkInstance
                .getNotificationService()
                .subscribe(WalletSyncEvent.class, new WalletSyncEventCallback(callbackContext, jsonConverter)));

        subscriptions.add(sdkInstance
                .getNotificationService()
                .subscribe(BarcodeTokenUpdatedEvent.class, new BarcodeTokenUpdatedEventCallback(callbackContext, jsonConverter)));
    }

    /**
     * Synchronous. args[0].stationsJsonString is passed to the SDK as raw JSON text. If
     * errorToJson throws, it is not caught here and becomes ERROR_READING_JSON through execute.
     */
    private void brandDataSetInitialStations(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);

        final String stationsJsonString = data.getString("stationsJsonString");

        final UseCaseResult<Void> result =
                sdkInstance.getBrandDataUseCases().setInitialStations(stationsJsonString);

        if (result.hasFailed()) {
            final JSONObject jsonObject = jsonConverter.errorToJson(result.getError());
            callbackContext.error(jsonObject);
        } else {
            callbackContext.success();
        }
    }

    private void brandDataGetOriginStations(final CallbackContext callbackContext) {
        // Asynchronous; no arguments are read.
        sdkInstance.getBrandDataUseCases().getOriginStations(new BrandDataGetOriginStationsCallback(callbackContext, jsonConverter));
    }

    private void brandDataGetDestinationStations(final CallbackContext callbackContext, final JSONArray args)
            throws JSONException {

        final JSONObject data = args.getJSONObject(0);
        // originStationId must be an integer-convertible value; getInt throws for anything else.
        final Integer originStationId = data.getInt("originStationId");

        sdkInstance.getBrandDataUseCases()
                .getDestinationStations(
                        originStationId, new BrandDataGetDestinationStationsCallback(callbackContext, jsonConverter));
    }

    /**
     * Both externalId and externalIdType are required strings.
     */
    private void brandDataGetStationWithExternalId(final CallbackContext callbackContext, final JSONArray args)
            throws JSONException {

        final JSONObject data = args.getJSONObject(0);
        final String externalId = data.getString("externalId");
        final String externalIdType = data.getString("externalIdType");

        sdkInstance.getBrandDataUseCases()
                .getStationWithExternalId(
                        externalId, externalIdType, new BrandDataGetStationCallback(callbackContext, jsonConverter));
    }

    /**
     * Synchronous lookup by internalId. Converter failures in either branch are caught here and
     * answered with ERROR_CREATING_JSON instead of reaching execute.
     */
    private void brandDataGetStationWithInternalId(final CallbackContext callbackContext, final JSONArray args)
            throws JSONException {

        final JSONObject data = args.getJSONObject(0);
        final Integer internalId = data.getInt("internalId");

        final UseCaseResult<Station> result = sdkInstance.getBrandDataUseCases()
                .getStationWithInternalId(
                        internalId);

        try {
            if (!result.hasFailed()) {
                final Station response = result.getResponse();
                final JSONObject jsonObject = jsonConverter.stationToJson(response);

                callbackContext.success(jsonObject);
            } else {
                final JSONObject jsonObject = jsonConverter.errorToJson(result.getError());

                callbackContext.error(jsonObject);
            }
        } catch (JSONException e) {
            callbackContext.error(BaseUseCaseCallback.ERROR_CREATING_JSON);
        }
    }

    /**
     * Synchronous. Success replies with the environment info as JSON, failure with the error as
     * JSON, and a conversion failure with ERROR_CREATING_JSON.
     */
    private void getLocalEnvironment(final CallbackContext callbackContext) {
        final UseCaseResult<LocalEnvironmentInfo> result = sdkInstance.getLocalEnvironmentInfo();

        try {
            if (!result.hasFailed()) {
                final LocalEnvironmentInfo response = result.getResponse();
                final JSONObject jsonObject = jsonConverter.localEnvironmentInfoToJson(response);

                callbackContext.success(jsonObject);
            } else {
                final JSONObject jsonObject = jsonConverter.errorToJson(result.getError());

                callbackContext.error(jsonObject);
            }
        } catch (JSONException e) {
            callbackContext.error(BaseUseCaseCallback.ERROR_CREATING_JSON);
        }
    }

    private void purchaseCreateOrder(final CallbackContext callbackContext) {

        // Creates an order with no selection; the resulting summary is reported through
        // PurchaseCreateOrderCallback.
        sdkInstance.getPurchaseUseCases()
                .createOrder(new PurchaseCreateOrderCallback(callbackContext, jsonConverter));
    }

    private void purchaseCreateOrderWithSelectionKeys(final CallbackContext callbackContext, final JSONArray args)
            throws JSONException {

        // The entire args array, not args[0], is converted into the selection key list.
        final List<String> selectionKeys = jsonConverter.jsonArrayToList(args);

        sdkInstance.getPurchaseUseCases()
                .createOrder(selectionKeys, new PurchaseCreateOrderCallback(callbackContext, jsonConverter));
    }

    private void purchaseCreateOrderWithStations(final CallbackContext callbackContext, final JSONArray args)
            throws JSONException {

        // args[0].origin and args[0].destination must both be objects, and SdkObjectBuilder turns
        // each into a Station.
        final JSONObject data = args.getJSONObject(0);
        final JSONObject originJson = data.getJSONObject("origin");
        final JSONObject destinationJson = data.getJSONObject("destination");

        final Station origin = SdkObjectBuilder.buildStation(originJson);
        final Station destination = SdkObjectBuilder.buildStation(destinationJson);

        sdkInstance.getPurchaseUseCases()
                .createOrder(origin, destination, new PurchaseCreateOrderCallback(callbackContext, jsonConverter));
    }

    /**
     * Needs ObjectStorage.orderSummary to be non-null, because its available products are read
     * directly. The product is found by productId among those products; if no product matches,
     * null is passed to the SDK as the product.
     */
    private void purchaseAddProduct(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        final Integer productId = data.getInt("productId");
        final Integer qtyToAdd = data.getInt("quantity");

        final OrderSummary oldOrderSummary = ObjectStorage.orderSummary;
        final List<ProductSummary> productsAvailable = oldOrderSummary.getAvailableProducts();
        final ProductSummary selectedProduct = selectProductById(productId, productsAvailable);

        sdkInstance.getPurchaseUseCases()
                .addProductToOrder(
                        oldOrderSummary,
                        selectedProduct,
                        qtyToAdd,
                        new PurchaseUpdateOrderCallback(callbackContext, jsonConverter));
    }

    /**
     * Mirror of purchaseAddProduct, with the same order summary precondition and product lookup.
     * The quantity is passed to removeProductFromOrder.
     */
    private void purchaseRemoveProduct(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        final Integer productId = data.getInt("productId");
        final Integer qtyToRemove = data.getInt("quantity");

        final OrderSummary oldOrderSummary = ObjectStorage.orderSummary;
        final List<ProductSummary> productsAvailable = oldOrderSummary.getAvailableProducts();
        final ProductSummary selectedProduct = selectProductById(productId, productsAvailable);

        sdkInstance.getPurchaseUseCases()
                .removeProductFromOrder(
                        oldOrderSummary,
                        selectedProduct,
                        qtyToRemove,
                        new PurchaseUpdateOrderCallback(callbackContext, jsonConverter));
    }

    /**
     * Linear scan that returns the first product whose id equals productId. It returns null for an
     * empty list or when no product matches. For example, id 7 in products with ids 3, 7, 7
     * returns the first product with id 7.
     */
    private ProductSummary selectProductById(final Integer productId, final List<ProductSummary> products) {
        for (ProductSummary product : products) {
            if (product.getProductId().equals(productId)) {
                return product;
            }
        }
        return null;
    }

    /**
     * Finalises whatever order summary is currently held in ObjectStorage.orderSummary.
     */
    private void purchaseFinaliseOrder(final CallbackContext callbackContext) {

        final OrderSummary orderSummary = ObjectStorage.orderSummary;

        sdkInstance.getPurchaseUseCases()
                .finaliseOrder(orderSummary, new FinalisedOrderCallback(callbackContext, jsonConverter));
    }

    /**
     * args is positional: [0] payment JSON 1, [1] amount 1, [2] payment JSON 2, [3] amount 2. The
     * amounts are read with getInt. Each payment is treated as a saved card when it has a
     * non-empty "token", and as a new card otherwise.
     */
    private void purchaseCompletePurchaseWithSplitPayment(final CallbackContext callbackContext, final JSONArray args)
            throws JSONException {

        final PurchaseOptions options = new PurchaseOptions();

        final JSONObject paymentMethod1Json = args.getJSONObject(0);
        final int paymentMethod1Amount = args.getInt(1);
        final JSONObject paymentMethod2Json = args.getJSONObject(2);
        final int paymentMethod2Amount = args.getInt(3);

        final PaymentData paymentMethod1;
        // optString returns "" for a missing key, so both a missing token and {"token":""} build
        // new card data, while {"token":"x"} builds saved card data.
        if (paymentMethod1Json.optString("token").isEmpty()) {
            paymentMethod1 = SdkObjectBuilder.buildNewCardPaymentData(paymentMethod1Json);
        } else {
            paymentMethod1 = SdkObjectBuilder.buildSavedCardPaymentData(paymentMethod1Json);
        }

        final PaymentData paymentMethod2;
        if (paymentMethod2Json.optString("token").isEmpty()) {
            paymentMethod2 = SdkObjectBuilder.buildNewCardPaymentData(paymentMethod2Json);
        } else {
            paymentMethod2 = SdkObjectBuilder.buildSavedCardPaymentData(paymentMethod2Json);
        }

        // The order paid for is ObjectStorage.finalisedOrder, not anything from args.
        sdkInstance.getPurchaseUseCases()
                .completePurchase(
                        ObjectStorage.finalisedOrder,
                        paymentMethod1,
                        paymentMethod1Amount,
                        paymentMethod2,
                        paymentMethod2Amount,
                        options,
                        new PurchaseCompletePurchaseWithSplitPaymentCallback(callbackContext, jsonConverter));
    }

    private void purchaseCompletePurchaseWithNewCard(final CallbackContext callbackContext, final JSONArray args)
            throws JSONException {

        // args[0] is the new card's payment JSON. Default purchase options are used.
        final JSONObject paymentJson = args.getJSONObject(0);
        final PurchaseOptions options = new PurchaseOptions();

        sdkInstance.getPurchaseUseCases()
                .completePurchase(
                        ObjectStorage.finalisedOrder,
                        SdkObjectBuilder.buildNewCardPaymentData(paymentJson),
                        options,
                        new PurchaseCompletePurchaseWithNewCardCallback(callbackContext, jsonConverter));
    }

    private void purchaseCompletePurchaseWithSavedCard(final CallbackContext callbackContext, final JSONArray args)
            throws JSONException {

        // args[0] is the saved card's payment JSON, and the order again comes from
        // ObjectStorage.finalisedOrder.
        final JSONObject paymentJson = args.getJSONObject(0);
        final PurchaseOptions options = new PurchaseOptions();

        sdkInstance.getPurchaseUseCases()
                .completePurchase(
                        ObjectStorage.finalisedOrder,
                        SdkObjectBuilder.buildSavedCardPaymentData(paymentJson),
                        options,
                        new PurchaseCompletePurchaseWithSavedCardCallback(callbackContext, jsonConverter));
    }

    private void purchaseComplete3DsPaymentWithNewCard(final CallbackContext callbackContext, final JSONArray args)
            throws JSONException {

        // args[0].newCardPaymentData holds the card, and args[0].supported3DSVersions holds the
        // 3DS versions, copied into the purchase options.
        final JSONObject data = args.getJSONObject(0);
        final JSONObject paymentJson = data.getJSONObject("newCardPaymentData");
        final List<String> supported3ds = jsonArrayToList(data.getJSONArray("supported3DSVersions"));

        final PurchaseOptions options = new PurchaseOptions();
        options.setSupported3DSVersions(supported3ds);

        sdkInstance.getPurchaseUseCases()
                .complete3DSPurchase(
                        ObjectStorage.finalisedOrder,
                        SdkObjectBuilder.buildNewCardPaymentData(paymentJson),
                        options,
                        new PurchaseComplete3DsPaymentWithNewCardCallback(callbackContext, jsonConverter));

    }

    private void purchaseComplete3DsPaymentWithSavedCard(final CallbackContext callbackContext, final JSONArray args)
            throws JSONException {

        // Same as the new card 3DS path, but reads savedCardPaymentData.
        final JSONObject data = args.getJSONObject(0);
        final JSONObject savedCardJson = data.getJSONObject("savedCardPaymentData");
        final List<String> supported3ds = jsonArrayToList(data.getJSONArray("supported3DSVersions"));

        final PurchaseOptions options = new PurchaseOptions();
        options.setSupported3DSVersions(supported3ds);

        sdkInstance.getPurchaseUseCases()
                .complete3DSPurchase(
                        ObjectStorage.finalisedOrder,
                        SdkObjectBuilder.buildSavedCardPaymentData(savedCardJson),
                        options,
                        new PurchaseComplete3DsPaymentWithSavedCardCallback(callbackContext, jsonConverter));
    }

    /**
     * Reads each element with getString, keeping order and duplicates. An empty array gives an
     * empty list.
     */
    private List<String> jsonArrayToList(final JSONArray jsonArray) throws JSONException {
        final List<String> strings = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            strings.add(jsonArray.getString(i));
        }

        return strings;
    }

    /**
     * Pays for ObjectStorage.finalisedOrder with stored value. No arguments are read.
     */
    private void purchaseCompletePurchaseWithStoredValue(final CallbackContext callbackContext) throws JSONException {
        final PurchaseOptions options = new PurchaseOptions();

        sdkInstance.getPurchaseUseCases()
                .completePaymentWithStoredValue(
                        ObjectStorage.finalisedOrder,
                        options,
                        new PurchaseCompletePurchaseWithStoredValueCallback(callbackContext, jsonConverter));
    }

    /**
     * Synchronous. On success it caches the cards in ObjectStorage.savedCards before replying, and
     * purchaseDeleteCard looks cards up in that cache.
     */
    private void purchaseGetSavedCards(final CallbackContext callbackContext) throws JSONException {
        final UseCaseResult<List<Card>> result = sdkInstance.getPurchaseUseCases().getSavedCards();

        if (result.hasFailed()) {
            final JSONObject jsonObject = jsonConverter.errorToJson(result.getError());
            callbackContext.error(jsonObject);
        } else {
            ObjectStorage.savedCards = result.getResponse();
            final JSONArray allSavedCards = jsonConverter.cardsListToJSON(ObjectStorage.savedCards);
            callbackContext.success(allSavedCards);
        }
    }

    /**
     * Looks up the card by args[0].savedToken in the cached list from purchaseGetSavedCards, so
     * that action must have run first. A token not in the cache passes null to removeSavedCard.
     */
    private void purchaseDeleteCard(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        final String cardToRemoveToken = data.getString("savedToken");

        final List<Card> savedCards = ObjectStorage.savedCards;

        final Card cardToRemove = selectCardByToken(cardToRemoveToken, savedCards);

        final UseCaseResult<Void> result = sdkInstance.getPurchaseUseCases().removeSavedCard(cardToRemove);

        if (result.hasFailed()) {
            final JSONObject jsonObject = jsonConverter.errorToJson(result.getError());
            callbackContext.error(jsonObject);
        } else {
            callbackContext.success();
        }
    }

    /**
     * Returns the first card whose saved token equals the given token, or null when the list is
     * empty or nothing matches.
     */
    private Card selectCardByToken(final String token, final List<Card> cards) {
        for (Card card : cards) {
            if (card.getSavedToken().equals(token)) {
                return card;
            }
        }
        return null;
    }

    private void resetDeviceData(final CallbackContext callbackContext) {
        // Synchronous reset. The SDK result decides whether an empty success or an error JSON is
        // sent.
        final UseCaseResult<Void> result = sdkInstance.resetDeviceData();

        if (result.hasFailed()) {
            try {
                final JSONObject jsonObject = jsonConverter.errorToJson(result.getError());

                callbackContext.error(jsonObject);
            } catch (JSONException e) {
                callbackContext.error(BaseUseCaseCallback.ERROR_CREATING_JSON);
            }
        } else {
            callbackContext.success();
        }
    }

    /**
     * Two steps: a synchronous activation preview for args[0].ticketId, then, only if that
     * succeeds, an asynchronous confirmation of that preview through the callback. A failed
     * preview replies with its error JSON and never confirms.
     */
    private void ticketActivate(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        final String ticketId = data.getString("ticketId");
        final UseCaseResult<TicketActivationPreview> previewResult =
                sdkInstance.getTicketUseCases().requestTicketActivationPreview(ticketId);
        try {
            if (!previewResult.hasFailed()) {
                final TicketActivationPreview response = previewResult.getResponse();
                sdkInstance.getTicketUseCases().confirmTicketActivation(response, new TicketConfirmActivationCallback(callbackContext, jsonConverter));
            } else {
                final JSONObject jsonObject = jsonConverter.errorToJson(previewResult.getError());
                callbackContext.error(jsonObject);
            }
        } catch (JSONException e) {
            callbackContext.error(BaseUseCaseCallback.ERROR_CREATING_JSON);
        }
    }

    private void ticketVisualValidationColours(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        final String ticketId = data.getString("ticketId");
        // The boolean passed alongside ticketId is always false here.
        sdkInstance.getTicketUseCases()
                .getVisualValidationColoursGenerator(ticketId, false, new TicketVisualValidationColoursCallback(callbackContext, jsonConverter));
    }

    private void ticketBarcode(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        final String ticketId = data.getString("ticketId");
        // The barcode generator for args[0].ticketId is delivered through
        // BarcodeGeneratorCallback.
        sdkInstance.getTicketUseCases()
                .getBarcodeGenerator(ticketId, new BarcodeGeneratorCallback(callbackContext, jsonConverter));
    }

    /**
     * httpMethod, endpoint and requestBody are all required strings from args[0]; getString throws
     * if any is missing.
     */
    private void executeBrokerRequest(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        final String httpMethod = data.getString("httpMethod");
        final String endpoint = data.getString("endpoint");
        final String requestBody = data.getString("requestBody");
        sdkInstance.executeBrokerRequest(httpMethod, endpoint, requestBody, new BrokerRequestCallback(callbackContext, jsonConverter));
    }

    /**
     * Synchronous. It needs the helper built by initSDK. Only IOException is turned into an error
     * reply.
     */
    private void encryptMpgRequest(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        final String dataToEncrypt = data.getString("data");
        String encryptedData;
        try {
            encryptedData = encryptionHelper.encrypt(dataToEncrypt);
            callbackContext.success(encryptedData);
        } catch (IOException ex) {
            callbackContext.error(ex.getMessage());
        }
    }

    /**
     * Synchronous, like encryptMpgRequest, but any exception from decrypt is caught and its
     * message sent as the error.
     */
    private void decryptMpgResponse(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        final String dataToDecrypt = data.getString("data");
        String decryptedData;
        try {
            decryptedData = encryptionHelper.decrypt(dataToDecrypt);
            callbackContext.success(decryptedData);
        } catch (Exception ex) {
            callbackContext.error(ex.getMessage());
        }
    }

    private void svaGetAddFundsInfo(final CallbackContext callbackContext) {
        // Asynchronous top-up info lookup; no arguments are read.
        sdkInstance.getStoredValueUseCases()
                .getTopUpInfo(new SvaGetTopUpInfoCallback(callbackContext, jsonConverter));
    }

    /**
     * args[0] must contain newCardPaymentData, amount (read as a long) and addFundsRequestId.
     * Default purchase options are used.
     */
    private void svaCompleteAddFundsWithNewCard(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        final NewCardPaymentData paymentData = SdkObjectBuilder.buildNewCardPaymentData(data.getJSONObject("newCardPaymentData"));
        final Long amount = data.getLong("amount");
        final String addFundsRequestId = data.getString("addFundsRequestId");

        final PurchaseOptions purchaseOptions = new PurchaseOptions();

        sdkInstance.getStoredValueUseCases()
                .completeTopUp(paymentData, amount, addFundsRequestId, purchaseOptions, new SvaCompleteAddFundsCallback(callbackContext, jsonConverter));
    }

    /**
     * Same as the new card top-up, but builds saved card data from savedCardPaymentData.
     */
    private void svaCompleteAddFundsWithSavedCard(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        final SavedCardPaymentData paymentData = SdkObjectBuilder.buildSavedCardPaymentData(data.getJSONObject("savedCardPaymentData"));
        final Long amount = data.getLong("amount");
        final String addFundsRequestId = data.getString("addFundsRequestId");

        final PurchaseOptions purchaseOptions = new PurchaseOptions();
        sdkInstance.getStoredValueUseCases()
                .completeTopUp(paymentData, amount, addFundsRequestId, purchaseOptions, new SvaCompleteAddFundsCallback(callbackContext, jsonConverter));
    }

    private void svaGetStoredValueInfo(final CallbackContext callbackContext) throws JSONException {
        // Asynchronous stored value info lookup, reported through SvaGetStoredValueInfoCallback.
        sdkInstance.getStoredValueUseCases()
                .getStoredValueInfo(new SvaGetStoredValueInfoCallback(callbackContext, jsonConverter));
    }

    /**
     * Copies a value stored by the old SDK under the given key into the new SDK storage.
     */
    private void migrateStoredData(final String storeName, final SdkMigrationHelper migrationHelper) {
        // Any failure, including a null result from loadStoredData or a save error, is discarded,
        // so one missing store does not stop the others. The value is written under the same key
        // name in the new storage.
        try {
            final byte[] bytes = migrationHelper.loadStoredData(storeName).getJSONUTF8Bytes();
            this.sdkInstance.getStorageUseCases().saveData(storeName, bytes);

        } catch (Exception e) {
            // cannot do anything about this.
        }
    }

    /**
     * Synchronous. Success sends the barcode string itself rather than a JSON object.
     */
    private void purchaseGetPayzoneBarcode(final CallbackContext callbackContext) throws JSONException {
        final UseCaseResult<String> barcodeResult = sdkInstance.getPurchaseUseCases().getPayzoneBarcode();

        if (barcodeResult.hasFailed()) {
            final JSONObject jsonObject = jsonConverter.errorToJson(barcodeResult.getError());

            callbackContext.error(jsonObject);
        } else {
            callbackContext.success(barcodeResult.getResponse());
        }
    }

    /**
     * Synchronous. Success sends the main message as a plain string.
     */
    private void inAppMessagingGetMainMessages(final CallbackContext callbackContext) throws JSONException {
        final UseCaseResult<String> messageResult = sdkInstance.getInAppMessagingUseCases().getMainMessage();

        if (messageResult.hasFailed()) {
            final JSONObject jsonObject = jsonConverter.errorToJson(messageResult.getError());

            callbackContext.error(jsonObject);
        } else {
            callbackContext.success(messageResult.getResponse());
        }
    }

    /**
     * args[0].topUpRequestId is required. The barcode is fetched synchronously and converted to
     * JSON before replying.
     */
    private void getIncommBarcode(final CallbackContext callbackContext, final JSONArray args)
            throws JSONException {

        JSONObject data = args.getJSONObject(0);
        String topUpRequestId = data.getString("topUpRequestId");
        final UseCaseResult<InCommBarcode> barcodeResult = sdkInstance.getStoredValueUseCases()
                .getInCommBarcode(topUpRequestId);

        if (barcodeResult.hasFailed()) {
            final JSONObject jsonObject = jsonConverter.errorToJson(barcodeResult.getError());

            callbackContext.error(jsonObject);
        } else {
            final JSONObject callbackObject = jsonConverter.inCommResponseToJson(barcodeResult.getResponse());

            callbackContext.success(callbackObject);
        }
    }

    /**
     * The methods below invoke some methods from the SDK AccountUseCases class
     */

    private void cancelEntitlement(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        // Synchronous. args[0] is rebuilt into an EntitlementSummary, and success replies with no
        // data even though the SDK returns a summary.
        final JSONObject data = args.getJSONObject(0);
        final EntitlementSummary entitlementToCancel = SdkObjectBuilder.buildEntitlementSummary(data);
        final UseCaseResult<EntitlementSummary> useCaseResult = sdkInstance.getAccountUseCases().cancelEntitlement(entitlementToCancel);
        if (useCaseResult.hasFailed()) {
            final JSONObject errorObject = jsonConverter.errorToJson(useCaseResult.getError());
            callbackContext.error(errorObject);
        } else {
            callbackContext.success();
        }
    }

    private void createEntitlement(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        // args[1] is optional; JSON null or a missing value gives a null proof id.
        final String proofId = args.isNull(1) ? null : args.getString(1);

        // Asynchronous. args[0] becomes the product restriction, and the result is delivered
        // through CreateEntitlementUseCaseCallback.
        final ProductRestriction productRestriction = SdkObjectBuilder.buildProductRestriction(data);
        sdkInstance.getAccountUseCases().createEntitlement(productRestriction, proofId, new CreateEntitlementUseCaseCallback(callbackContext, jsonConverter));
    }

    private void getAccountEntitlements(final CallbackContext callbackContext) throws JSONException {
        // Asynchronous; no arguments are read.
        sdkInstance.getAccountUseCases().getAccountEntitlements(new GetAccountEntitlementsUseCaseCallback(callbackContext, jsonConverter));
    }

    private void getAvailableProductRestrictions(final CallbackContext callbackContext) throws JSONException {
       // Asynchronous list of the restrictions available to the account.
       sdkInstance.getAccountUseCases().getAvailableProductRestrictions(new GetAvailableProductRestrictionsUseCaseCallback(callbackContext, jsonConverter));
    }

    private void updateEntitlement(final CallbackContext callbackContext, final JSONArray args) throws JSONException {
        final JSONObject data = args.getJSONObject(0);
        // Unlike createEntitlement, args[1] is read with getString and no null check, so a missing
        // proof id throws to execute.
        final String proofId = args.getString(1);
        final EntitlementSummary entitlementSummaryToModify = SdkObjectBuilder.buildEntitlementSummary(data);
        sdkInstance.getAccountUseCases().updateEntitlement(entitlementSummaryToModify, proofId, new UpdateEntitlementForEntitlementSummaryUseCaseCallback(callbackContext, jsonConverter));
    }
}
