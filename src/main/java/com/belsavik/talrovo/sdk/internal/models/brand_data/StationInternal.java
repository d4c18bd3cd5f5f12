/*
 * Immutable station record built only through its Builder. The private constructor reads each
 * builder field once, so a setter called after build does not change stations already built.
 * getStation turns the record into the public Station and carries every field except the external
 * ids. The flags are plain booleans, while names, zone, sub-brand and coordinates may be null.
 */
package com.belsavik.talrovo.sdk.internal.models.brand_data;

import com.belsavik.talrovo.sdk.models.brand_data.Station;

import java.math.BigDecimal;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A station as the brand data holds it, with the ids other systems know it by.
 */
public class StationInternal {

    @Nonnull
    private final Integer stationId;
    @Nullable
    private final String name;
    @Nullable
    private final String shortName;
    @Nullable
    private final String longName;
    @Nullable
    private final String zoneId;
    @Nullable
    private final String subBrand;
    /**
     * Latitude and longitude are kept as exact BigDecimal values, and either one may be null on
     * its own.
     */
    @Nullable
    private final BigDecimal lat;
    @Nullable
    private final BigDecimal lon;
    /**
     * Primitive flags that can never be null; the Builder has already turned a missing source
     * value into false.
     */
    private final boolean hidden;
    private final boolean important;
    /**
     * External id type to the station's id in it; null when the brand data gives none.
     */
    @Nullable
    private final Map<String, String> externalIds;

    private StationInternal(@Nonnull final Builder builder) {
        stationId = builder.stationId;
        name = builder.name;
        shortName = builder.shortName;
        longName = builder.longName;
        zoneId = builder.zoneId;
        subBrand = builder.subBrand;
        lat = builder.lat;
        lon = builder.lon;
        hidden = builder.hidden;
        important = builder.important;
        // The map is shared with the builder, not copied, so a later change to the map passed in
        // also shows in this station.
        externalIds = builder.externalIds;
    }

    @Nonnull
    public Integer getStationId() {
        return stationId;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getShortName() {
        return shortName;
    }

    @Nullable
    public String getLongName() {
        return longName;
    }

    @Nullable
    public String getZoneId() {
        return zoneId;
    }

    @Nullable
    public String getSubBrand() {
        return subBrand;
    }

    @Nullable
    public BigDecimal getLat() {
        return lat;
    }

    @Nullable
    public BigDecimal getLon() {
        return lon;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isImportant() {
        return important;
    }

    /**
     * Returns the stored map itself, so a change made through it reaches this station.
     */
    @Nullable
    public Map<String, String> getExternalIds() {
        return externalIds;
    }

    /**
     * The station as the SDK's callers see it, without the external ids.
     */
    @Nonnull
    public Station getStation() {
        // Builds a new Station on each call, so two calls return distinct objects with equal field
        // values.
        return new Station.Builder(stationId)
                .setName(name)
                .setShortName(shortName)
                .setLongName(longName)
                .setZoneId(zoneId)
                .setSubBrand(subBrand)
                .setLat(lat)
                .setLon(lon)
                .setHidden(hidden)
                .setImportant(important)
                .build();
    }

    /**
     * A flag left unset or null reads as false.
     */
    public static class Builder {

        /**
         * The one value the Builder constructor requires; it is not checked for null here.
         */
        @Nonnull
        private final Integer stationId;
        @Nullable
        private String name;
        @Nullable
        private String shortName;
        @Nullable
        private String longName;
        @Nullable
        private String zoneId;
        @Nullable
        private String subBrand;
        @Nullable
        private BigDecimal lat;
        @Nullable
        private BigDecimal lon;
        /**
         * These stay false unless a setter receives Boolean.TRUE.
         */
        private boolean hidden;
        private boolean important;
        @Nullable
        private Map<String, String> externalIds;

        public Builder(@Nonnull final Integer stationId) {
            this.stationId = stationId;
        }

        /**
         * Each setter returns the same builder for chaining, and a later call overwrites an
         * earlier one: setName("A").setName("B") keeps "B".
         */
        @Nonnull
        public Builder setName(@Nullable final String name) {
            this.name = name;
            return this;
        }

        @Nonnull
        public Builder setShortName(@Nullable final String shortName) {
            this.shortName = shortName;
            return this;
        }

        @Nonnull
        public Builder setLongName(@Nullable final String longName) {
            this.longName = longName;
            return this;
        }

        @Nonnull
        public Builder setZoneId(@Nullable final String zoneId) {
            this.zoneId = zoneId;
            return this;
        }

        @Nonnull
        public Builder setSubBrand(@Nullable final String subBrand) {
            this.subBrand = subBrand;
            return this;
        }

        @Nonnull
        public Builder setLat(@Nullable final BigDecimal lat) {
            this.lat = lat;
            return this;
        }

        @Nonnull
        public Builder setLon(@Nullable final BigDecimal lon) {
            this.lon = lon;
            return this;
        }

        @Nonnull
        public Builder setHidden(@Nullable final Boolean hidden) {
            // Using Boolean.TRUE.equals instead of unboxing avoids a NullPointerException:
            // setHidden(null) and setHidden(false) both give false, and only setHidden(true) gives
            // true.
            this.hidden = Boolean.TRUE.equals(hidden);
            return this;
        }

        @Nonnull
        public Builder setImportant(@Nullable final Boolean important) {
            // Same null-to-false rule as setHidden.
            this.important = Boolean.TRUE.equals(important);
            return this;
        }

        @Nonnull
        public Builder setExternalIds(@Nullable final Map<String, String> externalIds) {
            // Stores the caller's map reference as it is.
            this.externalIds = externalIds;
            return this;
        }

        @Nonnull
        public StationInternal build() {
            // Each call makes a new StationInternal from the builder's current values.
            return new StationInternal(this);
        }
    }
}
