/*
 * Shows the locally stored collected emojis in a three-column grid, paged through RecycleHelper.
 * initData asks the helper to refresh from the top. The helper then calls onLoadMoreData, which
 * reads a page from local storage anchored on the last shown item. showData renders that page and
 * updates the helper's paging state. Clearing everything and removing a single item both end with
 * another refresh from the top, so the list is always rebuilt from page 1.
 */
package com.zennotro.ptu.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennotro.ptu.R;
import com.zennotro.ptu.helper.EmojiHelper;
import com.zennotro.ptu.holder.EmojiDataHolder;
import com.zennotro.ptu.ui.HomeActivity;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.base.BaseAppFragment;
import com.thl.doutuframe.bean.EmojiCollectBean;
import com.thl.doutuframe.utils.EmojiUtil;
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

public class CollectionFragment extends BaseAppFragment implements RefreshLoadListener<EmojiCollectBean> {

    @Override
    public void initializeView() {
        super.initPubTitleBar("收藏", true);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        ll_no_content = rootView.findViewById(R.id.ll_no_content);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new RecyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // BOTH lets the user pull at the top to refresh and at the bottom to load more. The helper
        // field is a raw type, so its calls are unchecked.
        helper = new RecycleHelper<EmojiCollectBean>(this, swipeRefreshLayout, SwipeRefreshLayoutDirection.BOTH);
        // Sets each page to 30 items.
        helper.mPageSize = 30;
    }

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    RecycleHelper helper;
    RecyclerAdapter adapter;
    LinearLayout ll_no_content;

    @Override
    public void initData() {
        helper.onRefreshTop();
    }

    @Override
    public void onClick(View v) {
        // The title menu deletes every EmojiCollectBean row through LitePal and then reloads page
        // 1, which shows the empty view. Any other clicked view opens HomeActivity.
        if (v.getId() == R.id.pub_title_menu) {
            LitePal.deleteAll(EmojiCollectBean.class);
            initData();
        } else {
            startActivity(new Intent(getContext(), HomeActivity.class));
        }
    }

    @Override
    public void onLoadMoreData(EmojiCollectBean lastModel, int pageNum, int pageSize) {
        // pageNum is not used for the query; paging depends only on lastModel. That anchor is
        // whatever showData last stored with setLastModel, so the two methods must stay in step.
        List<EmojiCollectBean> result = EmojiUtil.searchCollect(lastModel, pageSize);
        showData(result, pageNum, pageSize);
    }

    @Override
    public void noMoreData() {
        showToast("已经加载完了", Toast.LENGTH_SHORT);
    }

    @Override
    public void showData(List<EmojiCollectBean> result, int pageNum, int pageSize) {
        List<RecyclerDataHolder> holders = new ArrayList<>();
        for (EmojiCollectBean model : result) {
            EmojiDataHolder holder = new EmojiDataHolder(model);
            holder.setItemCallBack(new RecycleItemCallBack<EmojiCollectBean>() {
                @Override
                public void onItemClick(int position, EmojiCollectBean model, int flag) {
                    // The cast requires the hosting activity to be a BaseAppActivity; any other
                    // host throws ClassCastException here.
                    EmojiHelper.dealEmoji((BaseAppActivity) getActivity(), model);
                }

                @Override
                public void onItemCheck(int position, EmojiCollectBean model, boolean isChecked) {
                    // Removal waits for confirmation in the dialog from EmojiUtil.removeLike. Only
                    // on confirm is the row deleted and the list reloaded from page 1, which
                    // resets the positions and the anchor.
                    EmojiUtil.removeLike(getActivity(), (dialog, which) -> {
                        model.delete();
                        helper.onRefreshTop();
                    });
                }
            });
            holders.add(holder);
        }
        // Page 1 replaces the whole list and decides whether the empty view shows. Any other
        // page appends and leaves the empty view as it was.
        if (pageNum == 1) {
            if (result.isEmpty()) {
                ll_no_content.setVisibility(View.VISIBLE);
            } else {
                ll_no_content.setVisibility(View.GONE);
            }
            adapter.setDataHolders(holders);
        } else {
            adapter.addDataHolders(holders);
        }

        // An empty page stops further loading. Otherwise its last item anchors the next page.
        if (result.isEmpty()) {
            helper.setNoMore(true);
        } else {
            helper.setLastModel(result.get(result.size() - 1));
        }
        // Called only after the no-more flag or the anchor is updated, so the next load the helper
        // allows already sees the new state.
        helper.refreshComplete();

    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_list;
    }
}
