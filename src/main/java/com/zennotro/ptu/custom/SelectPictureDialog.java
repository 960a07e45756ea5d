package com.zennotro.ptu.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zennotro.ptu.R;

/**
 * Pick from the gallery (ll_select) or shoot a new one; either choice closes the dialog and goes
 * to the listener.
 */
public class SelectPictureDialog extends Dialog {
    private View.OnClickListener listener;

    public SelectPictureDialog(Context context) {
        super(context);
    }

    public SelectPictureDialog setListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_picture);
        View.OnClickListener choose = v -> {
            dismiss();
            listener.onClick(v);
        };
        findViewById(R.id.ll_select).setOnClickListener(choose);
        findViewById(R.id.ll_take).setOnClickListener(choose);
    }
}
