package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.brand_data.BrandDataError;
import com.belsavik.talrovo.sdk.internal.models.brand_data.TicketFaceMetadata;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Job to update the universal ticket face assets in the brand data.
 */
public class UpdateTicketFacesJob {

    /**
     * The value is 86,400,000 ms. The int arithmetic fits without overflow before it is widened to
     * long.
     */
    private static final long MILLIS_PER_24_HOURS = 24 * 60 * 60 * 1000;

    @Nonnull private final PlainHttpJob.Factory plainHttpJobFactory;
    @Nonnull private final String hostname;
    @Nonnull private final String brandId;
    @Nonnull private final TicketFaceMetadataStore ticketFaceMetadataStore;
    @Nonnull private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
    @Nonnull private final ApiEntitlements apiEntitlements;
    @Nonnull private final CurrentTimeProvider currentTimeProvider;
    @Nonnull private final CommonHeadersProvider commonHeadersProvider;

    public UpdateTicketFacesJob(@Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
                                @Nonnull final String hostname,
                                @Nonnull final String brandId,
                                @Nonnull final TicketFaceMetadataStore ticketFaceMetadataStore,
                                @Nonnull final PlatformEncryptedFileStorage platformEncryptedFileStorage,
                                @Nonnull final ApiEntitlements apiEntitlements,
                                @Nonnull final CurrentTimeProvider currentTimeProvider,
                                @Nonnull final CommonHeadersProvider commonHeadersProvider) {

        this.plainHttpJobFactory = plainHttpJobFactory;
        this.hostname = hostname;
        this.brandId = brandId;
        this.ticketFaceMetadataStore = ticketFaceMetadataStore;
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        this.apiEntitlements = apiEntitlements;
        this.currentTimeProvider = currentTimeProvider;
        this.commonHeadersProvider = commonHeadersProvider;
    }

    /**
     * Updates the universal ticket face assets. Checks at most once every 24 hours. If we have never downloaded any
     * assets, download and store them in the brand data. If we have downloaded it before, check whether there is an
     * updated version using HTTP if-modified-since request.
     *
     * We persist the TicketFaceMetadata so that check for updates to only happen once every 24 hours. With
     * lastChecked and lastModified timestamps. In case of 304 we only update the lastChecked timestamp. In case of
     * updated version, we replace the zip, update the TicketFaceMetadata.
     *
     * @return JobResult indicating if Job has completed successfully or failed.
     */
    @Nonnull
    public JobResult<Void> updateTicketFaces() {

        if (!apiEntitlements.hasUniversalTicket()) {
            return new JobResult<>(null, null);
        }

        // If no metadata is stored, lastChecked of 0 forces a download, and a null lastModified
        // sends an unconditional request.
        String lastModified = null;
        long lastChecked = 0;

        // Any failure, whether a missing, empty or unparsable file, is deliberately ignored. It is
        // treated as "never downloaded" rather than returned.
        final JobResult<TicketFaceMetadata> jobResult = ticketFaceMetadataStore.getTicketFaceMetadata();
        final long now = currentTimeProvider.provide();

        if (!jobResult.hasFailed()) {
            lastModified = jobResult.getSuccess().getLastModified();
            lastChecked = jobResult.getSuccess().getLastChecked();
        }

        // For example, with now = 100,000,000 the threshold is 13,600,000. A lastChecked of
        // 13,600,000 or later skips the network and the job returns success without checking.
        if (lastChecked < (now-MILLIS_PER_24_HOURS)) {
            // Only check for updates once every 24 hours.
            final Map<String, String> headers = commonHeadersProvider.provide();
            headers.put("Content-Type", "application/zip");

            if (lastModified != null) {
                // The server's earlier Last-Modified value is echoed back verbatim, so an
                // unchanged bundle gets a 304 with no body.
                headers.put("If-Modified-Since", lastModified);
            }

            final Map<String, String> queryParams = Collections.emptyMap();
            final String url = "https://" + hostname + "/edge/universal-tickets/" + brandId + ".zip";
            final PlainHttpJob plainHttpJob = plainHttpJobFactory.create(url, HttpMethod.GET,
                headers, queryParams, new byte[0]);

            final JobResult<HttpResponse> plainHttpJobResult = plainHttpJob.execute();
            if (plainHttpJobResult.hasFailed()) {
                return notifyError(plainHttpJobResult.getFailure());
            }

            // If the ticket faces are up to date, just update the last checked timestamp.
            if (plainHttpJobResult.getSuccess().getStatusCode() == 304) {

                final TicketFaceMetadata newTicketFaceMetadata = new TicketFaceMetadata(lastModified, now);
                final JobResult<Void> saveTicketFaceMetadataResult =
                    ticketFaceMetadataStore.saveTicketFaceMetadata(newTicketFaceMetadata);

                if (saveTicketFaceMetadataResult.hasFailed()) {
                    return notifyError(saveTicketFaceMetadataResult.getFailure());
                }

            } else {
                // We have a new version, overwrite the ticket faces zip and update the ticket face meta data.

                final Result<Void> saveFileResult = platformEncryptedFileStorage.saveFileContents(
                    Folder.getBrandDataFolderName(),
                    BrandDataFileNames.getTicketFaceZipFileName(),
                    plainHttpJobResult.getSuccess().getResponseBody());

                if (saveFileResult.hasFailed()) {
                    return notifyError(saveFileResult.getFailure());
                }

                // If the response has no Last-Modified header, the previous value is kept so that
                // later conditional requests still work.
                String newLastModified = lastModified;

                if (plainHttpJobResult.getSuccess().getResponseHeaders().containsKey("Last-Modified")) {
                    newLastModified = plainHttpJobResult.getSuccess().getResponseHeaders().get("Last-Modified");
                }

                final TicketFaceMetadata newTicketFaceMetadata = new TicketFaceMetadata(newLastModified, now);
                final JobResult<Void> saveTicketFaceMetadataResult =
                    ticketFaceMetadataStore.saveTicketFaceMetadata(newTicketFaceMetadata);
                if (saveTicketFaceMetadataResult.hasFailed()) {
                    return notifyError(saveTicketFaceMetadataResult.getFailure());
                }
            }

        }

        // This job only stores the zip. Extraction and the update event are left to
        // UnzipTicketFacesJob.
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(@Nonnull final Error error) {
        final BrandDataError brandDataError =
            new BrandDataError(BrandDataError.CODE_FAILED_UPDATING_TICKET_FACES, error);
        return new JobResult<>(null, brandDataError);
    }
}
