/*
 * Mutable bean describing one encoded payload: its encoding type and format, symbology, name and
 * two flags. Every field starts null and is changed through plain setters. equals and hashCode use
 * all seven fields and treat null safely, so two fresh instances are equal and both hash to 0.
 */
package com.belsavik.talrovo.sdk.internal.models.ticket;

public class TypedPayload {

    private String payload;
    private String encodingType;
    private String encodingFormat;
    private String symbology;
    /**
     * Boxed Boolean, so null (unset) is distinct from false in isPrimary/isDynamic and in equals;
     * unboxing an unset getter result directly throws NullPointerException.
     */
    private Boolean primary;
    private Boolean dynamic;
    private String name;

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getEncodingType() {
        return encodingType;
    }

    public void setEncodingType(String encodingType) {
        this.encodingType = encodingType;
    }

    public String getEncodingFormat() {
        return encodingFormat;
    }

    public void setEncodingFormat(String encodingFormat) {
        this.encodingFormat = encodingFormat;
    }

    public String getSymbology() {
        return symbology;
    }

    public void setSymbology(String symbology) {
        this.symbology = symbology;
    }

    public Boolean isPrimary() {
        return primary;
    }

    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }

    public Boolean isDynamic() {
        return dynamic;
    }

    public void setDynamic(Boolean dynamic) {
        this.dynamic = dynamic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A field matches when both sides are null or equals holds between them; the two flags are
     * checked first, then the strings.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        TypedPayload that = (TypedPayload) other;
        if (primary != null ? !primary.equals(that.primary) : that.primary != null) return false;
        if (dynamic != null ? !dynamic.equals(that.dynamic) : that.dynamic != null) return false;
        if (payload != null ? !payload.equals(that.payload) : that.payload != null) return false;
        if (encodingType != null ?
                !encodingType.equals(that.encodingType) : that.encodingType != null) {
            return false;
        }
        if (encodingFormat != null ?
                !encodingFormat.equals(that.encodingFormat) : that.encodingFormat != null) {
            return false;
        }
        if (symbology != null ? !symbology.equals(that.symbology) : that.symbology != null) {
            return false;
        }
        return name != null ? name.equals(that.name) : that.name == null;
    }

    /**
     * Folds the fields in declaration order with the multiplier 31, with null counting as 0; with
     * only name set to "A" (hash 65), the result is 65 because the earlier zeros stay zero.
     */
    @Override
    public int hashCode() {
        int result = payload != null ? payload.hashCode() : 0;
        result = 31 * result + (encodingType != null ? encodingType.hashCode() : 0);
        result = 31 * result + (encodingFormat != null ? encodingFormat.hashCode() : 0);
        result = 31 * result + (symbology != null ? symbology.hashCode() : 0);
        result = 31 * result + (primary != null ? primary.hashCode() : 0);
        result = 31 * result + (dynamic != null ? dynamic.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
