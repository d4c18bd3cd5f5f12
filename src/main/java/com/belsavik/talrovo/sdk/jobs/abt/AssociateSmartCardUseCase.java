/*
 * Links a smart card, identified by its ICN, to the logged-in account and returns the account's
 * resulting token list. Each call checks the entitlement, the ICN and the login state, serialises
 * an AssociateSmartCardRequest, posts it through ETAHttpJob, and turns the reply into AccountToken
 * objects via AccountTokenListFactory. It then brings the barcode token held in
 * BarcodeTokenStorage in line with that list; EnrolBarcodeTokenUseCase and
 * GetAccountBarcodeGeneratorUseCase use the same storage type. Every failure path returns a
 * JobResult with a null value and an AccountBasedTicketingError built by one of the notify
 * helpers, and a parse failure is wrapped the same way.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.abt.AssociateSmartCardRequest;
import com.belsavik.talrovo.sdk.internal.models.abt.GetAllAccountTokensResponse;
import com.belsavik.talrovo.sdk.internal.models.network.ApiError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAHttpJob;
import com.belsavik.talrovo.sdk.models.abt.AccountToken;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Associate a smart card with the current account.
 */
public class AssociateSmartCardUseCase {

	@Nonnull
	private final GetLoginStatusUseCase getLoginStatusUseCase;
	@Nonnull
	private final ETAHttpJob etaHttpJob;
	@Nonnull
	private final JsonConverter jsonConverter;
	@Nonnull
	private final BarcodeTokenStorage barcodeTokenStorage;
	@Nonnull
	private final ApiEntitlements apiEntitlements;
	@Nonnull
	private final AccountTokenListFactory accountTokenListFactory;

	public AssociateSmartCardUseCase(
			@Nonnull GetLoginStatusUseCase getLoginStatusUseCase,
			@Nonnull ETAHttpJob etaHttpJob,
			@Nonnull JsonConverter jsonConverter,
			@Nonnull BarcodeTokenStorage barcodeTokenStorage,
			@Nonnull ApiEntitlements apiEntitlements,
			@Nonnull AccountTokenListFactory accountTokenListFactory
	) {
		this.getLoginStatusUseCase = getLoginStatusUseCase;
		this.etaHttpJob = etaHttpJob;
		this.jsonConverter = jsonConverter;
		this.barcodeTokenStorage = barcodeTokenStorage;
		this.apiEntitlements = apiEntitlements;
		this.accountTokenListFactory = accountTokenListFactory;
	}

	/**
	 * Associate a smart card with the current account.
	 *
	 * @param icn The ICN (Inventory Control Number) associated with the smart card.
	 * @return JobResult value is NULL when failed.
	 */
	@Nonnull
	public JobResult<List<AccountToken>> associateSmartCard(@Nonnull String icn) {
		// The one-argument form targets the V1 endpoint and sends a null verification code.
		return associateSmartCard(ETAEndpoint.ASSOCIATE_SMART_CARD_V1, icn, null);
	}

	/**
	 * Associate a smart card with the current account.
	 *
	 * @param icn The ICN (Inventory Control Number) associated with the smart card.
	 * @return JobResult value is NULL when failed.
	 */
	@Nonnull
	public JobResult<List<AccountToken>> associateSmartCard(@Nonnull String icn, @Nullable String verificationCode) {
		// The two-argument form targets the V2 endpoint and passes the verification code into the
		// request even when it is null.
		return associateSmartCard(ETAEndpoint.ASSOCIATE_SMART_CARD_V2, icn, verificationCode);
	}

