/*
 * Shows the logged-in user's friends from the local DBFriend table, sorted by the first pinyin
 * letter of each name with digit-led entries moved last, and handles a tap according to the extras
 * on the launching Intent. If a shared photo or video is present, a tap sends it to the tapped
 * friend as a one-to-one chat message, records it in DBMessage and the chat list, and closes the
 * screen. Types 2 and 5 turn on multiple selection, kept in mSelectLinkMen; OK or Back posts the
 * selection over EventBus, except that OK under type 5 adds the chosen people to room mRoomId on
 * the server and over XMPP. Type 1 opens a chat with the tapped friend, and type 3 opens a contact
 * page and also deletes a friend on long press. onCreate reads every extra before initView,
 * because initView branches on type, beanQunMenber and linkManList.
 */
package com.brarivan.glt.freindpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanChatRoomMember;
import com.brarivan.glt.bean.BeanMyGoodFriend;
import com.brarivan.glt.bean.BeanPeopleInfo;
import com.brarivan.glt.bean.BeanPic;
import com.brarivan.glt.bean.BeanQunMenber;
import com.brarivan.glt.bean.BeanShareVideo;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.bean.LinkMan;
import com.brarivan.glt.bean.SharePhotoBean;
import com.brarivan.glt.bean.chat.BeanContent;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.database.DBFriend;
import com.brarivan.glt.database.DBMessage;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.messagepage.ChatActivity;
import com.brarivan.glt.utils.AppManager;
import com.brarivan.glt.utils.CharacterParser;
import com.brarivan.glt.utils.CountDownUtil;
import com.brarivan.glt.utils.MyPinyinComparator;
import com.brarivan.glt.utils.NoFastClickUtils;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ToastUtils;
import com.brarivan.glt.utils.UtilDate;
import com.brarivan.glt.utils.UtilList;
import com.brarivan.glt.widget.CustomTextDialog;
import com.brarivan.glt.widget.HintSideBar;
import com.brarivan.glt.widget.SearchBarLayout;
import com.brarivan.glt.widget.SideBar;
import com.brarivan.glt.xmpp.SendMessage;
import com.brarivan.glt.xmpp.XmppManagerUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

/**
 * 选择好友（建群、添加群成员、分享、好友列表）
 */
