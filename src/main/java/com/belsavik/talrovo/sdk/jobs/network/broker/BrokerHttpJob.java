/*
 * Performs one encrypted request to a broker endpoint and returns the decrypted response text.
 * execute builds the URL from the hostname, brand id and endpoint, and encrypts the request body.
 * It sends the body through a plain HTTP job with the common headers, then decrypts the reply and
 * parses it as a broker response. It hands that response, with the session token, to the response
 * consumer before returning. Failures from the HTTP call, decryption and parsing are returned
 * inside the JobResult as a BrokerHttpError. Factory holds the shared collaborators, so each job
 * only supplies the method, endpoint, body and token.
 */
package com.belsavik.talrovo.sdk.jobs.network.broker;

import com.belsavik.encryptme.EncryptME;
import com.belsavik.encryptme.EncryptMEFactory;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.BrokerHttpError;
import com.belsavik.talrovo.sdk.helpers.SDKEncryptionManager;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerResponse;
import com.belsavik.talrovo.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.HttpJob;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;

public class BrokerHttpJob implements HttpJob<String> {

    /**
     * Built once with the long-lived dependencies; create pairs them with per-request values and
     * returns a new job on each call.
     */
    public static class Factory {

        private final String hostname;
        private final String brandId;
        private final CommonHeadersProvider commonHeadersProvider;
        private final SDKEncryptionManager.Factory sdkEncryptionManagerFactory;
        private final PlainHttpJob.Factory plainHttpJobFactory;
        private final JsonConverter jsonConverter;
        private final BrokerResponseConsumer brokerResponseConsumer;

        public Factory(final String hostname,
                final String brandId,
                final CommonHeadersProvider commonHeadersProvider,
                final SDKEncryptionManager.Factory sdkEncryptionManagerFactory,
                final PlainHttpJob.Factory plainHttpJobFactory,
                final JsonConverter jsonConverter,
                final BrokerResponseConsumer brokerResponseConsumer) {
            this.hostname = hostname;
            this.brandId = brandId;
            this.commonHeadersProvider = commonHeadersProvider;
            this.sdkEncryptionManagerFactory = sdkEncryptionManagerFactory;
            this.plainHttpJobFactory = plainHttpJobFactory;
            this.jsonConverter = jsonConverter;
            this.brokerResponseConsumer = brokerResponseConsumer;
        }

        public BrokerHttpJob create(final HttpMethod httpMethod,
                                    final String endpoint,
                                    final String requestBody,
                                    final String sessionToken) {

            return new BrokerHttpJob(
                hostname,
                brandId,
                commonHeadersProvider,
                sdkEncryptionManagerFactory,
                plainHttpJobFactory,
                jsonConverter,
                brokerResponseConsumer,
                httpMethod,
                endpoint,
                requestBody,
                sessionToken
            );
        }
    }

    /**
     * The broker request carries no query parameters; this shared empty map is passed to every
     * plain job.
     */
    private static final Map<String, String> PARAMETERS = Collections.emptyMap();

    private final String hostname;
    private final String brandId;
    private final String endpoint;
    private final String sessionToken;
    private final String requestBody;
    private final HttpMethod httpMethod;
    private final CommonHeadersProvider commonHeadersProvider;
    private final SDKEncryptionManager.Factory sdkEncryptionManagerFactory;
    private final PlainHttpJob.Factory plainHttpJobFactory;
    private final JsonConverter jsonConverter;
    private final BrokerResponseConsumer brokerResponseConsumer;

    private BrokerHttpJob(final String hostname,
                          final String brandId,
                          final CommonHeadersProvider commonHeadersProvider,
                          final SDKEncryptionManager.Factory sdkEncryptionManagerFactory,
                          final PlainHttpJob.Factory plainHttpJobFactory,
                          final JsonConverter jsonConverter,
                          final BrokerResponseConsumer brokerResponseConsumer,
                          final HttpMethod httpMethod,
                          final String endpoint,
                          final String requestBody,
                          final String sessionToken) {
        this.hostname = hostname;
        this.brandId = brandId;
        this.commonHeadersProvider = commonHeadersProvider;
        this.sdkEncryptionManagerFactory = sdkEncryptionManagerFactory;
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.jsonConverter = jsonConverter;
        this.brokerResponseConsumer = brokerResponseConsumer;
        this.httpMethod = httpMethod;
        this.endpoint = endpoint;
        this.requestBody = requestBody;
        this.sessionToken = sessionToken;
    }


