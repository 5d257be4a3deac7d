/*
 * Shows the settings page of one group chat room, named by the "mRoomId" extra. onCreate reads the
 * local pin and mute state from DBChatListItem. Each onResume then asks the server for the room
 * and rebuilds the name, member count, notice and the rows shown only for some room types, all
 * from the first entry of the returned flag list. Clicks open the member, notice, rename and
 * web-form screens, toggle mute (a server call plus both local tables) or pin (local only, using a
 * counter kept in PersonCenter), clear local history, or leave the room. The fields bean,
 * roomName, createId and gonggaoMsg are set only after a successful room query, so until then the
 * actions that use them do nothing or pass null.
 */
package com.brarivan.glt.messagepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanQueryChatRoom;
import com.brarivan.glt.bean.BeanUser;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.TempData;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.database.DBGroupMessage;
import com.brarivan.glt.database.DBRoomInfo;
import com.brarivan.glt.freindpage.CreatChatRoomActivty;
import com.brarivan.glt.freindpage.ModifyGroupNameActivity;
import com.brarivan.glt.freindpage.MyChatGroupActivity;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.utils.AppManager;
import com.brarivan.glt.utils.UtilDate;
import com.brarivan.glt.utils.UtilThread;
import com.brarivan.glt.widget.CustomTextDialog;
import com.brarivan.glt.xmpp.SendMessage;
import com.brarivan.glt.xmpp.XmppManagerUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 群聊天的成员
 */
