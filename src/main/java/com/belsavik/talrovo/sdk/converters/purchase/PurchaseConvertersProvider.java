/*
 * Builds the full set of purchase-related JSON converters, all sharing the one JsonConverter
 * passed in at construction. Each call to provide() makes a new ArrayList of 29 freshly built
 * converters, so callers get their own mutable list and separate converter instances every time.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The converters of what purchases send to and read from the broker and F-Orc: orders' products
 * and fees, payment options and saved cards, purchase requests and their answers. Lists a model
 * holds as non-null read as empty when their key is missing, as an error answer leaves them out.
 */
public class PurchaseConvertersProvider {

    /**
     * This JsonConverter is handed to every converter that provide() builds. Their constructors
     * are package-private, so code outside this package cannot build them directly.
     */
    @Nonnull
    private final JsonConverter jsonConverter;

    public PurchaseConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * The order of the adds is the order of the returned list. Nothing here deduplicates or checks
     * entries, so adding a converter for a model class that is already listed yields two entries
     * for that class.
     */
    public List<BaseConverter<?>> provide() {
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new UserIdentityConverter(jsonConverter));
        converters.add(new OrderItemConverter(jsonConverter));
        converters.add(new PaymentProductsConverter(jsonConverter));
        converters.add(new AddressConverter(jsonConverter));
        converters.add(new NewCardConverter(jsonConverter));
        converters.add(new SavedCardConverter(jsonConverter));
        converters.add(new Auth3DSOptionsConverter(jsonConverter));
        converters.add(new PaymentConverter(jsonConverter));
        converters.add(new Auth3DSRequestConverter(jsonConverter));
        converters.add(new PurchaseRequestV1Converter(jsonConverter));
        converters.add(new PurchaseRequestV2Converter(jsonConverter));
        converters.add(new StoredValuePurchaseRequestConverter(jsonConverter));
        converters.add(new PurchaseResponseV1Converter(jsonConverter));
        converters.add(new PurchaseResponseV2Converter(jsonConverter));
        converters.add(new PaymentTransactionConverter(jsonConverter));
        converters.add(new ThreeDS1ChallengeConverter(jsonConverter));
        converters.add(new ThreeDSBrowserChallengeConverter(jsonConverter));
        converters.add(new StoredValuePurchaseResponseConverter(jsonConverter));
        converters.add(new PaymentInstrumentsResponseConverter(jsonConverter));
        converters.add(new PaymentOptionConverter(jsonConverter));
        converters.add(new CardConverter(jsonConverter));
        converters.add(new PaymentOptionSubitemConverter(jsonConverter));
        converters.add(new PaymentProviderConverter(jsonConverter));
        converters.add(new CalculateFeeRequestConverter(jsonConverter));
        converters.add(new LineItemSummaryConverter(jsonConverter));
        converters.add(new ProductLookupRequestConverter(jsonConverter));
        converters.add(new ProductConverter(jsonConverter));
        converters.add(new ProductLookupResponseConverter(jsonConverter));
        converters.add(new CalculateFeeResponseConverter(jsonConverter));
        return converters;
    }
}
