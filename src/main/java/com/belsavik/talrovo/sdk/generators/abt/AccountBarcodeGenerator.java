package com.belsavik.talrovo.sdk.generators.abt;

import com.belsavik.talrovo.sdk.internal.models.abt.BarcodeTokenInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.barcode.GenerateDynamicPayloadJob;

import javax.annotation.Nonnull;

/**
 * Makes the payloads of the account's barcode from its barcode token. Each payload carries the
 * device's time, so a screen asks for a new one as it refreshes.
 */
public class AccountBarcodeGenerator {

    @Nonnull private final GenerateDynamicPayloadJob generateDynamicPayloadJob;
    @Nonnull private final BarcodeTokenInternal barcodeToken;

    /**
     * Private; instances are made only through Factory, which supplies the shared job, so callers
     * pass only the token.
     */
    private AccountBarcodeGenerator(@Nonnull final GenerateDynamicPayloadJob generateDynamicPayloadJob,
                                    @Nonnull final BarcodeTokenInternal barcodeToken) {
        this.generateDynamicPayloadJob = generateDynamicPayloadJob;
        this.barcodeToken = barcodeToken;
    }

    @Nonnull
    public PayloadGenerationResult generatePayload() {
        // The token's payload belongs to no ticket, so no ticket state goes with it.
        final JobResult<String> result =
                generateDynamicPayloadJob.generateDynamicPayload(barcodeToken.getPayloadData(), null);
        // Passes the job's success and failure through unchanged. The result having exactly one of
        // them depends on the job filling in only one.
        return new PayloadGenerationResult(result.getSuccess(), result.getFailure());
    }

    /**
     * One Factory serves any number of tokens; each generator keeps its single token for as long
     * as it lives.
     */
    public static class Factory {

        @Nonnull private final GenerateDynamicPayloadJob generateDynamicPayloadJob;

        public Factory(@Nonnull final GenerateDynamicPayloadJob generateDynamicPayloadJob) {
            this.generateDynamicPayloadJob = generateDynamicPayloadJob;
        }

        @Nonnull
        public AccountBarcodeGenerator create(@Nonnull final BarcodeTokenInternal barcodeToken) {
            return new AccountBarcodeGenerator(generateDynamicPayloadJob, barcodeToken);
        }
    }
}
