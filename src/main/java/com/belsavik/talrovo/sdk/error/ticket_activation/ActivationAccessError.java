/*
 * Defines the error type for failures in reading, writing or deleting stored activation data,
 * tagged with the "ticket.activation.access" domain. Each code from 100 to 105 has a matching
 * description constant.
 */
package com.belsavik.talrovo.sdk.error.ticket_activation;

import com.belsavik.talrovo.sdk.error.Error;

public class ActivationAccessError extends Error {
    public static final String DOMAIN_ACTIVATION_ACCESS = "ticket.activation.access";

    public static final Integer CODE_READ_FAILED = 100;
    public static final String DESCRIPTION_READ_FAILED = "Read failed";

    public static final Integer CODE_WRITE_FAILED = 101;
    public static final String DESCRIPTION_WRITE_FAILED = "Write failed";

    public static final Integer CODE_DELETE_FAILED = 102;
    public static final String DESCRIPTION_DELETE_FAILED = "Delete failed";

    /**
     * Codes 103 to 105 repeat the read, write and delete failures of codes 100 to 102 for extra
     * activation information.
     */
    public static final Integer CODE_READ_EXTRA_INFO_FAILED = 103;
    public static final String DESCRIPTION_READ_EXTRA_INFO_FAILED =
            "Read extra activation information failed";

    public static final Integer CODE_WRITE_EXTRA_INFO_FAILED = 104;
    public static final String DESCRIPTION_WRITE_EXTRA_INFO_FAILED =
            "Write extra activation information failed";

    public static final Integer CODE_DELETE_EXTRA_INFO_FAILED = 105;
    public static final String DESCRIPTION_DELETE_EXTRA_INFO_FAILED =
            "Delete extra activation information failed";

    /**
     * This is the only constructor, so every instance is built with a code, a description and an
     * underlying error argument.
     */
    public ActivationAccessError(Integer code, String description, Error underlyingError) {
        super(DOMAIN_ACTIVATION_ACCESS, code, description, underlyingError);
    }
}
