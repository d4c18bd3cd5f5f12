/*
 * Flattens a paged account-history search response into one list of events for the caller.
 * transform reads the hits array, keeps the doc of each hit whose type is one of four known
 * values, and gives every kept doc a single timestamp field. It then sorts the docs newest first
 * and wraps them together with any next-page id. Kept docs are changed in place inside the input
 * object rather than copied.
 */
package com.belsavik.talrovo.sdk.jobs.account.get;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountHistoryTransformer {
    private static final String HITS = "hits";
    private static final String DOC = "doc";

    static final String EVENTS = "events";
    static final String NEXT_PAGE_ID = "nextPageId";
    static final String SERVER_TIMESTAMP = "serverTimestamp";
    static final String TRIP_START = "tripStart";
    static final String TIMESTAMP = "timestamp";
    static final String TYPE = "type";

    private static final String SINGLE_TAP_TRIP_VIEW_TYPE = "view.account_history_single_tap_trip";

    private static final String TRIP_EVENTS_DOCUMENT_TYPE = "abt.trip_events";
    private static final String SVA_LEDGER_DOCUMENT_TYPE = "sva.ledger";
    private static final String TOP_UPS_DOCUMENT_TYPE = "sva.top_ups";

    /**
     * A missing hits key is treated as an empty page, so the result is then an events array with
     * no entries. Each hit must carry a string type and an object doc. Otherwise getString or
     * getJSONObject throws JSONException, which aborts the whole page.
     */
    JSONObject transform(JSONObject accountHistory) throws JSONException {
        final JSONArray hits;
        if (accountHistory.has(HITS)) {
            hits = accountHistory.getJSONArray(HITS);
        } else {
            hits = new JSONArray();
        }

        final List<JSONObject> events = new ArrayList<>();

        for (int i = 0; i < hits.length(); i++) {
            final JSONObject hit = hits.getJSONObject(i);
            final String type = hit.getString(TYPE);
            final JSONObject doc = hit.getJSONObject(DOC);

            // The type is copied into the doc before the branch, so every kept event carries it.
            // Docs of unknown types are modified as well but are then dropped.
            doc.put(TYPE, type);

            if (type.equals(TRIP_EVENTS_DOCUMENT_TYPE)) {
                // Trip documents are dated by tripStart, and both original time fields are removed
                // so that only timestamp remains of them.
                doc.put(TIMESTAMP, doc.getLong(TRIP_START));
                doc.remove(TRIP_START);
                doc.remove(SERVER_TIMESTAMP);
                events.add(doc);
            } else if (type.equals(SINGLE_TAP_TRIP_VIEW_TYPE)) {
                doc.put(TIMESTAMP, doc.getLong(TRIP_START));
                doc.remove(TRIP_START);
                doc.remove(SERVER_TIMESTAMP);
                // The single-tap view is relabelled as a trip event, so callers see one type for
                // both kinds of trip.
                doc.put(TYPE, TRIP_EVENTS_DOCUMENT_TYPE);
                events.add(doc);
            } else if (type.equals(TOP_UPS_DOCUMENT_TYPE)) {
                // Top-ups and ledger entries are dated by serverTimestamp instead; a doc missing
                // it makes getLong throw.
                doc.put(TIMESTAMP, doc.getLong(SERVER_TIMESTAMP));
                doc.remove(SERVER_TIMESTAMP);
                events.add(doc);
            } else if (type.equals(SVA_LEDGER_DOCUMENT_TYPE)) {
                doc.put(TIMESTAMP, doc.getLong(SERVER_TIMESTAMP));
                doc.remove(SERVER_TIMESTAMP);
                events.add(doc);
            }
        }

        // The arguments are reversed in the compare so the order is descending: timestamps 100,
        // 300, 200 come out as 300, 200, 100.
        Collections.sort(events, (l, r) ->
                Long.compare(r.optLong(TIMESTAMP), l.optLong(TIMESTAMP)));

        final JSONObject result = new JSONObject();
        result.put(EVENTS, new JSONArray(events));
        // The key is copied only when the response has it; otherwise it is absent from the result.
        if (accountHistory.has(NEXT_PAGE_ID)) {
            result.put(NEXT_PAGE_ID, accountHistory.getString(NEXT_PAGE_ID));
        }

        return result;
    }
}
