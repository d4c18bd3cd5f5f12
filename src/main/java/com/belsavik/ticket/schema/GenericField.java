package com.belsavik.ticket.schema;

/**
 * The general ids of payload fields, the same in every schema; a schema maps each to the local id
 * its payloads carry.
 */
public final class GenericField {

    /** The ticket's or account's own payload, as the back end issued it. */
    public static final int TICKET_PAYLOAD = 1;
    /** When the device made the payload. */
    public static final int DEVICE_TIME = 2;
    /** The ticket's state as the device shows it. */
    public static final int TICKET_STATE = 3;
    /**
     * Schema 1 maps only general ids 1 to 3. Encode refuses a chunk with any of these ids under
     * it, because it has no local id there. Every id here must stay distinct, since a schema keeps
     * one field per general id.
     */
    public static final int VALIDITY_START_PACKED_DATE_TIME = 4;
    public static final int VALIDITY_EXPIRY_PACKED_DATE_TIME = 5;
    public static final int CONFIG_BARCODE = 6;
    public static final int CONFIG_BRAND = 7;
    public static final int CONFIG_TVD_URL = 8;
    public static final int CONFIG_AUTH_URL = 9;
    public static final int CONFIG_METADATA_URL = 10;
    public static final int CONFIG_USERNAME = 11;
    public static final int CONFIG_PASSWORD = 12;
    public static final int CONFIG_LOCATION = 13;
    public static final int CONFIG_DIRECTION = 14;
    public static final int CONFIG_VEHICLE_CODE = 15;
    public static final int CONFIG_NETWORK_INTERFACE_NAME = 16;
    public static final int CONFIG_NETWORK_INTERFACE_ENABLED = 17;
    public static final int CONFIG_DHCP = 18;
    public static final int CONFIG_IP_ADDRESS = 19;
    public static final int CONFIG_NETMASK = 20;
    public static final int CONFIG_NETWORK_BRIDGED = 21;
    public static final int CONFIG_NETWORK_ROUTE_PRIORITY = 22;
    public static final int CONFIG_ACCESS_POINT_NAME = 23;
    public static final int CONFIG_ACCESS_POINT_USERNAME = 24;
    public static final int CONFIG_ACCESS_POINT_PASSWORD = 25;
    public static final int CONFIG_SSID = 26;
    public static final int CONFIG_WIFI_PASSWORD = 27;
    public static final int CONFIG_WIFI_HOTSPOT = 28;
    public static final int CONFIG_SSID_HIDDEN = 29;
    public static final int CONFIG_DEFAULT_GATEWAY = 30;
    public static final int CONFIG_DNS_SERVER_1 = 31;
    public static final int CONFIG_DNS_SERVER_2 = 32;
    public static final int CONFIG_SEARCH_DOMAIN = 33;
    public static final int CONFIG_RESET_CREDENTIALS = 34;
    public static final int CONFIG_DEVICE_TYPE = 35;
    public static final int CONFIG_OPERATING_MODE = 36;
    public static final int CONFIG_USE_MTA_INTEGRATION_BOARD = 37;
    public static final int CONFIG_AVL_ENDPOINT = 38;
    public static final int CONFIG_SCREEN_ROTATION = 39;

    private GenericField() {
    }
}
