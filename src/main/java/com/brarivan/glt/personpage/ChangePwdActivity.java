/*
 * A screen where the user sets a new password: they enter a phone number, ask for an SMS code,
 * then enter the new password twice and submit. onViewClicked sends code-link taps to getCode and
 * confirm taps to doFindPwd. getCode validates the phone number, starts a 60-second countdown and
 * posts the request, and it stops the countdown early if the returned status is not 1. The
 * countdown is a chain of delayed messages on mHandler that shares count and isPlaying with
 * startTimer and stopTimer. Network callbacks move their work to the UI thread with runOnUiThread
 * before touching views.
 */
package com.brarivan.glt.personpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.torriren.jyhlibrary.JyhLibrary;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanLogin;
import com.brarivan.glt.bean.BeanStatus;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ToastUtils;

import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改密码页
 */
public class ChangePwdActivity extends BaseFromActivity {

    /**
     * Filled in by the generated view binder in onCreate, and set back to null when onDestroy
     * unbinds.
     */
    @Bind(R.id.edit_phone)
    EditText editPhone;
    @Bind(R.id.tv_find_code)
    TextView tvFindCode;
    @Bind(R.id.edit_code)
    EditText editCode;
    @Bind(R.id.edit_new_pwd)
    EditText editNewPwd;
    @Bind(R.id.edit_again_pwd)
    EditText editAgainPwd;
    @Bind(R.id.button_comfim)
    Button buttonComfim;

