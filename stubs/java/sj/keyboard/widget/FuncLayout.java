// Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard.widget.FuncLayout): the panel below
// the input bar that shows one function view at a time (emoticons, apps ...), keyed by an int.
// Showing a view opens the panel at the keyboard height; hiding all closes it.
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class FuncLayout extends LinearLayout {

    public final int DEF_KEY = Integer.MIN_VALUE;

    private final SparseArray<View> mFuncViewArrayMap = new SparseArray<View>();
    private int mCurrentFuncKey = DEF_KEY;
    protected int mHeight;
    private List<OnFuncKeyBoardListener> mListenerList;
    private OnFuncChangeListener onFuncChangeListener;

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeight = EmoticonsKeyboardUtils.getDefKeyboardHeight(context);
    }

    public void addFuncView(int key, View view) {
        if (mFuncViewArrayMap.get(key) != null || view == null) {
            return;
        }
        mFuncViewArrayMap.put(key, view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setVisibility(GONE);
    }

    public void hideAllFuncView() {
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            mFuncViewArrayMap.valueAt(i).setVisibility(GONE);
        }
        mCurrentFuncKey = DEF_KEY;
        setVisibility(false);
    }

    /**
     * The same key again gives the input back to the soft keyboard (or closes it if it is up);
     * another key shows that view, closing the soft keyboard first.
     */
    public void toggleFuncView(int key, boolean isSoftKeyboardPop, EditText editText) {
        if (getCurrentFuncKey() == key) {
            if (isSoftKeyboardPop) {
                EmoticonsKeyboardUtils.closeSoftKeyboard(editText);
            } else {
                hideAllFuncView();
                EmoticonsKeyboardUtils.openSoftKeyboard(editText);
                if (onFuncChangeListener != null) {
                    onFuncChangeListener.onFuncChange(mCurrentFuncKey);
                }
            }
        } else {
            if (isSoftKeyboardPop) {
                EmoticonsKeyboardUtils.closeSoftKeyboard(editText);
            }
            showFuncView(key);
        }
    }

    public void showFuncView(int key) {
        if (mFuncViewArrayMap.get(key) == null) {
            return;
        }
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            mFuncViewArrayMap.valueAt(i).setVisibility(mFuncViewArrayMap.keyAt(i) == key ? VISIBLE : GONE);
        }
        mCurrentFuncKey = key;
        setVisibility(true);
        if (onFuncChangeListener != null) {
            onFuncChangeListener.onFuncChange(mCurrentFuncKey);
        }
    }

    public int getCurrentFuncKey() {
        return mCurrentFuncKey;
    }

    public void updateHeight(int height) {
        if (height > 0) {
            this.mHeight = height;
        }
    }

    public void setVisibility(boolean show) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (show) {
            setVisibility(VISIBLE);
            if (params != null) {
                params.height = mHeight;
            }
        } else {
            setVisibility(GONE);
            if (params != null) {
                params.height = 0;
            }
        }
        if (params != null) {
            setLayoutParams(params);
        }
        if (mListenerList != null) {
            for (OnFuncKeyBoardListener l : new ArrayList<OnFuncKeyBoardListener>(mListenerList)) {
                if (show) {
                    l.OnFuncPop(mHeight);
                } else {
                    l.OnFuncClose();
                }
            }
        }
    }

    public boolean isOnlyShowSoftKeyboard() {
        return mCurrentFuncKey == DEF_KEY;
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener l) {
        if (mListenerList == null) {
            mListenerList = new ArrayList<OnFuncKeyBoardListener>();
        }
        mListenerList.add(l);
    }

    public void setOnFuncChangeListener(OnFuncChangeListener listener) {
        this.onFuncChangeListener = listener;
    }

    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    public interface OnFuncChangeListener {
        void onFuncChange(int key);
    }
}