    /**
     * Runs synchronously: the plain job's execute is called directly, and its result is in hand
     * before decryption starts.
     */
    @Nonnull
    @Override
    public JobResult<String> execute() {
        final String uri = new BrokerUrlBuilder()
            .setHostname(hostname)
            .setBrandId(brandId)
            .setPath(endpoint)
            .build();
        final Map<String, String> commonHeaders = commonHeadersProvider.provide();
        // A new encryption manager is created for each execution and kept in a local. The same
        // manager and EncryptME instance are used both to encrypt the request and to decrypt the
        // response.
        final SDKEncryptionManager sdkEncryptionManager = sdkEncryptionManagerFactory.create();
        final EncryptME encryptME = EncryptMEFactory.getEncryptME(false);

        // The JSON request text is encoded as UTF-8 before encryption, matching the UTF-8 decoding
        // of the reply below.
        final byte[] jsonDataToBeRsaAndAesEncrypted =
                requestBody.getBytes(StandardCharsets.UTF_8);

        final byte[] rsaAndAesEncryptedBytes = sdkEncryptionManager.rsaAndAesEncrypt(
                jsonDataToBeRsaAndAesEncrypted,
                encryptME
        );

        // Headers come only from CommonHeadersProvider. The session token is not sent here; it is
        // only given to the consumer after success.
        final JobResult<HttpResponse> jobResult = plainHttpJobFactory.create(
            uri,
            httpMethod,
            commonHeaders,
            PARAMETERS,
            rsaAndAesEncryptedBytes
        ).execute();

        // A transport or HTTP failure from the plain job is wrapped as BrokerHttpError 900 with
        // that failure as the cause, and nothing is decrypted.
        if (jobResult.hasFailed()) {
            return notifyError(jobResult.getFailure());
        }

        final byte[] successfullyAesEncryptedResponse = jobResult.getSuccess().getResponseBody();
        final byte[] successfullyAesDecryptedResponse;

        // Any exception from decryption is reported with the decryption-failure code and only the
        // exception's message, without the exception as the cause.
        try {
            successfullyAesDecryptedResponse = sdkEncryptionManager.aesDecrypt(
                    successfullyAesEncryptedResponse,
                    encryptME
            );
        } catch (final Exception e) {
            return notifyError(
                BrokerHttpError.CODE_FAILED_DECRYPTING_RESPONSE, e.getMessage()
            );
        }

        final String decryptedResponseJsonString = new String(
                successfullyAesDecryptedResponse,
                StandardCharsets.UTF_8
        );

        final BrokerResponse brokerResponse;

        // Parsing uses EmptyBrokerResponse as the target type. A JSONException becomes a JsonError
        // wrapped in BrokerHttpError 900.
        try {
            brokerResponse = jsonConverter.convert(
                    decryptedResponseJsonString, EmptyBrokerResponse.class);
        } catch (final JSONException e) {
            return notifyError(new JsonError(e.getMessage()));
        }

        // The consumer runs only when decryption and parsing both succeed, and before the result
        // is returned, so its effects are in place when the caller sees success.
        brokerResponseConsumer.accept(brokerResponse, sessionToken);

        // return the decrypted response body similar to a plain HttpJob
        return new JobResult<>(decryptedResponseJsonString, null);
    }

    /**
     * Builds a failure without a cause, for errors that carry their own code.
     */
    private JobResult<String> notifyError(final Integer errorCode, final String errorDescription) {
        final BrokerHttpError brokerHttpError = new BrokerHttpError(errorCode, errorDescription);
        return new JobResult<>(null, brokerHttpError);
    }

    /**
     * Wraps a lower-level error under the generic code 900, so callers receive a BrokerHttpError
     * for HTTP and parse failures alike.
     */
    private JobResult<String> notifyError(final Error underlyingError) {
        final BrokerHttpError brokerHttpError = new BrokerHttpError(
                900,
                "Unexpected error",
                underlyingError
        );

        return new JobResult<>(null, brokerHttpError);
    }
}
