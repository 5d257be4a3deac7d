/*
 * Feeds a RecyclerView with attached files from a private copy of an ImageItem list. Each row
 * shows the file name plus either a fixed CAD icon, for paths containing ".dwg", or a Glide-loaded
 * thumbnail. Taps on the image or the delete area are forwarded with the row position to an
 * optional OnRecyclerViewCADItemClickListener, and showDelIcon decides whether the delete area is
 * visible.
 */
package com.brarivan.glt.publishpage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;
import com.brarivan.glt.R;

import java.util.ArrayList;
import java.util.List;

public class CADAdapter extends RecyclerView.Adapter<CADAdapter.CadViewHolder> {

    private OnRecyclerViewCADItemClickListener listener;
    private List<ImageItem> mData;
    private boolean showDelIcon;
    private Context mContext;
    private LayoutInflater mInflater;

    public CADAdapter(Context mContext, List<ImageItem> data) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        setImages(data);
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the adapter until
     * setImages is called again, and refreshes every row.
     */
    public void setImages(List<ImageItem> data) {
        mData =new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewCADItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecyclerViewCADItemClickListener {
        void onItemClick(View view, int position);

        void onItemDel(View view, int position);
    }


    // 返回图片列表
    public List<ImageItem> getImages() {
        // Returns the adapter's own list, so a caller that edits it must also notify the adapter.
        return mData;
    }

    // 创建ViewHolder
    @Override
    public CadViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

        View view=mInflater.inflate(R.layout.list_item_cad,parent,false);

        CadViewHolder viewHolder=new CadViewHolder(view);

        return viewHolder;
    }
    // 准备视图中的内容
    @Override
    public void onBindViewHolder(final CadViewHolder holder, final int position) {
        // dwg文件显示默认图标，其他文件加载图片
        if (mData.get(position).path.contains(".dwg")) {
            // Cancels any Glide load still attached to a recycled view, so an earlier thumbnail
            // cannot replace the CAD icon after it is set; for example a path ending in "plan.dwg"
            // takes this branch.
            Glide.clear(holder.iv_img);
            holder.iv_img.setImageResource(R.drawable.cad_default_new_img);
            holder.mtc_name.setText(mData.get(position).name);
        }else {
            holder.mtc_name.setVisibility(View.VISIBLE);
            holder.mtc_name.setText(mData.get(position).name);
            Glide.with(mContext)
                    .load(mData.get(position).path)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.mipmap.default_image)
                    .into(holder.iv_img);

        }
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while no listener is set.
                if (listener != null) listener.onItemClick(v, position);
            }
        });

        //移除Item的点击事件
        holder.layout_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemDel(v, position);
            }
        });

        // Read on every bind and setShowDelIcon does not notify the adapter, so visible rows keep
        // their old delete-area state until they are bound again.
        if (showDelIcon) {
            holder.layout_del.setVisibility(View.VISIBLE);
        }else {
            holder.layout_del.setVisibility(View.GONE);
        }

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
        this.showDelIcon = showDelIcon;
    }

    //自定一个缓存类，装载CAD等View

    public class CadViewHolder extends RecyclerView.ViewHolder {

        /**
         * View references looked up once per holder and reused each time the holder is rebound.
         */
        ImageView iv_img;
        RelativeLayout layout_del;
        TextView mtc_name;

        public CadViewHolder(View itemView) {
            super(itemView);
             iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
           layout_del = (RelativeLayout) itemView.findViewById(R.id.layout_del);
            mtc_name= (TextView) itemView.findViewById(R.id.mtc_name);
        }

    }

}
