/*
 * Converts a TicketActivationRecordList to and from a JSON object holding one array of records.
 * getJSONArray and putJSONArray are given TicketActivationRecord as the element class.
 */
package com.belsavik.talrovo.sdk.converters.ticket_activation;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket_activation.TicketActivationRecordList;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The records are kept in order under one key; the key is required.
 */
public class TicketActivationRecordListConverter extends BaseConverter<TicketActivationRecordList> {

    static final String KEY_ACTIVATION_RECORDS = "activationRecords";

    TicketActivationRecordListConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, TicketActivationRecordList.class);
    }

    @Nonnull
    @Override
    protected TicketActivationRecordList convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // getJSONArray is given TicketActivationRecord as the element class so that it can build
        // each element of the array as a record.
        final List<TicketActivationRecord> records =
                getJSONArray(jsonObject, KEY_ACTIVATION_RECORDS, TicketActivationRecord.class);
        // A null result is turned into a JSONException here, so a list model is never built from
        // null.
        if (records == null) {
            throw new JSONException("No value for " + KEY_ACTIVATION_RECORDS);
        }
        return new TicketActivationRecordList(records);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TicketActivationRecordList model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The model itself is passed as the collection of records, rather than a getter's result,
        // under the same key the read uses.
        putJSONArray(jsonObject, KEY_ACTIVATION_RECORDS, model);
        return jsonObject;
    }
}
