/* Replacement for the advert library's permission note: says why a permission is asked for. */
package com.thl.thl_advertlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class PermissionExplainDialog extends Dialog {
    public PermissionExplainDialog(Context context, String message) {
        super(context);
        TextView text = new TextView(context);
        text.setPadding(48, 48, 48, 48);
        text.setText(message);
        setContentView(text);
    }
}
