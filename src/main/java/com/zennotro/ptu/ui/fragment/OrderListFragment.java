/*
 * Lists saved HeadBean order records from the LitePal database in a single-column list that
 * refreshes only by pulling from the top. initData asks the RecycleHelper to refresh, and
 * onLoadMoreData reads the records and passes them to showData. showData wraps each record in an
 * OrderDataHolder and replaces the adapter contents. Tapping an item either opens its stored image
 * or, for code -1, asks for confirmation and then deletes that single record.
 */
package com.zennotro.ptu.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennotro.ptu.R;
import com.zennotro.ptu.holder.OrderDataHolder;
import com.zennotro.ptu.ui.HomeActivity;
import com.thl.doutuframe.base.BaseAppFragment;
import com.thl.doutuframe.bean.vip.HeadBean;
import com.thl.recycleviewutils.RecycleHelper;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.RefreshLoadListener;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayout;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class OrderListFragment extends BaseAppFragment implements RefreshLoadListener<HeadBean> {
    SwipeRefreshLayout swipeRefreshLayout;

    RecyclerView recyclerView;

    RecyclerAdapter adapter;
    RecycleHelper helper;

    LinearLayout ll_no_content;

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_list;
    }

    @Override
    public void initializeView() {
        super.initPubTitleBar("订单", true);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        ll_no_content = rootView.findViewById(R.id.ll_no_content);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new RecyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // TOP only, so there is no load-more gesture. showData always replaces the list, so every
        // refresh shows the whole result at once.
        helper = new RecycleHelper(this, swipeRefreshLayout, SwipeRefreshLayoutDirection.TOP);
        helper.mPageSize = 30;
    }

    @Override
    public void onClick(View v) {
        // The title menu deletes all HeadBean rows and reloads. Any other click on this
        // fragment opens HomeActivity.
        if (v.getId() == R.id.pub_title_menu) {

            LitePal.deleteAll(HeadBean.class);
            initData();
        } else {
            Intent intent = new Intent(getContext(), HomeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void initData() {
        // Also runs after the title menu clears the table, which leaves an empty result and shows
        // the empty-state panel.
        helper.onRefreshTop();
    }

    @Override
    public void onLoadMoreData(HeadBean headBean, int page, int pageSize) {
        List<HeadBean> beans = LitePal.where("").find(HeadBean.class);

        // The page and pageSize values are passed through, but showData does not use them when
        // filling the adapter.
        showData(beans,page,pageSize);
    }

    @Override
    public void noMoreData() {
        showToast("已经加载完了",Toast.LENGTH_SHORT);
    }

    @Override
    public void showData(List<HeadBean> data, int page, int pageSize) {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();

        for (HeadBean bean:data) {
            OrderDataHolder dataHolder = new OrderDataHolder(bean);
            dataHolder.setItemCallBack(new RecycleItemCallBack<HeadBean>() {
                @Override
                public void onItemClick(int position, HeadBean dataBean, int code) {
                    // Code -1 leads to a delete confirmation; any other code opens the record's
                    // local image path in an ImageDialog.
                    if(code == -1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("删除订单头像将无法恢复数据");
                        builder.setPositiveButton("确定",(dialog, which) -> {
                            // Deletes the database row, then removes only that holder by position,
                            // without a reload. The empty-state panel is toggled only in showData.
                            dataBean.delete();
                            adapter.removeDataHolder(position);
                        } );
                        builder.setNegativeButton("取消",null);
                        // Not cancelable, so the dialog closes only through one of its two
                        // buttons.
                        builder.setCancelable(false);
                        builder.show();
                    } else {
                        new ImageDialog(getContext()).setImageUrl(dataBean.getLocalPath()).show();
                    }

                }
            });


            dataHolders.add(dataHolder);
        }

        // The panel is toggled on every load because every load replaces the full list.
        if (data.isEmpty()) {
            ll_no_content.setVisibility(View.VISIBLE);
        } else {
            ll_no_content.setVisibility(View.GONE);
        }

        adapter.setDataHolders(dataHolders);
        helper.refreshComplete();
    }
}
