/*
 * Wraps one advert as an XBanner page; the banner is given the advert model itself as the page's
 * url, and the page has no title.
 */
package com.zennotro.ptu.banner;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;

/**
 * One banner page: the advert it shows.
 */
public class BannerImageInfo implements BaseBannerInfo {
    private final AdvertModel advertModel;

    public BannerImageInfo(AdvertModel advertModel) {
        this.advertModel = advertModel;
    }

    @Override
    public Object getXBannerUrl() {
        // The model object goes where XBanner expects an image url, so whatever loads the banner's
        // pages has to read an AdvertModel from it.
        return advertModel;
    }

    @Override
    public String getXBannerTitle() {
        return null;
    }
}
