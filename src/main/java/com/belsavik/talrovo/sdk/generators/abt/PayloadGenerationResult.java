package com.belsavik.talrovo.sdk.generators.abt;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nullable;

/**
 * One payload for the account's barcode, or the error that stopped it: exactly one is present.
 */
public class PayloadGenerationResult {

    @Nullable private final String payload;
    @Nullable private final Error error;

    /**
     * Package-private, so only code in this package, such as the generator, can build one.
     */
    PayloadGenerationResult(@Nullable final String payload, @Nullable final Error error) {
        this.payload = payload;
        this.error = error;
    }

    @Nullable
    public String getPayload() {
        return payload;
    }

    @Nullable
    public Error getError() {
        return error;
    }

    /**
     * Decided by the error alone: a result with neither payload nor error counts as a success with
     * a null payload.
     */
    public boolean hasFailed() {
        return error != null;
    }
}
