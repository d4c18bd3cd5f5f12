/*
 * Enumerates the four HTTP request verbs the network models can name.
 */
package com.belsavik.talrovo.sdk.internal.models.network;

public enum HttpMethod {
    DELETE,
    GET,
    POST,
    PUT
}
