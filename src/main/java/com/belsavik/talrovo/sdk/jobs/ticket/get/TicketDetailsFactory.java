/*
 * Checks a ticket, then copies its fields into a TicketDetails in the order of that constructor's
 * arguments. Three checks run first, and each returns a failed result instead of details: a
 * missing expected finalisation timestamp, a failed usage-period computation, and a default
 * validation method that names no ValidationMethod constant. Only after all three pass are the via
 * stations, the composite product details and the barcode summaries assembled. The injected
 * helpers then convert the activation details, price, finalisation time and any conversion
 * exception.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.helpers.PriceFormatter;
import com.belsavik.talrovo.sdk.helpers.SafeConversionUtils;
import com.belsavik.talrovo.sdk.internal.models.ticket.Composite;
import com.belsavik.talrovo.sdk.internal.models.ticket.Route;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TypedPayload;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.ticket.BarcodeSummary;
import com.belsavik.talrovo.sdk.models.ticket.CompositeProductDetails;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;
import com.belsavik.talrovo.sdk.models.ticket.UsagePeriodInfo;
import com.belsavik.talrovo.sdk.models.ticket.ValidationMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Turns a loaded ticket into the public {@link TicketDetails}: its activation summary and usage
 * period as of now, its price formatted, its barcodes named and a validation method the ticket
 * does not name taken as the barcode.
 */
public class TicketDetailsFactory {

    private final ActivationSummaryFactory activationSummaryFactory;
    private final PriceFormatter priceFormatter;
    private final SafeConversionUtils safeConversionUtils;
    private final UsagePeriodProcessorJob usagePeriodProcessorJob;
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public TicketDetailsFactory(final ActivationSummaryFactory activationSummaryFactory,
                                final PriceFormatter priceFormatter,
                                final SafeConversionUtils safeConversionUtils,
                                final UsagePeriodProcessorJob usagePeriodProcessorJob,
                                final ExceptionToErrorConverter exceptionToErrorConverter) {
        this.activationSummaryFactory = activationSummaryFactory;
        this.priceFormatter = priceFormatter;
        this.safeConversionUtils = safeConversionUtils;
        this.usagePeriodProcessorJob = usagePeriodProcessorJob;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    @Nonnull
    public JobResult<TicketDetails> convert(@Nonnull final Ticket ticket) {
        // This check comes first because the constructor call below unboxes this value into new
        // Date(long), which would throw on null. Checking it here returns an access error instead.
        if (ticket.getExpectedFinalizationTimestamp() == null) {
            return new JobResult<>(null, new TicketAccessError(
                    TicketAccessError.CODE_EXPECTED_FINALIZATION_TIMESTAMP_MISSING, "Expected finalization timestamp missing"));
        }
        // A usage-period failure is passed on unchanged; its successful result becomes the last
        // constructor argument.
        final JobResult<UsagePeriodInfo> usagePeriodResult = usagePeriodProcessorJob.execute(ticket);
        if (usagePeriodResult.hasFailed()) {
            return new JobResult<>(null, usagePeriodResult.getFailure());
        }
        final ValidationMethod defaultValidationMethod;
        try {
            // valueOf needs the exact, case-sensitive name of a constant. A lower-case "barcode",
            // for example, throws, and the ticket is reported as unreadable. Only a null method
            // falls back to BARCODE.
            defaultValidationMethod = ticket.getDefaultValidationMethod() != null
                    ? ValidationMethod.valueOf(ticket.getDefaultValidationMethod()) : ValidationMethod.BARCODE;
        } catch (final IllegalArgumentException e) {
            return new JobResult<>(null, new TicketAccessError(TicketAccessError.CODE_UNABLE_TO_READ,
                    TicketAccessError.DESCRIPTION_UNABLE_TO_READ, exceptionToErrorConverter.convertExceptionToError(e)));
        }

        final Route route = ticket.getRoute();
        // A ticket without a route has no via stations. The builder also returns null when the
        // route has no via list, and both cases become an empty list below.
        final List<Station> viaStations = route != null
                ? new StationListBuilder().withStationInternalList(route.getAvailableViaStations()).build() : null;
        final Composite composite = ticket.getComposite();
        final List<BarcodeSummary> barcodeSummaries = new ArrayList<>();
        // Each payload gives one summary, in payload order. An empty payload list gives no
        // summaries, and a null one throws here.
        for (final TypedPayload payload : ticket.getPayloads()) {
            // isDynamic may be null; Boolean.TRUE.equals counts null as false rather than unboxing
            // it.
            barcodeSummaries.add(new BarcodeSummary(
                    payload.getName(), payload.getSymbology(), Boolean.TRUE.equals(payload.isDynamic())));
        }

        // Besides the timestamp checked above, the ticket must have a validity period and a state.
        // If it has a route, that route must have origin and destination stations, because these
        // values are used here without null checks.
        return new JobResult<>(new TicketDetails(
                ticket.getFareType(),
                safeConversionUtils.toDate(ticket.getFinalizationTimestamp()),
                new Date(ticket.getExpectedFinalizationTimestamp()),
                ticket.getProductName(),
                ticket.getState().name(),
                ticket.getId(),
                ticket.getTicketStrapline(),
                ticket.getTicketSymbolIds(),
                ticket.getGroupId(),
                ticket.getGroupSortIndex(),
                new Date(ticket.getValidityPeriod().getValidFromTimestamp()),
                new Date(ticket.getValidityPeriod().getValidToTimestamp()),
                GenerateDisplayProductName.generateDisplayProductName(ticket.getFareType(), ticket.getProductName()),
                new Date(ticket.getPurchasedTimestamp()),
                activationSummaryFactory.create(ticket.getActivationDetails()),
                route != null ? route.getOriginStation().getStation() : null,
                viaStations != null ? viaStations : Collections.<Station>emptyList(),
                route != null ? route.getDestinationStation().getStation() : null,
                composite != null ? new CompositeProductDetails(composite.getFareType(), composite.getName(),
                        composite.getProductStrapline(), composite.getSize()) : null,
                ticket.getPrice(),
                priceFormatter.format(ticket.getPrice()),
                ticket.getPaymentDetails(),
                ticket.getSelfServiceRefundEnabled(),
                ticket.getRequiresFeatures(),
                ticket.getRegulations(),
                ticket.getIdentityInformation() != null ? ticket.getIdentityInformation().getProofId() : null,
                ticket.getSubBrandId(),
                defaultValidationMethod,
                ticket.getRiderType(),
                ticket.getTransportModes(),
                ticket.getAvailableTransferModes(),
                ticket.isSelectedForValidation(),
                barcodeSummaries,
                ticket.getExternalTicketReference(),
                ticket.getOriginalTicketId(),
                usagePeriodResult.getSuccess()), null);
    }
}
