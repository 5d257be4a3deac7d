/*
 * Shows the members of the chat room passed in the mRoomId extra, and lets a project creator
 * remove members or add new ones. On each onResume and each upDateQunzhu event, searchHttpData
 * posts the room id to the member endpoint. On the UI thread, a result of 1 is parsed into
 * beanQunMenber, which refills the adapter and sets the title to the member count. A confirmed
 * delete sends the removal request, and on success updates the row list, sends a group kick
 * message, updates the local chat list database and posts a RefshChat event.
 */
package com.brarivan.glt.messagepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cy.app.UtilContext;
import com.torriren.jyhlibrary.JyhLibrary;
import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanPeopleInfo;
import com.brarivan.glt.bean.BeanQunMenber;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.bean.chat.BeanContent;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.TempData;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.freindpage.AddRoomFriendActivity;
import com.brarivan.glt.freindpage.ContactsInfoActivity;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.utils.UtilThread;
import com.brarivan.glt.widget.CustomTextDialog;
import com.brarivan.glt.xmpp.ConfigUtil;
import com.brarivan.glt.xmpp.SendMessage;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 成员
 * @ClassName QuanzhuMemberActivity
 * 
 */
public class QuanzhuMemberActivity extends BaseFromActivity {
	/**
	 * One request object is reused for every member fetch, and its outcome is read back through
	 * getResult and getBeanObject once onFinish fires.
	 */
	private HttpJsonReqeust chatHttp;
	/** 修改成员数据 */
	private MemberAdapter memberadapter;
	/** 成员 */
	private ListView qZListView;
	String mRoomId;
	private String roomName;
	/**
	 * Holds the last successfully parsed response and stays null until the first fetch returns
	 * result 1.
	 */
	BeanQunMenber beanQunMenber;
	/**
	 * Read from the isXiangmu extra with a default of false; it controls whether the add button is
	 * shown and whether delete buttons can appear.
	 */
	private boolean isXiangmu;
	private String createId;// 项目创建者

