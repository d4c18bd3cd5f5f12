package com.belsavik.talrovo.sdk.ui

import android.os.Build
import android.text.Html
import android.text.Spanned

/**
 * Turns an HTML string into a spanned object for use in text views and string resources
 */
fun String.toSpannedHtml(): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // FROM_HTML_MODE_LEGACY keeps the same block spacing as the deprecated call in the else
        // branch, so output matches across API levels.
        Html.fromHtml(fixList(this), Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(fixList(this))
    }
}

/**
 * Renders an &lt;ul&gt; as a &lt;p&gt; and each &lt;li&gt; as a bulleted line.
 */
fun fixList(htmlString: String): String {
    // Replacement ignores case but needs the exact tag text, so a tag with attributes such as <ul
    // class="x"> is left unchanged.
    return htmlString.replace("<ul>", "<p>", ignoreCase = true)
        .replace("</ul>", "</p>", ignoreCase = true)
        .replace("<li>", "&nbsp;&nbsp;•&nbsp;&nbsp;", ignoreCase = true)
        .replace("</li>", "<br/>", ignoreCase = true)
}
