/*
 * Builds the about screen: it sets the title bar, shows the app version and the ICP record value,
 * and sends taps to web pages or to ContainerActivity. initializeView reads every view from
 * rootView, so the base class has to inflate thisLayoutResourceId before it runs. The user
 * agreement and privacy rows use the fragment itself as their click listener, and onClick picks
 * the page from the view id.
 */
package com.zennotro.ptu.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.zennotro.ptu.R;
import com.zennotro.ptu.ui.ContainerActivity;
import com.thl.doutuframe.base.BaseAppFragment;
import com.thl.doutuframe.config.AppConfig;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;
import com.thl.thl_advertlibrary.config.AdvertConfig;
import com.thl.utils.PackageUtil;

public class AboutFragment extends BaseAppFragment {

    @Override
    public void initializeView() {
        super.initPubTitleBar("关于我们", true);

        tv_app_version = rootView.findViewById(R.id.tv_app_version);
        // This text is replaced by the prefixed version label set later in this method, so the
        // prefixed label is what stays on screen.
        tv_app_version.setText("V" + PackageUtil.getVersionName(getContext()));

        rootView.findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        rootView.findViewById(R.id.tv_private).setOnClickListener(this);
        rootView.findViewById(R.id.tv_contact).setOnClickListener(view -> {
            ContainerActivity.openFragment(getContext(), 3);
        });

        // The lookup returns the same view as before, so the field keeps pointing at one label.
        tv_app_version = rootView.findViewById(R.id.tv_app_version);
        tvRegisterNumber = rootView.findViewById(R.id.tv_register_number);

        tvRegisterNumber.setText(AdvertConfig.getICPValue());
        tvRegisterNumber.setOnClickListener(view -> {
            Fhad_WebPageActivity.openActivity(getContext(), AdvertConfig.getICPUrl(), "备案网站");
        });

        tv_app_version.setText("版本号：V" + PackageUtil.getVersionName(getContext()));

        // A View holds one click listener, so these calls replace the earlier registrations of the
        // same rows with identical listeners.
        rootView.findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        rootView.findViewById(R.id.tv_private).setOnClickListener(this);

        rootView.findViewById(R.id.tv_contact).setOnClickListener(view -> {
            ContainerActivity.openFragment(getContext(), 3);
        });
    }

    TextView tv_app_version;
    TextView tvRegisterNumber;

    @Override
    public void onClick(View v) {
        // Only the agreement id is tested, so any other view routed here opens the privacy page.
        if (v.getId() == R.id.tv_user_agreement) {
            Fhad_WebPageActivity.openActivity(getContext(), AppConfig.url_agreement, "用户协议");
        } else {
            Fhad_WebPageActivity.openActivity(getContext(), AppConfig.url_private, "隐私政策");
        }
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_about;
    }
}
