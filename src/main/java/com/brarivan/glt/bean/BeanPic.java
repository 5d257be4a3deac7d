package com.brarivan.glt.bean;

import java.util.List;

/**
 * Reply of the base64 upload: one entry per stored file, in the order sent.
 */
public class BeanPic {

    private List<BusEvents.ImgBean> appList;

    public List<BusEvents.ImgBean> getAppList() {
        return appList;
    }

    public void setAppList(List<BusEvents.ImgBean> appList) {
        this.appList = appList;
    }
}
