/*
 * Immutable station made only through the nested Builder. The builder's constructor takes the
 * required id, each setter fills one optional field and returns the builder for chaining, and
 * build copies the builder's current values into a new Station through the private constructor.
 * Fields never set stay null, and the two flags stay false. Equality and hashing cover all ten
 * fields, so stations that differ only in a flag or a coordinate are not equal.
 */
package com.belsavik.talrovo.sdk.models.brand_data;

import java.math.BigDecimal;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A station of the brand's network.
 */
public class Station {

    /**
     * Never null, since the builder's int id is boxed on the way in.
     */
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
    @Nullable
    private final BigDecimal lat;
    @Nullable
    private final BigDecimal lon;
    /**
     * False unless the matching builder setter was called with true.
     */
    private final boolean hidden;
    private final boolean important;

    /**
     * Copies every field once, so setter calls on the builder after build do not change stations
     * already made.
     */
    private Station(@Nonnull final Builder builder) {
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

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Station that = (Station) o;
        // The flags are compared first as cheap primitives. lat and lon use BigDecimal.equals,
        // which also compares scale, so stations with latitudes 51.5 and 51.50 are unequal.
        return hidden == that.hidden
                && important == that.important
                && stationId.equals(that.stationId)
                && Objects.equals(name, that.name)
                && Objects.equals(shortName, that.shortName)
                && Objects.equals(longName, that.longName)
                && Objects.equals(zoneId, that.zoneId)
                && Objects.equals(subBrand, that.subBrand)
                && Objects.equals(lat, that.lat)
                && Objects.equals(lon, that.lon);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the two flags and accepts the nullable fields; it covers the same
        // fields as equals.
        return Objects.hash(stationId, name, shortName, longName, zoneId, subBrand, lat, lon,
                hidden, important);
    }

    public static class Builder {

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
        private boolean hidden;
        private boolean important;

        /**
         * Takes a primitive int, so a station can never be built without an id.
         */
        public Builder(final int stationId) {
            this.stationId = stationId;
        }

        /**
         * Passing null clears the name; each setter works the same way for its own field.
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

        /**
         * The flag setters take primitives, so a flag can only be switched on or off, never left
         * null.
         */
        @Nonnull
        public Builder setHidden(final boolean hidden) {
            this.hidden = hidden;
            return this;
        }

        @Nonnull
        public Builder setImportant(final boolean important) {
            this.important = important;
            return this;
        }

        @Nonnull
        public Station build() {
            // May be called more than once; each call gives a new Station holding the builder's
            // values at that moment.
            return new Station(this);
        }
    }
}
