/*
 * Lets the user pick one chat-room member to mention and returns that member's id and name to the
 * calling screen. On creation it reads the room id from the intent, sets up the search bar, side
 * index and list, then requests the room's members. The response becomes LinkMan entries, leaving
 * out the logged-in user. The entries get sort letters, are sorted with the pinyin comparator, and
 * are then reordered so names starting with a digit come after the letters. mLinkMen is the master
 * list used by the search callbacks, the side-bar lookup and the adapter, and filtering never
 * changes it. Tapping a row ends the activity with RESULT_OK.
 */
package com.brarivan.glt.messagepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanQunMenber;
import com.brarivan.glt.bean.LinkMan;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.utils.CharacterParser;
import com.brarivan.glt.utils.MyPinyinComparator;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.widget.HintSideBar;
import com.brarivan.glt.widget.SearchBarLayout;
import com.brarivan.glt.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 功能：聊天室中@好友
 */
public class ChatRoomAtFriendActivity extends BaseFromActivity implements AdapterView.OnItemClickListener {

	/**
	 * 聊天室id
	 */
	public static final String Key_RoomId = "Key_RoomId";
	/**
	 * 聊天室id
	 */
	public String mRoomId;

	private SearchBarLayout searchLayout; // 搜索栏控件
	private List<BeanQunMenber.BeanMemberList> beanMemberList = new ArrayList<>();

	private ChatRoomAtFriendAdapter adapter;
	private ListView mListview;
	private HintSideBar sideBar; // 按字符索引定位的自定义控件
	private CharacterParser characterParser; // 汉字转拼音一个工具类
	private List<LinkMan> searchList = new ArrayList<>(); // 存放用户数据查询的得到的数据

