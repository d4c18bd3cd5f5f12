/*
 * Sends an HTTP request asynchronously through OkHttp. request first appends the parameters to the
 * URL as query parameters, then builds an OkHttp Request from the headers, method and body. It
 * enqueues the call with a ResponseCallback that the injected factory makes for the caller's
 * listener. The outcome reaches the listener later on an OkHttp dispatcher thread, not as a return
 * value of request.
 */
package com.belsavik.talrovo.sdk.platform.network;

import android.net.Uri;

import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.jobs.network.HttpResponseListener;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AndroidHttpClient implements PlatformHttpClient {

	private final OkHttpClient okHttpClient;
	private final ResponseCallback.Factory responseCallbackFactory;

	public AndroidHttpClient(
		final OkHttpClient okHttpClient,
		final ResponseCallback.Factory responseCallbackFactory
	) {
		this.okHttpClient = okHttpClient;
		this.responseCallbackFactory = responseCallbackFactory;
	}

	@Override
	public void request(
		final String url,
		final HttpMethod httpMethod,
		final Map<String, String> parameters,
		final Map<String, String> headers,
		final byte[] requestBody,
		final HttpResponseListener httpResponseListener
	) {
		Uri fullUrl = buildUrl(url, parameters);
		Request request = buildRequest(fullUrl, headers, httpMethod, requestBody);

		ResponseCallback responseCallback = responseCallbackFactory.create(httpResponseListener);
		okHttpClient.newCall(request).enqueue(responseCallback);
	}

	Request buildRequest(
		final Uri fullUrl,
		final Map<String, String> headers,
		final HttpMethod httpMethod,
		final byte[] requestBody
	) {
		// Without Content-Type this throws before anything is enqueued, so the listener is never
		// called for that request.
		if (!headers.containsKey("Content-Type")) {
			throw new TalroVoSdkException("You must supply a Content-Type header");
		}

		Request.Builder requestBuilder = new Request.Builder()
			.url(fullUrl.toString())
			.headers(Headers.of(headers));

		// The body is built for every method, even GET, which ignores it; a null body becomes an
		// empty one because OkHttp rejects a null body for POST and PUT.
		RequestBody okHttpRequestBody = createRequestBody(headers, requestBody);

		switch (httpMethod) {
			case GET:
				requestBuilder.get();
				break;
			case POST:
				requestBuilder.post(okHttpRequestBody);
				break;
			case PUT:
				requestBuilder.put(okHttpRequestBody);
				break;
			case DELETE:
				requestBuilder.delete(okHttpRequestBody);
				break;
		}

		return requestBuilder.build();
	}

	Uri buildUrl(final String url, final Map<String, String> parameters) {
		Uri.Builder urlBuilder = Uri.parse(url).buildUpon();

		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			// Each pair is percent-encoded and added after any query already in the url, for
			// example url p?a=1 with b mapped to "x y" gives p?a=1&b=x%20y.
			urlBuilder.appendQueryParameter(parameter.getKey(), parameter.getValue());
		}

		return urlBuilder.build();
	}

	private RequestBody createRequestBody(final Map<String, String> headers, final byte[] requestBody) {
		String contentTypeHeaderValue = headers.get("Content-Type");
		MediaType mediaType = null;
		if (contentTypeHeaderValue != null) {
			// MediaType.parse returns null for a malformed value, and the body is then created
			// with no content type.
			mediaType = MediaType.parse(contentTypeHeaderValue);
		}

		if (requestBody == null) {
			return RequestBody.create(mediaType, new byte[]{});
		}

		return RequestBody.create(mediaType, requestBody);
	}
}
