/*
 * Groups string fields, most with getter and setter pairs, plus several static nested classes that
 * each hold a small set of values: web-view entries, a wrapper for BeanSingList rows, counts, a
 * collection status, integral and VIP data with its records, a photo-check result, a per-type
 * count and a flag with a message. The nested classes share no state with the outer object or with
 * each other, so each one is created and filled on its own. Only the outer class, BeanJfAndVip and
 * BeanJifen implement Serializable.
 */
package com.brarivan.glt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this class writes only the outer String fields, because nested static
 * classes are separate types and not fields of it. No serialVersionUID is declared, so the runtime
 * derives one from the class shape, and adding or renaming fields changes it.
 */
public class BeanCommon implements Serializable {
    private String homePagePicture;       //首页图片
    private String webViewList;       //首页单页面配置
    private String fileUrl;       //图片域名
    private String findUserInfo;       //查询用户详细信息（积分，优惠券）
    private String findAboutUsInfo;       //关于我们
    private String SELECT_VJSP_USER_INFO;       //个人中心查询
    private String tydfindMyInviteList;       //蜗牛板推广
    private String findMyVoucher; //优惠券列表
    /**
     * This field is public and also has a getter and setter, so it can be changed either way. The
     * same holds for signInList, getSignTimes, checkcreatevip and updateUserMessage.
     */
    public String projectSignList;    //项目详情签到列表
    private String checkPhoNum;    //发项目头像照片张数校验
    public String signInList;
    /**
     * The field name starts with get, so its accessors are getGetSignTimes and setGetSignTimes.
     * The two remind-count fields below follow the same pattern.
     */
    public String getSignTimes;    //签到次数
    /**
     * FindCollection, IncreaseCollection and linkUrl have no accessors and are reached only
     * through the public fields.
     */
    public String FindCollection;       //查询收藏状态
    public String IncreaseCollection;   //收藏打卡操作
    public String checkcreatevip;
    public String linkUrl;
    public String updateUserMessage;
    private String getUserProTypeRemindCount;//根据项目类型获取提醒数量
    private String getMyProjectRemindCount;//根据项目编号获取提醒数量


    public String getUpdateUserMessage() {
        return updateUserMessage;
    }

    public void setUpdateUserMessage(String updateUserMessage) {
        this.updateUserMessage = updateUserMessage;
    }

    public String getCheckcreatevip() {
        return checkcreatevip;
    }

    public void setCheckcreatevip(String checkcreatevip) {
        this.checkcreatevip = checkcreatevip;
    }

    public String getProjectSignList() {
        return projectSignList;
    }

    public void setProjectSignList(String projectSignList) {
        this.projectSignList = projectSignList;
    }

    public String getFindMyVoucher() {
        return findMyVoucher;
    }

    public void setFindMyVoucher(String findMyVoucher) {
        this.findMyVoucher = findMyVoucher;
    }

    public String getTydfindMyInviteList() {
        return tydfindMyInviteList;
    }

    public void setTydfindMyInviteList(String tydfindMyInviteList) {
        this.tydfindMyInviteList = tydfindMyInviteList;
    }

    public String getSELECT_VJSP_USER_INFO() {
        return SELECT_VJSP_USER_INFO;
    }

    public void setSELECT_VJSP_USER_INFO(String SELECT_VJSP_USER_INFO) {
        this.SELECT_VJSP_USER_INFO = SELECT_VJSP_USER_INFO;
    }

    public String getFindAboutUsInfo() {
        return findAboutUsInfo;
    }

    public void setFindAboutUsInfo(String findAboutUsInfo) {
        this.findAboutUsInfo = findAboutUsInfo;
    }

    public String getFindUserInfo() {
        return findUserInfo;
    }

    public void setFindUserInfo(String findUserInfo) {
        this.findUserInfo = findUserInfo;
    }

    public String getHomePagePicture() {
        return homePagePicture;
    }

    public void setHomePagePicture(String homePagePicture) {
        this.homePagePicture = homePagePicture;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getWebViewList() {
        return webViewList;
    }

    public void setWebViewList(String webViewList) {
        this.webViewList = webViewList;
    }

    /**
     * Five strings for one entry. position is a String, so sorting on it compares text and puts
     * "10" before "9".
     */
    public static class WebViewUrlBean {
        private String icon;
        private String title;
        private String code;
        private String url;
        private String position;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }
    }

    public String getGetSignTimes() {
        return getSignTimes;
    }

    public void setGetSignTimes(String getSignTimes) {
        this.getSignTimes = getSignTimes;
    }

    public String getSignInList() {
        return signInList;
    }

    public void setSignInList(String signInList) {
        this.signInList = signInList;
    }

    public String getCheckPhoNum() {
        return checkPhoNum;
    }

    public void setCheckPhoNum(String checkPhoNum) {
        this.checkPhoNum = checkPhoNum;
    }

    /**
     * Wraps a public list of BeanSingList, which getList returns as the same reference and which
     * is null until set. The wrapper itself does not implement Serializable, though its elements
     * do.
     */
    public static class BeansignInList {
        public List<BeanSingList> list;