	private List<LinkMan> mLinkMen = new ArrayList<LinkMan>(); // 存放用户数据
	/**
	 * Refilled on each arrangementNum call, and its entries stay appended at the end of mLinkMen
	 * as well.
	 */
	public ArrayList<LinkMan> mLinkMenNum = new ArrayList<LinkMan>(); // 存放用户名字为数字的数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatroom_at_friend);
		// If the caller did not supply Key_RoomId this is null, and searchHttpData still puts it
		// into the request as chatRoomId.
		mRoomId = getIntent().getStringExtra(Key_RoomId);
		setFormTitle("选择提醒的人");
		setLeftButtonOnDefaultClickListen();
		initView();
		// Runs after initView because the response handler writes into the adapter created there.
		searchHttpData(true);
	}

	private void initView() {

		searchLayout = (SearchBarLayout) findViewById(R.id.searchLayout_friend);

		sideBar = (HintSideBar) findViewById(R.id.hintSideBar);
		mListview = (ListView) findViewById(R.id.mLvPeople);
		adapter = new ChatRoomAtFriendAdapter(mActivity, mListview);
		mListview.setAdapter(adapter);

		// 设置搜索触发事件
		searchLayout.setOnSearch(new SearchBarLayout.OnSearchListener() {
			@Override
			public void onSearch(String searchText) {
				// Matching is a case-sensitive substring test on the display name. Empty text shows
				// the full member list again.
				searchList.clear();
				// 如果输入如果不为空，进行查询
				if (!StringUtils.isEmpty(searchText)) {
					// Walks mLinkMen in its sorted order, so matches keep the same relative order
					// as the full list.
					for (int i = 0; i < mLinkMen.size(); i++) {
						// 查询用户名中是否含有输入的字符
						if (mLinkMen.get(i).getCNAME() != null && mLinkMen.get(i).getCNAME().contains(searchText)) {
							searchList.add(mLinkMen.get(i));
						}
					}
					// The adapter now holds searchList itself, so it stays valid only until the
					// next search or cancel clears it; both of those call updateListView again.
					adapter.updateListView(searchList);
				} else {
					adapter.updateListView(mLinkMen);
				}
			}

			@Override
			public void onCancel() {
				searchList.clear();
				adapter.updateListView(mLinkMen);
			}

		});

		sideBar.setOnChooseLetterChangedListener(new SideBar.OnChooseLetterChangedListener() {

			@Override
			public void onChooseLetter(String s) {
				// The letter's char code is the section. For example, "Z" gives 90, which is
				// matched against each entry's upper-cased first sort letter. A result of -1 means
				// no member falls under that letter, and the list is not moved.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mListview.setSelection(position);
				}

			}

			@Override
			public void onNoChooseLetter() {

			}
		});

		mListview.setOnItemClickListener(this);

	}

	@Override
	public void searchHttpData(boolean isFirst) {
		// Hidden again inside the UI runnable below, whatever the result is.
		showProgress("");
		// 获取聊天室成员
		final HttpJsonReqeust chatHttp = new HttpJsonReqeust(mActivity);
		RequestParams params = UrlManager.getDefaultRequestParmas();
		params.put("chatRoomId", mRoomId);
		chatHttp.postData(
				UrlManager.URL_BASE_FRIEND_DEFAULT + "findChatRoomMember.action",
				params, new HttpRequestListener() {

					@Override
					public void onProgress(long curSize, long totalSize) {
					}

					@Override
					public void onFinish(boolean success) {
						// The list and adapter are changed only inside this runnable, which
						// runOnUiThread executes on the main thread. Success is judged by
						// chatHttp.getResult() == 1, not by the success flag.
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								hideProgress();
								if (chatHttp.getResult() == 1) {
									BeanQunMenber beanQunMenber = chatHttp
											.getBeanObject(BeanQunMenber.class);
									if (beanQunMenber != null) {
										// The null check is in the loop condition, so a response
										// without a member list adds nothing but still reaches the
										// sorting below.
										for (int i = 0; beanQunMenber.getList() != null && i < beanQunMenber.getList().size(); i++) {
											LinkMan mLinkMan = new LinkMan();
											mLinkMan.setCNAME(beanQunMenber
													.getList().get(i)
													.getUserName());
											mLinkMan.setUSERHEADPIC(beanQunMenber
													.getList().get(i)
													.getHeadPic());
											mLinkMan.setOFID(beanQunMenber
													.getList().get(i).getBy2());
											mLinkMan.setAddressUserId(beanQunMenber
													.getList().get(i).getUserId());

															// The member whose userId equals the logged-in
															// user's id is skipped, so nobody can mention
															// themselves.
															if(!beanQunMenber
															.getList().get(i).getUserId().equals(PersonCenter.getInstance(
																mActivity).getUserId())) {
														// Entries are appended to whatever mLinkMen already
														// holds.
														mLinkMen.add(mLinkMan);
											}
										}

										// Shows the unsorted list first. The same list object is
										// sorted in place below and redrawn afterwards.
										adapter.updateListView(mLinkMen); // 设置适配器

										characterParser = CharacterParser
												.getInstance();// 获取汉字拼音
										// The sort letter is the upper-cased first character of
										// the pinyin, so "zhang" gives "Z". When the name is
										// empty, OFID is used instead.
										for (int x = 0; x < mLinkMen.size(); x++) {
											// 按名字拼音首字母设置排序字母，名字为空时使用OFID
											if (!TextUtils.isEmpty(mLinkMen.get(x).getCNAME())) {
												String pinyin = characterParser.getSelling(mLinkMen.get(x).getCNAME());
												String sortString = pinyin.substring(0, 1)
														.toUpperCase();
												mLinkMen.get(x).setSortLetters(sortString);
											} else {
												String pinyin = characterParser.getSelling(mLinkMen.get(x).getOFID());
												String sortString = pinyin.substring(0, 1).toUpperCase();
												mLinkMen.get(x).setSortLetters(sortString);
											}
										}

										MyPinyinComparator pinyinComparator = new MyPinyinComparator();// 用户名称排序
										Collections.sort(mLinkMen,
												pinyinComparator);

										// Runs after sorting, so the digit-led entries keep their
										// sorted order when they are moved to the end.
										arrangementNum(); // 将数字的放到字母后面
										// The adapter already references mLinkMen, so this call
										// mainly triggers a redraw after the in-place sort and
										// reorder.
										adapter.updateListView(mLinkMen);
									}
								}
							}

						};
						runOnUiThread(runnable);
					}
				});
	}

	// 将数字的放到字母后面
	private void arrangementNum() {
		mLinkMenNum.clear();
		// Removing an entry shifts the later ones left, and --i re-checks the same index. For
		// example, ["1a","Bob","2c"] leaves "Bob" in the list and collects "1a" and "2c", giving
		// ["Bob","1a","2c"].
		for (int i = 0; i < mLinkMen.size(); i++) {
			// 如果名字为空则获取OFID
			if (!TextUtils.isEmpty(mLinkMen.get(i).getCNAME())) {
				// This tests the first letter of the name itself, not the sort letter set earlier.
				if ("0123456789".contains(CharacterParser
						.getFirstLetter(mLinkMen.get(i).getCNAME()))) {
					mLinkMenNum.add(mLinkMen.get(i));
					mLinkMen.remove(i);
					--i;
				}
			} else {
				if ("0123456789".contains(CharacterParser
						.getFirstLetter(mLinkMen.get(i).getOFID()))) {
					mLinkMenNum.add(mLinkMen.get(i));
					mLinkMen.remove(i);
					--i;
				}
			}

		}
		// Moved entries are appended in the order they were found.
		for (int i = 0; i < mLinkMenNum.size(); i++) {
			mLinkMen.add(mLinkMenNum.get(i));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The item comes from the list's current adapter data, so during a search the position
		// refers to the filtered results.
		LinkMan bean = (LinkMan) parent.getAdapter().getItem(position);
		if (bean != null) {
			Intent intent=new Intent();
			// The returned "id" is the member's OFID, which is filled from getBy2, not from the
			// userId.
			intent.putExtra("id",bean.getOFID());
			intent.putExtra("name",bean.getCNAME());
			setResult(RESULT_OK,intent);
			finish();
		}
	}

}
