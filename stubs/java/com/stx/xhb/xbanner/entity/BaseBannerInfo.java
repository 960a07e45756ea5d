/* Replacement for XBanner's banner entity: what a page shows and its title. */
package com.stx.xhb.xbanner.entity;

public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
