package com.belsavik.talrovo.sdk.models.common;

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
}
