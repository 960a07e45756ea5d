/* Stand-in for the advert service's in-content banner: with no advert it reports a dismissal and
 * shows nothing; showAdvert places a loaded advert view in the container. */
package com.thl.thl_advertlibrary.helper;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.thl.thl_advertlibrary.network.bean.AdvertModel;

public class InterBannerAdvertHelper {
    private final AdvertModel model;
    private OnIntercrionAdvertListener listener;

    public InterBannerAdvertHelper(AppCompatActivity activity, AdvertModel model) {
        this.model = model;
    }

    public void setListener(OnIntercrionAdvertListener listener) {
        this.listener = listener;
    }

    public void initAdvert(ViewGroup container) {
        if (model == null && listener != null) listener.advertDismiss();
    }

    public void showAdvert(ViewGroup container, View advert) {
        container.removeAllViews();
        container.addView(advert);
    }

    public interface OnIntercrionAdvertListener {
        void initSuccess(View view);

        void advertClick();

        void advertDismiss();
    }
}
