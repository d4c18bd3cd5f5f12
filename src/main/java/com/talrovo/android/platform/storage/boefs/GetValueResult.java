/*
 * Immutable pair of an optional value and an optional error message. Failure is decided by the
 * error alone, so (null, null) counts as success with no value, which the storages use for a
 * missing file. equals and hashCode compare both fields and treat null values as equal to each
 * other.
 */
package com.talrovo.android.platform.storage.boefs;

/** Result of a get operation. */
public class GetValueResult<V> {

    private final V value;
    private final String error;

    public GetValueResult(final V value, final String error) {
        this.value = value;
        this.error = error;
    }

    public V getValue() {
        return value;
    }

    public String getError() {
        return error;
    }

    public boolean hasFailed() {
        return error != null;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final GetValueResult<?> that = (GetValueResult<?>) o;
        // Values are compared with equals, so for byte[] values two results holding identical
        // bytes are still unequal unless they share the same array.
        if (value != null ? !value.equals(that.value) : that.value != null) {
            return false;
        }
        return error != null ? error.equals(that.error) : that.error == null;
    }

    @Override
    public int hashCode() {
        int result = value != null ? value.hashCode() : 0;
        result = 31 * result + (error != null ? error.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GetValueResult{"
                + "value='" + value + '\''
                + ", error='" + error + '\''
                + '}';
    }
}
