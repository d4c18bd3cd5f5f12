/*
 * Holds an immutable set of display settings for the universal ticket integrator: button and
 * background colours, tint colours, a corner radius and a flag for hiding the ticket price. Every
 * value is fixed in the constructor and only read back through getters. The nullable fields can be
 * absent. The radius is a primitive, so it always carries a value. Two instances are equal when
 * all six settings match, and the hash is built from the same six values.
 */
package com.belsavik.talrovo.sdk.internal.models.ticket;

import java.util.Objects;

import javax.annotation.Nullable;

public class UniversalTicketIntegratorConfiguration {

    @Nullable private final Integer activateTicketButtonBackgroundColour;

    /**
     * Primitive float, so it can never be null and callers must always supply a number, unlike the
     * nullable colour settings.
     */
    private final float activateTicketButtonCornerRadius;

    @Nullable private final Integer fullScreenBackgroundColour;

    @Nullable private final Integer navigationButtonsTintColour;

    @Nullable private final Integer dismissButtonTintColour;

    /**
     * Boxed Boolean, so it has three states: null is distinct from false, and equals treats null
     * as matching only another null.
     */
    @Nullable private final Boolean hideTicketPrice;

    public UniversalTicketIntegratorConfiguration(
            @Nullable final Integer activateTicketButtonBackgroundColour,
            final float activateTicketButtonCornerRadius,
            @Nullable final Integer fullScreenBackgroundColour,
            @Nullable final Integer navigationButtonsTintColour,
            @Nullable final Integer dismissButtonTintColour,
            @Nullable final Boolean hideTicketPrice) {
        this.activateTicketButtonBackgroundColour = activateTicketButtonBackgroundColour;
        this.activateTicketButtonCornerRadius = activateTicketButtonCornerRadius;
        this.fullScreenBackgroundColour = fullScreenBackgroundColour;
        this.navigationButtonsTintColour = navigationButtonsTintColour;
        this.dismissButtonTintColour = dismissButtonTintColour;
        this.hideTicketPrice = hideTicketPrice;
    }

    @Nullable
    public Integer getActivateTicketButtonBackgroundColour() {
        return activateTicketButtonBackgroundColour;
    }

    public float getActivateTicketButtonCornerRadius() {
        return activateTicketButtonCornerRadius;
    }

    @Nullable
    public Integer getFullScreenBackgroundColour() {
        return fullScreenBackgroundColour;
    }

    @Nullable
    public Integer getNavigationButtonsTintColour() {
        return navigationButtonsTintColour;
    }

    @Nullable
    public Integer getDismissButtonTintColour() {
        return dismissButtonTintColour;
    }

    @Nullable
    public Boolean getHideTicketPrice() {
        return hideTicketPrice;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // base instance, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final UniversalTicketIntegratorConfiguration that = (UniversalTicketIntegratorConfiguration)o;

        // Float.compare is used instead of ==, so two NaN radii count as equal while 0.0f and
        // -0.0f do not. For example, compare(-0.0f, 0.0f) returns -1, so those two configurations
        // differ. This matches the boxed Float hash used below.
        return Float.compare(that.activateTicketButtonCornerRadius,
                activateTicketButtonCornerRadius) == 0 && Objects.equals(
                activateTicketButtonBackgroundColour, that.activateTicketButtonBackgroundColour)
                && Objects.equals(fullScreenBackgroundColour,
                that.fullScreenBackgroundColour) && Objects.equals(
                navigationButtonsTintColour, that.navigationButtonsTintColour)
                && Objects.equals(dismissButtonTintColour, that.dismissButtonTintColour)
                && Objects.equals(hideTicketPrice, that.hideTicketPrice);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the radius to Float, whose hash follows the same bit comparison as
        // Float.compare, and a null field contributes 0. Hashing exactly the fields that equals
        // checks keeps the equals/hashCode contract intact.
        return Objects.hash(
                activateTicketButtonBackgroundColour,
                activateTicketButtonCornerRadius,
                fullScreenBackgroundColour,
                navigationButtonsTintColour,
                dismissButtonTintColour,
                hideTicketPrice);
    }
}
