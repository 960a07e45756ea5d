/* Stand-in for the advert service's pop-up advert: there is no advert, so it never shows. */
package com.thl.thl_advertlibrary.dialog;

import android.app.Dialog;
import android.content.Context;

public class InteractionAdvertDialog extends Dialog {
    public InteractionAdvertDialog(Context context, String location) {
        super(context);
    }

    @Override
    public void show() {
    }
}
