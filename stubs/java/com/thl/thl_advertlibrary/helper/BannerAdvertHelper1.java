/* Stand-in for the advert service's banner item: there are no adverts, so it shows nothing. */
package com.thl.thl_advertlibrary.helper;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.thl.thl_advertlibrary.network.bean.AdvertModel;

public class BannerAdvertHelper1 {
    public void showAdvertModelItem(AppCompatActivity activity, ViewGroup container, AdvertModel model) {
    }
}
