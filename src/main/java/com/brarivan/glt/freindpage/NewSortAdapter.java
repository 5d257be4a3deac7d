/*
 * Renders LinkMan contacts in a ListView with alphabetical section headers, picking a checkbox row
 * or a plain row from the ListView's choice mode. The list arrives through updateListView, which
 * triggers a redraw. getView keeps a ViewHolder on each row view and shows a row's header only
 * when that row is the first one of its section. A section is the character code of the first sort
 * letter, so looking one up scans the list from the top.
 */
package com.brarivan.glt.freindpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.LinkMan;

import java.util.Arrays;
import java.util.List;

public class NewSortAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Stays null until updateListView is called; until then getCount returns 0 and getItem returns
     * null.
     */
    public List<LinkMan> list = null;
    private Context mContext;
    /**
     * The header shows the sort letter only when it equals one of these single uppercase letters;
     * any other value shows "#".
     */
    public String[] arrLetters = {
            "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};
    public int position;
    /**
     * Its choice mode is read on every getView, both to pick the layout and to decide whether
     * checkboxes are drawn.
     */
    private ListView mlv;

    public NewSortAdapter(Context mContext, ListView listView) {
        this.mContext = mContext;
        this.mlv = listView;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<LinkMan> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Only stores the value in the public position field; it does not refresh the list.
     */
    public void upDateList(int position) {
        this.position = position;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Relies on list being non-null, which holds whenever getCount has reported a positive
        // size.
        final LinkMan mContent = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Multiple-choice mode inflates the checkbox row with miv_right. Otherwise the plain
            // row is inflated with both the avatar and the img_more arrow made visible.
            if (mlv.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sortadapter_choose_select, null);
                viewHolder.miv_right = (ImageView) convertView.findViewById(R.id.miv_right);
                viewHolder.imageIcon = (RoundedImageView) convertView.findViewById(R.id.imageIcon);
                viewHolder.imageIcon.setRoundedType(RoundedImageView.RoundedImageType.Oval);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_people_20, null);
                viewHolder.imageIcon = (RoundedImageView) convertView.findViewById(R.id.imageIcon);
                viewHolder.img_more = (ImageView) convertView.findViewById(R.id.img_more);
                viewHolder.imageIcon.setRoundedType(RoundedImageView.RoundedImageType.Oval);
                viewHolder.imageIcon.setVisibility(View.VISIBLE);
                viewHolder.img_more.setVisibility(View.VISIBLE);
            }
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.mTvName);
            if (mlv.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            }
            // Clears the name background only when a view is first created for the last row;
            // recycled views keep whatever background they already have.
            if (position == list.size() - 1) {
                viewHolder.tvTitle.setBackgroundResource(0);
            }

            viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.tvSort);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // isSelected chooses the checked or unchecked drawable, and a getIsGruop of 1 then
        // overrides either one with the unselectable drawable.
        if (mlv.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            if (mContent.isSelected())//如果选中状态
            {
                viewHolder.miv_right.setBackgroundResource(R.drawable.checkbox_an);
            } else {
                viewHolder.miv_right.setBackgroundResource(R.drawable.checkbox_un);
            }
            if (mContent.getIsGruop() == 1) {//不可选中
                viewHolder.miv_right.setBackgroundResource(R.drawable.un_havechecked);
            }
        }

        // Failures while loading are swallowed, and the placeholder stays shown.
        try {
            Glide.with(mContext)
                    .load(mContent.getUSERHEADPIC())
                    .placeholder(R.drawable.header_default)
                    .into(viewHolder.imageIcon);
        } catch (Exception e) {
        }

        // Section stays 0 when reading the first sort character throws, for example on null or
        // empty sort letters.
        int section = 0;
        try {
            section = getSectionForPosition(position);
        } catch (Exception e) {
        }

        try {
            // The header appears only on the first row of its section. Example: sort letters A, A,
            // B give sections 65, 65 and 66; getPositionForSection(65) returns 0, so rows 0 and 2
            // show a header and row 1 hides it.
            if (position == getPositionForSection(section)) {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                if (useList(arrLetters, mContent.getSortLetters())) {
                    viewHolder.tvLetter.setText(mContent.getSortLetters());
                } else {
                    viewHolder.tvLetter.setText("#");
                }
            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        viewHolder.tvTitle.setText(mContent.getCNAME());

        return convertView;

    }

    final static class ViewHolder {
        TextView tvLetter;
        RoundedImageView imageIcon;
        TextView tvTitle;
        ImageView miv_right;
        ImageView img_more;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the code of the raw first character; for example "B" gives 66.
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first row whose upper-cased first sort character
        // equals section, or -1 if no row matches.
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
        // No section array is offered; headers are drawn by getView instead.
        return null;
    }

    /**
     * The match is exact and case-sensitive, so a null target or "a" is not found in arrLetters.
     */
    public boolean useList(String[] arr, String targetValue) {
        return Arrays.asList(arr).contains(targetValue);
    }

}
