/*
 * Shows the signed-in user's profile and lets them bind or unbind a WEIXIN or QQ account to it.
 * onCreate binds views and paints the two binding labels from PersonCenter flags, and onResume
 * refreshes the profile text and avatar from the cached user info each time the screen comes to
 * the front. Tapping an unbound row runs a Umeng OAuth verify, then a platform-info fetch whose
 * umAuthListener turns the returned map into a BeanThrid and posts it through bangWxAndQQ. Tapping
 * a bound row asks for confirmation and calls deleteWXAndQQ. Both requests use one endpoint and
 * formno, and on success update PersonCenter's flag, the stored code and the row label, with type
 * 1 meaning WEIXIN and type 2 QQ.
 */
package com.brarivan.glt.personpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanBandUser;
import com.brarivan.glt.bean.BeanThrid;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.login.LoginActivity;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ToastUtils;
import com.brarivan.glt.widget.CustomTextDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Acts as the single click listener for the edit button and both binding rows; onClick dispatches
 * by view id.
 */
public class PeopleInfoActivity extends BaseFromActivity implements View.OnClickListener {
    @Bind(R.id.mtv_name)
    TextView mtvName;
    @Bind(R.id.mtv_sex)
    TextView mtvSex;
    @Bind(R.id.mtv_address)
    TextView mtvAddress;
    @Bind(R.id.mtv_phone)
    TextView mtvPhone;
    @Bind(R.id.buttonBianji)
    Button buttonBianji;
    @Bind(R.id.miv_header)
    RoundedImageView miv_header;
    @Bind(R.id.mtv_header_name)
    TextView mtv_header_name;
    /**
     * Status label for the WEIXIN binding; its text and colour are set in initView and again after
     * each successful bind or unbind, never in onResume.
     */
    @Bind(R.id.mtv_wx_bd)
    TextView mtvWxBd;
    @Bind(R.id.layout_wx)
    LinearLayout layoutWx;
    @Bind(R.id.mtv_qq_bd)
    TextView mtvQqBd;
    @Bind(R.id.layout_qq)
    LinearLayout layoutQq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_info);
        // Must follow setContentView, since the generated binder looks every field up in the
        // content view and fails on a missing id; initView below relies on the fields being set.
        ButterKnife.bind(this);
        setFormTitle("个人信息");
        setLeftButtonOnDefaultClickListen();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the cached user info is null the fields keep whatever text they already had.
        // Refreshing here rather than in onCreate picks up any change to the cached user info made
        // while another screen was on top.
        if (PersonCenter.getInstance(mActivity).getBeanUserInfo() != null){
            mtvName.setText(PersonCenter.getInstance(mActivity).getBeanUserInfo().getRealName());
            mtvSex.setText(PersonCenter.getInstance(mActivity).getBeanUserInfo().getSex());
            mtvPhone.setText(PersonCenter.getInstance(mActivity).getBeanUserInfo().getMobile());
            mtvAddress.setText(PersonCenter.getInstance(mActivity).getBeanUserInfo().getAdress());
            mtv_header_name.setText(PersonCenter.getInstance(mActivity).getBeanUserInfo().getRealName());
            // Glide shows header_default until the head picture loads, and a new into call on
            // miv_header replaces any earlier request for that view.
            Glide.with(mActivity).load(PersonCenter.getInstance(mActivity).getBeanUserInfo().getHeadPic()).placeholder(R.drawable.header_default).into(miv_header);
        }
    }

    private void initView() {
        miv_header.setRoundedType(RoundedImageView.RoundedImageType.Oval);
        // Only a flag equal to 1 counts as bound here; any other value gets the unbound text and
        // grey colour. After this, the labels change only in the bind and unbind callbacks.
        if (PersonCenter.getInstance(mActivity).getBangWx() == 1){
            mtvWxBd.setText("已绑定");
            mtvWxBd.setTextColor(getResources().getColor(R.color.textcolor_333333));
        }else {
            mtvWxBd.setText("未绑定");
            mtvWxBd.setTextColor(getResources().getColor(R.color.textcolor_9c9c9c));
        }

        if (PersonCenter.getInstance(mActivity).getBangQQ() == 1){
            mtvQqBd.setText("已绑定");
            mtvQqBd.setTextColor(getResources().getColor(R.color.textcolor_333333));
        }else {
            mtvQqBd.setText("未绑定");
            mtvQqBd.setTextColor(getResources().getColor(R.color.textcolor_9c9c9c));
        }
        buttonBianji.setOnClickListener(this);
        layoutWx.setOnClickListener(this);
        layoutQq.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_wx:
                // A flag of 0 starts binding; any other value, including 1, falls to the unbind
                // confirmation with type 1.
                if (PersonCenter.getInstance(this).getBangWx() == 0){
                    if(LoginActivity.isWxInstall(this) == true){
                        // This progress is hidden by onCancel below, or by umAuthListener once the
                        // platform-info fetch completes, fails or is cancelled.
                        showProgress("");
                        UMShareAPI.get(mActivity).doOauthVerify(mActivity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                            @Override
                            public void onStart(SHARE_MEDIA platform) {

                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                                // The verify only authorizes; this second call fetches the profile
                                // map, and umAuthListener then posts the bind request.
                                UMShareAPI.get(mActivity).getPlatformInfo(PeopleInfoActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform, int action) {
                                hideProgress();
                            }
                        });
                        Toast.makeText(this, "正在授权登录中", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(this, "手机未安装微信!", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // The type 1 passed here is what the confirm button hands to deleteWXAndQQ to
                    // select the WEIXIN branch.
                    showWXDialog("确定要解绑当前绑定账号?",null,null,1);
                }
                break;
            case R.id.layout_qq:
                // Same flow as the WEIXIN row, with SHARE_MEDIA.QQ and type 2; the code later sent
                // for QQ is the unionid from the platform info, not the uid.
                if (PersonCenter.getInstance(this).getBangQQ() == 0){
                    if(LoginActivity.isQQClientAvailable(this) == true){
                        showProgress("");
                        UMShareAPI.get(mActivity).doOauthVerify(mActivity, SHARE_MEDIA.QQ, new UMAuthListener() {
                            @Override
                            public void onStart(SHARE_MEDIA platform) {

                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                                UMShareAPI.get(mActivity).getPlatformInfo(PeopleInfoActivity.this, SHARE_MEDIA.QQ, umAuthListener);
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform, int action) {
                                hideProgress();
                            }
                        });
                        Toast.makeText(this, "正在授权登录中", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(this, "手机未安装QQ!", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    showWXDialog("确定要解绑当前绑定账号?",null,null,2);
                }
                break;
            case R.id.buttonBianji:
                // Opens the edit screen; any change to the cached user info shows here through
                // onResume when this activity returns.
                Intent intent = new Intent(mActivity,EditPeopleInfoActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Shows a confirm dialog whose right button unbinds the account given by type (1 WEIXIN, 2 QQ)
     * and then closes, while the left button only closes it.
     */
    public void showWXDialog(String content, final String openid, final String unionId, final int type){
        final CustomTextDialog customTextDialog = new CustomTextDialog(mActivity);
        customTextDialog.show();
        customTextDialog.setContext(content)
                .setRightBtnTxt(getString(R.string.VJSP_Determine)).setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteWXAndQQ reports back through a listener, so the dialog closes without
                // waiting for the server's answer.
                deleteWXAndQQ(type);
                customTextDialog.dismiss();
            }
        }).setLeftBtnTxt(getString(R.string.vjsp_cancel))
                .setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customTextDialog.dismiss();
                    }
                })
                .showLeftBtn();
    }

    // 第三方登录回调接口数据
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        // Receives the platform info requested after a successful verify. The map is serialized to
        // JSON and parsed into BeanThrid so that matching keys fill its properties. The platform's
        // enum name then picks type 1 for WEIXIN or 2 for QQ; for any other platform only the
        // progress is hidden.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Hidden before the bind request starts, because bangWxAndQQ shows no progress of its
            // own.
            hideProgress();
            JSONObject itemJSONObj = JSONObject.parseObject(JSON.toJSONString(data));
            LogUtils.i("denglu", String.valueOf(data));
            BeanThrid beanThrid = JSON.parseObject(itemJSONObj.toJSONString(),BeanThrid.class);
            /**
             * 当三方登录的时候需要在这里判断是那种方式，判断之后要调用的处理逻辑或者网络请求不同
             */
            if (platform.toString().equals("WEIXIN")){
                LogUtils.i("WEIXIN", String.valueOf(data));
                bangWxAndQQ(beanThrid,1);
            }else if(platform.toString().equals("QQ")){
                LogUtils.i("QQ", String.valueOf(data));
                bangWxAndQQ(beanThrid,2);
            }

        }

        // A failed fetch leaves the binding flag untouched, so the row still reads unbound and can
        // be tapped again.
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(),"授权失败，请重试",Toast.LENGTH_SHORT).show();
            hideProgress();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            hideProgress();
        }
    };

    /**
     * 绑定方法
     */
    public void bangWxAndQQ(final BeanThrid beanThrid, final int type){
        // Builds the bind request. Type 1 sends the BeanThrid uid as code with opt 1, and any
        // other type sends the unionid with opt 2. The endpoint and formno match deleteWXAndQQ,
        // and the reply section read back is bandUser.
        final HttpNewJsonRequest details = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userId", PersonCenter.getInstance(this).getUserId()); //绑定用户ID
        if (type == 1){
            params.put("opt", "1"); // 1微信2QQ
            params.put("code", beanThrid.getUid()); //用户id
        }else{
            params.put("opt", "2"); // 1微信2QQ
            params.put("code", beanThrid.getUnionid()); //用户id
        }
        params.put("formno","1804180932100003"); //获取绑定用户信息的formNo
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action",  params, "bandUser", new HttpRequestListener() {
            @Override
            public void onFinish(final boolean success) {
                // The listener may be called off the main thread, and the work below touches
                // views, so it runs through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty token in the response replaces the stored one in both
                        // MyApplication and PersonCenter, whether or not the bind itself
                        // succeeded.
                        if (!StringUtils.isEmpty(details.getHttpToken())){
                            MyApplication.getmInstance().setToken(details.getHttpToken());
                            PersonCenter.getInstance(mActivity).setsToken(details.getHttpToken());
                        }
                        // Result 1 means a usable reply. Its bandUser field is itself a JSON
                        // string, parsed a second time into BandUserBean, whose flag 1 marks a
                        // successful bind; any other result shows nothing.
                        if (details.getResult() == 1) {
                            BeanBandUser beanBandUser = details.getBeanObject(BeanBandUser.class);
                            BeanBandUser.BandUserBean userBean = JSON.parseObject(beanBandUser.bandUser, BeanBandUser.BandUserBean.class);
                            if (userBean.getFlag() == 1){
                                if (type == 1){
                                    //微信绑定
                                    PersonCenter.getInstance(mActivity).setBangWx(1);// 微信绑定
                                    // The stored code is what deleteWXAndQQ later sends to unbind,
                                    // so it matches the value sent as code in this request.
                                    PersonCenter.getInstance(mActivity).setThreeWxCode(beanThrid.getUid());
                                    mtvWxBd.setText("已绑定");
                                    mtvWxBd.setTextColor(getResources().getColor(R.color.textcolor_333333));
                                }else {
                                    //QQ绑定
                                    PersonCenter.getInstance(mActivity).setBangQQ(1);// qq绑定
                                    PersonCenter.getInstance(mActivity).setThreeQQCode(beanThrid.getUnionid());
                                    mtvQqBd.setText("已绑定");
                                    mtvQqBd.setTextColor(getResources().getColor(R.color.textcolor_333333));
                                }
                                // The server's message is shown whether or not the flag is 1; only
                                // flag 1 changes local state.
                                ToastUtils.getInstanc(mActivity).showToast(userBean.getMsg());
                            }else {
                                ToastUtils.getInstanc(mActivity).showToast(userBean.getMsg());
                            }
                        }
                    }
                });
            }
            @Override
            public void onProgress(long bytesDone, long bytesTotal) {
            }
        });
    }

    /**
     * 解绑方法
     * @param type 绑定的第三方类型，1微信2QQ
     */
    public void deleteWXAndQQ(final int type){
        // Unbinding shows its own progress, which is hidden at the start of the UI-thread
        // callback.
        showProgress("");
        final HttpNewJsonRequest details = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userId", PersonCenter.getInstance(this).getUserId());// 用户ID
        if (type == 1){
            params.put("opt", "1"); // 1微信2QQ
            // Sends the code saved at bind time rather than a fresh OAuth value, so no third-party
            // login is needed to unbind.
            params.put("code", PersonCenter.getInstance(mActivity).getThreeWxCode()); //用户id
        }else {
            params.put("opt", "2"); // 1微信2QQ
            params.put("code", PersonCenter.getInstance(mActivity).getThreeQQCode()); //用户id
        }
        params.put("formno","1804180932100003");  //获取绑定用户信息的formNo
        // Same endpoint and formno as bangWxAndQQ; the reply's unbandUser string is what gets
        // parsed below.
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action",  params, "unbandUser", new HttpRequestListener() {
            @Override
            public void onFinish(final boolean success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        if (!StringUtils.isEmpty(details.getHttpToken())){
                            MyApplication.getmInstance().setToken(details.getHttpToken());
                            PersonCenter.getInstance(mActivity).setsToken(details.getHttpToken());
                        }
                        if (details.getResult() == 1) {
                            BeanBandUser beanBandUser = details.getBeanObject(BeanBandUser.class);
                            BeanBandUser.UnBandUser unBandUser =JSON.parseObject(beanBandUser.unbandUser,BeanBandUser.UnBandUser.class);
                            // Flag 1 resets the binding flag to 0 and clears the stored code to an
                            // empty string, so the next tap on that row takes the bind branch of
                            // onClick.
                            if (unBandUser.getFlag() == 1){
                                if (type == 1){
                                    //微信解绑
                                    PersonCenter.getInstance(mActivity).setBangWx(0);// 微信解绑
                                    PersonCenter.getInstance(mActivity).setThreeWxCode("");
                                    mtvWxBd.setText("未绑定");
                                    mtvWxBd.setTextColor(getResources().getColor(R.color.textcolor_9c9c9c));
                                }else {
                                    //QQ解绑
                                    PersonCenter.getInstance(mActivity).setBangQQ(0);// qq解绑
                                    PersonCenter.getInstance(mActivity).setThreeQQCode("");
                                    mtvQqBd.setText("未绑定");
                                    mtvQqBd.setTextColor(getResources().getColor(R.color.textcolor_9c9c9c));
                                }
                                ToastUtils.getInstanc(mActivity).showToast(unBandUser.getMsg());
                            }else {
                                ToastUtils.getInstanc(mActivity).showToast(unBandUser.getMsg());
                            }
                        }
                    }
                });
            }
            @Override
            public void onProgress(long bytesDone, long bytesTotal) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs each activity result to finish the authorization started by
        // doOauthVerify and getPlatformInfo; without this forwarding, their listeners are not
        // called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
