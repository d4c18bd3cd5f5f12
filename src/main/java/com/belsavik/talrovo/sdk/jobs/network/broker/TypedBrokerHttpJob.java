/*
 * Runs one typed broker call in a fixed order. It gets the request header and sets it on the
 * request model, turns the model into JSON, and sends that through a BrokerHttpJob with the
 * header's session token. It then reads the reply into the response class and turns a non-empty
 * error list into a mapped failure. The Factory holds the shared collaborators, so a caller
 * supplies only the endpoint, the request and the response class. Header and JSON failures are
 * wrapped as a code 900 BrokerHttpError, while a failure from the broker job is passed on
 * unchanged.
 */
package com.belsavik.talrovo.sdk.jobs.network.broker;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.BrokerHttpError;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerError;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerResponse;
import com.belsavik.talrovo.sdk.internal.models.network.RequestHeader;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.HttpJob;

import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Sends one model to a broker endpoint and reads the reply as a model. The request header is read
 * when the job runs, so a job run after the device authenticated carries the new session token. A
 * reply whose error list is not empty fails with the first of its errors.
 */
public class TypedBrokerHttpJob<Q extends BrokerRequest, S extends BrokerResponse> implements HttpJob<S> {

    /**
     * Holds the collaborators every typed call shares. Each create call builds a new job around
     * them, so one factory serves any pair of request and response types.
     */
    public static class Factory {

        @Nonnull private final JsonConverter jsonConverter;
        @Nonnull private final GetBrokerRequestHeaderJob getBrokerRequestHeaderJob;
        @Nonnull private final BrokerHttpJob.Factory brokerHttpJobFactory;
        @Nonnull private final BrokerErrorMapper brokerErrorMapper;

        public Factory(@Nonnull final JsonConverter jsonConverter,
                       @Nonnull final GetBrokerRequestHeaderJob getBrokerRequestHeaderJob,
                       @Nonnull final BrokerHttpJob.Factory brokerHttpJobFactory,
                       @Nonnull final BrokerErrorMapper brokerErrorMapper) {
            this.jsonConverter = jsonConverter;
            this.getBrokerRequestHeaderJob = getBrokerRequestHeaderJob;
            this.brokerHttpJobFactory = brokerHttpJobFactory;
            this.brokerErrorMapper = brokerErrorMapper;
        }

        @Nonnull
        public <Q extends BrokerRequest, S extends BrokerResponse> TypedBrokerHttpJob<Q, S> create(
                @Nonnull final BrokerEndpoint endpoint,
                @Nonnull final Q request,
                @Nonnull final Class<S> responseClass) {
            return new TypedBrokerHttpJob<>(jsonConverter, getBrokerRequestHeaderJob, brokerHttpJobFactory,
                    brokerErrorMapper, endpoint, request, responseClass);
        }
    }

    @Nonnull private final JsonConverter jsonConverter;
    @Nonnull private final GetBrokerRequestHeaderJob getBrokerRequestHeaderJob;
    @Nonnull private final BrokerHttpJob.Factory brokerHttpJobFactory;
    @Nonnull private final BrokerErrorMapper brokerErrorMapper;
    @Nonnull private final BrokerEndpoint endpoint;
    @Nonnull private final Q request;
    @Nonnull private final Class<S> responseClass;

    private TypedBrokerHttpJob(@Nonnull final JsonConverter jsonConverter,
                               @Nonnull final GetBrokerRequestHeaderJob getBrokerRequestHeaderJob,
                               @Nonnull final BrokerHttpJob.Factory brokerHttpJobFactory,
                               @Nonnull final BrokerErrorMapper brokerErrorMapper,
                               @Nonnull final BrokerEndpoint endpoint,
                               @Nonnull final Q request,
                               @Nonnull final Class<S> responseClass) {
        this.jsonConverter = jsonConverter;
        this.getBrokerRequestHeaderJob = getBrokerRequestHeaderJob;
        this.brokerHttpJobFactory = brokerHttpJobFactory;
        this.brokerErrorMapper = brokerErrorMapper;
        this.endpoint = endpoint;
        this.request = request;
        this.responseClass = responseClass;
    }

    @Nonnull
    @Override
    public JobResult<S> execute() {
        final JobResult<RequestHeader> headerResult = getBrokerRequestHeaderJob.execute();
        if (headerResult.hasFailed()) {
            // A header failure is not passed on as it is but wrapped as an unexpected error with
            // code 900.
            return notifyUnexpectedError(headerResult.getFailure());
        }
        final RequestHeader header = headerResult.getSuccess();
        // This must come before the request is turned into JSON, because the body is built from
        // the model. It changes the caller's request object, so running the same request again
        // replaces its header.
        request.setHeader(header);

        final String requestBody;
        try {
            requestBody = jsonConverter.convert(request);
        } catch (final JSONException e) {
            return notifyUnexpectedError(new JsonError(e.getMessage()));
        }

        // The session token from the same header goes to the lower-level job beside the body,
        // which carries the header too.
        final JobResult<String> brokerResult = brokerHttpJobFactory
                .create(endpoint.getHttpMethod(), endpoint.getPath(), requestBody, header.getSessionToken())
                .execute();
        // Failures from BrokerHttpJob keep their own error and code, unlike the header and JSON
        // failures, which get the 900 wrapper.
        if (brokerResult.hasFailed()) {
            return new JobResult<>(null, brokerResult.getFailure());
        }

        final S response;
        try {
            response = jsonConverter.convert(brokerResult.getSuccess(), responseClass);
        } catch (final JSONException e) {
            return notifyUnexpectedError(new JsonError(e.getMessage()));
        }

        // A reply that parses can still report errors, and both null and an empty list count as
        // success. Only the first error is mapped: with two errors the job fails with the mapping
        // of element 0, and the second is dropped.
        final List<BrokerError> errorList = response.getErrorList();
        if (errorList != null && !errorList.isEmpty()) {
            return new JobResult<>(null, brokerErrorMapper.mapError(errorList.get(0)));
        }
        return new JobResult<>(response, null);
    }

    @Nonnull
    private JobResult<S> notifyUnexpectedError(@Nonnull final Error cause) {
        // Code 900 marks failures on this side of the call (getting the header, writing the body
        // or reading the reply), with the underlying error kept as the cause.
        return new JobResult<>(null, new BrokerHttpError(900, "Unexpected error", cause));
    }
}
