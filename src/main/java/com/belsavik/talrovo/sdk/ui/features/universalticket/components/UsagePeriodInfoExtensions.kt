/*
 * Builds a warning that a ticket's effective duration is limited, joining day, hour and minute
 * phrases with commas and inserting them, with the expiry date in the default locale's short
 * date-time style, into one disclaimer string. Seconds appear only as a fallback phrase.
 */
package com.belsavik.talrovo.sdk.ui.features.universalticket.components

import android.content.res.Resources
import com.belsavik.talrovo.sdk.R
import com.belsavik.talrovo.sdk.helpers.TimeDurationUtils
import com.belsavik.talrovo.sdk.models.ticket.UsagePeriodInfo
import java.text.DateFormat
import java.util.Date

/**
 * Gives a warning message  for when a ticket has a
 * [UsagePeriodInfo.effectiveDurationMillis] set.
 *
 * @param resources to be used to format the message.
 * @return the warning message to be shown.
 */
internal fun UsagePeriodInfo.getDurationWarningText(resources: Resources): String {
    val effectiveDurationMillis = effectiveDurationMillis
    val days = timeDurationUtils.getDaysFromMilliseconds(effectiveDurationMillis)
    val hours = timeDurationUtils.getHoursFromMillisecondsThatAreNotADay(effectiveDurationMillis)
    val minutes =
        timeDurationUtils.getMinutesFromMillisecondsThatAreNotAnHour(effectiveDurationMillis)
    val seconds = timeDurationUtils.getSecondsFromMillisecondsThatAreNotAMinute(effectiveDurationMillis)

    var durationString = ""
    if (days > 0) {
        durationString += resources.getQuantityString(
            R.plurals.com_belsavik_talrovo_sdk_days,
            days,
            days
        )
        // The comma is added whenever a later unit follows, so days=1, hours=0, minutes=5 still
        // gives the day phrase, ", ", then the minutes phrase.
        if (minutes > 0 || hours > 0) {
            durationString += ", "
        }
    }
    if (hours > 0) {
        durationString += resources.getQuantityString(
            R.plurals.com_belsavik_talrovo_sdk_hours,
            hours,
            hours
        )
        if (minutes > 0) {
            durationString += ", "
        }
    }

    // Seconds are never appended next to larger units; they are dropped when days, hours or
    // minutes is nonzero.
    if (minutes > 0) {
        durationString += resources.getQuantityString(
            R.plurals.com_belsavik_talrovo_sdk_minutes,
            minutes,
            minutes
        )
    }
    // If all four values are zero, durationString stays empty and is still passed into the
    // disclaimer.
    if (seconds > 0 && days == 0 && hours == 0 && minutes == 0) {
        durationString = resources.getString(R.string.com_belsavik_talrovo_sdk_a_few_seconds)
    }

    return resources.getString(
        R.string.com_belsavik_talrovo_sdk_ticket_effective_duration_disclaimer,
        durationString,
        expiryDate.toFormattedDateTimeString()
    )
}

private val timeDurationUtils = TimeDurationUtils()

/**
 * Gets the short date time format for the default locale.
 */
private fun getDateTimeFormat(): DateFormat = DateFormat.getDateTimeInstance(
    DateFormat.SHORT,
    DateFormat.SHORT
)

/**
 * A new DateFormat is fetched per call, so it follows the current default locale.
 */
private fun Date.toFormattedDateTimeString() = getDateTimeFormat().format(this)
