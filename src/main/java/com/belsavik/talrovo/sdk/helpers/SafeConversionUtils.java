package com.belsavik.talrovo.sdk.helpers;

/**
 * Conversions between the number types of the broker's ticket data and of the SDK's ticket models
 * that do not fail on a value out of range.
 */
public class SafeConversionUtils {
}
