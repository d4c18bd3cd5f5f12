package com.belsavik.talrovo.sdk.jobs.network;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;

import javax.annotation.Nonnull;

/**
 * Told the outcome of one request, once and off the calling thread: the server's answer whatever
 * its status code, or the error that kept any answer from arriving.
 */
public interface HttpResponseListener {

    /**
     * Called for every status code, error statuses included. Judging the status is the receiver's
     * task.
     */
    void onResponse(@Nonnull HttpResponse httpResponse);

    /**
     * Called only when no response arrived at all.
     */
    void onError(@Nonnull Error error);
}
