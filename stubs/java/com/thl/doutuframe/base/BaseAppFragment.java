/* Replacement for the framework's base fragment: inflates rootView, then initializeView and
 * initData; fills the title bar; owns the photo helper; delivers LoginEvent to onEvent. */
package com.thl.doutuframe.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.thl.framework.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAppFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    private PhotoHelper photoHelper;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(thisLayoutResourceId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        initializeView();
        initData();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public abstract int thisLayoutResourceId();

    public abstract void initializeView();

    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
    }

    public void showToast(String msg, int duration) {
        Toast.makeText(getContext(), msg, duration).show();
    }

    protected void initPubTitleBar(String title, boolean showBack) {
        BaseAppActivity.bindTitleBar(rootView, title, showBack, null, this, () -> requireActivity().finish());
    }

    public PhotoHelper getPhotoHelper() {
        if (photoHelper == null) photoHelper = new PhotoHelper(this);
        return photoHelper;
    }
}
