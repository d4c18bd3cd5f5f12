package com.belsavik.talrovo.sdk.internal.models.network;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Base of every reply the broker sends: its header (carrying a refreshed session token) and the
 * errors it reports sit in the same JSON object as the reply's own fields. Both are set by the
 * converter after the reply's own fields are read.
 */
public class BrokerResponse {

    @Nullable
    private ResponseHeader header;
    /**
     * Null differs from an empty list: equals() treats a reply without a list and one with an
     * empty list as unequal.
     */
    @Nullable
    private List<BrokerError> errorList;

    @Nullable
    public ResponseHeader getHeader() {
        return header;
    }

    public void setHeader(@Nullable final ResponseHeader header) {
        this.header = header;
    }

    @Nullable
    public List<BrokerError> getErrorList() {
        return errorList;
    }

    public void setErrorList(@Nullable final List<BrokerError> errorList) {
        this.errorList = errorList;
    }

    /**
     * Header and errors are set after construction, so the hash code changes then. Keep a reply
     * out of hash-based collections until both are set.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final BrokerResponse that = (BrokerResponse) o;
        return Objects.equals(header, that.header) && Objects.equals(errorList, that.errorList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(header, errorList);
    }
}
