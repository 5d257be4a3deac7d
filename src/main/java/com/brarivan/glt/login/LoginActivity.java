/*
 * Runs a screen with two tabs, phone registration and account login, plus sign-in through the
 * UMeng share SDK. Every bound button tap arrives in onViewClicked, which checks the inputs and
 * starts one of the network flows: doRegist (which logs in through doLogin when it succeeds),
 * getCode (which requests an SMS code and starts a 60-second countdown driven by mHandler),
 * doLogin, or a social authorization whose result reaches umAuthListener and then thirdLogIn. Each
 * request callback moves its work onto the UI thread with runOnUiThread before it touches views. A
 * successful login stores the session in PersonCenter, in preferences and in MyApplication
 * statics, sets up and starts the XMPP service, posts a login event on EventBus and closes the
 * activity.
 */
package com.brarivan.glt.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.torriren.jyhlibrary.JyhLibrary;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.bean.BeanLogin;
import com.brarivan.glt.bean.BeanStatus;
import com.brarivan.glt.bean.BeanThrid;
import com.brarivan.glt.bean.BeanUserInfo;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.Constants;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.AppManager;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ToastUtils;
import com.brarivan.glt.xmpp.ConfigUtil;
import com.brarivan.glt.xmpp.service.XmppService;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

public class LoginActivity extends BaseFromActivity {
    @Bind(R.id.tv_reg)
    TextView tvReg;
    @Bind(R.id.tv_reg_bar)
    View tvRegBar;
    @Bind(R.id.tv_login)
    TextView tvLogin;
    @Bind(R.id.tv_login_bar)
    View tvLoginBar;
    @Bind(R.id.et_redister_phone)
    EditText etRedisterPhone;
    @Bind(R.id.et_redister_code)
    EditText etRedisterCode;
    @Bind(R.id.tv_redister_code)
    TextView tvRedisterCode;
    @Bind(R.id.et_redister_password)
    EditText etRedisterPassword;
    @Bind(R.id.et_redister_password2)
    EditText etRedisterPassword2;
    @Bind(R.id.et_redister_intve_code)
    EditText etRedisterIntveCode;
    @Bind(R.id.cb_register_isAgree)
    ImageView cbRegisterIsAgree;
    @Bind(R.id.ll_isAgree)
    LinearLayout llIsAgree;
    @Bind(R.id.tv_agreement)
    TextView tvAgreement;
    @Bind(R.id.buttonReg)
    Button buttonReg;
    @Bind(R.id.et_login_phone)
    EditText etLoginPhone;
    @Bind(R.id.et_login_pwd)
    EditText etLoginPwd;
    @Bind(R.id.buttonLogin)
    Button buttonLogin;
    @Bind(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @Bind(R.id.ll_reg)
    LinearLayout llReg;
    @Bind(R.id.ll_login)
    LinearLayout llLogin;
    @Bind(R.id.finish)
    Button finish;
    @Bind(R.id.icon_select)
    TextView iconSelect;
    /**
     * The two tab containers are found with findViewById rather than bound; tabMode switches which
     * one is visible.
     */
    private LinearLayout layoutReg;
    private LinearLayout layoutLogin;
    /**
     * Request object shared by doRegist and getVerCode; each callback reads the parsed response
     * back from this same object.
     */
    private HttpNewJsonRequest details;
    /**
     * Holds the last response parsed by getCode; only its status is checked.
     */
    private BeanStatus beanStatus;
    /**
     * Seconds left in the SMS countdown. startTimer sets it to 60 and each handler tick subtracts
     * one.
     */
    private int count = 0;
    /**
     * Interval between countdown ticks, in milliseconds.
     */
    private static final int DELAY_TIME = 1 * 1000;
    /**
     * True while the countdown runs. It blocks new code requests and decides whether a handler
     * tick counts down.
     */
    private boolean isPlaying;
    private Handler mHandler;
    /**
     * Intent extra "web", or -1 when it is absent; a value of 1 makes a successful login also
     * finish the open NewWebActivity.
     */
    private int web;
    @Bind(R.id.buttonWx)
    ImageView buttonWx;

    @Bind(R.id.buttonQQ)
    ImageView buttonQQ;
    /**
     * Intent extra "isPosition", or -1 when it is absent; a value of 1 makes the close button post
     * CurrentHomePage before finishing.
     */
    private int isPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The tab layouts have to be looked up before tabMode runs below, because tabMode changes
        // their visibility.
        layoutReg = (LinearLayout) findViewById(R.id.layout_reg);
        layoutLogin = (LinearLayout) findViewById(R.id.layout_login);
        web = getIntent().getIntExtra("web", -1);
        isPosition = getIntent().getIntExtra("isPosition", -1);
        // Binding has to happen before tabMode and the listener setup below, because they use the
        // bound fields.
        ButterKnife.bind(this);
        // An extra "mode" equal to "1" opens the login tab; any other value, or no extra at all,
        // opens registration.
        tabMode("1".equals(getIntent().getStringExtra("mode")));
        details = new HttpNewJsonRequest(mActivity);
        // Each empty message is one countdown tick. With count starting at 60, the first tick
        // arrives after one second and shows 重新获取59S. The 60th tick brings count to 0, restores
        // the plain label and stops the timer instead of queueing another message.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A tick that arrives after stopTimer has cleared isPlaying is ignored and does
                // not queue another one.
                if (isPlaying) {
                    count--;
                    tvRedisterCode.setText("重新获取" + getStringTime(count) + "S");
                    if (count <= 0) {
                        tvRedisterCode.setText("重新获取");
                        stopTimer();
                        return;
                    }
                    mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
                }
            }

        };

        // Closing always finishes the activity. When it was opened with isPosition 1, it first
        // posts CurrentHomePage. The keyboard is then hidden using the clicked view.
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPosition == 1) {
                    EventBus.getDefault().post(new BusEvents.CurrentHomePage());
                    finish();
                } else {
                    finish();
                }
                hideKeyboard(v);
            }
        });
        // Gaining focus resets the text color that doRegist turns red for an invalid phone number.
        etRedisterPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etRedisterPhone.setTextColor(getResources().getColor(R.color.textcolor_333333));
                }
            }
        });
        // Gaining focus resets the red color that doRegist sets when the two passwords differ.
        etRedisterPassword2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etRedisterPassword2.setTextColor(getResources().getColor(R.color.textcolor_333333));
                }
            }
        });
        // The screen starts in the not-agreed state: the register button is selected and disabled
        // until the ll_isAgree row is tapped.
        buttonReg.setSelected(true);
        buttonReg.setEnabled(false);
    }

    /**
     * Formats the seconds as two digits: 5 gives "05" and 59 gives "59". The countdown shows at
     * most 59, so cnt % 60 leaves those values unchanged.
     */
    public String getStringTime(int cnt) {
        int second = cnt % 60;
        return String.format(Locale.CHINA, "%02d", second);
    }

    /**
     * true selects the login tab and its bar and shows only layoutLogin; false selects
     * registration and shows only layoutReg.
     */
    private void tabMode(boolean flag) {
        if (flag) {
            tvLogin.setSelected(true);
            tvLoginBar.setSelected(true);
            tvReg.setSelected(false);
            tvRegBar.setSelected(false);
            layoutReg.setVisibility(View.GONE);
            layoutLogin.setVisibility(View.VISIBLE);
        } else {
            tvReg.setSelected(true);
            tvRegBar.setSelected(true);
            tvLogin.setSelected(false);
            tvLoginBar.setSelected(false);
            layoutLogin.setVisibility(View.GONE);
            layoutReg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One handler for every click wired up in the ViewBinder, chosen by view id; an id with no
     * case does nothing.
     */
    @OnClick({R.id.ll_reg, R.id.buttonReg, R.id.tv_redister_code, R.id.btn_icon_select, R.id.buttonLogin, R.id.ll_login, R.id.tv_forget_pwd, R.id.ll_isAgree, R.id.tv_agreement, R.id.buttonWx, R.id.buttonQQ, R.id.tv_privacy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The privacy and agreement links open nothing themselves. Each one posts a
            // FunctionBean with position "9", a title and a fixed code on EventBus for any
            // subscriber to handle.
            case R.id.tv_privacy:
                BusEvents.FunctionBean functionBean_pci = new BusEvents.FunctionBean();
                functionBean_pci.setPosition("9");
                functionBean_pci.setName("隐私条款");
                functionBean_pci.setCode("050902");
                EventBus.getDefault().post(functionBean_pci);
                break;
            case R.id.ll_reg:
                tabMode(false);
                break;
            case R.id.ll_login:
                tabMode(true);
                break;
            case R.id.buttonReg:
                doRegist();
                break;
            case R.id.tv_redister_code:
                getCode();
                break;
            case R.id.btn_icon_select:
                // iconSelect's selected state records whether the password is shown. Each tap
                // swaps the transformation method and puts the cursor back at the end of the text.
                if (!iconSelect.isSelected()) {
                    etLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etLoginPwd.setSelection(etLoginPwd.getText().toString().length());
                    iconSelect.setSelected(true);
                } else {
                    etLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etLoginPwd.setSelection(etLoginPwd.getText().toString().length());
                    iconSelect.setSelected(false);
                }
                break;
            case R.id.buttonLogin:
                // Both inputs are trimmed, so whitespace-only input counts as empty. The checks
                // run in the order account, password, network, and only the first failure is
                // reported.
                String acc = etLoginPhone.getText().toString().trim();
                String pwd = etLoginPwd.getText().toString().trim();
                if (StringUtils.isEmpty(acc)) {
                    ToastUtils.getInstanc(this).showToast("请输入账号");
                } else if (StringUtils.isEmpty(pwd)) {
                    ToastUtils.getInstanc(this).showToast("请输入密码");
                } else if (Constants.isNetLost) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.vjsp_NotToForceYourNetworkPTAL), Toast.LENGTH_SHORT).show();
                } else {
                    doLogin(acc, pwd);
                }
                break;
            case R.id.tv_forget_pwd:
                Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.buttonWx:
                // Authorization starts only if the installed package list contains the client. The
                // platform info then arrives in umAuthListener, which hides the progress dialog.
                if (isWxInstall(this)) {
                    showProgress("");
                    UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                    Toast.makeText(LoginActivity.this, "正在授权登录中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "手机未安装微信!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.buttonQQ:
                if (isQQClientAvailable(this)) {
                    showProgress("");
                    // QQ first runs doOauthVerify and asks for the platform info only when that
                    // completes, so the result reaches umAuthListener just as on the WEIXIN path.
                    UMShareAPI.get(mActivity).doOauthVerify(mActivity, SHARE_MEDIA.QQ, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                            UMShareAPI.get(mActivity).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {
                            hideProgress();

                        }
                    });
                    Toast.makeText(LoginActivity.this, "正在授权登录中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "手机未安装QQ!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_isAgree:
                // The row's own selected state is the agreement flag that doRegist checks.
                // buttonReg's selected state is the opposite of it, so a selected register button
                // is a disabled one.
                if (!view.isSelected()) {
                    cbRegisterIsAgree.setImageResource(R.drawable.xuan_02);
                    buttonReg.setSelected(false);
                    buttonReg.setEnabled(true);
                    view.setSelected(true);
                } else {
                    cbRegisterIsAgree.setImageResource(R.drawable.xuan);
                    buttonReg.setSelected(true);
                    buttonReg.setEnabled(false);
                    view.setSelected(false);
                }
                break;
            case R.id.tv_agreement:
                BusEvents.FunctionBean functionBean_reg = new BusEvents.FunctionBean();
                functionBean_reg.setPosition("9");
                functionBean_reg.setName("注册协议");
                functionBean_reg.setCode("050901");
                EventBus.getDefault().post(functionBean_reg);
                break;
        }
    }

    /**
     * Posts the account and password to the login URL along with the current token. The callback
     * hands all its work to runOnUiThread because it updates views and finishes the activity.
     */
    private void doLogin(final String userName, final String pwd) {
        showProgress("");
        final HttpJsonReqeust httpJsonReqeust = new HttpJsonReqeust(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userName", userName);
        params.put("passWord", pwd);
        httpJsonReqeust.setHttpToken(MyApplication.getmInstance().getToken());
        httpJsonReqeust.postDataLogin(UrlManager.URL_BASE_LOGIN, params, new HttpRequestListener() {
            @Override
            public void onFinish(boolean success) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // "0000" marks a successful request; any other code shows 登录失败. When the
                        // response carries a non-empty token, it replaces the stored token in both
                        // MyApplication and PersonCenter.
                        if ("0000".equals(httpJsonReqeust.getCode())) {// 请求成功
                            if (!StringUtils.isEmpty(httpJsonReqeust.getHttpToken())) {
                                MyApplication.getmInstance().setToken(httpJsonReqeust.getHttpToken());
                                PersonCenter.getInstance(mActivity).setsToken(httpJsonReqeust.getHttpToken());
                            }
                            BeanLogin.SubBeanLoin subBeanLoin = JSON.parseObject(httpJsonReqeust.getDataString(), BeanLogin.SubBeanLoin.class);
                            ToastUtils.getInstanc(LoginActivity.this).showToast(subBeanLoin.getMsg());
                            // The server message is shown whatever the flag is. flag is compared
                            // as text, so a numeric 1 and the string "1" both count as a
                            // successful login.
                            if (StringUtils.equals("1", String.valueOf(subBeanLoin.getFlag()))) {//登录成功
                                String userId = subBeanLoin.getUserId();

                                PersonCenter.getInstance(LoginActivity.this).setUserId(userId);
                                PersonCenter.getInstance(mActivity).setHeadpic(subBeanLoin.getHeadpic());
                                PersonCenter.getInstance(mActivity).setUserName(subBeanLoin.getRealName());
                                PersonCenter.getInstance(mActivity).setLoadTimeOut(subBeanLoin.getLoadTimeOut());
                                // The account and password are written to preferences. The account
                                // is then read back from preferences to set both the current chat
                                // user and the XMPP user id.
                                JyhLibrary.setValueInPrefences(LoginActivity.this, "userId", userId);
                                JyhLibrary.setValueInPrefences(LoginActivity.this, "account", userName);
                                JyhLibrary.setValueInPrefences(LoginActivity.this, "pwd", pwd);
                                JyhLibrary.setValueInPrefences(LoginActivity.this, "offineTime", subBeanLoin.getOffineTime());
                                MyApplication.mCurrentChatUser = JyhLibrary.getValueStringInPrefences(LoginActivity.this, "account");
                                String strUser = JyhLibrary.getValueStringInPrefences(LoginActivity.this, "account");
                                PersonCenter.getInstance(mActivity).setUserofId(strUser);

                                // Below, getOfPath has to be in the form "host:port": "x:1234"
                                // gives server "x" and port 1234. A value with no colon, or a port
                                // that is not a number, throws before XmppService.login is
                                // reached.
                                MyApplication.isMain = true;
                                // 设置 XMPP 服务器地址
                                ConfigUtil.REAL_XMPP_SERVER = subBeanLoin.getOfPath().split(":")[0];
                                // 设置openfire 端口
                                ConfigUtil.PORT = Integer.parseInt(subBeanLoin.getOfPath().split(":")[1]);
                                MyApplication.mCurrentUserNickName = subBeanLoin.getRealName();
                                MyApplication.userMe.setOfId(strUser);
                                // The XMPP login starts only after the server, port, nickname and
                                // user id above have been assigned.
                                XmppService.login(LoginActivity.this);
                                MyApplication.mCurrentChatUser = JyhLibrary.getValueStringInPrefences(LoginActivity.this, "account");
                                // When opened from a web page (web == 1), that NewWebActivity is
                                // closed too.
                                if (web == 1) {
                                    AppManager.getAppManager().finishActivity(NewWebActivity.class);
                                }
                                EventBus.getDefault().post(new BusEvents.upDateLogin());
                                // The login event is posted before the activity finishes.
                                // checkDevice runs last and reads the user id stored above.
                                finish();
                                checkDevice();
                            }
                        } else {//请求失败
                            ToastUtils.getInstanc(LoginActivity.this).showToast("登录失败");

                        }
                    }
                };
                runOnUiThread(runnable);
            }

            @Override
            public void onProgress(long progress, long max) {
                // Any progress report hides the dialog.
                hideProgress();
            }
        });
    }

    /**
     * Checks the registration inputs in a fixed order and stops at the first failure with a toast:
     * phone present, phone format, SMS code, password, confirmation, match, password pattern,
     * agreement, network. Only if all pass does it post to loadMultipleData.action under the
     * userRegist key.
     */
    private void doRegist() {
        RequestParams params = UrlManager.getDefaultRequestParmas();
        final String etRedisterPhoneStr = etRedisterPhone.getText().toString().trim();
        String etRedisterCodeStr = etRedisterCode.getText().toString().trim();
        final String etRedisterPasswordStr = etRedisterPassword.getText().toString().trim();
        String etRedisterPassword2Str = etRedisterPassword2.getText().toString().trim();
        String etRedisterIntveCodeStr = etRedisterIntveCode.getText().toString().trim();
        if (StringUtils.isEmpty(etRedisterPhoneStr)) {
            ToastUtils.getInstanc(this).showToast("请输入手机号");
            return;
        }
        if (!checkNumberWithRegex(etRedisterPhoneStr)) {
            ToastUtils.getInstanc(this).showToast("请输入有效的手机号");
            // The red color marks the bad number until the field gains focus again, when the focus
            // listener in onCreate resets it.
            etRedisterPhone.setTextColor(getResources().getColor(R.color.red_color));
            return;
        }
        if (StringUtils.isEmpty(etRedisterCodeStr)) {
            ToastUtils.getInstanc(this).showToast("请输入短信验证码");
            return;
        }
        if (StringUtils.isEmpty(etRedisterPasswordStr)) {
            ToastUtils.getInstanc(this).showToast("请输入密码");
            return;
        }
        if (StringUtils.isEmpty(etRedisterPassword2Str)) {
            ToastUtils.getInstanc(this).showToast("请输入确认密码");
            return;
        }
        // The match is checked before the pattern, so the pattern is applied to the confirmation,
        // which by then equals the password.
        if (!StringUtils.equals(etRedisterPasswordStr, etRedisterPassword2Str)) {
            ToastUtils.getInstanc(this).showToast("输入的两次密码不一致");
            etRedisterPassword2.setTextColor(getResources().getColor(R.color.red_color));
            return;
        }
        // The password must be 6 to 20 letters or digits and must not be all digits or all
        // letters: "abc123" passes, while "123456", "abcdef" and "ab1" fail.
        String reg = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
        if (!etRedisterPassword2Str.matches(reg)) {
            ToastUtils.getInstanc(this).showToast("请输入6－20位数字和字母");
            return;
        }
        // 协议勾选状态记录在 llIsAgree 上
        if (!llIsAgree.isSelected()) {
            ToastUtils.getInstanc(this).showToast("请同意《用户服务协议》");
            return;
        }
        if (Constants.isNetLost) {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.vjsp_NotToForceYourNetworkPTAL), Toast.LENGTH_SHORT).show();
            return;
        }
        // formno is a fixed form identifier sent with the request.
        params.put("formno", "1804180932100003");
        params.put("userName", etRedisterPhoneStr);
        params.put("code", etRedisterCodeStr);
        params.put("passWord", etRedisterPasswordStr);
        params.put("conPassWord", etRedisterPassword2Str);
        // The invite code is optional and is sent only when it is not empty.
        if (StringUtils.isNotEmpty(etRedisterIntveCodeStr)) {
            params.put("inviteCode", etRedisterIntveCodeStr);
        }
        showProgress("");
        details.setHttpToken(MyApplication.getmInstance().getToken());
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "userRegist", new HttpRequestListener() {
            @Override
            public void onFinish(boolean success) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        try {
                            // Any failure while reading the response, including a null userRegist
                            // part, ends in the catch and shows 注册失败.
                            BeanLogin beanLogin = details.getBeanObject(BeanLogin.class);
                            BeanLogin.SubBeanLoin beanReg = JSON.parseObject(beanLogin.getUserRegist(), BeanLogin.SubBeanLoin.class);
                            // On success the new user id is stored and two PersonCenter flags are
                            // reset to 0, then doLVipAndLogin logs in with the same phone and
                            // password. Any other flag shows the server's message.
                            if (StringUtils.equals("1", String.valueOf(beanReg.getFlag()))) {//注册成功
                                String userId = beanReg.getUserId();
                                PersonCenter.getInstance(LoginActivity.this).setUserId(userId);
                                PersonCenter.getInstance(mActivity).setIsSy(0);
                                PersonCenter.getInstance(mActivity).setIszD(0);
                                doLVipAndLogin(etRedisterPhoneStr, etRedisterPasswordStr, userId, beanReg.getMsg());
                            } else {
                                ToastUtils.getInstanc(mActivity).showToast(beanReg.getMsg());
                            }
                        } catch (Exception ex) {
                            ToastUtils.getInstanc(mActivity).showToast("注册失败");
                        }
                    }
                };
                runOnUiThread(runnable);
            }

            @Override
            public void onProgress(long progress, long max) {

            }
        });
    }

    /**
     * 注册 登录时用
     *
     * @param userName
     * @param pass
     */
    private void doLVipAndLogin(String userName, String pass, String userId, String msg) {
        // Starts the login request and then shows the registration message; the login's own toasts
        // come later, from its callback.
        doLogin(userName, pass);
        ToastUtils.getInstanc(mActivity).showToast(msg);
    }

    /**
     * Requests an SMS code through loadMultipleData.action under the sendMobMessageCode key. It
     * returns at once while a countdown runs, and it starts the countdown before sending the
     * request.
     */
    private void getVerCode() {
        if (isPlaying) {
            return;
        }
        String etRedisterPhoneStr = etRedisterPhone.getText().toString().trim();
        if (StringUtils.isEmpty(etRedisterPhoneStr)) {
            ToastUtils.getInstanc(this).showToast("请输入手机号");
            return;
        }
        if (!checkNumberWithRegex(etRedisterPhoneStr)) {
            ToastUtils.getInstanc(this).showToast("请输入有效的手机号");
            return;
        }
        startTimer();
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userName", etRedisterPhoneStr);
        params.put("formno", "1804180935100004");
        details.setHttpToken(MyApplication.getmInstance().getToken());
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "sendMobMessageCode", new HttpRequestListener() {
            @Override
            public void onFinish(boolean success) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        BeanLogin beanLogin = details.getBeanObject(BeanLogin.class);
                        BeanLogin.SubBeanLoin subBeanLoin = JSON.parseObject(beanLogin.getSendMobMessageCode(), BeanLogin.SubBeanLoin.class);
                        ToastUtils.getInstanc(LoginActivity.this).showToast(subBeanLoin.getMsg());
                    }
                };
                runOnUiThread(runnable);
            }

            @Override
            public void onProgress(long progress, long max) {

            }
        });

    }

    /**
     * Does nothing before onCreate has created mHandler, or while a countdown runs. Otherwise it
     * sets count to 60, queues the first tick one second ahead and marks tvRedisterCode selected.
     */
    private void startTimer() {
        if (mHandler == null) {
            return;
        }
        if (isPlaying) {
            return;
        }
        count = 60;
        mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
        tvRedisterCode.setSelected(true);
        isPlaying = true;
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending tick, so the countdown stops at once.
     * Calls made once isPlaying is already false return early.
     */
    public void stopTimer() {
        if (mHandler == null) {
            return;
        }
        if (!isPlaying) {
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        tvRedisterCode.setSelected(false);
        isPlaying = false;
    }

    /***
     * 使用正则表达式判断电话号码
     */
    public static boolean checkNumberWithRegex(String num) {
        // Pattern.matches requires the whole string to match: "12345678901", a 1 followed by ten
        // digits, passes. A 10- or 12-digit string, or one starting with another digit, fails, and
        // a null num throws.
        String pattern = "^1[\\d]{10}";
        boolean isMatch = Pattern.matches(pattern, num);
        return isMatch;
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // Fetches the record for the stored user id under the findUserInfo key. When the result is
        // 1 and the record parses, it is stored in PersonCenter. The nickname is replaced with the
        // real name only when the user name is not empty.
        final HttpNewJsonRequest detailsRequest = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804200940100003");
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());
        detailsRequest.postData(UrlManager.URL_BASE_DEFAULT
                        + "loadMultipleData.action", params, "findUserInfo",
                new HttpRequestListener() {

                    @Override
                    public void onProgress(long progress, long max) {

                    }

                    @Override
                    public void onFinish(boolean success) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (detailsRequest.getResult() == 1) {
                                    BeanCommon beanCommon = detailsRequest
                                            .getBeanObject(BeanCommon.class);
                                    BeanUserInfo beanUserInfo = JSON.parseObject(
                                            beanCommon.getFindUserInfo(),
                                            BeanUserInfo.class);
                                    if (beanUserInfo != null) {
                                        PersonCenter.getInstance(mActivity).setBeanUserInfo(beanUserInfo);

                                        if (!StringUtils.isEmpty(beanUserInfo.getUserName())) {
                                            MyApplication.mCurrentUserNickName = beanUserInfo.getRealName();
                                        }
                                    }
                                }
                            }
                        };
                        runOnUiThread(runnable);
                    }
                });

    }

    //获取验证码
    public void getCode() {
        // This local request object hides the details field, so this flow shares no response state
        // with doRegist.
        final HttpJsonReqeust details = new HttpJsonReqeust(mActivity);
        // While the countdown runs, taps on tv_redister_code are ignored.
        if (isPlaying) {
            return;
        }

        String etRedisterPhoneStr = etRedisterPhone.getText().toString().trim();
        if (StringUtils.isEmpty(etRedisterPhoneStr)) {
            ToastUtils.getInstanc(this).showToast("请输入手机号");
        } else if (!checkNumberWithRegex(etRedisterPhoneStr)) {//验证手机号是否有效
            ToastUtils.getInstanc(this).showToast("手机号有误，请重新填写");
        } else {
            // The countdown starts before the request is sent. The callback stops it when the
            // response status is not 1, so the user can ask again right away.
            startTimer();
            RequestParams params = UrlManager.getDefaultRequestParmas();
            params.put("mobile", etRedisterPhoneStr);
            params.put("opt", "1");
            details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "getPhoneCode.action", params, new HttpRequestListener() {
                @Override
                public void onProgress(long progress, long max) {

                }

                @Override
                public void onFinish(boolean success) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Only a result of 1 is handled; for any other result the countdown
                            // keeps running.
                            if (details.getResult() == 1) {
                                beanStatus = details.getBeanObject(BeanStatus.class);

                                if (beanStatus.getStatus() != 1) {
                                    stopTimer();
                                }
                                // Showing the server message is best effort: a parse failure is
                                // caught and nothing is shown.
                                try {
                                    BeanLogin.SubBeanLoin subBeanLoin = JSON.parseObject(details.getDataString(), BeanLogin.SubBeanLoin.class);
                                    ToastUtils.getInstanc(LoginActivity.this).showToast(subBeanLoin.getMsg());
                                } catch (Exception ex) {

                                }
                            }
                        }
                    };
                    runOnUiThread(runnable);
                }
            });
        }
    }

    /**
     * 查询设备信息
     */
    public void checkDevice() {
        // Asks UtilNetReq to check the device binding for the stored user id. The callback parses
        // a status from the response, and parse errors are printed.
        UtilNetReq.CheckDeviceUserBand(mActivity, PersonCenter.getInstance(mActivity).getUserId(), new UtilNetReq.OnNetResultListener() {
            @Override
            public void onUIFinish(HttpJsonReqeust details) {
                try {
                    JSONObject object = JSON.parseObject(details.getDataString());
                    int status = object.getInteger("status");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer removes pending ticks, so the handler does not update tvRedisterCode
        // after unbind has cleared the bound fields.
        stopTimer();
        ButterKnife.unbind(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on to UMShareAPI lets the SDK finish authorization and call the
        // listeners registered in onViewClicked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Receives the platform info from both social flows. The progress dialog is hidden on
     * completion, error and cancel.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
//授权开始的回调
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            hideProgress();
            // The SDK's map is converted to JSON and back so that fastjson can fill BeanThrid from
            // the matching keys.
            final JSONObject itemJSONObj = JSONObject.parseObject(JSON.toJSONString(data));
            // 只记录字段名，不记录授权令牌等内容
            LogUtils.i("denglu", String.valueOf(data == null ? null : data.keySet()));
            final BeanThrid beanThrid = JSON.parseObject(itemJSONObj.toJSONString(), BeanThrid.class);
            new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }).start();

            // The platform's name is matched against the enum names: WEIXIN becomes type 1 and QQ
            // becomes type 2 for thirdLogIn, and any other platform is only logged.
            if (platform.toString().equals("WEIXIN")) {
                LogUtils.i("WEIXIN", String.valueOf(data.keySet()));
                thirdLogIn(beanThrid, 1);
            } else if (platform.toString().equals("QQ")) {
                LogUtils.i("QQ", String.valueOf(data.keySet()));
                thirdLogIn(beanThrid, 2);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "授权失败，请重试", Toast.LENGTH_SHORT).show();
            hideProgress();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            hideProgress();

        }
    };

    /**
     * Downloads url through Glide at 500x500 and returns the path of the cached file. future.get
     * blocks the calling thread until the download ends, and an interruption or a failure returns
     * null.
     */
    private String getImagePath(String url) {
        String path = null;
        FutureTarget<File> future = Glide.with(this).load(url).downloadOnly(500, 500);
        try {
            File cacheFile = future.get();
            path = cacheFile.getAbsolutePath();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return path;
    }


    /**
     * 第三方登录
     *
     * @param beanThrid
     * @param type      1-微信,2-qq
     */
    public void thirdLogIn(final BeanThrid beanThrid, final int type) {
        // Sends the platform id to the same login URL as doLogin: for type 1 the uid goes in
        // openId, otherwise the unionid goes in qqCode.
        showProgress("");
        final HttpJsonReqeust httpJsonReqeust = new HttpJsonReqeust(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        if (type == 1) {
            params.put("openId", beanThrid.getUid());
        } else {
            params.put("qqCode", beanThrid.getUnionid());
        }
        httpJsonReqeust.setHttpToken(MyApplication.getmInstance().getToken());
        httpJsonReqeust.postDataLogin(UrlManager.URL_BASE_LOGIN, params, new HttpRequestListener() {
            @Override
            public void onFinish(boolean success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // The same "0000" success code and token handling as doLogin apply here.
                        if ("0000".equals(httpJsonReqeust.getCode())) {
                            if (!StringUtils.isEmpty(httpJsonReqeust.getHttpToken())) {
                                MyApplication.getmInstance().setToken(httpJsonReqeust.getHttpToken());
                                PersonCenter.getInstance(mActivity).setsToken(httpJsonReqeust.getHttpToken());
                            }
                            BeanLogin.SubBeanLoin subBeanLoin = JSON.parseObject(httpJsonReqeust.getDataString(), BeanLogin.SubBeanLoin.class);
                            ToastUtils.getInstanc(LoginActivity.this).showToast(subBeanLoin.getMsg());
                            if (StringUtils.equals("1", String.valueOf(subBeanLoin.getFlag()))) {//登录成功
                                // On success the platform id, the type and the binding flags are
                                // saved first. The session setup that follows mirrors doLogin,
                                // except that the account comes from the response and no password
                                // is saved.
                                if (type == 1) {
                                    PersonCenter.getInstance(mActivity).setThreeWxCode(beanThrid.getUid());
                                } else {
                                    PersonCenter.getInstance(mActivity).setThreeQQCode(beanThrid.getUid());
                                }
                                PersonCenter.getInstance(mActivity).setThreeType(type);
                                PersonCenter.getInstance(mActivity).setBangWx(subBeanLoin.getWxBand());
                                PersonCenter.getInstance(mActivity).setBangQQ(subBeanLoin.getQqBand());
                                String userId = subBeanLoin.getUserId();
                                PersonCenter.getInstance(LoginActivity.this).setUserId(userId);
                                PersonCenter.getInstance(mActivity).setHeadpic(subBeanLoin.getHeadpic());
                                PersonCenter.getInstance(mActivity).setUserName(subBeanLoin.getRealName());
                                PersonCenter.getInstance(mActivity).setLoadTimeOut(subBeanLoin.getLoadTimeOut());
                                JyhLibrary.setValueInPrefences(LoginActivity.this, "userId", userId);
                                JyhLibrary.setValueInPrefences(LoginActivity.this, "account", subBeanLoin.getUserName());
                                JyhLibrary.setValueInPrefences(LoginActivity.this, "offineTime", subBeanLoin.getOffineTime());
                                MyApplication.mCurrentChatUser = JyhLibrary.getValueStringInPrefences(LoginActivity.this, "account");
                                String strUser = JyhLibrary.getValueStringInPrefences(LoginActivity.this, "account");

                                PersonCenter.getInstance(mActivity).setUserofId(strUser);
                                MyApplication.isMain = true;
                                // 设置 XMPP 服务器地址
                                ConfigUtil.REAL_XMPP_SERVER = subBeanLoin.getOfPath().split(":")[0];
                                // 设置openfire 端口
                                ConfigUtil.PORT = Integer.parseInt(subBeanLoin.getOfPath().split(":")[1]);
                                MyApplication.mCurrentUserNickName = subBeanLoin.getRealName();
                                MyApplication.userMe.setOfId(strUser);
                                XmppService.login(LoginActivity.this);
                                MyApplication.mCurrentChatUser = JyhLibrary.getValueStringInPrefences(LoginActivity.this, "account");
                                if (web == 1) {
                                    AppManager.getAppManager().finishActivity(NewWebActivity.class);
                                }
                                EventBus.getDefault().post(new BusEvents.upDateLogin());
                                finish();
                                checkDevice();
                            } else if (StringUtils.equals("2", String.valueOf(subBeanLoin.getFlag()))) {

                            } else if (StringUtils.equals("3", String.valueOf(subBeanLoin.getFlag()))) {//绑定手机号
                                // Flag 3 opens the phone-binding screen and passes it the type,
                                // the platform bean and web; this activity stays open.
                                Intent intent = new Intent(mActivity, ThreeLoginBindPhoneActivity.class);
                                intent.putExtra(ThreeLoginBindPhoneActivity.Key_Type, type);
                                intent.putExtra("beanThrid", beanThrid);
                                intent.putExtra("web", web);
                                startActivity(intent);
                            }
                        }
                    }
                });

            }

            @Override
            public void onProgress(long progress, long max) {

            }
        });
    }

    //判断是否安装微信
    public static boolean isWxInstall(Context con) { // 传入上下文
        // Scans the installed packages for the exact name com.tencent.mm; a null list or no match
        // returns false.
        PackageManager pm = con.getPackageManager();
        // 获取已安装的packageinfo
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) { // 遍历所有packageinfo
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) { // 找到微信
                    return true;
                }
            }
        }
        return false;
    }

    // 通过系统获取的已经安装qq包名，判断qq是否可用
    public static boolean isQQClientAvailable(Context context) {
        // Scans the installed packages for the exact name com.tencent.mobileqq; a null list or no
        // match returns false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

}
