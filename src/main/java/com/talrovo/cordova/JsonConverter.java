/*
 * Converts Talrovo SDK result models into org.json objects and arrays, and parses two kinds of
 * JSON array back into Java lists. The class holds no fields, so one instance can serve any number
 * of calls, in any order. Public converters build each object key by key and pass nested values to
 * shared helpers: priceToJson and moneyToJson for amounts, stationToJson for stations, dateToLong
 * for dates as epoch milliseconds, textBlockToJson for title and body pairs, and arrayToJsonArray
 * for plain lists. Null input is handled per method: some converters return null or an empty
 * array, while others call getters on their argument directly and so need it to be non-null.
 * ticketDetailsJsonArrayToTicketDetailsForShortcutList reads back four of the keys that
 * ticketDetailsToJson writes.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.abt.AccountToken;
import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;
import com.belsavik.talrovo.sdk.models.account.DeviceSwitchInformation;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;
import com.belsavik.talrovo.sdk.models.account.LoginResponse;
import com.belsavik.talrovo.sdk.models.account.LoginResult;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.common.TextBlock;
import com.belsavik.talrovo.sdk.models.data_migration.MigrationData;
import com.belsavik.talrovo.sdk.models.info.LocalEnvironmentInfo;
import com.belsavik.talrovo.sdk.models.purchase.Card;
import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder;
import com.belsavik.talrovo.sdk.models.purchase.LineItem;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.purchase.PaymentOptions;
import com.belsavik.talrovo.sdk.models.purchase.PaymentResponse;
import com.belsavik.talrovo.sdk.models.purchase.ProductSummary;
import com.belsavik.talrovo.sdk.models.purchase.SplitPaymentOptions;
import com.belsavik.talrovo.sdk.models.purchase.StoredValuePaymentResponse;
import com.belsavik.talrovo.sdk.models.purchase.ThreeDS1Challenge;
import com.belsavik.talrovo.sdk.models.purchase.ThreeDSBrowserChallenge;
import com.belsavik.talrovo.sdk.models.purchase.WebPaymentOption;
import com.belsavik.talrovo.sdk.models.storedvalue.CashPaymentOption;
import com.belsavik.talrovo.sdk.models.storedvalue.InCommBarcode;
import com.belsavik.talrovo.sdk.models.storedvalue.StoredValueInfo;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpInfo;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpPaymentOptions;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpResponse;
import com.belsavik.talrovo.sdk.models.ticket.ActivationSummary;
import com.belsavik.talrovo.sdk.models.ticket.Barcode;
import com.belsavik.talrovo.sdk.models.ticket.BarcodeSummary;
import com.belsavik.talrovo.sdk.models.ticket.CompositeProductDetails;
import com.belsavik.talrovo.sdk.models.ticket.PaymentCardInfo;
import com.belsavik.talrovo.sdk.models.ticket.Price;
import com.belsavik.talrovo.sdk.models.ticket.RefundAdjustment;
import com.belsavik.talrovo.sdk.models.ticket.RefundPreview;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;
import com.belsavik.talrovo.sdk.models.ticket.UsagePeriodInfo;
import com.belsavik.talrovo.sdk.models.ticket.ValidationMethod;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.talrovo.sdk.models.wallet.WalletContents;
import com.belsavik.talrovo.sdk.models.wallet.WalletStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns Talrovo SDK models into org.json objects and arrays, and reads a few values back. A
 * missing optional field is either left out of the object or written as a null value.
 * JSONObject.put with a null value removes the key, so in both cases the key is absent from the
 * output.
 */
public class JsonConverter {

    /**
     * Serializes a list of Entitlement Summaries to JSON.
     *
     * @param entitlementSummaries The list of EntitlementSummary models.
     * @return The EntitlementSummary models list, serialized as a JSONArray.
     * @throws JSONException
     */
    public JSONArray entitlementSummaryListToJson(final List<EntitlementSummary> entitlementSummaries) throws JSONException {
        // Builds the array in list order. A null list gives an empty array rather than null, so
        // callers can read the result without a null check.
        final JSONArray jsonArray = new JSONArray();
        if (entitlementSummaries != null) {
            for (EntitlementSummary summary : entitlementSummaries) {
                // A null element is not skipped: entitlementSummaryToJson returns null for it and
                // that null is appended, so array indexes stay aligned with the input list.
                jsonArray.put(entitlementSummaryToJson(summary));
            }
        }
        return jsonArray;
    }

    /**
     * Serializes an Entitlement Summary to JSON.
     *
     * @param entitlementSummary The EntitlementSummary model.
     * @return The EntitlementSummary model serialized as a JSONObject.
     * @throws JSONException
     */
    public JSONObject entitlementSummaryToJson(final EntitlementSummary entitlementSummary) throws JSONException {
        // Null input returns null instead of an empty object, which lets the list converter and
        // any nested caller pass the absence straight through.
        if (entitlementSummary == null) {
            return null;
        }

        final JSONObject jsonObject = new JSONObject();
        // entitlementId, productRestrictionName, status and enabled are written on every call; the
        // four fields further down are added only when their getter returns non-null.
        jsonObject.put("entitlementId", entitlementSummary.getEntitlementId());
        jsonObject.put("productRestrictionName", entitlementSummary.getProductRestrictionName());
        // getStatus must return non-null, because toString is called on it directly; its toString
        // text becomes the JSON string value.
        jsonObject.put("status", entitlementSummary.getStatus().toString());
        jsonObject.put("enabled", entitlementSummary.isEnabled());

        if (entitlementSummary.getProofId() != null) {
            jsonObject.put("proofId", entitlementSummary.getProofId());
        }

        // Dates are written as epoch milliseconds from Date.getTime, so a creation date one second
        // after the epoch becomes 1000, and the expiration date below follows the same rule.
        if (entitlementSummary.getCreationDate() != null) {
            jsonObject.put("creationDate", entitlementSummary.getCreationDate().getTime());
        }

        if (entitlementSummary.getExpirationDate() != null) {
            jsonObject.put("expirationDate", entitlementSummary.getExpirationDate().getTime());
        }

        if (entitlementSummary.getDisplayName() != null) {
            jsonObject.put("displayName", entitlementSummary.getDisplayName());
        }

        return jsonObject;
    }

    /**
     * Serializes a list of Product Restrictions to JSON.
     *
     * @param productRestrictions The list of ProductRestrictions models.
     * @return The ProductRestriction model list, serialized as a JSONArray.
     * @throws JSONException
     */
    public JSONArray productRestrictionListToJson(final List<ProductRestriction> productRestrictions) throws JSONException {
        // Same shape as the entitlement list converter: a null list gives an empty array, and a
        // null element is appended as the null that productRestrictionToJson returns.
        final JSONArray jsonArray = new JSONArray();
        if (productRestrictions != null) {
            for (ProductRestriction restriction : productRestrictions) {
                jsonArray.put(productRestrictionToJson(restriction));
            }
        }
        return jsonArray;
    }

