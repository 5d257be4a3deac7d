// Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard.adapter.EmoticonsAdapter): the grid
// adapter of one emoticon page. Each cell (built in code: a LinearLayout ly_root holding an
// ImageView iv_emoticon) is bound by the EmoticonDisplayListener; without one, EmoticonEntity cells
// show their icon uri and report clicks to the EmoticonClickListener.
package sj.keyboard.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonDisplayListener;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.utils.imageloader.ImageLoader;

public class EmoticonsAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final ArrayList<T> mData = new ArrayList<T>();
    protected final EmoticonPageEntity mEmoticonPageEntity;
    protected final int mDefaultItemHeight;
    protected int mItemHeight;
    protected int mDelbtnPosition = -1;
    protected EmoticonDisplayListener mOnDisPlayListener;
    protected EmoticonClickListener mOnEmoticonClickListener;

    @SuppressWarnings("unchecked")
    public EmoticonsAdapter(Context context, EmoticonPageEntity emoticonPageEntity,
                            EmoticonClickListener onEmoticonClickListener) {
        this.mContext = context;
        this.mEmoticonPageEntity = emoticonPageEntity;
        this.mOnEmoticonClickListener = onEmoticonClickListener;
        this.mDefaultItemHeight = EmoticonsKeyboardUtils.dip2px(context, 48);
        this.mItemHeight = mDefaultItemHeight;
        if (emoticonPageEntity.getEmoticonList() != null) {
            mData.addAll(emoticonPageEntity.getEmoticonList());
        }
        checkDelBtn(emoticonPageEntity);
    }

    private void checkDelBtn(EmoticonPageEntity entity) {
        EmoticonPageEntity.DelBtnStatus status = entity.getDelBtnStatus();
        if (status == null || EmoticonPageEntity.DelBtnStatus.GONE.equals(status)) {
            return;
        }
        if (EmoticonPageEntity.DelBtnStatus.FOLLOW.equals(status)) {
            mDelbtnPosition = getCount();
            mData.add(null);
        } else if (EmoticonPageEntity.DelBtnStatus.LAST.equals(status)) {
            int max = entity.getLine() * entity.getRow();
            while (getCount() < max) {
                mData.add(null);
            }
            mDelbtnPosition = getCount() - 1;
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LinearLayout root = new LinearLayout(mContext);
            root.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(mContext);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int size = EmoticonsKeyboardUtils.dip2px(mContext, 32);
            root.addView(icon, new LinearLayout.LayoutParams(size, size));
            viewHolder.rootView = root;
            viewHolder.ly_root = root;
            viewHolder.iv_emoticon = icon;
            root.setTag(viewHolder);
            convertView = root;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindView(position, parent, viewHolder);
        updateUI(viewHolder, parent);
        return convertView;
    }

    @SuppressWarnings("unchecked")
    protected void bindView(int position, ViewGroup parent, ViewHolder viewHolder) {
        final boolean isDelBtn = isDelBtn(position);
        final T item = mData.get(position);
        viewHolder.rootView.setOnClickListener(null);
        if (mOnDisPlayListener != null) {
            mOnDisPlayListener.onBindView(position, parent, viewHolder, item, isDelBtn);
            return;
        }
        viewHolder.iv_emoticon.setImageDrawable(null);
        if (item instanceof EmoticonEntity) {
            try {
                ImageLoader.getInstance(mContext).displayImage(((EmoticonEntity) item).getIconUri(),
                        viewHolder.iv_emoticon);
            } catch (IOException e) {
                viewHolder.iv_emoticon.setImageDrawable(null);
            }
        } else if (isDelBtn) {
            viewHolder.iv_emoticon.setImageResource(android.R.drawable.ic_input_delete);
        }
        if (item != null || isDelBtn) {
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnEmoticonClickListener != null) {
                        mOnEmoticonClickListener.onEmoticonClick(item, 0, isDelBtn);
                    }
                }
            });
        }
    }

    /** Cells share the page height evenly between the lines. */
    protected void updateUI(ViewHolder viewHolder, ViewGroup parent) {
        int lines = Math.max(1, mEmoticonPageEntity.getLine());
        if (parent != null && parent.getHeight() > 0) {
            mItemHeight = Math.max(mDefaultItemHeight / 2, parent.getHeight() / lines);
        }
        viewHolder.rootView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, mItemHeight));
    }

    protected boolean isDelBtn(int position) {
        return position == mDelbtnPosition;
    }

    public void setOnDisPlayListener(EmoticonDisplayListener listener) {
        this.mOnDisPlayListener = listener;
    }

    public void setItemHeight(int itemHeight) {
        this.mItemHeight = itemHeight;
    }

    public static class ViewHolder {
        public View rootView;
        public LinearLayout ly_root;
        public ImageView iv_emoticon;
    }
}
