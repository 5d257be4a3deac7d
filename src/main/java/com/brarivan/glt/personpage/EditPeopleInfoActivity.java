/*
 * Lets a signed-in user edit name, sex, city, phone number and head picture, and saves them to the
 * server. initView fills the form from the cached BeanUserInfo in PersonCenter, and all taps go
 * through onClick. Changing the phone number requests a verification code via getCode, which
 * starts a 60-second countdown driven by mHandler, count and isPlaying, and sets isChangMob so
 * that saving then needs the code. A new picture comes from the camera or the album, is cropped
 * into imageFile, written out again, uploaded as base64 by fileupLoad, and its returned URL is
 * kept in pic. doPeopleInfo posts the form, and on success getUserInfo reloads the profile into
 * PersonCenter before the activity finishes.
 */
package com.brarivan.glt.personpage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.bean.BeanLogin;
import com.brarivan.glt.bean.BeanPic;
import com.brarivan.glt.bean.BeanStatus;
import com.brarivan.glt.bean.BeanUserInfo;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.Constans;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.BitmapUtil;
import com.brarivan.glt.utils.DateUtil;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ToastUtils;
import com.brarivan.glt.utils.photo.CameraUtil;
import com.brarivan.glt.utils.photo.CropBean;
import com.brarivan.glt.widget.CustomOAbuttomDialog;
import com.brarivan.glt.widget.roundImageView.RoundedImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 描述:编辑
 */
public class EditPeopleInfoActivity extends BaseFromActivity implements View.OnClickListener{
    /**
     * Fields from here down to buttonSave are assigned by the generated view binder during
     * ButterKnife.bind in onCreate, so they are null before that call.
     */
    @Bind(R.id.miv_header)
    RoundedImageView mivHeader;
    @Bind(R.id.edit_user)
    EditText editUser;
    @Bind(R.id.miv_nv)
    ImageView mivNv;
    @Bind(R.id.miv_nan)
    ImageView mivNan;
    @Bind(R.id.edit_city)
    EditText editCity;
    @Bind(R.id.edit_phone)
    EditText editPhone;
    @Bind(R.id.mtv_change_phone)
    TextView mtvChangePhone;
    @Bind(R.id.mtv_change_phone1)
    TextView mtv_change_phone1;
    @Bind(R.id.edit_code)
    EditText editCode;
    @Bind(R.id.layout_Code)
    LinearLayout layoutCode;
    @Bind(R.id.buttonSave)
    Button buttonSave;
    /**
     * URL returned by the last successful upload in fileupLoad, and null until then. doPeopleInfo
     * sends it as headPic in preference to the cached picture.
     */
    private String pic;
    /**
     * Set to 男 or 女 when initView finds one of them in the cached profile or when the user taps a
     * sex row. Otherwise it is still null when doPeopleInfo sends it.
     */
    private String sex;
    /**
     * These two rows are looked up with findViewById in initView instead of being bound, and they
     * are the tap targets for choosing sex.
     */
    LinearLayout layout_nan;
    LinearLayout layout_nv;

    private int count = 0;// 倒计时计数器
    /**
     * Created in initView. While it is null, startTimer and stopTimer leave the countdown
     * untouched.
     */
    private Handler mHandler;
    /**
     * True while a countdown runs. It stops startTimer from restarting the count and stops getCode
     * from sending a second request.
     */
    private boolean isPlaying;
    /**
     * Countdown tick in milliseconds, so a count of 60 gives about a one-minute wait.
     */
    private static final int DELAY_TIME = 1000;
    private int isChangMob=0;//是否更改手机号，默认为0，更改为1
    private final int GET_PERMISSION_REQUEST = 100; //权限申请自定义码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_people_info);
        // Must run after setContentView so the bound fields can find their views, and before
        // initView, which uses those fields.
        ButterKnife.bind(this);
        setLeftButtonOnDefaultClickListen();
        setFormTitle("编辑");

