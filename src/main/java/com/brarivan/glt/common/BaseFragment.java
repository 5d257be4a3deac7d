/*
 * Base fragment that gives subclasses header-bar helpers, a one-button text dialog, keyword
 * highlighting and EventBus registration. onCreate caches the host as a BaseFromActivity, and
 * onViewCreated registers with EventBus and stores the root view. Every header and content helper
 * looks its views up in that stored root, so they only work after onViewCreated. The title and
 * content helpers tolerate missing views, while the left and right button helpers assume the
 * layout contains them. onDestroyView dismisses any open dialog and unregisters from EventBus, and
 * searchHttpData is an empty hook for subclasses that load data.
 */
package com.brarivan.glt.common;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivan.glt.R;
import com.brarivan.glt.widget.CustomTextDialog;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    /**
     * Root view stored in onViewCreated; it is null before then, so the helpers below throw if
     * called earlier.
     */
    public View view;

    public BaseFromActivity mActivity;


    /**
     * Built lazily by showDialog and set back to null when its right button is pressed, so it may
     * be null at any time.
     */
    private CustomTextDialog customTextDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host activity is not a BaseFromActivity.
        mActivity = (BaseFromActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 尝试注册eventBus
        try {
            // Any registration exception is swallowed, so view setup finishes and the root view is
            // stored either way.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        this.view = view;
    }

    /**
     * 设置标题
     * @param strTitle
     */
    public void setFormTitle(String strTitle) {
        // The title lives in a Button; if the layout has no header title the call does nothing.
        Button txtTitle = (Button) view.findViewById(R.id.header_txtTitle);
        if (txtTitle != null) {
            txtTitle.setText(strTitle);
        }
    }

    // 设置视图显示
    public void SetFormContextView(View view) {
        // Each non-null view is appended after the ones already there; passing null removes every
        // child instead, so replacing content takes a null call first.
        LinearLayout layoutView = (LinearLayout) this.view
                .findViewById(R.id.layoutView);
        if (layoutView != null) {
            if (view != null) {
                layoutView.addView(view);
            } else {
                layoutView.removeAllViews();
            }
        }
    }
    // 设置视图显示
    public void SetFormContextView(View view, LinearLayout.LayoutParams params) {
        // Works like the one-argument form, but the given params are applied to the added view.
        LinearLayout layoutView = (LinearLayout) this.view
                .findViewById(R.id.layoutView);
        if (layoutView != null) {
            if (view != null) {
                layoutView.addView(view, params);
            } else {
                layoutView.removeAllViews();
            }
        }
    }

    /**
     * 设置Fragment标题颜色
     */
    public void setFormTitleColor(int colorValue) {
        Button txtTitle = (Button) this.view.findViewById(R.id.header_txtTitle);
        if (txtTitle != null) {
            txtTitle.setTextColor(colorValue);
        }
    }

    /**
     * 设置Fragment标题文字大小(单位：dip)
     */
    public void setFormTitleSizeOfDip(int titleSize) {
        Button txtTitle = (Button) view.findViewById(R.id.header_txtTitle);
        if (txtTitle != null) {
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        }
    }

    /**
     * 获得Fragment标题
     *
     * @return
     */
    protected String getFormTitle() {
        Button txtTitle = (Button) view.findViewById(R.id.header_txtTitle);
        // Returns an empty string rather than null when the layout has no title view.
        String title = txtTitle != null ? String.valueOf(txtTitle.getText())
                : "";
        return title;
    }

    /**
     * 设置表单左键文字
     */
    public void setLeftButtonText(int resID) {
        Button btnLeft = (Button) view.findViewById(R.id.header_LeftButton);
        // Unlike the title helpers, the left-button helpers do not null-check the lookup, so the
        // layout must contain header_LeftButton.
        btnLeft.setText(resID);
    }
    public void setLeftButtonText(String strText) {
        Button btnLeft = (Button) view.findViewById(R.id.header_LeftButton);
        btnLeft.setText(strText);
    }

    public void setLeftButtonWidth(String strText) {
        Button btnLeft = (Button) view.findViewById(R.id.header_LeftButton);
        // The cast requires the button's parent to be a RelativeLayout. Width 115 and left margin
        // 5 are raw pixels, not dip, so the on-screen size changes with screen density.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) btnLeft.getLayoutParams();
        linearParams.width = 115;
        linearParams.setMargins(5,0,0,0);
        btnLeft.setLayoutParams(linearParams);
        btnLeft.setText(strText);
    }

    /**
     * 设置表单左键背景
     *
     * @param resid
     */
    public void setLeftButtonBackground(int resid) {
        Button btnLeft = (Button) view.findViewById(R.id.header_LeftButton);
        btnLeft.setBackgroundResource(resid);
    }

    public void setLeftButtonBackground(Drawable drawable) {
        Button btnLeft = (Button) view.findViewById(R.id.header_LeftButton);
        btnLeft.setBackgroundDrawable(drawable);
    }

    /**
     * 得到表单左键文字
     */
    public String getLeftButtonText() {
        Button btnRight = (Button) this.view.findViewById(R.id.header_LeftButton);
        String str = btnRight.getText().toString();
        return str;
    }

    /**
     * 设置左键是否显示
     */
    public void setLeftButtonVisible(int intVisible) {
        Button btnLeft = (Button) view.findViewById(R.id.header_LeftButton);
        btnLeft.setVisibility(intVisible);
    }

    public void setLeftButtonTextColor(int intResID) {
        Button btnRight = (Button) this.view.findViewById(R.id.header_LeftButton);
        // Takes a color resource id, not a color value, and resolves it through the fragment's
        // resources.
        btnRight.setTextColor(getResources().getColor(intResID));
    }

    /**
     * 设置左键事件
     *
     * @param clickListener
     */
    public void setLeftButtonOnClickListen(View.OnClickListener clickListener) {
        Button btnLeft = (Button) view.findViewById(R.id.header_LeftButton);
        btnLeft.setOnClickListener(clickListener);
    }
    /**
     * 设置是否显示标题栏
     */
    public void setFromTitleVis(int intVisible) {
        LinearLayout navbasebar = (LinearLayout) view.findViewById(R.id.navbasebar);
        navbasebar.setVisibility(intVisible);
    }
    /**
     * 设置左键默认事件（空操作）
     */
    public void setLeftButtonOnDefaultClickListen() {
        // Replaces any earlier listener with one that does nothing, so clicks are consumed with no
        // action.
        setLeftButtonOnClickListen(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 设置表单右键文字
     *
     * @param resID
     */
    public void setRightButtonText(int resID) {

        // Resolves the string and delegates to the String overload, so that overload's
        // background-clearing rule applies here too.
        setRightButtonText(getResources().getString(resID));
    }

    public void setRightButtonTextSize(int textSize) {
        Button btnRight = (Button) this.view.findViewById(R.id.mbtn_header_right);
        // setTextSize without a unit argument uses scaled pixels (sp).
        btnRight.setTextSize(textSize);
    }
    public void setRightButtonTextColor(int intResID) {
        Button btnRight = (Button) this.view.findViewById(R.id.mbtn_header_right);
        btnRight.setTextColor(getResources().getColor(intResID));
    }

    /**
     * 设置表单右键文字，有文字时去掉背景
     *
     * @param str
     */
    public void setRightButtonText(String str) {
        Button btnRight = (Button) this.view.findViewById(R.id.mbtn_header_right);
        // Non-empty text removes the background so an icon does not show behind the text; null or
        // empty text keeps the background and only sets the text.
        if (str != null && str.length() > 0) {
            btnRight.setBackgroundDrawable(null);
        }
        btnRight.setText(str);
    }

    /**
     * 设置未读消息提示
     *
     */
    public void setLeftButtonMsgCount(int intCount) {
        TextView textView = (TextView) view.findViewById(R.id.textCount);
        if (textView != null) {
            // Only visibility changes; the count itself is never written into the view. INVISIBLE
            // keeps the badge's layout space.
            if (intCount > 0) {

                textView.setVisibility(View.VISIBLE);
            } else {

                textView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 设置表单右键图标
     *
     * @param resid
     */
    public void setRightButtonBackground(int resid) {
        Button btnRight = (Button) view.findViewById(R.id.mbtn_header_right);
        btnRight.setBackgroundResource(resid);
    }

    public void setRightButtonMarginRight(int marginRight) {
        Button btnRight = (Button) view.findViewById(R.id.mbtn_header_right);
        // Fresh WRAP_CONTENT params replace the existing ones, so any RelativeLayout rules or any
        // size set earlier, for example by setRightButtonSize, are lost.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, marginRight, 0);
        btnRight.setLayoutParams(lp);
    }

    /**
     * 设置表单右键图标
     *
     * @param drawable
     */
    public void setRightButtonBackGround(Drawable drawable) {
        Button btnRight = (Button) view.findViewById(R.id.mbtn_header_right);
        btnRight.setBackgroundDrawable(drawable);
    }

    /**
     * 设置右键图标大小
     *
     * @param width
     * @param height
     */
    public void setRightButtonSize(int width,int height) {
        Button btnRight = (Button) view.findViewById(R.id.mbtn_header_right);
        // Edits the current params in place and sets them back, so the button is laid out again at
        // the new size.
        ViewGroup.LayoutParams  layoutParams = btnRight.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        btnRight.setLayoutParams(layoutParams);
    }

    /**
     * 得到表单右键文字
     */
    public String getRightButtonText() {
        Button btnRight = (Button) this.view.findViewById(R.id.mbtn_header_right);
        String str = btnRight.getText().toString();
        return str;
    }

    /**
     * 设置右键是否显示
     */
    public void setRightButtonVisible(int intVisible) {
        Button btnRight = (Button) view.findViewById(R.id.mbtn_header_right);
        btnRight.setVisibility(intVisible);
    }

    /**
     * 设置右键事件
     *
     * @param clickListener
     */
    public void setRightButtonOnClickListen(View.OnClickListener clickListener) {
        Button btnRight = (Button) view.findViewById(R.id.mbtn_header_right);
        btnRight.setOnClickListener(clickListener);
    }
    public void setRightRedBagVis(int vis) {
        TextView mtv_red = (TextView) view.findViewById(R.id.mtv_red);
        mtv_red.setVisibility(vis);
    }
    public void showDialog(String context) {
        if (customTextDialog == null) {
            // Built on first use and reused until its right button clears the field.
            customTextDialog =  new CustomTextDialog(getActivity());
        }
       customTextDialog.show();
        // The text is set after show(). The left button is hidden, so the dialog acts as a
        // single-button notice.
        customTextDialog.setContext(context);
        customTextDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nulling the field after dismiss makes the next showDialog build a new dialog.
                customTextDialog.dismiss();
                customTextDialog = null;
            }
        });
        customTextDialog.hideLeftBtn();
    }

    public CustomTextDialog getCustomTextDialog() {
        // Returns null before the first showDialog and after the dialog's right button was
        // pressed.
        return customTextDialog;
    }

    /**
     * Empty hook; BasePukkFragment calls it with true for pull-to-refresh and with false for
     * load-more.
     */
    public void searchHttpData(boolean isFirst) {

    }

    /**
     * keyword is matched as literal text, so characters such as '.' or '(' have no regex
     * meaning. Every match gets its own color span.
     */
    public SpannableString getHighLightText(int color,String text,String keyword) {
        SpannableString ss  = new SpannableString(text);
        // Example: text "abcab" with keyword "ab" yields two spans, [0,2) and [3,5). A null
        // keyword throws from Pattern.quote.
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(ss);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // A new span object is made for each match, because setting one span instance
                // again moves it instead of adding a second range.
                ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
   return ss;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (customTextDialog != null) {
            // Dismisses a dialog that is still open so it does not outlive the fragment's view.
            customTextDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }
}
