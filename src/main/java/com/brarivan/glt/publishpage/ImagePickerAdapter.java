/*
 * Shows selected images as Glide thumbnails in a RecyclerView, working from a private copy of an
 * ImageItem list. Each SelectedPicViewHolder loads its item in bind, remembers the bound position,
 * and acts as the click listener for its image and delete area, forwarding that position to an
 * optional OnRecyclerViewItemClickListener. showDelIcon decides on each bind whether the delete
 * area is shown.
 */
package com.brarivan.glt.publishpage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;
import com.brarivan.glt.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ImageItem> mData;          //当前需要显示的所有的图片数据
    private OnRecyclerViewItemClickListener listener;
    private boolean showDelIcon;


    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);

        void onItemDel(View view, int position);
    }


    public void setImages(List<ImageItem> data) {
        // Copies the incoming list, so the caller's later edits are not seen, and redraws all
        // rows.
        mData =new ArrayList<>(data);
        notifyDataSetChanged();
    }

    // 返回图片列表
    public List<ImageItem> getImages() {
        // Hands out the internal list itself; edits through it change what the adapter shows
        // without notifying it.
        return mData;
    }

    public ImagePickerAdapter(Context mContext, List<ImageItem> data) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        setImages(data);
    }
    // 创建ViewHolder
    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_item_image, parent, false);
        SelectedPicViewHolder holder = new SelectedPicViewHolder(view);
        return holder;
    }
    // 准备视图中的内容
    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }
    // 返回内容列表的长度
    @Override
    public int getItemCount() {
        return mData.size();
    }


    public boolean isShowDelIcon() {
        return showDelIcon;
    }

    public void setShowDelIcon(boolean showDelIcon) {
        // Only read in bind, so visible rows change only when they are next bound.
        this.showDelIcon = showDelIcon;
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_img;
        private RelativeLayout layout_del;
        /**
         * Position from the latest bind, reported with each click so it matches the item the
         * holder now shows.
         */
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            layout_del = (RelativeLayout) itemView.findViewById(R.id.layout_del);

        }

        public void bind(int pos) {
            // The holder itself is the listener, so both views share one onClick that tells them
            // apart by id.
            iv_img.setOnClickListener(this);
            layout_del.setOnClickListener(this);
            ImageItem item = mData.get(pos);
            Glide.with(mContext)
                    .load(item.path)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.mipmap.default_image)
                    .into(iv_img);
            clickPosition = pos;

            if (showDelIcon) {
                layout_del.setVisibility(View.VISIBLE);
            }else {
                layout_del.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {//监听对应的点击事件
            // With no listener set, clicks are ignored.
            if (listener != null) {
                switch (v.getId()) {
                    case R.id.iv_img:
                        listener.onItemClick(v, clickPosition);
                        break;
                    case R.id.layout_del:
                        listener.onItemDel(v, clickPosition);
                        break;
                }
            }
        }
    }
}