    /**
     * Serializes a Product Restriction to JSON.
     *
     * @param productRestriction The ProductRestrictions model.
     * @return The ProductRestriction model serialized as a JSONObject.
     * @throws JSONException
     */
    public JSONObject productRestrictionToJson(final ProductRestriction productRestriction) throws JSONException {
        // Null input returns null, matching the other single-model converters that list helpers
        // call per element.
        if (productRestriction == null) {
            return null;
        }

        final JSONObject jsonObject = new JSONObject();

        // The two booleans are written on every call; every other field is optional and guarded
        // below, so a restriction with no id, names or duration still yields an object with just
        // these two keys.
        jsonObject.put("isSelfServiceSignUpPermitted", productRestriction.isSelfServiceSignUpPermitted());
        jsonObject.put("isProofRequired", productRestriction.isProofRequired());

        if (productRestriction.getProductRestrictionId() != null) {
            jsonObject.put("productRestrictionId", productRestriction.getProductRestrictionId());
        }

        if (productRestriction.getDisplayName() != null) {
            jsonObject.put("displayName", productRestriction.getDisplayName());
        }

        // entitlementDurationDays is compared with null, so its getter returns an object type; a
        // duration of zero is still written, because only null is excluded.
        if (productRestriction.getEntitlementDurationDays() != null) {
            jsonObject.put("entitlementDurationDays", productRestriction.getEntitlementDurationDays());
        }

        if (productRestriction.getName() != null) {
            jsonObject.put("name", productRestriction.getName());
        }

        if (productRestriction.getProductRestrictionDescription() != null) {
            jsonObject.put("productRestrictionDescription", productRestriction.getProductRestrictionDescription());
        }

        return jsonObject;
    }

    /**
     * Serializes a list of Account Tokens to JSON.
     *
     * @param tokens The list of AccountToken models.
     * @return The AccountToken model list, serialized as a JSONArray.
     * @throws JSONException
     */
    public JSONArray travelTokenListToJson(final List<AccountToken> tokens) throws JSONException {
        // Each element goes through accountTokenToJson. A null list gives an empty array, and a
        // null token is appended as null.
        final JSONArray jsonArray = new JSONArray();
        if (tokens != null) {
            for (AccountToken accountToken : tokens) {
                jsonArray.put(accountTokenToJson(accountToken));
            }
        }
        return jsonArray;
    }

    /**
     * Serializes a Travel Token to JSON.
     *
     * @param accountToken The AccountToken model.
     * @return The AccountToken model serialized as a JSONObject.
     * @throws JSONException
     */
    public JSONObject accountTokenToJson(final AccountToken accountToken) throws JSONException {
        if (accountToken == null) {
            return null;
        }

        final JSONObject jsonToken = new JSONObject();

        // All five fields are written without null checks; a getter that returns null leaves its
        // key out rather than causing a failure.
        jsonToken.put("inventoryControlNumber", accountToken.getInventoryControlNumber());
        jsonToken.put("linkedToStoredValue", accountToken.isLinkedToStoredValue());
        jsonToken.put("mediaType", accountToken.getMediaType());
        jsonToken.put("tokenId", accountToken.getTokenId());
        jsonToken.put("travelEligibility", accountToken.getTravelEligibility());

        return jsonToken;
    }

    /**
     * Serializes a BarCodeToken model to JSON.
     *
     * @param barcodeToken The BarCodeToken model.
     * @return The BarcodeToken model serialized as a JSONObject.
     * @throws JSONException
     */
    public JSONObject barcodeTokenToJson(final BarcodeToken barcodeToken) throws JSONException {
        if (barcodeToken == null) {
            return null;
        }

        // barcodeToken is converted to the same keys as accountTokenToJson except
        // inventoryControlNumber, so consumers can read both token kinds the same way.
        final JSONObject jsonToken = new JSONObject();

        jsonToken.put("tokenId", barcodeToken.getTokenId());
        jsonToken.put("travelEligibility", barcodeToken.getTravelEligibility());
        // linkedToStoredValue and mediaType are fixed values rather than read from the model:
        // every barcode token is reported as linked to stored value with media type BARCODE.
        jsonToken.put("linkedToStoredValue", true);
        jsonToken.put("mediaType", "BARCODE");

        return jsonToken;
    }

    /**
     * Serializes a LoginStatus model to JSON.
     *
     * @param loginStatus The LoginStatus model.
     * @return The LoginStatus model serialized as a JSONObject.
     * @throws JSONException
     */
    public JSONObject loginStatusToJson(LoginStatus loginStatus) throws JSONException {
        // loginStatus is read directly, so a null argument throws NullPointerException. Only the
        // nested user account may be null, in which case userAccountToJson returns null and the
        // userAccount key is absent.
        final JSONObject loginStatusObject = new JSONObject();

        loginStatusObject.put("loggedIn", loginStatus.isLoggedIn());
        loginStatusObject.put("userAccount", userAccountToJson(loginStatus.getUserAccount()));

        return loginStatusObject;
    }

    /**
     * Serializes a UserAccount model to JSON.
     *
     * @param model The UserAccount model.
     * @return The UserAccount model serialized as a JSONObject.
     * @throws JSONException
     */
    public JSONObject userAccountToJson(final UserAccount model) throws JSONException {
        if (model == null) {
            return null;
        }

        final JSONObject userAccountJson = new JSONObject();

        // accountId and username are copied as returned. emailAddress is then filled from one of
        // two sources, so with username rider1 and no email address both username and emailAddress
        // read rider1.
        userAccountJson.put("accountId", model.getAccountId());
        userAccountJson.put("username", model.getUsername());

        // Fall back to the username when no email address is set
        if (model.getEmailAddress() == null) {
            userAccountJson.put("emailAddress", model.getUsername());
        } else {
            userAccountJson.put("emailAddress", model.getEmailAddress());
        }

        return userAccountJson;
    }

    /**
     * Serializes a LoginResponse model to JSON.
     *
     * @param loginResponse The LoginResponse model.
     * @return The LoginResponse model serialized as a JSONObject.
     * @throws JSONException
     */
    public JSONObject loginResponseToJson(final LoginResponse loginResponse) throws JSONException {

        // loginResponse must be non-null. Each of its three parts goes through a helper; the two
        // object helpers return null for a missing part, which leaves that key out.
        final JSONObject jsonLoginResponse = new JSONObject();

        // loginResultToString never returns null, so loginResult is present in every response, and
        // it falls back to FAILED for a null or unlisted result.
        jsonLoginResponse.put("loginResult", loginResultToString(loginResponse.getLoginResult()));
        jsonLoginResponse.put("deviceSwitchInformation", deviceSwitchInformationToJson(loginResponse.getDeviceSwitchInformation()));
        jsonLoginResponse.put("userAccount", userAccountToJson(loginResponse.getUserAccount()));

        return jsonLoginResponse;
    }

    /**
     * Serializes a WalletStatus model to JSON.
     *
     * @param walletStatus The WalletStatus model.
     * @return The WalletStatus model serialized as a JSONObject.
     * @throws JSONException
     */
    public JSONObject walletStatusToJson(final WalletStatus walletStatus) throws JSONException {
        // Copies the five wallet status buckets by name in whatever form the getters return them;
        // walletStatus must be non-null, since no check guards it.
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("active", walletStatus.getActive());
        jsonObject.put("finalState", walletStatus.getFinalState());
        jsonObject.put("inactive", walletStatus.getInactive());
        jsonObject.put("notYetValid", walletStatus.getNotYetValid());
        jsonObject.put("unsupported", walletStatus.getUnsupported());

        return jsonObject;
    }

