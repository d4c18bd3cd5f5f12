package com.belsavik.talrovo.sdk.internal.models.network;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Base of every body sent to the broker. The SDK's request header travels in the same JSON object
 * as the request's own fields; the job sending the request sets it just before the send.
 */
public class BrokerRequest {

    @Nullable
    private RequestHeader header;

    @Nullable
    public RequestHeader getHeader() {
        return header;
    }

    public void setHeader(@Nullable final RequestHeader header) {
        this.header = header;
    }

    /**
     * Only the header is compared, so a subclass's own fields count only if it overrides equals.
     * Setting the header changes both equality and hash code.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final BrokerRequest that = (BrokerRequest) o;
        return Objects.equals(header, that.header);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(header);
    }
}
