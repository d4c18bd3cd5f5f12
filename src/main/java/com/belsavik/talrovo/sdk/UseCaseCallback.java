package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * Receives the answer of a use case run by one of the facades, on the main thread: either its
 * response or its error.
 */
public interface UseCaseCallback<R> {

    void onResponse(R response);

    /**
     * The other answer: called when the use case fails instead of responding.
     */
    void onError(Error error);
}