    /**
     * Serializes a WalletContents model to JSON.
     *
     * @param walletContents The WalletContents model.
     * @return The WalletContents model serialized as a JSONObject.
     * @throws JSONException
     */
    public JSONObject walletContentsToJson(final WalletContents walletContents) throws JSONException {
        final JSONObject walletContentsJson = new JSONObject();

        // ticketSummaryListToJson returns an empty array for a null list, so all four bucket keys
        // are present on every call and consumers need no missing-key check.
        walletContentsJson.put("active", ticketSummaryListToJson(walletContents.getActive()));
        walletContentsJson.put("inactive", ticketSummaryListToJson(walletContents.getInactive()));
        walletContentsJson.put("notYetValid", ticketSummaryListToJson(walletContents.getNotYetValid()));
        walletContentsJson.put("finalState", ticketSummaryListToJson(walletContents.getFinalState()));

        return walletContentsJson;
    }

    /**
     * Creates an empty initialisation result.
     *
     * @return An empty JSONObject.
     */
    public JSONObject initialisationToJson() {
        // Returns a new object on each call. Both migration variants start from it, so any key
        // added here would also appear in their results.
        return new JSONObject();
    }

    /**
     * Serializes a migration operation error to JSON.
     * The error is stored in the result's migration field.
     *
     * @param migrationError
     * @return The migration data serialized as a JSONObject.
     */
    public JSONObject initialisationWithMigrationErrorToJson(final Exception migrationError) throws JSONException {
        // The failure branch reports success false plus the exception message; a null message
        // leaves error out, giving only success false inside migration.
        final JSONObject migrationObject = new JSONObject();
        migrationObject.put("success", false);
        migrationObject.put("error", migrationError.getMessage());

        // Starting from initialisationToJson keeps this result shaped like the plain
        // initialisation result, with one extra migration key.
        final JSONObject initialisationObject = initialisationToJson();
        initialisationObject.put("migration", migrationObject);

        return initialisationObject;
    }

    /**
     * Serializes a migration operation success to JSON.
     * The result is stored in the result's migration field.
     *
     * @param migrationData
     * @return The migration data serialized as a JSONObject.
     */
    public JSONObject initialisationWithMigrationToJson(final MigrationData migrationData) throws JSONException {
        final JSONObject migrationObject = new JSONObject();

        // On success appId comes from the device account, which must be non-null because getAppId
        // is called on it directly.
        migrationObject.put("success", true);
        migrationObject.put("appId", migrationData.getDeviceAccount().getAppId());
        final UserAccount userAccount = migrationData.getUserAccount();
        // accountId is added only when the migration produced a user account, so a migration
        // without one yields just success and appId.
        if (userAccount != null) {
            migrationObject.put("accountId", userAccount.getAccountId());
        }

        final JSONObject initialisationObject = initialisationToJson();
        initialisationObject.put("migration", migrationObject);

        return initialisationObject;
    }

    /**
     * Maps an SDK error to an object and recurses into its underlying error, so a chain of three
     * errors nests underlyingError two levels deep; error must be non-null at every level.
     */
    public JSONObject errorToJson(final com.belsavik.talrovo.sdk.error.Error error) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("code", error.getCode());
        json.put("description", error.getDescription());
        json.put("domain", error.getDomain());
        // fullDescription is taken at each level, so every nested object carries its own value
        // from getRecursiveErrorDescription alongside its own code, description and domain.
        json.put("fullDescription", error.getRecursiveErrorDescription());
        json.put("isNetworkConnectivityError", error.isNetworkConnectivityError());

        // The recursion ends at the first error whose underlying error is null; that innermost
        // object has no underlyingError key.
        if (error.getUnderlyingError() != null) {
            json.put("underlyingError", errorToJson(error.getUnderlyingError()));
        }

