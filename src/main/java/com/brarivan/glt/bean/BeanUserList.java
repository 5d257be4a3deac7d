package com.brarivan.glt.bean;

import java.util.List;

/**
 * Reply of getFriendApplyList: the friend requests of the user.
 */
public class BeanUserList {

    private List<BeanUser> applyList;

    public List<BeanUser> getApplyList() {
        return applyList;
    }

    public void setApplyList(List<BeanUser> applyList) {
        this.applyList = applyList;
    }

    /**
     * One friend request: the user fields of BeanPeopleInfo.BeanUserList plus applyType ("1" I
     * applied, "2" waiting for me, other values already added) and show, a screen-only flag.
     */
    public static class BeanUser extends BeanPeopleInfo.BeanUserList {
        private String applyType;
        private boolean show;

        public String getApplyType() {
            return applyType;
        }

        public void setApplyType(String applyType) {
            this.applyType = applyType;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }
    }
}
