/*
 * A consent dialog that shows fixed agreement text in which two bracketed titles are styled and
 * clickable. The views are bound in onCreate, so the fields, and the two button setters that use
 * them, work only after the dialog has been created and before dismiss unbinds them. Tapping a
 * title looks up a URL from PersonCenter by a code and opens it in NewWebActivity through
 * goAgreement. The buttons do nothing by themselves; callers attach their actions through the
 * setters.
 */
package com.brarivan.glt.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brarivan.glt.R;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.common.PersonCenter;

public class ProtocolDialog extends Dialog{
    /**
     * 标题
     */
    @Bind(R.id.title)
    TextView title;
    /**
     * 内容
     */
    @Bind(R.id.context)
    TextView context;
    /**
     * 横线
     */
    @Bind(R.id.hon_divider)
    View honDivider;
    /**
     * 按钮左
     */
    @Bind(R.id.btn_left)
    TextView btnLeft;
    /**
     * 按钮右
     */
    @Bind(R.id.btn_right)
    TextView btnRight;

    public ProtocolDialog(Context context) {
        this(context,R.style.custom_dialog);
    }

    /**
     * The given theme id is not used; custom_dialog is passed to the superclass regardless.
     */
    public ProtocolDialog(Context context, int themeResId) {
        super(context,R.style.custom_dialog);
    }

    /**
     * Passes no theme, so the superclass default is used instead of custom_dialog.
     */
    protected ProtocolDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_protocol_dialog);
        ButterKnife.bind(this);

        String html = "感谢您选择管联淘！\n" +
                "我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《管联淘服务协议》与《管联淘隐私政策》内的所有条款，尤其是：\n" +
                "1.我们对您的个人信息的收集/保存/使用/保护等规则条款，以及您的个人权益等条款。\n" +
                "2.约定我们的限制责任、免责条款。\n" +
                "3.其他以颜色或加粗进行标识的重要条款。\n" +
                "如您对以上协议有任何疑问，可通过人工客服或者邮件至service@mail.example与我们联系。您点击“同意并继续”的行为即表示您阅读完毕并同意以上协议的全部内容。\n" +
                "如您同意以上协议内容，请点击“同意并继续”，开始使用我们的产品与服务。\n" +
                "\n" +
                "\n" +
                "不同意将无法使用我们的产品和服务，并会退出APP。";
        // The spans are placed at the first and last 《. They assume the text holds exactly these
        // two titles in this order, with serviceTitle and privacyTitle matching at those
        // positions, because span lengths come from their lengths.
        int start = html.indexOf("《");
        int start2 = html.lastIndexOf("《");
        String serviceTitle = "《管联淘服务协议》";
        String privacyTitle = "《管联淘隐私政策》";
        SpannableString msp = new SpannableString(html);
        // Both titles get the same colour, each through its own span object, because one span
        // instance covers only one range.
        ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.parseColor("#2c90ff"));
        // With EXCLUSIVE_INCLUSIVE, text inserted at a span's end would join it; the text here is
        // never edited after this.
        msp.setSpan(blueSpan1, start, start + serviceTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(Color.parseColor("#2c90ff"));
        msp.setSpan(blueSpan2, start2, start2 + privacyTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The true flag makes 12 a dp size rather than a pixel size.
        AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(12, true);
        msp.setSpan(ass1, start, start + serviceTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(12, true);
        msp.setSpan(ass2, start2, start2 + privacyTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan serviceAgreementClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The URL is read when the title is tapped, not when the dialog is built.
                goAgreement(PersonCenter.getInstance(getContext()).getURL("050801").getUrl());
            }
        };
        msp.setSpan(serviceAgreementClickSpan, start, start + serviceTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan privacyPolicyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goAgreement(PersonCenter.getInstance(getContext()).getURL("050902").getUrl());
            }
        };
        msp.setSpan(privacyPolicyClickSpan, start2, start2 + privacyTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        context.setText(msp);
        // LinkMovementMethod is needed for ClickableSpan.onClick to fire on taps.
        context.setMovementMethod(LinkMovementMethod.getInstance());
        // A fully transparent highlight keeps a tapped title from being shaded.
        context.setHighlightColor(0x00000000);
    }
    public void setBtnLeftClickListener(View.OnClickListener clickListener){
        btnLeft.setOnClickListener(clickListener);
    }

    public void setBtnRightClickListener(View.OnClickListener clickListener){
        btnRight.setOnClickListener(clickListener);
    }

    private void goAgreement(String url) {
        Intent intent = new Intent(getContext(), NewWebActivity.class);
        intent.putExtra("Key_URL", url);
        // NEW_TASK lets startActivity work even when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unbinding after dismissal sets the bound view fields to null.
        ButterKnife.unbind(this);
    }
}
