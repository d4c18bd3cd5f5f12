/*
 * Builds the converter set for the account-based ticketing models. Every converter shares the
 * JsonConverter given at construction. Their constructors are package-private, so code outside the
 * package obtains them through provide().
 */
package com.belsavik.talrovo.sdk.converters.abt;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class AccountBasedTicketingConvertersProvider {
    @Nonnull
    private final JsonConverter jsonConverter;

    public AccountBasedTicketingConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Each call builds a new list of new converter instances, so a caller can change the returned
     * list without affecting later calls.
     */
    public List<BaseConverter<?>> provide() {
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new BarcodeTokenInternalConverter(jsonConverter));
        converters.add(new AccountTokenInternalConverter(jsonConverter));
        converters.add(new GetAllAccountTokensResponseConverter(jsonConverter));
        converters.add(new AssociateSmartCardRequestConverter(jsonConverter));
        return converters;
    }
}
