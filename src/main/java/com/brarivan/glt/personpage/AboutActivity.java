/*
 * Shows the app's about information loaded from the server and turns parts of it into actions.
 * onCreate sets the layout, binds the annotated views, wires the click handlers in initView and
 * then calls searchHttpData. That request's response fills the text fields on the UI thread. Two
 * rows open a phone dialog with the shown number, one opens the site text in a browser, and the
 * service and privacy links open NewWebActivity with URLs looked up through PersonCenter.
 */
package com.brarivan.glt.personpage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanAbout;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.UIUtils;

public class AboutActivity extends BaseFromActivity {

    @Bind(R.id.mtv_pc)
    TextView mtvPc;
    @Bind(R.id.mtv_kefu)
    TextView mtvKefu;
    @Bind(R.id.mtv_wx)
    TextView mtvWx;
    @Bind(R.id.mtv_jm)
    TextView mtvJm;
    @Bind(R.id.mtv_qyyx)
    TextView mtvQyyx;
    /**
     * Request used for the about data; searchHttpData reads its result after the call finishes.
     */
    private HttpNewJsonRequest details;
    @Bind(R.id.tv_service)
    TextView tvService;
    @Bind(R.id.tv_privacy)
    TextView tvPrivacy;
    @Bind(R.id.miv_imager)
    RoundedImageView miv_imager;
    @Bind(R.id.mtv_version)
    TextView mtv_version;


    /**
     * File URL taken from the logo JSON in the response; it stays null until a response with a
     * logo arrives.
     */
    String pic;

    @Bind(R.id.layout_Kefu)
    LinearLayout layout_Kefu;
    @Bind(R.id.layout_Pc)
    LinearLayout layout_Pc;
    @Bind(R.id.layout_jianeng)
    LinearLayout layout_jianeng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding needs the content view set first, since each bound field is found by id in it.
        ButterKnife.bind(this);
        setLeftButtonOnDefaultClickListen();
        setFormTitle("关于我们");
        details = new HttpNewJsonRequest(mActivity);
        initView();
        searchHttpData(true);
    }

    private void initView() {
        // Draws the image as an oval.
        miv_imager.setRoundedType(RoundedImageView.RoundedImageType.Oval);

        layout_Kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing happens until a number has been loaded into mtvKefu; an empty text opens
                // no dialog.
                if (!StringUtils.isEmpty(mtvKefu.getText().toString())) {

                    UIUtils.showTelDialog(mActivity, mtvKefu.getText().toString());

                }
            }
        });

        layout_Pc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mtvPc.getText().toString().startsWith("http://") || mtvPc.getText().toString().startsWith("https://")){
                    Uri uri = Uri.parse(mtvPc.getText().toString());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }else{
                    Uri uri = Uri.parse("http://" + mtvPc.getText().toString());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }


            }
        });

        layout_jianeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // mtvJm is filled with the same service number as mtvKefu, so both rows offer the
                // same number.
                if (!StringUtils.isEmpty(mtvJm.getText().toString())) {

                    UIUtils.showTelDialog(mActivity, mtvJm.getText().toString());

                }
            }
        });


        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page URL comes from PersonCenter's entry for this code and is passed to
                // NewWebActivity as Key_URL.
                Intent intent = new Intent(mActivity, NewWebActivity.class);
                intent.putExtra("Key_URL", PersonCenter.getInstance(mActivity).getURL("050801").getUrl());
                startActivity(intent);
            }
        });

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, NewWebActivity.class);
                intent.putExtra("Key_URL", PersonCenter.getInstance(mActivity).getURL("050902").getUrl());
                startActivity(intent);
            }
        });
    }


    @Override
    public void searchHttpData(boolean isFirst) {
        super.searchHttpData(isFirst);

        RequestParams params = UrlManager.getDefaultRequestParmas();
        // The response is read back through the findAboutUsInfo value of BeanCommon.
        params.put("formno", "1804200943100005");
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "findAboutUsInfo", new HttpRequestListener() {
            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onFinish(boolean success) {
                // The results set view text, so they are applied on the UI thread.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (details.getResult() == 1) {
                            BeanCommon beanCommon = details.getBeanObject(BeanCommon.class);
                            // findAboutUsInfo holds JSON text, which is parsed a second time into
                            // BeanAbout.
                            BeanAbout beanAbout = JSON.parseObject(beanCommon.getFindAboutUsInfo(), BeanAbout.class);
                            if (beanAbout != null) {
                                mtv_version.setText(beanAbout.getVersionNo());
                                mtvPc.setText(beanAbout.getWebsiteUrl());
                                mtvKefu.setText(beanAbout.getServiceTel());
                                mtvWx.setText(beanAbout.getWxPic());
                                // The same service number goes into both mtvKefu and mtvJm.
                                mtvJm.setText(beanAbout.getServiceTel());
                                mtvQyyx.setText(beanAbout.getEmail());
                                // The logo field is itself JSON; only its fileurl value is kept,
                                // in pic.
                                JSONObject logo = JSON.parseObject(beanAbout.getLogoPic());
                                if (logo != null) {
                                    pic = logo.getString("fileurl");
                                }
                            }
                        }
                    }
                };
                runOnUiThread(runnable);
            }
        });
    }
}
