/*
 * Value object that reads the three device-switch values from an AdditionalInfo once, in the
 * constructor, and keeps them in final fields. Any of them may be null when AdditionalInfo gives
 * null. Equality and hashing cover all three fields, so two instances built from replies with the
 * same values compare equal.
 */
package com.belsavik.talrovo.sdk.models.account;

import com.belsavik.talrovo.sdk.internal.models.account.AdditionalInfo;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Told when a login is refused because the account is assigned to another device: how many device
 * changes remain, the assigned device's name, and the days until the next change is allowed.
 */
public class DeviceSwitchInformation {

    @Nullable
    private final Integer remainingChanges;
    @Nullable
    private final String assignedDeviceName;
    @Nullable
    private final Integer nextChangeAvailableInDays;

    /**
     * Nothing is checked for null here; whatever the getters return is stored.
     */
    public DeviceSwitchInformation(@Nonnull final AdditionalInfo additionalInfo) {
        this.remainingChanges = additionalInfo.getRemainingChanges();
        this.assignedDeviceName = additionalInfo.getAssignedDeviceName();
        this.nextChangeAvailableInDays = additionalInfo.getNextChangeAvailableInDays();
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

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final DeviceSwitchInformation that = (DeviceSwitchInformation) o;
        // Objects.equals treats two missing values as equal, so two instances that both lack, say,
        // the device name still match.
        return Objects.equals(remainingChanges, that.remainingChanges)
                && Objects.equals(assignedDeviceName, that.assignedDeviceName)
                && Objects.equals(nextChangeAvailableInDays, that.nextChangeAvailableInDays);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal instances get equal hashes;
        // Objects.hash accepts nulls.
        return Objects.hash(remainingChanges, assignedDeviceName, nextChangeAvailableInDays);
    }
}