        return json;
    }

    public JSONArray stationListToJson(final List<Station> model) throws JSONException {
        // A null list gives an empty array; a null station in the list comes back from
        // stationToJson as null and is appended as null.
        final JSONArray json = new JSONArray();

        if (model != null) {
            // The loop variable names Station by its full package path; it is the same class as
            // the imported Station in the parameter.
            for (com.belsavik.talrovo.sdk.models.brand_data.Station station : model) {
                json.put(stationToJson(station));
            }
        }

        return json;
    }

    public JSONObject localEnvironmentInfoToJson(final LocalEnvironmentInfo localEnvironmentInfo) throws JSONException {
        // localEnvironmentInfo must be non-null; its thirteen fields are copied one to one, and a
        // null getter value leaves that key out.
        final JSONObject json = new JSONObject();

        json.put("appId", localEnvironmentInfo.getAppId());
        // The value of getAppBuildNumber is written under the key buildNumber, not appBuildNumber,
        // so consumers read it by that name.
        json.put("buildNumber", localEnvironmentInfo.getAppBuildNumber());
        json.put("appVersion", localEnvironmentInfo.getAppVersion());
        json.put("brandId", localEnvironmentInfo.getBrandId());
        json.put("buildStage", localEnvironmentInfo.getBuildStage());
        json.put("clientId", localEnvironmentInfo.getClientId());
        // deviceDate is put as the getter returns it, without the dateToLong conversion used for
        // ticket dates, so its JSON form depends on that value's type.
        json.put("deviceDate", localEnvironmentInfo.getDeviceDate());
        json.put("deviceModel", localEnvironmentInfo.getDeviceModel());
        json.put("deviceTimeZone", localEnvironmentInfo.getDeviceTimeZone());
        json.put("locale", localEnvironmentInfo.getLocale());
        json.put("platformName", localEnvironmentInfo.getPlatformName());
        json.put("sdkVersion", localEnvironmentInfo.getSdkVersion());
        json.put("userAgent", localEnvironmentInfo.getUserAgent());

        return json;
    }

    public JSONObject orderSummaryToJson(final OrderSummary orderSummary) throws JSONException {
        // orderSummary must be non-null. The two list fields always yield arrays, while totalPrice
        // and the two stations drop out of the output when null.
        final JSONObject json = new JSONObject();

        json.put("orderId", orderSummary.getOrderId());
        json.put("availableProducts", productSummaryListToJson(orderSummary.getAvailableProducts()));
        json.put("totalPrice", priceToJson(orderSummary.getTotalPrice()));
        json.put("lineItems", lineItemListToJson(orderSummary.getLineItems()));
        json.put("unsupportedProductsCount", orderSummary.getUnsupportedProductsCount());
        json.put("originStation", stationToJson(orderSummary.getOriginStation()));
        json.put("destinationStation", stationToJson(orderSummary.getDestinationStation()));
        // mayHaveTransactionFee is written on every order summary, next to availableProducts and
        // lineItems.
        json.put("mayHaveTransactionFee", orderSummary.mayHaveTransactionFee());

        return json;
    }

    public JSONArray ticketDetailsListToJson(final List<TicketDetails> model) throws JSONException {
        // A null list gives an empty array; each element goes through ticketDetailsToJson, which
        // needs it to be non-null.
        final JSONArray json = new JSONArray();

        if (model != null) {
            for (TicketDetails ticketDetails : model) {
                json.put(ticketDetailsToJson(ticketDetails));
            }
        }

        return json;
    }

    public JSONObject ticketDetailsToJson(final TicketDetails ticketDetails) throws JSONException {

        // ticketDetails must be non-null. Only finalisationDate is guarded; validFrom, validTo,
        // expectedFinalisationDate and purchasedDate go straight to dateToLong and must be set, or
        // a NullPointerException ends the whole conversion.
        final JSONObject json = new JSONObject();
        json.put("fareType", ticketDetails.getFareType());

        if (ticketDetails.getFinalisationDate() != null) {
            json.put("finalisationDate", dateToLong(ticketDetails.getFinalisationDate()));
        }

        // productName, state and ticketId, together with expectedFinalisationDate below, are the
        // four keys that ticketDetailsJsonArrayToTicketDetailsForShortcutList reads back.
        json.put("productName", ticketDetails.getProductName());
        json.put("state", ticketDetails.getState());
        json.put("ticketId", ticketDetails.getTicketId());
        json.put("validFrom", dateToLong(ticketDetails.getValidFrom()));
        json.put("validTo", dateToLong(ticketDetails.getValidTo()));
        json.put("expectedFinalisationDate", dateToLong(ticketDetails.getExpectedFinalisationDate()));
        json.put("productDisplayName", ticketDetails.getProductDisplayName());
        json.put("purchasedDate", dateToLong(ticketDetails.getPurchasedDate()));
        // activationSummaryToJson, stationToJson, compositeProductDetailsToJson and priceToJson
        // return null for a missing part, so those keys are simply absent from the ticket.
        json.put("activationSummary", activationSummaryToJson(ticketDetails.getActivationSummary()));
        json.put("origin", stationToJson(ticketDetails.getOrigin()));
        // viaStations, requiresFeatures, ticketSymbols, transportModes, availableTransferModes,
        // paymentDetails and barcodeSummaries always appear as arrays, empty when the source list
        // is null.
        json.put("viaStations", stationListToJson(ticketDetails.getViaStations()));
        json.put("destination", stationToJson(ticketDetails.getDestination()));
        json.put("compositeProduct", compositeProductDetailsToJson(ticketDetails.getCompositeProduct()));
        json.put("price", priceToJson(ticketDetails.getPrice()));
        json.put("formattedPrice", ticketDetails.getFormattedPrice());
        json.put("requiresFeatures", arrayToJsonArray(ticketDetails.getRequiresFeatures()));
        json.put("ticketStrapline", ticketDetails.getTicketStrapline());
        json.put("regulations", ticketDetails.getRegulations());
        json.put("proofOfEntitlement", ticketDetails.getProofOfEntitlement());
        json.put("paymentDetails", paymentDetailsToJson(ticketDetails.getPaymentDetails()));
        json.put("subBrandId", ticketDetails.getSubBrandId());
        json.put("ticketSymbols", arrayToJsonArray(ticketDetails.getTicketSymbols()));
        // Only BARCODE maps to BARCODE; any other value, null included, is written as VISUAL, so
        // this key is present on every ticket.
        json.put("defaultValidationMethod", defaultValidationMethodToString(ticketDetails.getDefaultValidationMethod()));
        json.put("riderType", ticketDetails.getRiderType());
        json.put("transportModes", arrayToJsonArray(ticketDetails.getTransportModes()));
        json.put("availableTransferModes", arrayToJsonArray(ticketDetails.getAvailableTransferModes()));
        json.put("groupId", ticketDetails.getGroupId());
        json.put("groupSortIndex", ticketDetails.getGroupSortIndex());
        json.put("selfServiceRefundEnabled", ticketDetails.isSelfServiceRefundEnabled());
        json.put("barcodeSummaries", barcodeSummariesToJson(ticketDetails.getBarcodeSummaries()));
        json.put("isSelectedForValidation", ticketDetails.isSelectedForValidation());
        // __hash is the model's hashCode as a decimal string, so a hash code of -1234 becomes
        // "-1234" with its sign kept.
        json.put("__hash", Integer.toString(ticketDetails.hashCode()));
        // usagePeriodInfoToJson has no null check, so getUsagePeriodInfo must return a value for
        // every ticket converted here.
        json.put("usagePeriodInfo", usagePeriodInfoToJson(ticketDetails.getUsagePeriodInfo()));

        return json;
    }

    public JSONObject usagePeriodInfoToJson(final UsagePeriodInfo usagePeriodInfo) throws JSONException {
        // usagePeriodInfo must be non-null, and so must its expiry date, which dateToLong turns
        // into epoch milliseconds.
        final JSONObject json = new JSONObject();
        json.put("isUsagePeriodTicket", usagePeriodInfo.isUsagePeriodTicket());
        json.put("isInUsagePeriod", usagePeriodInfo.isInUsagePeriod());
        // effectiveDuration carries the value of getEffectiveDurationMillis unchanged; only the
        // key name drops the Millis part.
        json.put("effectiveDuration", usagePeriodInfo.getEffectiveDurationMillis());
        json.put("expiryDate", dateToLong(usagePeriodInfo.getExpiryDate()));
        json.put("isDurationWarningNeeded", usagePeriodInfo.isDurationWarningNeeded());
        json.put("isUseItOrLoseItWarningNeeded", usagePeriodInfo.isUseItOrLoseItWarningNeeded());
        return json;
    }

    public JSONArray visualValidationColoursToJson(final List<Integer> ticketColours) {
        // Returns a new array of colour strings in list order; a null list gives an empty array,
        // while a null element would fail when unboxed for the mask below.
        final JSONArray array = new JSONArray();
        if (ticketColours != null) {
            for (final Integer color : ticketColours) {
                // Masking with 0xFFFFFF drops the top byte and %06X pads to six uppercase hex
                // digits: 0xFF336699 gives #336699, and 255 gives #0000FF.
                array.put(String.format("#%06X", (0xFFFFFF & color)));
            }
        }
        return array;
    }

    public JSONObject barcodeToJson(final Barcode barcode) throws JSONException {
        // barcode must be non-null; all seven fields are copied as returned, and a null getter
        // value leaves its key out.
        final JSONObject json = new JSONObject();
        json.put("name", barcode.getName());
        json.put("encodingFormat", barcode.getEncodingFormat());
        json.put("encodingType", barcode.getEncodingType());
        json.put("isDynamic", barcode.isDynamic());
        json.put("isPrimary", barcode.isPrimary());
        json.put("payload", barcode.getPayload());
        json.put("symbology", barcode.getSymbology());
        return json;
    }

    public List<String> jsonArrayToList(final JSONArray jsonArray) throws JSONException {
        // Each element is turned into text with toString, so the number 5 becomes "5" and a nested
        // object becomes its JSON text; a null array gives an empty list.
        final List<String> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.get(i).toString());
            }
        }
        return list;
    }

    public List<TicketDetailsForShortcut> ticketDetailsJsonArrayToTicketDetailsForShortcutList(final JSONArray jsonArray) throws JSONException {
        final List<TicketDetailsForShortcut> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject sits outside the try, so an element that is not an object throws
                // JSONException out of the whole method, while a missing field inside the try only
                // skips that entry.
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                try {
                    // expectedFinalisationDate is read as epoch milliseconds, the form
                    // ticketDetailsToJson writes, and rebuilt into a Date, so 1000 becomes one
                    // second after the epoch.
                    final TicketDetailsForShortcut ticketDetailsForShortcut = new TicketDetailsForShortcut(
                            new Date(jsonObject.getLong("expectedFinalisationDate")),
                            jsonObject.getString("productName"),
                            jsonObject.getString("state"),
                            jsonObject.getString("ticketId"));
                    // Only fully parsed entries are added, so the list can be shorter than the
                    // array; the kept entries stay in array order.
                    list.add(ticketDetailsForShortcut);
                } catch (JSONException jsone) {
                    // skip entries missing one of the required fields
                }
            }
        }
        return list;
    }

    public JSONObject refundPreviewToJson(final RefundPreview refundPreview) throws JSONException {
        // refundPreview must be non-null. The two prices drop out when null, but refundAdjustments
        // must be a non-null list, because its helper loops over it without a check.
        final JSONObject json = new JSONObject();
        json.put("purchasePrice", priceToJson(refundPreview.getPurchasePrice()));
        json.put("groupId", refundPreview.getGroupId());
        json.put("refundAmount", priceToJson(refundPreview.getRefundAmount()));
        json.put("refundAdjustments", refundAdjustmentsToJson(refundPreview.getRefundAdjustments()));
        // The ticket id lists pass through arrayToJsonArray, so a null list yields an empty array
        // and each id keeps its type.
        json.put("refundableTicketIds", arrayToJsonArray(refundPreview.getRefundableTicketIds()));
        json.put("nonRefundableTicketIds", arrayToJsonArray(refundPreview.getNonRefundableTicketIds()));

        return json;
    }

    public JSONObject topUpInfoToJson(final TopUpInfo topUpInfo) throws JSONException {
        // topUpInfo must be non-null. topUpPaymentOptionsToJson has no null check, so
        // paymentOptions must be present, while the three money fields drop out when null.
        final JSONObject json = new JSONObject();
        json.put("paymentOptions", topUpPaymentOptionsToJson(topUpInfo.getPaymentOptions()));
        json.put("currentBalance", moneyToJson(topUpInfo.getCurrentBalance()));
        json.put("minimumTopUp", moneyToJson(topUpInfo.getMinimumTopUp()));
        json.put("maximumTopUp", moneyToJson(topUpInfo.getMaximumTopUp()));
        json.put("topUpRequestId", topUpInfo.getTopUpRequestId());

        return json;
    }

    public JSONObject topUpResponseToJson(final TopUpResponse topUpResponse) throws JSONException {
        final JSONObject json = new JSONObject();
        // result is written on every call; purchaseId, merchantReference and balance appear only
        // when the response has them.
        json.put("result", topUpResponse.getResult());

        if (topUpResponse.getPurchaseId() != null) {
            json.put("purchaseId", topUpResponse.getPurchaseId());
        }
        if (topUpResponse.getMerchantReference() != null) {
            json.put("merchantReference", topUpResponse.getMerchantReference());
        }
        if (topUpResponse.getBalance() != null) {
            // The balance becomes a currencyCode and amount object through moneyToJson.
            json.put("balance", moneyToJson(topUpResponse.getBalance()));
        }
        return json;
    }

    private JSONArray refundAdjustmentsToJson(final List<RefundAdjustment> refundAdjustments) throws JSONException {
        // This helper has no null check, so refundAdjustments must be non-null; each entry becomes
        // an object with reason and amount, and a null amount leaves amount out.
        final JSONArray refundAdjustmentsArray = new JSONArray();

        for (final RefundAdjustment refundAdjustment : refundAdjustments) {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("reason", refundAdjustment.getReason());
            jsonObject.put("amount", priceToJson(refundAdjustment.getAmount()));
            refundAdjustmentsArray.put(jsonObject);
        }

        return refundAdjustmentsArray;
    }

    private JSONArray productSummaryListToJson(final List<ProductSummary> productSummaryList) throws JSONException {
        // A null list gives an empty array; this is used for an order summary's available
        // products.
        final JSONArray jsonArray = new JSONArray();
        if (productSummaryList != null) {
            for (ProductSummary productSummary : productSummaryList) {
                jsonArray.put(productSummaryToJson(productSummary));
            }
        }
        return jsonArray;
    }

    private JSONObject productSummaryToJson(final ProductSummary productSummary) throws JSONException {
        // productSummary must be non-null; this converter also serves line items in both order
        // converters, so products read the same in every order.
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("productId", productSummary.getProductId());
        jsonObject.put("name", productSummary.getName());
        jsonObject.put("fareType", productSummary.getFareType());
        jsonObject.put("price", priceToJson(productSummary.getPrice()));
        jsonObject.put("maxQuantity", productSummary.getMaxQuantity());
        jsonObject.put("accountRequired", productSummary.isAccountRequired());

        // helpText and purchaseDisclaimer become title and body objects; the check is needed
        // because textBlockToJson reads its argument directly.
        if (productSummary.getHelpText() != null) {
            jsonObject.put("helpText", textBlockToJson(productSummary.getHelpText()));
        }

        if (productSummary.getPurchaseDisclaimer() != null) {
            jsonObject.put("purchaseDisclaimer", textBlockToJson(productSummary.getPurchaseDisclaimer()));
        }

        // journeyId, externalProductReference and subBrandId are not guarded, but a null value
        // there only leaves the key out.
        jsonObject.put("journeyId", productSummary.getJourneyId());
        jsonObject.put("externalProductReference", productSummary.getExternalProductReference());
        jsonObject.put("subBrandId", productSummary.getSubBrandId());

        if (productSummary.getProductStrapline() != null) {
            jsonObject.put("productStrapline", productSummary.getProductStrapline());
        }

        // The three list fields always appear as arrays, empty when the source list is null.
        jsonObject.put("ticketSymbols", arrayToJsonArray(productSummary.getTicketSymbols()));
        jsonObject.put("availableViaStations", stationListToJson(productSummary.getAvailableViaStations()));
        jsonObject.put("transportModes", arrayToJsonArray(productSummary.getTransportModes()));

        return jsonObject;
    }

    private JSONArray lineItemListToJson(final List<LineItem> lineItemList) throws JSONException {
        // A null list gives an empty array. orderSummaryToJson uses this helper, while
        // finalisedOrderToJson uses lineItemsListToJSON, which builds the same item shape without
        // the null check.
        final JSONArray jsonArray = new JSONArray();

        if (lineItemList != null) {
            for (LineItem item : lineItemList) {
                jsonArray.put(lineItemToJson(item));
            }
        }

        return jsonArray;
    }

    private JSONObject lineItemToJson(final LineItem lineItem) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // getProduct must return non-null, since productSummaryToJson reads it directly; a null
        // subTotal leaves subTotal out.
        jsonObject.put("product", productSummaryToJson(lineItem.getProduct()));
        jsonObject.put("quantity", lineItem.getQuantity());
        jsonObject.put("subTotal", priceToJson(lineItem.getSubTotal()));
        return jsonObject;
    }

    private JSONObject textBlockToJson(final TextBlock textBlock) throws JSONException {
        // textBlock must be non-null; every caller checks before calling, and a null title or body
        // leaves that key out.
        final JSONObject jsonTextBlock = new JSONObject();

        jsonTextBlock.put("title", textBlock.getTitle());
        jsonTextBlock.put("body", textBlock.getBody());

        return jsonTextBlock;
    }

    private JSONArray ticketSummaryListToJson(final List<TicketSummary> ticketSummaryList) throws JSONException {
        final JSONArray jsonArray = new JSONArray();

        // A null list gives an empty array, which is how walletContentsToJson keeps all four
        // bucket keys present.
        if (ticketSummaryList != null) {
            for (final TicketSummary ticketSummary : ticketSummaryList) {
                jsonArray.put(ticketSummaryToJson(ticketSummary));
            }
        }

        return jsonArray;
    }

    public JSONObject ticketSummaryToJson(final TicketSummary ticketSummary) throws JSONException {

        // ticketSummary must be non-null. As in ticketDetailsToJson, finalisationDate and the two
        // activation dates are optional, while validFrom, validTo and purchasedDate must be set
        // for dateToLong.
        final JSONObject json = new JSONObject();

        json.put("fareType", ticketSummary.getFareType());

        if (ticketSummary.getFinalisationDate() != null) {
            json.put("finalisationDate", dateToLong(ticketSummary.getFinalisationDate()));
        }

        json.put("productName", ticketSummary.getProductName());
        json.put("state", ticketSummary.getState());
        json.put("ticketId", ticketSummary.getTicketId());
        json.put("validFrom", dateToLong(ticketSummary.getValidFrom()));
        json.put("validTo", dateToLong(ticketSummary.getValidTo()));
        json.put("productDisplayName", ticketSummary.getProductDisplayName());
        json.put("purchasedDate", dateToLong(ticketSummary.getPurchasedDate()));

        if (ticketSummary.getActivationStartDate() != null) {
            json.put("activationStartDate", dateToLong(ticketSummary.getActivationStartDate()));
        }

        if (ticketSummary.getActivationEndDate() != null) {
            json.put("activationEndDate", dateToLong(ticketSummary.getActivationEndDate()));
        }

        json.put("origin", stationToJson(ticketSummary.getOrigin()));
        json.put("viaStations", stationListToJson(ticketSummary.getViaStations()));
        json.put("destination", stationToJson(ticketSummary.getDestination()));
        // compositeFareType is copied as a single value, whereas ticketDetailsToJson writes a
        // nested compositeProduct object for the same kind of ticket data.
        json.put("compositeFareType", ticketSummary.getCompositeFareType());
        json.put("price", priceToJson(ticketSummary.getPrice()));
        // maxActivations and activationsUsed are copied flat here, while ticketDetailsToJson nests
        // them inside activationSummary.
        json.put("maxActivations", ticketSummary.getMaxActivations());
        json.put("activationsUsed", ticketSummary.getActivationsUsed());
        json.put("ticketStrapline", ticketSummary.getTicketStrapline());

        return json;
    }

    private JSONArray barcodeSummariesToJson(final List<BarcodeSummary> barcodeSummaries) throws JSONException {
        // A null list gives an empty array; null summaries inside it come back from
        // barcodeSummaryToJson as null and are appended as null.
        final JSONArray array = new JSONArray();

        if (barcodeSummaries != null) {
            for (final BarcodeSummary barcodeSummary : barcodeSummaries) {
                array.put(barcodeSummaryToJson(barcodeSummary));
            }
        }

        return array;
    }

    private JSONObject barcodeSummaryToJson(final BarcodeSummary barcodeSummary) throws JSONException {
        // Null input returns null, so a null element in the summaries list appears as a null entry
        // in the array.
        if (barcodeSummary == null) {
            return null;
        }

        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", barcodeSummary.getName());
        jsonObject.put("symbology", barcodeSummary.getSymbology());
        jsonObject.put("isDynamic", barcodeSummary.isDynamic());

        return jsonObject;
    }

    private <T> JSONArray arrayToJsonArray(final List<T> array) {
        // Items are put into the array as they are, so strings, numbers and booleans keep their
        // JSON type; a null list gives an empty array rather than null.
        final JSONArray json = new JSONArray();

        if (array != null) {
            for (T item : array) {
                json.put(item);
            }
        }

        return json;
    }

    private JSONObject activationSummaryToJson(final ActivationSummary activationSummary) throws JSONException {
        // Null input returns null, so a ticket without an activation summary has no
        // activationSummary key.
        if (activationSummary == null) {
            return null;
        }

        final JSONObject json = new JSONObject();

        // The two counts, the duration and the implicit activation flag are always written; the
        // three dates and the disclaimer are added only when present.
        json.put("activationsUsed", activationSummary.getActivationsUsed());
        json.put("maxActivations", activationSummary.getMaxActivations());
        json.put("activationDuration", activationSummary.getActivationDuration());
        json.put("isEligibleForImplicitActivation", activationSummary.isEligibleForImplicitActivation());

        if (activationSummary.getFirstActivated() != null) {
            json.put("firstActivated", dateToLong(activationSummary.getFirstActivated()));
        }

        if (activationSummary.getActivationStart() != null) {
            json.put("activationStart", dateToLong(activationSummary.getActivationStart()));
        }

        if (activationSummary.getActivationEnd() != null) {
            json.put("activationEnd", dateToLong(activationSummary.getActivationEnd()));
        }

        if (activationSummary.getActivationDisclaimer() != null) {
            // The disclaimer is stored under the key disclaimer, not activationDisclaimer, and
            // becomes a title and body object.
            json.put("disclaimer", textBlockToJson(activationSummary.getActivationDisclaimer()));
        }

        return json;
    }

    private JSONObject compositeProductDetailsToJson(final CompositeProductDetails compositeProductDetails) throws JSONException {
        // Null input returns null, leaving compositeProduct out of the ticket.
        if (compositeProductDetails == null) {
            return null;
        }

        final JSONObject json = new JSONObject();

        json.put("fareType", compositeProductDetails.getFareType());
        json.put("name", compositeProductDetails.getName());
        json.put("productStrapline", compositeProductDetails.getProductStrapline());
        json.put("size", compositeProductDetails.getSize());

        return json;
    }

    private JSONArray paymentDetailsToJson(final List<PaymentCardInfo> paymentDetails) throws JSONException {
        // A null list gives an empty array; each card info must be non-null, since
        // paymentDetailToJson reads it directly.
        final JSONArray json = new JSONArray();

        if (paymentDetails != null) {
            for (PaymentCardInfo paymentDetail: paymentDetails) {
                json.put(paymentDetailToJson(paymentDetail));
            }
        }

        return json;
    }

    private JSONObject paymentDetailToJson(final PaymentCardInfo paymentDetail) throws JSONException {
        final JSONObject json = new JSONObject();

        // Only the masked PAN and card type are copied from each payment card.
        json.put("maskedPan", paymentDetail.getMaskedPan());
        json.put("paymentCardType", paymentDetail.getPaymentCardType());

        return json;
    }

    private String defaultValidationMethodToString(final ValidationMethod defaultValidationMethod) {
        // The comparison is by identity against the enum constant, so null never matches and falls
        // through to VISUAL.
        if (defaultValidationMethod == ValidationMethod.BARCODE) {
            return "BARCODE";
        }

        return "VISUAL";
    }

    private long dateToLong(final Date date) {
        // Returns epoch milliseconds. A null date throws NullPointerException, which is why
        // callers check optional dates before reaching here.
        return date.getTime();
    }

    private JSONObject priceToJson(final Price price) throws JSONException {
        // Null returns null, so the caller's put leaves the key out instead of writing an empty
        // price.
        if (price == null) {
            return null;
        }

        // The currencyCode and amount shape matches moneyToJson, so consumers can read Price and
        // Money values the same way.
        final JSONObject json = new JSONObject();
        json.put("currencyCode", price.getCurrencyCode());
        json.put("amount", price.getAmount());
        return json;
    }

    private JSONObject moneyToJson(final Money money) throws JSONException {
        // Money is a separate SDK type from Price but yields the same two keys; null returns null
        // for the same reason as in priceToJson.
        if (money == null) {
            return null;
        }

        final JSONObject json = new JSONObject();
        json.put("currencyCode", money.getCurrencyCode());
        json.put("amount", money.getAmount());
        return json;
    }

    public JSONObject stationToJson(final Station station) throws JSONException {
        // Null input returns null, which drops origin, destination or station keys and leaves null
        // entries in station lists.
        if (station == null) {
            return null;
        }

        final JSONObject stationJson = new JSONObject();

        // The ten station fields are copied as returned; a null getter value leaves its key out.
        stationJson.put("stationId", station.getStationId());
        stationJson.put("name", station.getName());
        stationJson.put("shortName", station.getShortName());
        stationJson.put("longName", station.getLongName());
        stationJson.put("zoneId", station.getZoneId());
        stationJson.put("lat", station.getLat());
        stationJson.put("lon", station.getLon());
        stationJson.put("hidden", station.isHidden());
        stationJson.put("important", station.isImportant());
        stationJson.put("subBrand", station.getSubBrand());

        return stationJson;
    }

    public JSONObject storedValuePaymentResponseToJson(final StoredValuePaymentResponse storedValuePaymentResponse) throws JSONException {
        // Null input returns null; otherwise only the purchaseId is copied.
        if (storedValuePaymentResponse == null) {
            return null;
        }

        final JSONObject storedValuePaymentResponseObject = new JSONObject();
        storedValuePaymentResponseObject.put("purchaseId", storedValuePaymentResponse.getPurchaseId());

        return storedValuePaymentResponseObject;
    }

    /**
     * Convert an instance of {@link LoginResult} to associated String enumeration.
     *
     * @param loginResult The login result to convert to a String
     * @return String enumerated version of a given {@link LoginResult}. Possible values include:
     * <ul>
     * <li>{@code "SUCCESS"}</li>
     * <li>{@code "FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE"}</li>
     * <li>{@code "FAILED"}</li>
     * </ul>
     */
    private String loginResultToString(final LoginResult loginResult) {
        // Maps by identity comparison; null and any value not listed fall to FAILED, so the result
        // is never null.
        final String result;

        if (loginResult == LoginResult.SUCCESS) {
            result = "SUCCESS";
        } else if (loginResult == LoginResult.FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE) {
            result = "FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE";
        } else if (loginResult == LoginResult.FAILED) {
            result = "FAILED";
        } else {
            result = "FAILED";
        }

        return result;
    }

    private JSONObject deviceSwitchInformationToJson(final DeviceSwitchInformation deviceSwitchInformation) throws JSONException {
        // Null input returns null, so the login response leaves deviceSwitchInformation out when
        // the SDK sends none.
        if (deviceSwitchInformation == null) {
            return null;
        }

        final JSONObject deviceSwitchInformationJson = new JSONObject();

        deviceSwitchInformationJson.put("remainingChanges", deviceSwitchInformation.getRemainingChanges());
        // The value of getAssignedDeviceName goes under the key assignDeviceName, so consumers
        // must read it by that name.
        deviceSwitchInformationJson.put("assignDeviceName", deviceSwitchInformation.getAssignedDeviceName());
        deviceSwitchInformationJson.put("nextChangeAvailableInDays", deviceSwitchInformation.getNextChangeAvailableInDays());

        return deviceSwitchInformationJson;
    }

    /**
     * Convert a {@link FinalisedOrder} to a JSON representation of the order.
     */
    public JSONObject finalisedOrderToJson(final FinalisedOrder finalisedOrder) throws JSONException {
        // finalisedOrder must be non-null, and so must its payment options and line items, since
        // paymentOptionsToJson and lineItemsListToJSON read them without a check.
        final JSONObject finalisedOrderJSON = new JSONObject();

        finalisedOrderJSON.put("finalisedOrderId", finalisedOrder.getFinalisedOrderId());
        finalisedOrderJSON.put("paymentDue", priceToJson(finalisedOrder.getPaymentDue()));
        finalisedOrderJSON.put("totalPrice", priceToJson(finalisedOrder.getTotalPrice()));
        // The three prices go through priceToJson, so a missing transaction fee leaves
        // transactionFee out rather than writing zero.
        finalisedOrderJSON.put("transactionFee", priceToJson(finalisedOrder.getTransactionFee()));
        finalisedOrderJSON.put("availablePaymentOptions", paymentOptionsToJson(finalisedOrder.getAvailablePaymentOptions()));
        finalisedOrderJSON.put("destinationStation", stationToJson(finalisedOrder.getDestinationStation()));
        finalisedOrderJSON.put("originStation", stationToJson(finalisedOrder.getOriginStation()));
        finalisedOrderJSON.put("lineItems", lineItemsListToJSON(finalisedOrder.getLineItems()));

        return finalisedOrderJSON;
    }

    private JSONObject paymentOptionsToJson(final PaymentOptions paymentOptions) throws JSONException {
        // paymentOptions must be non-null, and so must its saved card and web payment option
        // lists, which the helpers loop over directly.
        final JSONObject paymentOptionsJSON = new JSONObject();

        paymentOptionsJSON.put("canSave", paymentOptions.canSave());
        paymentOptionsJSON.put("savedCards", cardsListToJSON(paymentOptions.getSavedCards()));

        // Split payment and stored value details are nested only when present; the supports flags
        // below are written on every call.
        if (paymentOptions.getSplitPaymentOptions() != null) {
            paymentOptionsJSON.put("splitPaymentOptions", splitPaymentOptionsToJson(paymentOptions.getSplitPaymentOptions()));
        }

        if (paymentOptions.getStoredValueInfo() != null) {
            paymentOptionsJSON.put("storedValueInfo", storedValueInfoToJson(paymentOptions.getStoredValueInfo()));
        }

        paymentOptionsJSON.put("supports3ds", paymentOptions.supports3ds());
        paymentOptionsJSON.put("supportsNewCards", paymentOptions.supportsNewCards());
        paymentOptionsJSON.put("supportsStoredValue", paymentOptions.supportsStoredValue());
        paymentOptionsJSON.put("webPaymentOptions", webPaymentOptionsListToJson(paymentOptions.getWebPaymentOptions()));
        paymentOptionsJSON.put("isApplePayAvailable", false); // always reported as unavailable

        return paymentOptionsJSON;
    }

    private JSONObject splitPaymentOptionsToJson(final SplitPaymentOptions splitPaymentOptions) throws JSONException {
        // Only the minimum split payment amount is copied, as returned by its getter.
        final JSONObject splitPaymentOptionsJSON = new JSONObject();

        splitPaymentOptionsJSON.put("minimumSplitPaymentAmount", splitPaymentOptions.getMinimumSplitPaymentAmount());

        return splitPaymentOptionsJSON;
    }

    private JSONObject topUpPaymentOptionsToJson(final TopUpPaymentOptions topUpPaymentOptions) throws JSONException {
        // topUpPaymentOptions must be non-null, and its cash, card and web option lists must be
        // non-null too, because each helper loops over them without a check.
        final JSONObject topUpPaymentOptionsJSON = new JSONObject();

        topUpPaymentOptionsJSON.put("canSave", topUpPaymentOptions.canSave());
        topUpPaymentOptionsJSON.put("cashPaymentOptions", cashPaymentOptionsListToJson(topUpPaymentOptions.getCashPaymentOptions()));
        topUpPaymentOptionsJSON.put("savedCards", cardsListToJSON(topUpPaymentOptions.getSavedCards()));
        topUpPaymentOptionsJSON.put("supports3ds", topUpPaymentOptions.supports3ds());
        topUpPaymentOptionsJSON.put("supportsNewCards", topUpPaymentOptions.supportsNewCards());
        topUpPaymentOptionsJSON.put("webPaymentOptions", webPaymentOptionsListToJson(topUpPaymentOptions.getWebPaymentOptions()));

        return topUpPaymentOptionsJSON;
    }

    public JSONArray cardsListToJSON(final List<Card> cards) throws JSONException {
        // This public helper has no null check, so a null cards list throws NullPointerException;
        // each card becomes an object with five keys.
        final JSONArray cardsJsonArray = new JSONArray();

        for (Card card : cards) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cardType", card.getCardType());
            jsonObject.put("expiryDate", card.getExpiryDate());
            jsonObject.put("label", card.getLabel());
            jsonObject.put("lastFour", card.getLastFour());
            jsonObject.put("savedToken", card.getSavedToken());

            cardsJsonArray.put(jsonObject);
        }

        return cardsJsonArray;
    }

    private JSONArray webPaymentOptionsListToJson(final List<WebPaymentOption> webPaymentOptions) throws JSONException {
        // No null check on the list; each option becomes an object with label, sessionId, type and
        // url.
        final JSONArray webPaymentOptionsListJSON = new JSONArray();

        for (WebPaymentOption webPaymentOption : webPaymentOptions) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("label", webPaymentOption.getLabel());
            jsonObject.put("sessionId", webPaymentOption.getSessionId());
            jsonObject.put("type", webPaymentOption.getType());
            jsonObject.put("url", webPaymentOption.getUrl());
            webPaymentOptionsListJSON.put(jsonObject);
        }

        return webPaymentOptionsListJSON;
    }

    private JSONArray cashPaymentOptionsListToJson(final List<CashPaymentOption> cashPaymentOptions) throws JSONException {
        final JSONArray cashPaymentOptionsListJSON = new JSONArray();

        // Each option's lower and upper limits go through moneyToJson, so a missing limit leaves
        // that key out of the entry; the list itself must be non-null.
        for (CashPaymentOption cashPaymentOption : cashPaymentOptions) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lowerLimit", moneyToJson(cashPaymentOption.getLowerLimit()));
            jsonObject.put("upperLimit", moneyToJson(cashPaymentOption.getUpperLimit()));
            jsonObject.put("type", cashPaymentOption.getType());
            cashPaymentOptionsListJSON.put(jsonObject);
        }

        return cashPaymentOptionsListJSON;
    }

    private JSONArray lineItemsListToJSON(final List<LineItem> lineItems) throws JSONException {
        final JSONArray lineItemsListJSON = new JSONArray();

        // Same item shape as lineItemToJson, but without the null list check, so a finalised order
        // must carry a non-null line item list.
        for (LineItem lineItem : lineItems) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("product", productSummaryToJson(lineItem.getProduct()));
            jsonObject.put("quantity",lineItem.getQuantity());
            jsonObject.put("subTotal", priceToJson(lineItem.getSubTotal()));
            lineItemsListJSON.put(jsonObject);
        }

        return lineItemsListJSON;
    }

    public JSONObject paymentResponseToJson(final PaymentResponse paymentResponse) throws JSONException{
        // paymentResponse must be non-null; result is always present and the other keys appear
        // only when the response carries them.
        final JSONObject paymentResponseJSON = new JSONObject();

        paymentResponseJSON.put("result", paymentResponse.getResult());

        if (paymentResponse.getPurchaseId() != null) {
            paymentResponseJSON.put("purchaseId", paymentResponse.getPurchaseId());
        }

        if (paymentResponse.getMerchantReference() != null) {
        paymentResponseJSON.put("merchantReference", paymentResponse.getMerchantReference());
        }

        // The two challenge kinds are checked separately, so a response carrying both produces
        // both keys.
        if (paymentResponse.getThreeDS1Challenge() != null) {
            paymentResponseJSON.put("threeDS1Challenge", threeDS1ChallengeToJson(paymentResponse.getThreeDS1Challenge()));
        }

        if (paymentResponse.getThreeDSBrowserChallenge() != null) {
            paymentResponseJSON.put("threeDSBrowserChallenge", threeDSBrowserChallengeToJson(paymentResponse.getThreeDSBrowserChallenge()));
        }

        return paymentResponseJSON;
    }

    private JSONObject threeDSBrowserChallengeToJson(final ThreeDSBrowserChallenge threeDSBrowserChallenge) throws JSONException {
        // Copies the four browser challenge fields as returned; a null field leaves its key out.
        final JSONObject threeDSBrowserChallengeJSON = new JSONObject();

        threeDSBrowserChallengeJSON.put("challengeHTML",threeDSBrowserChallenge.getChallengeHTML());
        threeDSBrowserChallengeJSON.put("challengeURL", threeDSBrowserChallenge.getChallengeURL());
        threeDSBrowserChallengeJSON.put("authenticationScript", threeDSBrowserChallenge.getAuthenticationScript());
        threeDSBrowserChallengeJSON.put("signature", threeDSBrowserChallenge.getSignature());

        return threeDSBrowserChallengeJSON;
    }

    private JSONObject threeDS1ChallengeToJson(final ThreeDS1Challenge threeDS1Challenge) throws JSONException {
        // Copies the five challenge fields as returned; a null field leaves its key out.
        final JSONObject threeDS1ChallengeJSON = new JSONObject();

        threeDS1ChallengeJSON.put("issuerURL", threeDS1Challenge.getIssuerURL());
        threeDS1ChallengeJSON.put("paReq", threeDS1Challenge.getPaReq());
        threeDS1ChallengeJSON.put("md", threeDS1Challenge.getMd());
        threeDS1ChallengeJSON.put("termURL", threeDS1Challenge.getTermURL());
        threeDS1ChallengeJSON.put("challengeHTML", threeDS1Challenge.getChallengeHTML());

        return threeDS1ChallengeJSON;
    }

    public JSONObject storedValueInfoToJson(final StoredValueInfo storedValueInfo) throws JSONException {
        // storedValueInfo must be non-null; a missing balance leaves balance out, while
        // healthStatus is copied as returned.
        final JSONObject storedValueInfoJSON = new JSONObject();

        storedValueInfoJSON.put("balance", moneyToJson(storedValueInfo.getBalance()));
        storedValueInfoJSON.put("healthStatus", storedValueInfo.getHealthStatus());

        return storedValueInfoJSON;
    }

    public JSONObject inCommResponseToJson(final InCommBarcode inCommBarcode) throws JSONException {
        // Null input returns null, so callers get no object for an absent barcode.
        if (inCommBarcode == null) {
            return null;
        }

        final JSONObject inCommBarcodeJSON = new JSONObject();

        inCommBarcodeJSON.put("payload", inCommBarcode.getPayload());
        // The expiration date has no check, so a non-null barcode must carry one; it is written as
        // epoch milliseconds.
        inCommBarcodeJSON.put("expirationDate", dateToLong(inCommBarcode.getExpirationDate()));

        return inCommBarcodeJSON;
    }
}