        initView();
    }

    private void initView() {
        layout_nan = (LinearLayout) findViewById(R.id.layout_nan);
        layout_nv = (LinearLayout) findViewById(R.id.layout_nv);
        // The cached profile may be null. In that case the form starts empty and sex stays unset.
        BeanUserInfo bean = PersonCenter.getInstance(mActivity).getBeanUserInfo();
        if (bean != null) {
            // Only the exact values 男 and 女 pick an icon. Any other value leaves both icons as the
            // layout defines them and leaves sex unset.
            if (StringUtils.equals(bean.getSex(), "男")) {
                mivNan.setImageResource(R.drawable.sex_en);
                mivNv.setImageResource(R.drawable.sex_un);
                sex = "男";
            } else if (StringUtils.equals(bean.getSex(), "女")) {
                mivNv.setImageResource(R.drawable.sex_en);
                mivNan.setImageResource(R.drawable.sex_un);
                sex = "女";
            }

            if (StringUtils.isNotEmpty(bean.getAdress())) editCity.setText(bean.getAdress());
            if (StringUtils.isNotEmpty(bean.getMobile())) editPhone.setText(bean.getMobile());
            if (StringUtils.isNotEmpty(bean.getRealName())) editUser.setText(bean.getRealName());
            if (StringUtils.isNotEmpty(bean.getHeadPic()))
                Glide.with(mActivity).load(bean.getHeadPic()).into(mivHeader);
        }

        // The no-argument Handler binds to the looper of the creating thread. initView runs from
        // onCreate on the main thread, so every tick runs on the UI thread and may touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each tick decrements count before showing it and reschedules itself one second
                // later. Starting from 60, the label shows 59, 58 and so on. When count reaches 0,
                // the label is reset and hidden, the change-phone button returns and is enabled
                // again, and the timer stops. A message that arrives after stopTimer has cleared
                // isPlaying is ignored.
                if (isPlaying) {
                    --count;
                    mtv_change_phone1.setText(getStringTime(count) + "s后可重发");
                    if (count <= 0) {
                        mtv_change_phone1.setText("更改手机号码");
                        mtv_change_phone1.setVisibility(View.GONE);
                        mtvChangePhone.setVisibility(View.VISIBLE);
                        setCodeEnabled(true);
                        stopTimer();
                        return;
                    }
                    mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
                }
            }
        };

        layout_nan.setOnClickListener(this);
        layout_nv.setOnClickListener(this);
        mivHeader.setOnClickListener(this);
        buttonSave.setOnClickListener(this);
        mtvChangePhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.miv_header:
                showHeaderImgDialog();
                break;
            case R.id.layout_nv:
                mivNv.setImageResource(R.drawable.sex_en);
                mivNan.setImageResource(R.drawable.sex_un);
                sex = "女";
                break;
            case R.id.layout_nan:
                mivNv.setImageResource(R.drawable.sex_un);
                mivNan.setImageResource(R.drawable.sex_en);
                sex = "男";
                break;
            case R.id.mtv_change_phone:
                // A number equal to the cached mobile is refused, then the empty and format checks
                // run. Only a new, valid number disables the button, sets isChangMob to 1 and
                // requests a code. isChangMob is never set back to 0, so after one request every
                // later save needs a code.
                String etFindPhoneStr = editPhone.getText().toString().trim();
                BeanUserInfo cachedInfo = PersonCenter.getInstance(mActivity).getBeanUserInfo();
                if (cachedInfo != null && etFindPhoneStr.equals(cachedInfo.getMobile())) {
                    ToastUtils.getInstanc(this).showToast("请输入所要更改的手机号");
                } else {
                    if (StringUtils.isEmpty(etFindPhoneStr)) {
                        ToastUtils.getInstanc(this).showToast("请输入手机号");
                        break;
                    }
                    if (!checkNumberWithRegex(etFindPhoneStr)) {
                        ToastUtils.getInstanc(this).showToast("手机号有误，请重新填写");
                        break;
                    }
                    setCodeEnabled(false);
                    isChangMob = 1;
                    getCode(etFindPhoneStr);
                }
                break;
            case R.id.buttonSave:
                // Saving needs a non-empty name and city, and needs a code only when a phone
                // change was started. The phone field itself is not checked again here.
                if (StringUtils.isEmpty(editUser.getText().toString())) {
                    ToastUtils.getInstanc(mActivity).showToast("请输入用户名");
                    break;
                }
                if (StringUtils.isEmpty(editCity.getText().toString())) {
                    ToastUtils.getInstanc(mActivity).showToast("请输入居住城市");
                    break;
                }
                if (isChangMob == 1 && StringUtils.isEmpty(editCode.getText().toString())) {
                    ToastUtils.getInstanc(mActivity).showToast("请输入验证码");
                    break;
                }
                doPeopleInfo();
                break;
        }
    }

    public void doPeopleInfo() {
        // The progress indicator is hidden at the start of the UI-thread callback, before the
        // result is examined.
        showProgress("");
        final HttpNewJsonRequest httpNewJsonRequest = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804200940100003");
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());
        params.put("userName", editUser.getText().toString());
        params.put("sex", sex);
        params.put("adress", editCity.getText().toString());
        params.put("phone", editPhone.getText().toString());
        // isChangeMob is sent as 0 or 1, and the code parameter is added only when it is not 0.
        params.put("isChangeMob" ,isChangMob);
        if (isChangMob!=0){
            params.put("code",editCode.getText().toString());
        }

        // headPic is chosen in this order: a newly uploaded pic first, then the cached picture
        // URL, or an empty string when the cached profile has none. With no cached profile at all,
        // the parameter is left out.
        if (!StringUtils.isEmpty(pic)) {
            params.put("headPic", pic);
        } else {
            if (PersonCenter.getInstance(mActivity).getBeanUserInfo() != null) {
                if (!StringUtils.isEmpty(PersonCenter.getInstance(mActivity).getBeanUserInfo().getHeadPic())) {
                    params.put("headPic", PersonCenter.getInstance(mActivity).getBeanUserInfo().getHeadPic());
                } else {
                    params.put("headPic", "");
                }
            }
        }

        httpNewJsonRequest.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "updateUserMessage", new HttpRequestListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }

            @Override
            public void onFinish(boolean success) {
                // The request callback is handed to runOnUiThread because the result handling
                // touches views, toasts and activity state.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        if (httpNewJsonRequest.getResult() == 1) {
                            BeanCommon beanCommon = httpNewJsonRequest.getBeanObject(BeanCommon.class);
                            // The reply carries updateUserMessage as a JSON string, so it is
                            // parsed a second time. Flag 0 means refused, and the server's msg is
                            // shown as a toast. Any other flag reloads the profile and stores the
                            // new name in PersonCenter and in MyApplication.mCurrentUserNickName.
                            BeanCommon.BeanupdateUserMessage updateUserMessage = JSON.parseObject(beanCommon.getUpdateUserMessage(), BeanCommon.BeanupdateUserMessage.class);
                            if(updateUserMessage.flag == 0){
                                ToastUtils.getInstanc(mActivity).showToast(updateUserMessage.msg);
                            }else{
                                getUserInfo();
                                PersonCenter.getInstance(mActivity).setUserName(editUser.getText().toString());//保存用户名
                                //同时更新当前用户昵称
                                MyApplication.mCurrentUserNickName = editUser.getText().toString();
                            }
                        }
                    }
                };
                runOnUiThread(runnable);
            }
        });
    }


    /**
     * Reloads the profile with the same formno and userId, then stores it and its head picture in
     * PersonCenter. After that it shows a toast and closes the activity. If the result is not 1,
     * the activity stays open with no message.
     */
    public void getUserInfo() {
        final HttpNewJsonRequest detailsRequest = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804200940100003");
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());
        detailsRequest.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "findUserInfo", new HttpRequestListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }

            @Override
            public void onFinish(boolean success) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (detailsRequest.getResult() == 1) {
                            BeanCommon beanCommon = detailsRequest.getBeanObject(BeanCommon.class);
                            BeanUserInfo userInfoSub = JSON.parseObject(beanCommon.getFindUserInfo(), BeanUserInfo.class);
                            PersonCenter.getInstance(mActivity).setBeanUserInfo(userInfoSub);
                            PersonCenter.getInstance(mActivity).setHeadpic(userInfoSub.getHeadPic());
                            doToast("修改成功");
                            finish();
                        }
                    }
                };
                runOnUiThread(runnable);
            }
        });
    }

    /**
     * Starts the countdown, checks the number in editPhone with the same empty and format checks
     * as onClick, and then posts it as userName under another formno with the token from
     * MyApplication attached.
     */
    private void getVerCode() {
        final HttpNewJsonRequest details = new HttpNewJsonRequest(mActivity);
        startTimer();
        String phoneStr = editPhone.getText().toString().trim();
        if (StringUtils.isEmpty(phoneStr)) {
            ToastUtils.getInstanc(this).showToast("请输入手机号");
            return;
        }
        if (!checkNumberWithRegex(phoneStr)) {
            ToastUtils.getInstanc(this).showToast("请输入有效的手机号");
            return;
        }
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userName", phoneStr);
        params.put("formno", "1804180935100004");
        details.setHttpToken(MyApplication.getmInstance().getToken());
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "updateMessage", new HttpRequestListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onFinish(boolean success) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (details.getResult() == 1) {

                        }
                    }
                };
                runOnUiThread(runnable);
            }
        });
    }

    /**
     * 获取验证码 判断手机号
     *
     * @param etFindPhoneStr
     */
    public void getCode(String etFindPhoneStr) {
        //初始化对象
        final HttpJsonReqeust details = new HttpJsonReqeust(mActivity);
        // While isPlaying is true the call does nothing, which limits sending to one request per
        // countdown, including on repeated taps.
        if (!isPlaying) {
            //开启计时器
            startTimer();

            //请求参数格式
            RequestParams params = UrlManager.getDefaultRequestParmas();
            params.put("mobile", etFindPhoneStr);
            params.put("opt", "3");
            //请求地址
            details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "getPhoneCode.action", params, new HttpRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long totalSize) {

                }

                @Override
                public void onFinish(boolean success) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // With result 1 the code row appears. A reply status other than 1
                            // hides the row again, restores the change-phone button and stops the
                            // countdown so the user can retry at once. The message toast is best
                            // effort, and parse errors are swallowed. If the result is not 1, the
                            // button stays disabled and the running countdown enables it again
                            // when it reaches zero.
                            if (details.getResult() == 1) {
                                layoutCode.setVisibility(View.VISIBLE);
                                //把返回的json值转换为对象
                                beanStatus = details.getBeanObject(BeanStatus.class);
                                if (beanStatus.getStatus() != 1) {
                                    mtvChangePhone.setVisibility(View.VISIBLE);
                                    layoutCode.setVisibility(View.GONE);
                                    setCodeEnabled(true);
                                    stopTimer();
                                }
                                try {
                                    BeanLogin.SubBeanLoin bean = JSON.parseObject(details.getDataString(), BeanLogin.SubBeanLoin.class);
                                    ToastUtils.getInstanc(EditPeopleInfoActivity.this).showToast(bean.getMsg());
                                } catch (Exception e) {
                                }
                            } else {
                                setCodeEnabled(false);
                            }
                        }
                    };
                    runOnUiThread(runnable);
                }
            });
        }
    }

    /**
     * 开始发短信 开启倒计时
     */

    private void startTimer() {
        // The visibility swap happens even when mHandler is null or a countdown is already
        // running; only the counter setup is guarded. Setting count to 60 and posting the first
        // delayed message starts the cycle that the handler in initView carries on.
        mtvChangePhone.setVisibility(View.GONE);
        mtv_change_phone1.setVisibility(View.VISIBLE);
        if (mHandler != null) {
            if (isPlaying) return;
            count = 60;
            mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
            mtv_change_phone1.setSelected(true);
            isPlaying = true;
        }
    }

    /**
     * 停止计时器
     */
    public void stopTimer() {
        if (mHandler != null) {
            if (!isPlaying) return;
            // A null token removes every pending message, so no further tick arrives. isPlaying is
            // cleared afterwards, which lets getCode send again.
            mHandler.removeCallbacksAndMessages(null);
            mtv_change_phone1.setSelected(false);
            isPlaying = false;
        }
    }

    /**
     * 秒数格式化
     *
     * @param time
     * @return 返回秒，不够以0补齐
     */
    public String getStringTime(int time) {
        // Shows only the seconds within a minute, padded to two digits. 5 gives "05", 59 gives
        // "59", and 60 would give "00". Because the handler decrements before formatting, 60 is
        // never shown.
        int s = time % 60;
        return String.format(Locale.CHINA, "%02d", s);
    }

    /**
     * 判断是否是手机号
     */

    public static boolean checkNumberWithRegex(String num) {
        // Pattern.matches requires the whole string to match, so the input must be exactly 11
        // digits starting with 1. "12345678901" passes, while a 10-digit number, a leading "+" or
        // inner spaces fail; onClick trims outer spaces first.
        final String pattern = "^1[\\d]{10}";
        boolean isMatch = Pattern.matches(pattern, num);
        return isMatch;
    }

    /**
     * dialog弹框
     */
    public void showHeaderImgDialog() {
        // The first sheet item goes to the camera through getPermissions and the second to the
        // album through selectImage. The which index is not used by either.
        CustomOAbuttomDialog dialog = new CustomOAbuttomDialog(mActivity).builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCannelColor(R.color.theme_color);
        dialog.addSheetItem("拍照", CustomOAbuttomDialog.SheetItemColor.Blue,
                new CustomOAbuttomDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        getPermissions();
                    }
                });
        dialog.addSheetItem("从手机相册选取",
                CustomOAbuttomDialog.SheetItemColor.Blue, new CustomOAbuttomDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        selectImage();
                    }
                });
        dialog.show();
    }

    /**
     * 选择照片
     */
    public void selectImage() {
        CameraUtil.openAlbum(this, REQUEST_CODE_GET_IMAGE);
    }

    /**
     * 获取权限
     */

    private void getPermissions() {
        // From API 23, if any of the storage, audio or camera permissions is missing, all three
        // are requested and this call opens no camera. In the other cases picPath is built, but
        // the camera writes into imageFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA},
                        GET_PERMISSION_REQUEST);
            } else {
                picPath = Constans.APP_PATH + "/" + DateUtil.formatDatetime(new Date(), "yyyyMMddHHmmss") + ".png";
                takePhoto(imageFile);
            }
        } else {
            picPath = Constans.APP_PATH + "/" + DateUtil.formatDatetime(new Date(), "yyyyMMddHHmmss") + ".png";
            takePhoto(imageFile);
        }
    }


    //调用相机
    public void takePhoto(File file) {
        CameraUtil.openCamera(this, file, REQUEST_CODE_TAKE_PHOTO);
    }


    //返回选择或拍照的照片
    private static final int REQUEST_CODE_GET_IMAGE = 1;//从相册选择请求码
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;//拍照选择请求码
    private static final int START_CROP_IMAGE_REQUEST = 3;//裁剪图片请求码
    public String picPath;

    /**
     * Static and built once when the class loads, so every capture and crop in the process reuses
     * this one file named with that load time. The camera, the crop output and the decode after
     * cropping all point at it.
     */
    public static File imageFile = new File(
            Environment.getExternalStorageDirectory(), DateUtil.formatDatetime(new Date(), "yyyyMMddHHmmss") //系统当前时间
            + ".png");//命名头像

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored. The album returns a content Uri in data, and
        // the camera has already written into imageFile; both are then cropped into imageFile.
        // After cropping, the bitmap is read back from that file, passed to BitmapUtil.saveFile
        // with a path under Constans.APP_PATH and a new timestamp name, and uploaded.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GET_IMAGE: //相册选择
                    startCrop(data.getData());
                    break;
                case REQUEST_CODE_TAKE_PHOTO: //相机选择
                    startCrop(Uri.fromFile(imageFile));
                    break;
                case START_CROP_IMAGE_REQUEST: //裁剪
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
                    //获取时间
                    String timeFile = DateUtil.formatDatetime(new Date(), "yyyyMMddHHmmss");
                    //保存的对象
                    String name = timeFile + ".png";
                    //路径

                    String strs = Constans.APP_PATH + "/" + name;
                    File fl = null;
                    try {
                        // If saving throws an IOException, a toast is shown and break skips the
                        // upload.
                        fl = BitmapUtil.saveFile(bitmap, strs, System.currentTimeMillis() + "");
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.getInstanc(mActivity).showToast("图片保存失败");
                        break;
                    }
                    fileupLoad(fl, name);
                    break;
            }
        }

    }

    private void startCrop(Uri uri) {
        // Crops to 300 by 300 pixels and writes the output into imageFile. isReturnData ends as
        // true because the second assignment wins.
        CropBean cropBean = new CropBean();
        cropBean.inputUri = uri;
        cropBean.outputX = 300;
        cropBean.outputY = 300;
        cropBean.caculateAspect();
        cropBean.isReturnData = false;
        cropBean.isReturnData = true;
        cropBean.outputUri = Uri.fromFile(imageFile);
        CameraUtil.openCrop(this, cropBean, START_CROP_IMAGE_REQUEST);
    }


    public void fileupLoad(File file, String name) {
        showProgress("");
        final HttpJsonReqeust httpJsonReqeust = new HttpJsonReqeust(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        // If building the params throws, no request is sent.
        try {
            params.put("filename", name);
            // The size comes from getFileSize, and the image itself is sent inline as base64 text
            // from fileToBase64.
            params.put("filesize", getFileSize(file));
            params.put("file", fileToBase64(file));
            params.put("dirtype", "businesspic");
            params.put("type", 11);
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            ToastUtils.getInstanc(mActivity).showToast("图片上传失败");
            return;
        }
        httpJsonReqeust.postData(UrlManager.URL_BASE_UPLOAD_DEFAULT + "att/appUploadFile.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }

            @Override
            public void onFinish(boolean success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        if (httpJsonReqeust.getResult() == 1) {
                            // On result 1, Glide's memory cache is cleared and the new image is
                            // loaded with skipMemoryCache, so the header shows the fetched picture
                            // instead of a cached bitmap. The fileurl of the first appList entry
                            // becomes pic, which doPeopleInfo sends later.
                            Glide.get(mActivity).clearMemory();//清理内存缓存

                            BeanPic beanPic = httpJsonReqeust.getBeanObject(BeanPic.class);
                            pic = beanPic.getAppList().get(0).getFileurl();
                            Glide.with(mActivity).load(pic).skipMemoryCache(true).into(mivHeader);
                        }
                    }
                });
            }

        });
    }

    //获取文件大小
    public long getFileSize(File file) throws Exception {
        // For a local file, available() on a FileInputStream gives the bytes left to read, which
        // here is the whole length. A missing file is created empty and the method returns 0.
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            file.createNewFile();
            LogUtils.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    //图片方法
    public static String fileToBase64(File file) {
        // Reads the file with a single read into a buffer sized by available(), and encodes only
        // the bytes actually read. Returns null if opening or reading fails. Base64.DEFAULT adds
        // line breaks, so a 3-byte file gives 4 characters plus a trailing newline.
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }
    /**
     * Reply status of the last code request; getCode is the only place that sets it.
     */
    private BeanStatus beanStatus;
    /**
     * 设置验证码的状态
     * @param isEnable true 是开启   false 是关闭
     */
    private void  setCodeEnabled(boolean isEnable) {
        // Enabled and selected are always opposite, so false both blocks taps on the change-phone
        // button and marks it selected.
        mtvChangePhone.setEnabled(isEnable);
        mtvChangePhone.setSelected(!isEnable);
    }

    @Override
    protected void onDestroy() {
        // Stopping first removes pending ticks, so the handler does not update views after the
        // activity is destroyed.
        stopTimer();
        super.onDestroy();
    }
}
