package com.belsavik.talrovo.sdk.jobs.brand_data.get;

/**
 * The names of the brand data's files: the stations and the ticket faces bundle in the encrypted
 * brand data folder, and the universal ticket configuration inside the unzipped bundle.
 */
public class BrandDataFileNames {

    /**
     * The network job writes under these names and the storage job reads them. Renaming one
     * strands data already saved under the old name.
     */
    private static final String STATIONS = "stations.json";
    private static final String TICKET_FACE_ZIP = "ticketfaces.zip";
    private static final String UNIVERSAL_TICKET_BRAND_CONFIGURATION = "configuration.json";

    public static String getStationsFileName() {
        return STATIONS;
    }

    public static String getTicketFaceZipFileName() {
        return TICKET_FACE_ZIP;
    }

    public static String getUniversalTicketBrandConfigurationFilename() {
        return UNIVERSAL_TICKET_BRAND_CONFIGURATION;
    }
}
