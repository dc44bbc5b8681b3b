/*
 * Stand-in for RichText (com.zzhoujay.richtext): shows the HTML it is given in a TextView through
 * Html.fromHtml (text and styling; images are not fetched).
 */
package com.zzhoujay.richtext;

import android.content.Context;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

public class RichText {
    private final String html;

    private RichText(String html) {
        this.html = html;
    }

    /**
     * Returns RichText itself. The library's from returns a config builder, and into is then
     * called on that builder.
     */
    public static RichText from(String html) {
        return new RichText(html);
    }

    /** Nothing to set up: this stand-in keeps no image cache. */
    public static void initCacheDir(Context context) {
    }

    public void into(TextView textView) {
        textView.setText(html == null ? "" : HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }
}
