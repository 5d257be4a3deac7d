/*
 * Runs a password-reset screen: the user asks for an SMS code for a phone number, then submits the
 * code with a new password entered twice. Tapping the code view checks the phone number, starts a
 * 60-second countdown and posts the code request. The countdown is a Handler that re-posts itself
 * once a second, and a failed status stops it early. Submitting checks each field in turn, posts
 * the reset, shows the server's message, and closes the screen one second after a success flag.
 * Network callbacks are moved onto the UI thread before they touch views. The count and isPlaying
 * fields are shared by the timer, the code requests and onDestroy.
 */
package com.brarivan.glt.login;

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

public class ForgetPwdActivity extends BaseFromActivity {
    @Bind(R.id.et_find_phone)
    EditText etFindPhone;
    @Bind(R.id.tv_find_code)
    TextView tvFindCode;
    @Bind(R.id.et_find_code)
    EditText etFindCode;
    @Bind(R.id.et_find_password)
    EditText etFindPassword;
    @Bind(R.id.et_find_password2)
    EditText etFindPassword2;
    @Bind(R.id.button_find_pwd)
    Button buttonFindPwd;
    @Bind(R.id.finish)
    Button finish;
    /**
     * Serves both as the countdown tick interval and as the delay before closing after a
     * successful reset.
     */
    private static final int DELAY_TIME = 1000;
    private Handler mHandler;
    /**
     * Seconds left on the countdown. startTimer sets it to 60 and each tick lowers it by one.
     */
    private int count = 0;
    /**
     * True while the countdown runs. It blocks a second startTimer and turns code taps into no-ops
     * until the countdown stops.
     */
    private boolean isPlaying;
    /**
     * doFindPwd and getVerCode both post through this one object and read their response back from
     * it with getDataString.
     */
    private HttpNewJsonRequest details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ButterKnife.bind(this);
        details = new HttpNewJsonRequest(mActivity);


