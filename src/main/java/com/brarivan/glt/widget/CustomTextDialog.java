/*
 * Builds a rounded message dialog entirely in its constructor, so every view field is final and
 * set before any setter or show() can run. Two weighted buttons share one row with a 1-pixel
 * divider; hideLeftBtn and showLeftBtn switch the left button and that divider together, and with
 * both gone the right button takes the whole row. Each button starts with a shared listener that
 * only dismisses, which the listener setters replace. Sizes come from MumProgressDialog's dp
 * helper.
 */
package com.brarivan.glt.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's message box: a title (default "提示"), a message and one or two buttons.
 *
 * The right button ("确定" by default) is always there; the left one ("取消" by default) shows only
 * after showLeftBtn(). A button without a listener just closes the dialog; a button with a
 * listener calls it and leaves closing to the listener. The views exist from construction on, so
 * the setters work before or after show(). The text setters return the dialog for chaining.
 */
public class CustomTextDialog extends Dialog {

    /**
     * Parsed once for the class; the right button's text colour.
     */
    private static final int THEME_COLOR = Color.parseColor("#E5322D");

    private final TextView titleView;
    private final TextView contextView;
    private final TextView leftBtn;
    private final TextView rightBtn;
    private final View buttonDivider;

    public CustomTextDialog(Context context) {
        super(context);
        // Must precede setContentView below, since a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        root.setBackground(bg);

        titleView = new TextView(context);
        titleView.setText("提示");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#333333"));
        // Fake bold thickens the stroke of the current typeface instead of switching to a bold
        // face.
        titleView.getPaint().setFakeBoldText(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(dp(16), dp(18), dp(16), 0);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        contextView = new TextView(context);
        contextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contextView.setTextColor(Color.parseColor("#666666"));
        contextView.setGravity(Gravity.CENTER);
        contextView.setLineSpacing(dp(3), 1f);
        contextView.setPadding(dp(20), dp(16), dp(20), dp(20));
        // Keeps a short or empty message from shrinking the body below 60 dp.
        contextView.setMinHeight(dp(60));
        root.addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46)));

        leftBtn = makeButton(context, "取消", Color.parseColor("#666666"));
        // Width 0 with weight 1 on both buttons splits the row evenly around the divider.
        buttons.addView(leftBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        rightBtn = makeButton(context, "确定", THEME_COLOR);
        buttons.addView(rightBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // One shared listener; a button keeps it until its setter swaps in another, after which
        // closing is up to that listener.
        View.OnClickListener dismissOnly = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        leftBtn.setOnClickListener(dismissOnly);
        rightBtn.setOnClickListener(dismissOnly);
        // The dialog starts with one button; hiding the divider too keeps a stray line off the
        // row.
        hideLeftBtn();

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 80% of the screen width, e.g. 1080 pixels gives 864; a result of 0 falls back to
            // WRAP_CONTENT.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(float value) {
        // Delegates to the package-private helper so both dialogs convert dp the same way.
        return MumProgressDialog.dp(getContext(), value);
    }

    private TextView makeButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setClickable(true);
        return button;
    }

    /** Sets the title text. */
    public void setTitleContext(String title) {
        titleView.setText(title);
    }

    /** Shows or hides the title (View.VISIBLE / View.GONE). */
    public void setTitleVis(int visibility) {
        titleView.setVisibility(visibility);
        // Without a title the message keeps some room above it.
        contextView.setPadding(dp(20), visibility == View.VISIBLE ? dp(16) : dp(24), dp(20), dp(20));
    }

    /** Sets the message. */
    public CustomTextDialog setContext(String text) {
        contextView.setText(text);
        return this;
    }

    public CustomTextDialog setRightBtnTxt(String text) {
        rightBtn.setText(text);
        return this;
    }

    public CustomTextDialog setRightBtnListener(View.OnClickListener listener) {
        // Replaces the dismiss-only listener, so after a click the dialog stays open unless this
        // listener dismisses it.
        rightBtn.setOnClickListener(listener);
        return this;
    }

    public CustomTextDialog setLeftBtnTxt(String text) {
        leftBtn.setText(text);
        return this;
    }

    public CustomTextDialog setLeftBtnListener(View.OnClickListener listener) {
        // As on the right, this replaces the dismiss-only listener; the button still shows only
        // after showLeftBtn().
        leftBtn.setOnClickListener(listener);
        return this;
    }

    public void showLeftBtn() {
        // The divider follows the button so the row never shows a line beside a missing button.
        leftBtn.setVisibility(View.VISIBLE);
        buttonDivider.setVisibility(View.VISIBLE);
    }

    public void hideLeftBtn() {
        leftBtn.setVisibility(View.GONE);
        buttonDivider.setVisibility(View.GONE);
    }

    public TextView getTitleView() {
        // The getters hand out the dialog's own views, so changes made through them act on this
        // dialog.
        return titleView;
    }

    public TextView getContextView() {
        return contextView;
    }

    public TextView getLeftBtn() {
        return leftBtn;
    }

    public TextView getRightBtn() {
        return rightBtn;
    }
}
