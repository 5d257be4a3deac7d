/*
 * Plain holder for the invitation reply: an outer object with one list, plus a nested row type.
 * Both are filled through setters and read back unchanged.
 */
package com.brarivan.glt.bean;

import java.util.List;

/**
 * Reply of tydfindMyInviteList: the project invitations of the user.
 */
public class BeanInvateMan {

    /**
     * Null until setList is called, so callers must treat a missing list apart from an empty one.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One invitation. status is 0 while pending, 1 when accepted and 2 when refused.
     */
    public static class ListBean {
        private String applyId;
        private String inviteName;
        private String projectId;
        private String projectName;
        private String headPic;
        /**
         * An int defaulting to 0, so a row whose status was never set reads as pending; values
         * other than 0, 1 or 2 are stored as given.
         */
        private int status;

        public String getApplyId() {
            return applyId;
        }

        public void setApplyId(String applyId) {
            this.applyId = applyId;
        }

        public String getInviteName() {
            return inviteName;
        }

        public void setInviteName(String inviteName) {
            this.inviteName = inviteName;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
