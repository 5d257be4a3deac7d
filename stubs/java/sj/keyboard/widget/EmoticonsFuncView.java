// Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard.widget.EmoticonsFuncView): the pager
// of emoticon pages; it tells its listener which set and which page of the set is showing.
package sj.keyboard.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import sj.keyboard.adapter.PageSetAdapter;
import sj.keyboard.data.PageSetEntity;

public class EmoticonsFuncView extends ViewPager {

    protected PageSetAdapter mPageSetAdapter;
    protected int mCurrentPagePosition;
    private OnEmoticonsPageViewListener mOnEmoticonsPageViewListener;

    public EmoticonsFuncView(Context context) {
        this(context, null);
    }

    public EmoticonsFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                checkPageChange(position);
                mCurrentPagePosition = position;
            }
        });
    }

    public void setAdapter(PageSetAdapter adapter) {
        super.setAdapter(adapter);
        this.mPageSetAdapter = adapter;
        mCurrentPagePosition = 0;
        if (adapter != null && mOnEmoticonsPageViewListener != null && !adapter.getPageSetEntityList().isEmpty()) {
            PageSetEntity first = adapter.getPageSetEntityList().get(0);
            mOnEmoticonsPageViewListener.playTo(0, first);
            mOnEmoticonsPageViewListener.emoticonSetChanged(first);
        }
    }

    public void setCurrentPageSet(PageSetEntity pageSetEntity) {
        if (mPageSetAdapter == null || mPageSetAdapter.getCount() <= 0) {
            return;
        }
        setCurrentItem(mPageSetAdapter.getPageSetStartPosition(pageSetEntity));
    }

    public void checkPageChange(int position) {
        if (mPageSetAdapter == null || mOnEmoticonsPageViewListener == null) {
            return;
        }
        int start = 0;
        for (PageSetEntity set : mPageSetAdapter.getPageSetEntityList()) {
            int end = start + set.getPageCount();
            if (position >= start && position < end) {
                boolean sameSet = mCurrentPagePosition >= start && mCurrentPagePosition < end;
                if (sameSet) {
                    mOnEmoticonsPageViewListener.playBy(mCurrentPagePosition - start, position - start, set);
                } else {
                    mOnEmoticonsPageViewListener.playTo(position - start, set);
                    mOnEmoticonsPageViewListener.emoticonSetChanged(set);
                }
                return;
            }
            start = end;
        }
    }

    public void setOnIndicatorListener(OnEmoticonsPageViewListener listener) {
        mOnEmoticonsPageViewListener = listener;
    }

    public interface OnEmoticonsPageViewListener {
        void emoticonSetChanged(PageSetEntity pageSetEntity);

        void playTo(int position, PageSetEntity pageSetEntity);

        void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity);
    }
}
