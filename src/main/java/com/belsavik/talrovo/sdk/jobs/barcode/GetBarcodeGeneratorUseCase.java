/*
 * Turns a ticket id into a public BarcodeGenerator in three steps: check the ticket-validation
 * entitlement, ask GetBarcodeGeneratorJob for an internal generator, then wrap that generator
 * through BarcodeGeneratorFactory. Each outcome comes back as a JobResult that holds either the
 * generator or a TicketValidationError, with the other slot null. The nested Factory keeps the
 * three shared collaborators and builds one use case for each ticket id.
 */
package com.belsavik.talrovo.sdk.jobs.barcode;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket.TicketValidationError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;

/**
 * Gets a {@link BarcodeGenerator} for a ticket, provided the ticket-validation entitlement is
 * present.
 */
public class GetBarcodeGeneratorUseCase implements UseCase<BarcodeGenerator> {

    /**
     * Code 900 tags any failure from the generator job, whatever its type, so callers see one
     * code; the job's own error is carried inside the new TicketValidationError.
     */
    private static final int CODE_UNEXPECTED_ERROR = 900;
    private static final String DESCRIPTION_UNEXPECTED_ERROR = "Unexpected error";

    private final GetBarcodeGeneratorJob getBarcodeGeneratorJob;
    private final BarcodeGeneratorFactory barcodeGeneratorFactory;
    private final ApiEntitlements apiEntitlements;
    private final String ticketId;

    /**
     * Package-private, so code outside the package builds instances through Factory.create, which
     * supplies the shared collaborators and the ticket id.
     */
    GetBarcodeGeneratorUseCase(GetBarcodeGeneratorJob getBarcodeGeneratorJob,
            BarcodeGeneratorFactory barcodeGeneratorFactory,
            ApiEntitlements apiEntitlements,
            String ticketId) {
        this.getBarcodeGeneratorJob = getBarcodeGeneratorJob;
        this.barcodeGeneratorFactory = barcodeGeneratorFactory;
        this.apiEntitlements = apiEntitlements;
        this.ticketId = ticketId;
    }

    @Override
    public JobResult<BarcodeGenerator> execute() {
        // This check runs before any job call, so without the entitlement no generator lookup
        // happens and the result carries CODE_NO_ENTITLEMENT.
        if (!apiEntitlements.hasTicketValidation()) {
            return new JobResult<>(
                    null,
                    new TicketValidationError(
                            TicketValidationError.CODE_NO_ENTITLEMENT,
                            "This API requires the ticket-validation entitlement"
                    ));
        }

        JobResult<BarcodeInternalGenerator> result = getBarcodeGeneratorJob
                .getBarcodeGenerator(ticketId);

        // Returning here means getSuccess is only read on a result that has not failed.
        if (result.hasFailed()) {
            return notifyUnexpectedError(result.getFailure());
        }

        BarcodeInternalGenerator barcodeInternalGenerator = result.getSuccess();
        // The internal generator is never returned as is; the factory wraps it into the public
        // BarcodeGenerator type.
        BarcodeGenerator barcodeGenerator = barcodeGeneratorFactory.create(
                barcodeInternalGenerator);

        return new JobResult<>(barcodeGenerator, null);
    }

    /**
     * Builds a result with a null success and a code-900 error with the fixed description, passing
     * the job's error along as the third argument.
     */
    private JobResult<BarcodeGenerator> notifyUnexpectedError(Error error) {
        return new JobResult<>(
                null,
                new TicketValidationError(
                        CODE_UNEXPECTED_ERROR,
                        DESCRIPTION_UNEXPECTED_ERROR,
                        error
                )
        );
    }

    /**
     * Built once with the collaborators; each create call adds only the ticket id.
     */
    public static class Factory {

        private final GetBarcodeGeneratorJob getBarcodeGeneratorJob;
        private final ApiEntitlements apiEntitlements;
        private final BarcodeGeneratorFactory barcodeGeneratorFactory;

        public Factory(GetBarcodeGeneratorJob getBarcodeGeneratorJob,
                BarcodeGeneratorFactory barcodeGeneratorFactory,
                ApiEntitlements apiEntitlements) {
            this.getBarcodeGeneratorJob = getBarcodeGeneratorJob;
            this.apiEntitlements = apiEntitlements;
            this.barcodeGeneratorFactory = barcodeGeneratorFactory;
        }

        public GetBarcodeGeneratorUseCase create(String ticketId) {
            return new GetBarcodeGeneratorUseCase(
                    getBarcodeGeneratorJob,
                    barcodeGeneratorFactory,
                    apiEntitlements,
                    ticketId
            );
        }
    }
}
