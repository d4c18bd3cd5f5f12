package com.belsavik.talrovo.sdk.jobs.purchase.finalise;

import com.belsavik.talrovo.sdk.jobs.purchase.get.GetFinalisedOrderByIdUseCase;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Registers the finalised order use cases the app calls, which hand finalised orders out with
 * their payment options as Android shows them (Google Pay's requests among them). The shared
 * FinaliseOrderJob and GetFinalisedOrderByIdUseCase must already be in the service locator.
 */
public class AndroidPurchaseJobsModule extends Module {

    /**
     * May be null, and is handed to GooglePayFactory as it is.
     */
    @Nullable
    private final String countryCode;
    @Nonnull
    private final String brandName;

    /**
     * Google Pay's requests name the brand as the merchant, and need the country it sells in.
     */
    public AndroidPurchaseJobsModule(@Nullable final String countryCode, @Nonnull final String brandName) {
        this.countryCode = countryCode;
        this.brandName = brandName;
    }

    @Override
    protected void populateDependencies(final ServiceLocator serviceLocator, final Map<Binding, Object> dependencies) {
        // One factory serves both use cases, so a finalised order reads the same either way; the
        // Google Pay settings are handed on to a top-up's (AndroidStoredValueJobsModule).
        final GooglePayFactory googlePayFactory = new GooglePayFactory(countryCode, brandName, new GooglePayHelpers());
        final FinalisedOrderFactory finalisedOrderFactory = new FinalisedOrderFactory(
                new PaymentOptionsFactory(googlePayFactory));
        // Modules that read GooglePayFactory from the service locator must be populated after this
        // one.
        addToMap(dependencies, googlePayFactory);
        addToMap(dependencies, new AndroidFinaliseOrderUseCase(
                serviceLocator.get(FinaliseOrderJob.class), finalisedOrderFactory));
        addToMap(dependencies, new AndroidGetFinalisedOrderByIdUseCase(
                serviceLocator.get(GetFinalisedOrderByIdUseCase.class), finalisedOrderFactory));
    }
}
