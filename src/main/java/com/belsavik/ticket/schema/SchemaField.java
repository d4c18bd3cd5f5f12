package com.belsavik.ticket.schema;

/**
 * One field of a schema: the local id its payloads carry and its {@link GenericField} id.
 */
public class SchemaField {

    private final int localId;
    private final int generalId;

    /**
     * Local ids travel as one payload byte, so only 0 to 255 survive a round trip.
     */
    public SchemaField(final int localId, final int generalId) {
        this.localId = localId;
        this.generalId = generalId;
    }

    public int getLocalId() {
        return localId;
    }

    public int getGeneralId() {
        return generalId;
    }
}
