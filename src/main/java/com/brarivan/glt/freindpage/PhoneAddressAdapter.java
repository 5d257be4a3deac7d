/*
 * Backs a phone-book list view with the entries the activity hands over through updateListView,
 * and draws each row with avatar, name, number, an add or added status control and a letter
 * header. The header letter comes from the section methods: a row shows it only when it is the
 * first row whose sort letter matches its own, so the list must already be grouped by sort letter.
 * Tapping the add control calls addFriend, which posts a friend application and then, on the UI
 * thread, reports the outcome and adds the number to the chat roster.
 */
package com.brarivan.glt.freindpage;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.LinkMan;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.utils.UtilThread;
import com.brarivan.glt.xmpp.XmppManagerUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 手机通讯录
 */
public class PhoneAddressAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Letters that are shown as headers exactly as they are; any other sort letter, such as a
     * digit, is shown as "#".
     */
    public String[] arrLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Rows currently shown; updateListView assigns the caller's list here by reference, so later
     * changes to that list show after the next redraw.
     */
    public List<LinkMan> list;
    public int position;
    private ListView mlv;
    private PhoneAddressBookActivity mContext;

    public PhoneAddressAdapter(PhoneAddressBookActivity mContext, ListView listView) {
        this.mContext = mContext;
        this.mlv = listView;
    }

    /**
     * Swaps in the list to show, which may be the full list or a search result, and redraws;
     * passing null makes getCount report 0.
     */
    public void updateListView(List<LinkMan> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void upDateList(int position) {
        this.position = position;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so nothing is drawn before the
        // first update.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null && list.size() > 0 ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reads list directly, so this runs only while getCount is above zero.
        final LinkMan item = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_phone_check_item, null);
            holder.miv_img = (RoundedImageView) convertView.findViewById(R.id.miv_img);
            holder.miv_img.setRoundedType(RoundedImageView.RoundedImageType.Oval);
            holder.mtv_name = (TextView) convertView.findViewById(R.id.mtv_name);
            holder.mtv_phone = (TextView) convertView.findViewById(R.id.mtv_phone);
            holder.mtv_status = (TextView) convertView.findViewById(R.id.mtv_status);
            // Runs only when a row view is first inflated, so the name background is cleared only
            // for a row created while it is the last position.
            if (position == list.size() - 1) {
                holder.mtv_name.setBackgroundResource(0);
            }
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tvSort);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The default header image is shown while the avatar loads.
        Glide.with(mContext).load(item.getUSERHEADPIC()).placeholder(R.drawable.header_default).into(holder.miv_img);
        holder.mtv_phone.setText(item.getTEL());
        holder.mtv_name.setText(item.getCNAME());
        // Status 1 shows a white "add" button that sends a friend application. Status 2 shows a
        // grey "added" label and clears the click listener.
        if (item.getStatus() == 1) {
            holder.mtv_status.setText("添加");
            holder.mtv_status.setTextColor(Color.parseColor("#ffffff"));
            holder.mtv_status.setBackgroundResource(R.drawable.shape_check_phone_bg);
            holder.mtv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 发送好友申请
                    addFriend(item);
                }
            });
        } else if (item.getStatus() == 2) {
            holder.mtv_status.setText("已添加");
            holder.mtv_status.setTextColor(Color.parseColor("#b3b3b3"));
            holder.mtv_status.setBackgroundResource(R.drawable.shape_check_phone_bg_01);
            holder.mtv_status.setOnClickListener(null);
        }
        // Section is the character code of the first sort letter, so "B" gives 66; a null or empty
        // sort string throws, and the catch leaves section at 0.
        int section = 0;
        try {
            section = getSectionForPosition(position);
        } catch (Exception e) {
        }
        try {
            // The header is shown on the first row whose upper-cased initial equals this row's
            // section: with rows B, B, C, positions 0 and 2 show a header and position 1 hides it.
            if (position == getPositionForSection(section)) {
                holder.tvLetter.setVisibility(View.VISIBLE);
                if (useList(arrLetters, item.getSortLetters())) {
                    holder.tvLetter.setText(item.getSortLetters());
                } else {
                    holder.tvLetter.setText("#");
                }
            } else {
                holder.tvLetter.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns a character code rather than an index into getSections, and does not upper-case
        // the letter, unlike getPositionForSection.
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top and returns -1 when no row's upper-cased initial matches, so getView
        // then treats the row as having no header.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section labels are offered; getView uses only the two position lookups above.
        return null;
    }

    /**
     * Exact, case-sensitive match against the array, so "b" is not found and would be shown as
     * "#".
     */
    public boolean useList(String[] arr, String targetValue) {
        return Arrays.asList(arr).contains(targetValue);
    }

    /**
     * Holds the row's child views in the row tag, so recycled rows skip findViewById.
     */
    final static class ViewHolder {
        RoundedImageView miv_img;
        TextView mtv_name;
        TextView mtv_phone;
        TextView mtv_status;
        TextView tvLetter;
    }

    /**
     * Shows a progress dialog, then posts the current user's id and name together with the
     * target's id and name. Once the request finishes, the dialog is hidden on the UI thread. When
     * the result code is 1, the boolean "flag" in the response data chooses between the sent and
     * failure toasts. With any other result code, only the dialog is hidden.
     */
    public void addFriend(final LinkMan bean) {
        final HttpJsonReqeust details = new HttpJsonReqeust(mContext);
        mContext.ProgressShow("");
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formUserId", PersonCenter.getInstance(mContext).getUserId());
        params.put("formUserName", PersonCenter.getInstance(mContext).getUserName());
        params.put("toUserId", bean.getAddressUserId());
        params.put("toUserName", bean.getCNAME());
        details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "sendFriendApply.action", params, new HttpRequestListener() {

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onFinish(boolean success) {
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        mContext.ProgressHide();
                        if (details.getResult() == 1) {
                            boolean flag = JSON.parseObject(details.getDataRoot().getData()).getBoolean("flag");
                            if (flag) {
                                UtilThread.toast("已发送");
                                System.out.println("str>>>>>>>>" + flag);
                                try {
                                    // On success the number is also added through the chat roster
                                    // helper; any exception from it is ignored, so the toast
                                    // already shown stands.
                                    XmppManagerUtil.addFreinds(bean.getTEL());
                                } catch (Exception e) {

                                }
                            } else {
                                UtilThread.toast("添加失败");
                            }
                        }
                    }
                };
                mContext.runOnUiThread(runnable);
            }
        });
    }
}
