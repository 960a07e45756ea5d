/*
 * Lists emojis fetched from the server for one type and class id, with RecycleHelper paging them
 * from the bottom only. newInstance stores type, title and classId in the arguments, and
 * initializeView reads them back, sets the empty-state text and picks the layout. initData then
 * starts the first load. onLoadMoreData passes the request to HttpMethodUtils with this fragment
 * as listener. showData renders the returned page and either records its last item as the next
 * anchor or marks the end.
 */
package com.zennotro.ptu.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennotro.ptu.R;
import com.zennotro.ptu.helper.EmojiHelper;
import com.zennotro.ptu.holder.EmojiDataHolder;
import com.zennotro.ptu.holder.EmojiPackageDataHolder;
import com.zennotro.ptu.ui.EmojiPackageActivity;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.base.BaseAppFragment;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.utils.HttpMethodUtils;
import com.thl.recycleviewutils.RecycleHelper;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.RefreshLoadListener;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayout;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class EmojiFragment extends BaseAppFragment implements RefreshLoadListener<EmojiBean> {

    String title;
    int type;
    String classId;

    /**
     * These bundle keys must match the ones read in initializeView; a mismatch leaves type at 0
     * and the strings null.
     */
    public static EmojiFragment newInstance(int type, String title, String classId) {
        EmojiFragment fragment = new EmojiFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", type);
        bundle.putString("key_common", title);
        bundle.putString("key_bundle", classId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initializeView() {
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        ll_no_content = rootView.findViewById(R.id.ll_no_content);
        tv_no_content = rootView.findViewById(R.id.tv_no_content);

        // With no arguments, type stays 0 and title and classId stay null.
        if (getArguments() != null) {
            type = getArguments().getInt("key_type", 0);
            title = getArguments().getString("key_common");
            classId = getArguments().getString("key_bundle");
        }
        tv_no_content.setText("暂无" + title + ",去别处看看");

        // Type 2 shows a single-column list; every other type uses a three-column grid.
        if (type == 2) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        adapter = new RecyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // BOTTOM offers only pull-up loading, so the first page comes only from initData calling
        // onRefreshTop.
        helper = new RecycleHelper<EmojiBean>(this, swipeRefreshLayout, SwipeRefreshLayoutDirection.BOTTOM);
        helper.mPageSize = 30;
    }

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    RecycleHelper helper;
    RecyclerAdapter adapter;
    LinearLayout ll_no_content;
    TextView tv_no_content;

    @Override
    public void initData() {
        helper.onRefreshTop();
    }

    @Override
    public void onLoadMoreData(EmojiBean lastModel, int pageNum, int pageSize) {
        // The type, class id and anchor item all go to the server call, and this fragment is
        // passed as the RefreshLoadListener that receives the results.
        HttpMethodUtils.searchEmoji(getContext(), type, pageNum, pageSize, lastModel, classId, this);
    }

    @Override
    public void noMoreData() {
        showToast("已经加载完了", Toast.LENGTH_SHORT);
    }

    @Override
    public void showData(List<EmojiBean> result, int pageNum, int pageSize) {
        List<RecyclerDataHolder> holders = new ArrayList<>();
        for (EmojiBean emojiBean : result) {
            RecyclerDataHolder<EmojiBean> holder;
            // An item with F_Type 2 gets the package holder. The same test in onItemClick opens
            // EmojiPackageActivity for it, while every other item goes to EmojiHelper.
            if (emojiBean.getF_Type() == 2) {
                holder = new EmojiPackageDataHolder(emojiBean);
            } else {
                holder = new EmojiDataHolder(emojiBean);
            }
            holder.setItemCallBack(new RecycleItemCallBack<EmojiBean>() {
                @Override
                public void onItemClick(int position, EmojiBean model, int flag) {
                    if (model.getF_Type() == 2) {
                        EmojiPackageActivity.openActivity(getActivity(), model);
                    } else {
                        EmojiHelper.dealEmoji((BaseAppActivity) getActivity(), model);
                    }
                }
            });
            holders.add(holder);
        }
        // Page 1 replaces the list and sets the empty view. Other pages append.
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
        // Unlike the collection list, the refresh is completed before the no-more flag or the
        // anchor is set.
        helper.refreshComplete();
        // An empty page stops further loading. Otherwise, for example on a full page of 30, item
        // 30 becomes the anchor for the next request.
        if (result.isEmpty()) {
            helper.setNoMore(true);
        } else {
            helper.setLastModel(result.get(result.size() - 1));
        }
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_list;
    }
}
