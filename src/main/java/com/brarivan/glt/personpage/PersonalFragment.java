/*
 * Drives the personal-centre tab. It shows the login state, name, avatar, points and VIP expiry,
 * and opens the account screens. onCreateView binds the views, onViewCreated wires a single click
 * handler, onActivityCreated starts three network requests when logged in, and onResume redraws
 * the header from PersonCenter. Each request callback hops back to the UI thread and updates the
 * shared fields fen and beanNotfi, PersonCenter and the application token. The same requests are
 * repeated when EventBus delivers login, points, payment or push-setting events. Logging out
 * clears stored credentials, caches and session data, then resets the views.
 */
package com.brarivan.glt.personpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.cy.app.UtilContext;
import com.torriren.jyhlibrary.JyhLibrary;
import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.bean.BeanNotfi;
import com.brarivan.glt.bean.BeanPic;
import com.brarivan.glt.bean.BeanUserInfo;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BaseFragment;
import com.brarivan.glt.common.Constans;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.login.LoginActivity;
import com.brarivan.glt.utils.DataCleanManager;
import com.brarivan.glt.utils.FileInfoUtils;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ToastUtils;
import com.brarivan.glt.utils.UIUtils;
import com.brarivan.glt.utils.UtilDate;
import com.brarivan.glt.widget.CustomTextDialog;
import com.brarivan.glt.xmpp.XmppManagerUtil;
import com.brarivan.glt.xmpp.service.XmppService;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.Date;

