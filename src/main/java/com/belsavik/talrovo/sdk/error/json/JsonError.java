package com.belsavik.talrovo.sdk.error.json;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * JSON that could not be read or written; the description is the parser's message.
 */
public class JsonError extends Error {

    public static final String DOMAIN_JSON = "json";

    public static final Integer CODE_JSON_ERROR = 100;

    public JsonError(String description) {
        // No cause is kept, so the parser's message is all the chain holds of that failure.
        super(DOMAIN_JSON, CODE_JSON_ERROR, description);
    }
}
