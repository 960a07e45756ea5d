/*
 * Searches emoji by keyword and shows the results page by page in a three-column grid, with bars
 * of hot and past keywords above it until the first search. Pressing search or tapping a keyword
 * hides that panel and calls helper.onRefreshTop() on the RecycleHelper, which holds this activity
 * as its RefreshLoadListener. onLoadMoreData reads the input, appends new keywords to the
 * comma-separated "keys_of_history" preference and starts the network search with this activity as
 * listener. showData fills or extends the grid. The history bar reads back the same preference
 * string that onLoadMoreData writes.
 */
package com.zennotro.ptu.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennotro.ptu.R;
import com.zennotro.ptu.custom.KeywordsSearchBar;
import com.zennotro.ptu.custom.KeywordsSearchListener;
import com.zennotro.ptu.helper.EmojiHelper;
import com.zennotro.ptu.holder.EmojiDataHolder;
import com.zennotro.ptu.holder.StringDataHolder;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.HotKeysBean;
import com.thl.doutuframe.bean.base.BaseModel;
import com.thl.doutuframe.config.PreferenceConfig;
import com.thl.doutuframe.utils.HttpMethodUtils;
import com.thl.recycleviewutils.RecycleHelper;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.RefreshLoadListener;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayout;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayoutDirection;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 表情搜索
 */
public class EmojiSearchActivity extends BaseAppActivity implements RefreshLoadListener<EmojiBean> {
    Button bt_search;
    EditText et_input_content;
    LinearLayout ll_no_content;
    TextView tv_no_content;


    /**
     * Panel holding the hot and history bars; onClick hides it and nothing here shows it again.
     */
    LinearLayout ll_search_keywords;
    KeywordsSearchBar hotSearchBar;
    KeywordsSearchBar historySearchBar;



    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    RecycleHelper helper;

    @Override
    public void initializeView() {
        ll_search_keywords= findViewById(R.id.ll_search_keywords);
        hotSearchBar= findViewById(R.id.sb_hot);
        historySearchBar= findViewById(R.id.sb_history);

        ll_no_content=findViewById(R.id.ll_no_content);
        tv_no_content=findViewById(R.id.tv_no_content);
        tv_no_content.setText("没有找到你想要的表情，换换其他关键词吧");

        et_input_content=findViewById(R.id.et_input_content);
        bt_search=findViewById(R.id.bt_search);

        bt_search.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);

        // Three columns, so a page of 30 results fills ten rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RecyclerAdapter(this);
        recyclerView.setAdapter(adapter);


        initKeys();
        initHotKeys();