	@SuppressLint({"ResourceAsColor" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quanzhu_member);
		setLeftButtonOnDefaultClickListen();// 设置默认返回事件
		isXiangmu = getIntent().getBooleanExtra("isXiangmu", false);
		chatHttp = new HttpJsonReqeust(this);
		mRoomId = getIntent().getStringExtra("mRoomId");
		roomName = getIntent().getStringExtra("roomName");
		
		// Both branches set the same text, so only the visibility of the add button differs.
		if(isXiangmu){
			setRightButtonVisible(View.VISIBLE);
			setRightButtonText(getString(R.string.vjsp_addMates));
		}else{
			setRightButtonVisible(View.GONE);
			setRightButtonText(getString(R.string.vjsp_addMates));
		}
		setRightButtonTextColor(R.color.white);// 设置字体颜色
		setRightButtonOnClickListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The 5 is passed through unchanged as the Key_Type extra of the add screen.
				addPeople(5);
			}
		});

		createId = getIntent().getStringExtra("createId");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume makes members added in the add screen appear when the user
		// returns here.
		searchHttpData(true);
	}

	private void initView() {
		qZListView = (ListView) findViewById(R.id.qZListView);
		// 初始化数据
		memberadapter = new MemberAdapter(this);
		qZListView.setAdapter(memberadapter);
	}

	private void addPeople(int chatType) {
		Intent intent = new Intent(this, AddRoomFriendActivity.class);
		intent.putExtra("Key_Type", chatType);
		intent.putExtra("isHeader", 1);
		intent.putExtra("mRoomId", mRoomId);
		intent.putExtra("roomName", roomName);
		// This may still be null if the add button is tapped before a fetch has succeeded.
		intent.putExtra("beanQunMenber", beanQunMenber);
		startActivity(intent);
	}

	@Override
	public void searchHttpData(boolean isFirst) {
		showProgress("");
		RequestParams params = UrlManager.getDefaultRequestParmas();
		params.put("chatRoomId", mRoomId);
		chatHttp.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "findChatRoomMember.action", params, new HttpRequestListener() {
			@Override
			public void onProgress(long current, long total) {

			}

			@Override
			public void onFinish(boolean success) {
				// The adapter and title are updated inside runOnUiThread, so they are touched on
				// the UI thread whatever thread delivers onFinish.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						hideProgress();
						// Only result 1 counts as success; any other result just hides the
						// progress and leaves the current list as it was.
						if (chatHttp.getResult() == 1) {
							beanQunMenber = chatHttp.getBeanObject(BeanQunMenber.class);
							memberadapter.upMembers(beanQunMenber.getList());
							// The count comes from the adapter after the refill, so a response
							// with 3 members gives the group title followed by "(3)".
							setFormTitle(getString(R.string.vjsp_groupMate)+"("+memberadapter.getCount()+")");
						}
					}
				};
				runOnUiThread(runnable);
			}
		});
	}

	public class MemberAdapter extends BaseAdapter {
		private Context context;
		/**
		 * The adapter keeps its own list, and upMembers copies the caller's rows into it instead
		 * of keeping a reference to the caller's list.
		 */
		private List<BeanQunMenber.BeanMemberList> menbers = new ArrayList<BeanQunMenber.BeanMemberList>();

		public MemberAdapter(Context c) {
			this.context = c;
		}

		/**
		 * Passing null clears every row, and the list then shows as empty.
		 */
		public void upMembers(List<BeanQunMenber.BeanMemberList> beanQunMenbers) {
			menbers.clear();
			if(beanQunMenbers!=null){
				menbers.addAll(beanQunMenbers);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return menbers != null && menbers.size() > 0 ? menbers.size() : 0;
		}

		@Override
		public BeanQunMenber.BeanMemberList getItem(int position) {
			return menbers != null && menbers.size() > 0 ? menbers.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New row views are inflated once and their subviews cached in a ViewHolder tag, so
			// recycled rows skip findViewById.
			if (null == convertView) {
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.cell_member_item, null);
				holder = new ViewHolder();
				holder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
				holder.imageViewDelete = (Button) convertView.findViewById(R.id.imageViewDelete);
				holder.imageViewheader = (RoundedImageView)convertView.findViewById(R.id.imageViewheader);
				holder.imageViewheader.setRoundedType(RoundedImageView.RoundedImageType.Oval);
				holder.layout_item = (LinearLayout)convertView.findViewById(R.id.layout_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// If the row bean is null, nothing below runs and a recycled view keeps its previous
			// content and listeners.
			final BeanQunMenber.BeanMemberList bean = menbers.get(position);
			if (null != bean) {
				Glide.with(mActivity).load(bean.getHeadPic()).placeholder(R.drawable.chat_avatar_man).into(holder.imageViewheader);
				holder.textViewName.setText(bean.getUserName());
				// The delete button is visible only when isXiangmu is set, the current user is
				// createId, and the row is not the current user; for example, creator A sees rows
				// A and B with the button on B only. INVISIBLE keeps the button's space in the
				// row.
				if(isXiangmu){
					holder.imageViewDelete.setVisibility(View.VISIBLE);
					if(createId.equals(PersonCenter.getInstance(mActivity)
							.getUserId())){//项目创建者
						if(PersonCenter.getInstance(mActivity)
								.getUserId().equals(bean.getUserId())){
							holder.imageViewDelete.setVisibility(View.INVISIBLE);
						}else{
							holder.imageViewDelete.setVisibility(View.VISIBLE);
						}
					}else{//非项目创建者
						holder.imageViewDelete.setVisibility(View.INVISIBLE);
					}
				}else{
					holder.imageViewDelete.setVisibility(View.INVISIBLE);
				}
				// The listener is attached to every row, but an invisible button cannot be tapped.
				holder.imageViewDelete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final CustomTextDialog customTextDialog = new CustomTextDialog(mActivity);
						customTextDialog.show();
						customTextDialog.setContext(getString(R.string.vjsp_Sureyouwanttodeletegroupmembers)+bean.getUserName()+"?")
						.setRightBtnTxt("确定").setRightBtnListener(new View.OnClickListener() {		
							@Override
							public void onClick(View v) {
								final BeanContent.Kick kick = new BeanContent.Kick();
								// The kick message identifies the removed user by getBy2, whereas
								// the delete request itself sends getUserId.
								kick.ofid = menbers.get(position).getBy2();// 被移者用户id
								kick.ofname = menbers.get(position).getUserName();// 被移者名字
								JyhLibrary.getValueStringInPrefences(
										UtilContext.getContext(), "smackmingcheng");
								// The room address is built as the row's room id plus
								// "@conference." plus the XMPP domain.
								kick.roomid = menbers.get(position).getRoomId() + "@conference." + ConfigUtil.getXmppDomain();
								kick.createrid = PersonCenter.getInstance(QuanzhuMemberActivity.this).getUserofId();// 移动这id
								kick.creatername = PersonCenter.getInstance(mActivity).getUserName();// 移动者昵称
								 
								// The message id is generated before the request, so the kick
								// message sent after success uses this id.
								final String msgId = UUID.randomUUID().toString();
								// The dialog is dismissed right after the request is started,
								// without waiting for its result.
								UtilNetReq.deleteChatRoomMember((BaseFromActivity)context,new UtilNetReq.OnNetResultListener() {				
									@Override
									public void onUIFinish(HttpJsonReqeust details) {
										if (details.getResult() == 1) {
											// The same index is removed from the adapter's list
											// here and from beanQunMenber's list below, because
											// upMembers copied the rows into a separate list.
											menbers.remove(position);
											notifyDataSetChanged();
											// 发送消息
											SendMessage.sendMessageToGroupChatKick(kick,menbers.get(0)
													.getRoomId(),TempData.roomName,msgId);
											// 更新群成员列表
											beanQunMenber.getList().remove(position);
											UtilThread.toast("删除成功");
											DBChatListItem.updateNewRoomName(mRoomId,TempData.roomName, "kick","");
											// 清除未读状态
											DBChatListItem.updateRoomUnReadCount(bean.getRoomId(),0);
											BusEvents.RefshChat eventData = new BusEvents.RefshChat();
											eventData.roomId = mRoomId;
											// Posts the room id so that subscribers can refresh
											// that room's chat.
											EventBus.getDefault().post(eventData);
										}
									}
								},bean.getUserId(),mRoomId);
								customTextDialog.dismiss();
							}
						}).setLeftBtnTxt("取消").setLeftBtnListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								customTextDialog.dismiss();
							}
						}).showLeftBtn();
					}
				});
				
				//点击查看个人信息
				holder.layout_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Only the user id and name are copied into the bean that the contact info
						// screen receives.
						BeanPeopleInfo.BeanUserList beanUserList = new BeanPeopleInfo.BeanUserList();
						if(null!=bean){
							beanUserList.setUserId(bean.getUserId());
							beanUserList.setUserName(bean.getUserName());
							Intent sintent = new Intent(mActivity, ContactsInfoActivity.class);
							sintent.putExtra("beanUserList", beanUserList);
							sintent.putExtra("type", 3);
							startActivity(sintent);
						}
						
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			TextView textViewName;
			Button imageViewDelete;
			RoundedImageView imageViewheader;
			LinearLayout layout_item;
		}
	}
	
	/**
	 * Refetches the members on every upDateQunzhu event this activity receives.
	 */
	@Subscribe
	public void onEventupDateQunzhu(BusEvents.upDateQunzhu eventData){
		searchHttpData(true);
	}

}
