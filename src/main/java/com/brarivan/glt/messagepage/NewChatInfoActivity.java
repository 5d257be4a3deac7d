/*
 * Shows the details screen for a one-to-one chat: the current user and the friend side by side,
 * where each avatar opens a contact profile, an add button starts group chat creation with the
 * friend preselected, and a row clears the stored chat history. onCreate reads the title and the
 * friend's identifiers from the launching Intent into fields, then initView binds the views and
 * click handlers. onClick relies on those fields, so they are read before any click can arrive.
 * Clearing works on the local message and chat-list tables keyed by friendRosterUser, and leaves a
 * static flag set on ChatActivity.
 */
package com.brarivan.glt.messagepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torriren.jyhlibrary.JyhLibrary;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanPeopleInfo;
import com.brarivan.glt.bean.LinkMan;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.database.DBMessage;
import com.brarivan.glt.freindpage.ContactsInfoActivity;
import com.brarivan.glt.freindpage.CreatChatRoomActivty;
import com.brarivan.glt.utils.UtilDate;
import com.brarivan.glt.widget.CustomTextDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewChatInfoActivity extends BaseFromActivity implements View.OnClickListener {
    /**
     * Intent extra key for the screen title; the other extras are read under the literal keys
     * "friendRosterUser", "friendNickname", "mLid" and "friendpic".
     */
    public final static String Key_Title = "Key_Title";
    private String mlName;//聊天界面名称
    private String friendpic;
    private ImageView miv_my_iocn;
    private ImageView miv_traget_icon;
    private TextView mtv_my_name;
    private TextView mtv_traget_name;
    private String friendRosterUser;//好友
    private String friendNickname;//好友昵称
    private LinearLayout layout_clear;
    /**
     * Friend's id, passed both to the profile screen and to the group-chat member entry; it is
     * null if the launching Intent lacks the "mLid" extra.
     */
    private String mLid;
    private ImageView miv_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chatinfo);
        setLeftButtonOnDefaultClickListen();
        mlName = getIntent().getStringExtra(Key_Title);  // 获取标题
        friendRosterUser = getIntent().getStringExtra("friendRosterUser");
        friendNickname = getIntent().getStringExtra("friendNickname");
        mLid = getIntent().getStringExtra("mLid");
        friendpic = getIntent().getStringExtra("friendpic");
        setFormTitle(mlName);
        initView();
    }

    private void initView() {
        miv_traget_icon = (ImageView) findViewById(R.id.miv_traget_icon);
        miv_my_iocn = (ImageView) findViewById(R.id.miv_my_iocn);
        miv_add = (ImageView) findViewById(R.id.miv_add);
        mtv_my_name = (TextView) findViewById(R.id.mtv_my_name);
        mtv_traget_name = (TextView) findViewById(R.id.mtv_traget_name);
        layout_clear = (LinearLayout) findViewById(R.id.layout_clear);
        layout_clear.setOnClickListener(this);
        miv_add.setOnClickListener(this);
        // The user's own name and avatar come from stored preferences rather than from the Intent;
        // the placeholder avatar stays shown while the image loads.
        mtv_my_name.setText(JyhLibrary.getValueStringInPrefences(this, "userName"));
        Glide.with(this).load(JyhLibrary.getValueStringInPrefences(this, "picUrl"))
                .placeholder(R.drawable.chat_avatar_man).into(miv_my_iocn);
        mtv_traget_name.setText(friendNickname);
        // Any exception from starting the friend's avatar load is printed and skipped, so the rest
        // of initView still runs and both avatar click handlers below are still set.
        try {
            Glide.with(this).load(friendpic).placeholder(R.drawable.chat_avatar_man).crossFade()
                    .into(miv_traget_icon);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        miv_my_iocn.setOnClickListener(this);
        miv_traget_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //自己头像
            case R.id.miv_my_iocn:
                // The user's own profile opens with the same type 1 as the friend's; only the id
                // and name differ, and here they come from PersonCenter's current user.
                BeanPeopleInfo.BeanUserList myBeanUserList = new BeanPeopleInfo.BeanUserList();
                myBeanUserList.setUserId(PersonCenter.getInstance(mActivity).getUserId());
                myBeanUserList.setUserName(PersonCenter.getInstance(mActivity).getBeanUserInfo().getRealName());
                Intent myIntent = new Intent(this, ContactsInfoActivity.class);
                myIntent.putExtra("type", 1);
                myIntent.putExtra("beanUserList", myBeanUserList);
                startActivity(myIntent);
                break;
            //好友头像
            case R.id.miv_traget_icon:
                BeanPeopleInfo.BeanUserList beanUserList = new BeanPeopleInfo.BeanUserList();
                beanUserList.setUserId(mLid);
                beanUserList.setUserName(friendNickname);
                Intent intent = new Intent(this, ContactsInfoActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("beanUserList", beanUserList);
                startActivity(intent);
                break;
            //添加聊天
            case R.id.miv_add:
                // The friend goes in as the only preselected member, with CNAME taken from the
                // nickname and OFID from mLid.
                List<LinkMan> mSelectLinkMen = new ArrayList<>();
                LinkMan linkMan = new LinkMan();
                linkMan.setCNAME(friendNickname);
                linkMan.setOFID(mLid);
                mSelectLinkMen.add(linkMan);
                Intent addRoomIntent = new Intent(mActivity, CreatChatRoomActivty.class);
                // The cast selects the Serializable putExtra overload; the list built above is an
                // ArrayList.
                addRoomIntent.putExtra("mSelectLinkMen", (Serializable)mSelectLinkMen);
                startActivity(addRoomIntent);
                break;
            //清空聊天
            case R.id.layout_clear:
                final CustomTextDialog customTextDialog = new CustomTextDialog(mActivity);
                customTextDialog.show();
                customTextDialog.setContext("是否清空聊天记录");
                customTextDialog.setLeftBtnTxt("否").setLeftBtnListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customTextDialog.dismiss();
                            }
                        });
                customTextDialog.setRightBtnTxt("是").setRightBtnListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Nothing is deleted when the friend id extra was missing or the
                                // friend has no stored message; the dialog is dismissed in every
                                // case.
                                if (friendRosterUser != null) {
                                    DBMessage dbMessage = DBMessage.queryLastMessage(friendRosterUser);
                                    if (dbMessage != null) {
                                        // The last message's date is read before deleteMessage
                                        // runs, so the chat list entry keyed by the title and
                                        // friend id keeps the time of the last message even after
                                        // the history is gone.
                                        Date date = dbMessage.date;
                                        long ts = date.getTime();
                                        String targetNickName = DBMessage.queryLastMessage(friendRosterUser).targetNickName;
                                        DBChatListItem.updateTime(mlName, UtilDate.dateToStrngchat(date), friendRosterUser);
                                        DBMessage.deleteMessage(friendRosterUser);
                                        // Static flag left for ChatActivity; it is set only when
                                        // messages were actually deleted.
                                        ChatActivity.clearMessagesOnResume = true;
                                    }
                                }
                                customTextDialog.dismiss();
                            }
                        });
                customTextDialog.showLeftBtn();
                break;
            default:
                break;
        }
    }
}
