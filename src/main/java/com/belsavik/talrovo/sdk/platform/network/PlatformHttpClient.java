package com.belsavik.talrovo.sdk.platform.network;

import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.jobs.network.HttpResponseListener;

import java.util.Map;

/**
 * The platform's HTTP client. A request returns at once; its outcome goes to the listener.
 */
public interface PlatformHttpClient {

    /**
     * @param parameters added to the url's query
     * @param headers    sent as given; they must hold the Content-Type
     * @param requestBody the body, or null for none
     */
    void request(String url,
                 HttpMethod httpMethod,
                 Map<String, String> parameters,
                 Map<String, String> headers,
                 byte[] requestBody,
                 HttpResponseListener httpResponseListener);
}
