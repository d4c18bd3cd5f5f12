/*
 * Maps TicketDetails to and from one flat JSON object, with one key constant per field. Reading
 * mixes two kinds of getter. org.json's strict getString and getLong throw JSONException when a
 * key is absent or cannot be converted. The base class's helpers read the optional fields and hand
 * nested objects and arrays to other converters by class. Writing puts every field back under the
 * same key and in the same order as the constructor reads them.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.ticket.ActivationSummary;
import com.belsavik.talrovo.sdk.models.ticket.BarcodeSummary;
import com.belsavik.talrovo.sdk.models.ticket.CompositeProductDetails;
import com.belsavik.talrovo.sdk.models.ticket.PaymentCardInfo;
import com.belsavik.talrovo.sdk.models.ticket.Price;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;
import com.belsavik.talrovo.sdk.models.ticket.UsagePeriodInfo;
import com.belsavik.talrovo.sdk.models.ticket.ValidationMethod;

import java.util.Date;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ticket details a ticket face is filled from. Uses the keys the Cordova plug-in gives the
 * same model; dates are epoch milliseconds and the stations go through brand data's converter. A
 * validation method other than BARCODE reads as VISUAL, as the plug-in sends it.
 */
public class TicketDetailsConverter extends BaseConverter<TicketDetails> {

    /**
     * The JSON keys. Both directions use these constants, so renaming one changes the name on the
     * wire for reading and writing at once. They are package-private, so other converters in this
     * package can refer to them.
     */
    static final String KEY_FARE_TYPE = "fareType";
    static final String KEY_FINALISATION_DATE = "finalisationDate";
    static final String KEY_EXPECTED_FINALISATION_DATE = "expectedFinalisationDate";
    static final String KEY_PRODUCT_NAME = "productName";
    static final String KEY_STATE = "state";
    static final String KEY_TICKET_ID = "ticketId";
    static final String KEY_TICKET_STRAPLINE = "ticketStrapline";
    static final String KEY_TICKET_SYMBOLS = "ticketSymbols";
    static final String KEY_GROUP_ID = "groupId";
    static final String KEY_GROUP_SORT_INDEX = "groupSortIndex";
    static final String KEY_VALID_FROM = "validFrom";
    static final String KEY_VALID_TO = "validTo";
    static final String KEY_PRODUCT_DISPLAY_NAME = "productDisplayName";
    static final String KEY_PURCHASED_DATE = "purchasedDate";
    static final String KEY_ACTIVATION_SUMMARY = "activationSummary";
    static final String KEY_ORIGIN = "origin";
    static final String KEY_VIA_STATIONS = "viaStations";
    static final String KEY_DESTINATION = "destination";
    static final String KEY_COMPOSITE_PRODUCT = "compositeProduct";
    static final String KEY_PRICE = "price";
    static final String KEY_FORMATTED_PRICE = "formattedPrice";
    static final String KEY_PAYMENT_DETAILS = "paymentDetails";
    static final String KEY_SELF_SERVICE_REFUND_ENABLED = "selfServiceRefundEnabled";
    static final String KEY_REQUIRES_FEATURES = "requiresFeatures";
    static final String KEY_REGULATIONS = "regulations";
    static final String KEY_PROOF_OF_ENTITLEMENT = "proofOfEntitlement";
    static final String KEY_SUB_BRAND_ID = "subBrandId";
    static final String KEY_DEFAULT_VALIDATION_METHOD = "defaultValidationMethod";
    static final String KEY_RIDER_TYPE = "riderType";
    static final String KEY_TRANSPORT_MODES = "transportModes";
    static final String KEY_AVAILABLE_TRANSFER_MODES = "availableTransferModes";
    static final String KEY_IS_SELECTED_FOR_VALIDATION = "isSelectedForValidation";
    static final String KEY_BARCODE_SUMMARIES = "barcodeSummaries";
    static final String KEY_EXTERNAL_TICKET_REFERENCE = "externalTicketReference";
    static final String KEY_ORIGINAL_TICKET_ID = "originalTicketId";
    static final String KEY_USAGE_PERIOD_INFO = "usagePeriodInfo";

