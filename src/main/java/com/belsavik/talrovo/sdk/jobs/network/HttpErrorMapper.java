/*
 * Turns a failed request's error into an error in one configured domain. mapError walks the chain
 * of underlying errors. For each conflict error in the "network.http" domain, it parses the
 * description as JSON and looks up its "errorCode" in the table filled through Builder. The first
 * hit gives an error with the mapped code. Otherwise, or when a description is not valid JSON, it
 * returns a generic error with code 200 that wraps the original error.
 */
package com.belsavik.talrovo.sdk.jobs.network;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.helpers.ImmutableMaps;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpErrorMapper {

    private static final String ERROR_CODE = "errorCode";

    public static class Builder {

        @Nonnull
        private final String domain;
        @Nonnull
        private final Map<String, Integer> errorMap;

        public Builder(@Nonnull String domain) {
            this.domain = domain;
            errorMap = new HashMap<>();
        }

        @Nonnull
        public Builder addErrorMapping(
            @Nonnull String errorCode,
            @Nonnull Integer code
        ) {
            // Adding the same errorCode twice keeps the later code.
            errorMap.put(errorCode, code);
            return this;
        }

        @Nonnull
        public HttpErrorMapper build() {
            return new HttpErrorMapper(domain, errorMap);
        }
    }

    @Nonnull
    private final String domain;

    @Nonnull
    private final Map<String, Integer> errorMap;

    HttpErrorMapper(
        @Nonnull String domain,
        @Nonnull Map<String, Integer> errorMappings
    ) {
        this.domain = domain;
        errorMap = ImmutableMaps.copyOf(errorMappings);
    }

    @Nonnull
    public Error mapError(@Nonnull Error error) {
        // Example: an outer error wraps a "network.http" conflict error whose description is
        // {"errorCode":"X"}, and X is mapped to 7. The outer error is skipped, and the result is
        // an error with code 7 that wraps the inner conflict error, not the outer one.
        Error underlyingError = error;
        while (underlyingError != null) {
            final boolean isCodeConflict = isCodeConflict(underlyingError);
            if (isCodeConflict) {
                try {
                    String descriptionJson = underlyingError.getDescription();
                    final JSONObject description = new JSONObject(descriptionJson);
                    if (description.has(ERROR_CODE)) {
                        final String errorCode = description.getString(ERROR_CODE);
                        final Integer code = errorMap.get(errorCode);
                        if (code != null) {
                            return new Error(
                                domain, code,
                                "See the 'Handling Errors from the SDK' page (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.",
                                underlyingError);
                        }
                    }
                } catch (final JSONException e) {
                    // A JSON parse failure stops the walk at once, so errors further down the
                    // chain are never checked.
                    return notifyUnderlyingNetworkError(error);
                }
            }
            // Conflict errors that lack an errorCode field, or whose code is not mapped, fall
            // through to the next link in the chain.
            underlyingError = underlyingError.getUnderlyingError();
        }
        return notifyUnderlyingNetworkError(error);
    }

    @Nonnull
    private Error notifyUnderlyingNetworkError(@Nonnull Error error) {
        return new Error(domain, 200, "Underlying network error.", error);
    }

    private boolean isCodeConflict(@Nonnull final Error error) {
        return HttpError.CODE_CONFLICT.equals(error.getCode()) && "network.http".equals(error.getDomain());
    }
}