	@Nonnull
	private JobResult<List<AccountToken>> associateSmartCard(@Nonnull ETAEndpoint endpoint, @Nonnull String icn, @Nullable String verificationCode) {
		// The entitlement and ICN checks run before the login lookup and the request, so either
		// failure returns without any network call.
		if (!apiEntitlements.hasAccountBasedTicketing()) {
			return notifyError(AccountBasedTicketingError.CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED);
		}
		if (StringUtils.isEmpty(icn)) {
			return notifyError(AccountBasedTicketingError.CODE_INVENTORY_CONTROL_NUMBER_IS_EMPTY);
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
		final AssociateSmartCardRequest associateSmartCardRequest = new AssociateSmartCardRequest(icn, verificationCode);
		final String jsonRequest;
		try {
			jsonRequest = jsonConverter.convert(associateSmartCardRequest);
		} catch (JSONException jsonError) {
			return notifyUnexpectedError(new JsonError(jsonError.getLocalizedMessage()));
		}
		// The request is scoped to the logged-in account's id, which is only available after the
		// login check above has passed.
		final JobResult<HttpResponse> httpJobResult = etaHttpJob.makeRequest(endpoint, loginStatus.getUserAccount().getAccountId(), jsonRequest);
		if (httpJobResult.hasFailed()) {
			return notifyUnderlyingNetworkError(httpJobResult.getFailure());
		}
		final HttpResponse httpResponse = httpJobResult.getSuccess();
		final int statusCode = httpResponse.getStatusCode();
		// The body is decoded as UTF-8 before the status check so that the same text can be handed
		// to the error mapping for non-200 replies.
		final String httpResponseString = new String(httpResponse.getResponseBody(), StandardCharsets.UTF_8);
		// Only an exact 200 counts as success; any other status, for example 201 or 204, goes to
		// the status-based error mapping.
		if (statusCode != 200) {
			return notifyError(statusCode, httpResponseString);
		}
		final GetAllAccountTokensResponse getAllAccountTokensResponse;
		try {
			getAllAccountTokensResponse = jsonConverter.convert(httpResponseString, GetAllAccountTokensResponse.class);
		} catch (JSONException jsonError) {
			return notifyUnexpectedError(new JsonError(jsonError.getLocalizedMessage()));
		}
		List<AccountToken> accountTokens = accountTokenListFactory.create(getAllAccountTokensResponse);
		// The list is reconciled with the stored barcode token only when that token can be read
		// and is non-null; a failed or empty read leaves storage untouched and the list is still
		// returned.
		final JobResult<JSONObject> barcodeTokenResult = barcodeTokenStorage.getBarcodeTokenJson();
		if (!barcodeTokenResult.hasFailed() && barcodeTokenResult.getSuccess() != null) {
			AccountToken barcodeToken = null;
			// Only the first token whose media type is "BARCODE" is used, even if the list holds
			// several.
			for (AccountToken token : accountTokens) {
				if (token.getMediaType().equals("BARCODE")) {
					barcodeToken = token;
					break;
				}
			}
			if (barcodeToken != null) {
				try {
					final JSONObject barcodeTokenJson = barcodeTokenResult.getSuccess();
					// Copies the server's travel eligibility into the stored barcode JSON under
					// "travelEligibility" and writes the whole object back.
					barcodeTokenJson.put("travelEligibility", barcodeToken.getTravelEligibility());
					barcodeTokenStorage.setBarcodeToken(barcodeTokenJson.toString());
				} catch (JSONException jsonError) {
					return notifyUnexpectedError(new JsonError(jsonError.getLocalizedMessage()));
				}
			} else {
				// When the returned list has no barcode token, the locally stored one is removed.
				barcodeTokenStorage.deleteBarcodeToken();
			}
		}
		return new JobResult<>(accountTokens, null);
	}

	@Nonnull
	private JobResult<List<AccountToken>> notifyError(int statusCode, @Nullable String httpResponseString) {
		// Only a status equal to HttpError.CODE_CONFLICT has its body parsed as an ApiError, and
		// its errorCode then picks a specific error; for example "NO_TOKEN_FOR_ICN" becomes
		// CODE_SMART_CARD_DOES_NOT_EXIST. Any other status, such as 500, or a body that parses to
		// null, becomes a generic HttpError reported as a network error.
		if (HttpError.CODE_CONFLICT.equals(statusCode)) {
			try {
				final ApiError apiError = jsonConverter.convert(httpResponseString, ApiError.class);
				if (apiError == null) {
					return notifyUnderlyingNetworkError(new HttpError(statusCode, httpResponseString));
				}
				// These mapped errors use the code-only constructor, so they carry no help message
				// and no cause; codes not listed leave the switch and reach the generic HttpError
				// return below.
				switch (apiError.getErrorCode()) {
					case "SMARTCARD_ALREADY_ASSOCIATED":
						return new JobResult<>(null, new AccountBasedTicketingError(AccountBasedTicketingError.CODE_SMART_CARD_ALREADY_ASSOCIATED));
					case "NO_TOKEN_FOR_ICN":
						return new JobResult<>(null, new AccountBasedTicketingError(AccountBasedTicketingError.CODE_SMART_CARD_DOES_NOT_EXIST));
					case "VERIFICATION_CODE_NEEDED":
						return new JobResult<>(null, new AccountBasedTicketingError(AccountBasedTicketingError.CODE_VERIFICATION_CODE_NEEDED));
					case "SMARTCARD_ASSOCIATION_FAILED":
						return new JobResult<>(null, new AccountBasedTicketingError(AccountBasedTicketingError.CODE_SMART_CARD_ASSOCIATION_FAILED));
				}
			} catch (JSONException jsonError) {
				return notifyUnexpectedError(new JsonError(jsonError.getLocalizedMessage()));
			}
		}
		return notifyUnderlyingNetworkError(new HttpError(statusCode, httpResponseString));
	}

	@Nonnull
	private JobResult<List<AccountToken>> notifyUnexpectedError(@Nonnull Error error) {
		// Unexpected failures are reported under fixed code 900 with the original error kept as
		// the cause.
		return notifyError(900, error);
	}

	@Nonnull
	private JobResult<List<AccountToken>> notifyError(@Nonnull Integer code) {
		return notifyError(code, null);
	}

	@Nonnull
	private JobResult<List<AccountToken>> notifyError(@Nonnull Integer code, @Nullable Error error) {
		// Local check failures (with no cause) and unexpected failures (with a cause) both get
		// this same help message.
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
	private JobResult<List<AccountToken>> notifyUnderlyingNetworkError(@Nonnull Error error) {
		// Transport failures and unmapped HTTP replies are both reported under fixed code 200,
		// with the original error kept as the cause.
		AccountBasedTicketingError accountBasedTicketingError = new AccountBasedTicketingError(
				200,
				"Underlying network error.",
				error
		);
		return new JobResult<>(null, accountBasedTicketingError);
	}

}