/**
 * 个人中心
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.miv_header)
    RoundedImageView mivHeader;
    @Bind(R.id.layout_vip)
    LinearLayout layoutVip;
    @Bind(R.id.layout_jifen)
    LinearLayout layoutJifen;
    @Bind(R.id.layout_fabu)
    LinearLayout layoutFabu;
    @Bind(R.id.layout_shoucang)
    LinearLayout layoutShoucang;
    @Bind(R.id.layout_pwd)
    LinearLayout layoutPwd;
    @Bind(R.id.layout_yijian)
    LinearLayout layoutYijian;
    @Bind(R.id.layout_yingjian)
    LinearLayout layoutYingjian;
    @Bind(R.id.layout_about)
    LinearLayout layoutAbout;
    @Bind(R.id.layout_tuiguang)
    LinearLayout layoutTuiguang;
    @Bind(R.id.layout_daili)
    LinearLayout layoutDaili;
    @Bind(R.id.button_logOut)
    Button buttonLogOut;
    @Bind(R.id.mtv_vipdate)
    TextView mtv_vipdate;
    @Bind(R.id.mtv_fen)
    TextView mtv_fen;
    @Bind(R.id.layout_info)
    LinearLayout layout_info;
    @Bind(R.id.layout_login)
    LinearLayout layoutLogin;
    @Bind(R.id.mtv_name)
    TextView mtv_name;
    @Bind(R.id.layout_clear)
    LinearLayout layoutClear;
    @Bind(R.id.tv_cache_size)
    TextView tvCacheSize;
    @Bind(R.id.layout_push)
    LinearLayout layoutPush;
    /**
     * Holds the points and VIP record parsed in searchHttpData. It stays null until a successful
     * response arrives, and the VIP row serialises whatever it holds at click time.
     */
    BeanCommon.BeanJfAndVip fen;
    /**
     * Holds the notification settings filled by obtainConfiguration. It is null until that request
     * succeeds and is passed as-is to the push-settings screen.
     */
    BeanNotfi beanNotfi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_personal, container,
                false);
        // Binding must happen here, before onViewCreated, because that method already dereferences
        // the bound views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        // Runs on every return to this tab, for example after the login screen closes. It rebuilds
        // the header from PersonCenter instead of relying on what onViewCreated drew.
        super.onResume();
        // 设置姓名
        if (!PersonCenter.getInstance(mActivity).isLogin()) {
            mtv_name.setText("注册/登录");
            mtv_fen.setText("0积分");
            mtv_vipdate.setText("");
            mivHeader.setImageResource(R.drawable.header_default);
        } else {
            mtv_name.setText(PersonCenter.getInstance(mActivity).getUserName());

            Glide.with(mActivity)
                    .load(PersonCenter.getInstance(mActivity).getHeadpic())
                    .placeholder(R.drawable.header_default)
                    .into(mivHeader);

            // When no user info is cached, the avatar is reset to the default drawable.
            if(PersonCenter.getInstance(mActivity).getBeanUserInfo()!=null){
                if(!StringUtils.isEmpty(PersonCenter.getInstance(mActivity).getBeanUserInfo().getRealName())){
                }
            }else{
                mivHeader.setImageResource(R.drawable.header_default);
            }

        }

        // The logout button's visibility is checked again on each resume, so it appears after a
        // login done on another screen.
        if (PersonCenter.getInstance(mActivity).isLogin()) {
            buttonLogOut.setVisibility(View.VISIBLE);
        } else {
            buttonLogOut.setVisibility(View.GONE);
        }

        // The cache size is recomputed on each resume, so it reflects files written since the last
        // visit.
        showCacheSize();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setting the oval shape once here is enough for every later image load into this view.
        mivHeader.setRoundedType(RoundedImageView.RoundedImageType.Oval);
        // 设置姓名
        mtv_name.setText(PersonCenter.getInstance(mActivity).getUserName());

        // The downloaded avatar replaces the default only when the cached user info has a
        // non-empty real name. The points label is filled from the cached integral whenever user
        // info exists.
        if (PersonCenter.getInstance(mActivity).isLogin()) {
            if(PersonCenter.getInstance(mActivity).getBeanUserInfo()!=null){
                if(!StringUtils.isEmpty(PersonCenter.getInstance(mActivity).getBeanUserInfo().getRealName())){//完善资料后使用真实头像
                    Glide.with(mActivity)
                            .load(PersonCenter.getInstance(mActivity).getBeanUserInfo().getHeadPic())
                            .placeholder(R.drawable.header_default)
                            .into(mivHeader);
                }
                mtv_fen.setText(PersonCenter.getInstance(mActivity).getBeanUserInfo().getIntegral() + "积分");
            }
        } else {
            mivHeader.setImageResource(R.drawable.header_default);
        }

        // Every row shares this fragment as its listener, and onClick tells them apart by view id.
        layout_info.setOnClickListener(this);
        layoutJifen.setOnClickListener(this);
        layoutVip.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        layoutPwd.setOnClickListener(this);
        buttonLogOut.setOnClickListener(this);

        layoutFabu.setOnClickListener(this);
        layoutShoucang.setOnClickListener(this);
        layoutYijian.setOnClickListener(this);
        layoutYingjian.setOnClickListener(this);
        layoutTuiguang.setOnClickListener(this);
        layoutDaili.setOnClickListener(this);
        layoutClear.setOnClickListener(this);
        layoutLogin.setOnClickListener(this);
        layoutPush.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Logged-out users skip these requests. They run later through onEventUpDateLogin once a
        // login event is delivered.
        if (PersonCenter.getInstance(mActivity).isLogin()) {
            getUserInfo();
            searchHttpData(true);
            obtainConfiguration();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields through the generated binder, so the destroyed view hierarchy is
        // not retained.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.layout_login://登录/注册
                // When the user is already logged in, tapping the header row does nothing.
                // Otherwise LoginActivity opens with the extra mode set to "1".
                if (!PersonCenter.getInstance(mActivity).isLogin()) {//未登录的话就直接进行登录
                    intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("mode", "1");
                    startActivity(intent);
                }
                break;
            case R.id.layout_clear:
                // Confirming clears Glide's memory cache and deletes everything in the internal
                // cache directory older than the current time. The label is then set to a fixed
                // "0.00M" instead of calling showCacheSize.
                final CustomTextDialog customTextDialog = new CustomTextDialog(getActivity());
                customTextDialog.show();
                customTextDialog.setContext("确定清除本地缓存？").setRightBtnTxt("确定").setRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Glide.get(mActivity).clearMemory();
                        clearCacheFolder(mActivity.getCacheDir(), System.currentTimeMillis());
                        ToastUtils.getInstanc(getActivity()).showToast("清除缓存成功！");
                        customTextDialog.dismiss();
                        tvCacheSize.setText("0.00M");
                    }
                }).setLeftBtnTxt("取消").setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customTextDialog.dismiss();
                    }
                }).showLeftBtn();

                break;
            case R.id.layout_vip:
                if (!PersonCenter.getInstance(mActivity).isLogin()) {
                    UIUtils.showLoginDialog(mActivity);
                } else {
                    // fen is passed as a JSON string under the extra key "fen", so VipInfoActivity
                    // has to parse it back.
                    String s = JSON.toJSONString(fen);
                    intent = new Intent(mActivity, VipInfoActivity.class);
                    intent.putExtra("fen", s);
                    mActivity.startActivity(intent);
                }
                break;
            case R.id.layout_info:
                if (PersonCenter.getInstance(mActivity).isLogin()) {
                    intent = new Intent(mActivity, PeopleInfoActivity.class);
                    startActivity(intent);
                } else {
                    UIUtils.showLoginDialog(mActivity);
                }
                break;
            case R.id.layout_jifen:
                if (PersonCenter.getInstance(mActivity).isLogin()) {
                    intent = new Intent(mActivity, MyVoucherActivity.class);
                    startActivity(intent);
                } else {
                    UIUtils.showLoginDialog(mActivity);
                }
                break;
            case R.id.layout_push:
                if (PersonCenter.getInstance(mActivity).isLogin()) {
                    intent = new Intent(mActivity, PushMessageSettingActivity.class);
                    // beanNotfi may still be null if obtainConfiguration has not yet succeeded.
                    intent.putExtra("beanNotfi", beanNotfi);
                    startActivity(intent);
                } else {
                    UIUtils.showLoginDialog(mActivity);
                }
                break;
            case R.id.layout_fabu:
                if (PersonCenter.getInstance(mActivity).isLogin()) {
                    // itemClick opens a configured web page. The code chooses which URL
                    // PersonCenter returns.
                    itemClick("我的发布", "050101");
                } else {
                    UIUtils.showLoginDialog(mActivity);
                }
                break;
            case R.id.layout_shoucang:
                if (PersonCenter.getInstance(mActivity).isLogin()) {
                    itemClick("我的收藏", "050201");
                } else {
                    UIUtils.showLoginDialog(mActivity);
                }
                break;
            case R.id.layout_pwd:
                if (PersonCenter.getInstance(mActivity).isLogin()) {
                    intent = new Intent(mActivity, ChangePwdActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    UIUtils.showLoginDialog(mActivity);
                }
                break;
            case R.id.layout_yijian:
                if (PersonCenter.getInstance(mActivity).isLogin()) {
                    itemClick("意见反馈", "050301");
                } else {
                    UIUtils.showLoginDialog(mActivity);
                }
                break;
            // Hardware purchase, About and the agent page open without a login check. The other
            // rows first show the login dialog when logged out.
            case R.id.layout_yingjian:
                itemClick("硬件购买", "050401");
                break;
            case R.id.layout_about:
                intent = new Intent(mActivity, AboutActivity.class);
                mActivity.startActivity(intent);
                break;
            case R.id.layout_tuiguang:
                if (PersonCenter.getInstance(mActivity).isLogin()) {
                    itemClick("我的推广", "050501");
                } else {
                    UIUtils.showLoginDialog(mActivity);
                }
                break;
            case R.id.layout_daili:
                itemClick("加盟代理", "050601");
                break;
            case R.id.layout_error:
                // The upload starts only when the file exists. Any exception on the way is
                // swallowed, so nothing is uploaded and no message is shown.
                try {
                    String path = Constans.PATH_SAVE_DEVICE + "MessageList.txt";
                    boolean cunzai = fileIsExists(path);
                    if (cunzai) {
                        errorupLoad(path);
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.button_logOut:
                try {
                    // The dialog comes from the base class. Both listeners fetch it again with
                    // getCustomTextDialog to dismiss it.
                    showDialog("是否退出当前账号?");
                    getCustomTextDialog().setRightBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removing the saved account and password first means a later launch
                            // cannot reuse them.
                            JyhLibrary.delValueInPrefences(getActivity(), "account");
                            JyhLibrary.delValueInPrefences(getActivity(), "pwd");
                            upDatePush();

                            // houTaiQingQiu reads the user id while building its request. It must
                            // therefore run before setUserId("") below, or the offline notice
                            // would go out with an empty id.
                            houTaiQingQiu();

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }).start();
                            // The chat session is logged out and its background service stopped
                            // before local data is wiped.
                            XmppManagerUtil.logOut();

                            Intent service = new Intent(mActivity, XmppService.class);
                            mActivity.stopService(service);

                            clearHuancun();
                            MyApplication.sendQueue.clear();
                            PersonCenter.getInstance(UtilContext.getContext()).setLasttime("");

                            //去除重要的信息
                            PersonCenter.getInstance(mActivity).setUserId("");
                            PersonCenter.getInstance(mActivity).setBeanUserInfo(null);
                            PersonCenter.getInstance(mActivity).setThreeQQCode("");
                            PersonCenter.getInstance(mActivity).setThreeWxCode("");
                            PersonCenter.getInstance(mActivity).setThreeType(0);
                            MyApplication.beanGroupTempLists.clear();

                            // Other screens hear about the logout through this event. doLogOut
                            // then resets this fragment's own views, and it only does so when
                            // isLogin() now reports false.
                            EventBus.getDefault().post(new BusEvents.LogOut());
                            doLogOut();
                            getCustomTextDialog().dismiss();
                        }
                    });
                    getCustomTextDialog().setLeftBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getCustomTextDialog().dismiss();
                        }
                    }).showLeftBtn();
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Returns false both when the file is absent and when the File check throws.
     */
    public boolean fileIsExists(String strFile) {
        boolean isright = false;
        try {
            File f = new File(strFile);
            if (f.exists()) {

                isright = true;
            }
        } catch (Exception e) {
            return isright;
        }

        return isright;
    }

    /**
     * Clears WebView cookies, the internal and external cache, the files directory, and then
     * anything left in the cache directory older than now.
     */
    public void clearHuancun() {
        clearCookies(mActivity);
        DataCleanManager.cleanInternalCache(mActivity);
        DataCleanManager.cleanExternalCache(mActivity);
        DataCleanManager.cleanFiles(mActivity);
        clearCacheFolder(mActivity.getCacheDir(), System.currentTimeMillis());
    }

    /**
     * The CookieSyncManager instance is created only for its side effect and is not used
     * afterwards.
     */
    @SuppressWarnings("deprecation")
    public void clearCookies(Context context) {
        @SuppressWarnings("unused")
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Adds three directory sizes in bytes and shows the total formatted. The external cache is
     * counted only when external storage is mounted. Each read is guarded on its own, so one
     * failure counts that part as 0. For example, 1,000,000 + 500,000 + 0 gives 1,500,000 bytes
     * passed to FormetFileSize.
     */
    private void showCacheSize() {
        long externalCacheSize = 0;
        long cacheSize = 0;
        long filesSize = 0;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                externalCacheSize = FileInfoUtils.getFileSize(mActivity.getExternalCacheDir());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            cacheSize = FileInfoUtils.getFileSize(mActivity.getCacheDir());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            filesSize = FileInfoUtils.getFileSize(mActivity.getFilesDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        long totalSize = externalCacheSize + cacheSize + filesSize;
        tvCacheSize.setText(FileInfoUtils.FormetFileSize(totalSize));
    }

    /**
     * 注销 推送
     */
    public void upDatePush() {
        // Sends the push update with the value 2. Only a result of 1 stores the preference ExitApp
        // = 1, and any other result leaves preferences unchanged.
        UtilNetReq.upDatePushMessage(mActivity, 2, new UtilNetReq.OnNetResultListener() {
            @Override
            public void onUIFinish(HttpJsonReqeust details) {

                if (details.getResult() == 1) {
                    JyhLibrary.setValueInPrefences(mActivity, "ExitApp", 1);
                }
            }
        });

    }

    /**
     * 根据时间删除
     *
     * @param dir
     * @param cutoffMillis
     * @return
     */
    private int clearCacheFolder(File dir, long cutoffMillis) {
        // Walks the tree depth-first, emptying subdirectories before trying to delete them.
        // File.delete fails on a non-empty directory, so a folder is counted only if it ended up
        // empty. A folder holding two files older than the cutoff returns 2. If listFiles returns
        // null, the resulting exception is caught and the count so far is returned.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, cutoffMillis);
                    }
                    // cutoffMillis is compared with lastModified as an epoch-millisecond value. Both
                    // callers pass System.currentTimeMillis(), so everything modified before the
                    // call is deleted.
                    if (child.lastModified() < cutoffMillis) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    @Override
    public void searchHttpData(boolean isFirst) {
        // Requests the points and VIP record for the current user. The response field
        // findMyVoucher is itself a JSON string, and it is parsed again below.
        super.searchHttpData(isFirst);
        final HttpNewJsonRequest mHttp = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804200944100007");//mid 写死
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());
        mHttp.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params,
                "findMyVoucher", new HttpRequestListener() {
                    @Override
                    public void onProgress(long total, long loaded) {
                    }

                    @Override
                    public void onFinish(boolean success) {

                        // onFinish is not assumed to run on the main thread, so all view and field
                        // updates are posted to it.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-empty token in the response replaces the stored one in
                                // both the application and PersonCenter.
                                if (!StringUtils.isEmpty(mHttp.getHttpToken())) {
                                    MyApplication.getmInstance().setToken(mHttp.getHttpToken());
                                    PersonCenter.getInstance(mActivity).setsToken(mHttp.getHttpToken());
                                }
                                if (mHttp.getResult() == 1) {
                                    BeanCommon beanCommon = mHttp.getBeanObject(BeanCommon.class);
                                    fen = JSON.parseObject(beanCommon.getFindMyVoucher(), BeanCommon.BeanJfAndVip.class);
                                    if (fen != null) {
                                        //0-非会员，1-普通会员，2-试用期，3-过期
                                        if (fen.getVipStatus() == 0) {
                                            mtv_vipdate.setVisibility(View.GONE);
                                        } else if (fen.getVipStatus() == 1) {
                                            mtv_vipdate.setVisibility(View.VISIBLE);
                                            mtv_vipdate.setText(fen.getExpireTime() + "到期");
                                            if (!StringUtils.isEmpty(fen.getExpireTime())) {
                                                // Today's date is formatted and then parsed with the
                                                // same "yyyy/MM/dd" pattern as the expiry, so both
                                                // values carry no time of day. The number
                                                // getDatePassedPer returns is compared with 7: a
                                                // result of 5 turns the text red, and 8 turns it
                                                // grey.
                                                Date date = UtilDate.getDateFromString1111(fen.getExpireTime(), "yyyy/MM/dd");
                                                Date date1 = UtilDate.getDateFromString1111(UtilDate.getDateMMdd11111(System.currentTimeMillis()), "yyyy/MM/dd");
                                                int s = UtilDate.getDatePassedPer(date1, date);
                                                if (s <= 7) {
                                                    mtv_vipdate.setTextColor(getResources().getColor(R.color.red_color));
                                                } else {
                                                    mtv_vipdate.setTextColor(getResources().getColor(R.color.textcolor_8c8c8c));
                                                }
                                                LogUtils.i("111", s + "");
                                            }

                                        } else if (fen.getVipStatus() == 2) {
                                            // Same date check as status 1. Here any parse or
                                            // comparison exception is swallowed, and the label
                                            // keeps the text already set.
                                            try {
                                                mtv_vipdate.setVisibility(View.VISIBLE);
                                                mtv_vipdate.setText("试用" + fen.getExpireTime() + "到期");
                                                if (!StringUtils.isEmpty(fen.getExpireTime())) {
                                                    Date date = UtilDate.getDateFromString1111(fen.getExpireTime(), "yyyy/MM/dd");
                                                    Date date1 = UtilDate.getDateFromString1111(UtilDate.getDateMMdd11111(System.currentTimeMillis()), "yyyy/MM/dd");
                                                    int s = UtilDate.getDatePassedPer(date1, date);
                                                    if (s <= 7) {
                                                        mtv_vipdate.setTextColor(getResources().getColor(R.color.red_color));
                                                    } else {
                                                        mtv_vipdate.setTextColor(getResources().getColor(R.color.textcolor_8c8c8c));
                                                    }
                                                    LogUtils.i("111", s + "");
                                                }
                                            } catch (Exception e) {

                                            }

                                        } else if (fen.getVipStatus() == 3) {
                                            // An expired membership always shows in red, with no
                                            // date calculation.
                                            mtv_vipdate.setVisibility(View.VISIBLE);
                                            mtv_vipdate.setText("已过期");
                                            mtv_vipdate.setTextColor(getResources().getColor(R.color.red_color));
                                        }

                                        try {
                                            // The points label shows getVoucher from this
                                            // response. This overwrites the integral value that
                                            // getUserInfo may have written.
                                            mtv_fen.setText(fen.getVoucher() + "积分");
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }
                        });
                    }
                });
    }

    //获取用户信息
    public void getUserInfo() {
        // Fetches the user's profile and caches it in PersonCenter. QQ and WeChat codes are stored
        // only when the response has them, so empty values never overwrite earlier ones. The
        // avatar is reloaded whenever the stored head picture is non-empty, which is a looser test
        // than the real-name check in onViewCreated.
        final HttpNewJsonRequest detailsRequest = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804200940100003");//mid 写死
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());
        detailsRequest.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params,
                "findUserInfo", new HttpRequestListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }

            @Override
            public void onFinish(boolean success) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        if (!StringUtils.isEmpty(detailsRequest.getHttpToken()))
                            MyApplication.getmInstance().setToken(detailsRequest.getHttpToken());
                        if (detailsRequest.getResult() == 1) {
                            BeanCommon beanCommon = detailsRequest.getBeanObject(BeanCommon.class);
                            BeanUserInfo beanUserInfo = JSON.parseObject(beanCommon.getFindUserInfo(), BeanUserInfo.class);
                            if (beanUserInfo != null) {
                                if (!StringUtils.isEmpty(beanUserInfo.getQqCode())) {
                                    PersonCenter.getInstance(mActivity).setThreeQQCode(beanUserInfo.getQqCode());
                                }
                                if (!StringUtils.isEmpty(beanUserInfo.getOpenId())) {
                                    PersonCenter.getInstance(mActivity).setThreeWxCode(beanUserInfo.getOpenId());
                                }
                                PersonCenter.getInstance(mActivity).setBeanUserInfo(beanUserInfo);
                            }
                            try {
                                // 完善资料后
                                if (PersonCenter.getInstance(mActivity).getBeanUserInfo() != null) {
                                    if (!StringUtils.isEmpty(PersonCenter.getInstance(mActivity).getBeanUserInfo().getHeadPic())) {//完善资料后使用真实头像
                                        Glide.with(mActivity).load(PersonCenter.getInstance(mActivity).getBeanUserInfo().getHeadPic()).placeholder(R.drawable.header_default).into(mivHeader);
                                    }
                                    mtv_fen.setText(PersonCenter.getInstance(mActivity).getBeanUserInfo().getIntegral() + "积分");
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                };
                // Posting to the UI thread is required because this runnable calls Glide and sets
                // text on bound views.
                mActivity.runOnUiThread(runnable);
            }
        });
    }

    /**
     * 加跳转模块
     *
     * @param name
     * @param code 模块编码
     */
    private void itemClick(String name, String code) {
        // Does nothing when no URL is configured for code. For "050501" it adds a share URL, built
        // from the URL configured for "050502" plus the user's getTjm() value, along with a share
        // flag and title. Any exception, for example when no user info is cached, is swallowed and
        // no page opens. For code "050101" only Key_URL is set.
        try {
            if (PersonCenter.getInstance(mActivity).getURL(code) != null) {
                Intent intent = new Intent(mActivity, NewWebActivity.class);
                if (StringUtils.equals("050501", code)) {
                    intent.putExtra("shareUrl", PersonCenter.getInstance(mActivity).getURL("050502").getUrl() + PersonCenter.getInstance(getActivity()).getBeanUserInfo().getTjm());
                    intent.putExtra("showShare", true);
                    intent.putExtra("djName", "我的推广");
                }
                intent.putExtra("Key_URL", PersonCenter.getInstance(mActivity).getURL(code).getUrl());
                startActivity(intent);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 后台请求
     */
    public void houTaiQingQiu() {
        // Sends the current user id to offline.action and ignores the response. It is started
        // during logout before the id is cleared.
        HttpJsonReqeust httpJsonReqeust = new HttpJsonReqeust(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());
        Log.i("应用切到后台的发出的请求", PersonCenter.getInstance(mActivity).getUserId());
        httpJsonReqeust.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "offline.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }

            @Override
            public void onFinish(boolean success) {

            }
        });
    }

    /**
     * A login event repeats the three requests that onActivityCreated makes, so a fragment created
     * while logged out still fills in.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventUpDateLogin(BusEvents.upDateLogin upDateLogin) {
        getUserInfo();
        searchHttpData(true);
        obtainConfiguration();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvnetJiFen(BusEvents.JFupDate jFupDate) {
        searchHttpData(true);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvnetZhifuSuccess(BusEvents.ZhifuSuccess zhifuSuccess) {
        searchHttpData(true);
    }

    /**
     * The views are reset only if the session is already cleared. Called before the PersonCenter
     * fields are reset, it would leave the views unchanged.
     */
    public void doLogOut() {
        if (!PersonCenter.getInstance(mActivity).isLogin()) {
            mtv_name.setText("注册/登录");
            mtv_fen.setText("0积分");
            mtv_vipdate.setText("");
            buttonLogOut.setVisibility(View.GONE);
            mivHeader.setImageResource(R.drawable.header_default);
        }
    }

    /**
     * Fetches the push settings into beanNotfi and copies the receive status into PersonCenter.
     * The getActivity check drops the result if the fragment is no longer attached when the
     * response arrives.
     */
    private void obtainConfiguration() {
        final HttpJsonReqeust obtainHttp = new HttpJsonReqeust(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());
        obtainHttp.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "getNotifyConfig.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }

            @Override
            public void onFinish(boolean success) {

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (obtainHttp.getResult() == 1) {
                            MyApplication.getmInstance().setToken(obtainHttp.getHttpToken());
                            beanNotfi = obtainHttp.getBeanObject(BeanNotfi.class);

                            try {
                                PersonCenter.getInstance(mActivity).setPushMessage(beanNotfi.getReceiveStatus());
                            } catch (Exception e) {

                            }
                        }
                    }
                };
                if (getActivity() != null) {
                    getActivity().runOnUiThread(runnable);
                }
            }
        });
    }

    /**
     * No thread mode is given, so the library default applies. obtainConfiguration does its own
     * switch to the UI thread.
     */
    @Subscribe
    public void onEventPsuhSetting(BusEvents.PushHttp pushHttp) {
        obtainConfiguration();
    }


    //错误提交
    public void sendErrorMessage(String errorlog) {
        // Posts the given log text with the user id. The progress indicator is hidden when the
        // request finishes, whether it succeeded or not.
        final HttpJsonReqeust details = new HttpJsonReqeust(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());
        params.put("errorlog", errorlog);
        details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "insertSysErrorLog.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onFinish(boolean success) {
                mActivity.hideProgress();
            }
        });
    }

    public void errorupLoad(final String path) {
        // The progress shown here is hidden by sendErrorMessage's callback. The file is uploaded
        // first, and the first file URL in the upload response is then sent as the error log.
        mActivity.showProgress("");
        final HttpJsonReqeust httpJsonReqeust = new HttpJsonReqeust(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        httpJsonReqeust.postDataFile(UrlManager.URL_BASE_FileUpLoad, params,
                new File(path), new HttpRequestListener() {
                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {

                    }

                    @Override
                    public void onFinish(boolean success) {

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (httpJsonReqeust.getResult() == 1) {
                                    BeanPic beanPic = httpJsonReqeust.getBeanObject(BeanPic.class);
                                    try {
                                        sendErrorMessage(beanPic.getAppList().get(0).getFileurl());
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        };
                        mActivity.runOnUiThread(runnable);
                    }
                });
    }
}
