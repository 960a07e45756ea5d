/*
 * Lists the saved HeadBean rows from the LitePal database in a two-column grid with top
 * pull-to-refresh. RecycleHelper is built with this fragment as its listener. initData starts a
 * top refresh through it, and onLoadMoreData reads the rows and passes them to showData. showData
 * builds one holder per row, shows the empty placeholder when there are none, replaces the
 * adapter's data and ends the refresh. An item click either asks before deleting that one row,
 * from the database and the grid, or opens a share dialog for its image. The title menu deletes
 * all rows.
 */
package com.zennotro.ptu.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennotro.ptu.R;
import com.zennotro.ptu.custom.ShareImageDialog;
import com.zennotro.ptu.holder.HeadDataHolder;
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

public class HeadListFragment extends BaseAppFragment implements RefreshLoadListener<HeadBean> {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    RecycleHelper helper;
    LinearLayout ll_no_content;
    @Override
    public void initializeView() {
        super.initPubTitleBar("头像作品", true);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        ll_no_content = rootView.findViewById(R.id.ll_no_content);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new RecyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The helper refreshes only from the top edge of the swipe layout.
        helper = new RecycleHelper(this, swipeRefreshLayout, SwipeRefreshLayoutDirection.TOP);
        // The page size reaches onLoadMoreData, but the query there ignores it and reads every
        // row.
        helper.mPageSize = 30;
    }

    @Override
    public void onClick(View v) {
        // Deletes every HeadBean row, then reloads so the grid and the empty placeholder reflect
        // the now empty table.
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
        helper.onRefreshTop();
    }

    @Override
    public void onLoadMoreData(HeadBean lastModel, int pageNum, int pageSize) {
        // Every HeadBean row is read in one query. The page number and size are passed on to
        // showData unchanged.
        showData(LitePal.where("").find(HeadBean.class), pageNum, pageSize);

    }

    @Override
    public void noMoreData() {
        showToast("已经加载完了", Toast.LENGTH_SHORT);
    }

    @Override
    public void showData(List<HeadBean> data, int pageNum, int pageSize) {
        // Each call builds the whole list afresh and replaces the adapter's holders, so pages are
        // never appended.
        List<RecyclerDataHolder> datas = new ArrayList<>();
        for (HeadBean headBean : data) {
            HeadDataHolder dataHolder = new HeadDataHolder(headBean);
            dataHolder.setItemCallBack(new RecycleItemCallBack<HeadBean>() {
                @Override
                public void onItemClick(int position, HeadBean item, int viewId) {
                    // ll_delete is the delete button. Any other click opens the share dialog
                    // for the item's local path.
                    if (viewId == R.id.ll_delete) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("删除订单头像将无法恢复数据");
                        // Only the confirm button deletes. It removes the database row first, then
                        // the holder at the position given with the click.
                        builder.setPositiveButton("确定", (dialog, which) -> {
                            item.delete();
                            adapter.removeDataHolder(position);
                        });
                        builder.setNegativeButton("取消", null);
                        // Not cancelable, so the dialog closes only through one of its two
                        // buttons.
                        builder.setCancelable(false);
                        builder.show();
                    } else {
                        new ShareImageDialog(getActivity()).setImgPath(item.getLocalPath()).show();
                    }
                }
            });
            datas.add(dataHolder);
        }

        // An empty result shows the no-content view. Any row hides it again.
        if (data.isEmpty()) {
            ll_no_content.setVisibility(View.VISIBLE);
        } else {
            ll_no_content.setVisibility(View.GONE);
        }
        adapter.setDataHolders(datas);
        // Ends the refresh indicator after the new holders are in place.
        helper.refreshComplete();
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_list;
    }
}
