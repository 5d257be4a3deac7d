/*
 * Adapter that shows LinkMan rows with an avatar, a name and a letter header. It also acts as a
 * SectionIndexer where a section is the char code of an entry's first sort letter. updateListView
 * swaps in the caller's list reference and redraws. The row layout depends on the ListView's
 * choice mode: multiple-choice rows get a checkbox image, other rows get a "more" icon. A header
 * letter is shown only on the first row of each section.
 */
package com.brarivan.glt.messagepage;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

/** 功能适配器 */
public class ChatRoomAtFriendAdapter extends BaseAdapter implements
		SectionIndexer { // 继承ListView的适配器BaseAdapter
	public List<LinkMan> list = null; // 声明一个List
	private Context mContext;

	/**
	 * Sort letters not found in this array are shown under a "#" header.
	 */
	public String[] arrLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	private ListView mlv;

	/**
	 * The ListView is kept so getView can read its choice mode.
	 */
	public ChatRoomAtFriendAdapter(Context mContext, ListView mlv) {
		this.mContext = mContext;
		this.mlv=mlv;
	}

	public void updateListView(List<LinkMan> list) {
		// Keeps the caller's reference, so later changes the caller makes to that list show up on
		// the next redraw.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so getView is never asked for a position.
		if (list != null && list.size() > 0) {
			return this.list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (list != null && list.size() > 0) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		ViewHolder viewHolder = null;
		final LinkMan mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			// The choice mode is read only when a row is inflated. A recycled view keeps the
			// layout and holder fields it was first built with, so only miv_right or only img_more
			// is set.
			if(mlv.getChoiceMode() ==  ListView.CHOICE_MODE_MULTIPLE){
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_sortadapter_choose_select, null);
				viewHolder.miv_right=(ImageView) view.findViewById(R.id.miv_right);
				viewHolder.imageIcon=(RoundedImageView) view.findViewById(R.id.imageIcon);
				viewHolder.imageIcon.setRoundedType(RoundedImageView.RoundedImageType.Oval);
			}else {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_people_20, null);

				viewHolder.imageIcon=(RoundedImageView) view.findViewById(R.id.imageIcon);
				viewHolder.img_more = (ImageView) view.findViewById(R.id.img_more);
				viewHolder.imageIcon.setRoundedType(RoundedImageView.RoundedImageType.Oval);
				viewHolder.imageIcon.setVisibility(View.VISIBLE);
				viewHolder.img_more.setVisibility(View.VISIBLE);

			}
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.mTvName);
			if(mlv.getChoiceMode() ==  ListView.CHOICE_MODE_MULTIPLE){
			}
			// Saves the original row background so rows recycled from the last position can get it
			// back.
			viewHolder.titleBg = viewHolder.tvTitle.getBackground();
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.tvSort);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Only the final row drops the name background; every other row restores the saved one.
		if(position==list.size()-1){
			viewHolder.tvTitle.setBackgroundResource(0);
		}else{
			viewHolder.tvTitle.setBackgroundDrawable(viewHolder.titleBg);
		}

		if(mlv.getChoiceMode() ==  ListView.CHOICE_MODE_MULTIPLE){
			if(mContent.isSelected()){
				viewHolder.miv_right.setBackgroundResource(R.drawable.checkbox_an);
			}else{
				viewHolder.miv_right.setBackgroundResource(R.drawable.checkbox_un);
			}

			// A getIsGruop() value of 1 replaces the checkbox image set just above.
			if (mContent.getIsGruop() == 1) {
				viewHolder.miv_right
						.setBackgroundResource(R.drawable.un_havechecked);
			}
		}

		try {
			Glide.with(mContext).load(mContent.getUSERHEADPIC()).placeholder(R.drawable.header_default).into(viewHolder.imageIcon);

		} catch (Exception e) {

		}

		// If the sort letter is null or empty the lookup throws and section stays 0.
		int section = 0;
		try {
			// 根据position获取分类的首字母的Char ascii值
			section = getSectionForPosition(position);
		} catch (Exception e) {

		}


		try {
			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现  如果没有catch异常则调往下一步
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				// Sort letters such as digits are not in arrLetters, so they show under "#".
				if(useList(arrLetters, mContent.getSortLetters())){
					viewHolder.tvLetter.setText(mContent.getSortLetters());
				}else{
					viewHolder.tvLetter.setText("#");
				}
			} else {

				viewHolder.tvLetter.setVisibility(View.GONE);
			}
		} catch (Exception e) {


		}


		viewHolder.tvTitle.setText(mContent.getCNAME());//显示名字




		return view;

	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		ImageView img_more;
		ImageView miv_right;
		RoundedImageView imageIcon;
		Drawable titleBg;
	}

	/**
	 * 根据position获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {

		// Returns the char code of the first sort letter, e.g. 'B' gives 66. It throws when the
		// sort letter is null or empty.
		return list.get(position).getSortLetters()
				.charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection(int section) {

		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();

			// Upper-casing here lets a lowercase sort letter match the upper-case section from the
			// side bar.
			char firstChar = sortStr.toUpperCase().charAt(0);

			if (firstChar == section) {
				return i;

			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {

		// No section objects are provided; lookups go through getPositionForSection and
		// getSectionForPosition only.
		return null;
	}

	/**
	 * 用Arrays的asList方法将数组转成List，
	 * 通过List的contains方法判断其中是否含有该字符串
	 */
	public boolean useList(String[] arr, String str) {

		// The match is exact and case-sensitive, so "b" is not found in arrLetters.
		return Arrays.asList(arr).contains(str);
	}

	public int position;
	public void upDateList(int position) {
		this.position=position;
	}



}
