// Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard.widget.EmoticonsToolBarView): the
// strip of set icons under the emoticon pager; a click switches to that set.
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;

import sj.keyboard.data.PageSetEntity;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.utils.imageloader.ImageLoader;

public class EmoticonsToolBarView extends HorizontalScrollView {

    private static final int COLOR_SELECTED = 0xFFE0E0E0;

    private final LinearLayout mLyTool;
    private OnToolBarItemClickListener mItemClickListeners;

    public EmoticonsToolBarView(Context context) {
        this(context, null);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mLyTool = new LinearLayout(context);
        mLyTool.setOrientation(LinearLayout.HORIZONTAL);
        addView(mLyTool, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addToolItemView(final PageSetEntity pageSetEntity) {
        ImageView icon = new ImageView(getContext());
        int pad = EmoticonsKeyboardUtils.dip2px(getContext(), 8);
        icon.setPadding(pad, pad, pad, pad);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setTag(pageSetEntity);
        try {
            ImageLoader.getInstance(getContext()).displayImage(pageSetEntity.getIconUri(), icon);
        } catch (IOException e) {
            icon.setImageDrawable(null);
        }
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListeners != null) {
                    mItemClickListeners.onToolBarItemClick(pageSetEntity);
                }
            }
        });
        mLyTool.addView(icon, new LinearLayout.LayoutParams(EmoticonsKeyboardUtils.dip2px(getContext(), 50),
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setToolBtnSelect(String uuid) {
        for (int i = 0; i < mLyTool.getChildCount(); i++) {
            View child = mLyTool.getChildAt(i);
            Object tag = child.getTag();
            boolean selected = tag instanceof PageSetEntity && ((PageSetEntity) tag).getUuid().equals(uuid);
            child.setBackgroundColor(selected ? COLOR_SELECTED : 0);
            if (selected) {
                smoothScrollTo(child.getLeft(), 0);
            }
        }
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.mItemClickListeners = listener;
    }

    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(PageSetEntity pageSetEntity);
    }
}
