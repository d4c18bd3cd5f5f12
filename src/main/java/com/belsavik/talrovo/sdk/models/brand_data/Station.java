package com.belsavik.talrovo.sdk.models.brand_data;

/**
 * Placeholder so the ticket summaries and details compile before brand data's models: the issue of
 * brand data and stations writes this class in full and replaces this file.
 */
public class Station {
}
