/*
 * Keeps the signed-in user's profile and app settings in one process-wide object backed by
 * key-value preferences through JyhLibrary. The first getInstance call builds the object with its
 * context and loads the stored user info and web-view link list from JSON into fields. Most
 * getters read the stored value afresh on each call, while every setter writes both its field and
 * the store, so a field holds only what was set in the current process. getURL searches the cached
 * link list, and isLogin treats a non-empty stored userId as signed in.
 */
package com.brarivan.glt.common;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cy.app.UtilContext;
import com.torriren.jyhlibrary.JyhLibrary;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.bean.BeanUserInfo;

import java.util.List;

public class PersonCenter {

    /**
     * Captured once from the first getInstance caller and used for every preference read and write
     * afterwards.
     */
    private Context context;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile PersonCenter instance = null;


    /**
     * Only the first call's context is kept; once the instance exists the argument of later calls
     * is ignored. The second null check inside the lock stops two threads that both saw null from
     * each constructing an instance.
     */
    public static PersonCenter getInstance(Context context) {
        if (instance == null) {
            synchronized (PersonCenter.class) {
                if (instance == null) {
                    instance = new PersonCenter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Loads stored data straight away, so the cached user info and link list are ready as soon as
     * getInstance returns.
     */
    protected PersonCenter(Context context) {
        this.context = context;
        readHistoryData();
    }

    //读取历史数据
    private void readHistoryData() {
        String strLogin = JyhLibrary.getValueStringInPrefences(context, "beanLogin");

        if (!strLogin.equalsIgnoreCase("")) {
        }

        // An empty stored string means nothing was saved or setBeanUserInfo(null) cleared it, and
        // the field then stays null.
        String strPersonalinfo = JyhLibrary.getValueStringInPrefences(context, "beanUserInfo");
        if (!strPersonalinfo.equalsIgnoreCase("")) {
            beanUserInfo = JSON.parseObject(strPersonalinfo, BeanUserInfo.class);
        }


        // The link list follows the same rule: an empty string leaves WebViewUrlBean null,
        // otherwise the JSON array is parsed into a list.
        String appList = JyhLibrary.getValueStringInPrefences(context, "WebViewUrlBean");
        if (!appList.equalsIgnoreCase("")) {
            WebViewUrlBean = JSON.parseArray(appList, BeanCommon.WebViewUrlBean.class);
        }
    }

    /**
     * Written by setUserId, but getUserId reads the preference instead, so this field stays null
     * until set in the current process.
     */
    public String userId;

    public String getUserId() {
        return JyhLibrary.getValueStringInPrefences(context, "userId");
    }

    public void setUserId(String userId) {
        this.userId = userId;
        JyhLibrary.setValueInPrefences(context, "userId", userId);
    }

    public BeanUserInfo beanUserInfo;

    /**
     * Returns the cached object rather than rereading preferences, so it reflects the constructor
     * load or the last setBeanUserInfo call.
     */
    public BeanUserInfo getBeanUserInfo() {
        return beanUserInfo;
    }

    public void setBeanUserInfo(BeanUserInfo beanUserInfo) {
        this.beanUserInfo = beanUserInfo;
        // Passing null stores an empty string, which readHistoryData treats as absent on the next
        // start.
        String strPersonalBase = "";
        if (beanUserInfo != null) {
            strPersonalBase = JSON.toJSONString(beanUserInfo);
        }
        JyhLibrary.setValueInPrefences(context, "beanUserInfo", strPersonalBase);
    }

    public int isSy;

    public int getIsSy() {
        return JyhLibrary.getValueIntegerInPrefences(context, "isSy");
    }

    public void setIsSy(int isSy) {
        this.isSy = isSy;
        JyhLibrary.setValueInPrefences(context, "isSy",isSy);
    }

    public int iszD;

    public int getIszD() {
        return JyhLibrary.getValueIntegerInPrefences(context, "iszD");
    }

    public void setIszD(int iszD) {
        this.iszD = iszD;
        JyhLibrary.setValueInPrefences(context, "iszD",iszD);
    }

    public String userName;

    public String getUserName() {
        return JyhLibrary.getValueStringInPrefences(context, "userName");
    }


    public void setUserName(String userName) {
        this.userName = userName;
        JyhLibrary.setValueInPrefences(context, "userName", userName);
    }


    public List<BeanCommon.WebViewUrlBean> WebViewUrlBean;

    public List<BeanCommon.WebViewUrlBean> getWebViewUrlBean() {
        return WebViewUrlBean;
    }

    /**
     * Caches the list and stores it as a JSON array; null clears the stored copy to an empty
     * string.
     */
    public void setWebViewUrlBean(List<BeanCommon.WebViewUrlBean> WebViewUrlBean) {
        this.WebViewUrlBean = WebViewUrlBean;
        String strUrlList = "";
        if (WebViewUrlBean != null) {
            strUrlList = JSON.toJSONString(WebViewUrlBean);
        }
        JyhLibrary.setValueInPrefences(context, "WebViewUrlBean", strUrlList);
    }

    /**
     * Each lookup goes through getInstance, which returns this same object once it exists. The
     * loop does not stop at a match, so the last entry with an equal code wins: with codes a, b, a
     * it returns the third entry. Returns null when the list is null, empty or has no match.
     */
    public BeanCommon.WebViewUrlBean getURL(String code) {
        BeanCommon.WebViewUrlBean beanWebViewUrlBean = null;
        if (getInstance(UtilContext.getContext()).getWebViewUrlBean() != null &&
                getInstance(UtilContext.getContext()).getWebViewUrlBean().size() > 0) {

            for (int i = 0; i < getInstance(UtilContext.getContext()).getWebViewUrlBean().size(); i++) {
                if (getInstance(UtilContext.getContext()).getWebViewUrlBean().get(i).getCode().equals(code)) {
                    beanWebViewUrlBean = getInstance(UtilContext.getContext()).getWebViewUrlBean().get(i);
                }
            }
        }
        return beanWebViewUrlBean;
    }

    /**
     * Signed in means a non-empty userId is stored, so setUserId with an empty string makes this
     * return false.
     */
    public boolean isLogin() {
        String userId = JyhLibrary.getValueStringInPrefences(context, "userId");
        if (userId == null || TextUtils.isEmpty(userId)) {
            return false;
        } else
            return true;

    }

    public String userofId;

    public String getUserofId() {
        return JyhLibrary.getValueStringInPrefences(context, "userofId");
    }


    public void setUserofId(String userofId) {
        this.userofId = userofId;
        JyhLibrary.setValueInPrefences(context, "userofId", userofId);
    }

    public String headpic;

    public String getHeadpic() {
        return JyhLibrary.getValueStringInPrefences(context, "headpic");
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
        JyhLibrary.setValueInPrefences(context, "headpic", headpic);
    }

    //sToken
    public String sToken;

    public String getsToken() {
        return JyhLibrary.getValueStringInPrefences(context, "sToken");
    }

    public void setsToken(String sToken) {
        this.sToken = sToken;
        JyhLibrary.setValueInPrefences(context, "sToken", sToken);
    }

    //lasttime
    public String lasttime;

    public String getLasttime() {
        return JyhLibrary.getValueStringInPrefences(context, "lasttime");
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
        JyhLibrary.setValueInPrefences(context, "lasttime", lasttime);
    }

    // 临时token
    public String linshiToken;

    public String getLinshiToken() {
        return JyhLibrary.getValueStringInPrefences(context, "linshiToken");
    }

    public void setLinshiToken(String linshiToken) {
        this.linshiToken = linshiToken;
        JyhLibrary.setValueInPrefences(context, "linshiToken", linshiToken);
    }

    /**
     * Static, so one count is shared by all code in the process, and it is never written to
     * preferences.
     */
    public static int msgNum;

    //超时时间
    private int loadTimeOut;

    /**
     * A stored 0 is replaced by 10, so 0 cannot be kept as a real timeout: stored 0 gives 10,
     * stored 30 gives 30.
     */
    public int getLoadTimeOut() {
        int time = JyhLibrary.getValueIntegerInPrefences(context, "loadTimeOut");
        if (time == 0) {
            time = 10;
        }
        return time;
    }

    public void setLoadTimeOut(int loadTimeOut) {
        this.loadTimeOut = loadTimeOut;
        JyhLibrary.setValueInPrefences(context, "loadTimeOut", loadTimeOut);
    }

    //消息推送
    private int pushMessage;

    public int getPushMessage() {
        return JyhLibrary.getValueIntegerInPrefences(context, "pushMessage");
    }

    public void setPushMessage(int pushMessage) {
        this.pushMessage = pushMessage;
        JyhLibrary.setValueInPrefences(context, "pushMessage", pushMessage);
    }

    //微信code
    private String threeWxCode;

    public String getThreeWxCode() {
        return JyhLibrary.getValueStringInPrefences(context, "threeWxCode");
    }

    public void setThreeWxCode(String threeWxCode) {
        this.threeWxCode = threeWxCode;
        JyhLibrary.setValueInPrefences(context, "threeWxCode", threeWxCode);
    }

    //QQCode
    private String threeQQCode;

    public String getThreeQQCode() {
        return JyhLibrary.getValueStringInPrefences(context, "threeQQCode");
    }

    public void setThreeQQCode(String threeQQCode) {
        this.threeQQCode = threeQQCode;
        JyhLibrary.setValueInPrefences(context, "threeQQCode", threeQQCode);
    }

    //三方类型
    private int threeType;

    public int getThreeType() {
        return JyhLibrary.getValueIntegerInPrefences(context, "threeType");
    }

    public void setThreeType(int threeType) {
        this.threeType = threeType;
        JyhLibrary.setValueInPrefences(context, "threeType", threeType);
    }

    private int bangWx;

    public int getBangWx() {
        return JyhLibrary.getValueIntegerInPrefences(context, "bangWx");
    }

    public void setBangWx(int bangWx) {
        this.bangWx = bangWx;
        JyhLibrary.setValueInPrefences(context, "bangWx", bangWx);
    }

    private int bangQQ;

    public int getBangQQ() {
        return JyhLibrary.getValueIntegerInPrefences(context, "bangQQ");
    }

    public void setBangQQ(int bangQQ) {
        this.bangQQ = bangQQ;
        JyhLibrary.setValueInPrefences(context, "bangQQ", bangQQ);
    }

    private int top;

    public int getTop() {
        return JyhLibrary.getValueIntegerInPrefences(context, "top");
    }

    public void setTop(int top) {
        this.top = top;
        JyhLibrary.setValueInPrefences(context, "top", top);
    }


    /**
     * Held only in memory; unlike the other values it has no getter, setter or stored copy.
     */
    public boolean isErji;
}