        // BOTH lets the layout be pulled at the top and at the bottom. The helper takes this
        // activity as its listener, so its page loads arrive in onLoadMoreData.
        helper = new RecycleHelper<>(this, swipeRefreshLayout, SwipeRefreshLayoutDirection.BOTH);
        helper.mPageSize = 30;
    }

    @Override
    public void onClick(View v) {
        // Hidden before the id is checked, so the panel also goes away on cancel.
        ll_search_keywords.setVisibility(View.GONE);
        if (v.getId()==R.id.tv_cancel){
            finish();
        }else if (v.getId()==R.id.bt_search){
            // A new search restarts from the top rather than appending to the current results.
            helper.onRefreshTop();
        }
    }

    @Override
    public void initData() {
        // If the input is still empty when this reaches onLoadMoreData, no request is sent and an
        // empty page is shown instead.
        helper.onRefreshTop();
    }

    @Override
    public void onLoadMoreData(EmojiBean lastModel, int pageNum, final int pageSize) {
        String key_word = et_input_content.getText().toString();
        if (TextUtils.isEmpty(key_word)) {
            showData(new ArrayList<EmojiBean>(), pageNum, pageSize);
        } else {
            // A missing or empty preference becomes "", so the first keyword is stored as "dog,"
            // with no leading comma.
            String keys = PreferenceConfig.getKeyValue("keys_of_history", String.class);
            keys = TextUtils.isEmpty(keys) ? "" : keys;
            // Whole entries are compared, so with "dog," stored, "do" is still added. The check runs
            // on every page load, so a keyword is stored at most once.
            if (!("," + keys).contains("," + key_word + ",")) {
                // Each entry ends in a comma, e.g. "cat," plus "dog" gives "cat,dog,". The comma
                // prefixed in the check lets the first entry match as a whole too.
                PreferenceConfig.setKeyValue("keys_of_history", keys + key_word + ",");
            }
            // Passes this activity as the listener for the results.
            HttpMethodUtils.searchEmoji(this,key_word,pageNum,pageSize,this);
        }
    }

    @Override
    public void noMoreData() {
        showToast("已经加载完了",Toast.LENGTH_SHORT);
    }

    /**
     * 显示Data数据
     *
     * @param datas 数据
     */
    @Override
    public void showData(List<EmojiBean> datas, int pageNum, int pageSize) {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        for (EmojiBean bean : datas) {
            RecyclerDataHolder<EmojiBean> dataHolder = new EmojiDataHolder(
                    bean);
            dataHolder.setItemCallBack(new RecycleItemCallBack<EmojiBean>() {
                @Override
                public void onItemClick(int position, EmojiBean s, int itemViewId) {
                    EmojiHelper.dealEmoji(EmojiSearchActivity.this,s);
                }
            });

            dataHolders.add(dataHolder);
        }

        // An empty page marks the end of the results, whichever page it was.
        if (datas.isEmpty()) {
            helper.setNoMore(true);
        }

        // E.g. page 1 with no results shows the "nothing found" view and clears the grid. Page 3
        // with no results leaves the grid as it is and only sets no-more.
        if (pageNum == 1) {
            if(datas.isEmpty()){
                ll_no_content.setVisibility(View.VISIBLE);
            }else {
                ll_no_content.setVisibility(View.GONE);
            }
            adapter.setDataHolders(dataHolders);
        } else {
            adapter.addDataHolders(dataHolders);
        }
        helper.refreshComplete();
    }

    /**
     * Wires the history bar. Its menu action erases the stored keywords. Its list is rebuilt from
     * the preference each time the bar asks for data.
     */
    public void initKeys() {
        historySearchBar.setKeywordsListener(new KeywordsSearchListener() {
            @Override
            public void onMenuLick() {
                PreferenceConfig.setKeyValue("keys_of_history", "");
            }

            @Override
            public void showData(RecyclerAdapter adapter) {
                String history = PreferenceConfig.getKeyValue("keys_of_history", String.class);
                List<RecyclerDataHolder> datas = new ArrayList<>();
                if (!TextUtils.isEmpty(history)) {
                    // "cat,dog," splits into "cat" and "dog", because split drops trailing empty
                    // strings.
                    String[] histories = history.split(",");
                    for (String s : histories) {
                        StringDataHolder dataHolder = new StringDataHolder(s);
                        dataHolder.setItemCallBack(new RecycleItemCallBack<String>() {
                            @Override
                            public void onItemClick(int position, String s, int itemViewId) {
                                // Filling the input and clicking the search button goes through
                                // onClick, so the panel hides and the search restarts at page 1.
                                et_input_content.setText(s);
                                bt_search.performClick();
                            }
                        });
                        datas.add(dataHolder);
                    }
                }
                adapter.setDataHolders(datas);
            }
        });
    }

    /**
     * Fills the hot bar from the server. onError does nothing, so a failed request leaves the bar
     * as it was.
     */
    public void initHotKeys() {
        hotSearchBar.setKeywordsListener(new KeywordsSearchListener() {
            @Override
            public void onMenuLick() {
            }

            @Override
            public void showData(RecyclerAdapter adapter) {
                HttpMethodUtils.searchHotKeys(EmojiSearchActivity.this, 0, 10, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the nested generic type so that Gson builds
                        // HotKeysBean items rather than untyped maps.
                        TypeToken<BaseModel<List<HotKeysBean>>> typeToken = new TypeToken<BaseModel<List<HotKeysBean>>>() {
                        };
                        BaseModel<List<HotKeysBean>> baseModel = gson.fromJson(response, typeToken.getType());
                        // The bar is only replaced when the response reports success and carries
                        // data.
                        if (baseModel.isSuccess() && baseModel.getData() != null) {
                            List<HotKeysBean> data = baseModel.getData();
                            List<RecyclerDataHolder> hotKeys = new ArrayList<>();
                            for (HotKeysBean item : data) {
                                // Each hot keyword's F_KeyWord is both the label and the text put
                                // into the input on tap.
                                StringDataHolder dataHolder = new StringDataHolder(item.F_KeyWord);
                                dataHolder.setItemCallBack(new RecycleItemCallBack<String>() {
                                    @Override
                                    public void onItemClick(int position, String s, int itemViewId) {
                                        et_input_content.setText(s);
                                        bt_search.performClick();
                                    }
                                });
                                hotKeys.add(dataHolder);
                            }
                            adapter.setDataHolders(hotKeys);
                        }
                    }
                });
            }
        });
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_search;
    }
}
