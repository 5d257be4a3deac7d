package com.brarivan.glt.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A search bar: a rounded text field with a search icon and a "取消" (cancel) button.
 *
 * Every change of the text goes to {@link OnSearchListener#filter(String)}; the search key of the
 * soft keyboard (or Enter) goes to {@link OnSearchListener#onSearch(String)}; the cancel button
 * clears the text, closes the keyboard and calls {@link OnSearchListener#onCancel()}. The cancel
 * button shows while the field has focus or holds text.
 */
public class SearchBarLayout extends LinearLayout {

    /**
     * Receives the bar's events. It is a class rather than an interface so that a screen may
     * override {@link #filter(String)} and still call super.filter.
     */
    public static abstract class OnSearchListener {
        /** The user asked to search for text (search key or Enter). */
        public abstract void onSearch(String text);

        /** The user pressed cancel; the text has already been cleared. */
        public abstract void onCancel();

        /**
         * The text changed. Screens that filter as the user types override this; by default a
         * change only matters to the bar itself.
         */
        public void filter(String text) {
        }
    }

    private static final String DEFAULT_HINT = "搜索";

    private EditText editor;
    private TextView cancelButton;
    private OnSearchListener onSearchListener;

    public SearchBarLayout(Context context) {
        super(context);
        build(context);
    }

    public SearchBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    public SearchBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build(context);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void build(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dp(10), dp(6), dp(10), dp(6));

        editor = new EditText(context);
        editor.setSingleLine(true);
        editor.setHint(DEFAULT_HINT);
        editor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editor.setTextColor(Color.parseColor("#333333"));
        editor.setHintTextColor(Color.parseColor("#999999"));
        editor.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editor.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        editor.setGravity(Gravity.CENTER_VERTICAL);
        editor.setPadding(dp(8), dp(4), dp(8), dp(4));
        editor.setCompoundDrawablePadding(dp(6));
        GradientDrawable field = new GradientDrawable();
        field.setColor(Color.parseColor("#F0F0F0"));
        field.setCornerRadius(dp(16));
        editor.setBackground(field);
        Drawable icon = getResources().getDrawable(android.R.drawable.ic_menu_search);
        if (icon != null) {
            icon.setBounds(0, 0, dp(18), dp(18));
            editor.setCompoundDrawables(icon, null, null, null);
        }
        addView(editor, new LayoutParams(0, dp(34), 1));

        cancelButton = new TextView(context);
        cancelButton.setText("取消");
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cancelButton.setTextColor(Color.parseColor("#2C90FF"));
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setPadding(dp(10), 0, 0, 0);
        cancelButton.setVisibility(GONE);
        addView(cancelButton, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(34)));

        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCancelButton();
                if (onSearchListener != null) {
                    onSearchListener.filter(s.toString());
                }
            }
        });
        editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || enter) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        search();
                    }
                    return true;
                }
                return false;
            }
        });
        editor.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateCancelButton();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    private void updateCancelButton() {
        boolean show = editor.hasFocus() || editor.getText().length() > 0;
        cancelButton.setVisibility(show ? VISIBLE : GONE);
    }

    /** Sets the hint shown while the field is empty. */
    public void init(String hint) {
        editor.setHint(hint == null ? DEFAULT_HINT : hint);
    }

    public void setOnSearch(OnSearchListener listener) {
        this.onSearchListener = listener;
    }

    /** Puts the focus in the text field. */
    public void focused() {
        editor.setFocusable(true);
        editor.setFocusableInTouchMode(true);
        editor.requestFocus();
        updateCancelButton();
    }

    /** The text field. */
    public View getEditor() {
        return editor;
    }

    public String getText() {
        return editor.getText().toString();
    }

    /** Hands the current text to onSearch, as the keyboard's search key does. */
    public void search() {
        hideKeyboard();
        if (onSearchListener != null) {
            onSearchListener.onSearch(editor.getText().toString().trim());
        }
    }

    /** Clears the text, closes the keyboard and reports onCancel, as the cancel button does. */
    public void cancel() {
        editor.setText("");
        editor.clearFocus();
        hideKeyboard();
        updateCancelButton();
        if (onSearchListener != null) {
            onSearchListener.onCancel();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
        }
    }
}
