package com.belsavik.talrovo.sdk.models.common;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * A titled piece of text the brand sets, such as a product's help or disclaimer.
 */
public class TextBlock {

    @Nullable private final String title;
    @Nullable private final String body;

    public TextBlock(@Nullable final String title, @Nullable final String body) {
        this.title = title;
        this.body = body;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getBody() {
        return body;
    }

    /**
     * Compared by value, as products and their summaries holding text blocks are.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TextBlock that = (TextBlock) o;
        return Objects.equals(title, that.title) && Objects.equals(body, that.body);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, body);
    }
}