    /**
     * Package-private, so it is built inside this package, as TicketConvertersProvider does.
     */
    TicketDetailsConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, TicketDetails.class);
    }

    /**
     * Builds the model in one constructor call whose arguments follow the TicketDetails
     * constructor's parameter order. A new field must therefore go in at the matching position
     * here and also be written in convertModelToJSONObject. The keys read with
     * jsonObject.getString or getLong must be present: fareType, expectedFinalisationDate,
     * productName, state, ticketId, validFrom, validTo, productDisplayName, purchasedDate and
     * formattedPrice. When one is absent or not convertible, org.json throws JSONException and the
     * whole read stops. activationSummary, price and usagePeriodInfo pass through
     * TicketConverter.required together with their key.
     */
    @Nonnull
    @Override
    protected TicketDetails convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Four dates are epoch milliseconds wrapped in java.util.Date: expectedFinalisationDate,
        // validFrom, validTo and purchasedDate. getLong also accepts a numeric string, so "60000"
        // gives one minute past the epoch. finalisationDate alone is read through the getDate
        // helper instead. The two booleans fall back to false through optBoolean when their key is
        // missing or holds something org.json cannot read as a boolean. The validation method is
        // compared case-sensitively with BARCODE's enum name. "BARCODE" gives BARCODE; "barcode",
        // "VISUAL", any other text, or a missing key (equals on null is false) all give VISUAL.
        return new TicketDetails(
                jsonObject.getString(KEY_FARE_TYPE),
                getDate(jsonObject, KEY_FINALISATION_DATE),
                new Date(jsonObject.getLong(KEY_EXPECTED_FINALISATION_DATE)),
                jsonObject.getString(KEY_PRODUCT_NAME),
                jsonObject.getString(KEY_STATE),
                jsonObject.getString(KEY_TICKET_ID),
                getString(jsonObject, KEY_TICKET_STRAPLINE),
                TicketConverter.emptyIfNull(getJSONArray(jsonObject, KEY_TICKET_SYMBOLS, String.class)),
                getString(jsonObject, KEY_GROUP_ID),
                getInteger(jsonObject, KEY_GROUP_SORT_INDEX),
                new Date(jsonObject.getLong(KEY_VALID_FROM)),
                new Date(jsonObject.getLong(KEY_VALID_TO)),
                jsonObject.getString(KEY_PRODUCT_DISPLAY_NAME),
                new Date(jsonObject.getLong(KEY_PURCHASED_DATE)),
                TicketConverter.required(getJSONObject(jsonObject, KEY_ACTIVATION_SUMMARY, ActivationSummary.class), KEY_ACTIVATION_SUMMARY),
                getJSONObject(jsonObject, KEY_ORIGIN, Station.class),
                TicketConverter.emptyIfNull(getJSONArray(jsonObject, KEY_VIA_STATIONS, Station.class)),
                getJSONObject(jsonObject, KEY_DESTINATION, Station.class),
                getJSONObject(jsonObject, KEY_COMPOSITE_PRODUCT, CompositeProductDetails.class),
                TicketConverter.required(getJSONObject(jsonObject, KEY_PRICE, Price.class), KEY_PRICE),
                jsonObject.getString(KEY_FORMATTED_PRICE),
                TicketConverter.emptyIfNull(getJSONArray(jsonObject, KEY_PAYMENT_DETAILS, PaymentCardInfo.class)),
                jsonObject.optBoolean(KEY_SELF_SERVICE_REFUND_ENABLED, false),
                TicketConverter.emptyIfNull(getJSONArray(jsonObject, KEY_REQUIRES_FEATURES, String.class)),
                getString(jsonObject, KEY_REGULATIONS),
                getString(jsonObject, KEY_PROOF_OF_ENTITLEMENT),
                getString(jsonObject, KEY_SUB_BRAND_ID),
                ValidationMethod.BARCODE.name().equals(getString(jsonObject, KEY_DEFAULT_VALIDATION_METHOD))
                        ? ValidationMethod.BARCODE : ValidationMethod.VISUAL,
                getInteger(jsonObject, KEY_RIDER_TYPE),
                TicketConverter.emptyIfNull(getJSONArray(jsonObject, KEY_TRANSPORT_MODES, Integer.class)),
                TicketConverter.emptyIfNull(getJSONArray(jsonObject, KEY_AVAILABLE_TRANSFER_MODES, Integer.class)),
                jsonObject.optBoolean(KEY_IS_SELECTED_FOR_VALIDATION, false),
                TicketConverter.emptyIfNull(getJSONArray(jsonObject, KEY_BARCODE_SUMMARIES, BarcodeSummary.class)),
                getString(jsonObject, KEY_EXTERNAL_TICKET_REFERENCE),
                getString(jsonObject, KEY_ORIGINAL_TICKET_ID),
                TicketConverter.required(getJSONObject(jsonObject, KEY_USAGE_PERIOD_INFO, UsagePeriodInfo.class), KEY_USAGE_PERIOD_INFO));
    }

    /**
     * Writes each field under the key it is read from, in the same order as the read side. That
     * keeps the two methods easy to compare when a field is added.
     */
    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TicketDetails model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_FARE_TYPE, model.getFareType());
        putDate(jsonObject, KEY_FINALISATION_DATE, model.getFinalisationDate());
        putDate(jsonObject, KEY_EXPECTED_FINALISATION_DATE, model.getExpectedFinalisationDate());
        putString(jsonObject, KEY_PRODUCT_NAME, model.getProductName());
        putString(jsonObject, KEY_STATE, model.getState());
        putString(jsonObject, KEY_TICKET_ID, model.getTicketId());
        putString(jsonObject, KEY_TICKET_STRAPLINE, model.getTicketStrapline());
        putJSONArray(jsonObject, KEY_TICKET_SYMBOLS, model.getTicketSymbols());
        putString(jsonObject, KEY_GROUP_ID, model.getGroupId());
        putInteger(jsonObject, KEY_GROUP_SORT_INDEX, model.getGroupSortIndex());
        putDate(jsonObject, KEY_VALID_FROM, model.getValidFrom());
        putDate(jsonObject, KEY_VALID_TO, model.getValidTo());
        putString(jsonObject, KEY_PRODUCT_DISPLAY_NAME, model.getProductDisplayName());
        putDate(jsonObject, KEY_PURCHASED_DATE, model.getPurchasedDate());
        putJSONObject(jsonObject, KEY_ACTIVATION_SUMMARY, model.getActivationSummary());
        putJSONObject(jsonObject, KEY_ORIGIN, model.getOrigin());
        putJSONArray(jsonObject, KEY_VIA_STATIONS, model.getViaStations());
        putJSONObject(jsonObject, KEY_DESTINATION, model.getDestination());
        putJSONObject(jsonObject, KEY_COMPOSITE_PRODUCT, model.getCompositeProduct());
        putJSONObject(jsonObject, KEY_PRICE, model.getPrice());
        putString(jsonObject, KEY_FORMATTED_PRICE, model.getFormattedPrice());
        putJSONArray(jsonObject, KEY_PAYMENT_DETAILS, model.getPaymentDetails());
        putBoolean(jsonObject, KEY_SELF_SERVICE_REFUND_ENABLED, model.isSelfServiceRefundEnabled());
        putJSONArray(jsonObject, KEY_REQUIRES_FEATURES, model.getRequiresFeatures());
        putString(jsonObject, KEY_REGULATIONS, model.getRegulations());
        putString(jsonObject, KEY_PROOF_OF_ENTITLEMENT, model.getProofOfEntitlement());
        putString(jsonObject, KEY_SUB_BRAND_ID, model.getSubBrandId());
        // Written as the enum name. BARCODE comes back as BARCODE on the next read, and any other
        // constant comes back as VISUAL, because reading recognises only BARCODE's name.
        putString(jsonObject, KEY_DEFAULT_VALIDATION_METHOD, model.getDefaultValidationMethod().name());
        putInteger(jsonObject, KEY_RIDER_TYPE, model.getRiderType());
        putJSONArray(jsonObject, KEY_TRANSPORT_MODES, model.getTransportModes());
        putJSONArray(jsonObject, KEY_AVAILABLE_TRANSFER_MODES, model.getAvailableTransferModes());
        putBoolean(jsonObject, KEY_IS_SELECTED_FOR_VALIDATION, model.isSelectedForValidation());
        putJSONArray(jsonObject, KEY_BARCODE_SUMMARIES, model.getBarcodeSummaries());
        putString(jsonObject, KEY_EXTERNAL_TICKET_REFERENCE, model.getExternalTicketReference());
        putString(jsonObject, KEY_ORIGINAL_TICKET_ID, model.getOriginalTicketId());
        putJSONObject(jsonObject, KEY_USAGE_PERIOD_INFO, model.getUsagePeriodInfo());
        return jsonObject;
    }
}
