/*
 * Builds a group chat from contacts chosen on an earlier screen. The user sets a group name and
 * optional do-not-disturb and pin switches, then taps create. That tap rebuilds the member id
 * lists from linkManList and calls createRoom. createRoom makes an XMPP multi-user chat under a
 * random UUID, saves the name locally and registers the room and its members with the server. When
 * the server reports success, each member is invited, the create button is hidden, and an entry
 * that opens the room in ChatActivity is shown. Until then, roomNotCreated decides which request
 * codes the name and member screens return with.
 */
package com.brarivan.glt.freindpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanChatRoomMember;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.bean.LinkMan;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.messagepage.ChatActivity;
import com.brarivan.glt.utils.NoFastClickUtils;
import com.brarivan.glt.utils.UtilList;
import com.brarivan.glt.xmpp.SendMessage;
import com.brarivan.glt.xmpp.XmppManagerImpl;
import com.brarivan.glt.xmpp.XmppManagerUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smackx.muc.MultiUserChat;

public class CreatChatRoomActivty extends BaseFromActivity implements
		View.OnClickListener {
	private LinearLayout layout_liaotian;
	private LinearLayout mllGroupName, layoutQunZu;
	private ToggleButton msgNoDisturb, zhiDingCheckSwitch;
	private Button btn_create;
	String stringGroupName;
	/**
	 * OFIDs of the selected contacts, in linkManList order; cleared and refilled on each create
	 * tap, then used for the XMPP invites and handed to ChatActivity as "ofidlist".
	 */
	private List<String> peopleIDList = new ArrayList<String>();
	/**
	 * Parallel to peopleIDList, with the same index for the same contact; getAddChatRoomMembers
	 * reads both this list and peopleIDListUserDI.
	 */
	private List<String> peopleIDList2 = new ArrayList<String>();
	private List<String> peopleIDListUserDI = new ArrayList<String>();
	/**
	 * 1 while the do-not-disturb switch is on, 0 otherwise; sent to the server with the create
	 * request.
	 */
	private int status = 0;
	/**
	 * 1 while the pin switch is on; it is applied to the local chat list only after the server
	 * confirms creation.
	 */
	private int zhiding = 0;
	private TextView textViewGroupName, chatRoomMemberNum;
	MultiUserChat muc;

	/**
	 * Becomes false only in the success callback of createRoom, after which name changes are also
	 * sent to the room.
	 */
	public boolean roomNotCreated = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_chat_room_activty);
		setLeftButtonOnDefaultClickListen();
		setFormTitle(getString(R.string.vjsp_createchatroom));
		// Replaces the field's initial empty list with the contacts passed in; if the extra is
		// absent this becomes null.
		linkManList = (List<LinkMan>) getIntent().getSerializableExtra(
				"mSelectLinkMen");
		initView();

	}

	private void initView() {
		mllGroupName = (LinearLayout) findViewById(R.id.mllGroupName);
		layoutQunZu = (LinearLayout) findViewById(R.id.layoutQunZu);
		msgNoDisturb = (ToggleButton) findViewById(R.id.msgNoDisturb);
		zhiDingCheckSwitch = (ToggleButton) findViewById(R.id.zhiDingCheckSwitch);
		btn_create = (Button) findViewById(R.id.btn_create);
		layout_liaotian = (LinearLayout) findViewById(R.id.layout_liaotian);
		textViewGroupName = (TextView) findViewById(R.id.textViewGroupName);
		chatRoomMemberNum = (TextView) findViewById(R.id.chatRoomMemberNum);
		layout_liaotian.setOnClickListener(this);
		mllGroupName.setOnClickListener(this);
		layoutQunZu.setOnClickListener(this);
		msgNoDisturb.setOnClickListener(this);
		zhiDingCheckSwitch.setOnClickListener(this);
		btn_create.setOnClickListener(this);
		msgNoDisturb
				.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							status = 1;// 免打扰
						} else {
							status = 0;
						}
					}
				});
		zhiDingCheckSwitch
				.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							zhiding = 1;// 置顶
						} else {
							zhiding = 0;
						}
					}
				});

		// The shown count adds one for the current user, so 3 selected contacts display as (4).
		if (UtilList.notEmpty(linkManList)) {
			int size = linkManList.size() + 1;
			chatRoomMemberNum
					.setText(getString(R.string.vjsp_groupMate) + "(" + size + ")");
		}
	}

	List<LinkMan> linkManList = new ArrayList<LinkMan>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutQunZu:

			// 页面传递参数
			if (roomNotCreated) {
				Intent intent = new Intent(this, AddRoomFriendActivity.class);
				intent.putExtra(AddRoomFriendActivity.Key_Type, 2);
				intent.putExtra("linkManList", (Serializable) linkManList);
				startActivityForResult(intent, 1);

			} else {
				Intent intent = new Intent(this, AddRoomFriendActivity.class);
				intent.putExtra(AddRoomFriendActivity.Key_Type, 2);
				intent.putExtra("linkManList", (Serializable) linkManList);
				startActivityForResult(intent, 6);

			}
			break;
		case R.id.mllGroupName:
			// Request code 0 only updates the label; code 2, used once the room exists, also
			// announces the rename to the room.
			if (roomNotCreated) {
				Intent intent2 = new Intent(this, ModifyGroupNameActivity.class);
				intent2.putExtra("type", 1);
				if (!TextUtils.isEmpty(textViewGroupName.getText().toString())) {

					// 页面传递参数
					intent2.putExtra("GroupName", textViewGroupName.getText()
							.toString());
				}
				startActivityForResult(intent2, 0);
			} else {

				Intent intent2 = new Intent(this, ModifyGroupNameActivity.class);
				intent2.putExtra("type", 1);
				if (!TextUtils.isEmpty(textViewGroupName.getText().toString())) {

					// 页面传递参数
					intent2.putExtra("GroupName", textViewGroupName.getText()
							.toString());
				}
				startActivityForResult(intent2, 2);
			}
			break;

		case R.id.layout_liaotian:
			// This entry becomes visible only after a successful create, so mRoomId is set by
			// then; the current label is saved as the room name before the chat opens, and this
			// screen finishes.
			DBChatListItem.updateRoomName(mRoomId, textViewGroupName.getText()
					.toString());
			Intent groupIntent = new Intent(this, ChatActivity.class);
			groupIntent.putExtra(ChatActivity.PARAM_TITLE, textViewGroupName
					.getText().toString());
			groupIntent.putExtra(ChatActivity.PARAM_ROOMID, mRoomId);
			groupIntent.putExtra(ChatActivity.PARAM_CHAT_TYPE,
					ChatActivity.ChatType.CHAT_TYPE_ROOM);
			groupIntent.putStringArrayListExtra("ofidlist",
					(ArrayList<String>) peopleIDList);
			groupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(groupIntent);

			finish();
			break;

		case R.id.btn_create:
			// Checks run in order: a name is required, then a non-empty contact list, then at
			// least two contacts, so one selected contact gives the same toast as none.
			if (TextUtils.isEmpty(textViewGroupName.getText().toString())) {

				doCenterToast(getString(R.string.vjsp_Pleasetypeinthenameofthegrouptobeset));
			} else if (!UtilList.notEmpty(linkManList)) {

				doCenterToast(getString(R.string.vjsp_chooseLeastTwoObjToChat));
			} else if (linkManList.size() < 2) {
				doCenterToast(getString(R.string.vjsp_chooseLeastTwoObjToChat));
			} else {
				// Repeated quick taps are dropped so that only one room is created per tap.
				if (!NoFastClickUtils.isFastDoubleClick()) {
					try {
						// 重试时重新生成成员列表，避免重复累加
						peopleIDList.clear();
						peopleIDList2.clear();
						peopleIDListUserDI.clear();
						for (int i = 0; i < linkManList.size(); i++) {
							peopleIDList.add(linkManList.get(i).getOFID());
							peopleIDList2.add(linkManList.get(i).getOFID());
							peopleIDListUserDI.add(linkManList.get(i)
									.getAddressUserId());
						}
						// createRoom reads the three id lists just rebuilt, so they must be filled
						// before this call.
						createRoom(textViewGroupName.getText().toString(),
								linkManList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, and their data is read without a null check.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				Bundle bundle = data.getExtras();
				stringGroupName = bundle.getString("GroupName");
				textViewGroupName.setText(stringGroupName);
			} else if (requestCode == 1) {

			} else if (requestCode == 2) {
				Bundle bundle = data.getExtras();
				stringGroupName = bundle.getString("GroupName");
				textViewGroupName.setText(stringGroupName);
				// The same msgId goes into the room message and the bus event, so both refer to
				// one rename.
				String msgId = UUID.randomUUID().toString();
				if (!stringGroupName.isEmpty()) {
					SendMessage.sendMessageGroupName(
							MyApplication.mCurrentUserNickName, stringGroupName,
							mRoomId, msgId);
				}

				// The event is posted even when the new name is empty and no room message was
				// sent.
				BusEvents.upDateChatRoomName renameEvent = new BusEvents.upDateChatRoomName();
				renameEvent.name = PersonCenter.getInstance(mActivity)
						.getUserName();
				renameEvent.nickName = stringGroupName;
				renameEvent.content = PersonCenter.getInstance(mActivity)
						.getUserName()
						+ "修改群名为“" + stringGroupName + "”";
				renameEvent.msgId = msgId;
				EventBus.getDefault().post(renameEvent);

			}
		}
	}

	/**
	 * Replaces the selected contacts with the list carried by the event and refreshes the count,
	 * again adding one for the current user.
	 */
	@Subscribe
	public void onEventGroup(BusEvents.AddGroupChat roomFriend) {
		if (UtilList.notEmpty(linkManList)) {

		}
		linkManList = new ArrayList<LinkMan>();
		linkManList = roomFriend.linkManList;
		int size = linkManList.size() + 1;
		System.out.println("数量-----" + size);
		chatRoomMemberNum.setText(getString(R.string.vjsp_groupMate) + "(" + size + ")");
	}

	String mRoomId;

	/**
	 * 创建群
	 * 
	 * @param roomName
	 * @param linkMen
	 */
	public void createRoom(String roomName, final List<LinkMan> linkMen) {
		try {

			// 创建多人聊天室，房间ID为随机UUID
			String roomId = UUID.randomUUID().toString();

			// The random UUID serves as both the XMPP room id and mRoomId; if any step up to the
			// network call throws, the catch block below shows the failure toast.
			muc = XmppManagerImpl.getInstance().createChatRooms(roomId,
					roomName);

			mRoomId = roomId;
			// Counts only the selected contacts, not the creator.
			final int chatRoomMemberCount = linkMen.size();
			DBChatListItem.saveRoomName(roomName, mRoomId);
			final List<BeanChatRoomMember> members = getAddChatRoomMembers(mRoomId);
			List<BeanChatRoomMember> selfMembers = new ArrayList<BeanChatRoomMember>();
			// Entries whose user id matches the current user are moved to the end; the creator
			// entry that getAddChatRoomMembers puts first therefore ends up last.
			for (int i = 0; i < members.size(); i++) {
				if (PersonCenter.getInstance(this).getUserId()
						.equals(members.get(i).getUserId())) {
					selfMembers.add(members.get(i));
					members.remove(i);
				}

			}
			members.addAll(selfMembers);

			// The result arrives in onUIFinish, and only a result of 1 counts as success.
			UtilNetReq.createRoom(this, new UtilNetReq.OnNetResultListener() {

				@Override
				public void onUIFinish(HttpJsonReqeust details) {
					if (details.getResult() == 1) {
						// After this, name changes use request code 2, and the view switches from
						// the create button to the open-chat entry.
						roomNotCreated = false;
						Toast.makeText(
								CreatChatRoomActivty.this,
								getString(R.string.vjsp_CreatingASuccessful),
								Toast.LENGTH_SHORT).show();
						layout_liaotian.setVisibility(View.VISIBLE);
						btn_create.setVisibility(View.GONE);

						// Each selected contact is invited by OFID, using the room id and name
						// given to the server.
						for (int i = 0; i < peopleIDList.size(); i++) {
							String acc = peopleIDList.get(i);
							Log.i("添加人进群", acc);
							XmppManagerUtil.inviteToChatRoom(mRoomId, acc,
									roomName);
						}
						// Pinning is stored locally only after the server has accepted the room.
						if (zhiding == 1) {
							DBChatListItem.zhiDing(
									mRoomId, 1);
						}

					} else {
						Toast.makeText(CreatChatRoomActivty.this,
								getString(R.string.vjsp_CreatingAFaile),
								Toast.LENGTH_SHORT).show();
					}

				}
			}, mRoomId, members, chatRoomMemberCount, roomName, status);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(CreatChatRoomActivty.this,
					getString(R.string.vjsp_CreatingAFaile),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Builds the member list with the current user first, then one entry for each selected
	 * contact. Each entry takes its user id and OFID from the parallel id lists and its name from
	 * linkManList at the same index, so those lists must match in order and length. For example,
	 * two contacts give three members.
	 */
	private List<BeanChatRoomMember> getAddChatRoomMembers(String roomID) {

		// 组装群成员列表，创建者在首位
		List<BeanChatRoomMember> members = new ArrayList<BeanChatRoomMember>();
		BeanChatRoomMember memberHeader = new BeanChatRoomMember();
		memberHeader.setUserId(PersonCenter.getInstance(mActivity).getUserId());
		memberHeader.setOfUserId(MyApplication.mCurrentChatUser);
		memberHeader.setUserName(PersonCenter.getInstance(mActivity)
				.getBeanUserInfo().getRealName());
		members.add(memberHeader);
		if (peopleIDList2.size() > 0) {
			for (int i = 0; i < peopleIDList2.size(); i++) {
				BeanChatRoomMember member = new BeanChatRoomMember();
				member.setUserId(peopleIDListUserDI.get(i));
				member.setUserName(linkManList.get(i).getCNAME());
				member.setOfUserId(peopleIDList2.get(i));
				members.add(member);
			}
		}
		return members;

	}

}
