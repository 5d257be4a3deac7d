/*
 * Entry screen with register and log-in buttons. Both open LoginActivity with a "mode" extra, "0"
 * for register and "1" for log in, and finish this screen so Back does not return to it. Two
 * underlined text links open the web view screen titled with the terms or privacy string; this
 * screen stays open.
 */
package com.brarivan.glt.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarivan.glt.R;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.NewPersonWebViewActivity;

/**
 * 登 录注册界面
 */
public class LoginOrRegisteredActivity extends BaseFromActivity implements View.OnClickListener {

    private Button buttonReg, buttonLog;
    private TextView mtv_tiaokuan, mtv_yinsi, mtv_and;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // isYanse is set before super.onCreate, so it is already in place while the base class's
        // onCreate runs.
        isYanse = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginorregistered);
        initView();
    }


    private void initView() {
        mtv_tiaokuan = (TextView) findViewById(R.id.mtv_tiaokuan);
        mtv_yinsi = (TextView) findViewById(R.id.mtv_yinsi);
        // setFlags replaces the paint's whole flag set with just the underline flag.
        mtv_tiaokuan.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mtv_yinsi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        buttonReg = (Button) findViewById(R.id.buttonReg);
        buttonLog = (Button) findViewById(R.id.buttonLog);
        mtv_and = (TextView) findViewById(R.id.mtv_and);
        buttonLog.setOnClickListener(this);
        buttonReg.setOnClickListener(this);
        mtv_yinsi.setOnClickListener(this);
        mtv_tiaokuan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the four views given this listener reach here. Any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.buttonReg:
                intent = new Intent(this, LoginActivity.class);
                // LoginActivity reads this string extra. "0" is the register mode, while the
                // log-in branch below sends "1".
                intent.putExtra("mode", "0");
                startActivity(intent);
                finish();
                break;
            case R.id.buttonLog:
                intent = new Intent(this, LoginActivity.class);
                intent.putExtra("mode", "1");
                startActivity(intent);
                finish();
                break;
            case R.id.mtv_tiaokuan:
                // Extra keys "Key_Title" and "url" are read by the web view screen. This screen is
                // not finished, so Back returns here.
                Intent termsIntent = new Intent(this, NewPersonWebViewActivity.class);
                termsIntent.putExtra("Key_Title", getResources().getString(R.string.vjsp_Terms));
                termsIntent.putExtra("url", "");
                startActivity(termsIntent);
                break;
            case R.id.mtv_yinsi:
                Intent privacyIntent = new Intent(this, NewPersonWebViewActivity.class);
                privacyIntent.putExtra("Key_Title", getResources().getString(R.string.vjsp_Privacy));
                privacyIntent.putExtra("url", "");
                startActivity(privacyIntent);
                break;
        }
    }


}
