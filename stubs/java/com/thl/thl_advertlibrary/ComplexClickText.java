/* Replacement for the advert library's link span: a coloured link that opens its page in the web
 * page screen. */
package com.thl.thl_advertlibrary;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;

public class ComplexClickText extends ClickableSpan {
    private final Context context;
    private final String url;
    private final String title;
    private final int color;
    private final boolean underline;

    public ComplexClickText(Context context, String url, String title, int color, boolean underline) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.color = color;
        this.underline = underline;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Fhad_WebPageActivity.openActivity(context, url, title);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
