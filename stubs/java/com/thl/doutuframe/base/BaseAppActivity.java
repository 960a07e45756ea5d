/* Replacement for the framework's base activity: inflates the layout, then initParams,
 * initializeView and initData; fills the title bar; delivers LoginEvent to onEvent. */
package com.thl.doutuframe.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.thl.framework.event.LoginEvent;
import com.zennotro.ptu.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAppActivity extends AppCompatActivity implements View.OnClickListener {
    public LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(thisLayoutResourceId());
        loadingView = new LoadingView(this);
        EventBus.getDefault().register(this);
        initParams(getIntent());
        initializeView();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        loadingView.hideLoading();
        super.onDestroy();
    }

    public abstract int thisLayoutResourceId();

    public abstract void initializeView();

    public void initData() {
    }

    protected void initParams(Intent intent) {
    }

    @Override
    public void onClick(View v) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
    }

    public void showToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    protected void initPubTitleBar(String title, boolean showBack, String menuText) {
        bindTitleBar(findViewById(android.R.id.content), title, showBack, menuText, this, this::finish);
    }

    /** Back runs {@code back} itself; the menu, where the layout has one, goes to {@code listener}. */
    static void bindTitleBar(View root, String title, boolean showBack, String menuText,
                             View.OnClickListener listener, Runnable back) {
        ((TextView) root.findViewById(R.id.pub_title_text)).setText(title);
        View backView = root.findViewById(R.id.pub_title_back);
        backView.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        backView.setOnClickListener(v -> back.run());
        TextView menu = root.findViewById(R.id.pub_title_menu);
        if (menu != null) {
            if (!TextUtils.isEmpty(menuText)) menu.setText(menuText);
            menu.setOnClickListener(listener);
        }
    }
}
