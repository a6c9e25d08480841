package com.valvarel.model.home;

/**
 * A picture with a title that opens targetUrl: a banner, icon, promotion, chosen item, live show,
 * group, sale image or news entry.
 */
public class HomeItem {

    public String picUrl;
    public String title;
    public String targetUrl;
}
