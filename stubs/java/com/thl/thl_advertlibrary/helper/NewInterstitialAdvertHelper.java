/* Stand-in for the advert service's interstitial: there is no advert, so loading reports an error. */
package com.thl.thl_advertlibrary.helper;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public class NewInterstitialAdvertHelper {
    private OnAdvertCallback callback;

    public NewInterstitialAdvertHelper(WeakReference<AppCompatActivity> activity, String position) {
    }

    public void setCallback(OnAdvertCallback callback) {
        this.callback = callback;
    }

    public void loadNewInterstitialAd() {
        if (callback != null) callback.onError(-1, "no advert");
    }

    public interface OnAdvertCallback {
        void onError(int code, String message);

        void onDismiss();
    }
}
