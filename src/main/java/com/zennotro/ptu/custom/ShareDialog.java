/*
 * Shows a centered, cancelable share dialog with three buttons and passes each tap to a
 * caller-supplied SharedListener before closing. The caller builds it with an Activity, attaches
 * the listener through the chaining setListener, and then shows it. onCreate inflates the layout,
 * wires the buttons to onClick and sizes the window.
 */
package com.zennotro.ptu.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zennotro.ptu.R;

import java.util.Objects;

/**
 * 分享dialog
 */
public class ShareDialog extends Dialog implements View.OnClickListener{

    Activity activity;
    SharedListener listener;
    /**
     * Returns this so the call can be chained after the constructor. It must run before any button
     * is tapped, because onClick calls the listener directly without checking it.
     */
    public ShareDialog setListener(SharedListener listener) {
        this.listener = listener;
        return this;
    }
    public ShareDialog(Activity a) {
        super(a);
        activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);

        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_wechat_friends).setOnClickListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only the width is set, from a dimension resource; the height keeps the value the window
        // already had.
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.x660);
        Objects.requireNonNull(getWindow()).setGravity(Gravity.CENTER);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        Objects.requireNonNull(getWindow()).setWindowAnimations(R.style.BottomDialog_Animation);
        Objects.requireNonNull(getWindow()).setAttributes(lp);
    }



    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.share_wechat) {
            listener.sharedToWXFriend();
        } else if (i == R.id.share_qq) {
            listener.sharedToQQFriend();
        } else if (i == R.id.share_wechat_friends) {
            listener.sharedToWXFriendCircle();
        }
        // The dialog closes after every tap it handles, once the listener call has returned.
        dismiss();
    }


    public interface SharedListener{
        public void sharedToQQFriend();
        public void sharedToQQZone();
        public void sharedToWXFriend();
        public void sharedToWXFriendCircle();
    }

}
