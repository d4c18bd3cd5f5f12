/*
 * Builds the internal top-up info for the logged-in account from the payment options FOrcHttpJob
 * returns for the brand and account. getTopUpInfoInternal checks purchase mode, entitlement and
 * login first, then fetches and parses the options. It finds the stored value option and its
 * limits item, and fails with CODE_NO_TOP_UP_INFO_FOUND if either is missing. On success it asks
 * for a location update and builds a TopUpInfoInternal under a newly generated id. It adds the
 * info to TopUpInfoCache before returning it.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentInstrumentsResponse;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionSubitem;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentOptionsInternalFactory;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.talrovo.sdk.state.TopUpInfoCache;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * Asks F-Orc how the logged-in account's stored value may be topped up: its balance and ledger
 * position, and the amounts allowed, in the SVA option's TOP_UP item, beside the ways to pay. The
 * info is cached under a new request id, which the top-up, the InComm barcode and the external
 * request name later.
 */
public class GetTopUpInfoInternalJob {

    /**
     * This is the type of the item inside the stored value option that carries the lower and upper
     * top-up amounts.
     */
    private static final String TOP_UP_LIMITS_TYPE = "TOP_UP";
    /**
     * This is the type of the payment option that stands for the account's stored value and holds
     * its balance pots.
     */
    private static final String STORED_VALUE_TYPE = "SVA";

    @Nonnull private final PurchaseModes purchaseModes;
    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final JsonConverter jsonConverter;
    @Nonnull private final PlatformUUIDGenerator platformUUIDGenerator;
    @Nonnull private final TopUpInfoCache topUpInfoCache;
    @Nonnull private final FOrcHttpJob forcHttpJob;
    @Nonnull private final ApiEntitlements apiEntitlements;
    @Nonnull private final PaymentOptionsInternalFactory paymentOptionsInternalFactory;
    @Nonnull private final PlatformGeolocationService platformGeolocationService;
    @Nonnull private final String brandId;

    GetTopUpInfoInternalJob(@Nonnull final PurchaseModes purchaseModes,
                            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                            @Nonnull final JsonConverter jsonConverter,
                            @Nonnull final PlatformUUIDGenerator platformUUIDGenerator,
                            @Nonnull final TopUpInfoCache topUpInfoCache,
                            @Nonnull final FOrcHttpJob forcHttpJob,
                            @Nonnull final ApiEntitlements apiEntitlements,
                            @Nonnull final PaymentOptionsInternalFactory paymentOptionsInternalFactory,
                            @Nonnull final PlatformGeolocationService platformGeolocationService,
                            @Nonnull final String brandId) {
        this.purchaseModes = purchaseModes;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.jsonConverter = jsonConverter;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.topUpInfoCache = topUpInfoCache;
        this.forcHttpJob = forcHttpJob;
        this.apiEntitlements = apiEntitlements;
        this.paymentOptionsInternalFactory = paymentOptionsInternalFactory;
        this.platformGeolocationService = platformGeolocationService;
        this.brandId = brandId;
    }

