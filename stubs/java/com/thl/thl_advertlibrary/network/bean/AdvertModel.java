/* Replacement for the advert library's advert: its kind and its page. */
package com.thl.thl_advertlibrary.network.bean;

public class AdvertModel {
    private int advert_type;
    private String advert_url;

    public int getAdvert_type() {
        return advert_type;
    }

    public String getAdvert_url() {
        return advert_url;
    }
}
