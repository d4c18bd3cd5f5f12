/*
 * Keeps ticket activation records in a secure key-value store, with one value per key made of
 * ACTIVATION_STORAGE_PREFIX plus an id, each holding a JSON array of objects. getActivationRecords
 * reads and parses that array into ActivationRecord objects, and deleteAllActivationRecords
 * removes the whole value under the same key form, so all records for one id are cleared together.
 */
package com.talrovo.platform.tickets.activation;

import com.talrovo.platform.json.IJSONArray;
import com.talrovo.platform.json.IJSONObject;
import com.talrovo.platform.json.IObjectFactory;
import com.talrovo.platform.storage.ISecureKeyValueStore;

/**
 * Wrapper around SecureKeyValueStore for storing and retrieving ActivationRecords which uses a
 * JSON array to hold all activation properties as a single value.
 */
public class TicketActivationService
{
    static final String ACTIVATION_STORAGE_PREFIX = "activations-";

    /**
     * Short JSON keys inside each stored array element, for the ticket id, the timestamp and the
     * activation count.
     */
    private static String TICKET_ID_STORAGE_KEY = "id";
    private static String TIMESTAMP_STORAGE_KEY = "ts";
    private static String ACTIVATION_COUNT_STORAGE_KEY = "c";

    public TicketActivationService(ISecureKeyValueStore secureKeyValueStore,
            IObjectFactory objectFactory)
    {
        this.secureKeyValueStore = secureKeyValueStore;
        this.objectFactory = objectFactory;
    }

    public synchronized ActivationRecord[] getActivationRecords(String purchaseOrderId)
    {
        IJSONArray jsonArray = getActivationRecordsJSONArray(purchaseOrderId);
        // The array is sized from the parsed JSON, so an id with nothing stored gives a
        // zero-length result rather than null.
        ActivationRecord[] records = new ActivationRecord[jsonArray.length()];

        for (int i = 0; i < jsonArray.length(); i++)
        {
            IJSONObject object = jsonArray.get(i);
            String ticketId = object.getString(TICKET_ID_STORAGE_KEY);
            long timestamp = object.getLong(TIMESTAMP_STORAGE_KEY);
            long activationCount = object.getLong(ACTIVATION_COUNT_STORAGE_KEY);
            records[i] = new ActivationRecord(ticketId, timestamp, activationCount);
        }

        return records;
    }

    private IJSONArray getActivationRecordsJSONArray(String ticketId)
    {
        // For example, the id "42" is read from the key "activations-42".
        String jsonString = this.secureKeyValueStore.readValueForKey(ACTIVATION_STORAGE_PREFIX
                + ticketId);

        if (jsonString != null)
        {
            return this.objectFactory.createJSONArrayFromString(jsonString);
        }

        // With no stored value an empty array is returned, so callers never get null here.
        return this.objectFactory.createJSONArray();
    }

    public void deleteAllActivationRecords(String ticketId)
    {
        this.secureKeyValueStore.removeValueForKey(ACTIVATION_STORAGE_PREFIX + ticketId);
    }

    private ISecureKeyValueStore secureKeyValueStore;
    private IObjectFactory objectFactory;
}
