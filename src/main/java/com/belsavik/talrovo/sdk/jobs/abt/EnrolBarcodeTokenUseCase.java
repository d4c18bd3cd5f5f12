/*
 * Enrols the logged-in account in the barcode token scheme and returns the token that is issued.
 * After the entitlement and login checks it posts an empty JSON object to the enrol endpoint,
 * stores the raw response body through BarcodeTokenStorage, and only then parses that body into
 * BarcodeTokenInternal and converts it with BarcodeTokenFactory. The stored body is the JSON that
 * AssociateSmartCardUseCase later reads and rewrites. Most failures return a null value with an
 * AccountBasedTicketingError built by the notify helpers.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.abt.BarcodeTokenInternal;
import com.belsavik.talrovo.sdk.internal.models.network.ApiError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAHttpJob;
import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * Requests an enrol barcode token.
 */
public class EnrolBarcodeTokenUseCase {

	@Nonnull
	private final ETAHttpJob etaHttpJob;
	@Nonnull
	private final GetLoginStatusUseCase getLoginStatusUseCase;
	@Nonnull
	private final JsonConverter jsonConverter;
	@Nonnull
	private final BarcodeTokenFactory barcodeTokenFactory;
	@Nonnull
	private final BarcodeTokenStorage barcodeTokenStorage;
	@Nonnull
	private final ApiEntitlements apiEntitlements;

	public EnrolBarcodeTokenUseCase(
			@Nonnull GetLoginStatusUseCase getLoginStatusUseCase,
			@Nonnull ETAHttpJob etaHttpJob,
			@Nonnull BarcodeTokenStorage barcodeTokenStorage,
			@Nonnull JsonConverter jsonConverter,
			@Nonnull BarcodeTokenFactory barcodeTokenFactory,
			@Nonnull ApiEntitlements apiEntitlements
	) {
		this.getLoginStatusUseCase = getLoginStatusUseCase;
		this.etaHttpJob = etaHttpJob;
		this.barcodeTokenStorage = barcodeTokenStorage;
		this.jsonConverter = jsonConverter;
		this.barcodeTokenFactory = barcodeTokenFactory;
		this.apiEntitlements = apiEntitlements;
	}

	/**
	 * Requests an enrol barcode token.
	 *
	 * @return JobResult value is NULL when failed.
	 */
	@Nonnull
	public JobResult<BarcodeToken> enrolBarcodeToken() {
		if (!apiEntitlements.hasAccountBasedTicketing()) {
			return notifyError(AccountBasedTicketingError.CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED);
		}
		// A failed login lookup is wrapped as an unexpected error, while a successful lookup that
		// shows the user logged out gets its own error code.
		JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
		if (loginStatusResult.hasFailed()) {
			return notifyUnexpectedError(loginStatusResult.getFailure());
		}
		final LoginStatus loginStatus = loginStatusResult.getSuccess();
		if (!loginStatus.isLoggedIn()) {
			return notifyError(AccountBasedTicketingError.CODE_USER_NOT_LOGGED_IN);
		}
		// The enrol request carries no parameters, so the body is the literal empty object "{}"
		// and the account id alone scopes the request.
		final JobResult<HttpResponse> httpJobResult = etaHttpJob.makeRequest(
				ETAEndpoint.ENROL_BARCODE,
				loginStatus.getUserAccount().getAccountId(),
				"{}"
		);
		if (httpJobResult.hasFailed()) {
			return notifyUnderlyingNetworkError(httpJobResult.getFailure());
		}
		final HttpResponse httpResponse = httpJobResult.getSuccess();
		final int statusCode = httpResponse.getStatusCode();
		final String httpResponseString = new String(httpResponse.getResponseBody(), StandardCharsets.UTF_8);
		// Only an exact 200 counts as success; any other status goes to the conflict-aware error
		// mapping.
		if (statusCode != 200) {
			return notifyError(statusCode, httpResponseString);
		}
		// A 200 reply with an empty body is reported with its own code instead of being stored or
		// parsed.
		if (StringUtils.isEmpty(httpResponseString)) {
			return notifyError(AccountBasedTicketingError.CODE_EMPTY_RESPONSE_FROM_NETWORK);
		}
		// The body is stored before it is parsed, so if parsing fails below, storage still holds
		// that body; a failed store stops the call before any parsing.
		final JobResult<Void> saveBarcodeTokenProcess = barcodeTokenStorage.setBarcodeToken(httpResponseString);
		if (saveBarcodeTokenProcess.hasFailed()) {
			return notifyUnexpectedError(saveBarcodeTokenProcess.getFailure());
		}
		final BarcodeTokenInternal barcodeTokenInternal;
		try {
			barcodeTokenInternal = jsonConverter.convert(httpResponseString, BarcodeTokenInternal.class);
		} catch (JSONException jsonError) {
			// A parse failure here is returned as a bare JsonError rather than wrapped in
			// AccountBasedTicketingError like the other failures.
			JsonError error = new JsonError(jsonError.getMessage());
			return new JobResult<>(null, error);
		}
		final BarcodeToken barcodeToken = barcodeTokenFactory.create(barcodeTokenInternal);
		return new JobResult<>(barcodeToken, null);
	}

