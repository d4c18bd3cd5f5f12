/*
 * Builds the display bundle for one ticket id by running a fixed chain of jobs, each of which can
 * end the call early with an error result. The steps are: check the universal-ticket entitlement,
 * obtain the ticket through the implicitly-activated-ticket use case, reject an UNKNOWN state, and
 * convert the ticket to details. For active tickets only, it then creates barcode and visual
 * validation colour generators. Finally it serialises the details to JSON, picks a display format
 * from the ticket symbols, fetches the display configuration and builds the
 * selected-for-validation predicate. Failures from sub-jobs are wrapped by notifyError under one
 * generic code, while the entitlement and unknown-state checks report their own specific codes.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.ticket.UniversalTicketError;
import com.belsavik.talrovo.sdk.internal.generators.TicketStateGenerator;
import com.belsavik.talrovo.sdk.internal.generators.UsagePeriodInfoGenerator;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketDisplayBundle;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketDisplayConfiguration;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.internal.models.ticket.UniversalTicketIntegratorConfiguration;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.barcode.BarcodeInternalGenerator;
import com.belsavik.talrovo.sdk.jobs.barcode.GetBarcodeGeneratorJob;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.ticket.state.GetTicketStateGeneratorJob;
import com.belsavik.talrovo.sdk.jobs.ticket.state.SelectedForValidationPredicate;
import com.belsavik.talrovo.sdk.jobs.ticket.usage_period.GetUsagePeriodInfoGeneratorJob;
import com.belsavik.talrovo.sdk.jobs.visval.GetVisualValidationColoursJob;
import com.belsavik.talrovo.sdk.jobs.visval.VisualValidationColoursGenerator;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;

import org.json.JSONException;

/**
 * Holds no per-call state; every field is set once in the constructor, so one instance can serve
 * repeated getTicketDisplayBundle calls.
 */
public class GetTicketDisplayBundleJob {

    private final ApiEntitlements apiEntitlements;
    private final GetImplicitlyActivatedTicketUseCase.Factory getImplicitlyActivatedTicketUseCaseFactory;
    private final TicketDetailsFactory ticketDetailsFactory;
    private final GetBarcodeGeneratorJob getBarcodeGeneratorJob;
    private final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory;
    private final GetTicketStateGeneratorJob getTicketStateGeneratorJob;
    private final GetUsagePeriodInfoGeneratorJob getUsagePeriodInfoGeneratorJob;
    private final GetTicketDisplayConfigurationJob getTicketDisplayConfigurationJob;
    private final SelectedForValidationPredicate.Factory selectedForValidationPredicateFactory;
    private final JsonConverter jsonConverter;
    /**
     * Brand id and name are not used in any decision here; they are copied unchanged into every
     * bundle this job builds.
     */
    private final String brandId;
    private final String brandName;

    public GetTicketDisplayBundleJob(
            ApiEntitlements apiEntitlements,
            GetImplicitlyActivatedTicketUseCase.Factory getImplicitlyActivatedTicketUseCaseFactory,
            TicketDetailsFactory ticketDetailsFactory,
            GetBarcodeGeneratorJob getBarcodeGeneratorJob,
            GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory,
            GetTicketStateGeneratorJob getTicketStateGeneratorJob,
            GetUsagePeriodInfoGeneratorJob getUsagePeriodInfoGeneratorJob,
            GetTicketDisplayConfigurationJob getTicketDisplayConfigurationJob,
            SelectedForValidationPredicate.Factory selectedForValidationPredicateFactory,
            JsonConverter jsonConverter,
            String brandId,
            String brandName) {
        this.apiEntitlements = apiEntitlements;
        this.getImplicitlyActivatedTicketUseCaseFactory = getImplicitlyActivatedTicketUseCaseFactory;
        this.ticketDetailsFactory = ticketDetailsFactory;
        this.getBarcodeGeneratorJob = getBarcodeGeneratorJob;
        this.getVisualValidationColoursJobFactory = getVisualValidationColoursJobFactory;
        this.getTicketStateGeneratorJob = getTicketStateGeneratorJob;
        this.getUsagePeriodInfoGeneratorJob = getUsagePeriodInfoGeneratorJob;
        this.getTicketDisplayConfigurationJob = getTicketDisplayConfigurationJob;
        this.selectedForValidationPredicateFactory = selectedForValidationPredicateFactory;
        this.jsonConverter = jsonConverter;
        this.brandId = brandId;
        this.brandName = brandName;
    }

