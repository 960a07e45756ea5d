/* Stand-in for the advert service: no advert is configured for any location, so searches find
 * none and nothing is recorded; a click on an advert opens its page. */
package com.thl.thl_advertlibrary.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;

import java.util.ArrayList;
import java.util.List;

public class AdvertUtils {
    public static List<AdvertModel> searchAdvertByLocation(String location) {
        return new ArrayList<>();
    }

    public static AdvertModel searchFirstAdvertByLocation(String location) {
        return null;
    }

    public static void showAdvertRecord(Context context, AdvertModel model) {
    }

    public static void clickAdvert(AppCompatActivity activity, AdvertModel model) {
        Fhad_WebPageActivity.openActivity(activity, model.getAdvert_url(), "");
    }

    public static void clickAdvert_payh5(AppCompatActivity activity, AdvertModel model, String uid, String jsBridgeName) {
        clickAdvert(activity, model);
    }
}
