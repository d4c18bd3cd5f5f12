package com.belsavik.talrovo.sdk.jobs.visval;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Gives a ticket's visual validation colours, worked out afresh on each call since they change
 * with time.
 */
public class VisualValidationColoursGenerator {

    /**
     * No colours are kept here. Each call reads the current time again through the internal
     * generator.
     */
    @Nonnull private final VisualValidationColoursInternalGenerator internalGenerator;

    /**
     * Package-private so instances come only from GetVisualValidationColoursJob.
     */
    VisualValidationColoursGenerator(@Nonnull final VisualValidationColoursInternalGenerator internalGenerator) {
        this.internalGenerator = internalGenerator;
    }

    /**
     * @return the three colours (ARGB), from the first band to the last
     */
    @Nonnull
    public List<Integer> calculateColours() {
        return internalGenerator.calculateColours();
    }
}
