/*
 * Returns the saved cards of the current payments account by checking that the SDK purchase mode
 * is available, fetching the account id, requesting the TOKENIZED_CARDS endpoint under a path
 * built from the brand and account ids, and parsing the JSON reply into a
 * PaymentInstrumentsResponse. The first step that fails ends the run with a PurchaseError: code
 * 200 "Underlying network error." for a failed request, code 900 "Unexpected error" for a failed
 * account lookup or unparseable JSON, and a mode-specific code when the purchase mode is missing.
 * Only the first payment option's cards are returned.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentInstrumentsResponse;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.models.purchase.Card;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Obtains a list of {@link Card}'s that are associated with the current user's account.
 * The SDK purchase mode must be available and the payments account id must be obtainable,
 * otherwise an error will be returned.
 */
public class GetSavedCardsUseCase implements UseCase<List<Card>> {

    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final GetAccountIdForPaymentsJob getAccountIdForPaymentsJob;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final FOrcHttpJob fOrcHttpJob;
    @Nonnull
    private final String brandId;

    public GetSavedCardsUseCase(@Nonnull PurchaseModes purchaseModes,
                                @Nonnull GetAccountIdForPaymentsJob getAccountIdForPaymentsJob,
                                @Nonnull JsonConverter jsonConverter,
                                @Nonnull FOrcHttpJob forcHttpJob,
                                @Nonnull String brandId) {
        this.purchaseModes = purchaseModes;
        this.getAccountIdForPaymentsJob = getAccountIdForPaymentsJob;
        this.jsonConverter = jsonConverter;
        this.fOrcHttpJob = forcHttpJob;
        this.brandId = brandId;
    }

    @Nonnull
    @Override
    public JobResult<List<Card>> execute() {

        // Checked first, so no account lookup or network request happens when the SDK purchase
        // mode is unavailable.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(
                    PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND,
                    "See the 'Handling Errors from the SDK' page (https://docs.sdk-provider.example/wiki/spaces/SDK/pages/57455398) for information about this error."
            );
        }

        final JobResult<String> accountIdForPaymentsResult = getAccountIdForPaymentsJob.getAccountIdForPayments();
        if (accountIdForPaymentsResult.hasFailed()) {
            // Account-id failures are wrapped as code 900 with the original error as cause,
            // whatever its domain.
            return notifyUnexpectedError(accountIdForPaymentsResult.getFailure());
        }
        final String accountId = accountIdForPaymentsResult.getSuccess();

        final FOrcEndpoint endpoint = FOrcEndpoint.TOKENIZED_CARDS;
        final JobResult<String> paymentOptionsResult
                = fOrcHttpJob.makeRequest(endpoint.getHttpMethod(), getPath(endpoint, accountId));
        if (paymentOptionsResult.hasFailed()) {
            return notifyHttpError(paymentOptionsResult.getFailure());
        }
        final String paymentOptionsJson = paymentOptionsResult.getSuccess();

        PaymentInstrumentsResponse paymentInstrumentsResponse;
        try {
            paymentInstrumentsResponse = jsonConverter.convert(paymentOptionsJson, PaymentInstrumentsResponse.class);
        } catch (JSONException e) {
            // The JSONException's message is kept in a JsonError, which becomes the cause of the
            // code 900 error.
            return notifyUnexpectedError(new JsonError(e.getMessage()));
        }

        List<PaymentOption> paymentOptions = paymentInstrumentsResponse.getItems();
        List<Card> cards;
        // Only the first payment option is read; an empty items list or a first option with null
        // cards yields an empty list, so a successful result does not carry null cards.
        if (paymentOptions.isEmpty() || paymentOptions.get(0).getCards() == null) {
            cards = Collections.emptyList();
        } else {
            cards = paymentOptions.get(0).getCards();
        }

        return new JobResult<>(cards, null);
    }

    @Nonnull
    private String getPath(@Nonnull FOrcEndpoint endpoint,
                           @Nonnull String accountId) {
        // For example, an endpoint path "/cards", brand "b1" and account "a9" give "/cards/b1/a9".
        return endpoint.getPath() + "/" + brandId + "/" + accountId;
    }

    @Nonnull
    private JobResult<List<Card>> notifyError(Integer code, String message) {
        final Error error = new PurchaseError(code, message);
        return new JobResult<>(null, error);
    }

    @Nonnull
    private JobResult<List<Card>> notifyHttpError(Error underlyingError) {
        // Request failures use code 200, so callers can tell network errors apart from the code
        // 900 unexpected errors.
        return new JobResult<>(null,
                new PurchaseError(
                        Integer.valueOf(200),
                        "Underlying network error.",
                        underlyingError)
        );
    }

    @Nonnull
    private JobResult<List<Card>> notifyUnexpectedError(Error underlyingError) {
        return new JobResult<>(null,
                new PurchaseError(
                        Integer.valueOf(900),
                        "Unexpected error",
                        underlyingError)
        );
    }
}
