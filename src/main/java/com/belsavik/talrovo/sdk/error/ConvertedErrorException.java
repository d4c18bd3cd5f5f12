package com.belsavik.talrovo.sdk.error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An {@link Error} carried as an exception, for code that reports failures by throwing; the
 * description is the message and the underlying error the cause, so it converts back whole.
 */
public class ConvertedErrorException extends Exception {

    @Nonnull private final String domain;
    @Nonnull private final Integer code;

    /**
     * The cause must itself be a converted error, so a chain of errors becomes a chain of
     * exceptions in the same order.
     */
    public ConvertedErrorException(@Nonnull final String domain,
                                   @Nonnull final Integer code,
                                   @Nullable final String description,
                                   @Nullable final ConvertedErrorException cause) {
        super(description, cause);
        this.domain = domain;
        this.code = code;
    }

    @Nonnull
    public String getDomain() {
        return domain;
    }

    @Nonnull
    public Integer getCode() {
        return code;
    }
}
