package com.belsavik.talrovo.sdk.internal.models.account;

import javax.annotation.Nullable;

/**
 * What the broker tells about the device an account is assigned to, when a login is refused for
 * that reason: how many device changes remain, the assigned device's name, and the days until the
 * next change is allowed.
 */
public class AdditionalInfo {

    /**
     * Each field is null when the broker leaves it out, so read each on its own; zero remaining
     * changes is a value, not a missing one.
     */
    @Nullable
    private final Integer remainingChanges;
    @Nullable
    private final String assignedDeviceName;
    /**
     * A count of days as the broker sent it, not a date; it does not shrink as time passes on the
     * device.
     */
    @Nullable
    private final Integer nextChangeAvailableInDays;

    public AdditionalInfo(@Nullable final Integer remainingChanges,
            @Nullable final String assignedDeviceName,
            @Nullable final Integer nextChangeAvailableInDays) {
        this.remainingChanges = remainingChanges;
        this.assignedDeviceName = assignedDeviceName;
        this.nextChangeAvailableInDays = nextChangeAvailableInDays;
    }

    @Nullable
    public Integer getRemainingChanges() {
        return remainingChanges;
    }

    @Nullable
    public String getAssignedDeviceName() {
        return assignedDeviceName;
    }

    @Nullable
    public Integer getNextChangeAvailableInDays() {
        return nextChangeAvailableInDays;
    }
}
