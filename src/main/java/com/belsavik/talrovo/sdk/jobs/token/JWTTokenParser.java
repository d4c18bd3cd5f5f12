package com.belsavik.talrovo.sdk.jobs.token;

import com.belsavik.talrovo.sdk.helpers.Base64;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.jobs.JobResult;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the claims of the JSON web tokens the servers hand out. The signature is not checked: the
 * SDK holds no key for it, and the server the token is shown to checks it.
 */
public class JWTTokenParser {

    private static final String CLAIM_EXPIRY = "exp";

    @Nonnull private final Base64.Decoder base64Decoder;
    @Nonnull private final ExceptionToErrorConverter exceptionToErrorConverter;

    public JWTTokenParser(@Nonnull final Base64.Decoder base64Decoder,
                          @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter) {
        this.base64Decoder = base64Decoder;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    /**
     * @return the token's expiry in milliseconds since 1970 (the claim holds seconds), or the
     * error of a token that is not a JWT or has no expiry
     */
    @Nonnull
    public JobResult<Long> getExpiry(@Nonnull final String jwtToken) {
        try {
            // A JWT is header.payload.signature. split takes a regex, so the dot is escaped. Only
            // the payload, parts[1], is read.
            final String[] parts = jwtToken.split("\\.");
            // With fewer than two parts there is no payload. The exception is caught below and
            // reported like any other parse error.
            if (parts.length < 2) {
                throw new IllegalArgumentException("Not a JSON web token");
            }
            final JSONObject claims = new JSONObject(new String(base64Decoder.decode(parts[1]), StandardCharsets.UTF_8));
            // getLong throws JSONException when "exp" is missing or not a number, so that also
            // comes back as an error. For example, exp 1500 gives 1500000.
            return new JobResult<>(claims.getLong(CLAIM_EXPIRY) * 1000L, null);
        } catch (final JSONException | IllegalArgumentException e) {
            return new JobResult<>(null, exceptionToErrorConverter.convertExceptionToError(e));
        }
    }
}
