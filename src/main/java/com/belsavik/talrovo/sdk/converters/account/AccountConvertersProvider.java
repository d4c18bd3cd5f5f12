/*
 * Builds the converters for the account models. Each one is given the same JsonConverter, and the
 * list is handed on so that JsonConverters can key its entries by model class.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The converters of the account's broker calls (create, log in, entitlements, product
 * restrictions) and of the logged-in account kept in storage.
 */
public class AccountConvertersProvider {

    /**
     * The converter shared with every instance that provide() creates.
     */
    @Nonnull
    private final JsonConverter jsonConverter;

    public AccountConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Returns a new list of eighteen new converter instances on every call. Order matters only if
     * two of them report the same model class, because JsonConverters keeps the later one.
     */
    public List<BaseConverter<?>> provide() {
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new UserAccountConverter(jsonConverter));
        converters.add(new CreateUserAccountRequestConverter(jsonConverter));
        converters.add(new CreateUserAccountResponseConverter(jsonConverter));
        converters.add(new AccountLoginRequestConverter(jsonConverter));
        converters.add(new AccountLoginResponseConverter(jsonConverter));
        // Nested models have their own entries next to the outer replies that name their classes.
        // AccountLoginResult and AdditionalInfo sit beside the login reply for this reason.
        converters.add(new AccountLoginResultConverter(jsonConverter));
        converters.add(new AdditionalInfoConverter(jsonConverter));
        converters.add(new EntitlementConverter(jsonConverter));
        // Entitlement creation has both a request converter and a request-details converter, while
        // the update further down has only a details converter.
        converters.add(new CreateEntitlementRequestConverter(jsonConverter));
        converters.add(new CreateEntitlementRequestDetailsConverter(jsonConverter));
        converters.add(new CreateEntitlementResponseConverter(jsonConverter));
        converters.add(new UpdateEntitlementRequestDetailsConverter(jsonConverter));
        converters.add(new UpdateEntitlementResponseConverter(jsonConverter));
        converters.add(new ProductRestrictionInternalConverter(jsonConverter));
        converters.add(new EntitlementsResponseConverter(jsonConverter));
        converters.add(new ProductRestrictionsResponseConverter(jsonConverter));
        converters.add(new AccountPasswordChangeRequestConverter(jsonConverter));
        // A new account model sent or stored through JsonConverter needs its converter added to
        // this list. Without one, getConverter throws JSONException for that class.
        converters.add(new AccountPasswordResetRequestConverter(jsonConverter));
        return converters;
    }
}
