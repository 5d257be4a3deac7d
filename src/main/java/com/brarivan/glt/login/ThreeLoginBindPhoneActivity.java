/*
 * Screen where a user who signed in through a third-party account (type 1 or 2, with the account
 * data passed in as beanThrid) enters a phone number, requests an SMS code and confirms. getCode
 * requests the code and starts a 60-second countdown driven by mHandler, and its reply sets isNew
 * and the visibility of the invite-code row. doThreeRegist then registers the phone, and on
 * success threeLogin logs in with the third-party id, stores session and profile data, starts the
 * XMPP login, finishes the login screens and calls checkDevice. Network replies are handed back to
 * the UI thread with runOnUiThread before touching views or fields.
 */
package com.brarivan.glt.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.torriren.jyhlibrary.JyhLibrary;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanLogin;
import com.brarivan.glt.bean.BeanPic;
import com.brarivan.glt.bean.BeanStatus;
import com.brarivan.glt.bean.BeanThrid;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.Constans;
import com.brarivan.glt.common.Constants;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.AppManager;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ToastUtils;
import com.brarivan.glt.xmpp.ConfigUtil;
import com.brarivan.glt.xmpp.service.XmppService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

public class ThreeLoginBindPhoneActivity extends BaseFromActivity implements View.OnClickListener {
    @Bind(R.id.et_redister_phone)
    EditText etRedisterPhone;
    @Bind(R.id.tv_redister_code)
    TextView tvRedisterCode;
    @Bind(R.id.et_redister_code)
    EditText etRedisterCode;
    @Bind(R.id.button_comfims)
    Button buttonComfims;
    @Bind(R.id.layout_intveCode)
    LinearLayout layout_intveCode;
    @Bind(R.id.et_redister_intve_code)
    EditText et_redister_intve_code;
    /**
     * Seconds left on the resend countdown; startTimer sets it to 60 and each handler tick lowers
     * it by one.
     */
    private int count = 0;
    private static final int DELAY_TIME = 1000;
    /**
     * True while the countdown runs; while it is set, getCode sends no new code request and
     * startTimer does nothing.
     */
    private boolean isPlaying;
    private Handler mHandler;
    private  BeanStatus beanStatus;
    /**
     * Stays 0 until a code reply reports exitisUser, then becomes 1 for a new user (invite row
     * shown, profile fields sent on registration) or 2 for an existing one.
     */
    private  int isNew;
    private BeanThrid beanThrid;
    /**
     * Third-party kind from the Key_Type extra, -1 if absent: 1 sends openId from getUid, 2 sends
     * qqCode from getUnionid, and it also picks the opt value of the code request.
     */
    private int types;
    /**
     * Taken from the "web" extra, -1 if absent; a value of 1 makes a successful login also finish
     * NewWebActivity.
     */
    private int web;
    private String pic;
    public static final String Key_Type="Key_Type";
    /**
     * Set from the flag in the getCode reply data: true only when that flag is 1.
     */
    private boolean isBind=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_threelogin_bindphone);
        ButterKnife.bind(this);
        setLeftButtonOnDefaultClickListen();
        setFormTitle("绑定手机号");
         // doThreeRegist and threeLogin read fields of beanThrid without a null check, so callers
         // are expected to supply this extra.
         beanThrid = (BeanThrid) getIntent().getSerializableExtra("beanThrid");
        types = getIntent().getIntExtra(Key_Type, -1);
        web = getIntent().getIntExtra("web", -1);
        // initView must run before any click can start the timer, since startTimer does nothing
        // while mHandler is null.
        initView();
        initListener();
    }

    private void initView() {
        // Ticks once per DELAY_TIME while isPlaying. At zero, stopTimer clears the queue and no
        // further tick is posted.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isPlaying) {
                    // Decrement before display: from 60, the first tick shows "59", and the 60th
                    // tick reaches 0 and restores the plain label.
                    count--;
                    tvRedisterCode.setText("重新获取" + getStringTime(count) + "S");
                    if (count <= 0) {
                        tvRedisterCode.setText("重新获取");
                        stopTimer();
                        return;
                    }
                    // Each tick posts the next one, so at most one tick message is queued at a
                    // time.
                    mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
                }
            }
        };
    }

    private void initListener() {
        tvRedisterCode.setOnClickListener(this);
        buttonComfims.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Removing queued ticks keeps the handler from updating views of a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        isPlaying = false;
        super.onDestroy();
    }

    public void getCode() {

        HttpJsonReqeust details = new HttpJsonReqeust(mActivity);
        // A running countdown means a code was requested less than a minute ago, so the tap is
        // ignored.
        if (isPlaying) {
            return;
        }
        String etRedisterPhones = etRedisterPhone.getText().toString().trim();
        if (StringUtils.isEmpty(etRedisterPhones)) {
            ToastUtils.getInstanc(this).showToast("请输入手机号");
            return;
        }
        // Empty check first, then format; the timer only starts once both pass.
        if (!checkNumberWithRegex(etRedisterPhones)) {
            ToastUtils.getInstanc(this).showToast("手机号有误，请重新填写");
            return;
        }
        // The countdown starts before the request is sent, which also blocks repeat taps while it
        // is in flight; a reply whose status is not 1 stops it so the user can retry at once.
        startTimer();
            RequestParams params = UrlManager.getDefaultRequestParmas();
            params.put("mobile", etRedisterPhones);
            // Type 1 sends opt 5 and type 2 sends opt 4; any other type, such as the -1 default,
            // sends no opt.
            if (types == 1) {
                params.put("opt","5");
            } else if (types == 2) {
                params.put("opt", "4");
            }
            details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "getPhoneCode.action", params, new HttpRequestListener() {
                @Override
                public void onProgress(long currentBytes, long totalBytes) {
                }

                @Override
                public void onFinish(boolean success) {
                    // The success flag is not consulted; the runnable checks getResult() == 1
                    // instead and does nothing for any other result.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (details.getResult() == 1) {
                                beanStatus = details.getBeanObject(BeanStatus.class);
                                if (beanStatus.getStatus() != 1) {
                                    stopTimer();
                                }
                                // An empty exitisUser leaves isNew and the invite row unchanged;
                                // "1" marks an existing user and any other value a new one.
                                if (!StringUtils.isEmpty(beanStatus.getExitisUser())) {
                                    if ("1".equals(beanStatus.getExitisUser())) {
                                        layout_intveCode.setVisibility(View.GONE);
                                        isNew = 2;
                                    } else {
                                        layout_intveCode.setVisibility(View.VISIBLE);
                                        isNew = 1;
                                    }
                                }
                                // The data string is parsed separately for the message and flag;
                                // if parsing fails the exception is caught, no toast is shown and
                                // isBind keeps its previous value.
                                try {
                                BeanLogin.SubBeanLoin subBeanLoin = JSON.parseObject(details.getDataString(), BeanLogin.SubBeanLoin.class);
                                ToastUtils.getInstanc(ThreeLoginBindPhoneActivity.this).showToast(subBeanLoin.getMsg());
                                if (subBeanLoin.getFlag() == 1) {
                                    isBind = true;
                                } else {
                                    isBind = false;
                                }
                                } catch (Exception e) {

                                }
                            }
                        }
                    };
                    runOnUiThread(runnable);
                }

            });
    }

    /**
     * setSelected(true) marks the label as counting for the whole countdown, and stopTimer resets
     * it; the first tick comes a full DELAY_TIME later.
     */
    private void startTimer() {
        if (mHandler != null && !isPlaying) {
            count = 60;
            mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
            tvRedisterCode.setSelected(true);
            isPlaying = true;
        }
    }

    public void stopTimer() {
        // Clearing all queued messages is what ends the countdown; the isPlaying check makes a
        // repeated call do nothing.
        if (mHandler != null && isPlaying) {
            mHandler.removeCallbacksAndMessages(null);
            tvRedisterCode.setSelected(false);
            isPlaying = false;
        }
    }

    // 验证手机号码合法性

    public static boolean checkNumberWithRegex(String num) {

        // Pattern.matches requires the whole string to match, so this accepts exactly 11 digits
        // starting with 1: "12345678901" passes, while a 10-digit number or one with a "+" prefix
        // fails.
        String pattern = "^1[\\d]{10}";

        boolean isMatch = Pattern.matches(pattern, num);

        return isMatch;

    }

    public String getStringTime(int cnt) {
        // Only the seconds within a minute are shown, padded to two digits: 5 gives "05", 59 gives
        // "59"; the displayed counts 59 down to 0 all fit.
        int second = cnt % 60;
        return String.format(Locale.CHINA, "%02d", second);
    }

    @Override
    public void onClick(View v) {
       // Only the code label and the confirm button get this listener in initListener, so no other
       // ids reach this switch.
       switch (v.getId()){
           case R.id.tv_redister_code:
               getCode();
               break;
           case R.id.button_comfims:
               doThreeRegist(types);
               break;
       }
    }

    private void doThreeRegist(int type) {
        HttpNewJsonRequest details = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        String etRedisterPhoneStr = etRedisterPhone.getText().toString().trim();
        String etRedisterCodeStr = etRedisterCode.getText().toString().trim();
        // Phone empty, phone format and SMS code are checked in that order; the first failure
        // shows a toast and sends nothing, and a bad format also turns the phone text red.
        if (StringUtils.isEmpty(etRedisterPhoneStr)) {
            ToastUtils.getInstanc(this).showToast("请输入手机号");
            return;
        }
        if (!checkNumberWithRegex(etRedisterPhoneStr)) {
            ToastUtils.getInstanc(this).showToast("请输入有效的手机号");
            etRedisterPhone.setTextColor(getResources().getColor(R.color.red_color));
            return;
        }
        if (StringUtils.isEmpty(etRedisterCodeStr)) {
            ToastUtils.getInstanc(this).showToast("请输入短信验证码");
            return;
        }
        // The invite code is sent untrimmed and only when non-empty, whether or not the invite row
        // is visible.
        if ( StringUtils.isNotEmpty(et_redister_intve_code.getText().toString())) {
            params.put("inviteCode", et_redister_intve_code.getText().toString());
        }
        // When Constants.isNetLost is true, only a network toast is shown and nothing is sent.
        if (Constants.isNetLost) {
            Toast.makeText(this, getResources().getString(R.string.vjsp_NotToForceYourNetworkPTAL),
                    Toast.LENGTH_SHORT).show();
        } else {
            // formno is a fixed value; userName carries the phone number and code the SMS code.
            params.put("formno", "1804180932100003");
            params.put("userName", etRedisterPhoneStr);
            params.put("code", etRedisterCodeStr);
            // A type other than 1 or 2 sends neither id here, whereas threeLogin falls back to
            // qqCode for such types.
            if (type==1){
                params.put("openId", beanThrid.getUid());
            } else if(type==2) {
                params.put("qqCode", beanThrid.getUnionid());
            }
            // Third-party profile fields go only with a new user (isNew 1); for isNew 0 or 2 the
            // request carries just phone, code, ids and any invite code.
            if (isNew == 1) {
                params.put("headpic", beanThrid.getIconurl());
                params.put("nickname", beanThrid.getName());
                // Only the values "男" and "女" are passed through; any other gender value is sent
                // as "女".
                if (beanThrid.getGender().equals("男")||beanThrid.getGender().equals("女")){
                    params.put("sex",beanThrid.getGender());
                } else {
                    params.put("sex", "女");
                }
            }
            showProgress("");
            details.setHttpToken(MyApplication.getmInstance().getToken());
            // The request is named userRegist; the reply holds its result as a JSON string under
            // that name, which is parsed below into SubBeanLoin.
            details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "userRegist", new HttpRequestListener() {
                @Override
                public void onProgress(long currentBytes, long totalBytes) {

                }

                @Override
                public void onFinish(boolean success) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Progress is hidden before parsing so it closes on every outcome,
                            // including a parse failure that ends in the generic failure toast.
                            hideProgress();
                            try {
                                BeanLogin beanLogin = details.getBeanObject(BeanLogin.class);
                                BeanLogin.SubBeanLoin subBeanLoin = JSON.parseObject(beanLogin.getUserRegist(), BeanLogin.SubBeanLoin.class);
                                if (StringUtils.equals("1", String.valueOf(subBeanLoin.getFlag()))) {
                                    // Both branches call threeLogin; a new user additionally sees
                                    // the server message first.
                                    if (isNew == 1) {
                                        ToastUtils.getInstanc(mActivity).showToast(subBeanLoin.getMsg());
                                        threeLogin(beanThrid, type,etRedisterPhoneStr);
                                    }  else {
                                        threeLogin(beanThrid, type,etRedisterPhoneStr);
                                    }
                                    // These run right after threeLogin starts its request, before
                                    // that reply arrives.
                                    PersonCenter.getInstance(mActivity).setIsSy(0);
                                    PersonCenter.getInstance(mActivity).setIszD(0);
                                } else {
                                    ToastUtils.getInstanc(mActivity).showToast(subBeanLoin.getMsg());
                                }
                            } catch (Exception e) {
                                ToastUtils.getInstanc(mActivity).showToast("注册失败，请稍后重试");
                            }
                        }
                    };
                    runOnUiThread(runnable);
                }

            });
        }
    }

    public void threeLogin(final BeanThrid beanThrid, final int type, final String strUser) {
        showProgress("");
        final HttpJsonReqeust httpJsonReqeust = new HttpJsonReqeust(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        // Any type other than 1, including -1, logs in with qqCode from getUnionid.
        if (type==1){
            params.put("openId",beanThrid.getUid());
        }else {
            params.put("qqCode", beanThrid.getUnionid());
        }
        httpJsonReqeust.setHttpToken(MyApplication.getmInstance().getToken());
        httpJsonReqeust.postDataLogin(UrlManager.URL_BASE_LOGIN, params, new HttpRequestListener() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void onFinish(boolean success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // Only code "0000" proceeds; for any other code the progress indicator is
                        // hidden and nothing else happens.
                        if ("0000".equals(httpJsonReqeust.getCode())) {
                            // A non-empty returned token replaces the stored one in both
                            // MyApplication and PersonCenter; an empty one keeps the current
                            // token.
                            if (!StringUtils.isEmpty(httpJsonReqeust.getHttpToken())) {
                                MyApplication.getmInstance().setToken(httpJsonReqeust.getHttpToken());
                                PersonCenter.getInstance(mActivity).setsToken(httpJsonReqeust.getHttpToken());
                            }
                            BeanLogin.SubBeanLoin subBeanLoin = JSON.parseObject(httpJsonReqeust.getDataString(), BeanLogin.SubBeanLoin.class);
                            ToastUtils.getInstanc(ThreeLoginBindPhoneActivity.this).showToast(subBeanLoin.getMsg());
                            if (StringUtils.equals("1", String.valueOf(subBeanLoin.getFlag()))) {
                                if (type == 1) {
                                    PersonCenter.getInstance(mActivity).setThreeWxCode(beanThrid.getUid());
                                } else if (type == 2) {
                                    PersonCenter.getInstance(mActivity).setThreeQQCode(beanThrid.getUid());
                                }
                                // setThreeType uses the types field rather than the type
                                // parameter; when called from doThreeRegist both hold the same
                                // value.
                                PersonCenter.getInstance(mActivity).setThreeType(types);
                                PersonCenter.getInstance(mActivity).setBangWx(subBeanLoin.getWxBand());
                                PersonCenter.getInstance(mActivity).setBangQQ(subBeanLoin.getQqBand());
                                String userId = subBeanLoin.getUserId();
                                PersonCenter.getInstance(ThreeLoginBindPhoneActivity.this).setUserId(userId);
                                PersonCenter.getInstance(mActivity).setHeadpic(subBeanLoin.getHeadpic());
                                PersonCenter.getInstance(mActivity).setUserName(subBeanLoin.getRealName());
                                PersonCenter.getInstance(mActivity).setLoadTimeOut(subBeanLoin.getLoadTimeOut());
                                JyhLibrary.setValueInPrefences(ThreeLoginBindPhoneActivity.this, "userId", userId);
                                JyhLibrary.setValueInPrefences(ThreeLoginBindPhoneActivity.this, "account",
                                        subBeanLoin.getUserName());
                                JyhLibrary.setValueInPrefences(ThreeLoginBindPhoneActivity.this, "offineTime", subBeanLoin.getOffineTime());
                                // mCurrentChatUser first gets the phone number and is reassigned
                                // after XmppService.login to the account name just saved in
                                // preferences.
                                MyApplication.mCurrentChatUser = strUser;
                                PersonCenter.getInstance(mActivity).setUserofId(strUser);
                                MyApplication.isMain = true;
                                // ofPath is split as "host:port": for "abc:5222" the server
                                // becomes "abc" and the port 5222.
                                ConfigUtil.REAL_XMPP_SERVER = subBeanLoin.getOfPath().split(":")[0];
                                ConfigUtil.PORT = Integer.parseInt(subBeanLoin.getOfPath().split(":")[1]);
                                MyApplication.mCurrentUserNickName = subBeanLoin.getRealName();
                                MyApplication.userMe.setOfId(strUser);
                                XmppService.login(ThreeLoginBindPhoneActivity.this);
                                MyApplication.mCurrentChatUser = JyhLibrary.getValueStringInPrefences(ThreeLoginBindPhoneActivity.this, "account");
                                // When opened with web 1, NewWebActivity is finished as well.
                                if (web == 1) {
                                    AppManager.getAppManager().finishActivity(NewWebActivity.class);
                                }
                                // Listeners for upDateLogin are notified before LoginActivity and
                                // this screen are finished.
                                EventBus.getDefault().post(new BusEvents.upDateLogin());
                                AppManager.getAppManager().finishActivity(LoginActivity.class);
                                ThreeLoginBindPhoneActivity.this.finish();
                                // checkDevice runs after finish() and only starts a network
                                // request keyed by the user id stored above.
                                checkDevice();
                            } else if (StringUtils.equals("2", String.valueOf(subBeanLoin.getFlag()))) {
                            }
                        }
                    }
                });
            }
        });
    }
    public void checkDevice() {
        // Sends the user id stored by threeLogin; the reply's status is read inside a try block,
        // so a missing or malformed field only prints a stack trace.
        UtilNetReq.CheckDeviceUserBand(mActivity, PersonCenter.getInstance(mActivity).getUserId(), new UtilNetReq.OnNetResultListener() {
            @Override
            public void onUIFinish(HttpJsonReqeust details) {
                try {
                    JSONObject jbObject = JSON.parseObject(details.getDataString());
                    int status = jbObject.getInteger("status");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void upLoadImage() {
        // Uploads the file at Constans.pic_local; on result 1 the Glide memory cache is cleared
        // and the first returned file URL is kept in pic.
        UtilNetReq.uploadFilesPerson(mActivity, new File(Constans.pic_local), "", new UtilNetReq.OnNetResultListener() {
            @Override
            public void onUIFinish(HttpJsonReqeust details) {
                if (details.getResult() == 1) {
                    Glide.get(mActivity).clearMemory();
                    BeanPic beanPic = details.getBeanObject(BeanPic.class);
                    pic = beanPic.getAppList().get(0).getFileurl();
                }
            }

        });
    }
}
