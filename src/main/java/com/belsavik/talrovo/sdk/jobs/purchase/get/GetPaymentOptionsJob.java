/*
 * Fetches the ways an account may pay a given amount from F-Orc's payment options endpoint and
 * parses them into PaymentOption items. The brand id is fixed at construction. Each execute call
 * builds the path from the brand id, an optional sub-brand, the account id and the amount as a
 * query parameter, then sends it through FOrcHttpJob and converts the JSON body with
 * JsonConverter. Transport failures pass through unchanged, while a body that fails to parse
 * becomes a JsonError.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentInstrumentsResponse;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * Asks F-Orc how the account (or, for a guest, the wallet) may pay the amount due for the brand's
 * or sub-brand's products; a failed request is handed back as it came.
 */
public class GetPaymentOptionsJob {

    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final FOrcHttpJob forcHttpJob;
    @Nonnull
    private final String brandId;

    public GetPaymentOptionsJob(@Nonnull final JsonConverter jsonConverter,
                                @Nonnull final FOrcHttpJob forcHttpJob,
                                @Nonnull final String brandId) {
        this.jsonConverter = jsonConverter;
        this.forcHttpJob = forcHttpJob;
        this.brandId = brandId;
    }

    @Nonnull
    public JobResult<List<PaymentOption>> execute(@Nullable final String subBrandId,
                                                  @Nonnull final String accountId,
                                                  @Nonnull final Integer amount) {
        final FOrcEndpoint endpoint = FOrcEndpoint.PAYMENT_OPTIONS;
        // When StringUtils.isEmpty holds for the sub-brand, the brand id is used alone; otherwise
        // the two are joined by a hyphen, so brand "b" with sub-brand "s" gives "b-s".
        final String fullBrandId = StringUtils.isEmpty(subBrandId) ? brandId : brandId + "-" + subBrandId;
        // With endpoint path P, brand "b-s", account "42" and amount 500, the request goes to
        // P/b-s/42?amount=500. The parts are concatenated as given, with no encoding applied here.
        final JobResult<String> result = forcHttpJob.makeRequest(endpoint.getHttpMethod(),
                endpoint.getPath() + "/" + fullBrandId + "/" + accountId + "?amount=" + amount);
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        try {
            return new JobResult<>(
                    jsonConverter.convert(result.getSuccess(), PaymentInstrumentsResponse.class).getItems(), null);
        } catch (final JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }
}
