package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The stations a ticket is valid between. Readers take the origin and destination of a route as
 * always present; only the via stations may be missing.
 */
public class Route {

    @Nonnull
    private final StationInternal originStation;
    @Nonnull
    private final StationInternal destinationStation;
    /**
     * Null when the ticket names no via stations. An empty list is also possible, so readers must
     * handle both.
     */
    @Nullable
    private final List<StationInternal> availableViaStations;

    public Route(@Nonnull final StationInternal originStation,
                 @Nonnull final StationInternal destinationStation,
                 @Nullable final List<StationInternal> availableViaStations) {
        this.originStation = originStation;
        this.destinationStation = destinationStation;
        // Kept as the caller's list, not copied, so later changes to that list show here.
        this.availableViaStations = availableViaStations;
    }

    @Nonnull
    public StationInternal getOriginStation() {
        return originStation;
    }

    @Nonnull
    public StationInternal getDestinationStation() {
        return destinationStation;
    }

    @Nullable
    public List<StationInternal> getAvailableViaStations() {
        return availableViaStations;
    }
}
