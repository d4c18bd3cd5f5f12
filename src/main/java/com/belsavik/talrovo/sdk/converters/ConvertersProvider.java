/*
 * Gathers the converters from twelve domain-specific providers into one list. Each provider is
 * built with the same JsonConverter, so converters from any domain can convert nested models
 * through it. ConvertersModule passes this list to JsonConverters.setConverters after the
 * JsonConverter already exists, which is why the converter can be handed in here before the
 * converters are registered.
 */
package com.belsavik.talrovo.sdk.converters;

import com.belsavik.talrovo.sdk.converters.abt.AccountBasedTicketingConvertersProvider;
import com.belsavik.talrovo.sdk.converters.account.AccountConvertersProvider;
import com.belsavik.talrovo.sdk.converters.authentication.AuthenticationConvertersProvider;
import com.belsavik.talrovo.sdk.converters.brand_data.BrandDataConvertersProvider;
import com.belsavik.talrovo.sdk.converters.common.CommonConvertersProvider;
import com.belsavik.talrovo.sdk.converters.geolocation.GeolocationConvertersProvider;
import com.belsavik.talrovo.sdk.converters.network.NetworkConvertersProvider;
import com.belsavik.talrovo.sdk.converters.purchase.PurchaseConvertersProvider;
import com.belsavik.talrovo.sdk.converters.storedvalue.StoredValueConvertersProvider;
import com.belsavik.talrovo.sdk.converters.ticket.TicketConvertersProvider;
import com.belsavik.talrovo.sdk.converters.ticket_activation.TicketActivationConvertersProvider;
import com.belsavik.talrovo.sdk.converters.token.TokenConvertersProvider;

import java.util.ArrayList;
import java.util.List;

public class ConvertersProvider {

    private final JsonConverter jsonConverter;

    /**
     * Package-private, so only code in this package, such as ConvertersModule, can create it. The
     * stored JsonConverter is passed unchanged to every domain provider.
     */
    ConvertersProvider(JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Each call builds a new list and new provider and converter instances, with nothing cached.
     * The list order follows the order of the provider calls below.
     */
    public List<BaseConverter<?>> provide() {
        List<BaseConverter<?>> converters = new ArrayList<>();
        converters.addAll(new AccountConvertersProvider(jsonConverter).provide());
        converters.addAll(new AuthenticationConvertersProvider(jsonConverter).provide());
        converters.addAll(new BrandDataConvertersProvider(jsonConverter).provide());
        converters.addAll(new CommonConvertersProvider(jsonConverter).provide());
        converters.addAll(new NetworkConvertersProvider(jsonConverter).provide());
        converters.addAll(new PurchaseConvertersProvider(jsonConverter).provide());
        converters.addAll(new StoredValueConvertersProvider(jsonConverter).provide());
        converters.addAll(new TicketConvertersProvider(jsonConverter).provide());
        converters.addAll(new TicketActivationConvertersProvider(jsonConverter).provide());
        converters.addAll(new TokenConvertersProvider(jsonConverter).provide());
        converters.addAll(new AccountBasedTicketingConvertersProvider(jsonConverter).provide());
        converters.addAll(new GeolocationConvertersProvider(jsonConverter).provide());
        return converters;
    }

}
