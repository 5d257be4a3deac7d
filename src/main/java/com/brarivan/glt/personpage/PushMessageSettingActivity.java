/*
 * Shows and edits the user's notification settings. onCreate binds the views, then initView sets
 * the three toggles from values held by PersonCenter and copies the main switch state into the
 * "isCheched" preference. Clicking the main toggle rewrites that preference and sends the whole
 * notification configuration to the server through searchHttpData. The other two toggles only
 * update PersonCenter locally. The server reply is handled on the UI thread, where a successful
 * status posts a BusEvents.PushHttp event.
 */
package com.brarivan.glt.personpage;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torriren.jyhlibrary.JyhLibrary;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanNotfi;
import com.brarivan.glt.bean.BeanPush;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpJsonReqeust;

import de.greenrobot.event.EventBus;

public class PushMessageSettingActivity extends BaseFromActivity implements View.OnClickListener{

    @Bind(R.id.switchButton)
    ToggleButton switchButton;
    @Bind(R.id.shengyin)
    ToggleButton shengyin;
    @Bind(R.id.chengdong)
    ToggleButton chengdong;
    /**
     * Read from the starting intent's "beanNotfi" extra; getSerializableExtra gives null when the
     * extra is absent.
     */
    BeanNotfi beanNotfi;
    private int receiveVoiceStatus = 0;
    private int receiveStatus;
    private boolean isPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message_setting);
        ButterKnife.bind(this);
        setFormTitle("消息提醒设置");
        setLeftButtonOnDefaultClickListen();
        beanNotfi=(BeanNotfi)getIntent().getSerializableExtra("beanNotfi");
        initView();
    }
    private void initView() {
        // For the main switch a stored 1 means on, while for the two toggles below a stored 0
        // means checked; the preference write keeps the value searchHttpData reads in step with
        // what is displayed.
        if (PersonCenter.getInstance(mActivity).getPushMessage()==1){
            switchButton.setChecked(true);
            JyhLibrary.setValueInPrefences(PushMessageSettingActivity.this,"isCheched",true);
        }else {
            switchButton.setChecked(false);
            JyhLibrary.setValueInPrefences(PushMessageSettingActivity.this,"isCheched",false);
        }
        if (PersonCenter.getInstance(PushMessageSettingActivity.this).getIsSy()==0) {
            shengyin.setChecked(true);
        } else {
            shengyin.setChecked(false);
        }
        if (PersonCenter.getInstance(PushMessageSettingActivity.this).getIszD()==0) {
            chengdong.setChecked(true);
        } else {
            chengdong.setChecked(false);
        }

        switchButton.setOnClickListener(this);
        shengyin.setOnClickListener(this);
        chengdong.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.switchButton:
                // A ToggleButton flips its checked state before calling the click listener, so an
                // unchecked button here means the user has just turned push off.
                if (!switchButton.isChecked()){
                    receiveStatus=0;
                    JyhLibrary.setValueInPrefences(PushMessageSettingActivity.this,"isCheched",false);
                }else {
                    receiveStatus=1;
                    JyhLibrary.setValueInPrefences(PushMessageSettingActivity.this,"isCheched",true);
                }
                // The preference must be written before this call, because searchHttpData takes
                // the receiveStatus it sends from that preference.
                searchHttpData(true);
                break;
            case R.id.shengyin:
                if (shengyin.isChecked()) {
                    // Stores 0 for checked and 1 for unchecked, the reverse of the main switch,
                    // and nothing is sent to the server for this toggle.
                    PersonCenter.getInstance(mActivity).setIsSy(0);

                } else {
                    PersonCenter.getInstance(mActivity).setIsSy(1);
                }
                break;
            case R.id.chengdong:
                if (chengdong.isChecked()) {
                    // Same rule as the toggle above: 0 for checked, kept only in PersonCenter.
                    PersonCenter.getInstance(mActivity).setIszD(0);
                } else {
                    PersonCenter.getInstance(mActivity).setIszD(1);
                }

                break;
        }

    }
    /**
     * Posts the notification configuration for the current user to modifyNotifyConfig.action. The
     * push flag comes from the "isCheched" preference, so true gives receiveStatus=1 and false
     * gives 0; the day rule, start and end hours and minutes are fixed values sent on every call.
     */
    @Override
    public void searchHttpData(boolean isFirst) {
        final HttpJsonReqeust pushHttp = new HttpJsonReqeust(mActivity);
        RequestParams params= UrlManager.getDefaultRequestParmas();
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());
        isPush= JyhLibrary.getValueBooleanInPrefences(PushMessageSettingActivity.this,"isCheched");
        if (isPush){
            params.put("receiveStatus", 1);
        }else {
            params.put("receiveStatus", 0);
        }
        params.put("receiveDayRule","1,2,3,4,5,0,6");
        params.put("receiveStartTime",0);
        params.put("receiveEndTime",23);
        params.put("receiveStartMinute",0);
        params.put("receiveEndMinute",0);
        params.put("receiveVoice", receiveVoiceStatus);
        // Completion is judged from pushHttp's parsed result and status rather than from the
        // isSuccess argument.
        pushHttp.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "modifyNotifyConfig.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long progress, long total) {}
            @Override
            public void onFinish(boolean isSuccess) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Only result 1 is acted on: the returned token replaces the stored one,
                        // then a BeanPush status of 1 broadcasts the change and any other status
                        // shows a failure toast; other results give no feedback.
                        if (pushHttp.getResult()==1){
                            MyApplication.getmInstance().setToken(pushHttp.getHttpToken());
                            BeanPush beanPush=pushHttp.getBeanObject(BeanPush.class);
                            if (beanPush.getStatus()==1){
                                EventBus.getDefault().post(new BusEvents.PushHttp());
                            }else {
                                doToast("推送设置失败");
                            }
                        }
                    }
                };
                // Moves the handling onto the UI thread, so the toast and the event post happen
                // there.
                runOnUiThread(runnable);
            }
        });
    }

}
