/*
 * Resolves a schema id to its field mapping, as PayloadEncoder.decode does with a payload's first
 * byte. Schema 1 maps local ids 1 to 3 onto the general ids of the ticket payload, device time and
 * ticket state, which are numbered alike.
 */
package com.belsavik.ticket.flexitikt.schema;

import com.belsavik.ticket.schema.GenericField;
import com.belsavik.ticket.schema.ISchema;
import com.belsavik.ticket.schema.SchemaField;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The schemas of the fields a device adds to a ticket's payload when it shows it, by schema id.
 */
public final class FlexiTicketSchemaMaster {

    private static final ISchema EXTRA_FIELD_SCHEMA_1 = new FieldListSchema(
            new SchemaField(1, GenericField.TICKET_PAYLOAD),
            new SchemaField(2, GenericField.DEVICE_TIME),
            new SchemaField(3, GenericField.TICKET_STATE));

    private FlexiTicketSchemaMaster() {
    }

    /**
     * @return the schema with this id, or null when there is none
     */
    @Nullable
    public static ISchema getExtraFieldSchemaForSchemaId(final int schemaId) {
        // Every other id, such as 0 or 2, gives null, which decode turns into an
        // IllegalArgumentException.
        return schemaId == 1 ? EXTRA_FIELD_SCHEMA_1 : null;
    }

    private static final class FieldListSchema implements ISchema {

        private final Map<Integer, SchemaField> fieldsByLocalId = new HashMap<Integer, SchemaField>();
        private final Map<Integer, SchemaField> fieldsByGeneralId = new HashMap<Integer, SchemaField>();

        /**
         * Both maps are filled from the same list, so a field found by one id is found by the
         * other; a repeated id keeps the later field.
         */
        FieldListSchema(final SchemaField... fields) {
            for (final SchemaField field : fields) {
                fieldsByLocalId.put(field.getLocalId(), field);
                fieldsByGeneralId.put(field.getGeneralId(), field);
            }
        }

        @Override
        public SchemaField getSchemaFieldForLocalId(final int id) {
            return fieldsByLocalId.get(id);
        }

        @Override
        public SchemaField getSchemaFieldForGeneralId(final int id) {
            return fieldsByGeneralId.get(id);
        }
    }
}
