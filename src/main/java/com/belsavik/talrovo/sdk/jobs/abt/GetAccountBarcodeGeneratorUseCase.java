/*
 * Builds an AccountBarcodeGenerator from the barcode token held in BarcodeTokenStorage, with no
 * network call. It requires the entitlement and a logged-in user, reads the stored token, and
 * hands it to the generator factory. A failed read is wrapped as an unexpected error. A successful
 * read that yields no token is reported as CODE_NO_BARCODE_TOKEN.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.generators.abt.AccountBarcodeGenerator;
import com.belsavik.talrovo.sdk.internal.models.abt.BarcodeTokenInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import javax.annotation.Nonnull;

/**
 * Retrieves an AccountBarcodeGenerator.
 */
public class GetAccountBarcodeGeneratorUseCase {

	@Nonnull
	private final GetLoginStatusUseCase getLoginStatusUseCase;
	@Nonnull
	private final BarcodeTokenStorage barcodeTokenStorage;
	@Nonnull
	private final AccountBarcodeGenerator.Factory accountBarcodeGeneratorFactory;
	@Nonnull
	private final ApiEntitlements apiEntitlements;

	public GetAccountBarcodeGeneratorUseCase(
			@Nonnull GetLoginStatusUseCase getLoginStatusUseCase,
			@Nonnull BarcodeTokenStorage barcodeTokenStorage,
			@Nonnull AccountBarcodeGenerator.Factory accountBarcodeGeneratorFactory,
			@Nonnull ApiEntitlements apiEntitlements
	) {
		this.getLoginStatusUseCase = getLoginStatusUseCase;
		this.barcodeTokenStorage = barcodeTokenStorage;
		this.accountBarcodeGeneratorFactory = accountBarcodeGeneratorFactory;
		this.apiEntitlements = apiEntitlements;
	}

	/**
	 * Retrieves an AccountBarcodeGenerator.
	 *
	 * @return JobResult value is NULL when failed.
	 */
	@Nonnull
	public JobResult<AccountBarcodeGenerator> getAccountBarcodeGenerator() {
		if (!apiEntitlements.hasAccountBasedTicketing()) {
			return notifyError(AccountBasedTicketingError.CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED);
		}
		// The login check returns a result already typed for this method, so a failure can be
		// passed back unchanged; on success it carries neither a value nor a failure and is
		// discarded.
		JobResult<AccountBarcodeGenerator> loginStatusResult = isUserLoggedIn();
		if (loginStatusResult.hasFailed()) {
			return loginStatusResult;
		}
		// A failed read is treated as unexpected, while a successful read that returns a null
		// token is a separate, expected case with its own code.
		final JobResult<BarcodeTokenInternal> barcodeTokenResult = barcodeTokenStorage.getBarcodeToken();
		if (barcodeTokenResult.hasFailed()) {
			return notifyUnexpectedError(barcodeTokenResult.getFailure());
		}
		final BarcodeTokenInternal barcodeToken = barcodeTokenResult.getSuccess();
		if (barcodeToken == null) {
			return notifyError(AccountBasedTicketingError.CODE_NO_BARCODE_TOKEN);
		}
		// The factory receives the internal token model directly, not the public BarcodeToken.
		final AccountBarcodeGenerator accountBarcodeGenerator = accountBarcodeGeneratorFactory.create(barcodeToken);
		return new JobResult<>(accountBarcodeGenerator, null);
	}

	@Nonnull
	private JobResult<AccountBarcodeGenerator> isUserLoggedIn() {
		// A failed lookup is wrapped as unexpected, and a successful lookup that shows the user
		// logged out gets the not-logged-in code.
		JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
		if (loginStatusResult.hasFailed()) {
			return notifyUnexpectedError(loginStatusResult.getFailure());
		}
		if (!loginStatusResult.getSuccess().isLoggedIn()) {
			return notifyError(AccountBasedTicketingError.CODE_USER_NOT_LOGGED_IN);
		}
		return new JobResult<>(null, null);
	}

	@Nonnull
	private JobResult<AccountBarcodeGenerator> notifyUnexpectedError(@Nonnull Error error) {
		// Unlike the other two use cases, this class labels unexpected errors "Unexpected error"
		// instead of using the help message, and keeps the original error as the cause under code
		// 900.
		AccountBasedTicketingError accountBasedTicketingError = new AccountBasedTicketingError(
				900,
				"Unexpected error",
				error
		);
		return new JobResult<>(null, accountBasedTicketingError);
	}

	@Nonnull
	private JobResult<AccountBarcodeGenerator> notifyError(@Nonnull Integer code) {
		// Local check failures carry only the code and the help message, with no cause attached.
		AccountBasedTicketingError accountBasedTicketingError = new AccountBasedTicketingError(
				code,
				"See the 'Handling Errors from the SDK' page " +
						"(https://docs.example/wiki/spaces/SDK/pages/57455398) " +
						"for information about this error.");
		return new JobResult<>(null, accountBasedTicketingError);
	}

}