    @Nonnull
    public JobResult<TopUpInfoInternal> getTopUpInfoInternal() {
        // The info serves a top-up through the SDK and one the app sends itself alike.
        if (!purchaseModes.isSDKPurchaseModeAvailable() && !purchaseModes.isExternalMPGPurchaseModeAvailable()) {
            // The job stops here only when both modes are off; either one alone is enough to go
            // on.
            return notifyError(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND, null);
        }
        // The entitlement is checked before the login lookup and the request, so no network call
        // is made for an app without it.
        if (!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED, null);
        }

        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            // A failure to read the login status itself counts as unexpected, so it takes code 900
            // and keeps the original failure as cause.
            return notifyError(900, loginStatusResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // A guest has no account id to put at the end of the path, so the request can't be built
        // without a login.
        if (!loginStatus.isLoggedIn()) {
            return notifyError(PurchaseError.CODE_TOP_UP_USER_NOT_LOGGED_IN, null);
        }

        final FOrcEndpoint endpoint = FOrcEndpoint.TOP_UP_OPTIONS;
        // The path is the endpoint path, then "/", the brand id, "/" and the account id, so the
        // options are fetched per brand and per account.
        final JobResult<String> result = forcHttpJob.makeRequest(endpoint.getHttpMethod(),
                endpoint.getPath() + "/" + brandId + "/" + loginStatus.getUserAccount().getAccountId());
        // A failed request keeps its own error as the cause of a code 200 error.
        if (result.hasFailed()) {
            return notifyError(200, result.getFailure());
        }
        final List<PaymentOption> paymentOptions;
        try {
            // Only the response's items list is kept; a body that does not parse gives code 900
            // with the parser's message.
            paymentOptions = jsonConverter.convert(result.getSuccess(), PaymentInstrumentsResponse.class).getItems();
        } catch (final JSONException e) {
            return notifyError(900, new JsonError(e.getLocalizedMessage()));
        }

        // Both lookups return null when nothing matches, and a missing stored value option skips
        // the limits lookup. Either gap therefore ends in the same not-found error.
        final PaymentOption storedValue = getStoredValueOption(paymentOptions);
        final PaymentOptionSubitem limits = storedValue == null ? null : getTopUpLimits(storedValue);
        if (limits == null) {
            return notifyError(PurchaseError.CODE_NO_TOP_UP_INFO_FOUND, null);
        }

        // As when an order is finalised: the top-up that may follow then has a recent location.
        platformGeolocationService.requestLocationUpdate();

        // storedValue is non-null here, because limits is null whenever storedValue is. The
        // primary pot's currency is used for both limits too, so if the primary balance is in EUR,
        // the lower and upper amounts are made EUR as well.
        final Money balance = storedValue.getStoredValuePots().getPrimary();
        final String currencyCode = balance.getCurrencyCode();
        // Stored value can't top itself up, so it is not offered as a way to pay.
        final TopUpInfoInternal topUpInfo = new TopUpInfoInternal(
                platformUUIDGenerator.generateUUID(),
                balance,
                new Money(limits.getLowerLimit(), currencyCode),
                new Money(limits.getUpperLimit(), currencyCode),
                storedValue.getLedgerPosition(),
                paymentOptionsInternalFactory.create(paymentOptions, false, currencyCode));
        // The info is cached before it is returned, so the id handed out can later be resolved by
        // GetTopUpInfoByIdUseCase.
        topUpInfoCache.addTopUpInfoInternal(topUpInfo);
        return new JobResult<>(topUpInfo, null);
    }

    /**
     * Returns the first option of the SVA type that also has its pots. An SVA option without pots
     * is passed over, because the balance is read from them.
     */
    @Nullable
    private static PaymentOption getStoredValueOption(@Nonnull final List<PaymentOption> paymentOptions) {
        for (final PaymentOption paymentOption : paymentOptions) {
            if (STORED_VALUE_TYPE.equals(paymentOption.getType()) && paymentOption.getStoredValuePots() != null) {
                return paymentOption;
            }
        }
        return null;
    }

    /**
     * Returns the first TOP_UP item that has both limits, or null when the option has no items or
     * none qualifies. An item missing either limit is passed over.
     */
    @Nullable
    private static PaymentOptionSubitem getTopUpLimits(@Nonnull final PaymentOption storedValue) {
        if (storedValue.getItems() == null) {
            return null;
        }
        for (final PaymentOptionSubitem item : storedValue.getItems()) {
            if (TOP_UP_LIMITS_TYPE.equals(item.getType())
                    && item.getLowerLimit() != null && item.getUpperLimit() != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * Code 200 is a failed request, 900 any other unexpected failure.
     */
    @Nonnull
    private JobResult<TopUpInfoInternal> notifyError(@Nonnull final Integer code, @Nullable final Error cause) {
        return new JobResult<>(null, new PurchaseError(code,
                "See the 'Handling Errors from the SDK' page (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.",
                cause));
    }
}