        // Each message is one 1-second tick. The tick that reaches zero stops the timer and posts
        // no further message, which ends the chain.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isPlaying) {
                    count--;
                    // Each tick lowers count before showing it. The first tick, with count at 60,
                    // shows 59, and count 9 shows "09". At zero the padded text is replaced at
                    // once by the plain label.
                    tvFindCode.setText("重新获取" + getStringTime(count) + "S");
                    if (count <= 0) {
                        tvFindCode.setText("重新获取");
                        stopTimer();
                        return;
                    }
                    mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
                }
            }
        };


        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Gaining focus restores the normal text colour, undoing the red that doFindPwd sets when
        // the phone number is invalid.
        etFindPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etFindPhone.setTextColor(getResources().getColor(R.color.textcolor_333333));
                }
            }
        });
        // Likewise resets the confirmation field after doFindPwd turned it red for a mismatch.
        etFindPassword2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etFindPassword2.setTextColor(getResources().getColor(R.color.textcolor_333333));
                }
            }
        });


    }


    /**
     * Both ids are wired by the generated binder. The code view goes to getCode.
     */
    @OnClick({R.id.tv_find_code, R.id.button_find_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_find_code:
                getCode();
                break;
            case R.id.button_find_pwd:
                doFindPwd();
                break;
        }
    }


    /**
     * Formats only the seconds part, count modulo 60, as two digits: 59 gives "59", 5 gives "05"
     * and 60 gives "00". The fixed locale makes the output independent of the device locale.
     */
    public String getStringTime(int cnt) {
        int second = cnt % 60;
        return String.format(Locale.CHINA, "%02d", second);
    }


    /**
     * The checks run in order, and the first failure shows a toast and sends nothing. Only an
     * invalid phone number and a password mismatch also turn a field red.
     */
    private void doFindPwd(){

        RequestParams params = UrlManager.getDefaultRequestParmas();
        String etFindPhoneStr = etFindPhone.getText().toString().trim();
        String etFindCodeStr = etFindCode.getText().toString().trim();
        String etFindPasswordStr = etFindPassword.getText().toString().trim();
        String etFindPassword2Str = etFindPassword2.getText().toString().trim();


        if(StringUtils.isEmpty(etFindPhoneStr)){
            ToastUtils.getInstanc(this).showToast("请输入手机号");
        }else if(!checkNumberWithRegex(etFindPhoneStr)){
            ToastUtils.getInstanc(this).showToast("请输入有效的手机号");
            etFindPhone.setTextColor(getResources().getColor(R.color.red_color));
        }else if(StringUtils.isEmpty(etFindCodeStr)){
            ToastUtils.getInstanc(this).showToast("请输入短信验证码");
        }else if(StringUtils.isEmpty(etFindPasswordStr)){
            ToastUtils.getInstanc(this).showToast("请输入密码");
        }else if(StringUtils.isEmpty(etFindPassword2Str)){
            ToastUtils.getInstanc(this).showToast("请确认密码");
        }else if(!StringUtils.equals(etFindPasswordStr,etFindPassword2Str)){

            ToastUtils.getInstanc(this).showToast("输入的两次密码不一致");
            etFindPassword2.setTextColor(getResources().getColor(R.color.red_color));
        }else{
            // Accepts 6 to 20 ASCII letters and digits, but not all digits and not all letters.
            // "abc123" passes; "123456" and "abcdef" fail a lookahead; "abc_12" fails the
            // character class. It is tested on the confirmation, which by now equals the first
            // password.
            String reg = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
            if(!etFindPassword2Str.matches(reg)){

                ToastUtils.getInstanc(this).showToast("请输入6－20位数字和字母");
            }else {
                //开始请求数据
                params.put("formno", "1804180932100003");
                params.put("userName", etFindPhoneStr);
                params.put("code", etFindCodeStr);
                params.put("passWord", etFindPasswordStr);
                params.put("conPassWord", etFindPassword2Str);
                // The progress indicator is hidden in the callback whatever isSuccess is.
                showProgress("");
                details.setHttpToken(MyApplication.getmInstance().getToken());
                details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "forgetPassword", new HttpRequestListener() {
                    @Override
                    public void onProgress(long idx, long total) {

                    }

                    @Override
                    public void onFinish(boolean isSuccess) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                try {
                                    // The "forgetPassword" value in the response is itself a JSON
                                    // string holding msg and flag, so it is parsed a second time.
                                    // A parse error is only printed: no toast is shown, but
                                    // progress is already hidden.
                                    JSONObject object = new JSONObject(details.getDataString());
                                    JSONObject msgObject = new JSONObject(object.getString("forgetPassword"));
                                    ToastUtils.getInstanc(ForgetPwdActivity.this).showToast(msgObject.getString("msg"));

                                    // Flag "1" means success. The screen closes DELAY_TIME later,
                                    // after the toast appears. The close is posted on mHandler, so
                                    // a stopTimer call in between removes it along with any timer
                                    // ticks.
                                    if (StringUtils.equals("1",msgObject.getString("flag"))) {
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
                        // The runnable touches views and shows a toast, so it is handed to the UI
                        // thread.
                        runOnUiThread(runnable);

                    }
                });

            }
        }


    }


    /**
     * Uses the same phone checks as getCode, but posts through the shared details object and reads
     * the "forgetPassSendCode" key. It only shows the returned message and never stops the
     * countdown.
     */
    private void getVerCode() {
        if (!isPlaying) {
            String etFindPhoneStr = etFindPhone.getText().toString().trim();
            if (StringUtils.isEmpty(etFindPhoneStr)) {
                ToastUtils.getInstanc(this).showToast("请输入手机号");
            } else if (!checkNumberWithRegex(etFindPhoneStr)) {
                ToastUtils.getInstanc(this).showToast("请输入有效的手机号");
            } else {
                // The countdown starts before the request is sent, so it begins at once.
                startTimer();
                RequestParams params = UrlManager.getDefaultRequestParmas();
                params.put("userName", etFindPhoneStr);
                params.put("formno", "1804180935100004");
                details.setHttpToken(MyApplication.getmInstance().getToken());
                details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "forgetPassSendCode", new HttpRequestListener() {
                    @Override
                    public void onProgress(long idx, long total) {

                    }

                    @Override
                    public void onFinish(boolean isSuccess) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object = new JSONObject(details.getDataString());
                                    JSONObject msgObject = new JSONObject(object.getString("forgetPassSendCode"));
                                    ToastUtils.getInstanc(ForgetPwdActivity.this).showToast(msgObject.getString("msg"));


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
     * Holds the status parsed from the latest getCode response.
     */
    BeanStatus beanStatus;

    public void getCode() {
        // This local request object shadows the field of the same name, so its response is kept
        // apart from the reset request's.
        final HttpJsonReqeust details = new HttpJsonReqeust(mActivity);
        // A tap during the countdown does nothing and shows no toast.
        if (!isPlaying) {
            String etFindPhoneStr = etFindPhone.getText().toString().trim();
            if (StringUtils.isEmpty(etFindPhoneStr)) {
                ToastUtils.getInstanc(this).showToast("请输入手机号");
            } else if (!checkNumberWithRegex(etFindPhoneStr)) {
                ToastUtils.getInstanc(this).showToast("手机号有误，请重新填写");
            } else {
                startTimer();
                RequestParams params = UrlManager.getDefaultRequestParmas();
                params.put("mobile", etFindPhoneStr);
                params.put("opt", "2");
                details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "getPhoneCode.action", params, new HttpRequestListener() {
                    @Override
                    public void onProgress(long idx, long total) {
                    }

                    @Override
                    public void onFinish(boolean isSuccess) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Only a result of 1 is parsed. Any other result shows nothing and
                                // leaves the countdown running.
                                if (details.getResult() == 1) {
                                    beanStatus = details.getBeanObject(BeanStatus.class);
                                    // A status other than 1 ends the countdown early, so the user
                                    // can ask again at once.
                                    if (beanStatus.getStatus() != 1) {//失败，停止倒计时
                                        stopTimer();
                                    }
                                    try {
                                        // The message is read again from the same data string. Any
                                        // parse failure is swallowed, and then no toast appears.
                                        BeanLogin.SubBeanLoin beanInfo = JSON.parseObject(details.getDataString(), BeanLogin.SubBeanLoin.class);
                                        ToastUtils.getInstanc(ForgetPwdActivity.this).showToast(beanInfo.getMsg());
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
     * Does nothing before onCreate has created the handler or while a countdown is running. The
     * first tick arrives one second after the start.
     */
    private void startTimer() {
        if (mHandler != null && !isPlaying) {
            count = 60;
            mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
            tvFindCode.setSelected(true);
            isPlaying = true;
        }
    }


    public void stopTimer() {
        if (mHandler != null && isPlaying) {
            // A null token removes every pending message and runnable on mHandler, including a
            // delayed close posted after a successful reset.
            mHandler.removeCallbacksAndMessages(null);
            tvFindCode.setSelected(false);
            isPlaying = false;
        }
    }

    //验证手机号
    public static boolean checkNumberWithRegex(String num) {
        // Pattern.matches needs the whole string to match: 11 digits starting with 1.
        // "13800000000" passes; a 10-digit number or a leading "+86" fails.
        String mreg = "^1[\\d]{10}";
        boolean success = Pattern.matches(mreg, num);
        return success;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopTimer runs before unbind because it calls tvFindCode.setSelected, and that field is
        // null after unbind. Removing pending ticks also stops the handler from touching views
        // afterwards.
        stopTimer();
        ButterKnife.unbind(this);
    }

    /**
     * Enabling clears the selected state and disabling sets it, so the two flags are always
     * opposite.
     */
    private void setCodeEnabled(boolean f) {
        tvFindCode.setEnabled(f);
        tvFindCode.setSelected(!f);
    }
}
