/*
 * Lets the user search the text of stored chat messages, lists each one-to-one or group
 * conversation that contains the text, and opens that chat when a row is tapped. The search bar
 * calls updateUiData both on submit and on each filter callback. updateUiData rebuilds the shared
 * conversations list from the chat list table and each conversation's stored messages, then hands
 * it to the adapter that initAdapter creates once. The adapter's convert binds each
 * BeanConversation to an item_chat_list row, choosing avatar, name, preview label and unread badge
 * by chat type. The list view or the empty-state layout is shown depending on whether anything
 * matched.
 */
package com.brarivan.glt.messagepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.cy.app.Log;
import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanConversation;
import com.brarivan.glt.bean.BeanConversationBiz;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.Constans;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.database.DBFriend;
import com.brarivan.glt.database.DBGroupMessage;
import com.brarivan.glt.database.DBMessage;
import com.brarivan.glt.utils.UtilDate;
import com.brarivan.glt.utils.im_adapter.AdapterCommonSingleStyle;
import com.brarivan.glt.utils.im_adapter.ViewHolder;
import com.brarivan.glt.widget.SearchBarLayout;
import com.brarivan.glt.xmpp.ConfigUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 搜索聊天内容
 */
public class SearchChatContentActivity extends BaseFromActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds the chat list rows read by the latest non-empty search; it is reloaded on every such
     * search.
     */
    public List<DBChatListItem> mDbChatListItems;
    //会话list
    public ArrayList<BeanConversation> conversations = new ArrayList<>();
    /**
     * Created lazily in initAdapter and bound to the conversations list, which updateUiData clears
     * and refills in place.
     */
    public AdapterCommonSingleStyle mAdapterCommonSingleStyle;
    private SearchBarLayout mCustomSearchView;
    private ListView mlv_content;
    /**
     * Empty-state layout shown instead of the list when a search matches nothing.
     */
    private LinearLayout layoutNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_chat_content);
        // The views must be bound before initAdapter runs, because it sets the adapter and the
        // click listener on mlv_content.
        mCustomSearchView = (SearchBarLayout) findViewById(R.id.mCustomSearchView);
        mlv_content = (ListView) findViewById(R.id.mlv_content);
        layoutNo = (LinearLayout) findViewById(R.id.layoutNo);
        //初始化adapter
        initAdapter();
        // A submitted search and every filter callback both run the same full database scan;
        // cancel closes the screen.
        mCustomSearchView.setOnSearch(new SearchBarLayout.OnSearchListener() {
            @Override
            public void onSearch(String text) {
                updateUiData(text);
            }

            @Override
            public void onCancel() {
                mActivity.finish();
            }

            @Override
            public void filter(String text) {
                super.filter(text);
                updateUiData(text);
            }
        });
    }

    @Override
    protected void onGlobalLayoutListen() {
        // Puts focus in the search bar's editor and raises the soft keyboard so the user can start
        // typing at once.
        mCustomSearchView.focused();
        showKeyboard(mCustomSearchView.getEditor());
    }

    /**
     * 列表容器initAdapter
     */
    public void initAdapter() {
        // The null check keeps a single adapter instance across repeated calls, while the adapter
        // and click listener are still attached to the list on every call.
        if (mAdapterCommonSingleStyle == null) {
            mAdapterCommonSingleStyle = new AdapterCommonSingleStyle<BeanConversation>(conversations, R.layout.item_chat_list) {
                @Override
                protected void convert(ViewHolder holder, BeanConversation conversation) {
                    // Rows come in three kinds: single chat, room chat, and any other chat type,
                    // which the else branch casts to BeanConversationBiz.
                    if (conversation.getChatType() == DBChatListItem.CHAT_TYPE_SINGLE) {
                        holder.setVisible(R.id.mIncludeRoomAvatar, false);
                        holder.setVisible(R.id.mIvAvatar, true);
                        RoundedImageView icon = holder.getView(R.id.mIvAvatar);
                        icon.setRoundedType(RoundedImageView.RoundedImageType.Oval);
                        // With an avatar URL, the default header acts as the placeholder while
                        // Glide loads; without one, the default header is loaded directly.
                        if (!TextUtils.isEmpty(conversation.getChatToAvatar())) {
                            Glide.with(mActivity).load(conversation.getChatToAvatar()).placeholder(R.drawable.header_default).into(icon);
                        } else {
                            Glide.with(mActivity).load(R.drawable.header_default).into(icon);
                        }

                        holder.setText(R.id.mtvDate, convertDate2ChatTime(conversation.getDate()));
                        // The display name is looked up in the friend table by chat target rather
                        // than taken from the conversation.
                        holder.setText(R.id.mtv_name, DBFriend.selectFriendName(conversation.getChatTo()));
                        // A pending draft for this chat target in Constans.tempChatContents takes
                        // precedence over the message-type label and hides the content line.
                        if (Constans.tempChatContents.containsKey(conversation.getChatTo())) {
                            holder.setText(R.id.mtv_note,"[草稿]");
                            holder.setVisible(R.id.mtv_note, true);
                            holder.setVisible(R.id.mtv_content, false);
                        } else {
                            // Image and voice messages show a bracketed label in mtv_note in place
                            // of the text; any other type shows mtv_content.
                            if ("image".equals(conversation.getMsgType())) {
                                holder.setText(R.id.mtv_note,"[图片]");
                                holder.setVisible(R.id.mtv_note, true);
                                holder.setVisible(R.id.mtv_content, false);
                            } else if ("voice".equals(conversation.getMsgType())) {
                                holder.setText(R.id.mtv_note,"[语音]");
                                holder.setVisible(R.id.mtv_note, true);
                                holder.setVisible(R.id.mtv_content, false);
                            } else {
                                holder.setVisible(R.id.mtv_note, false);
                                holder.setVisible(R.id.mtv_content, true);
                            }
                        }

                    } else if (conversation.getChatType() == DBChatListItem.CHAT_TYPE_ROOM) {
                        holder.setVisible(R.id.mIncludeRoomAvatar, true);
                        holder.setVisible(R.id.mIvAvatar, false);
                        holder.setText(R.id.mtvDate, convertDate2ChatTime(conversation.getDate()));
                        holder.setText(R.id.mtv_name, conversation.getRoomName());
                        // Room drafts are keyed by room id, whereas single-chat drafts are keyed
                        // by chat target.
                        if (Constans.tempChatContents.containsKey(conversation.getRoomId())) {
                            holder.setText(R.id.mtv_note,"[草稿]");
                            holder.setVisible(R.id.mtv_note, true);
                            holder.setVisible(R.id.mtv_content, false);
                        } else {
                            if ("image".equals(conversation.getMsgType())) {
                                holder.setText(R.id.mtv_note,"[图片]");
                                holder.setVisible(R.id.mtv_note, true);
                                holder.setVisible(R.id.mtv_content, false);
                            } else if ("voice".equals(conversation.getMsgType())) {
                                holder.setText(R.id.mtv_note,"[语音]");
                                holder.setVisible(R.id.mtv_note, true);
                                holder.setVisible(R.id.mtv_content, false);
                            } else {
                                holder.setVisible(R.id.mtv_note, false);
                                holder.setVisible(R.id.mtv_content, true);
                            }
                        }

                    } else {
                        holder.setVisible(R.id.mIncludeRoomAvatar, false);
                        holder.setVisible(R.id.mIvAvatar, true);
                        BeanConversationBiz beanConversationBiz = (BeanConversationBiz) conversation;
                        // All four biz types set name and icon the same way; an unrecognised
                        // bizType leaves both untouched by this call.
                        if ("BIZ_TYPE_DAIBANZHONGXIN".equals(beanConversationBiz.bizType)) {
                            holder.setText(R.id.mtv_name, beanConversationBiz.bizName);
                            holder.setImageResource(R.id.mIvAvatar, beanConversationBiz.bizIcon);
                        } else if ("BIZ_TYPE_TONGZHI".equals(beanConversationBiz.bizType)) {
                            holder.setText(R.id.mtv_name, beanConversationBiz.bizName);
                            holder.setImageResource(R.id.mIvAvatar, beanConversationBiz.bizIcon);
                        } else if ("BIZ_TYPE_GONGGAO".equals(beanConversationBiz.bizType)) {
                            holder.setText(R.id.mtv_name, beanConversationBiz.bizName);
                            holder.setImageResource(R.id.mIvAvatar, beanConversationBiz.bizIcon);
                        } else if ("BIZ_TYPE_RICHENG".equals(beanConversationBiz.bizType)) {
                            holder.setText(R.id.mtv_name, beanConversationBiz.bizName);
                            holder.setImageResource(R.id.mIvAvatar, beanConversationBiz.bizIcon);
                        }
                    }
                    // The content text is set for every kind, even when a note label hides it, so
                    // only visibility decides what shows.
                    holder.setText(R.id.mtv_content, conversation.getLastChatContent());
                    // The badge shows the count as text, e.g. 3 becomes "3"; zero or a negative
                    // count hides it.
                    if (conversation.getMessageUnRead() > 0) {
                        holder.setText(R.id.mrtv_unread_count, conversation.getMessageUnRead() + "");
                        holder.setVisible(R.id.mrtv_unread_count, true);
                    } else {
                        holder.setVisible(R.id.mrtv_unread_count, false);
                    }
                }

                @Override
                public int getItemViewType(int position) {
                    // Two view types split rows by whether they have unread messages, so ListView
                    // reuses row views only within the same kind; this must stay consistent with
                    // getViewTypeCount returning 2 for the values 0 and 1.
                    return conversations.get(position).getMessageUnRead() > 0 ? 1 : 0;
                }

                @Override
                public int getViewTypeCount() {
                    return 2;
                }
            };

        }

        mlv_content.setAdapter(mAdapterCommonSingleStyle);
        mlv_content.setOnItemClickListener(this);
    }


    /**
     * Rebuilds conversations for searchText by scanning every chat list item and every stored
     * message in it, using a case-sensitive substring test. Empty text only empties the list and
     * pushes it to the adapter. Each matching conversation yields one row; for example, three
     * messages containing "abc" in one chat produce a single row whose preview comes from one of
     * them.
     */
    public void updateUiData(String searchText) {
        // Clearing first means the old results are gone even when the chat list query later
        // returns null.
        conversations.clear();
        if (TextUtils.isEmpty(searchText)) {
            mAdapterCommonSingleStyle.update(conversations);
        } else {
            mDbChatListItems = DBChatListItem.queryChatList();
            if (mDbChatListItems != null) {
                for (DBChatListItem item : mDbChatListItems) {
                    // A chat list item without a roomId is treated as a one-to-one chat keyed by
                    // targetUserId; otherwise it is a room.
                    if (TextUtils.isEmpty(item.roomId)) {//单人会话
                        //是否有相同的key words
                        boolean hasKeyWords = false;
                        List<DBMessage> dbMessages = DBMessage.queryAllSingleChatMessages(item.targetUserId);
                        List<String> msgId = new ArrayList<>();
                        if (dbMessages != null && dbMessages.size() != 0) {
                            for (DBMessage dbMessage : dbMessages) {
                                // Messages with no text content are skipped, so they can never
                                // match.
                                if (TextUtils.isEmpty(dbMessage.content)) {
                                    continue;
                                }

                                // String.contains is an exact, case-sensitive substring match, so
                                // "Hi" does not match "hi".
                                if (dbMessage.content.contains(searchText)) {
                                    msgId.add(dbMessage.messageId);
                                    hasKeyWords = true;
                                }
                            }

                            if (hasKeyWords) {
                                BeanConversation beanConversation = new BeanConversation();
                                beanConversation.setChatTo(item.targetUserId);
                                beanConversation.setChatType(DBChatListItem.CHAT_TYPE_SINGLE);

                                DBMessage dbMessage = null;
                                try {
                                    // Every matched id is queried again, but only the last result
                                    // survives the loop. The preview, type, nick name and date
                                    // therefore come from the last matching message in the order
                                    // queryAllSingleChatMessages returned.
                                    for (int i = 0; i < msgId.size(); i++) {
                                        dbMessage = DBMessage.querySearchMessage(item.targetUserId, msgId.get(i));
                                    }
                                    if (dbMessage != null) {
                                        Log.w(dbMessage.toString());
                                        beanConversation.setLastChatContent(dbMessage.content);
                                        beanConversation.setMsgType(dbMessage.type);
                                        beanConversation.setNickName(dbMessage.targetNickName);
                                        beanConversation.setDate(dbMessage.date);
                                    }

                                } catch (Exception e) {
                                    // A query failure is only logged, and the conversation is
                                    // still added with chat target, type, unread count and avatar.
                                    Log.e(e.getMessage());
                                }
                                // The unread count comes from the chat list item and is cast to
                                // int for the bean.
                                beanConversation.setMessageUnRead((int) item.unReadCount);
                                // Looks up the avatar URL once for each matching chat.
                                beanConversation.setChatToAvatar(DBChatListItem.queryHeaderUrl(item.targetUserId));
                                conversations.add(beanConversation);
                            }
                        }
                    } else {//群组
                        //是否有相同的key words
                        boolean hasKeyWords = false;
                        // Room messages are scanned the same way as single-chat messages, keyed by
                        // roomId.
                        List<DBGroupMessage> dbMessages = DBGroupMessage.queryRoomAllMessages(item.roomId);
                        List<String> msgId = new ArrayList<>();
                        if (dbMessages != null && dbMessages.size() != 0) {
                            for (DBGroupMessage dbMessage : dbMessages) {
                                if (TextUtils.isEmpty(dbMessage.content)) {
                                    continue;
                                }

                                if (dbMessage.content.contains(searchText)) {
                                    msgId.add(dbMessage.messageId);
                                    hasKeyWords = true;
                                }
                            }

                            if (hasKeyWords) {
                                BeanConversation beanConversation = new BeanConversation();
                                beanConversation.setChatType(DBChatListItem.CHAT_TYPE_ROOM);
                                beanConversation.setRoomId(item.roomId);
                                beanConversation.setRoomName(item.name);

                                DBGroupMessage dbMessage = null;
                                try {
                                    // As in the single-chat branch, only the last matched
                                    // message's query result is kept for the preview.
                                    for (int i = 0; i < msgId.size(); i++) {
                                        dbMessage = DBGroupMessage.querySearchRoomMessage(item.roomId,msgId.get(i));
                                    }

                                    // Any exception in this block is ignored, and the row is still
                                    // added with room id, name, type and unread count.
                                    beanConversation.setLastChatContent(dbMessage.content);
                                    beanConversation.setMsgType(dbMessage.type);
                                    beanConversation.setDate(dbMessage.date);
                                } catch (Exception e) {
                                }
                                beanConversation.setMessageUnRead((int) item.unReadCount);
                                // Room rows get no avatar URL; convert shows the room avatar
                                // include for them instead.
                                conversations.add(beanConversation);
                            }
                        }
                    }


                }
                //刷新数据
                if (conversations.size() != 0) {
                    // The adapter is told to refresh only when something matched; otherwise the
                    // list is hidden and the empty-state layout is shown.
                    mlv_content.setVisibility(View.VISIBLE);
                    layoutNo.setVisibility(View.GONE);
                    mAdapterCommonSingleStyle.update(conversations);
                } else {
                    mlv_content.setVisibility(View.GONE);
                    layoutNo.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The adapter's items are the BeanConversation objects built by updateUiData, so the cast
        // matches what the list holds.
        BeanConversation conversation = (BeanConversation) adapterView.getAdapter().getItem(position);
        if (conversation == null) {
            return;
        }

        // A non-empty room id marks a group chat opened by room id and room name. Otherwise a
        // single chat is opened with a user name derived from the chat target through
        // ConfigUtil.getUserName.
        if (!TextUtils.isEmpty(conversation.getRoomId())) {//群聊
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra(ChatActivity.PARAM_CHAT_TYPE, ChatActivity.ChatType.CHAT_TYPE_ROOM);
            intent.putExtra(ChatActivity.PARAM_ROOMID, conversation.getRoomId());
            intent.putExtra(ChatActivity.PARAM_TITLE, conversation.getRoomName());
            startActivity(intent);
        } else {//单聊
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra(ChatActivity.PARAM_CHAT_TYPE, ChatActivity.ChatType.CHAT_TYPE_NORMAL);
            intent.putExtra("user", ConfigUtil.getUserName(conversation.getChatTo()));
            // The title is the targetNickName of the matched message, which is set only when the
            // message query returned a result.
            intent.putExtra(ChatActivity.PARAM_TITLE, conversation.getNickName());
            startActivity(intent);
        }
    }

    /**
     * Formats a row's date. Today gives "HH:mm", e.g. 14:05. Yesterday within this week gives
     * "昨天". Other days this week give the weekday from UtilDate.getWeekOfDate. Anything older
     * gives "yy/MM/dd". A null date yields null.
     */
    private String convertDate2ChatTime(Date timeStamp) {
        if (timeStamp == null) {
            return null;
        } else if (UtilDate.isToday(timeStamp.getTime())) {
            return UtilDate.dateToStrng(timeStamp, "HH:mm");
        } else if (UtilDate.isYesterday(timeStamp) && UtilDate.isThisWeek(timeStamp.getTime())) {
            return "昨天";
        } else if (UtilDate.isThisWeek(timeStamp.getTime())) {
            return UtilDate.getWeekOfDate(timeStamp);
        } else {
            return UtilDate.dateToStrng(timeStamp, "yy/MM/dd");
        }
    }
}