    /**
     * One request object shared by doFindPwd and getVerCode, and each callback reads the response
     * back from it with getDataString.
     */
    private HttpNewJsonRequest details;
    /**
     * Created in initView, and startTimer and stopTimer do nothing while it is still null.
     */
    private Handler mHandler;
    /**
     * True while the countdown runs, and it blocks both new code requests and a second startTimer.
     */
    private boolean isPlaying;
    //验证码
    private int count = 0;
    private BeanStatus beanStatus;
    /**
     * One second, used both as the countdown tick and as the delay before the screen closes after
     * a successful reset.
     */
    private static final int DELAY_TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // Binding must come before initView, because initView attaches listeners to the bound
        // fields.
        ButterKnife.bind(this);
        setLeftButtonOnDefaultClickListen();
        setFormTitle("设置密码");
        initView();
    }

    private void initView() {
        details = new HttpNewJsonRequest(mActivity);
        // A Handler made without a Looper attaches to the calling thread's looper, here the main
        // thread, so handleMessage may update views directly.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Ticks that arrive after stopTimer are ignored, and stopTimer also removes any
                // that are still queued.
                if (isPlaying) {
                    // The count is lowered before display: after startTimer sets 60, the first
                    // tick one second later shows "重新获取59S", and the tick that reaches 0 shows
                    // plain "重新获取" and stops the timer.
                    count--;
                    tvFindCode.setText("重新获取" + getStringTime(count) + "S");
                    if (count <= 0) {
                        tvFindCode.setText("重新获取");
                        stopTimer();
                        return;
                    }
                    // Each tick queues the next one, so this self-scheduling chain is the whole
                    // timer.
                    mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
                }
            }
        };
        // Restores the normal text color on focus, after doFindPwd has turned an invalid phone
        // number red.
        editPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editPhone.setTextColor(getResources().getColor(R.color.textcolor_333333));
                }
            }
        });
        editAgainPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editAgainPwd.setTextColor(getResources().getColor(R.color.textcolor_333333));
                }
            }
        });
    }

    /**
     * Also wired by the generated binder, which sends clicks on these two ids here through a
     * debouncing listener.
     */
    @OnClick({R.id.tv_find_code, R.id.button_comfim})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_find_code:
                getCode();
                break;

            case R.id.button_comfim:
               doFindPwd();
                break;
        }
    }

    /**
     * Formats only the seconds part as two digits, for example 59 gives "59" and 5 gives "05"; 60
     * would give "00", but the handler never displays 60.
     */
    public String getStringTime(int time) {
        int second = time % 60;
        return String.format(Locale.CHINA, "%02d", second);
    }

    /**
     * 找回密码
     */
    private void doFindPwd() {
        // Built before validation, although it is only filled and sent when every check passes.
        RequestParams params = UrlManager.getDefaultRequestParmas();
        String phoneStr = editPhone.getText().toString().trim();
        String codeStr = editCode.getText().toString().trim();
        String newPwdStr = editNewPwd.getText().toString().trim();
        String againPwdStr = editAgainPwd.getText().toString().trim();

        // Checks run in order and the first failure shows one toast and stops, and only an invalid
        // phone or a mismatched confirmation also turns its field red.
        if (StringUtils.isEmpty(phoneStr)) {
            ToastUtils.getInstanc(this).showToast("请输入手机号");
        } else if (!checkNumberWithRegex(phoneStr)) {
            ToastUtils.getInstanc(this).showToast("请输入有效的手机号");
            editPhone.setTextColor(getResources().getColor(R.color.red_color));
        } else if (StringUtils.isEmpty(codeStr)) {
            ToastUtils.getInstanc(this).showToast("请输入短信验证码");
        }else if (StringUtils.isEmpty(newPwdStr)) {
            ToastUtils.getInstanc(this).showToast("请输入密码");
        } else if (StringUtils.isEmpty(againPwdStr)) {
            ToastUtils.getInstanc(this).showToast("请确认密码");
        } else if (!StringUtils.equals(newPwdStr, againPwdStr)) {
            ToastUtils.getInstanc(this).showToast("输入的两次密码不一致");
            editAgainPwd.setTextColor(getResources().getColor(R.color.red_color));
        } else {
            // Requires 6 to 20 ASCII letters or digits, and the two lookaheads reject input made
            // only of digits or only of letters: "abc123" passes, while "123456" and "abcdef"
            // fail.
            String reg = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
            // Testing the confirmation is enough here, because the check above has already made it
            // equal to the new password.
            if (!againPwdStr.matches(reg)) {
                ToastUtils.getInstanc(this).showToast("请输入6－20位数字和字母");
            }else {
                params.put("formno", "1804180932100003");
                params.put("userName", phoneStr);
                params.put("code", codeStr);
                params.put("passWord", newPwdStr);
                params.put("conPassWord", againPwdStr);
                // The callback hides the progress indicator again before it parses anything,
                // whatever the outcome.
                showProgress("");
                details.setHttpToken(MyApplication.getmInstance().getToken());
                // The third argument is the key under which the callback later looks up this
                // call's result in the response JSON.
                details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "forgetPassword", new HttpRequestListener() {
                    @Override
                    public void onProgress(long transferred, long total) {

                    }

                    @Override
                    public void onFinish(boolean success) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                try {
                                    // The success flag is not checked, and a body that is not JSON
                                    // throws JSONException, which is only printed, so no toast
                                    // appears.
                                    JSONObject object = new JSONObject(details.getDataString());
                                    // The value under "forgetPassword" is itself a JSON string, so
                                    // it is parsed a second time to reach msg and flag.
                                    JSONObject msgObject = new JSONObject(object.getString("forgetPassword"));
                                    ToastUtils.getInstanc(ChangePwdActivity.this).showToast(msgObject.getString("msg"));
                                    // flag is compared as the string "1", and any other value
                                    // leaves the user on this screen.
                                    if (StringUtils.equals("1", msgObject.getString("flag"))) {
                                        // Saves the new password under the "pwd" preference key.
                                        JyhLibrary.setValueInPrefences(ChangePwdActivity.this, "pwd", newPwdStr);
                                        // The screen closes one second later, after the server
                                        // message has been shown.
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, DELAY_TIME);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        runOnUiThread(runnable);
                    }
                });
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getVerCode() {
        // Runs the same phone checks as getCode but posts through the shared details object, only
        // shows the server message, and never stops the countdown early.
        if (!isPlaying) {
            String etFindPhoneStr = editPhone.getText().toString().trim();

            if (StringUtils.isEmpty(etFindPhoneStr)) {
                ToastUtils.getInstanc(this).showToast("请输入手机号");
            } else if (!checkNumberWithRegex(etFindPhoneStr)) {
                ToastUtils.getInstanc(this).showToast("请输入有效的手机号");
            } else {
                startTimer();
                RequestParams params = UrlManager.getDefaultRequestParmas();
                params.put("userName", etFindPhoneStr);
                params.put("formno", "1804180935100004");
                details.setHttpToken(MyApplication.getmInstance().getToken());
                details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "forgetPassSendCode", new HttpRequestListener() {
                    @Override
                    public void onProgress(long transferred, long total) {

                    }

                    @Override
                    public void onFinish(boolean success) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object = new JSONObject(details.getDataString());
                                    JSONObject msgObject = new JSONObject(object.getString("forgetPassSendCode"));
                                    ToastUtils.getInstanc(ChangePwdActivity.this).showToast(msgObject.getString("msg"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        runOnUiThread(runnable);
                    }
                });
            }
        }
    }

    /**
     * 获取手机验证码
     */
    public void getCode() {
        // This local request object hides the field, so each call has its own object, and the
        // callback reads the result from it.
        final HttpJsonReqeust details = new HttpJsonReqeust(mActivity);
        // While the countdown runs, taps are ignored without any message.
        if (!isPlaying) {
            String etFindPhoneStr = editPhone.getText().toString().trim();

            if (StringUtils.isEmpty(etFindPhoneStr)) {
                ToastUtils.getInstanc(this).showToast("请输入手机号");
            } else if (!checkNumberWithRegex(etFindPhoneStr)) {
                ToastUtils.getInstanc(this).showToast("手机号有误，请重新填写");
            }else {
                // The countdown starts before the request is sent, so the link is locked at once,
                // and a bad status unlocks it again below.
                startTimer();
                RequestParams params = UrlManager.getDefaultRequestParmas();
                params.put("mobile", etFindPhoneStr);
                params.put("opt", "2");
                details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "getPhoneCode.action", params, new HttpRequestListener() {

                    @Override
                    public void onProgress(long transferred, long total) {

                    }

                    @Override
                    public void onFinish(boolean success) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Any other result skips the status check, so the countdown runs
                                // for the full 60 seconds.
                                if (details.getResult() == 1) {
                                    beanStatus = details.getBeanObject(BeanStatus.class);
                                    // A status other than 1 stops the countdown, so the user can
                                    // ask for a code again right away.
                                    if (beanStatus.getStatus() != 1) {
                                        stopTimer();
                                    }
                                    try {
                                        // Parse failures are swallowed here, so no message is
                                        // shown in that case.
                                        BeanLogin.SubBeanLoin subBeanLoin = JSON.parseObject(details.getDataString(), BeanLogin.SubBeanLoin.class);
                                        ToastUtils.getInstanc(ChangePwdActivity.this).showToast(subBeanLoin.getMsg());
                                    } catch (Exception e) {

                                    }

                                }
                            }
                        };
                        runOnUiThread(runnable);
                    }
                });
            }
        }
    }

    /**
     * 开启计时器
     */
    private void startTimer() {
        // The guard keeps a second start from resetting count or queuing a second chain of ticks,
        // which would make the countdown run twice as fast.
        if(mHandler != null && !isPlaying) {
            count = 60;
            mHandler.sendEmptyMessageDelayed(0,DELAY_TIME);
            // The link stays selected while the countdown runs, and stopTimer clears that state.
            tvFindCode.setSelected(true);
            isPlaying = true;
        }
    }

    /**
     * 停止计时器
     */
    public void stopTimer() {
        if(mHandler != null && isPlaying) {
            // A null token removes every pending message and posted Runnable on this handler,
            // including a delayed finish that doFindPwd may have queued.
            mHandler.removeCallbacksAndMessages(null);
            tvFindCode.setSelected(false);
            isPlaying = false;
        }
    }
    /**
     * 判断手机格式是否正确
     */
    public static boolean checkNumberWithRegex(String num) {
        // Pattern.matches needs the whole string to match, so the number must be a 1 followed by
        // exactly ten digits: "12345678901" passes, and ten or twelve digits fail.
        String pattern = "^1[\\d]{10}";
        boolean isMatch = Pattern.matches(pattern, num);
        return isMatch;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is stopped before unbinding, because stopTimer touches tvFindCode, which
        // unbind then sets to null.
        stopTimer();
        ButterKnife.unbind(this);
    }

    /**
     * Enabled and selected are always set to opposite values.
     */
    private void setCodeEnabled(boolean isEnable) {
        tvFindCode.setEnabled(isEnable);
        tvFindCode.setSelected(!isEnable);
    }
}
