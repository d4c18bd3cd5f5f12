package com.belsavik.talrovo.sdk.internal.models.network;

/**
 * A broker reply read for its header and errors only, whatever else it carries.
 */
public class EmptyBrokerResponse extends BrokerResponse {
}
