/*
 * Carries one ticket's display inputs, precomputed values and generators as a single object. Every
 * field is final and set once by the constructor, and each getter returns its field unchanged.
 * Only the two generators are nullable, so they are the only values a screen must null-check
 * before use. Nothing here runs a generator or evaluates the predicate; the class only hands them
 * on.
 */
package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.internal.generators.TicketStateGenerator;
import com.belsavik.talrovo.sdk.internal.generators.UsagePeriodInfoGenerator;
import com.belsavik.talrovo.sdk.jobs.barcode.BarcodeInternalGenerator;
import com.belsavik.talrovo.sdk.jobs.ticket.state.SelectedForValidationPredicate;
import com.belsavik.talrovo.sdk.jobs.visval.VisualValidationColoursGenerator;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Everything a universal ticket screen needs for one ticket. The barcode and visual validation
 * colour generators are there only for an active ticket.
 */
public class TicketDisplayBundle {

    @Nonnull private final TicketDetails ticketDetails;
    /**
     * Fixed when the bundle is built. A later setState on the source Ticket swaps the reference
     * that the ticket holds and leaves this field unchanged, so a bundle does not follow later
     * state changes.
     */
    @Nonnull private final TicketState ticketState;
    /**
     * A screen must test this for null before asking for a barcode, and the same holds for the
     * visual validation colour generator below.
     */
    @Nullable private final BarcodeInternalGenerator barcodeGenerator;
    @Nullable private final VisualValidationColoursGenerator visualValidationColoursGenerator;
    @Nonnull private final TicketStateGenerator ticketStateGenerator;
    @Nonnull private final UsagePeriodInfoGenerator usagePeriodInfoGenerator;
    @Nonnull private final String ticketDetailsJson;
    @Nonnull private final String ticketDisplayFormat;
    @Nonnull private final TicketDisplayConfiguration ticketDisplayConfiguration;
    @Nonnull private final SelectedForValidationPredicate selectedForValidationPredicate;
    @Nonnull private final String brandId;
    @Nonnull private final String brandName;
    /**
     * Set by whoever builds the bundle, separately from ticketDisplayFormat. This class does not
     * check the two values against each other.
     */
    private final boolean customTicketFace;

    /**
     * Thirteen arguments, stored as given. Several adjacent ones are Strings (ticketDetailsJson
     * and ticketDisplayFormat, then brandId and brandName), so a swapped pair still compiles. The
     * argument order must match the parameter list exactly.
     */
    public TicketDisplayBundle(@Nonnull final TicketDetails ticketDetails,
                               @Nonnull final TicketState ticketState,
                               @Nullable final BarcodeInternalGenerator barcodeGenerator,
                               @Nullable final VisualValidationColoursGenerator visualValidationColoursGenerator,
                               @Nonnull final TicketStateGenerator ticketStateGenerator,
                               @Nonnull final UsagePeriodInfoGenerator usagePeriodInfoGenerator,
                               @Nonnull final String ticketDetailsJson,
                               @Nonnull final String ticketDisplayFormat,
                               @Nonnull final TicketDisplayConfiguration ticketDisplayConfiguration,
                               @Nonnull final SelectedForValidationPredicate selectedForValidationPredicate,
                               @Nonnull final String brandId,
                               @Nonnull final String brandName,
                               final boolean customTicketFace) {
        this.ticketDetails = ticketDetails;
        this.ticketState = ticketState;
        this.barcodeGenerator = barcodeGenerator;
        this.visualValidationColoursGenerator = visualValidationColoursGenerator;
        this.ticketStateGenerator = ticketStateGenerator;
        this.usagePeriodInfoGenerator = usagePeriodInfoGenerator;
        this.ticketDetailsJson = ticketDetailsJson;
        this.ticketDisplayFormat = ticketDisplayFormat;
        this.ticketDisplayConfiguration = ticketDisplayConfiguration;
        this.selectedForValidationPredicate = selectedForValidationPredicate;
        this.brandId = brandId;
        this.brandName = brandName;
        this.customTicketFace = customTicketFace;
    }

    @Nonnull
    public TicketDetails getTicketDetails() {
        return ticketDetails;
    }

    @Nonnull
    public TicketState getTicketState() {
        return ticketState;
    }

    @Nullable
    public BarcodeInternalGenerator getBarcodeGenerator() {
        return barcodeGenerator;
    }

    @Nullable
    public VisualValidationColoursGenerator getVisualValidationColoursGenerator() {
        return visualValidationColoursGenerator;
    }

    @Nonnull
    public TicketStateGenerator getTicketStateGenerator() {
        return ticketStateGenerator;
    }

    @Nonnull
    public UsagePeriodInfoGenerator getUsagePeriodInfoGenerator() {
        return usagePeriodInfoGenerator;
    }

    /**
     * The ticket details as JSON, for ticket faces that fill themselves from it.
     */
    @Nonnull
    public String getTicketDetailsJson() {
        return ticketDetailsJson;
    }

    /**
     * The ticket face template to show: "default", or the name a "template=" ticket symbol gives.
     */
    @Nonnull
    public String getTicketDisplayFormat() {
        return ticketDisplayFormat;
    }

    @Nonnull
    public TicketDisplayConfiguration getTicketDisplayConfiguration() {
        return ticketDisplayConfiguration;
    }

    /**
     * Handed over unevaluated; nothing in this class calls it.
     */
    @Nonnull
    public SelectedForValidationPredicate getSelectedForValidationPredicate() {
        return selectedForValidationPredicate;
    }

    @Nonnull
    public String getBrandId() {
        return brandId;
    }

    @Nonnull
    public String getBrandName() {
        return brandName;
    }

    /**
     * Returns the constructor's flag unchanged; it is not derived from the display format or the
     * configuration.
     */
    public boolean hasCustomTicketFace() {
        return customTicketFace;
    }
}
