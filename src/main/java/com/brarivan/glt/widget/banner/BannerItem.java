package com.brarivan.glt.widget.banner;

/**
 * One banner page: adpicUrl is the image, adLink the page it opens. isEmpty is "1" for the
 * placeholder page shown when there is no banner.
 */
public class BannerItem {

    public String adpicUrl;
    public String adLink;
    public String isEmpty;
}
