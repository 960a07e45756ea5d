/* Stand-in for the advert service's reward video: there is no video, so it closes at once
 * through onSkip. */
package com.thl.thl_advertlibrary.helper;

import android.app.Activity;

public class TTAdRewardVideoHelper {
    public TTAdRewardVideoHelper(Activity activity) {
    }

    public void showWaterModel(TTAdVideoListener listener) {
        listener.onSkip();
    }

    public interface TTAdVideoListener {
        void onSkip();

        void onPlayComplete();
    }
}
