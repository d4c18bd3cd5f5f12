/*
 * Builds the small header map sent with external requests. It combines three device values from
 * the local environment info with two entries taken from the common headers. The environment info
 * is fetched first; if that fails, the job returns a PurchaseError with code 900 and the original
 * failure as cause, and the common headers are never read.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.models.info.LocalEnvironmentInfo;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public class GetExternalFOrcHeadersJob {

    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;
    @Nonnull
    private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;

    public GetExternalFOrcHeadersJob(
            @Nonnull final CommonHeadersProvider commonHeadersProvider,
            @Nonnull final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase
    ) {
        this.commonHeadersProvider = commonHeadersProvider;
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
    }

    @Nonnull
    public JobResult<Map<String, String>> getExternalFOrcHeaders() {
        final JobResult<LocalEnvironmentInfo> localEnvironmentInfoJobResult =
                getLocalEnvironmentInfoUseCase.execute();

        if (localEnvironmentInfoJobResult.hasFailed()) {
            final PurchaseError error = new PurchaseError(
                    900,
                    "Unexpected error",
                    localEnvironmentInfoJobResult.getFailure()
            );
            return new JobResult<>(null, error);
        }

        final LocalEnvironmentInfo localEnvironmentInfo = localEnvironmentInfoJobResult.getSuccess();

        // Only two entries are read from this map. The rest of the common headers are not copied
        // across.
        final Map<String, String> commonHeaders = commonHeadersProvider.provide();

        // The result holds exactly these five keys. If the common headers lack one of the two
        // copied keys, get returns null and that null is stored as the value.
        final Map<String, String> externalFOrcHeaders = new HashMap<>();

        // The device id, model and platform name all come from the environment info fetched above.
        externalFOrcHeaders.put("JR-DeviceID", localEnvironmentInfo.getDeviceId());
        externalFOrcHeaders.put("JR-DeviceModel", localEnvironmentInfo.getDeviceModel());
        externalFOrcHeaders.put("JR-PlatformName", localEnvironmentInfo.getPlatformName());
        externalFOrcHeaders.put("Accept-Language", commonHeaders.get("Accept-Language"));
        externalFOrcHeaders.put("Content-Type", commonHeaders.get("Content-Type"));

        return new JobResult<>(externalFOrcHeaders, null);
    }
}
