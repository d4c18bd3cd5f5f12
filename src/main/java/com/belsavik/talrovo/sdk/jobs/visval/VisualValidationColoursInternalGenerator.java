package com.belsavik.talrovo.sdk.jobs.visval;

import com.belsavik.talrovo.sdk.helpers.CurrentCalendarProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Works out the three visual validation colours for the current time from the seeds of the moment.
 */
public class VisualValidationColoursInternalGenerator {

    /**
     * Opaque colours far enough apart to be told from one another at a glance.
     */
    private static final int[] PALETTE = {
            0xFFE53935, // red
            0xFF43A047, // green
            0xFF1E88E5, // blue
            0xFFFDD835, // yellow
            0xFF8E24AA, // purple
            0xFFFB8C00, // orange
            0xFF00ACC1, // cyan
            0xFFD81B60  // pink
    };

    @Nonnull private final CurrentCalendarProvider currentCalendarProvider;
    @Nonnull private final VisualValidationSeedArrayFactory seedArrayFactory;
    private final boolean dimmingEnabled;

    private VisualValidationColoursInternalGenerator(@Nonnull final CurrentCalendarProvider currentCalendarProvider,
                                                     @Nonnull final VisualValidationSeedArrayFactory seedArrayFactory,
                                                     final boolean dimmingEnabled) {
        this.currentCalendarProvider = currentCalendarProvider;
        this.seedArrayFactory = seedArrayFactory;
        this.dimmingEnabled = dimmingEnabled;
    }

    /**
     * The first band changes with the day and the second with the hour; the third steps through
     * the palette a colour a minute, so within an hour no minute shows the colours of the minute
     * before. With dimming enabled the colours are shown at half brightness on odd seconds, so a
     * live screen pulses once a second and a still capture does not.
     */
    @Nonnull
    public List<Integer> calculateColours() {
        final Calendar calendar = currentCalendarProvider.provide();
        final long[] seeds = seedArrayFactory.create(calendar);
        // Folds day and hour into one seed. The hour is 0 to 23, so multiplying by 24 keeps every
        // (day, hour) pair apart. For example, seeds {7, 3, m} give 7 * 24 + 3 = 171.
        final long hourSeed = mix(seeds[0] * 24 + seeds[1]);

        // mix can return a negative long. floorMod still gives an index from 0 to 7.
        final int first = (int) Math.floorMod(mix(seeds[0]), (long) PALETTE.length);
        final int second = otherThan(first, hourSeed);
        // Adding the minute moves the third band by one place a minute among the seven colours
        // that are not the second. The pattern therefore repeats every seven minutes, and the
        // third band may match the first.
        final int third = otherThan(second, hourSeed + seeds[2]);

        // SECOND runs from 0 to 59, so seconds 1, 3, … 59 are dimmed. The result depends on when
        // this is called.
        final boolean dimmed = dimmingEnabled && calendar.get(Calendar.SECOND) % 2 == 1;
        final List<Integer> colours = new ArrayList<>(3);
        // The list order is the band order: first, second, third.
        for (final int index : new int[]{first, second, third}) {
            colours.add(dimmed ? dim(PALETTE[index]) : PALETTE[index]);
        }
        return colours;
    }

    /**
     * A palette index picked by the seed from all but the excluded one, so neighbouring bands
     * never share a colour.
     */
    private static int otherThan(final int excluded, final long seed) {
        // Picks from seven places, not eight, and moves those at or past the excluded index up by
        // one. With excluded 3, index 3 becomes 4 and index 6 becomes 7, so 3 is never returned.
        final int index = (int) Math.floorMod(seed, (long) PALETTE.length - 1);
        return index >= excluded ? index + 1 : index;
    }

    /**
     * Spreads neighbouring seeds (the next day, the next hour) over the whole palette.
     */
    private static long mix(final long seed) {
        // Long multiplication wraps on overflow and the mixing relies on it. The result may be
        // negative, which is why the callers use floorMod.
        long value = seed * 0x9E3779B97F4A7C15L;
        value ^= value >>> 31;
        value *= 0xBF58476D1CE4E5B9L;
        return value ^ (value >>> 29);
    }

    /**
     * Keeps the alpha byte and halves red, green and blue. The shift moves each channel's low bit
     * into the channel below, and the 0x7F masks drop it. 0xFFE53935 becomes 0xFF721C1A.
     */
    private static int dim(final int colour) {
        return (colour & 0xFF000000) | ((colour >> 1) & 0x7F7F7F);
    }

    public static class Factory {

        @Nonnull private final CurrentCalendarProvider currentCalendarProvider;
        @Nonnull private final VisualValidationSeedArrayFactory seedArrayFactory;

        public Factory(@Nonnull final CurrentCalendarProvider currentCalendarProvider,
                       @Nonnull final VisualValidationSeedArrayFactory seedArrayFactory) {
            this.currentCalendarProvider = currentCalendarProvider;
            this.seedArrayFactory = seedArrayFactory;
        }

        @Nonnull
        public VisualValidationColoursInternalGenerator create(final boolean dimmingEnabled) {
            return new VisualValidationColoursInternalGenerator(currentCalendarProvider, seedArrayFactory, dimmingEnabled);
        }
    }
}
