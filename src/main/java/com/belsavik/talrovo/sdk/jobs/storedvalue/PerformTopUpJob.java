/*
 * Posts a top-up request to the TOP_UP endpoint through FOrcHttpJob and parses the reply into a
 * TopUpStoredValueResponse. The path carries the brand id and, when an email address is given,
 * that address as a URL-encoded query parameter. The body is the request converted to JSON, sent
 * together with the last known location from PlatformGeolocationService.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueRequest;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * Sends a card top-up of an account's stored value to F-Orc, with the device's location as a
 * purchase has it; the receipt goes to the email address, when there is one. A failed request is
 * handed back as it came; a payment refused comes back as the answer's error.
 */
public class PerformTopUpJob {

    @Nonnull private final PlatformGeolocationService platformGeolocationService;
    @Nonnull private final JsonConverter jsonConverter;
    @Nonnull private final FOrcHttpJob forcHttpJob;
    @Nonnull private final String brandId;

    PerformTopUpJob(@Nonnull final PlatformGeolocationService platformGeolocationService,
                    @Nonnull final JsonConverter jsonConverter,
                    @Nonnull final FOrcHttpJob forcHttpJob,
                    @Nonnull final String brandId) {
        this.platformGeolocationService = platformGeolocationService;
        this.jsonConverter = jsonConverter;
        this.forcHttpJob = forcHttpJob;
        this.brandId = brandId;
    }

    @Nonnull
    JobResult<TopUpStoredValueResponse> topUpStoredValueAccount(@Nullable final String emailAddress,
                                                                @Nonnull final TopUpStoredValueRequest request) {
        final FOrcEndpoint endpoint = FOrcEndpoint.TOP_UP;
        try {
            // The address is URL-encoded, so a space becomes "+" and a "+" becomes "%2B". A null
            // address adds no query string at all.
            final String path = endpoint.getPath() + "/" + brandId
                    + (emailAddress == null ? "" : "?emailAddress=" + URLEncoder.encode(emailAddress, "UTF-8"));
            // The request is converted to JSON inside the try, so a failure to convert it is
            // caught the same way as a failure to parse the reply.
            final JobResult<String> result = forcHttpJob.makeRequest(endpoint.getHttpMethod(), path,
                    jsonConverter.convert(request), platformGeolocationService.getLastKnownLocation());
            // A failed request is passed back without wrapping, so the caller sees the network
            // job's own error type.
            if (result.hasFailed()) {
                return new JobResult<>(null, result.getFailure());
            }
            return new JobResult<>(jsonConverter.convert(result.getSuccess(), TopUpStoredValueResponse.class), null);
        } catch (final JSONException e) {
            // Both JSON conversions end here and are returned as a bare JsonError rather than as a
            // purchase error.
            return new JobResult<>(null, new JsonError(e.getLocalizedMessage()));
        } catch (final UnsupportedEncodingException e) {
            // Every platform has UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