public class ChatRoomPeopleInfoActivity extends BaseFromActivity implements
		OnClickListener {

	boolean is_admin = false;
	/**
	 * Holds the "peopleIDList" extra; onCreate turns each entry into a BeanUser whose nickname is
	 * that entry.
	 */
	private List<String> peopleIDlist;
	private RoundedImageView miv_img;// 设置这个群的头像
	private LinearLayout layoutQunZu; // 跳转到群成员界面
	private LinearLayout layout_groupGonggao; // 群公告
	private TextView chatRoomMemberNum; // 群成员数显示
	private LinearLayout layoutClear;// 清空聊天记录
	private LinearLayout layoutDelete;// 删除并退出
	private String mRoomId; // 群id
	private List<BeanUser> beanUser = new ArrayList<BeanUser>(); // 用户的昵称
	private ToggleButton msgNoDisturb;// 是否免打扰
	private LinearLayout linearLayoutGroupName; // 群名称
	private LinearLayout layoutEnterTable;
	private View layoutEnterTableDivider;
	private TextView textViewGroupName;
	private ImageView miv_img1;
	private ToggleButton zhiDingCheckSwitch; // 是否置顶
	/**
	 * Read from the "isMyChatGroup" extra and set to -1 when the extra is absent.
	 */
	private int isMyChatGroup; // 群的类型

	private String createId; // 群的创建人id

	/**
	 * Stays null until the first successful queryChatRoom; only getFlag().get(0) is read from it.
	 */
	BeanQueryChatRoom bean; // 群信息bean

	private String roomName;
	private String gonggaoMsg;
	/**
	 * Set by initView: false when the room's by3 is 1, otherwise true. It gates renaming, shows
	 * the delete row and hides the form row, and it is passed on to the member screen.
	 */
	public boolean isXiangmu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_room_people_info);
		setLeftButtonOnDefaultClickListen(); // 继承基类的onclick
		setFormTitle(getString(R.string.vjsp_comDetails));

		mRoomId = getIntent().getStringExtra("mRoomId");
		isMyChatGroup = getIntent().getIntExtra("isMyChatGroup", -1);
		linearLayoutGroupName = (LinearLayout) findViewById(R.id.mllGroupName);

		layoutEnterTable = (LinearLayout) findViewById(R.id.layout_enter_table);
		layoutEnterTableDivider = findViewById(R.id.layout_enter_table_divider);
		textViewGroupName = (TextView) findViewById(R.id.textViewGroupName);
		layout_groupGonggao = (LinearLayout) findViewById(R.id.layout_groupGonggao); // 群公告

		chatRoomMemberNum = (TextView) findViewById(R.id.chatRoomMemberNum);
		miv_img1 = (ImageView) findViewById(R.id.miv_img1);
		miv_img = (RoundedImageView) findViewById(R.id.miv_img);
		miv_img.setRoundedType(RoundedImageView.RoundedImageType.Oval);

		// 免打扰设置
		msgNoDisturb = (ToggleButton) findViewById(R.id.msgNoDisturb);
		msgNoDisturb.setOnClickListener(this);

		layoutQunZu = (LinearLayout) findViewById(R.id.layoutQunZu);
		layoutQunZu.setOnClickListener(this); // 群成员

		// 清空聊天记录
		layoutClear = (LinearLayout) findViewById(R.id.layoutClear);
		layoutClear.setOnClickListener(this);

		// 删除并退出
		layoutDelete = (LinearLayout) findViewById(R.id.layoutDelete);
		layoutDelete.setOnClickListener(this);

		// 置顶设置
		zhiDingCheckSwitch = (ToggleButton) findViewById(R.id.zhiDingCheckSwitch);
		zhiDingCheckSwitch.setOnClickListener(this);

		layout_groupGonggao.setOnClickListener(this);
		layoutEnterTable.setOnClickListener(this);

		/** 控制置顶按钮的状态 */
		int isTop = 0;
		// If no chat list row exists for the room, the lookup throws and the exception is
		// swallowed, so the toggle starts unpinned.
		try {
			isTop = DBChatListItem.queryDBChatListItemByRoomId(mRoomId).isTop;
		} catch (Exception e) {
		}
		// Any nonzero isTop counts as pinned, because the stored value is a pin rank from the
		// PersonCenter counter, not a flag.
		if (isTop != 0) {
			zhiDingCheckSwitch.setChecked(true);
		} else {
			zhiDingCheckSwitch.setChecked(false);
		}

		/** 控制免打扰的开关 */
		boolean isMianDaRao = false;
		String mian = null;
		// The miandarao column holds the room id while the room is muted. A null or empty value,
		// or a different id, leaves the toggle off.
		try {
			mian = DBChatListItem.queryDBChatListItemByRoomId(mRoomId).miandarao;
		} catch (Exception e) {

		}
		if (!TextUtils.isEmpty(mian)) {
			if (mRoomId.equals(mian)) {
				isMianDaRao = true;
			} else {
				isMianDaRao = false;
			}
		}

		// This is only a starting state; initView overwrites it once the server returns status 0
		// or 1.
		msgNoDisturb.setChecked(isMianDaRao);

		linearLayoutGroupName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Renaming works only after the room query has loaded bean and only when isXiangmu
				// is true. The new name comes back through onActivityResult with request code 0.
				if (null != bean && isXiangmu) {
					Intent intent = new Intent(
							ChatRoomPeopleInfoActivity.this,
							ModifyGroupNameActivity.class);
					intent.putExtra("GroupName", bean.getFlag().get(0)
							.getName());
					intent.putExtra("GroupId", mRoomId);
					startActivityForResult(intent, 0);
				}

			}
		});

		// The list can be absent or empty, in which case beanUser stays empty.
		peopleIDlist = getIntent().getStringArrayListExtra("peopleIDList");

		if (peopleIDlist != null && peopleIDlist.size() > 0) {
			for (int i = 0; i < peopleIDlist.size(); i++) {
				BeanUser beanUsers = new BeanUser();
				beanUsers.setUsernick(peopleIDlist.get(i));
				beanUser.add(beanUsers);
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying on every resume makes the page refresh after returning from the rename, member
		// or notice screens.
		initView();
	}

	private void initView() {

		UtilNetReq.queryChatRoom(this, mRoomId,
				new UtilNetReq.OnNetResultListener() {

					@Override
					public void onUIFinish(HttpJsonReqeust details) {
						// Any result other than 1 leaves every view and field unchanged.
						// Exceptions such as an empty flag list are swallowed after any views
						// already updated.
						if (details.getResult() == 1) {
							try {
								bean = details
										.getBeanObject(BeanQueryChatRoom.class);

								if (bean != null) {
									// Example: by3 = 1 gives isXiangmu = false, which hides the
									// icon and the delete row and shows the enter-form row with
									// its divider; any other by3 does the reverse.
									if (bean.getFlag().get(0).getBy3() == 1) {
										isXiangmu = false;
										miv_img1.setVisibility(View.GONE);
										layoutDelete.setVisibility(View.GONE);
									} else {
										isXiangmu = true;
										miv_img1.setVisibility(View.VISIBLE);
										layoutDelete.setVisibility(View.VISIBLE);
									}

									/** 隐藏进入表单 */
									if (!isXiangmu) {
										layoutEnterTable
												.setVisibility(View.VISIBLE);
										layoutEnterTableDivider
												.setVisibility(View.VISIBLE);
									} else {
										layoutEnterTable
												.setVisibility(View.GONE);
										layoutEnterTableDivider
												.setVisibility(View.GONE);
									}

									// With a user count of 5 the label reads as the groupMate
									// string followed by "(5)".
									chatRoomMemberNum
											.setText(getString(R.string.vjsp_groupMate)
													+ "("
													+ bean.getFlag().get(0)
															.getUserCount()
													+ ")");

									textViewGroupName.setText(bean.getFlag()
											.get(0).getName());

									roomName = bean.getFlag().get(0).getName();
									createId = bean.getFlag().get(0)
											.getCreateId();
									// by4 carries the announcement text, which the notice screen
									// receives as Key_Result.
									gonggaoMsg = bean.getFlag().get(0)
											.getBy4();

									// The server status overrides the local mute state read in
									// onCreate. 0 clears it in both tables, 1 saves it in both
									// tables, and any other value leaves the toggle as it was.
									if (bean.getFlag().get(0).getStatus() == 0) {
										msgNoDisturb.setChecked(false);
										DBRoomInfo
												.deleteMianDaRao(mRoomId);
										DBChatListItem.deleteMianDaRao(mRoomId);

									} else if (bean.getFlag().get(0)
											.getStatus() == 1) {
										msgNoDisturb.setChecked(true);
										/** 设置免扰 */
										DBRoomInfo
												.saveMianDaRao(mRoomId);
										DBChatListItem.saveMianDaRao(mRoomId);
									}
								}
							} catch (Exception e) {
							}

						}
					}
				});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The switch is on resultCode, not requestCode; the rename screen is the only one started
		// for a result here, so any RESULT_OK is handled as a rename.
		switch (resultCode) {
		case RESULT_OK:
			data.getExtras(); /* 获得包含我们在处理类中放进去的数据的信息 */
			String stringGroupName = data.getExtras().getString("GroupName");

			// The same id goes into the XMPP message and into the bus event below.
			String msgId = UUID.randomUUID().toString();// 获取消息ID

			// 修改群名称
			if (!stringGroupName.isEmpty()) {
				SendMessage.sendMessageGroupName(MyApplication.mCurrentUserNickName,
						stringGroupName, mRoomId, msgId);

			}

			BusEvents.upDateChatRoomName chatRoomName = new BusEvents.upDateChatRoomName();

			chatRoomName.name = MyApplication.mCurrentUserNickName;
			chatRoomName.nickName = stringGroupName;

			// Example: if user "A" renames the group to "B", content becomes A修改群名为“B”.
			chatRoomName.content = MyApplication.mCurrentUserNickName
					+ "修改群名为“" + stringGroupName + "”";

			chatRoomName.msgId = msgId;
			EventBus.getDefault().post(chatRoomName);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutQunZu:// 跳转到群成员
			// TempData.roomName is set from the displayed name even when bean is still null and no
			// screen opens.
			TempData.roomName = textViewGroupName.getText().toString();
			try {
				if (null != bean) {
					Intent memberIntent = new Intent(this,
							QuanzhuMemberActivity.class);
					memberIntent.putExtra("isXiangmu", isXiangmu);
					memberIntent.putExtra("mRoomId", mRoomId);
					memberIntent.putExtra("roomName", bean.getFlag().get(0)
							.getName());
					memberIntent.putExtra("createId", bean.getFlag().get(0)
							.getCreateId());
					startActivity(memberIntent);
				}
			} catch (Exception e) {
			}

			break;

		case R.id.layout_groupGonggao:

			Intent intent = new Intent(mActivity, ChatGroupGongGaoActivity.class);

			intent.putExtra("Key_RoomId", mRoomId);
			intent.putExtra("Key_RoomName", roomName);
			intent.putExtra("Key_Result", gonggaoMsg);
			// Before the room query, createId is null, so the equals check is false and the user
			// is treated as a participant (type 2).
			if(PersonCenter.getInstance(mActivity).getUserId().equals(createId)){
				/**
				 * 创建者
				 * */
				intent.putExtra("Key_Type", 1);
			}else {
				/**
				 * 参与者
				 * */
				intent.putExtra("Key_Type", 2);
			}

			startActivity(intent);
			break;

		case R.id.msgNoDisturb: // 消息免打扰的开启
			// By the time the click fires, isChecked already shows the new state. Both local
			// tables are updated right away, whatever the server answers; checkMianDaRao only
			// shows a toast on success.
			if (msgNoDisturb.isChecked()) {
				checkMianDaRao(1);
				DBChatListItem.saveMianDaRao(mRoomId);
				DBRoomInfo
						.saveMianDaRao(mRoomId);
			} else {
				checkMianDaRao(0);
				DBChatListItem.deleteMianDaRao(mRoomId);
				DBRoomInfo
						.deleteMianDaRao(mRoomId);
			}

			break;
		case R.id.zhiDingCheckSwitch: // 是否置顶
			if (zhiDingCheckSwitch.isChecked()) {
				/** 不用上传服务器，单独类型聊天室之间的置顶 */
				int s = PersonCenter.getInstance(mActivity).getTop() + 1;
				PersonCenter.getInstance(mActivity).setTop(s);
				DBChatListItem.zhiDing(mRoomId, s);
			} else {
				DBChatListItem.zhiDing(mRoomId, 0);
			}
			break;

		case R.id.layout_enter_table:// 进入表单

			Intent mTableIntent = new Intent(mActivity, NewWebActivity.class);

			if (null != bean) {
				if (bean.getFlag().get(0) != null) {
					// by5 holds the form URL; without bean the web screen opens without Key_URL.
					String url = bean.getFlag().get(0).getBy5().toString();
					mTableIntent.putExtra("Key_URL", url);
				}
			}
			startActivity(mTableIntent);
			break;

		case R.id.layoutClear: // 清除聊天记录

			CustomTextDialog customTextDialog = new CustomTextDialog(this);
			customTextDialog.setCancelable(false);
			customTextDialog.show();
			customTextDialog.setContext("是否清空聊天记录").setRightBtnTxt("是")
					.setRightBtnListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							/* 时间在清空聊天记录时 改变为清空最后一条的时间 */
							DBGroupMessage dbMessage = DBGroupMessage
									.queryRoomLastMessage(mRoomId);
							// If the room has no messages, its list time is left as it was.
							if (dbMessage != null) {
								Date date = dbMessage.date;
								DBChatListItem.updateRoomTime(
										UtilDate.dateToStrngchat(date), mRoomId);
							}

							/* 清空聊天记录 */
							DBGroupMessage.deleteChatMessage(mRoomId);

							// The toast shows after the local tables are changed; nothing is sent
							// to the server.
							customTextDialog.dismiss();
							Toast.makeText(ChatRoomPeopleInfoActivity.this,
									"清空成功", Toast.LENGTH_SHORT).show();
							// clearMessagesOnResume is true after a confirmed clear and false after a
							// cancel.
							ChatActivity.clearMessagesOnResume = true;
						}

					}).setLeftBtnTxt("否").setLeftBtnListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							ChatActivity.clearMessagesOnResume = false;
							customTextDialog.dismiss();
						}
					}).showLeftBtn();

			break;

		// 删除并退出群

		case R.id.layoutDelete:

			CustomTextDialog customTextDialog1 = new CustomTextDialog(mActivity);
			customTextDialog1.show();
			customTextDialog1.setContext(getString(R.string.vjsp_delAndExit))
					.setRightBtnTxt(getString(R.string.VJSP_Yes))
					.setRightBtnListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// deleteMySelf only starts the request, so the dialog closes before
							// the server answers.
							deleteMySelf();
							customTextDialog1.dismiss();
						}
					})
					.setLeftBtnTxt(getString(R.string.VJSP_No))
					.setLeftBtnListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							customTextDialog1.dismiss();
						}
					}).showLeftBtn();

			break;

		default:
			break;
		}

	}

	/*
	 * 删除自己并退出
	 */
	private void deleteMySelf() {

		// Asks the server to remove the current user's id from the room. Only on result 1 are the
		// chat list row and messages deleted, the XMPP room left and the related screens closed;
		// on failure nothing changes locally.
		UtilNetReq.deleteChatRoomMember(this,
				new UtilNetReq.OnNetResultListener() {
					@Override
					public void onUIFinish(HttpJsonReqeust details) {
						if (details.getResult() == 1) {
							// 删除成员
							DBChatListItem
									.deleteRoomChatItem(mRoomId);

							XmppManagerUtil.leaveChatRoom(mRoomId);
							DBGroupMessage.deleteChatMessage(mRoomId);
							// Closes this page, the chat screen and the group list and create-room
							// screens through AppManager, so the user does not land back in the
							// room they left.
							AppManager.getAppManager().finishActivity(
									ChatRoomPeopleInfoActivity.class);// 关闭当前的界面
							AppManager.getAppManager().finishActivity(
									ChatActivity.class);
							AppManager.getAppManager().finishActivity(
									MyChatGroupActivity.class);
							AppManager.getAppManager().finishActivity(
									CreatChatRoomActivty.class);

						}
					}
				}, PersonCenter.getInstance(mActivity).getUserId(), mRoomId);

	}

	/**
	 * 免打扰的接口
	 */
	public void checkMianDaRao(final int status) {
		// status is 1 to mute and 0 to unmute, matching the status values that initView reads.
		// Only success shows a toast; a failure is silent and leaves the local mute state as the
		// click set it.
		UtilNetReq.msgMianDaRao(this, status, mRoomId, new UtilNetReq.OnNetResultListener() {
			@Override
			public void onUIFinish(HttpJsonReqeust details) {
				if (details.getResult() == 1) {

					UtilThread
							.toast(getString(R.string.vjsp_ModifyTheSuccess));

				}
			}

		});
	}

}
