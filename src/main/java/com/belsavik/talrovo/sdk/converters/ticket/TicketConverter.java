/*
 * Converts the internal Ticket model to and from its broker JSON, and holds two static helpers
 * that the other ticket converters share. The read passes thirty-three keys in the Ticket
 * constructor's order. Plain required strings and longs use org.json's throwing getters, the
 * nested price and validity period go through required, the six lists go through emptyIfNull, and
 * two flags use optBoolean with false; the rest use the base class helpers. The write puts the
 * same keys back, turning the state into its broker name. RawTicketConverter reads KEY_ID and
 * KEY_ACTIVATION_DETAILS from here, so the two classes stay in step on those names.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Composite;
import com.belsavik.talrovo.sdk.internal.models.ticket.IdentityInformation;
import com.belsavik.talrovo.sdk.internal.models.ticket.Route;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.internal.models.ticket.TypedPayload;
import com.belsavik.talrovo.sdk.internal.models.ticket.ValidityPeriod;
import com.belsavik.talrovo.sdk.models.ticket.PaymentCardInfo;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ticket in the broker's JSON, as stored on the device. The id, names, price, purchase time and
 * validity period are required; a state this SDK does not know reads as UNKNOWN. The unsynced
 * activations flag is the device's own and is not part of the JSON.
 */
public class TicketConverter extends BaseConverter<Ticket> {

    /**
     * The keys are package-private so that RawTicketConverter can share id and activationDetails.
     * Because id is read with getString, renaming KEY_ID would make tickets already stored under
     * the old name fail to read in both converters.
     */
    static final String KEY_ID = "id";
    static final String KEY_STATE = "state";
    static final String KEY_FARE_TYPE = "fareType";
    static final String KEY_PRODUCT_NAME = "productName";
    static final String KEY_PRICE = "price";
    static final String KEY_SUB_BRAND_ID = "subBrandId";
    static final String KEY_PURCHASED_TIMESTAMP = "purchasedTimestamp";
    static final String KEY_VALIDITY_PERIOD = "validityPeriod";
    static final String KEY_ACTIVATION_DETAILS = "activationDetails";
    static final String KEY_FINALIZATION_TIMESTAMP = "finalizationTimestamp";
    static final String KEY_EXPECTED_FINALIZATION_TIMESTAMP = "expectedFinalizationTimestamp";
    static final String KEY_COMPOSITE = "composite";
    static final String KEY_ROUTE = "route";
    static final String KEY_IDENTITY_INFORMATION = "identityInformation";
    static final String KEY_TICKET_STRAPLINE = "ticketStrapline";
    /**
     * ticketSymbolIds, payloads, requiresFeatures, paymentDetails, transportModes and
     * availableTransferModes are the six list keys. Each is read through emptyIfNull, so a Ticket
     * read here never has a null list for any of them.
     */
    static final String KEY_TICKET_SYMBOL_IDS = "ticketSymbolIds";
    static final String KEY_EXTERNAL_TICKET_REFERENCE = "externalTicketReference";
    static final String KEY_ORIGINAL_TICKET_ID = "originalTicketId";
    static final String KEY_SELF_SERVICE_REFUND_ENABLED = "selfServiceRefundEnabled";
    static final String KEY_PAYLOADS = "payloads";
    static final String KEY_LAYOUT_PRESET = "layoutPreset";
    static final String KEY_DEFAULT_VALIDATION_METHOD = "defaultValidationMethod";
    static final String KEY_GROUP_ID = "groupId";
    static final String KEY_GROUP_SORT_INDEX = "groupSortIndex";
    static final String KEY_REQUIRES_FEATURES = "requiresFeatures";
    static final String KEY_REGULATIONS = "regulations";
    static final String KEY_PAYMENT_DETAILS = "paymentDetails";
    static final String KEY_RIDER_TYPE = "riderType";
    static final String KEY_TRANSPORT_MODES = "transportModes";
    static final String KEY_AVAILABLE_TRANSFER_MODES = "availableTransferModes";
    static final String KEY_SELECTED_FOR_VALIDATION = "selectedForValidation";
    static final String KEY_WALLET_ID = "walletId";
    static final String KEY_ACCOUNT_ID = "accountId";

    TicketConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, Ticket.class);
    }

    @Nonnull
    @Override
    protected Ticket convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The argument order must match the Ticket constructor exactly. Runs of neighbouring
        // arguments share a type, strings and lists above all, so a misplaced one still compiles.
        // A missing id, fareType, productName or purchasedTimestamp throws from org.json, and a
        // missing price or validityPeriod throws from required.
        return new Ticket(
                jsonObject.getString(KEY_ID),
                TicketState.parse(getString(jsonObject, KEY_STATE)),
                jsonObject.getString(KEY_FARE_TYPE),
                jsonObject.getString(KEY_PRODUCT_NAME),
                required(getJSONObject(jsonObject, KEY_PRICE, Price.class), KEY_PRICE),
                getString(jsonObject, KEY_SUB_BRAND_ID),
                jsonObject.getLong(KEY_PURCHASED_TIMESTAMP),
                required(getJSONObject(jsonObject, KEY_VALIDITY_PERIOD, ValidityPeriod.class), KEY_VALIDITY_PERIOD),
                getJSONObject(jsonObject, KEY_ACTIVATION_DETAILS, ActivationDetails.class),
                getLong(jsonObject, KEY_FINALIZATION_TIMESTAMP),
                getLong(jsonObject, KEY_EXPECTED_FINALIZATION_TIMESTAMP),
                getJSONObject(jsonObject, KEY_COMPOSITE, Composite.class),
                getJSONObject(jsonObject, KEY_ROUTE, Route.class),
                getJSONObject(jsonObject, KEY_IDENTITY_INFORMATION, IdentityInformation.class),
                getString(jsonObject, KEY_TICKET_STRAPLINE),
                emptyIfNull(getJSONArray(jsonObject, KEY_TICKET_SYMBOL_IDS, String.class)),
                getString(jsonObject, KEY_EXTERNAL_TICKET_REFERENCE),
                getString(jsonObject, KEY_ORIGINAL_TICKET_ID),
                jsonObject.optBoolean(KEY_SELF_SERVICE_REFUND_ENABLED, false),
                emptyIfNull(getJSONArray(jsonObject, KEY_PAYLOADS, TypedPayload.class)),
                getString(jsonObject, KEY_LAYOUT_PRESET),
                getString(jsonObject, KEY_DEFAULT_VALIDATION_METHOD),
                getString(jsonObject, KEY_GROUP_ID),
                getInteger(jsonObject, KEY_GROUP_SORT_INDEX),
                emptyIfNull(getJSONArray(jsonObject, KEY_REQUIRES_FEATURES, String.class)),
                getString(jsonObject, KEY_REGULATIONS),
                emptyIfNull(getJSONArray(jsonObject, KEY_PAYMENT_DETAILS, PaymentCardInfo.class)),
                getInteger(jsonObject, KEY_RIDER_TYPE),
                emptyIfNull(getJSONArray(jsonObject, KEY_TRANSPORT_MODES, Integer.class)),
                emptyIfNull(getJSONArray(jsonObject, KEY_AVAILABLE_TRANSFER_MODES, Integer.class)),
                jsonObject.optBoolean(KEY_SELECTED_FOR_VALIDATION, false),
                getString(jsonObject, KEY_WALLET_ID),
                getString(jsonObject, KEY_ACCOUNT_ID));
    }

    /**
     * Every key read above is also written here. org.json's JSONObject keeps no key order, so only
     * the key names have to match the read side.
     */
    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Ticket model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_ID, model.getId());
        // getBrokerName is called on the model's state, so a null state throws
        // NullPointerException here. The name written is the value the read side later passes to
        // TicketState.parse.
        putString(jsonObject, KEY_STATE, model.getState().getBrokerName());
        putString(jsonObject, KEY_FARE_TYPE, model.getFareType());
        putString(jsonObject, KEY_PRODUCT_NAME, model.getProductName());
        putJSONObject(jsonObject, KEY_PRICE, model.getPrice());
        putString(jsonObject, KEY_SUB_BRAND_ID, model.getSubBrandId());
        putLong(jsonObject, KEY_PURCHASED_TIMESTAMP, model.getPurchasedTimestamp());
        putJSONObject(jsonObject, KEY_VALIDITY_PERIOD, model.getValidityPeriod());
        putJSONObject(jsonObject, KEY_ACTIVATION_DETAILS, model.getActivationDetails());
        putLong(jsonObject, KEY_FINALIZATION_TIMESTAMP, model.getFinalizationTimestamp());
        putLong(jsonObject, KEY_EXPECTED_FINALIZATION_TIMESTAMP, model.getExpectedFinalizationTimestamp());
        putJSONObject(jsonObject, KEY_COMPOSITE, model.getComposite());
        putJSONObject(jsonObject, KEY_ROUTE, model.getRoute());
        putJSONObject(jsonObject, KEY_IDENTITY_INFORMATION, model.getIdentityInformation());
        putString(jsonObject, KEY_TICKET_STRAPLINE, model.getTicketStrapline());
        putJSONArray(jsonObject, KEY_TICKET_SYMBOL_IDS, model.getTicketSymbolIds());
        putString(jsonObject, KEY_EXTERNAL_TICKET_REFERENCE, model.getExternalTicketReference());
        putString(jsonObject, KEY_ORIGINAL_TICKET_ID, model.getOriginalTicketId());
        // selfServiceRefundEnabled and selectedForValidation were read with optBoolean, so a
        // ticket whose JSON lacked them carries false into these writes.
        putBoolean(jsonObject, KEY_SELF_SERVICE_REFUND_ENABLED, model.getSelfServiceRefundEnabled());
        putJSONArray(jsonObject, KEY_PAYLOADS, model.getPayloads());
        putString(jsonObject, KEY_LAYOUT_PRESET, model.getLayoutPreset());
        putString(jsonObject, KEY_DEFAULT_VALIDATION_METHOD, model.getDefaultValidationMethod());
        putString(jsonObject, KEY_GROUP_ID, model.getGroupId());
        putInteger(jsonObject, KEY_GROUP_SORT_INDEX, model.getGroupSortIndex());
        putJSONArray(jsonObject, KEY_REQUIRES_FEATURES, model.getRequiresFeatures());
        putString(jsonObject, KEY_REGULATIONS, model.getRegulations());
        putJSONArray(jsonObject, KEY_PAYMENT_DETAILS, model.getPaymentDetails());
        putInteger(jsonObject, KEY_RIDER_TYPE, model.getRiderType());
        putJSONArray(jsonObject, KEY_TRANSPORT_MODES, model.getTransportModes());
        putJSONArray(jsonObject, KEY_AVAILABLE_TRANSFER_MODES, model.getAvailableTransferModes());
        putBoolean(jsonObject, KEY_SELECTED_FOR_VALIDATION, model.isSelectedForValidation());
        putString(jsonObject, KEY_WALLET_ID, model.getWalletId());
        putString(jsonObject, KEY_ACCOUNT_ID, model.getAccountId());
        return jsonObject;
    }

    /**
     * For a nested model a model cannot do without: a missing one fails the conversion, as a
     * missing required plain value does.
     */
    @Nonnull
    static <T> T required(@Nullable final T value, @Nonnull final String key) throws JSONException {
        // For example, required(null, "price") throws JSONException with the message No value for
        // price. A value that is not null is returned unchanged, which lets callers wrap
        // getJSONObject inline.
        if (value == null) {
            throw new JSONException("No value for " + key);
        }
        return value;
    }

    /**
     * For lists the broker may leave out when they are empty.
     */
    @Nonnull
    static <T> List<T> emptyIfNull(@Nullable final List<T> list) {
        // A list that is not null is returned as it is, not copied. A null one becomes
        // Collections.emptyList, which is shared and immutable, so a model that got no list from
        // the JSON holds a list that throws UnsupportedOperationException on add.
        return list == null ? Collections.<T>emptyList() : list;
    }
}
