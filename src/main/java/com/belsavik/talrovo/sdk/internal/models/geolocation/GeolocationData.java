package com.belsavik.talrovo.sdk.internal.models.geolocation;

/**
 * Placeholder so the activation models compile before the platform's geolocation: the issue of the
 * Android platform layer writes this model (with its converter) and replaces this file.
 */
public class GeolocationData {
}
