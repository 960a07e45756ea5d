/*
 * Collects feedback text and an optional phone number, then posts both through HttpMethodUtils. A
 * separate row opens QQ with the configured contact. Only the confirm button, whose listener is
 * this fragment, reaches onClick and submits.
 */
package com.zennotro.ptu.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zennotro.ptu.R;
import com.thl.doutuframe.base.BaseAppFragment;
import com.thl.doutuframe.config.AppConfig;
import com.thl.doutuframe.utils.HttpMethodUtils;
import com.thl.utils.DeviceUtil;

public class AdviceFragment extends BaseAppFragment {

    private EditText et_input_content;
    private EditText et_input_mobile;

    @Override
    public void initializeView() {
        super.initPubTitleBar("用户反馈", true);
        et_input_content = rootView.findViewById(R.id.et_input_content);
        et_input_mobile = rootView.findViewById(R.id.et_input_mobile);

        rootView.findViewById(R.id.bt_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.tv_contact_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty treats both null and "" as empty, so either case falls back to
                // the built-in number.
                String qq = TextUtils.isEmpty(AppConfig.contact_qq) ? "10000001" : AppConfig.contact_qq;
                DeviceUtil.openQQ(getContext(), qq);
            }
        });
    }

    @Override
    public void onClick(View v) {
        String content = et_input_content.getText().toString();
        String mobile = et_input_mobile.getText().toString();
        // Only the content is required, and isEmpty does not trim, so whitespace-only text passes.
        // An empty mobile string is still sent.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入内容", Toast.LENGTH_SHORT);
            return;
        }

        HttpMethodUtils.postAdvice(getContext(), content, mobile);
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_advice;
    }
}
