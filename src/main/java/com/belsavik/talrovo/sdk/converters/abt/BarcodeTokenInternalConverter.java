/*
 * Maps a BarcodeTokenInternal to and from a flat JSON object of four keys. Reading uses the
 * JSONObject getters directly, and writing uses the BaseConverter put helpers.
 */
package com.belsavik.talrovo.sdk.converters.abt;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.abt.BarcodeTokenInternal;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The barcode token as the ETA service sends it and as it is stored: every field is required.
 * The stored JSON is also edited by key ("travelEligibility") when a smart card is associated.
 */
public class BarcodeTokenInternalConverter extends BaseConverter<BarcodeTokenInternal> {
    private static final String KEY_TOKEN_ID = "tokenId";
    private static final String KEY_ISSUE_VERSION = "issueVersion";
    /**
     * The reader and the writer use these constants, so the key must match the name that the
     * stored JSON is edited by.
     */
    private static final String KEY_TRAVEL_ELIGIBILITY = "travelEligibility";
    private static final String KEY_PAYLOAD_DATA = "payloadData";

    BarcodeTokenInternalConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, BarcodeTokenInternal.class);
    }

    @Nonnull
    @Override
    protected BarcodeTokenInternal convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Each field goes through a JSONObject getter, which throws JSONException when the key is
        // missing, so a partial token fails as a whole. For example, getLong accepts either a
        // number or a numeric string for issueVersion, so "issueVersion": 3 and "issueVersion":
        // "3" both give 3.
        return new BarcodeTokenInternal(
                jsonObject.getString(KEY_TOKEN_ID),
                jsonObject.getLong(KEY_ISSUE_VERSION),
                jsonObject.getString(KEY_TRAVEL_ELIGIBILITY),
                jsonObject.getString(KEY_PAYLOAD_DATA)
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final BarcodeTokenInternal model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_TOKEN_ID, model.getTokenId());
        // The issue version is written with putLong, as a number, which is the form getLong reads
        // back when the stored token is loaded.
        putLong(jsonObject, KEY_ISSUE_VERSION, model.getIssueVersion());
        putString(jsonObject, KEY_TRAVEL_ELIGIBILITY, model.getTravelEligibility());
        putString(jsonObject, KEY_PAYLOAD_DATA, model.getPayloadData());
        return jsonObject;
    }
}