	@Nonnull
	private JobResult<BarcodeToken> notifyError(int statusCode, String httpResponseString) {
		// For a status equal to HttpError.CODE_CONFLICT, "BARCODE_ALREADY_ENROLLED" becomes
		// CODE_USER_ALREADY_ENROLLED_IN_BARCODE_TOKEN_SCHEME and "NO_BARCODE_SCHEME" becomes
		// CODE_NO_BARCODE_SCHEME. Any other status, a body that parses to null, or an unlisted
		// errorCode ends as an HttpError reported as a network error.
		if (HttpError.CODE_CONFLICT.equals(statusCode)) {
			try {
				final ApiError apiError = jsonConverter.convert(httpResponseString, ApiError.class);
				if (apiError == null) {
					return notifyUnderlyingNetworkError(new HttpError(statusCode, httpResponseString));
				}
				switch (apiError.getErrorCode()) {
					case "BARCODE_ALREADY_ENROLLED":
						return new JobResult<>(null, new AccountBasedTicketingError(AccountBasedTicketingError.CODE_USER_ALREADY_ENROLLED_IN_BARCODE_TOKEN_SCHEME));

					case "NO_BARCODE_SCHEME":
						return new JobResult<>(null, new AccountBasedTicketingError(AccountBasedTicketingError.CODE_NO_BARCODE_SCHEME));
				}
			} catch (JSONException jsonError) {
				return notifyUnexpectedError(new JsonError(jsonError.getLocalizedMessage()));
			}
		}
		return notifyUnderlyingNetworkError(new HttpError(statusCode, httpResponseString));
	}

	@Nonnull
	private JobResult<BarcodeToken> notifyUnexpectedError(@Nonnull Error error) {
		// Unexpected failures are reported under fixed code 900 with the original error kept as
		// the cause.
		return notifyError(900, error);
	}

	@Nonnull
	private JobResult<BarcodeToken> notifyError(@Nonnull Integer code, @Nullable Error error) {
		final AccountBasedTicketingError accountBasedTicketingError = new AccountBasedTicketingError(
				code,
				"See the 'Handling Errors from the SDK' page " +
						"(https://docs.example/wiki/spaces/SDK/pages/57455398) " +
						"for information about this error.",
				error
		);
		return new JobResult<>(null, accountBasedTicketingError);
	}

	@Nonnull
	private JobResult<BarcodeToken> notifyUnderlyingNetworkError(@Nonnull Error error) {
		// Transport failures and unmapped HTTP replies are both reported under fixed code 200,
		// with the original error kept as the cause.
		AccountBasedTicketingError accountBasedTicketingError = new AccountBasedTicketingError(
				200,
				"Underlying network error.",
				error
		);
		return new JobResult<>(null, accountBasedTicketingError);
	}

	@Nonnull
	private JobResult<BarcodeToken> notifyError(@Nonnull Integer code) {
		// Local check failures carry only the code and the help message, with no cause.
		return notifyError(code, null);
	}
}
