/*
 * Adapts OkHttp's completion callbacks to an HttpResponseListener, so a finished call becomes
 * either onResponse or onError on that listener. Transport failures become HttpClientErrors: a
 * certificate-validation error for an unverified TLS peer and a generic connectivity error
 * otherwise. A received response is copied into an HttpResponse of headers, body bytes and status
 * code. Instances come only from Factory, which supplies the shared ExceptionToErrorConverter used
 * to wrap every cause.
 */
package com.belsavik.talrovo.sdk.platform.network;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.network.HttpClientError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.network.HttpResponseListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseCallback implements Callback {

	private final HttpResponseListener httpResponseListener;
	private final ExceptionToErrorConverter exceptionToErrorConverter;

	private ResponseCallback(
		final HttpResponseListener httpResponseListener,
		final ExceptionToErrorConverter exceptionToErrorConverter) {
		this.httpResponseListener = httpResponseListener;
		this.exceptionToErrorConverter = exceptionToErrorConverter;
	}

	@Override
	public void onFailure(final Call call, final IOException exception) {
		httpResponseListener.onError(getNetworkConnectivityError(exception));
	}

	@Override
	public void onResponse(final Call call, final Response response) {
		// Every status code, 4xx and 5xx included, goes to onResponse; only a failure while
		// reading the body is turned into onError here.
		try {
			Map<String, String> responseHeaders = headersToMap(response.headers());
			ResponseBody body = response.body();
			// bytes reads the whole body into memory and closes it; a missing body becomes an
			// empty array.
			byte[] responseBody = (body != null) ? body.bytes() : new byte[]{};
			int responseCode = response.code();

			HttpResponse httpResponse = new HttpResponse(responseHeaders, responseBody, responseCode);

			httpResponseListener.onResponse(httpResponse);
		} catch (IOException ioException) {
			HttpClientError error = new HttpClientError(
				HttpClientError.CODE_FAILED_GETTING_RESPONSE_BODY,
				"Failed loading the response body into memory",
				exceptionToErrorConverter.convertExceptionToError(ioException));

			httpResponseListener.onError(error);
		}
	}

	/**
	 * Repeated header names keep only the last value, so two Set-Cookie headers a and b leave just
	 * b in the map.
	 */
	private Map<String, String> headersToMap(Headers headers) {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < headers.size(); i++) {
			map.put(headers.name(i), headers.value(i));
		}

		return map;
	}

	private Error getNetworkConnectivityError(final IOException ioException) {
		// OkHttp throws SSLPeerUnverifiedException when the server's certificate or hostname
		// cannot be verified, which gets its own error instead of the generic connectivity code.
		if (ioException instanceof SSLPeerUnverifiedException) {
			return HttpClientError.createCertificateValidationError(
				exceptionToErrorConverter.convertExceptionToError(ioException));
		}

		return new HttpClientError(
			HttpClientError.CODE_NETWORK_CONNECTIVITY_ERROR,
			"Unexpected error",
			exceptionToErrorConverter.convertExceptionToError(ioException));
	}

	public static class Factory {
		ExceptionToErrorConverter exceptionToErrorConverter;

		public Factory(final ExceptionToErrorConverter exceptionToErrorConverter) {
			this.exceptionToErrorConverter = exceptionToErrorConverter;
		}

		public ResponseCallback create(final HttpResponseListener listener) {
			return new ResponseCallback(listener, exceptionToErrorConverter);
		}
	}
}
