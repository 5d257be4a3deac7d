/*
 * Keeps a single list of BeanConversation as the adapter's data. reload clears it and refills it
 * with two built-in rows (to-do centre and system messages), then one row per non-business entry
 * of DBChatListItem.queryChatList; bindRow draws each row. The to-do count comes from the server
 * in requestDaiBanCount and is held in daiBanCount until the next reload copies it into the to-do
 * row. Click and long-press handlers index the same list, so it must always match what the adapter
 * shows.
 */
package com.brarivan.glt.messagepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.brarivan.glt.MainTabActivity;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanConversation;
import com.brarivan.glt.bean.BeanConversationBiz;
import com.brarivan.glt.bean.BeanDaiBanNum;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.bean.DBSystemMsgBean;
import com.brarivan.glt.common.BaseFragment;
import com.brarivan.glt.common.Constants;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.database.DBFriend;
import com.brarivan.glt.database.DBMessage;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.utils.UtilDate;
import com.brarivan.glt.utils.im_adapter.AdapterCommonSingleStyle;
import com.brarivan.glt.utils.im_adapter.ViewHolder;
import com.brarivan.glt.widget.CustomTextDialog;
import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息 tab: the to-do centre and system messages, then the conversations of DBChatListItem (pinned
 * first, latest first) with last message, time and unread count. A tap opens the screen or the
 * chat (clearing its unread count); a long press on a chat deletes it from the list. The list is
 * rebuilt whenever the chat code reports a message or a room change.
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Shared by the adapter and both item listeners. No header views are added to the ListView, so
     * ListView position i is element i here.
     */
    private final List<BeanConversation> conversations = new ArrayList<>();
    private AdapterCommonSingleStyle<BeanConversation> adapter;
    private ListView listView;
    /**
     * The last to-do count the server returned. Every reload copies it into the to-do row, and
     * logout resets it to 0.
     */
    private int daiBanCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setFormTitle(getString(R.string.screens_message_title));
        setLeftButtonVisible(View.GONE);
        view.findViewById(R.id.mtv_search_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchChatContentActivity.class));
            }
        });
        listView = (ListView) view.findViewById(R.id.mlv_conversation);
        adapter = new AdapterCommonSingleStyle<BeanConversation>(conversations, R.layout.item_chat_list) {
            @Override
            protected void convert(ViewHolder holder, BeanConversation item) {
                bindRow(holder, item);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                BeanConversation item = conversations.get(position);
                // Returning false for the two built-in rows leaves the long press unconsumed and
                // shows no delete dialog.
                if (item instanceof BeanConversationBiz) {
                    return false;
                }
                confirmDelete(item);
                return true;
            }
        });
    }

    /**
     * Also called by MainTabActivity each time the tab is chosen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // reload first shows the last known to-do count. When the server answers,
        // requestDaiBanCount triggers a second reload with the new count.
        reload();
        requestDaiBanCount();
    }

    private void bindRow(ViewHolder holder, BeanConversation item) {
        RoundedImageView avatar = holder.getView(R.id.mIvAvatar);
        avatar.setRoundedType(RoundedImageView.RoundedImageType.Oval);
        // Room rows show a separate room-avatar include and hide mIvAvatar. Only single chats load
        // an image through Glide, with the default header as placeholder.
        holder.setVisible(R.id.mIncludeRoomAvatar, item.getChatType() == DBChatListItem.CHAT_TYPE_ROOM);
        holder.setVisible(R.id.mIvAvatar, item.getChatType() != DBChatListItem.CHAT_TYPE_ROOM);
        if (item instanceof BeanConversationBiz) {
            holder.setText(R.id.mtv_name, ((BeanConversationBiz) item).bizName);
            // Clearing cancels any Glide load still pending on this recycled view. Without it, a
            // late image from a single-chat row drawn here earlier could replace the business
            // icon.
            Glide.clear(avatar);
            holder.setImageResource(R.id.mIvAvatar, ((BeanConversationBiz) item).bizIcon);
        } else {
            holder.setText(R.id.mtv_name, item.getChatType() == DBChatListItem.CHAT_TYPE_ROOM ? item.getRoomName() : item.getNickName());
            if (item.getChatType() == DBChatListItem.CHAT_TYPE_SINGLE) {
                Glide.with(this).load(item.getChatToAvatar()).placeholder(R.drawable.header_default).into(avatar);
            }
        }
        // The key is the room id for rooms and the partner id otherwise. It looks up drafts in
        // Constants.tempChatContents and, in noteOf, the room's row.
        String key = item.getChatType() == DBChatListItem.CHAT_TYPE_ROOM ? item.getRoomId() : item.getChatTo();
        String note = item instanceof BeanConversationBiz ? null : noteOf(item, key);
        holder.setText(R.id.mtv_note, note);
        holder.setVisible(R.id.mtv_note, note != null);
        String draft = key == null ? null : Constants.tempChatContents.get(key);
        holder.setText(R.id.mtv_content, TextUtils.isEmpty(draft) ? item.getLastChatContent() : draft);
        // A media message's text is its file address: the note alone stands for it.
        boolean mediaOnly = note != null && TextUtils.isEmpty(draft) && !note.equals(getString(R.string.screens_message_at_me));
        // For example, an image message with no draft gets the image note and its text is hidden.
        // A room with an @ note keeps its text visible, and a draft note keeps the draft visible.
        holder.setVisible(R.id.mtv_content, !mediaOnly);
        holder.setText(R.id.mtvDate, chatTime(item.getDate()));
        // The badge text is capped: 120 unread shows "99+". A count of 0 hides the badge entirely.
        holder.setText(R.id.mrtv_unread_count, item.getMessageUnRead() > 99 ? "99+" : String.valueOf(item.getMessageUnRead()));
        holder.setVisible(R.id.mrtv_unread_count, item.getMessageUnRead() > 0);
    }

    /**
     * The red mark before the text: a draft, an unseen @ in a room, or the kind of a media message.
     */
    private String noteOf(BeanConversation item, String key) {
        // The checks run in priority order: a draft beats an @, which beats the media kind. A room
        // with both a draft and an @ shows only the draft note.
        if (key != null && !TextUtils.isEmpty(Constants.tempChatContents.get(key))) {
            return getString(R.string.screens_message_draft);
        }
        if (item.getChatType() == DBChatListItem.CHAT_TYPE_ROOM) {
            // The @ note appears when the room's row has any non-empty groupAdmin, or when its
            // atSingle text contains the current user's id.
            DBChatListItem room = DBChatListItem.queryDBChatListItemByRoomId(key);
            String self = PersonCenter.getInstance(getActivity()).getUserofId();
            if (room != null && (!TextUtils.isEmpty(room.groupAdmin)
                    || (!TextUtils.isEmpty(room.atSingle) && !TextUtils.isEmpty(self) && room.atSingle.contains(self)))) {
                return getString(R.string.screens_message_at_me);
            }
        }
        // Any other message type, text included, gets no note, so its content line stays visible.
        if ("image".equals(item.getMsgType())) {
            return getString(R.string.screens_message_image);
        } else if ("voice".equals(item.getMsgType())) {
            return getString(R.string.screens_message_voice);
        } else if ("autovideo".equals(item.getMsgType())) {
            return getString(R.string.screens_message_video);
        } else if ("location".equals(item.getMsgType())) {
            return getString(R.string.screens_message_location);
        }
        return null;
    }

    /**
     * Rebuilds the rows from the database (nothing when logged out).
     */
    private void reload() {
        // The adapter is null until onViewCreated. Events or count responses that arrive earlier
        // are ignored here, and onResume reloads later.
        if (adapter == null) {
            return;
        }
        // The list is cleared even when logged out, so a logout leaves it empty.
        conversations.clear();
        if (PersonCenter.getInstance(getActivity()).isLogin()) {
            BeanConversationBiz daiBan = new BeanConversationBiz();
            daiBan.setChatType(DBChatListItem.CHAT_TYPE_BIZ);
            daiBan.bizType = BeanConversationBiz.BIZ_TYPE_DAIBANZHONGXIN;
            daiBan.bizName = getString(R.string.screens_message_daiban);
            daiBan.bizIcon = R.drawable.icon_file;
            daiBan.setMessageUnRead(daiBanCount);
            // When the count is 0 the to-do row gets empty text and no unread badge.
            daiBan.setLastChatContent(daiBanCount > 0 ? getString(R.string.screens_message_daiban_count, daiBanCount) : "");
            conversations.add(daiBan);

            BeanConversationBiz system = new BeanConversationBiz();
            system.setChatType(DBChatListItem.CHAT_TYPE_BIZ);
            system.bizType = BeanConversationBiz.BIZ_TYPE_SYSTEM;
            system.bizName = getString(R.string.screens_message_system);
            system.bizIcon = R.drawable.xiaoxi_02;
            // System messages supply the unread count, and the first entry of the list supplies
            // the title and date. With no system messages the row keeps no text and no date, so
            // chatTime prints "".
            system.setMessageUnRead(DBSystemMsgBean.queryXitongUnread());
            List<DBSystemMsgBean> systemMsgs = DBSystemMsgBean.queryAllXitongList(PersonCenter.getInstance(getActivity()).getUserId());
            if (!systemMsgs.isEmpty()) {
                system.setLastChatContent(systemMsgs.get(0).title);
                system.setDate(systemMsgs.get(0).date);
            }
            conversations.add(system);

            List<DBChatListItem> items = DBChatListItem.queryChatList();
            for (int i = 0; items != null && i < items.size(); i++) {
                DBChatListItem item = items.get(i);
                // Business rows stored in the table are skipped because the two built-in rows were
                // already added above.
                if (item.chatType == DBChatListItem.CHAT_TYPE_BIZ) {
                    continue;
                }
                BeanConversation conversation = new BeanConversation();
                conversation.setChatType(item.chatType);
                conversation.setRoomId(item.roomId);
                conversation.setRoomName(item.name);
                conversation.setChatTo(item.targetUserId);
                // A row without its own name falls back to the friend's name from DBFriend for
                // that user id.
                conversation.setNickName(TextUtils.isEmpty(item.name) ? DBFriend.selectFriendName(item.targetUserId) : item.name);
                conversation.setChatToAvatar(item.headerUrl);
                conversation.setLastChatContent(item.description);
                conversation.setMsgType(item.msgType);
                conversation.setDate(item.singleTime);
                // The stored unread count is narrowed to int.
                conversation.setMessageUnRead((int) item.unReadCount);
                conversations.add(conversation);
            }
        }
        adapter.update(conversations);
    }

    /**
     * Asks the server how many to-dos are waiting and shows it on the to-do row.
     */
    private void requestDaiBanCount() {
        // mActivity is null before the fragment is attached. A logged-out user has no to-dos to
        // ask for.
        if (mActivity == null || !PersonCenter.getInstance(mActivity).isLogin()) {
            return;
        }
        UtilNetReq.getDaiBanNum(mActivity, new UtilNetReq.OnNetResultListener() {
            @Override
            public void onUIFinish(HttpJsonReqeust details) {
                // The response may arrive after the fragment is detached. reload then calls
                // getString, which throws on a detached fragment, so isAdded guards it. A missing
                // bean counts as 0 to-dos.
                if (details.getResult() == 1 && isAdded()) {
                    BeanDaiBanNum num = details.getBeanObject(BeanDaiBanNum.class);
                    daiBanCount = num == null ? 0 : num.getDbCount();
                    reload();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        BeanConversation item = conversations.get(position);
        Intent intent;
        if (item instanceof BeanConversationBiz) {
            // The to-do row opens NewGtaskActivity. Any other business row, the system row here,
            // opens SystemMessageActivity.
            intent = new Intent(getActivity(), BeanConversationBiz.BIZ_TYPE_DAIBANZHONGXIN.equals(((BeanConversationBiz) item).bizType)
                    ? NewGtaskActivity.class : SystemMessageActivity.class);
        } else if (item.getChatType() == DBChatListItem.CHAT_TYPE_ROOM) {
            // The unread count is cleared in the database before the chat opens, so
            // refreshTabBadge below counts the new totals. This list itself only updates on the
            // next reload, for example in onResume.
            DBChatListItem.updateRoomUnReadCount(item.getRoomId(), 0);
            intent = new Intent(getActivity(), ChatActivity.class)
                    .putExtra(ChatActivity.PARAM_CHAT_TYPE, ChatActivity.ChatType.CHAT_TYPE_ROOM)
                    .putExtra(ChatActivity.PARAM_ROOMID, item.getRoomId())
                    .putExtra(ChatActivity.PARAM_TITLE, item.getRoomName());
        } else {
            // A single chat passes the partner id under the "user" key, not a PARAM_ constant.
            DBChatListItem.updateUnReadCount(item.getChatTo(), 0, false);
            intent = new Intent(getActivity(), ChatActivity.class)
                    .putExtra(ChatActivity.PARAM_CHAT_TYPE, ChatActivity.ChatType.CHAT_TYPE_NORMAL)
                    .putExtra("user", item.getChatTo())
                    .putExtra(ChatActivity.PARAM_TITLE, item.getNickName());
        }
        startActivity(intent);
        refreshTabBadge();
    }

    private void confirmDelete(final BeanConversation item) {
        final CustomTextDialog dialog = new CustomTextDialog(getActivity());
        dialog.show();
        dialog.setContext(getString(R.string.screens_message_delete_ask));
        dialog.setLeftBtnTxt(getString(R.string.screens_cancel)).setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightBtnTxt(getString(R.string.screens_chat_delete)).setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Room rows are deleted by room id. A single-chat row is looked up by partner id
                // and deleted only if it is found.
                if (item.getChatType() == DBChatListItem.CHAT_TYPE_ROOM) {
                    DBChatListItem.deleteRoomChatItem(item.getRoomId());
                } else {
                    DBChatListItem row = DBChatListItem.queryDBChatListItem(item.getChatTo());
                    if (row != null) {
                        row.delete();
                    }
                }
                // The list is rebuilt first and the tab badge recounted second, so neither keeps
                // counting the deleted row.
                reload();
                refreshTabBadge();
            }
        });
        dialog.showLeftBtn();
    }

    /**
     * The unread badge on the tab is counted over the conversation table.
     */
    private void refreshTabBadge() {
        // Passes a null event, used here only to make MainTabActivity recount its badge. Nothing
        // happens when the fragment is hosted by another activity.
        if (getActivity() instanceof MainTabActivity) {
            ((MainTabActivity) getActivity()).onEvent(null);
        }
    }

    /**
     * "HH:mm" today, 昨天, the weekday this week, else "yy/MM/dd".
     */
    private static String chatTime(Date date) {
        // The checks run newest-first: null gives "", today gives the time, yesterday gives 昨天,
        // this week gives the weekday name, and anything older gives a two-digit year, month and
        // day.
        if (date == null) {
            return "";
        } else if (UtilDate.isToday(date.getTime())) {
            return UtilDate.dateToStrng(date, "HH:mm");
        } else if (UtilDate.isYesterday(date)) {
            return "昨天";
        } else if (UtilDate.isThisWeek(date.getTime())) {
            return UtilDate.getWeekOfDate(date);
        }
        return UtilDate.dateToStrng(date, "yy/MM/dd");
    }

    /**
     * A chat or group message arrived (BaseMessageReceiver posts DBMessage and DBGroupMessage).
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(DBMessage message) {
        // Each incoming message rebuilds the whole list from the database rather than updating one
        // row.
        reload();
    }

    /**
     * The user was removed from a room or the room was dissolved.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventChatList(BusEvents.upDateChatList event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventChatListAdd(BusEvents.upDateChatListAdd event) {
        // Each of these chat-list events triggers the same full rebuild.
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventRefshChat(BusEvents.RefshChat event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventRoomName(BusEvents.upDateChatRoomName event) {
        reload();
    }

    /**
     * A to-do push arrived or a to-do changed.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventPush(BusEvents.PushUI event) {
        // Only the to-do count is refreshed. The rows are rebuilt once the server answers.
        requestDaiBanCount();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventPushDB(BusEvents.PushUIDB event) {
        requestDaiBanCount();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventGtask(BusEvents.UpDateGtask event) {
        requestDaiBanCount();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventLogin(BusEvents.upDateLogin event) {
        // After login both the rows and the to-do count are fetched again.
        reload();
        requestDaiBanCount();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventLogOut(BusEvents.LogOut event) {
        // The count is reset before the reload, so a later login does not show the previous user's
        // count while the server request is pending.
        daiBanCount = 0;
        reload();
    }
}
