/*
 * Produces a fresh top-up info for the app by running GetTopUpInfoInternalJob and converting its
 * result with TopUpInfoFactory. The static convert step is shared with GetTopUpInfoByIdUseCase, so
 * both hand out top-up infos and conversion errors in the same form.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpInfo;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Gets a new top-up info for the logged-in account, with its payment options as Android shows
 * them (Google Pay's requests among them).
 */
public class GetTopUpInfoUseCase {

    @Nonnull private final GetTopUpInfoInternalJob getTopUpInfoInternalJob;
    @Nonnull private final TopUpInfoFactory topUpInfoFactory;

    GetTopUpInfoUseCase(@Nonnull final GetTopUpInfoInternalJob getTopUpInfoInternalJob,
                        @Nonnull final TopUpInfoFactory topUpInfoFactory) {
        this.getTopUpInfoInternalJob = getTopUpInfoInternalJob;
        this.topUpInfoFactory = topUpInfoFactory;
    }

    @Nonnull
    public JobResult<TopUpInfo> getTopUpInfo() {
        final JobResult<TopUpInfoInternal> result = getTopUpInfoInternalJob.getTopUpInfoInternal();
        // Every failure from the job is already a PurchaseError built by its notifyError, so it is
        // returned without wrapping.
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        return convert(topUpInfoFactory, result.getSuccess());
    }

    /**
     * A conversion failure is the code 900 error a finalised order's gives.
     */
    @Nonnull
    static JobResult<TopUpInfo> convert(@Nonnull final TopUpInfoFactory topUpInfoFactory,
                                        @Nonnull final TopUpInfoInternal topUpInfoInternal) {
        // Only a JSONException thrown by the factory is caught. It becomes code 900 with a
        // JsonError carrying the exception's message.
        try {
            return new JobResult<>(topUpInfoFactory.convert(topUpInfoInternal), null);
        } catch (final JSONException e) {
            return new JobResult<>(null, new PurchaseError(900,
                    "See the 'Handling Errors from the SDK' page (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.",
                    new JsonError(e.getMessage())));
        }
    }
}