    /**
     * Returns either a bundle or a UniversalTicketError, never both. doVisualValidation only
     * matters for active tickets, and the integrator configuration is passed straight through to
     * the display configuration job.
     */
    public JobResult<TicketDisplayBundle> getTicketDisplayBundle(String ticketId, boolean doVisualValidation, UniversalTicketIntegratorConfiguration universalTicketIntegratorConfiguration) {
        // The entitlement is checked before any ticket lookup, so a caller without it gets
        // CODE_NO_ENTITLEMENT without the use case ever running; the null third argument means
        // there is no underlying cause.
        if (!apiEntitlements.hasUniversalTicket()) {
            UniversalTicketError error = new UniversalTicketError(UniversalTicketError.CODE_NO_ENTITLEMENT, UniversalTicketError.DESCRIPTION_NO_ENTITLEMENT, null);
            return new JobResult<>(null, error);
        }

        // A new use case is created for each call from the ticket id; its failure, such as an id
        // that does not resolve, is reported as the generic wrapped error and not as its own code.
        JobResult<Ticket> activateUseCaseResult = getImplicitlyActivatedTicketUseCaseFactory.create(ticketId).execute();
        if (activateUseCaseResult.hasFailed()) {
            return notifyError(activateUseCaseResult.getFailure());
        }
        Ticket ticket = activateUseCaseResult.getSuccess();
        // An UNKNOWN state stops the build here because the later steps branch on the state, for
        // example isActive below.
        if (ticket.getState() == TicketState.UNKNOWN) {
            UniversalTicketError error = new UniversalTicketError(UniversalTicketError.CODE_UNKNOWN_STATE, UniversalTicketError.DESCRIPTION_UNKNOWN_STATE);
            return new JobResult<>(null, error);
        }

        JobResult<TicketDetails> ticketDetailsFactoryResult = ticketDetailsFactory.convert(ticket);
        if (ticketDetailsFactoryResult.hasFailed()) {
            return notifyError(ticketDetailsFactoryResult.getFailure());
        }
        TicketDetails ticketDetails = ticketDetailsFactoryResult.getSuccess();

        // The state and usage-period generators are built for every ticket, active or not, so the
        // bundle always carries both.
        TicketStateGenerator ticketStateGenerator = getTicketStateGeneratorJob.getTicketStateGeneratorWithTicket(ticket);
        UsagePeriodInfoGenerator usagePeriodInfoGenerator = getUsagePeriodInfoGeneratorJob.getUsagePeriodInfoGeneratorWithTicket(ticket);

        BarcodeInternalGenerator barcodeInternalGenerator = null;
        VisualValidationColoursGenerator visualValidationColoursGenerator = null;
        // For a ticket that is not active, both generators stay null and the bundle is built
        // without them. For an active ticket, a failure in either generator aborts the whole call.
        if (ticket.getState().isActive()) {
            JobResult<BarcodeInternalGenerator> getBarcodeGeneratorJobResult = getBarcodeGeneratorJob.getBarcodeGenerator(ticket);
            if (getBarcodeGeneratorJobResult.hasFailed()) {
                return notifyError(getBarcodeGeneratorJobResult.getFailure());
            }
            barcodeInternalGenerator = getBarcodeGeneratorJobResult.getSuccess();

            // The colours job is built per call with the ticket and the caller's
            // doVisualValidation flag; how the flag changes the colours is left to that job.
            JobResult<VisualValidationColoursGenerator> getVisualValidationColoursJobResult = getVisualValidationColoursJobFactory.create(ticket, doVisualValidation).execute();
            if (getVisualValidationColoursJobResult.hasFailed()) {
                return notifyError(getVisualValidationColoursJobResult.getFailure());
            }
            visualValidationColoursGenerator = getVisualValidationColoursJobResult.getSuccess();
        }

        String ticketDetailsJson;
        try {
            // A JSONException from serialising the details becomes a JsonError, which notifyError
            // then wraps under the generic code.
            ticketDetailsJson = jsonConverter.convertModelToJSONObject(ticketDetails).toString();
        } catch (JSONException e) {
            return notifyError(new JsonError(e.getMessage()));
        }

        // A ticket symbol of the form "template=<name>" selects the display format
        String ticketDisplayFormat = "default";
        // The loop does not break, so if several symbols match, the last one wins; with no match
        // the format stays "default".
        for (String ticketSymbol : ticketDetails.getTicketSymbols()) {
            String[] symbolParts = ticketSymbol.split("=");
            // Splitting on "=" means "template=night" gives {"template","night"} and selects
            // "night". "template=a=b" gives three parts and is ignored. "template=" gives only
            // {"template"}, because String.split drops trailing empty strings, and so it is
            // ignored too.
            if (symbolParts.length == 2 && "template".equals(symbolParts[0])) {
                ticketDisplayFormat = symbolParts[1];
            }
        }

        // The ticket's own layout preset and default validation method go in so the configuration
        // job can resolve which preset to use.
        JobResult<TicketDisplayConfiguration> getTicketDisplayConfigurationJobResult = getTicketDisplayConfigurationJob.getTicketDisplayConfiguration(universalTicketIntegratorConfiguration,
                ticket.getLayoutPreset(),
                ticket.getDefaultValidationMethod());
        if (getTicketDisplayConfigurationJobResult.hasFailed()) {
            return notifyError(getTicketDisplayConfigurationJobResult.getFailure());
        }
        TicketDisplayConfiguration ticketDisplayConfiguration = getTicketDisplayConfigurationJobResult.getSuccess();

        // The predicate needs the finished display configuration, so it can only be created after
        // that job succeeds.
        SelectedForValidationPredicate selectedForValidationPredicate =
                selectedForValidationPredicateFactory.create(
                        ticketDisplayConfiguration.getSelectedForValidationConfiguration(),
                        ticket
                );

        TicketDisplayBundle ticketDisplayBundle = new TicketDisplayBundle(
                ticketDetails,
                ticket.getState(),
                barcodeInternalGenerator,
                visualValidationColoursGenerator,
                ticketStateGenerator,
                usagePeriodInfoGenerator,
                ticketDetailsJson,
                ticketDisplayFormat,
                ticketDisplayConfiguration,
                selectedForValidationPredicate,
                brandId,
                brandName,
                apiEntitlements.hasCustomTicketFace());

        // Success result: the bundle with a null failure.
        return new JobResult<>(ticketDisplayBundle, null);
    }

    /**
     * Every sub-job failure is reported under the same code 900 and the text "Unexpected error",
     * with the original error kept as the cause so callers can inspect it.
     */
    private JobResult<TicketDisplayBundle> notifyError(com.belsavik.talrovo.sdk.error.Error error) {
        UniversalTicketError universalTicketError = new UniversalTicketError(Integer.valueOf(900), "Unexpected error", error);
        return new JobResult<>(null, universalTicketError);
    }

}
