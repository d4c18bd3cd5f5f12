/*
 * Converts the metadata saved beside the device's tickets to and from JSON: the stored ticket ids,
 * the storage version, the last sync session token and the last sync timestamp. The version and
 * timestamp are read with org.json's getInt and getLong, which throw JSONException when the key is
 * absent. The token goes through the base class helper and the id list through
 * TicketConverter.emptyIfNull. Writing puts all four keys back.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.LocalTicketsMetadata;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored tickets' metadata; the storage version and the last sync time are required.
 */
public class LocalTicketsMetadataConverter extends BaseConverter<LocalTicketsMetadata> {

    static final String KEY_TICKET_IDS = "ticketIds";
    static final String KEY_TICKET_STORAGE_VERSION = "ticketStorageVersion";
    static final String KEY_LAST_SYNCHRONISATION_SESSION_TOKEN = "lastSynchronisationSessionToken";
    static final String KEY_LAST_SYNCHRONISATION_TIMESTAMP = "lastSynchronisationTimestamp";

    LocalTicketsMetadataConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, LocalTicketsMetadata.class);
    }

    @Nonnull
    @Override
    protected LocalTicketsMetadata convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // For example, JSON with only ticketStorageVersion 2 and lastSynchronisationTimestamp 1000
        // reads as an empty id list, version 2 and time 1000, with the token left to whatever
        // getString yields.
        return new LocalTicketsMetadata(
                TicketConverter.emptyIfNull(getJSONArray(jsonObject, KEY_TICKET_IDS, String.class)),
                jsonObject.getInt(KEY_TICKET_STORAGE_VERSION),
                getString(jsonObject, KEY_LAST_SYNCHRONISATION_SESSION_TOKEN),
                jsonObject.getLong(KEY_LAST_SYNCHRONISATION_TIMESTAMP));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final LocalTicketsMetadata model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONArray(jsonObject, KEY_TICKET_IDS, model.getTicketIds());
        putInteger(jsonObject, KEY_TICKET_STORAGE_VERSION, model.getTicketStorageVersion());
        putString(jsonObject, KEY_LAST_SYNCHRONISATION_SESSION_TOKEN, model.getLastSynchronisationSessionToken());
        putLong(jsonObject, KEY_LAST_SYNCHRONISATION_TIMESTAMP, model.getLastSynchronisationTimestamp());
        return jsonObject;
    }
}
