/*
 * Maps a ticket's usage period between JSON and UsagePeriodInfo. The reads use org.json's getters
 * and optional getters plus BaseConverter's getLong, and the writes use BaseConverter's put
 * helpers. The four flags and the duration tolerate missing keys, but the expiry date does not.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.ticket.UsagePeriodInfo;

import java.util.Date;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the Cordova plug-in's keys for the same model; the duration is in milliseconds and the
 * expiry date, as epoch milliseconds, is required.
 */
public class UsagePeriodInfoConverter extends BaseConverter<UsagePeriodInfo> {

    /**
     * The read and the write share these keys. The duration key carries no unit in its name,
     * although its value is in milliseconds.
     */
    static final String KEY_IS_USAGE_PERIOD_TICKET = "isUsagePeriodTicket";
    static final String KEY_IS_IN_USAGE_PERIOD = "isInUsagePeriod";
    static final String KEY_EFFECTIVE_DURATION = "effectiveDuration";
    static final String KEY_EXPIRY_DATE = "expiryDate";
    static final String KEY_IS_DURATION_WARNING_NEEDED = "isDurationWarningNeeded";
    static final String KEY_IS_USE_IT_OR_LOSE_IT_WARNING_NEEDED = "isUseItOrLoseItWarningNeeded";

    UsagePeriodInfoConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, UsagePeriodInfo.class);
    }

    @Nonnull
    @Override
    protected UsagePeriodInfo convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The flags sit at the first, second, fifth and sixth positions, and a swap among them
        // would compile unnoticed. optBoolean gives false for a missing key or a non-boolean
        // value. A missing duration reads as 0 ms. getLong on the expiry date throws JSONException
        // if the key is absent.
        return new UsagePeriodInfo(
                jsonObject.optBoolean(KEY_IS_USAGE_PERIOD_TICKET, false),
                jsonObject.optBoolean(KEY_IS_IN_USAGE_PERIOD, false),
                getLong(jsonObject, KEY_EFFECTIVE_DURATION, 0L),
                new Date(jsonObject.getLong(KEY_EXPIRY_DATE)),
                jsonObject.optBoolean(KEY_IS_DURATION_WARNING_NEEDED, false),
                jsonObject.optBoolean(KEY_IS_USE_IT_OR_LOSE_IT_WARNING_NEEDED, false));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final UsagePeriodInfo model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putBoolean(jsonObject, KEY_IS_USAGE_PERIOD_TICKET, model.isUsagePeriodTicket());
        putBoolean(jsonObject, KEY_IS_IN_USAGE_PERIOD, model.isInUsagePeriod());
        // The value written under effectiveDuration is getEffectiveDurationMillis, and reading
        // stores it back as that same millisecond count.
        putLong(jsonObject, KEY_EFFECTIVE_DURATION, model.getEffectiveDurationMillis());
        // Reading turns this value into a Date with getLong, so a round trip depends on putDate
        // writing the date as a number of epoch milliseconds.
        putDate(jsonObject, KEY_EXPIRY_DATE, model.getExpiryDate());
        putBoolean(jsonObject, KEY_IS_DURATION_WARNING_NEEDED, model.isDurationWarningNeeded());
        putBoolean(jsonObject, KEY_IS_USE_IT_OR_LOSE_IT_WARNING_NEEDED, model.isUseItOrLoseItWarningNeeded());
        return jsonObject;
    }
}
