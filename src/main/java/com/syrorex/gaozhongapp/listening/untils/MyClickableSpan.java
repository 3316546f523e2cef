/*
 * A text span that, when tapped, starts WebViewActivity with the stored url and title as the "url"
 * and "title" extras. The activity must read those same keys.
 */
package com.syrorex.gaozhongapp.listening.untils;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.syrorex.gaozhongapp.listening.activity.WebViewActivity;

/** A link in a text that opens its page in WebViewActivity under the given title. */
public class MyClickableSpan extends ClickableSpan {
    private final String url;
    private final Context context;
    private final String title;

    public MyClickableSpan(String url, Context context, String title) {
        this.url = url;
        this.context = context;
        this.title = title;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
