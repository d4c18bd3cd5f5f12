/*
 * Runs one authenticated broker request for a caller-supplied method, endpoint and JSON body, and
 * returns the response text or an error as a JobResult. execute checks the retail-access
 * entitlement, fetches the request header, merges that header into the body, parses the method
 * name, then builds a BrokerHttpJob through the factory and runs it wrapped by the interceptor.
 * Failures found along the way leave through one of the two notifyError overloads, which return a
 * JobResult holding only an error. Instances are made by the nested Factory, which holds the
 * shared collaborators and adds the per-request strings.
 */
package com.belsavik.talrovo.sdk.jobs.network.broker;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.BrokerHttpError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.RequestHeader;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class BrokerHttpUseCase implements UseCase<String> {

    /**
     * Shared collaborators, passed through unchanged from Factory and used only from execute.
     */
    private final ApiEntitlements apiEntitlements;
    private final BrokerHttpJob.Factory brokerHttpJobFactory;
    private final BrokerHttpJobInterceptor brokerHttpJobInterceptor;
    private final GetBrokerRequestHeaderJob getBrokerRequestHeaderJob;
    private final JsonConverter jsonConverter;

    /**
     * Per-request inputs: the method name stays a raw string until execute parses it, and
     * requestBody must be the text of a JSON object.
     */
    private final String httpMethod;
    private final String endpoint;
    private final String requestBody;

    BrokerHttpUseCase(
            final ApiEntitlements apiEntitlements,
            final BrokerHttpJob.Factory brokerHttpJobFactory,
            final BrokerHttpJobInterceptor brokerHttpJobInterceptor,
            final GetBrokerRequestHeaderJob getBrokerRequestHeaderJob,
            final JsonConverter jsonConverter,
            final String httpMethod,
            final String endpoint,
            final String requestBody) {
        this.apiEntitlements = apiEntitlements;
        this.brokerHttpJobFactory = brokerHttpJobFactory;
        this.brokerHttpJobInterceptor = brokerHttpJobInterceptor;
        this.getBrokerRequestHeaderJob = getBrokerRequestHeaderJob;
        this.jsonConverter = jsonConverter;

        this.httpMethod = httpMethod;
        this.endpoint = endpoint;
        this.requestBody = requestBody;
    }

    @Override
    @Nonnull
    public JobResult<String> execute() {
        // Entitlement is checked first, so a caller without retail access gets this error before
        // any header job or network work runs.
        if (!apiEntitlements.hasRetailAccess()) {
            return notifyError(
                    BrokerHttpError.CODE_RETAIL_ACCESS_ENTITLEMENT_REQUIRED,
                    "The retail-access entitlement is required for this API");
        }

        // The header job supplies both the header merged into the body and the session token
        // handed to the HTTP job below.
        final JobResult<RequestHeader> requestHeaderJobResult = getBrokerRequestHeaderJob.execute();
        if (requestHeaderJobResult.hasFailed()) {
            // Failures from the header job go through the domain check in notifyError(Error)
            // rather than being wrapped blindly.
            return notifyError(requestHeaderJobResult.getFailure());
        }

        final RequestHeader requestHeader = requestHeaderJobResult.getSuccess();
        final String body;
        try {
            final JSONObject header = jsonConverter.convertModelToJSONObject(requestHeader);
            // The body text is parsed as a JSON object and a "header" key is set to the converted
            // header, replacing any "header" key the caller sent; for example {"id":5} becomes
            // {"id":5,"header":{...}}. Text that is not a JSON object, and any JSONException from
            // the conversion, ends as a JsonError that notifyError then wraps.
            final JSONObject bodyJson = new JSONObject(requestBody);
            bodyJson.put("header", header);
            body = bodyJson.toString();
        } catch (final JSONException e) {
            return notifyError(new JsonError(e.getMessage()));
        }

        // The local shadows the string field, hence this.httpMethod for the raw text. Enum valueOf
        // matches names exactly, so "get" is rejected while "GET" passes; this check runs only
        // after the header fetch and body merge have succeeded.
        final HttpMethod httpMethod;
        try {
            httpMethod = HttpMethod.valueOf(this.httpMethod);
        } catch (final IllegalArgumentException e) {
            return notifyError(
                    BrokerHttpError.CODE_UNSUPPORTED_HTTP_METHOD,
                    "The HTTP method '"
                            + this.httpMethod
                            + "' is not supported. Please use one of 'DELETE', 'GET', 'POST' or 'PUT'.");
        }

        // The job receives the merged body and the session token taken from the same header, so
        // both describe one session.
        final BrokerHttpJob brokerHttpJob =
                brokerHttpJobFactory.create(
                        httpMethod, endpoint, body, requestHeader.getSessionToken());
        // The interceptor wraps the job before it runs; a failure of the wrapped job is routed
        // through notifyError(Error) like the other failures.
        final JobResult brokerHttpJobResult =
                brokerHttpJobInterceptor.createInterceptedHttpJob(brokerHttpJob).execute();
        if (brokerHttpJobResult.hasFailed()) {
            return notifyError(brokerHttpJobResult.getFailure());
        }

        // On success the job's own result is returned as it is.
        return brokerHttpJobResult;
    }

    @Nonnull
    private JobResult<String> notifyError(final Integer originalErrorCode, final String description) {
        final BrokerHttpError brokerHttpError =
                new BrokerHttpError(originalErrorCode, description);
        return new JobResult<>(null, brokerHttpError);
    }

    @Nonnull
    private JobResult<String> notifyError(final com.belsavik.talrovo.sdk.error.Error error) {
        if ("network.http.broker".equals(error.getDomain())) {
            return new JobResult<>(null, error);
        }

        final BrokerHttpError brokerHttpError =
                new BrokerHttpError(
                        900,
                        "Unexpected error",
                        error);

        return new JobResult<>(null, brokerHttpError);
    }

    /**
     * Holds the collaborators shared by all requests and creates a new use case on each call to
     * create, so each use case carries only its own method, endpoint and body.
     */
    public static class Factory {
        private final ApiEntitlements apiEntitlements;
        private final BrokerHttpJob.Factory brokerHttpJobFactory;
        private final BrokerHttpJobInterceptor brokerHttpJobInterceptor;
        private final GetBrokerRequestHeaderJob getBrokerRequestHeaderJob;
        private final JsonConverter jsonConverter;

        public Factory(
                final ApiEntitlements apiEntitlements,
                final BrokerHttpJob.Factory brokerHttpJobFactory,
                final BrokerHttpJobInterceptor brokerHttpJobInterceptor,
                final GetBrokerRequestHeaderJob getBrokerRequestHeaderJob,
                final JsonConverter jsonConverter) {
            this.apiEntitlements = apiEntitlements;
            this.brokerHttpJobFactory = brokerHttpJobFactory;
            this.brokerHttpJobInterceptor = brokerHttpJobInterceptor;
            this.getBrokerRequestHeaderJob = getBrokerRequestHeaderJob;
            this.jsonConverter = jsonConverter;
        }

        @Nonnull
        public BrokerHttpUseCase create(
                @Nonnull final String httpMethod,
                @Nonnull final String endpoint,
                @Nonnull final String requestBody) {
            return new BrokerHttpUseCase(
                    apiEntitlements,
                    brokerHttpJobFactory,
                    brokerHttpJobInterceptor,
                    getBrokerRequestHeaderJob,
                    jsonConverter,
                    httpMethod,
                    endpoint,
                    requestBody);
        }
    }
}
