/*
 * Error type for failures in loading or looking up brand data, such as stations and ticket faces,
 * tagged with the domain "brand_data". Every constructor funnels into the three-argument one,
 * which fills in null for whichever of description and cause is left out.
 */
package com.belsavik.talrovo.sdk.error.brand_data;

import com.belsavik.talrovo.sdk.error.Error;

public class BrandDataError extends Error {

    public static final String DOMAIN_DATA_BRAND = "brand_data";

    /**
     * Codes run from 101 to 110, with none at 100. Only 101 to 105 have description constants
     * below, so the ticket-face and storage codes carry whatever text the caller gives, or null.
     */
    public static final Integer CODE_STATIONS_DATA_NOT_LOADED = 101;
    public static final Integer CODE_NO_STATION_FOR_ID = 102;
    public static final Integer CODE_EMPTY_STATIONS_DATA = 103;
    public static final Integer CODE_INVALID_EXTERNAL_ID_TYPE = 104;
    public static final Integer CODE_STATION_NOT_FOUND = 105;
    public static final Integer CODE_FAILED_UPDATING_TICKET_FACES = 106;
    public static final Integer CODE_TICKET_FACES_ZIP_NOT_FOUND = 107;
    public static final Integer CODE_FAILED_GETTING_TICKET_FACE_CONFIG = 108;
    public static final Integer CODE_FAILED_UNZIPPING_TICKET_FACES = 109;
    public static final Integer CODE_DATA_DOES_NOT_EXIST_IN_FILE_STORAGE = 110;

    public static final String DESCRIPTION_STATIONS_DATA_NOT_LOADED =
            "The stations data has not been loaded.";
    public static final String DESCRIPTION_NO_STATION_FOR_ID =
            "There is no station matching the given id.";
    public static final String DESCRIPTION_EMPTY_STATIONS_DATA =
            "Empty stations data.";
    public static final String DESCRIPTION_INVALID_EXTERNAL_ID_TYPE =
            "Invalid external ID type.";
    public static final String DESCRIPTION_STATION_NOT_FOUND =
            "There is no station matching the given external id and external id type.";

    public BrandDataError(final Integer code) {
        // Delegating through this(...) keeps the super call in one place, so every overload sets
        // the domain the same way.
        this(code, null, null);
    }

    public BrandDataError(final Integer code, final String description) {
        this(code, description, null);
    }

    public BrandDataError(final Integer code, final Error cause) {
        this(code, null, cause);
    }

    public BrandDataError(final Integer code, final String description, final Error cause) {
        super(DOMAIN_DATA_BRAND, code, description, cause);
    }

}
