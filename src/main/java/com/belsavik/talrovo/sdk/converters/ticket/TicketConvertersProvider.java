/*
 * Builds, on each call to provide, a list of converters for the ticket models, all constructed
 * around the one JsonConverter given to the constructor. Nested models are read by class through
 * helpers such as getJSONObject(..., Station.class). The converters for those nested classes are
 * in the same list as the outer ones: activation summaries, stations, prices, raw tickets, sync
 * data, sync bodies and the rest. So the returned list covers both the outer models and the models
 * found inside them.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.brand_data.StationConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * The converters of the ticket models: stored tickets and their metadata, ticket sync, refunds,
 * the universal ticket's configuration and ticket faces, and the ticket details a ticket face is
 * filled from.
 */
public class TicketConvertersProvider {
    /**
     * Shared by every converter made in provide. It is stored as given, so all of them refer to
     * the same instance.
     */
    private final JsonConverter jsonConverter;

    public TicketConvertersProvider(final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Makes a new ArrayList and new converter objects on each call, so two calls never share
     * instances. The returned list can be changed by the caller without affecting later calls.
     */
    public List<BaseConverter<?>> provide() {
        final List<BaseConverter<?>> converters = new ArrayList<>();
        // The constructors of the converters shown in this package are package-private, so code
        // outside the package reaches them through this list rather than by calling new.
        converters.add(new TicketConverter(jsonConverter));
        converters.add(new RawTicketConverter(jsonConverter));
        converters.add(new ActivationDetailsConverter(jsonConverter));
        converters.add(new ValidityPeriodConverter(jsonConverter));
        converters.add(new RouteConverter(jsonConverter));
        converters.add(new CompositeConverter(jsonConverter));
        converters.add(new IdentityInformationConverter(jsonConverter));
        converters.add(new TypedPayloadConverter(jsonConverter));
        converters.add(new PriceConverter(jsonConverter));
        converters.add(new LocalTicketsMetadataConverter(jsonConverter));
        converters.add(new TicketSyncDataConverter(jsonConverter));
        converters.add(new TicketActivationSyncDataConverter(jsonConverter));
        converters.add(new TicketSyncRequestBodyConverter(jsonConverter));
        converters.add(new TicketSyncResponseBodyConverter(jsonConverter));
        converters.add(new TicketSyncRequestConverter(jsonConverter));
        converters.add(new TicketSyncResponseConverter(jsonConverter));
        converters.add(new RefundDetailsConverter(jsonConverter));
        converters.add(new RefundAdjustmentConverter(jsonConverter));
        converters.add(new RefundRequestConverter(jsonConverter));
        converters.add(new RefundResponseConverter(jsonConverter));
        converters.add(new ResendReceiptRequestConverter(jsonConverter));
        converters.add(new UniversalTicketBrandConfigurationConverter(jsonConverter));
        converters.add(new SelectedForValidationBrandConfigurationConverter(jsonConverter));
        converters.add(new TicketFaceMetadataConverter(jsonConverter));
        converters.add(new TicketDetailsConverter(jsonConverter));
        // The stations of the details' route
        converters.add(new StationConverter(jsonConverter));
        // TicketDetailsConverter reads its activation summary, composite product, payment cards,
        // barcode summaries, usage period and price by class. The converters for those classes are
        // the ones added here and earlier in this list.
        converters.add(new ActivationSummaryConverter(jsonConverter));
        converters.add(new CompositeProductDetailsConverter(jsonConverter));
        converters.add(new PaymentCardInfoConverter(jsonConverter));
        converters.add(new BarcodeSummaryConverter(jsonConverter));
        converters.add(new UsagePeriodInfoConverter(jsonConverter));
        return converters;
    }
}
