package com.belsavik.talrovo.sdk.jobs;

/**
 * A job that the SDK's public calls run, wrapping its failures in the error of its own area.
 */
public interface UseCase<T> extends Job<T> {
}
