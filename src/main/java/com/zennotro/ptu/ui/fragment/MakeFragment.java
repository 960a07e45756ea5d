/*
 * Shows the user's saved EmojiMakeBean records from the LitePal database in a three-column grid,
 * after asking for storage read and write permissions. initData makes the permission request and,
 * once it succeeds, asks the RecycleHelper to refresh from the top. The helper is built with this
 * fragment as its RefreshLoadListener, and onLoadMoreData hands rows to showData, which wraps each
 * row in an EmojiDataHolder and fills the adapter. initializeView must run before initData,
 * because helper, adapter and the empty-state views are all assigned there.
 */
package com.zennotro.ptu.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennotro.ptu.R;
import com.zennotro.ptu.custom.ShareEmojiDialog;
import com.zennotro.ptu.holder.EmojiDataHolder;
import com.thl.doutuframe.base.BaseAppFragment;
import com.thl.doutuframe.bean.EmojiMakeBean;
import com.thl.doutuframe.utils.EmojiUtil;
import com.thl.recycleviewutils.RecycleHelper;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.RefreshLoadListener;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayout;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayoutDirection;
import com.thl.thl_advertlibrary.dialog.PermissionExplainDialog;
import com.thl.thl_advertlibrary.permissions.PermissionHelper;
import com.thl.thl_advertlibrary.permissions.RequestPermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class MakeFragment extends BaseAppFragment implements RefreshLoadListener<EmojiMakeBean> {
    SwipeRefreshLayout swipeRefreshLayout;

    RecyclerView recyclerView;

    RecyclerAdapter adapter;
    RecycleHelper helper;

    LinearLayout ll_no_content;
    TextView tv_no_content;

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_list;
    }

    @Override
    public void initializeView() {
        super.initPubTitleBar("我的制作", true);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        ll_no_content = rootView.findViewById(R.id.ll_no_content);
        tv_no_content = rootView.findViewById(R.id.tv_no_content);
        tv_no_content.setText("您还未制作，快去制作自己的表情包吧");

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));

        adapter = new RecyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // BOTH enables pull-to-refresh as well as load-more. Only page 1 ever returns rows, so any
        // load-more beyond it ends in setNoMore.
        helper = new RecycleHelper(this, swipeRefreshLayout, SwipeRefreshLayoutDirection.BOTH);

        // Set after construction. onLoadMoreData ignores pageSize, so the first page holds every
        // row even when there are more than 30.
        helper.mPageSize = 30;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pub_title_menu) {

            // Clears every saved make record, then goes through initData again, so the permission
            // check and request repeat before the emptied list is shown.
            LitePal.deleteAll(EmojiMakeBean.class);
            initData();
        }
    }

    @Override
    public void initData() {
        // The explain dialog appears only when either permission is missing, but the permission
        // request below is made on every call.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionExplainDialog = new PermissionExplainDialog(getActivity(),
                    "为保证功能正常使用，需获取设备存储权限\n" +
                            " 存储权限：用于访问设备存储照片或视频，进行编辑或使用");
            permissionExplainDialog.show();
        }
        PermissionHelper.requestPermission(getActivity().getSupportFragmentManager(),new RequestPermissionListener() {
            @Override
            public void onSuccess() {
                // Both callbacks dismiss and clear the explain dialog, so a later call never finds
                // a stale one. On success the helper refreshes from the top.
                if (permissionExplainDialog != null) {
                    permissionExplainDialog.dismiss();
                    permissionExplainDialog = null;
                }
                helper.onRefreshTop();
            }

            @Override
            public void onFailed(List<String> deniedPermissions) {
                if (permissionExplainDialog != null) {
                    permissionExplainDialog.dismiss();
                    permissionExplainDialog = null;
                }
                Toast.makeText(rootView.getContext(),"您已经拒绝权限，请手动授权",Toast.LENGTH_SHORT).show();
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * Kept as a field so either permission callback can close it; it is null whenever no explain
     * dialog is open.
     */
    private PermissionExplainDialog permissionExplainDialog;

    @Override
    public void onLoadMoreData(EmojiMakeBean bean, int page, int pageSize) {
        // The first page reads the whole EmojiMakeBean table in one query; later pages bring nothing more.
        List<EmojiMakeBean> makeBeans = page == 1 ? LitePal.findAll(EmojiMakeBean.class) : new ArrayList<>();

        showData(makeBeans,page,pageSize);
    }

    @Override
    public void noMoreData() {
        showToast("已经加载完了",Toast.LENGTH_SHORT);
    }

    @Override
    public void showData(List<EmojiMakeBean> data, int page, int pageSize) {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();

        for (EmojiMakeBean bean:data) {
            EmojiDataHolder dataHolder = new EmojiDataHolder(bean);
            dataHolder.setItemCallBack(new RecycleItemCallBack<EmojiMakeBean>() {
                @Override
                public void onItemClick(int position, EmojiMakeBean dataBean, int code) {
                    new ShareEmojiDialog(getActivity())
                            .setDataBean(dataBean)
                            .show();
                }

                @Override
                public void onItemCheck(int position, EmojiMakeBean dataBean, boolean isChecked) {
                    // Removal waits for the confirm click handled by EmojiUtil.removeMake. Then
                    // the row is deleted and the whole list reloads, so item positions never go
                    // stale.
                    EmojiUtil.removeMake(getContext(), (dialog, which) -> {
                        dataBean.delete();
                        helper.onRefreshTop();
                    });

                }
            });


            dataHolders.add(dataHolder);
        }
        // An empty batch marks the end of data. Example: page 2 gets an empty list from
        // onLoadMoreData, so noMore is set and the empty addDataHolders leaves the grid unchanged.
        if (data.isEmpty()){
            helper.setNoMore(true);
        }
        // Page 1 replaces the adapter contents and toggles the empty-state panel; later pages only
        // append.
        if (page == 1) {
            if (data.isEmpty()) {
                ll_no_content.setVisibility(View.VISIBLE);
            } else {
                ll_no_content.setVisibility(View.GONE);
            }

            adapter.setDataHolders(dataHolders);
        } else {
            adapter.addDataHolders(dataHolders);
        }

        // Reached on every path, including empty data, so the helper is always told the refresh
        // finished.
        helper.refreshComplete();
    }
}
