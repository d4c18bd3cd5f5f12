package com.belsavik.talrovo.sdk.internal.models.brand_data;

/**
 * Placeholder so the ticket models compile before brand data's models: the issue of brand data and
 * stations writes this class in full (StationInternalConverter names its members) and replaces
 * this file.
 */
public class StationInternal {
}
