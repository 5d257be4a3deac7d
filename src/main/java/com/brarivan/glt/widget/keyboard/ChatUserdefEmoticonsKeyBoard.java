/*
 * Customises an emoticon keyboard base class by inflating its own bar and function panel, and it
 * forwards touches on the inherited voice button to an external listener. Clicks on three buttons
 * are routed through onClick, which switches between the text and voice modes or opens and closes
 * the multimedia panel. The multimedia panel's state is kept in a 0/1 counter that onClick flips
 * and setVis clears. Listeners must be registered through the two setters before the user
 * interacts with the keyboard.
 */
package com.brarivan.glt.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cy.app.UtilContext;
import com.brarivan.glt.R;

import sj.keyboard.XhsEmoticonsKeyBoard;
import sj.keyboard.utils.EmoticonsKeyboardUtils;

/**
 * 自定义的表情键盘
 */

public class ChatUserdefEmoticonsKeyBoard extends XhsEmoticonsKeyBoard {
    /**
     * Stays null until setKeyboardTouchListener is called, which is why each touch case checks it
     * first.
     */
    private KeyboardTouchListener touchListener;
    private ImageView btn_multimedia;
    /**
     * Used without a null check in the multimedia branch of onClick, so setButtonListener must run
     * before the first tap on that button.
     */
    private KeyClickListener listener;

