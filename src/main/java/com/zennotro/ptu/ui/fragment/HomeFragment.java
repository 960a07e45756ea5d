/*
 * Builds the home screen: an advert banner at the top, then tabs of emoji categories loaded over
 * the network. initData fills the banner from the stored adverts for the "banner" location, then
 * requests the categories. Each category adds one title, one EmojiFragment and one tab. After that
 * the tab layout is tied to the pager, and the pager adapter is set in a runnable posted to the
 * tab layout. The titles and fragments lists are filled together and read by the inner adapter,
 * which must find them the same length. Buttons open DoutuActivity with mode 2 or 1, or the emoji
 * search screen.
 */
package com.zennotro.ptu.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennotro.ptu.R;
import com.zennotro.ptu.banner.BannerImageInfo;
import com.zennotro.ptu.ui.DoutuActivity;
import com.zennotro.ptu.ui.EmojiSearchActivity;
import com.stx.xhb.xbanner.XBanner;
import com.thl.doutuframe.base.BaseAppFragment;
import com.thl.doutuframe.bean.ClassBean;
import com.thl.doutuframe.config.PreferenceConfig;
import com.thl.doutuframe.utils.HttpMethodUtils;
import com.thl.thl_advertlibrary.helper.BannerAdvertHelper1;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;
import com.thl.thl_advertlibrary.utils.AdvertUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HomeFragment extends BaseAppFragment {
    private TabLayout tbLayout;
    private ViewPager viewPager;
    private XBanner mXBanner;
    /**
     * Appended to only in the category response. Its index i matches titles.get(i) and tab i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private BannerAdvertHelper1 helper;

    @Override
    public void initializeView() {
        rootView.findViewById(R.id.ll_search).setOnClickListener(this);
        rootView.findViewById(R.id.iv_taotu).setOnClickListener(this);
        rootView.findViewById(R.id.iv_moban).setOnClickListener(this);
        mXBanner = rootView.findViewById(R.id.banner);
        tbLayout = rootView.findViewById(R.id.tb_layout);
        viewPager = rootView.findViewById(R.id.view_pager);
        // The banner item binder and the click handler use this helper and field, so
        // initializeView must run before showAdvertModel.
        helper=new BannerAdvertHelper1();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_taotu) {
            DoutuActivity.openActivity(getContext(), 2);
        } else if (v.getId() == R.id.iv_moban) {
            DoutuActivity.openActivity(getContext(), 1);
        } else if (v.getId() == R.id.ll_search) {
            Intent intent = new Intent(getContext(), EmojiSearchActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void initData() {
        // The banner is filled from local data before the network request starts, so it shows even
        // if the categories fail to load.
        showAdvertModel();
        // On a network error no tabs or adapter are set up; the user is told.
        HttpMethodUtils.getEmojiClass(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(rootView.getContext(), "表情分类获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // Malformed JSON makes Gson throw here. A null or empty list leaves the tabs and
                // the pager empty.
                List<ClassBean> list = new Gson().fromJson(response, new TypeToken<List<ClassBean>>() {
                }.getType());
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        ClassBean bean = list.get(i);
                        titles.add(bean.getType1());
                        // The category's type1 is both the tab title and the second and third
                        // EmojiFragment arguments; type is the first.
                        fragments.add(EmojiFragment.newInstance(bean.getType(), bean.getType1(), bean.getType1()));
                        tbLayout.addTab(tbLayout.newTab());
                    }
                    // The pager has no adapter yet at this point; the adapter is set in the posted
                    // runnable below.
                    tbLayout.setupWithViewPager(viewPager,false);
                    tbLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if(viewPager == null){
                                return;
                            }
                            // The child fragment manager is used because the pages live inside
                            // this fragment. The adapter shares the same fragments list.
                            MyFragmentStatePagerAdapter adapter = new MyFragmentStatePagerAdapter(fragments, getChildFragmentManager());
                            viewPager.setAdapter(adapter);
                        }
                    });


                }
            }
        });
    }


    /***
     * 显示广告
     */
    public void showAdvertModel() {
        List<AdvertModel> advertModelList = AdvertUtils.searchAdvertByLocation("banner");
        List<BannerImageInfo> bannerImageInfos = new ArrayList<>();
        // Each advert is recorded as shown while it is wrapped. With no adverts the banner still
        // gets an empty list.
        if (advertModelList != null && advertModelList.size() > 0) {
            for (AdvertModel advertModel : advertModelList) {
                bannerImageInfos.add(new BannerImageInfo(advertModel));
                AdvertUtils.showAdvertRecord(getActivity(), advertModel);
            }
        }
        mXBanner.setBannerData(R.layout.fhad_item_banner, bannerImageInfos);
        mXBanner.loadImage((banner, model, view, position) -> {
            RelativeLayout adContainer = (RelativeLayout) view;
            // Views the banner reuses may still hold an earlier advert, so the container is
            // cleared before the current one is drawn in.
            adContainer.removeAllViews();
            if (model instanceof BannerImageInfo) {
                BannerImageInfo bannerImageInfo = (BannerImageInfo) model;
                // getXBannerUrl returns the AdvertModel the info was built from, so it is cast
                // back here.
                AdvertModel advertModel = (AdvertModel) bannerImageInfo.getXBannerUrl();
                helper.showAdvertModelItem((AppCompatActivity) getActivity(), adContainer, advertModel);
            }
        });
        mXBanner.setOnItemClickListener((banner, model, view, position) -> {
            if (model instanceof BannerImageInfo) {
                AdvertModel advertModel = (AdvertModel) ((BannerImageInfo) model).getXBannerUrl();
                // Adverts of type 4 ignore clicks. For the rest, a stored login uid selects the
                // payh5 click path with that uid; otherwise the plain click path is used.
                if (advertModel.getAdvert_type() != 4) {
                    String uid = PreferenceConfig.getKeyValue("uid_of_login", String.class);
                    if (!TextUtils.isEmpty(uid)) {
                        AdvertUtils.clickAdvert_payh5((AppCompatActivity) getActivity(), advertModel, uid + "", "getUserInfoFromAndroid");
                    } else {
                        AdvertUtils.clickAdvert((AppCompatActivity) getActivity(), advertModel);
                    }

                }
            }
        });
        // Auto play starts once the data, the binder and the click handler are all set.
        mXBanner.startAutoPlay();

    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_home;
    }

    /**
     * An inner, non-static class, because getPageTitle reads the outer titles list.
     */
    private class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public MyFragmentStatePagerAdapter(List<Fragment> fragments, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Depends on titles being filled in step with fragments. A position past the end of
            // titles would throw.
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
