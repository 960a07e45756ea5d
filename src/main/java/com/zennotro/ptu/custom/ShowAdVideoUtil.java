/*
 * Gates an action behind a rewarded video. The video is shown only until a stored count reaches a
 * stored limit; after that, or when no positive limit is set, onSuccess is called directly.
 */
package com.zennotro.ptu.custom;

import android.app.Activity;

import com.thl.doutuframe.config.PreferenceConfig;
import com.thl.thl_advertlibrary.helper.TTAdRewardVideoHelper;

public class ShowAdVideoUtil  {
    /**
     * Both fields are reloaded from preferences on every showAdVideo call, so the stored values,
     * not these statics, carry the count between calls.
     */
    public static  int adVideoCount;
    public static int  adVideoLimit;
    public static void showAdVideo(Activity activity,AdVideoListener adVideoListener){
        adVideoLimit =  PreferenceConfig.getKeyValue("advideo_limit", Integer.class);
        adVideoCount = PreferenceConfig.getKeyValue("advideo_count",Integer.class);
        // 未配置上限或已达上限时直接放行
        if (adVideoLimit > 0) {

            if (adVideoCount >= adVideoLimit) {
                adVideoListener.onSuccess();
            } else {
                TTAdRewardVideoHelper ttAdRewardVideoHelper = new TTAdRewardVideoHelper(activity);
                TTAdRewardVideoHelper.TTAdVideoListener videoListener = new TTAdRewardVideoHelper.TTAdVideoListener() {

                    @Override
                    public void onSkip() {
                        // Only a skip counts and releases the action. With limit 3 and a stored
                        // count of 1, this skip saves 2; one more skip saves 3, and later calls
                        // pass without a video. onPlayComplete neither counts nor calls onSuccess.
                        adVideoCount++;
                        PreferenceConfig.setKeyValue("advideo_count", adVideoCount);
                        adVideoListener.onSuccess();
                    }

                    @Override
                    public void onPlayComplete() {

                    }

                };
                ttAdRewardVideoHelper.showWaterModel(videoListener);
            }
        } else {
            adVideoListener.onSuccess();
        }
    }

    public interface AdVideoListener {
        void onSuccess();
    }

}
