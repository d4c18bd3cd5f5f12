/*
 * Fetches the home in-app message text for the current wallet and, when a user is logged in, for
 * their account. getMainMessage first resolves the wallet id and then the login status, builds a
 * GET URL from the hostname, the brandId and those ids, and sends it with the common headers
 * through a PlainHttpJob. The response body is returned as a UTF-8 string. Failures of the two
 * lookups go through notifyUnexpectedError, and HTTP failures go through notifyHttpError, which
 * separates a not-found response from every other failure.
 */
package com.belsavik.talrovo.sdk.jobs.inappmessaging;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.inappmessaging.InAppMessagingError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;

public class GetMainMessageUseCase {
  @Nonnull private final PlainHttpJob.Factory plainHttpJobFactory;
  @Nonnull private final GetWalletIdUseCase getWalletIdUseCase;
  @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
  @Nonnull private final CommonHeadersProvider commonHeadersProvider;
  @Nonnull private final String hostname;
  @Nonnull private final String brandId;

  public GetMainMessageUseCase(
      @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
      @Nonnull final GetWalletIdUseCase getWalletIdUseCase,
      @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
      @Nonnull final CommonHeadersProvider commonHeadersProvider,
      @Nonnull final String hostname,
      @Nonnull final String brandId) {

    this.plainHttpJobFactory = plainHttpJobFactory;
    this.getWalletIdUseCase = getWalletIdUseCase;
    this.getLoginStatusUseCase = getLoginStatusUseCase;
    this.commonHeadersProvider = commonHeadersProvider;
    this.hostname = hostname;
    this.brandId = brandId;
  }

  @Nonnull
  public JobResult<String> getMainMessage() {
    // The wallet id comes first, and if it fails, neither the login status nor the network is
    // touched.
    JobResult<String> walletIdJobResult = getWalletIdUseCase.execute();
    if (walletIdJobResult.hasFailed()) {
      return notifyUnexpectedError(walletIdJobResult.getFailure());
    }

    JobResult<LoginStatus> loginStatusJobResult = getLoginStatusUseCase.execute();
    if (loginStatusJobResult.hasFailed()) {
      return notifyUnexpectedError(loginStatusJobResult.getFailure());
    }

    LoginStatus loginStatus = loginStatusJobResult.getSuccess();
    // Starts empty so that a logged-out caller sends only appId. For example, wallet "w1" with
    // logged-in account "a7" gives "?appId=w1&accountId=a7", and logged out it gives "?appId=w1".
    String accountIdParam = "";
    if (loginStatus.isLoggedIn()) {
      accountIdParam += "&accountId=" + loginStatus.getUserAccount().getAccountId();
    }

    String query = "?appId=" + walletIdJobResult.getSuccess() + accountIdParam;
    Map<String, String> headers = commonHeadersProvider.provide();
    JobResult<HttpResponse> httpJobResponse =
        plainHttpJobFactory
            .create(
                "https://" + hostname + "/edge/messaging/api/v1/" + brandId + "/home" + query,
                HttpMethod.GET,
                headers,
                Collections.emptyMap(),
                new byte[0])
            .execute();

    if (httpJobResponse.hasFailed()) {
      return notifyHttpError(httpJobResponse.getFailure());
    }

    // The body is decoded as UTF-8 and returned as it is, with no parsing of the message content.
    byte[] data = httpJobResponse.getSuccess().getResponseBody();
    String result = new String(data, StandardCharsets.UTF_8);

    return new JobResult<>(result, null);
  }

  @Nonnull
  private JobResult<String> notifyUnexpectedError(@Nonnull final Error cause) {
    InAppMessagingError error =
        new InAppMessagingError(
            900,
            "See the 'Handling Errors from the SDK' page "
                + "(https://wiki.example/spaces/SDK/pages/57455398) for information about this error.",
            cause);
    return new JobResult<>(null, error);
  }

  @Nonnull
  private JobResult<String> notifyHttpError(@Nonnull final Error cause) {
    InAppMessagingError error;
    // Both the "network.http" domain and the HTTP not-found code must match. A not-found code from
    // any other domain falls through to the generic branch.
    if (cause.getDomain().equals("network.http")
        && cause.getCode().equals(HttpError.CODE_NOT_FOUND)) {
      error =
          new InAppMessagingError(
              InAppMessagingError.CODE_MESSAGE_NOT_FOUND,
              "See the 'Handling Errors from the SDK' page "
                  + "(https://wiki.example/spaces/SDK/pages/57455398) for information about this error.",
              cause);
    } else {
      // Every other HTTP-job failure gets code 200, and the cause is still attached.
      error =
          new InAppMessagingError(
              200,
              "See the 'Handling Errors from the SDK' page "
                  + "(https://wiki.example/spaces/SDK/pages/57455398) for information about this error.",
              cause);
    }
    return new JobResult<>(null, error);
  }
}
