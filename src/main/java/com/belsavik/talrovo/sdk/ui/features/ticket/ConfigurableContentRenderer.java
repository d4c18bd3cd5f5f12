/*
 * Fills an HTML template with ticket details by replacing fixed double-brace tokens with text
 * taken from a Ticket. renderContent builds a token-to-value map from the ticket, then scans the
 * template once per token and substitutes every occurrence. Missing optional parts (validity
 * period, timestamps, composite, activation details, route, via stations) give empty strings, so
 * the token is blanked rather than left visible. Dates go through the instance's DateFormat and
 * prices through its PriceFormatter. The nested Factory keeps one price formatter and builds a
 * renderer for each date format it is given.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket;

import com.belsavik.talrovo.sdk.helpers.PriceFormatter;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Composite;
import com.belsavik.talrovo.sdk.internal.models.ticket.Route;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.ValidityPeriod;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ConfigurableContentRenderer {

    /**
     * Every one of these tokens gets an entry in the map built for each ticket; other text in the
     * template, including unknown double-brace tokens, passes through untouched.
     */
    static final String TEMPLATE_TOKEN_VALID_FROM = "{{validFrom}}";
    static final String TEMPLATE_TOKEN_VALID_TO = "{{validTo}}";
    static final String TEMPLATE_TOKEN_FARE_TYPE = "{{fareType}}";
    static final String TEMPLATE_TOKEN_PRICE = "{{price}}";
    static final String TEMPLATE_TOKEN_E_TICKET_NUMBER = "{{eTicketNumber}}";
    static final String TEMPLATE_TOKEN_PRODUCT_NAME = "{{productName}}";
    static final String TEMPLATE_TOKEN_COMPOSITE_FARE_TYPE = "{{compositeFareType}}";
    static final String TEMPLATE_TOKEN_MAX_ACTIVATIONS = "{{maxActivations}}";
    static final String TEMPLATE_TOKEN_ORIGIN_STATION = "{{originStation}}";
    static final String TEMPLATE_TOKEN_ORIGIN_STATION_SHORT_NAME = "{{originStationShort}}";
    static final String TEMPLATE_TOKEN_DESTINATION_STATION = "{{destinationStation}}";
    static final String TEMPLATE_TOKEN_DESTINATION_STATION_SHORT_NAME = "{{destinationStationShort}}";
    static final String TEMPLATE_TOKEN_VIA_STATION = "{{viaStation}}";
    static final String TEMPLATE_TOKEN_VIA_STATION_SHORT_NAME = "{{viaStationShort}}";
    static final String TEMPLATE_TOKEN_ORIGIN_ZONE = "{{originZone}}";
    static final String TEMPLATE_TOKEN_DESTINATION_ZONE = "{{destinationZone}}";

    /**
     * Used for both validity timestamps, so its pattern and time zone decide how validFrom and
     * validTo read; it is chosen by the caller of Factory.create.
     */
    private final DateFormat dateTimeFormat;
    private final PriceFormatter priceFormatter;

    private ConfigurableContentRenderer(DateFormat dateTimeFormat, PriceFormatter priceFormatter) {
        this.dateTimeFormat = dateTimeFormat;
        this.priceFormatter = priceFormatter;
    }

    /**
     * Builds the map first and then substitutes, so the same ticket values fill every occurrence
     * of a token anywhere in the template.
     */
    String renderContent(final String html, final Ticket ticket) {
        Map<String, String> replacements = buildReplacementsMap(ticket);
        return replaceTokens(html, replacements);
    }

    private Map<String, String> buildReplacementsMap(Ticket ticket) {
        Map<String, String> replacements = new HashMap<>();
        replacements.put(TEMPLATE_TOKEN_FARE_TYPE, StringUtils.getNonNullString(ticket.getFareType()));
        replacements.put(TEMPLATE_TOKEN_PRODUCT_NAME, StringUtils.getNonNullString(ticket.getProductName()));
        replacements.put(TEMPLATE_TOKEN_E_TICKET_NUMBER, StringUtils.getNonNullString(ticket.getId()));
        // A null validity period yields empty strings for both date tokens rather than failing.
        replacements.put(TEMPLATE_TOKEN_VALID_FROM, getFormattedValidFromDateTime(ticket.getValidityPeriod()));
        replacements.put(TEMPLATE_TOKEN_VALID_TO, getFormattedValidToDateTime(ticket.getValidityPeriod()));
        replacements.put(TEMPLATE_TOKEN_PRICE, getFormattedPrice(ticket.getPrice()));
        replacements.put(TEMPLATE_TOKEN_COMPOSITE_FARE_TYPE, getCompositeFareType(ticket.getComposite()));
        replacements.put(TEMPLATE_TOKEN_MAX_ACTIVATIONS, getFormattedMaxActivations(ticket.getActivationDetails()));

        // Station values start empty so that a ticket with no route still blanks all eight station
        // and zone tokens.
        String originStationName = "";
        String originStationShortName = "";
        String originStationZone = "";
        String destinationStationName = "";
        String destinationStationShortName = "";
        String destinationStationZone = "";
        String viaStationName = "";
        String viaStationShortName = "";

        Route route = ticket.getRoute();
        if (route != null) {
            // Once a route exists, origin and destination stations are read without null checks,
            // and their names, short names and zone ids go into the map as returned.
            StationInternal originStation = ticket.getRoute().getOriginStation();
            originStationName = originStation.getName();
            originStationShortName = originStation.getShortName();
            originStationZone = originStation.getZoneId();

            StationInternal destinationStation = ticket.getRoute().getDestinationStation();
            destinationStationName = destinationStation.getName();
            destinationStationShortName = destinationStation.getShortName();
            destinationStationZone = destinationStation.getZoneId();

            // Only the first via station is used, and no via zone is read because the template has
            // no token for it.
            if (ticket.getRoute().getAvailableViaStations() != null
                    && ticket.getRoute().getAvailableViaStations().size() >= 1) {
                StationInternal viaStation = ticket.getRoute().getAvailableViaStations().get(0);
                viaStationName = viaStation.getName();
                viaStationShortName = viaStation.getShortName();
            }

        }

        replacements.put(TEMPLATE_TOKEN_ORIGIN_STATION, originStationName);
        replacements.put(TEMPLATE_TOKEN_ORIGIN_STATION_SHORT_NAME, originStationShortName);
        replacements.put(TEMPLATE_TOKEN_ORIGIN_ZONE, originStationZone);
        replacements.put(TEMPLATE_TOKEN_DESTINATION_STATION, destinationStationName);
        replacements.put(TEMPLATE_TOKEN_DESTINATION_STATION_SHORT_NAME, destinationStationShortName);
        replacements.put(TEMPLATE_TOKEN_DESTINATION_ZONE, destinationStationZone);
        replacements.put(TEMPLATE_TOKEN_VIA_STATION, viaStationName);
        replacements.put(TEMPLATE_TOKEN_VIA_STATION_SHORT_NAME, viaStationShortName);

        return replacements;
    }

    /**
     * Tokens are processed one at a time in HashMap iteration order, which is unspecified.
     */
    private String replaceTokens(final String html, Map<String, String> replacements) {
        StringBuilder builder = new StringBuilder(html);

        for (Map.Entry<String, String> replacement : replacements.entrySet()) {
            final String token = replacement.getKey();
            final String value = replacement.getValue();

            // Each occurrence is replaced in place, so later indexes shift whenever the value's
            // length differs from the token's.
            int index = builder.indexOf(token, 0);
            while (index > -1) {
                builder.replace(index, index + token.length(), value);
                // The search resumes just past the inserted value, so a value that contains its
                // own token is not rescanned and the loop ends. For example,
                // "A{{price}}B{{price}}" with value "£5" becomes "A£5B{{price}}", and the next
                // search from 3 finds the second token at 4.
                index = builder.indexOf(token, index + value.length());
            }
        }

        return builder.toString();
    }

    private String getFormattedValidFromDateTime(ValidityPeriod validityPeriod) {
        if (validityPeriod == null) {
            return "";
        }

        return getFormattedDateTime(validityPeriod.getValidFromTimestamp());
    }

    private String getFormattedValidToDateTime(ValidityPeriod validityPeriod) {
        if (validityPeriod == null) {
            return "";
        }

        return getFormattedDateTime(validityPeriod.getValidToTimestamp());
    }

    /**
     * The timestamp is treated as milliseconds since the epoch, which is what the Date constructor
     * takes; a null timestamp gives an empty string.
     */
    private String getFormattedDateTime(Long utcTimeStamp) {
        if (utcTimeStamp == null) {
            return "";
        }

        Date date = new Date(utcTimeStamp);
        return dateTimeFormat.format(date);
    }

    private String getFormattedPrice(Price price) {
        // No null check is made here, so what a missing price renders as is left to
        // PriceFormatter.
        return priceFormatter.format(price);
    }

    private String getCompositeFareType(Composite composite) {
        // An empty string covers both a missing composite and a composite with no fare type.
        return composite != null && composite.getFareType() != null ? composite.getFareType() : "";
    }

    private String getFormattedMaxActivations(ActivationDetails activationDetails) {
        // The count is rendered with Integer-style toString, so 3 becomes "3"; missing details or
        // a null count give "".
        if (activationDetails != null && activationDetails.getMaxActivations() != null) {
            return activationDetails.getMaxActivations().toString();
        } else {
            return "";
        }
    }

    /**
     * The private constructor means renderers are only made through this factory, which shares one
     * PriceFormatter across every renderer it creates.
     */
    public static class Factory {

        private final PriceFormatter priceFormatter;

        public Factory(PriceFormatter priceFormatter) {
            this.priceFormatter = priceFormatter;
        }

        ConfigurableContentRenderer create(DateFormat dateTimeFormat) {
            return new ConfigurableContentRenderer(dateTimeFormat, priceFormatter);
        }
    }
}
