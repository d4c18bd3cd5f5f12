/*
 * Looks a top-up info up in TopUpInfoCache by the request id it was cached under. It converts the
 * info with the same static convert step GetTopUpInfoUseCase uses, so a conversion failure is
 * reported the same way in both.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpInfo;
import com.belsavik.talrovo.sdk.state.TopUpInfoCache;

import javax.annotation.Nonnull;

/**
 * Gets a top-up info handed out before, by its request id, as GetTopUpInfoUseCase gave it.
 */
public class GetTopUpInfoByIdUseCase {

    @Nonnull private final TopUpInfoCache topUpInfoCache;
    @Nonnull private final TopUpInfoFactory topUpInfoFactory;

    GetTopUpInfoByIdUseCase(@Nonnull final TopUpInfoCache topUpInfoCache,
                            @Nonnull final TopUpInfoFactory topUpInfoFactory) {
        this.topUpInfoCache = topUpInfoCache;
        this.topUpInfoFactory = topUpInfoFactory;
    }

    @Nonnull
    public JobResult<TopUpInfo> getTopUpInfoById(@Nonnull final String topUpRequestId) {
        final TopUpInfoInternal topUpInfo = topUpInfoCache.getTopUpInfoInternal(topUpRequestId);
        // An id the cache does not hold gives CODE_TOP_UP_INFO_NOT_FOUND; no request is made to
        // fetch it again.
        if (topUpInfo == null) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_TOP_UP_INFO_NOT_FOUND,
                    "See the 'Handling Errors from the SDK' page (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) for information about this error."));
        }
        return GetTopUpInfoUseCase.convert(topUpInfoFactory, topUpInfo);
    }
}