        public List<BeanSingList> getList() {
            return list;
        }

        public void setList(List<BeanSingList> list) {
            this.list = list;
        }
    }

    /**
     * CNT is a public int that reads 0 when never assigned, so an unset value and a real zero look
     * the same.
     */
    public static class BeanCreateFabu {
        public int CNT;
    }

    /**
     * collectionStatus is an int defaulting to 0, and this class fixes no meaning for its values.
     */
    public static class BeanFindCollection {
        public int collectionStatus;

        public int getCollectionStatus() {
            return collectionStatus;
        }

        public void setCollectionStatus(int collectionStatus) {
            this.collectionStatus = collectionStatus;
        }
    }

    public String getGetMyProjectRemindCount() {
        return getMyProjectRemindCount;
    }

    public String getGetUserProTypeRemindCount() {
        return getUserProTypeRemindCount;
    }

    public void setGetMyProjectRemindCount(String getMyProjectRemindCount) {
        this.getMyProjectRemindCount = getMyProjectRemindCount;
    }

    /**
     * Serializing a BeanJfAndVip also writes its list, so the List instance held there must itself
     * be serializable along with its BeanJifen elements. integral and vipStatus are ints that read
     * 0 until set, while voucher and expireTime are kept as unparsed text.
     */
    public static class BeanJfAndVip implements Serializable{
        private int integral;
        private int vipStatus;
        private String voucher;
        private String expireTime;

        /**
         * Public as well as having accessors, and getList returns this same reference.
         */
        public List<BeanJifen> list;

        public String getVoucher() {
            return voucher;
        }

        public void setVoucher(String voucher) {
            this.voucher = voucher;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public int getVipStatus() {
            return vipStatus;
        }

        public void setVipStatus(int vipStatus) {
            this.vipStatus = vipStatus;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public List<BeanJifen> getList() {
            return list;
        }

        public void setList(List<BeanJifen> list) {
            this.list = list;
        }

        /**
         * The accessor names keep the upper-case field names, as in getDEAL_TYPE. DEAL_TYPE is an
         * int but DEAL_INTEGRAL is a String, so summing DEAL_INTEGRAL values needs parsing first.
         */
        public static class BeanJifen implements Serializable {
            private String ID;
            private String USERID;
            private String USERNAME;
            private int DEAL_TYPE;
            private String DEAL_TYPE_DESC;
            private String DEAL_INTEGRAL;
            private String CREATE_TIME;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getUSERID() {
                return USERID;
            }

            public void setUSERID(String USERID) {
                this.USERID = USERID;
            }

            public String getUSERNAME() {
                return USERNAME;
            }

            public void setUSERNAME(String USERNAME) {
                this.USERNAME = USERNAME;
            }

            public int getDEAL_TYPE() {
                return DEAL_TYPE;
            }

            public void setDEAL_TYPE(int DEAL_TYPE) {
                this.DEAL_TYPE = DEAL_TYPE;
            }

            public String getDEAL_TYPE_DESC() {
                return DEAL_TYPE_DESC;
            }

            public void setDEAL_TYPE_DESC(String DEAL_TYPE_DESC) {
                this.DEAL_TYPE_DESC = DEAL_TYPE_DESC;
            }

            public String getDEAL_INTEGRAL() {
                return DEAL_INTEGRAL;
            }

            public void setDEAL_INTEGRAL(String DEAL_INTEGRAL) {
                this.DEAL_INTEGRAL = DEAL_INTEGRAL;
            }

            public String getCREATE_TIME() {
                return CREATE_TIME;
            }

            public void setCREATE_TIME(String CREATE_TIME) {
                this.CREATE_TIME = CREATE_TIME;
            }
        }
    }




    /**
     * Holds an int count plus a result message and code. The accessor names follow the fields
     * exactly, as in getResutlMes and getResutlCode.
     */
    public static class CheckPhoBean {

        private int nowCount;
        private String resutlMes;
        private String resutlCode;

        public int getNowCount() {
            return nowCount;
        }

        public void setNowCount(int nowCount) {
            this.nowCount = nowCount;
        }

        public String getResutlMes() {
            return resutlMes;
        }

        public void setResutlMes(String resutlMes) {
            this.resutlMes = resutlMes;
        }

        public String getResutlCode() {
            return resutlCode;
        }

        public void setResutlCode(String resutlCode) {
            this.resutlCode = resutlCode;
        }
    }

    /**
     * Pairs an int count, which reads 0 until set, with a String type.
     */
    public static class ProTypeBean {
        private int count;
        private String type;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Setter for the private getUserProTypeRemindCount field declared near the top of the class.
     * Its getter is getGetUserProTypeRemindCount.
     */
    public void setGetUserProTypeRemindCount(String getUserProTypeRemindCount) {
        this.getUserProTypeRemindCount = getUserProTypeRemindCount;
    }

    /**
     * Two public fields with no accessors: an int flag that reads 0 until set, and a message
     * string.
     */
    public static class BeanupdateUserMessage {
        public int flag;
        public String msg;
    }
}