    public ChatUserdefEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBtnVoice.setOnTouchListener(new OnTouchListener() {

            @SuppressWarnings("deprecation")
            public boolean onTouch(View view, MotionEvent event) {
                // Masking removes the pointer index: a second finger's 0x0105 becomes
                // ACTION_POINTER_DOWN (5).
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (touchListener != null) {
                            touchListener.onTouchClick(MotionEvent.ACTION_DOWN, event);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        if (touchListener != null) {
                            touchListener.onTouchClick(MotionEvent.ACTION_POINTER_DOWN, event);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchListener != null) {
                            touchListener.onTouchClick(MotionEvent.ACTION_MOVE, event);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (touchListener != null) {
                            touchListener.onTouchClick(MotionEvent.ACTION_UP, event);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        if (touchListener != null) {
                            touchListener.onTouchClick(MotionEvent.ACTION_POINTER_UP, event);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (touchListener != null) {
                            // A cancel is reported as ACTION_UP, so the listener always sees the
                            // gesture end with a release.
                            touchListener.onTouchClick(MotionEvent.ACTION_UP, event);
                        }
                        break;
                }
                // Returning true consumes every event, including actions not forwarded above, so
                // the button's own onTouchEvent and click handling never run.
                return true;
            }
        });
    }

    public void setKeyboardTouchListener(KeyboardTouchListener keyboardTouchListener) {
        this.touchListener = keyboardTouchListener;
    }

    public interface KeyboardTouchListener {
        void onTouchClick(int action, MotionEvent event);
    }

    public void setButtonListener(KeyClickListener listener) {
        this.listener = listener;
    }

    public interface KeyClickListener {
        void onButtonClick(View view);
    }

    @Override
    protected void inflateKeyboardBar() {
        // The bar is inflated with this view as its parent; btn_multimedia can only be found after
        // that.
        mInflater.inflate(R.layout.view_keyboard_userdef, this);
        btn_multimedia = (ImageView) findViewById(R.id.btn_multimedia);

    }

    @Override
    protected View inflateFunc() {
        // With a null root the panel comes back unattached to any parent.
        return mInflater.inflate(R.layout.view_func_emoticon_userdef, null);
    }

    @Override
    public void reset() {
        // Closes the soft keyboard, hides every function panel and restores the emoji icon.
        EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
        mLyKvml.hideAllFuncView();
        mBtnFace.setImageResource(R.drawable.chat_keyboard_emoji);
    }

    @Override
    public void onFuncChange(int key) {
        // FUNC_TYPE_EMOTION is the emoticon panel toggled by btn_face; FUNC_TYPE_APPPS is the
        // multimedia panel.
        if (FUNC_TYPE_EMOTION == key) {
            mBtnFace.setImageResource(R.drawable.chat_keyboard_text);

        } else {
            mBtnFace.setImageResource(R.drawable.chat_keyboard_emoji);
        }
        // Also keeps the voice/text toggle icon in step with the current mode.
        checkVoice();
    }

    @Override
    public void OnSoftClose() {
        super.OnSoftClose();

        // When the soft keyboard closes while the apps panel is current, its 200dp height is
        // applied again.
        if (mLyKvml.getCurrentFuncKey() == FUNC_TYPE_APPPS) {
            setFuncViewHeight(EmoticonsKeyboardUtils.dip2px(
                    getContext(),
                    APPS_HEIGHT));
        }
    }

    @Override
    protected void showText() {
        mEtChat.setVisibility(View.VISIBLE);
        mBtnFace.setVisibility(View.VISIBLE);
        mBtnVoice.setVisibility(View.GONE);

    }

    @Override
    protected void showVoice() {
        mEtChat.setVisibility(View.GONE);
        mBtnFace.setVisibility(View.GONE);
        mBtnVoice.setVisibility(View.VISIBLE);
        // reset() closes the keyboard and panels, so the voice mode starts with nothing open.
        reset();
    }

    @Override
    protected void checkVoice() {

        // isShown is true only if the view and all its ancestors are visible, so the text icon
        // appears only while voice mode is actually on screen.
        if (mBtnVoice.isShown()) {

            mBtnVoiceOrText
                    .setImageResource(R.drawable.chat_keyboard_text);
        } else {

            mBtnVoiceOrText
                    .setImageResource(R.drawable.chat_keyboard_voice);
        }
    }

    /**
     * The height is in dp and is converted to pixels with dip2px each time it is applied.
     */
    public final int APPS_HEIGHT = 200;
    /**
     * Flips between 0 and 1 on each btn_multimedia click; 0 means the next click opens panel
     * FUNC_TYPE_APPPS.
     */
    int multimediaPanelOpen = 0;

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_voice_or_text) {
            // The multimedia icon is reset here, but multimediaPanelOpen keeps its value.
            btn_multimedia.setImageResource(R.drawable.chat_keyboard_opentoolpanel);
            // A visible input field means text mode is active, so this click switches to voice
            // mode.
            if (mEtChat.isShown()) {
                mBtnVoiceOrText.setImageResource(R.drawable.chat_keyboard_text);
                showVoice();
            } else {
                showText();
                mBtnVoiceOrText.setImageResource(R.drawable.chat_keyboard_voice);
                // The field is made visible before the keyboard is requested for it.
                EmoticonsKeyboardUtils.openSoftKeyboard(mEtChat);
            }
        } else if (id == R.id.btn_face) {
            toggleFuncView(FUNC_TYPE_EMOTION);
        } else if (id == R.id.btn_multimedia) {


            // The second click only sets the height to 0 and does not toggle the panel, so panel
            // FUNC_TYPE_APPPS stays current.
            if (multimediaPanelOpen == 0) {
                // Trace: with the counter at 0, a tap toggles the apps panel, sets its 200dp
                // height and stores 1; the next tap sets the height to 0 and stores 0.
                toggleFuncView(FUNC_TYPE_APPPS);
                setFuncViewHeight(EmoticonsKeyboardUtils.dip2px(
                        getContext(),
                        APPS_HEIGHT));
                multimediaPanelOpen = 1;
                btn_multimedia.setImageResource(R.drawable.selec_chat_img);
            } else {
                setFuncViewHeight(0);
                multimediaPanelOpen = 0;
                btn_multimedia.setImageResource(R.drawable.chat_keyboard_opentoolpanel);
            }
            // Runs on both branches, after the icon has been updated.
            listener.onButtonClick(view);
        }
    }


    public void hideKeybob(View view) {

    }

    /**
     * Hides the panel, resets the icon and sets multimediaPanelOpen back to 0, so the next
     * btn_multimedia tap opens it.
     */
    public void setVis() {
        mLyKvml.hideAllFuncView();
        multimediaPanelOpen = 0;
        // Uses the context from UtilContext rather than this view's getContext().
        EmoticonsKeyboardUtils.closeSoftKeyboard(UtilContext.getContext());
        btn_multimedia.setImageResource(R.drawable.chat_keyboard_opentoolpanel);
    }

    public void setVisCardAndAddress() {
    }

    public void setLogheaderText() {
        // Only switches the bar back to text mode.
        showText();
    }
}
