/*
 * Static factories that turn JSONObject payloads into SDK model objects for product restrictions,
 * entitlement summaries, card payment data and stations. Optional keys are read behind has() and
 * default to null, or to an empty string for a station's subBrand. Required keys use the throwing
 * getters, so a missing or mistyped required key reaches the caller as JSONException. No state is
 * kept between calls.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCardPaymentData;
import com.belsavik.talrovo.sdk.models.account.EntitlementStatus;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentData;

import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkObjectBuilder {

    /**
     * Every field is optional, and an absent key gives null. A present key whose value cannot be
     * read as the requested type still throws JSONException. Values are passed in constructor
     * order, which differs from the order they are read.
     */
    public static ProductRestriction buildProductRestriction(JSONObject productRestrictionJSON) throws JSONException {
        Integer productRestrictionId = productRestrictionJSON.has("productRestrictionId") ?
                productRestrictionJSON.getInt("productRestrictionId") : null;

        Integer entitlementDurationDays = productRestrictionJSON.has("entitlementDurationDays") ?
                productRestrictionJSON.getInt("entitlementDurationDays") : null;

        String name = productRestrictionJSON.has("name") ? productRestrictionJSON.getString("name") : null;
        String displayName = productRestrictionJSON.has("displayName") ? productRestrictionJSON.getString("displayName") :
                null;
        String productRestrictionDescription = productRestrictionJSON.has("productRestrictionDescription") ?
                productRestrictionJSON.getString("productRestrictionDescription") : null;
        Boolean isProofRequired = productRestrictionJSON.has("isProofRequired") ?
                productRestrictionJSON.getBoolean("isProofRequired") : null;
        Boolean isSelfServiceSignUpPermitted = productRestrictionJSON.has("isSelfServiceSignUpPermitted") ?
                productRestrictionJSON.getBoolean("isSelfServiceSignUpPermitted") : null;

        return new ProductRestriction(
                productRestrictionId,
                name,
                displayName,
                productRestrictionDescription,
                entitlementDurationDays,
                isProofRequired,
                isSelfServiceSignUpPermitted
        );
    }

    /**
     * entitlementId, enabled, productRestrictionName and status are required, and the status text
     * is turned into an enum by EntitlementStatus.parse.
     */
    public static EntitlementSummary buildEntitlementSummary(JSONObject entitlementSummaryJSON) throws JSONException {
        Integer entitlementId = entitlementSummaryJSON.getInt("entitlementId");
        Boolean enabled = entitlementSummaryJSON.getBoolean("enabled");
        String productRestrictionName = entitlementSummaryJSON.getString("productRestrictionName");
        EntitlementStatus status = EntitlementStatus.parse(entitlementSummaryJSON.getString("status"));

        String proofId = entitlementSummaryJSON.has("proofId") ? entitlementSummaryJSON.getString("proofId") :
                null;

        // Dates arrive as epoch milliseconds read with getLong; for example 1500 becomes a Date
        // 1.5 seconds after the epoch.
        Date creationDate = entitlementSummaryJSON.has("creationDate") ?
                new Date(entitlementSummaryJSON.getLong("creationDate")) : null;
        Date expirationDate = entitlementSummaryJSON.has("expirationDate") ?
                new Date(entitlementSummaryJSON.getLong("expirationDate")) : null;

        Integer productRestrictionId = entitlementSummaryJSON.has("productRestrictionId") ?
                entitlementSummaryJSON.getInt("productRestrictionId") : null;
        String displayName = entitlementSummaryJSON.has("displayName") ? entitlementSummaryJSON.getString("displayName") :
                null;
        String displayStyle = entitlementSummaryJSON.has("displayStyle") ? entitlementSummaryJSON.getString("displayStyle") :
                null;

        return new EntitlementSummary(
                entitlementId,
                proofId,
                creationDate,
                expirationDate,
                enabled,
                productRestrictionName,
                productRestrictionId,
                displayName,
                status,
                displayStyle
        );
    }

    /**
     * All seven keys are required. The JSON key for the card number is fullPan, while the builder
     * method is setFullPAN.
     */
    public static NewCardPaymentData buildNewCardPaymentData(JSONObject newCardPaymentDataJSON) throws JSONException {
        return new NewCardPaymentData.Builder()
                .setCardholderName(newCardPaymentDataJSON.getString("cardholderName"))
                .setCardExpiryDate(newCardPaymentDataJSON.getString("cardExpiryDate"))
                .setSecurityCode(newCardPaymentDataJSON.getString("securityCode"))
                .setEmailAddress(newCardPaymentDataJSON.getString("emailAddress"))
                .setPostalCode(newCardPaymentDataJSON.getString("postalCode"))
                .setFullPAN(newCardPaymentDataJSON.getString("fullPan"))
                .setShouldSave(newCardPaymentDataJSON.getBoolean("shouldSave"))
                .build();
    }

    /**
     * Token, security code and email address are all required keys.
     */
    public static SavedCardPaymentData buildSavedCardPaymentData(JSONObject savedCardPaymentDataJSON)
            throws JSONException {
        return new SavedCardPaymentData.Builder()
                .setToken(savedCardPaymentDataJSON.getString("token"))
                .setSecurityCode(savedCardPaymentDataJSON.getString("securityCode"))
                .setEmailAddress(savedCardPaymentDataJSON.getString("emailAddress"))
                .build();
    }

    /**
     * stationId goes to the Builder constructor. name, shortName, longName, zoneId, hidden and
     * important are required, a missing subBrand becomes an empty string, and a missing lat or lon
     * becomes null.
     */
    public static Station buildStation(JSONObject stationJson) throws JSONException {
        return new Station.Builder(stationJson.getInt("stationId"))
                .setName(stationJson.getString("name"))
                .setShortName(stationJson.getString("shortName"))
                .setLongName(stationJson.getString("longName"))
                .setZoneId(stationJson.getString("zoneId"))
                .setSubBrand(stationJson.has("subBrand") ? stationJson.getString("subBrand") : "")
                .setLat(stationJson.has("lat") ? doubleToBigDecimal(stationJson.getDouble("lat")) :
                                null)
                .setLon(stationJson.has("lon") ? doubleToBigDecimal(stationJson.getDouble("lon")) : null)
                .setHidden(stationJson.getBoolean("hidden"))
                .setImportant(stationJson.getBoolean("important"))
                .build();
    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 rather than the
     * long binary expansion that new BigDecimal(0.1) would give.
     */
    private static BigDecimal doubleToBigDecimal(Double input) {
        return BigDecimal.valueOf(input);
    }
}
