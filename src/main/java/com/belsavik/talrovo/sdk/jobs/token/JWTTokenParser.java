package com.belsavik.talrovo.sdk.jobs.token;

import com.belsavik.talrovo.sdk.helpers.Base64;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;

import javax.annotation.Nonnull;

/**
 * Reads the claims of the JSON web tokens the servers hand out.
 */
public class JWTTokenParser {

    @Nonnull private final Base64.Decoder base64Decoder;
    @Nonnull private final ExceptionToErrorConverter exceptionToErrorConverter;

    public JWTTokenParser(@Nonnull final Base64.Decoder base64Decoder,
                          @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter) {
        this.base64Decoder = base64Decoder;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }
}
