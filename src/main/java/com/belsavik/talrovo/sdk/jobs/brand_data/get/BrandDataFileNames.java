package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import javax.annotation.Nonnull;

/**
 * Names of the ticket face files: the downloaded bundle, kept in the brand data folder, and the
 * brand's universal ticket configuration inside it.
 */
public final class BrandDataFileNames {

    private BrandDataFileNames() {
    }

    @Nonnull
    public static String getTicketFaceZipFileName() {
        return "ticketfaces.zip";
    }

    @Nonnull
    public static String getUniversalTicketBrandConfigurationFilename() {
        return "configuration.json";
    }
}
