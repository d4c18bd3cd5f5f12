package com.belsavik.talrovo.sdk.jobs.network;

import com.belsavik.talrovo.sdk.jobs.Job;

/**
 * A job that makes one request and waits for its answer, so it may be wrapped (see
 * BrokerHttpJobInterceptor) like any other job.
 */
public interface HttpJob<T> extends Job<T> {
}