public class AddRoomFriendActivity extends BaseFromActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Intent extra key for the mode number stored in type; callers use it to choose among chat
     * (1), multi-select (2), contact list (3) and add-to-room (5).
     */
    public static final String Key_Type = "Key_Type";
    /**
     * Created near the end of initView; the search, side-bar and tap handlers all go through it,
     * so none of them may run before initView finishes.
     */
    private NewSortAdapter adapter;
    /**
     * Shared with the countdown in countingTime: countingTime sets it false, and the share paths
     * set it true once they are done, so the one-minute timeout shows its network-failure toast
     * only for a share that never completed.
     */
    private boolean isSuccess;
    /**
     * Holds the timer from the most recent countingTime call.
     */
    private CountDownUtil countDownUtil;

    private ListView mLvPeople;
    private SearchBarLayout mCustomSearchView;
    private LinearLayout mllBottomSelected;
    private TextView mtvChooseNumber;
    private TextView mtvOK;

    /**
     * 存放所有People
     */
    public ArrayList<LinkMan> mLinkMenNum = new ArrayList<LinkMan>();
    /**
     * Every friend loaded in initView, sorted and with digit-led entries last; it is both the full
     * list shown when no search is active and the list that search filters.
     */
    public ArrayList<LinkMan> mLinkMen = new ArrayList<LinkMan>();
    /**
     * 存放选择People
     */
    public ArrayList<LinkMan> mSelectLinkMen = new ArrayList<LinkMan>();
    /**
     * People already selected by the caller, taken from the "linkManList" extra; initView marks
     * them selected and copies them into mSelectLinkMen.
     */
    private List<LinkMan> linkManList = new ArrayList<>();


    /**
     * Search hits, cleared and rebuilt on each non-empty search and cleared again on cancel.
     */
    public ArrayList<LinkMan> searchLinkMan = new ArrayList<LinkMan>();
    private CharacterParser characterParser;
    private HintSideBar sideBar;
    /**
     * 群成员
     */
    public BeanQunMenber beanQunMenber;
    /**
     * 添加类型
     */
    private int type;
    private int isHeader;   //1是添加群成员

    private String roomName;
    private String mRoomId;
    /**
     * peopleIDList, peopleIDList2, peopleIDListUserDI and peopleName are filled together in
     * onClick from mSelectLinkMen, so index i in each refers to the same selected person;
     * getAddChatRoomMembers relies on that alignment.
     */
    private List<String> peopleIDList = new ArrayList<String>();
    private List<String> peopleIDList2 = new ArrayList<String>();
    private List<String> peopleIDListUserDI = new ArrayList<String>();
    private List<String> peopleName = new ArrayList<String>();
    /**
     * Non-null when the caller shares a photo; it takes priority over every other tap action in
     * onItemClick.
     */
    private SharePhotoBean sharePhoto;
    /**
     * Non-null when the caller shares a video; it is checked after sharePhoto and before the type
     * modes.
     */
    private BeanShareVideo beanShareVideo;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_room_friend);
        // Defaults to -1 when absent, so only an explicit 1 gives the add-member title.
        isHeader = getIntent().getIntExtra("isHeader", -1);

        if (isHeader == 1) {
            setFormTitle("添加成员");
        } else {
            setFormTitle(getString(R.string.vjsp_Friendshaoyou));
        }
        roomName = getIntent().getStringExtra("roomName");
        mRoomId = getIntent().getStringExtra("mRoomId");
        beanQunMenber = (BeanQunMenber) getIntent().getSerializableExtra("beanQunMenber");
        // Defaults to -1; with no share extra and no matching type, a row tap does nothing.
        type = getIntent().getIntExtra(Key_Type, -1);
        sharePhoto = (SharePhotoBean) getIntent().getSerializableExtra("action");
        beanShareVideo = (BeanShareVideo) getIntent().getSerializableExtra("beanShareVideo");
        setLeftButtonOnClickListen(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        if (type == 1) {
        } else if (type == 2) {

        }
        // The cast is unchecked; a missing extra leaves linkManList null, and initView only uses
        // it after UtilList.notEmpty.
        linkManList = (List<LinkMan>) getIntent().getSerializableExtra("linkManList");
        // Must come after the extras above, since view setup and preselection read type,
        // beanQunMenber and linkManList.
        initView();
    }

    private void initView() {

        mCustomSearchView = (SearchBarLayout) findViewById(R.id.mCustomSearchView);
        mCustomSearchView.init(getString(R.string.vjsp_search));
        // Filtering is a case-sensitive substring match on CNAME over the full list; for example,
        // "张" matches "张三" but not an entry with no name. Empty search text leaves the current
        // list unchanged, and cancel restores mLinkMen.
        mCustomSearchView.setOnSearch(new SearchBarLayout.OnSearchListener() {
            @Override
            public void onSearch(String searchText) {
                if (!TextUtils.isEmpty(searchText)) {
                    searchLinkMan.clear();
                    for (int i = 0; i < mLinkMen.size(); i++) {
                        if (mLinkMen.get(i).getCNAME() != null && mLinkMen.get(i).getCNAME().contains(searchText)) {
                            searchLinkMan.add(mLinkMen.get(i));
                        }
                    }
                    adapter.updateListView(searchLinkMan);
                }
            }

            @Override
            public void onCancel() {
                searchLinkMan.clear();
                adapter.updateListView(mLinkMen);
            }
        });

        mLvPeople = (ListView) findViewById(R.id.mLvPeople);
        sideBar = (HintSideBar) findViewById(R.id.hintSideBar);
        mllBottomSelected = (LinearLayout) findViewById(R.id.mllBottomSelected);
        mtvOK = (TextView) findViewById(R.id.mtvOK);
        mtvChooseNumber = (TextView) findViewById(R.id.mtvChooseNumber);
        mtvOK.setOnClickListener(this);

        // Both branches hide the bottom bar; the difference is that only types 2 and 5 get
        // CHOICE_MODE_MULTIPLE, which onItemClick checks before toggling a selection.
        if (type == 2 || type == 5) {
            mLvPeople.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mllBottomSelected.setVisibility(View.GONE);
        } else {
            mllBottomSelected.setVisibility(View.GONE);
        }

        //绑定右边的字母索引
        sideBar.setOnChooseLetterChangedListener(new SideBar.OnChooseLetterChangedListener() {

            @Override
            public void onChooseLetter(String s) {
                // Uses the first character of the letter the user touched; -1 means no row falls
                // under that letter, so the list does not scroll.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mLvPeople.setSelection(position);
                }
            }

            @Override
            public void onNoChooseLetter() {

            }
        });

        // The friend list comes only from the local database for the current user id; no network
        // request is made here.
        final List<DBFriend> dbFriends = DBFriend.queryDBFriendList(PersonCenter.getInstance(mActivity).getUserId());
        if (dbFriends != null && dbFriends.size() > 0) {
            for (DBFriend friend : dbFriends) {
                LinkMan linkMan = new LinkMan();
                linkMan.setCNAME(friend.name);
                linkMan.setUSERHEADPIC(friend.headurl);
                linkMan.setOFID(friend.jid);
                linkMan.setUserTag(friend.userTag);
                linkMan.setAddressUserId(friend.userid);
                // The user's own entry is marked isGruop 1, the same flag used for existing room
                // members, so onItemClick does not add it to the selection.
                if (PersonCenter.getInstance(mActivity).getUserId().equals(friend.userid)) {
                    linkMan.setIsGruop(1);
                }
                mLinkMen.add(linkMan);
            }
        }

        characterParser = CharacterParser.getInstance();
        //计算排序用的首字母
        for (int i = 0; i < mLinkMen.size(); i++) {
            // The sort letter is the upper-cased first character of the name's pinyin; for
            // example, a pinyin starting with "w" gives "W". When the name is empty, the OFID is
            // used instead.
            if (!TextUtils.isEmpty(mLinkMen.get(i).getCNAME())) {
                String pinyin = characterParser.getSelling(mLinkMen.get(i)
                        .getCNAME());
                String sortString = pinyin.substring(0, 1).toUpperCase();
                mLinkMen.get(i).setSortLetters(sortString.toUpperCase());
            } else {
                String pinyin = characterParser.getSelling(mLinkMen.get(i)
                        .getOFID());
                String sortString = pinyin.substring(0, 1).toUpperCase();
                mLinkMen.get(i).setSortLetters(sortString.toUpperCase());
            }

        }
        //根据a-z进行排序
        MyPinyinComparator pinyinComparator = new MyPinyinComparator();
        // Sorting happens before arrangementNum, so the digit-led block moved to the end keeps its
        // sorted order.
        Collections.sort(mLinkMen, pinyinComparator);

        arrangementNum();

        // The adapter needs the ListView and is bound only after mLinkMen is sorted and arranged.
        adapter = new NewSortAdapter(this, mLvPeople);
        mLvPeople.setAdapter(adapter);
        adapter.updateListView(mLinkMen);
        // Preselection matches by OFID: each full-list entry whose OFID equals a passed-in one is
        // flagged selected, and the bottom bar shows the passed-in count.
        if (UtilList.notEmpty(linkManList)) {
            mllBottomSelected.setVisibility(View.VISIBLE);
            mSelectLinkMen.addAll(linkManList);
            for (int j = 0; j < linkManList.size(); j++) {
                for (int i = 0; i < mLinkMen.size(); i++) {
                    if (linkManList.get(j).getOFID().equals(mLinkMen.get(i).getOFID())) {
                        mLinkMen.get(i).setSelected(true);
                    }
                }
            }
            mtvChooseNumber.setText(linkManList.size() + "");
            adapter.updateListView(mLinkMen);
        }
        //标记已在群中的成员
        if (type == 5 && beanQunMenber != null) {
            mllBottomSelected.setVisibility(View.VISIBLE);
            // An existing room member is matched by comparing the member's userId with the
            // friend's addressUserId, not the OFID. A match sets isGruop 1, so tapping that row in
            // onItemClick leaves the selection list alone.
            for (int i = 0; beanQunMenber.getList() != null && i < beanQunMenber.getList().size(); i++) {
                for (int j = 0; j < mLinkMen.size(); j++) {
                    if (beanQunMenber.getList().get(i).getUserId().equals(mLinkMen.get(j).getAddressUserId())) {
                        mLinkMen.get(j).setIsGruop(1);
                    }
                }
            }

            adapter.updateListView(mLinkMen);
        }

        mLvPeople.setOnItemClickListener(this);
        // These callbacks create no action mode and no menu; a checked-state change only redraws
        // the rows, and leaving an action mode clears the ListView's own check marks.
        mLvPeople.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                mLvPeople.clearChoices();
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                adapter.notifyDataSetChanged();
            }
        });
        // Long press to delete is wired only in the contact-list mode.
        if (type == 3) {
            mLvPeople.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    LinkMan linkMan = (LinkMan) parent.getAdapter().getItem(position);
                    showMessageDialog(linkMan, position);
                    return true;
                }
            });
        }
    }

    /**
     * 删除好友确认框
     */
    public void showMessageDialog(final LinkMan linkMan, final int position) {

        // Confirming calls deleteFriend and cancelling dismisses the dialog.
        final CustomTextDialog customTextDialog = new CustomTextDialog(mActivity);
        customTextDialog.show();
        customTextDialog.setContext("删除好友?")
                .setRightBtnTxt(getString(com.brarivan.glt.R.string.VJSP_Determine))
                .setRightBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteFriend(linkMan, position);

                    }
                })
                .setLeftBtnTxt(getString(com.brarivan.glt.R.string.vjsp_cancel))
                .setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customTextDialog.dismiss();

                    }
                })
                .showLeftBtn();
    }

    /**
     * 删除好友
     */
    public void deleteFriend(final LinkMan linkMans, final int position) {
        // Sends the friend's OFID as frendId together with the current user id to the delFriend
        // action.
        final HttpJsonReqeust httpJsonReqeust = new HttpJsonReqeust(this);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("frendId", linkMans.getOFID());
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());

        httpJsonReqeust.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "delFriend.action", params, new HttpRequestListener() {
            @Override
            public void onFinish(boolean isSucess) {
                // The callback is moved to the UI thread because it changes mLinkMen and the
                // adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Local removal happens only when the result code is 1; any other result
                        // leaves the list, the database and the server-side contacts as they were.
                        if (httpJsonReqeust.getResult() == 1) {
                            JSON.parseObject(httpJsonReqeust.getDataRoot().getData()).getBoolean("flag").booleanValue();
                            // The order is: list and adapter, local DBFriend row, XMPP notice to
                            // the friend, and then the RefshAddFriend event with isLoad 1 for
                            // other screens.
                            mLinkMen.remove(linkMans);
                            adapter.updateListView(mLinkMen);
                            DBFriend.deleteFriend(linkMans.getOFID());
                            // A failure to send the XMPP notice is only printed; it does not stop
                            // the event below.
                            try {
                                SendMessage.sendDeleteFreind(linkMans.getOFID());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //发送删除成功的消息
                            BusEvents.RefshAddFriend friend = new BusEvents.RefshAddFriend();
                            friend.isLoad = 1;
                            EventBus.getDefault().post(friend);
                        }
                    }
                });

            }
            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    /**
     * Moves every entry whose first letter, taken from the name or else from OFID, is a digit to
     * the end, keeping relative order. For example, [1号, Alice, Bob] becomes [Alice, Bob, 1号].
     */
    private void arrangementNum() {
        mLinkMenNum.clear();
        // After a remove, the next element moves into index i, so i-- makes the loop check that
        // same index again instead of skipping it.
        for (int i = 0; i < mLinkMen.size(); i++) {
            if (!TextUtils.isEmpty(mLinkMen.get(i).getCNAME())) {
                if ("0123456789".contains(CharacterParser.getFirstLetter(mLinkMen.get(i).getCNAME()))) {
                    mLinkMenNum.add(mLinkMen.get(i));
                    mLinkMen.remove(i);
                    i--;
                }
            } else {
                if ("0123456789".contains(CharacterParser.getFirstLetter(mLinkMen.get(i).getOFID()))) {
                    mLinkMenNum.add(mLinkMen.get(i));
                    mLinkMen.remove(i);
                    i--;
                }
            }
        }
        // The digit-led entries are appended in the order they were taken out.
        for (int i = 0; i < mLinkMenNum.size(); i++) {
            mLinkMen.add(mLinkMenNum.get(i));
        }
    }

    /**
     * 分享带网址的图片
     *
     * @param bean
     * @param pathUrl
     */
    private void repostImageWithUrl(final LinkMan bean, String pathUrl) {
        // This path has no upload: the image already has a URL, so the message is stored and sent
        // directly.
        showProgressWithCancelable("");
        // countingTime resets isSuccess to false, so it must run before the line below sets it
        // true, or the one-minute timeout would report a failure for a share that already
        // finished.
        countingTime();
        final String msgId = UUID.randomUUID().toString();
        final String picUrl = PersonCenter.getInstance(mActivity).getHeadpic();
        isSuccess = true;
        // The message row is saved before the send and is kept even when the URL turns out to be
        // empty.
        DBMessage.saveSendMessage(msgId, bean.getCNAME(), bean
                .getOFID(), "", "image", pathUrl, null, null, null, null, null, null, null, null, null, -1, -1, picUrl, 1, 1, 1);

        // An empty URL gives only a failure toast; the chat-list update and finish below still
        // run.
        if (!StringUtils.isEmpty(pathUrl)) {


            SendMessage.sendChatDanMsg(msgId, PersonCenter.getInstance(
                    mActivity).getUserName(), bean.getCNAME(), bean.getOFID(),
                    "", "image", pathUrl, null, null, null, sharePhoto.getImgWidth(), sharePhoto.getImgHeight(), picUrl);
            ToastUtils.getInstanc(this).showToast("分享成功");
            // Lets other screens know a repost went to this friend's OFID.
            BusEvents.RepostBean repostBean = new BusEvents.RepostBean("", bean.getOFID());
            EventBus.getDefault().post(repostBean);

        } else {
            ToastUtils.getInstanc(mActivity).showToast("分享失败");
        }

        // 修改chat list

        DBChatListItem item = DBChatListItem.queryDBChatListItem(bean.getOFID());
        if (item != null) {
            DBChatListItem.upDateItem(bean
                            .getOFID(), 0, "",
                    "1", bean.getCNAME(), "image", new Date(), UtilDate.longToDates(System.currentTimeMillis()));

        } else {
            DBChatListItem item1 = new DBChatListItem();
            item1.targetUserId = bean.getOFID();
            item1.chatType = 0;
            item1.description = "";
            item1.nameType = "1";
            item1.headerUrl = bean.getUSERHEADPIC();
            item1.name = bean.getCNAME();
            item1.msgType = "image";
            item1.userId = PersonCenter.getInstance(mActivity).getUserId();
            item1.singleTime = new Date();
            item1.time = UtilDate.longToDates(System.currentTimeMillis());
            item1.selfUserId = PersonCenter.getInstance(mActivity).getUserofId();
            item1.save();

        }
        // Closes the screen whether or not the send happened.
        hideProgress();
        finish();

    }

    /**
     * 分享图片
     *
     * @param bean
     */
    private void repostImage(final LinkMan bean) {
        // Compresses the local image, aiming at 500 KB, uploads it, and then sends the returned
        // URL. If compression fails, the progress is hidden at once and a failure toast is shown.
        showProgressWithCancelable("");
        // Compression runs through Luban with a 500 KB limit; only onSuccess goes on to upload,
        // and only onUIFinish closes the screen.
        Luban.get(this)
                .setMaxSize(500)//限制大小，单位kb
                .putGear(4)
                .load(new File(sharePhoto.getImgPath()))
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(final File file) {

                        // The compressed file is uploaded first; the server's file URL, not the
                        // local path, is what gets sent to the friend.
                        UtilNetReq.uploadFilesChat(AddRoomFriendActivity.this, file, "image", new UtilNetReq.OnNetResultListener() {
                            @Override
                            public void onUIFinish(HttpJsonReqeust details) {
                                // A fresh message id is used for whichever row this callback
                                // saves.
                                String msgId = UUID.randomUUID().toString();
                                final String picUrl = PersonCenter.getInstance(mActivity).getHeadpic();
                                // Any upload answer counts as completion for the timeout, whether
                                // it reports success or failure.
                                isSuccess = true;
                                hideProgress();
                                // With result 1, the first entry of the returned app list supplies
                                // the URL. If that list is empty, no message is saved or sent and
                                // no toast is shown, but the chat list is still updated and the
                                // screen closes.
                                if (details.getResult() == 1) {
                                    BeanPic beanFile = details.getBeanObject(BeanPic.class);
                                    if (beanFile.getAppList() != null && beanFile.getAppList().size() > 0) {
                                        // The row keeps both the server URL and the compressed
                                        // local file, so the sender's own chat can show the local
                                        // copy.
                                        DBMessage.saveSendMessage(msgId, bean.getCNAME(), bean
                                                .getOFID(), "", "image", beanFile.getAppList().get(0).getFileurl(), null, file, null, null, null, null, null, null, null, -1, -1, picUrl, 1, 1, 1);
                                        if (!StringUtils.isEmpty(beanFile.getAppList().get(0).getFileurl())) {
                                            SendMessage.sendChatDanMsg(msgId, PersonCenter.getInstance(
                                                    mActivity).getUserName(), bean.getCNAME(), bean.getOFID(),
                                                    "", "image", beanFile.getAppList().get(0).getFileurl(), null, file, null, sharePhoto.getImgWidth(), sharePhoto.getImgHeight(), picUrl);
                                            ToastUtils.getInstanc(AddRoomFriendActivity.this).showToast("分享成功");
                                            BusEvents.RepostBean repostBean = new BusEvents.RepostBean("", bean.getOFID());
                                            EventBus.getDefault().post(repostBean);

                                        } else {
                                            ToastUtils.getInstanc(mActivity).showToast("分享失败");
                                        }
                                    }
                                } else {
                                    // On upload failure, the message is still stored with no URL
                                    // and the local file, and its last argument is 0 where the
                                    // success paths pass 1.
                                    DBMessage.saveSendMessage(msgId, bean.getCNAME(), bean
                                            .getOFID(), "", "image", null, null, file, null, null, null, null, null, null, null, -1, -1, picUrl, 1, 1, 0);
                                    ToastUtils.getInstanc(mActivity).showToast("分享失败");

                                }
                                // 修改chat list
                                DBChatListItem item = DBChatListItem.queryDBChatListItem(bean.getOFID());
                                if (item != null) {
                                    DBChatListItem.upDateItem(bean
                                                    .getOFID(), 0, "",
                                            "1", bean.getCNAME(), "image", new Date(), UtilDate.longToDates(System.currentTimeMillis()));
                                } else {
                                    DBChatListItem item1 = new DBChatListItem();
                                    item1.targetUserId = bean.getOFID();
                                    item1.chatType = 0;
                                    item1.description = "";
                                    item1.nameType = "1";
                                    item1.headerUrl = bean.getUSERHEADPIC();
                                    item1.name = bean.getCNAME();
                                    item1.msgType = "image";
                                    item1.userId = PersonCenter.getInstance(mActivity).getUserId();
                                    item1.singleTime = new Date();
                                    item1.time = UtilDate.longToDates(System.currentTimeMillis());
                                    item1.selfUserId = PersonCenter.getInstance(mActivity).getUserofId();
                                    item1.save();
                                }
                                finish();
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression error hides the progress and reports failure but does not
                        // close the screen, so the user can pick again.
                        LogUtil.e(e.getMessage());
                        isSuccess = true;
                        hideProgress();
                        ToastUtils.getInstanc(mActivity).showToast("分享失败");
                    }
                });
        // The timer starts after compression has been launched; it resets isSuccess to false, and
        // the upload or error callback sets it back to true.
        countingTime();


    }

    /**
     * 计时发送是否成功
     */
    private void countingTime() {
        isSuccess = false;
        countDownUtil = CountDownUtil.getCountDownTimer();
        // Ticks every 1000 ms for 60,000 ms, so the failure check runs once, one minute after the
        // start.
        countDownUtil.setCountDownInterval(1000l);
        countDownUtil.setMillisInFuture(60 * 1000l);
        countDownUtil.setFinishDelegate(new CountDownUtil.FinishDelegate() {
            public void onFinish() {
                // The finish callback is posted to the UI thread because it hides the progress and
                // shows a toast; it does not cancel the share that is still running.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!isSuccess) {
                            hideProgress();
                            ToastUtils.getInstanc(mActivity).showToast("转发失败，请检查网络");

                        }
                    }
                });
            }
        });
        countDownUtil.start();
    }

    /**
     * 分享视频
     *
     * @param linkMan
     */
    public void repostVideo(final LinkMan linkMan) {
        // Unlike the image paths, there is no progress or timeout here; everything runs
        // synchronously and the screen closes at the end.
        final String msgId = UUID.randomUUID().toString();
        final String picUrl = PersonCenter.getInstance(mActivity).getHeadpic();
        // Stored as an "autovideo" message, with the video URL and its length (as a string) placed
        // in the video fields and no image URL.
        DBMessage.saveSendMessage(msgId, linkMan.getCNAME(),
                linkMan.getOFID(), "", "autovideo", null, beanShareVideo.getVideoUrl(), null, beanShareVideo.getTimelenth() + "", null, null, null, null, null, null, -1, -1, picUrl, 1, 1, 1);

        // An empty video URL gives a failure toast, yet the saved message row and the chat-list
        // update below are kept.
        if (!StringUtils.isEmpty(beanShareVideo.getVideoUrl())) {
            SendMessage.sendChatDanMsg(msgId, PersonCenter.getInstance(
                    mActivity).getUserName(), linkMan.getCNAME(), linkMan.getOFID(),
                    "", "autovideo", null, beanShareVideo.getVideoUrl(), null, beanShareVideo.getTimelenth() + "", null, null, picUrl);
            ToastUtils.getInstanc(this).showToast("分享成功");
        } else {
            ToastUtils.getInstanc(mActivity).showToast("分享失败");
        }
        // 更新chatitem
        DBChatListItem item = DBChatListItem.queryDBChatListItem(linkMan.getOFID());
        // Same rule as the image paths: update the existing chat-list row for this friend, or
        // create a one-to-one row marked "autovideo".
        if (item != null) {
            DBChatListItem.upDateItem(linkMan
                            .getOFID(), 0, "",
                    "1", linkMan.getCNAME(), "autovideo", new Date(), UtilDate.longToDates(System.currentTimeMillis()));

        } else {
            DBChatListItem item1 = new DBChatListItem();
            item1.targetUserId = linkMan.getOFID();
            item1.chatType = 0;
            item1.description = "";
            item1.nameType = "1";
            item1.headerUrl = linkMan.getUSERHEADPIC();
            item1.name = linkMan.getCNAME();
            item1.msgType = "autovideo";
            item1.userId = PersonCenter.getInstance(mActivity).getUserId();
            item1.singleTime = new Date();
            item1.time = UtilDate.longToDates(System.currentTimeMillis());
            item1.selfUserId = PersonCenter.getInstance(mActivity).getUserofId();
            item1.save();
        }
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps that come too quickly after the previous one are ignored.
        if (!NoFastClickUtils.isFastDoubleClick()) {
            // The position refers to the list the adapter shows now, which is the search result
            // while a search is active.
            LinkMan linkMan = (LinkMan) adapter.getItem(position);
            // The order of checks sets the priority: a shared photo wins, then a shared video,
            // then the type modes.
            if (sharePhoto != null) {
                // A path containing "http" is treated as an image that is already online and is
                // sent as a link; any other path is compressed and uploaded first.
                if (StringUtils.isContainStr(sharePhoto.getImgPath(), "http")) {
                    repostImageWithUrl(linkMan, sharePhoto.getImgPath());
                } else {
                    repostImage(linkMan);
                }
            } else if (beanShareVideo != null) {
                repostVideo(linkMan);
            } else if (type == 2 || type == 5) {
                if (mLvPeople.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                    // checked holds the state before this tap; the row's flag is then flipped on
                    // both the adapter entry and the bean.
                    boolean checked = linkMan.isSelected();
                    mLvPeople.setItemChecked(position, checked);
                    adapter.list.get(position).setSelected(!checked);
                    linkMan.setSelected(!checked);
                    // Rows marked isGruop 1, meaning the user or an existing room member, never
                    // change the selection list or the bottom bar.
                    if (linkMan.getIsGruop() != 1) {
                        // For a new pick, the else branch adds the person once for each selected
                        // entry with a different OFID. For example, [A, B] plus a tap on C gives
                        // [A, B, C, C]; the count below runs removeDuplicateWithOrder, which
                        // reduces the list to [A, B, C] and shows 3. For a deselect, entries
                        // matching by OFID are removed.
                        if (mSelectLinkMen.size() != 0) {
                            for (int i = 0; i < mSelectLinkMen.size(); i++) {
                                if (mSelectLinkMen.get(i).getOFID().equals(linkMan.getOFID())) {
                                    if (checked) {
                                        mSelectLinkMen.remove(i);
                                    }
                                } else {
                                    if (!checked) {
                                        mSelectLinkMen.add(linkMan);
                                    } else {
                                        mSelectLinkMen.remove(linkMan);
                                    }
                                }
                            }

                        } else {
                            if (!checked) {
                                mSelectLinkMen.add(linkMan);
                            } else {
                                mSelectLinkMen.remove(linkMan);
                            }
                        }
                        // The adapter is refreshed with its own list, so an active search result
                        // stays on screen.
                        adapter.updateListView(adapter.list);
                        adapter.notifyDataSetChanged();
                        // The bar is hidden when nothing is selected; otherwise it shows the count
                        // after de-duplication, which also trims mSelectLinkMen in place.
                        if (mSelectLinkMen.size() == 0) {
                            mllBottomSelected.setVisibility(View.GONE);
                        } else {
                            mllBottomSelected.setVisibility(View.VISIBLE);
                            mtvChooseNumber.setText(removeDuplicateWithOrder(mSelectLinkMen).size() + "");
                        }

                    }
                }
            } else if (type == 1) {
                // Opens a one-to-one chat addressed by the friend's OFID and titled with the name.
                Intent intent = new Intent(mActivity, ChatActivity.class);
                intent.putExtra(ChatActivity.PARAM_CHAT_TYPE, ChatActivity.ChatType.CHAT_TYPE_NORMAL);
                intent.putExtra("user", linkMan.getOFID());
                intent.putExtra(ChatActivity.PARAM_TITLE, linkMan.getCNAME());
                startActivity(intent);

                // Closes any other AddRoomFriendActivity instances tracked by AppManager, as well
                // as this one.
                AppManager.getAppManager().finishActivity(
                        AddRoomFriendActivity.class);

                finish();
            } else if (type == 3) {
                // The contact page receives the OFID as its user id, and the numeric tag converted
                // to a string.
                BeanPeopleInfo.BeanUserList beanUserList = new BeanPeopleInfo.BeanUserList();
                beanUserList.setUserHeadPic(linkMan.getUSERHEADPIC());
                beanUserList.setUserId(linkMan.getOFID());
                beanUserList.setUserName(linkMan.getCNAME());
                beanUserList.setUserTag(String.valueOf(linkMan.getUserTag()));
                Intent intent = new Intent(mActivity, ContactsInfoActivity.class);
                intent.putExtra("beanUserList", beanUserList);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }

    }

    /**
     * Keeps the first occurrence of each element, as judged by the elements' equals and hashCode,
     * and keeps their order; for example, [A, B, A] becomes [A, B]. The given list is cleared,
     * refilled and returned, so callers see the change on their own list.
     */
    public ArrayList removeDuplicateWithOrder(ArrayList arlList) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = arlList.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        arlList.clear();
        arlList.addAll(newList);
        return arlList;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back always hands the current selection to listeners, like the OK
        // button does outside type 5, and the key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BusEvents.AddGroupChat addGroupChat = new BusEvents.AddGroupChat();
            addGroupChat.linkManList = mSelectLinkMen;
            EventBus.getDefault().post(addGroupChat);
            finish();
        } else {
            // Other keys get the base activity's handling.
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mtvOK:
                // In add-to-room mode, each selected person's OFID (twice), user id and name are
                // copied into the four parallel lists before saveToChatRoom reads them.
                if (type == 5) {

                    for (int i = 0; i < mSelectLinkMen.size(); i++) {
                        peopleIDList.add(mSelectLinkMen.get(i).getOFID());
                        peopleIDList2.add(mSelectLinkMen.get(i).getOFID());
                        peopleIDListUserDI.add(mSelectLinkMen.get(i).getAddressUserId());
                        peopleName.add(mSelectLinkMen.get(i).getCNAME());
                    }

                    saveToChatRoom();
                } else {
                    // In every other mode, OK posts the selection list itself to subscribers and
                    // closes.
                    BusEvents.AddGroupChat addGroupChat = new BusEvents.AddGroupChat();
                    addGroupChat.linkManList = mSelectLinkMen;
                    EventBus.getDefault().post(addGroupChat);
                    finish();
                }

                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventRefshI(BusEvents.AddFreind fre) {
    }

    /**
     * 加人进群
     */
    public void saveToChatRoom() {
        //通知服务器

        UtilNetReq.addChatRoomMembers(this, getAddChatRoomMembers(mRoomId), new UtilNetReq.OnNetResultListener() {
            // Runs when the server answers; the invites and welcome messages below are sent
            // without checking the result code.
            @Override
            public void onUIFinish(HttpJsonReqeust details) {
                // Each selected OFID gets an XMPP invitation to the room under its current name.
                for (int i = 0; i < peopleIDList.size(); i++) {
                    String jid = peopleIDList.get(i);
                    XmppManagerUtil.inviteToChatRoom(mRoomId, jid, roomName);
                    Log.i("添加人进群", jid);
                }

                // One welcome message per new member goes to the room; the member's display name
                // comes from getSelectName, and the room's chat-list entry is updated with
                // "<name>加入群聊".
                for (int i = 0; i < peopleIDList.size(); i++) {
                    BeanContent.JoinTheWelcome joinTheWelcome = new BeanContent.JoinTheWelcome();
                    joinTheWelcome.ofid = peopleIDList.get(i);
                    joinTheWelcome.roomid = mRoomId + "@conference.gczl";
                    joinTheWelcome.userName = getSelectName(peopleIDList.get(i));

                    SendMessage.sendMessageToGroupChatJoin(joinTheWelcome, mRoomId, roomName, UUID.randomUUID().toString());
                    DBChatListItem.updateNewRoomName(mRoomId, roomName, "joinTheWelcome", joinTheWelcome.userName + "加入群聊");
                }

                // Asks other screens to refresh the chat for this room.
                BusEvents.RefshChat chat = new BusEvents.RefshChat();
                chat.roomId = mRoomId;
                EventBus.getDefault().post(chat);
            }
        });


        // Posted, and the screen closed, right after the request is started, so the callback above
        // runs after this activity has finished.
        EventBus.getDefault().post(new BusEvents.upDateQunzhu());
        finish();
    }

    /**
     * 构建要添加的群成员列表
     */
    private List<BeanChatRoomMember> getAddChatRoomMembers(String roomID) {
        List<BeanChatRoomMember> chatRoomMembers = new ArrayList<BeanChatRoomMember>();
        BeanChatRoomMember beanChatRoomMember;
        // The loop relies on peopleIDListUserDI and mSelectLinkMen having the same order and
        // length as peopleIDList2, since onClick fills all of them in one pass. Each member gets a
        // new random id; for example, two selected people produce two members for roomID.
        if (peopleIDList2.size() > 0) {
            for (int i = 0; i < peopleIDList2.size(); i++) {
                beanChatRoomMember = new BeanChatRoomMember();
                beanChatRoomMember.setChatRoomId(roomID);
                beanChatRoomMember.setId(UUID.randomUUID().toString());
                beanChatRoomMember.setUserId(peopleIDListUserDI.get(i));
                beanChatRoomMember.setUserName(mSelectLinkMen.get(i).getCNAME());
                beanChatRoomMember.setOfUserId(peopleIDList2.get(i));
                chatRoomMembers.add(beanChatRoomMember);
            }
        }
        return chatRoomMembers;
    }

    /**
     * 根据ofId查找所选成员的名字，没有名字时返回ofId
     */
    public String getSelectName(String ofId) {
        // Returns null when no selected person has this ofId; if several match, the last one wins.
        String name = null;
        for (int i = 0; i < mSelectLinkMen.size(); i++) {
            if (ofId.equals(mSelectLinkMen.get(i).getOFID())) {
                if (mSelectLinkMen.get(i).getCNAME() == null) {
                    name = ofId;
                } else {
                    name = mSelectLinkMen.get(i).getCNAME();
                }

            }
        }
        return name;
    }

    /**
     * 获取好友列表并存入数据库
     */
    public void getMyFriend() {
        // Fetches the friend list from the server and, when the result code is 1, saves each user
        // to DBFriend, keyed by that user's id and the current user id. The list on screen is not
        // reloaded.
        UtilNetReq.getMyGoodFriend(this, new UtilNetReq.OnNetResultListener() {
            @Override
            public void onUIFinish(HttpJsonReqeust details) {
                if (details.getResult() == 1) {
                    final BeanMyGoodFriend beanMyGoodFriend = details.getBeanObject(BeanMyGoodFriend.class);
                    if (beanMyGoodFriend != null && UtilList.notEmpty(beanMyGoodFriend.getUserList())) {
                        for (int i = 0; i < beanMyGoodFriend.getUserList().size(); i++) {
                            DBFriend dbFriend = new DBFriend();
                            dbFriend.headurl = beanMyGoodFriend.getUserList().get(i).getUserHeadPic();
                            // The friend's login id is stored as jid, which initView later reads
                            // back as the OFID.
                            dbFriend.jid = beanMyGoodFriend.getUserList().get(i).getLoginId();
                            dbFriend.name = beanMyGoodFriend.getUserList().get(i).getUserName();
                            dbFriend.userTag = beanMyGoodFriend.getUserList().get(i).getUserTag();
                            dbFriend.userid = beanMyGoodFriend.getUserList().get(i).getUserId();
                            dbFriend.logUserId = PersonCenter.getInstance(mActivity).getUserId();
                            dbFriend.saveToSql(beanMyGoodFriend.getUserList().get(i).getUserId(), PersonCenter.getInstance(mActivity).getUserId());
                        }
                    }
                }
            }
        });

    }
}
