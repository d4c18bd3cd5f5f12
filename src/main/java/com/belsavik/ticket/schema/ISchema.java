package com.belsavik.ticket.schema;

/**
 * Which fields a payload may carry, and the local id each {@link GenericField} has in it.
 */
public interface ISchema {

    /**
     * @return the field with this local id, or null when the schema has none
     */
    SchemaField getSchemaFieldForLocalId(int id);

    /**
     * @return the field with this general id, or null when the schema has none
     */
    SchemaField getSchemaFieldForGeneralId(int id);
}
