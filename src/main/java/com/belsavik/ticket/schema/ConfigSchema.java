/*
 * Maps the local field IDs of a configuration schema to GenericField entries. The constructor
 * builds the field list once and then indexes each entry twice, by its local ID and by its general
 * ID, so a field can be found from either kind of ID. The list and both maps are filled only in
 * the constructor, and the two lookup methods read them without changing them.
 */
package com.belsavik.ticket.schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigSchema implements ISchema {

    /**
     * Local IDs used by this schema; no field here uses 1, 13 to 17 or 20, so lookups for those
     * IDs return null.
     */
    private static final int BARCODE_ID = 2;
    private static final int VALIDITY_START_PACKED_DATE_TIME = 3;
    private static final int VALIDITY_EXPIRY_PACKED_DATE_TIME = 4;
    private static final int BRAND_ID = 5;
    private static final int TVD_URL = 6;
    private static final int AUTH_URL = 7;
    private static final int METADATA_URL = 8;
    private static final int USERNAME = 9;
    private static final int PASSWORD = 10;
    private static final int LOCATION = 11;
    private static final int DIRECTION = 12;
    private static final int VEHICLE_CODE = 18;

    private static final int NETWORK_INTERFACE_NAME_ID = 21;
    private static final int NETWORK_INTERFACE_ENABLED_ID = 22;
    private static final int DHCP_ID = 23;
    private static final int IP_ADDRESS_ID = 24;
    private static final int NETMASK_ID = 25;
    private static final int NETWORK_BRIDGED_ID = 26;
    private static final int NETWORK_ROUTE_PRIORITY_ID = 27;
    private static final int ACCESS_POINT_NAME_ID = 28;
    private static final int ACCESS_POINT_USERNAME_ID = 29;
    private static final int ACCESS_POINT_PASSWORD_ID = 30;
    private static final int SSID_ID = 31;
    private static final int WIFI_PASSWORD_ID = 32;
    private static final int WIFI_HOTSPOT_ID = 33;
    private static final int SSID_HIDDEN_ID = 34;
    private static final int DEFAULT_GATEWAY_ID = 35;
    private static final int DNS_SERVER_1_ID = 36;
    private static final int DNS_SERVER_2_ID = 37;
    private static final int SEARCH_DOMAIN_ID = 38;
    private static final int RESET_CREDENTIALS = 39;
    /**
     * Numbered 19 although it is declared among the higher IDs, and its entry is added to the list
     * after RESET_CREDENTIALS.
     */
    private static final int DEVICE_TYPE = 19;
    private static final int OPERATING_MODE = 40;
    private static final int USE_MTA_INTEGRATION_BOARD = 41;
    private static final int AVL_ENDPOINT = 42;
    private static final int SCREEN_ROTATION = 43;
    

    /**
     * Both maps are package-visible and filled only in the constructor; when two fields share a
     * key, the one added later replaces the earlier one.
     */
    final Map<Integer, SchemaField> localIdToSchemaFieldMap = new HashMap<Integer, SchemaField>();
    final Map<Integer, SchemaField> generalIdToSchemaFieldMap = new HashMap<Integer, SchemaField>();

    /**
     * Holds the 36 fields in the order getSchemaFieldsList adds them, including any whose map
     * entries were replaced by a duplicate key.
     */
    final List<SchemaField> schemaFieldsList;

    /**
     * The list must be built before the loop, because both maps are filled from it entry by entry.
     */
    public ConfigSchema() {
        schemaFieldsList = getSchemaFieldsList();
        for (final SchemaField schemaField : schemaFieldsList) {
            localIdToSchemaFieldMap.put(schemaField.getLocalId(), schemaField);
            generalIdToSchemaFieldMap.put(schemaField.getGeneralId(), schemaField);
        }
    }

    /**
     * Builds a new list on every call, pairing each local ID constant with its GenericField.
     */
    private List<SchemaField> getSchemaFieldsList() {
        final List<SchemaField> fields = new ArrayList<SchemaField>();

        fields.add(new SchemaField(BARCODE_ID, GenericField.CONFIG_BARCODE));
        fields.add(new SchemaField(VALIDITY_START_PACKED_DATE_TIME, GenericField.VALIDITY_START_PACKED_DATE_TIME));
        fields.add(new SchemaField(VALIDITY_EXPIRY_PACKED_DATE_TIME, GenericField.VALIDITY_EXPIRY_PACKED_DATE_TIME));
        fields.add(new SchemaField(BRAND_ID, GenericField.CONFIG_BRAND));
        fields.add(new SchemaField(TVD_URL, GenericField.CONFIG_TVD_URL));
        fields.add(new SchemaField(AUTH_URL, GenericField.CONFIG_AUTH_URL));
        fields.add(new SchemaField(METADATA_URL, GenericField.CONFIG_METADATA_URL));
        fields.add(new SchemaField(USERNAME, GenericField.CONFIG_USERNAME));
        fields.add(new SchemaField(PASSWORD, GenericField.CONFIG_PASSWORD));
        fields.add(new SchemaField(LOCATION, GenericField.CONFIG_LOCATION));
        fields.add(new SchemaField(DIRECTION, GenericField.CONFIG_DIRECTION));
        fields.add(new SchemaField(VEHICLE_CODE, GenericField.CONFIG_VEHICLE_CODE));
        fields.add(new SchemaField(NETWORK_INTERFACE_NAME_ID, GenericField.CONFIG_NETWORK_INTERFACE_NAME));
        fields.add(new SchemaField(NETWORK_INTERFACE_ENABLED_ID, GenericField.CONFIG_NETWORK_INTERFACE_ENABLED));
        fields.add(new SchemaField(DHCP_ID, GenericField.CONFIG_DHCP));
        fields.add(new SchemaField(IP_ADDRESS_ID, GenericField.CONFIG_IP_ADDRESS));
        fields.add(new SchemaField(NETMASK_ID, GenericField.CONFIG_NETMASK));
        fields.add(new SchemaField(NETWORK_BRIDGED_ID, GenericField.CONFIG_NETWORK_BRIDGED));
        fields.add(new SchemaField(NETWORK_ROUTE_PRIORITY_ID, GenericField.CONFIG_NETWORK_ROUTE_PRIORITY));
        fields.add(new SchemaField(ACCESS_POINT_NAME_ID, GenericField.CONFIG_ACCESS_POINT_NAME));
        fields.add(new SchemaField(ACCESS_POINT_USERNAME_ID, GenericField.CONFIG_ACCESS_POINT_USERNAME));
        fields.add(new SchemaField(ACCESS_POINT_PASSWORD_ID, GenericField.CONFIG_ACCESS_POINT_PASSWORD));
        fields.add(new SchemaField(SSID_ID, GenericField.CONFIG_SSID));
        fields.add(new SchemaField(WIFI_PASSWORD_ID, GenericField.CONFIG_WIFI_PASSWORD));
        fields.add(new SchemaField(WIFI_HOTSPOT_ID, GenericField.CONFIG_WIFI_HOTSPOT));
        fields.add(new SchemaField(SSID_HIDDEN_ID, GenericField.CONFIG_SSID_HIDDEN));
        fields.add(new SchemaField(DEFAULT_GATEWAY_ID, GenericField.CONFIG_DEFAULT_GATEWAY));
        fields.add(new SchemaField(DNS_SERVER_1_ID, GenericField.CONFIG_DNS_SERVER_1));
        fields.add(new SchemaField(DNS_SERVER_2_ID, GenericField.CONFIG_DNS_SERVER_2));
        fields.add(new SchemaField(SEARCH_DOMAIN_ID, GenericField.CONFIG_SEARCH_DOMAIN));
        fields.add(new SchemaField(RESET_CREDENTIALS, GenericField.CONFIG_RESET_CREDENTIALS));
        
        // These five entries are appended after the network block, with local IDs 19 and 40 to 43.
        fields.add(new SchemaField(DEVICE_TYPE, GenericField.CONFIG_DEVICE_TYPE));
        fields.add(new SchemaField(OPERATING_MODE, GenericField.CONFIG_OPERATING_MODE));
        fields.add(new SchemaField(USE_MTA_INTEGRATION_BOARD, GenericField.CONFIG_USE_MTA_INTEGRATION_BOARD));
        fields.add(new SchemaField(AVL_ENDPOINT, GenericField.CONFIG_AVL_ENDPOINT));
        fields.add(new SchemaField(SCREEN_ROTATION, GenericField.CONFIG_SCREEN_ROTATION));
        
        return fields;
    }

    /**
     * The int is boxed to Integer for the map lookup; an ID with no field, such as 1 or 20,
     * returns null.
     */
    public SchemaField getSchemaFieldForLocalId(final int id) {
        return localIdToSchemaFieldMap.get(id);
    }

    /**
     * The key is the value getGeneralId returned for each field when the constructor ran, and an
     * unknown ID returns null.
     */
    public SchemaField getSchemaFieldForGeneralId(final int id) {
        return generalIdToSchemaFieldMap.get(id);
    }

}
