package com.belsavik.talrovo.sdk.error.datastore;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * Errors of requests to the data store service.
 */
public class DataStoreError extends Error {

    public static final String DOMAIN_DATA_STORE = "network.http.datastore";

    public DataStoreError(Integer code, Error cause) {
        // No description, so the error's line shows only domain and code before its cause.
        super(DOMAIN_DATA_STORE, code, cause);
    }
}
