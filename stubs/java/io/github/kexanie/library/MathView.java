/*
 * Stand-in for the MathView renderer library (not served by any registry; a renderer is not
 * rebuilt here): a WebView that shows the TeX text it is given as plain text.
 */
package io.github.kexanie.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MathView extends WebView {
    private String config = "";

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void config(String config) {
        this.config = config;
    }

    public void setText(String text) {
        loadDataWithBaseURL(null, "<html><head><script type=\"text/x-mathjax-config\">" + config
                + "</script></head><body>" + TextUtils.htmlEncode(text) + "</body></html>",
                "text/html", "utf-8", null);
    }
}
