/*
 * Runs one chat screen, either with a single friend or in a group room, chosen by the ChatType
 * intent extra. History is read from DBMessage or DBGroupMessage into mMessages and shown through
 * ChatAdapter. Every new or changed bubble goes through the handler field, whether it was typed,
 * sent as a file or received as an EventBus event; that handler first rewrites the chat list
 * entry, then adds (what 1) or updates (what 2) the adapter. Text and @mentions go to SendMessage
 * on worker threads, while images, voice, video and location are first stored and shown by
 * checkSendStatus with loadState -1, then uploaded through UtilNetReq and sent with the returned
 * URL under the same msgId. Status events and a 60-second reload started by checkMessage change
 * loadState by msgId; drafts and pending @mentions survive between visits in Constants maps
 * written by onBackPressed and read back in onCreate and initView.
 */
package com.brarivan.glt.messagepage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cy.app.Log;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.OKHttpClientManager;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.torriren.jyhlibrary.imageloader.core.DisplayImageOptions;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanParams;
import com.brarivan.glt.bean.BeanPic;
import com.brarivan.glt.bean.BeanWebInt;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.bean.chat.BeanContent;
import com.brarivan.glt.bean.chat.BeanMessage;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.database.DBFriend;
import com.brarivan.glt.database.DBGroupMessage;
import com.brarivan.glt.database.DBMessage;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.publishpage.GlideImageLoader;
import com.brarivan.glt.utils.BitmapUtil;
import com.brarivan.glt.utils.DateUtil;
import com.brarivan.glt.utils.FileUtils;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.PermissionListener;
import com.brarivan.glt.utils.PermissionUtils;
import com.brarivan.glt.utils.RecordHelper;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ToastUtils;
import com.brarivan.glt.utils.UtilDate;
import com.brarivan.glt.utils.VUMeter;
import com.brarivan.glt.utils.ValueUtil;
import com.brarivan.glt.widget.ChatNewMsgPop;
import com.brarivan.glt.widget.CustomTextDialog;
import com.brarivan.glt.widget.ListViewRecord;
import com.brarivan.glt.widget.keyboard.BeanAt;
import com.brarivan.glt.widget.keyboard.CharUtil;
import com.brarivan.glt.widget.keyboard.ChatUserdefEmoticonsKeyBoard;
import com.brarivan.glt.widget.keyboard.ChattingAppsAdapter;
import com.brarivan.glt.widget.keyboard.SimpleUserDefAppsGridView;
import com.brarivan.glt.widget.keyboard.common.Constants;
import com.brarivan.glt.widget.keyboard.common.SimpleCommonUtils;
import com.brarivan.glt.xmpp.ConfigUtil;
import com.brarivan.glt.xmpp.SendMessage;
import com.brarivan.glt.xmpp.chatbean.BeanGroupTempList;
import com.sj.emoji.EmojiBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import org.jivesoftware.smackx.filetransfer.FileTransfer;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

/**
 * Implements RecordHelper.OnStateChangedListener so onStateChanged can hold the wake lock and
 * reset the voice animation as the recorder changes state. It implements View.OnTouchListener so
 * onTouch can hide the soft keyboard.
 */
public class ChatActivity extends BaseFromActivity implements RecordHelper.OnStateChangedListener, View.OnTouchListener {

    /**
     * These mirror the MotionEvent action codes so that onTouchClickNew can use them as case
     * labels for the action codes passed by the keyboard's hold-to-talk touch listener.
     */
    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
    public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
    public static final int ACTION_POINTER_DOWN = MotionEvent.ACTION_POINTER_DOWN;
    public static final int ACTION_POINTER_UP = MotionEvent.ACTION_POINTER_UP;
    public static final int ACTION_UP = MotionEvent.ACTION_UP;

    /**
     * Intent extra holding the number of unread messages when the screen opens; a missing extra
     * reads as 0, which means the new-message popup is never shown.
     */
    public static final String Key_Count = "Key_Count";

    /**
     * Starts from the Key_Count extra. The scroll listener sets it to 0 once that many rows fit
     * between the first visible row and the end, and the popup click jumps to getCount() minus
     * this value.
     */
    private int unreadCount;
    private ChatNewMsgPop newMsgPop;

    /**
     * Serializable so the value can travel as an intent extra and be read back with
     * getSerializableExtra in initData. When the extra is missing mChatType is null and neither
     * type-specific branch in initData or initView runs.
     */
    public enum ChatType implements Serializable {CHAT_TYPE_NORMAL, CHAT_TYPE_ROOM}

    ListViewRecord listViewRecord;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch-down hides the soft keyboard from whichever view has focus; the focus and
        // window-token checks avoid calling hideSoftInputFromWindow with nothing to hide.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // Returning false leaves the event unconsumed, so the touched view still gets its normal
        // click and scroll handling.
        return false;
    }

    /**
     * Request code 100 is used both for the camera permission request and for starting
     * CameraActivity, and selectImage also starts the picker with a literal 100. onActivityResult
     * tells these apart by resultCode (CameraActivity results versus
     * ImagePicker.RESULT_CODE_ITEMS), not by the request code.
     */
    private final int GET_PERMISSION_REQUEST = 100;
    /**
     * Set by requestRuntimePermission and called back from onRequestPermissionsResult under
     * request code 3000, with onGranted or onDenied and the list of refused permissions.
     */
    public PermissionListener permissionListener;
    //*******************************
    private RecordHelper mRecorder;
    /**
     * Bound to mRecorder in setupSoundViews, shown while recording and hidden again by
     * stopRecSound or the auto-stop at the time limit.
     */
    private VUMeter mVUMeter;
    /**
     * Created in setupSoundViews as a dim-screen lock and acquired in onStateChanged whenever the
     * recorder reports state 1 or 2; any other state releases it if held.
     */
    PowerManager.WakeLock mWakeLock;

    private ListView mListView;
    private ChatAdapter mAdapter;
    /**
     * Built once in initView and handed to ChatAdapter for loading images in the bubbles.
     */
    private DisplayImageOptions options;

    // 当前聊天界面的类型
    public ChatType mChatType;

    //单聊属性
    public int isReceive = 0; //是否有缓存的消息
    public String currNickname;
    /**
     * Taken from the "user" extra only in single chat; in a room it stays null. Several checks
     * (send, onEvent, the friend test) use its emptiness to tell the two kinds of chat apart.
     */
    public String friendRosterUser;
    /**
     * Starts as the page title extra and is replaced by the sender's targetNickName whenever
     * onEvent receives a single-chat message from this friend.
     */
    public String friendNickname;
    /**************判断是否为@的专用判断********************/
    private String placeHolder = "\u001F";
    private String atHolder = "@";
    /**
     * Set by the delete-key handler when the character two places before the cursor is '@', i.e.
     * the backspace is about to leave '@' right before the cursor; onTextChanged then does not
     * reopen the @ picker for that leftover '@'.
     */
    private boolean isNotShowAt = false;
    /**
     * Request code for ChatRoomAtFriendActivity started by showAt; onActivityResult inserts the
     * chosen name under this code.
     */
    private final int REQUEST_AT_FREIND_CODE = 10099;
    /**
     * One BeanAt per mentioned member, holding name, id and the isChnage flag that checkAtValid
     * keeps up to date. sendAtFriend turns only entries with isChnage false into reminder targets
     * and then empties the list.
     */
    private List<BeanAt> beanAtList = new ArrayList<>();
    /**
     * Starts true and is set to false by onEvnetUpDateChatList; once false, AddTalkPeople shows
     * the leave-room toast instead of opening the member screen.
     */
    private boolean tichuRoom = true;

    /**
     * Seconds counted by the recording thread in startRecSound, reset to 0 when recording starts.
     * stopRecSound sends only when it is above 1, and checkSendStatus stores it as the voice
     * length.
     */
    public int curRecorderTime = 0;
    /**
     * Starts true and is only read by scrollToBottom.
     */
    public boolean autoScroll = true;

    /**************判断是否为@的专用判断********************/

    // 群聊属性(单聊只有一个用户)
    public String mRoomId;
    /**
     * Member ids from the "ofidlist" extra; saved with the room in initData and passed on to
     * ChatRoomPeopleInfoActivity by AddTalkPeople.
     */
    private List<String> peopleIDList;
    /**
     * Set from the PARAM_TITLE extra and replaced when a room message arrives or a
     * GroupNameChanged event matches this room; used as the title and as the room name in several
     * group sends.
     */
    private String mPageTitle;

    /**
     * Derived from friendRosterUser by ConfigUtil.getUserName in initData and used as the key for
     * resetting the single chat's unread count; it stays null in a room or when the lookup throws.
     */
    String chatJid; //聊天对象ID

    /**
     * The input bar holding the text box, send button, emoticons and function grid. It is found in
     * initEmoticonsKeyBoardBar, which onCreate runs before anything reads it.
     */
    ChatUserdefEmoticonsKeyBoard mKeyBoard_wrapper;

    // 用户昵称
    private String sendUser;

    //文件夹
    private String fileDir;

    /**
     * The list given to ChatAdapter; it is replaced as a whole by each database reload and cleared
     * by onResume when clearMessagesOnResume is set.
     */
    private List<BeanMessage> mMessages;


    public static String PARAM_TITLE = "PARAM_TITLE"; //聊天界面标题Key
    public static String PARAM_TARGET_NICKNAME = "PARAM_TARGET_NICKNAME"; //聊天对象昵称
    public static String PARAM_CHAT_TYPE = "PARAM_CHAT_TYPE"; //聊天类型（单聊、群聊）Key
    public static String PARAM_ROOMID = "PARAM_ROOMID"; //群聊房间ID

    /**
     * Copy/delete popup shown by showPW; its item listener acts on the message field that showPW
     * sets just before showing it.
     */
    private ChatPopupWindow chatPopupWindow;

    /**
     * Read from the "isMyChatGroup" extra with -1 as default. When it equals 1, initView leaves
     * the room's unread count alone and AddTalkPeople passes the flag on to the member screen.
     */
    private int isMyChatGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first so that initView, which runs later in onCreate, can decide whether to show
        // the new-message popup.
        unreadCount = getIntent().getIntExtra(Key_Count, 0);
        chatPopupWindow = new ChatPopupWindow(this);
        chatPopupWindow.setmItemClickListener(new ChatPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(ActionItem actionItem, int position) {

                // Position 0 copies the text of the pressed message to the clipboard; any other
                // position deletes it from the database and from the shown list.
                if (position == 0) {
                    //拷贝消息
                    if (message != null) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        cm.setText(message.getContent());
                    }
                } else {
                    // 删除
                    if (message != null) {
                        if (mChatType == ChatType.CHAT_TYPE_NORMAL) {// 单聊
                            // Single chat deletes the stored row by msgId and drops the bubble;
                            // when the last bubble is gone, DBChatListItem.updateChatlistName is
                            // called with this friend's nickname and id.
                            DBMessage.deteteOneMessage(message.getMsgId());
                            mMessages.remove(message);
                            mAdapter.setMessages(mMessages);
                            if(mMessages.size() == 0){
                                DBChatListItem.updateChatlistName(friendNickname, friendRosterUser);
                            }
                        } else {// 群聊
                            // Room messages are deleted through DBGroupMessage by msgId, and the
                            // list is redrawn with notifyDataSetChanged as well as setMessages.
                            DBGroupMessage.deteteOneMessage1(message.getMsgId());
                            mMessages.remove(message);
                            mAdapter.setMessages(mMessages);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        // Starts the 60-second reload; runs before initData, so the first tick still sees the chat
        // type and ids once onCreate has returned.
        checkMessage();
        // initData reads the extras and may queue share bubbles on handler. Those are handled only
        // after onCreate returns, and by then initView has created mAdapter and listViewRecord,
        // which handler needs.
        initData();

        // The layout must be set before initEmoticonsKeyBoardBar, initView and setupSoundViews
        // look up their views.
        setContentView(R.layout.activity_chat);
        sendMsg = new HttpJsonReqeust(ChatActivity.this);

        // The back arrow goes through onBackPressed, so the draft and pending @mentions are saved
        // the same way as with the system back key, and then the keyboard is hidden.
        setLeftButtonOnClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (ChatActivity.this.getCurrentFocus() != null && ChatActivity.this.getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(ChatActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        setFormTitle(mPageTitle);

        // The title bar's right button opens the friend info screen in single chat or the member
        // screen in a room, as decided by AddTalkPeople.
        setRightButtonOnClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AddTalkPeople();
            }
        });
        // Must be read before initView, which uses it to decide whether to clear the room's unread
        // count.
        isMyChatGroup = getIntent().getIntExtra("isMyChatGroup", -1);

        // The input bar is set up before initView because initView's list listeners call
        // mKeyBoard_wrapper, and onCreate fills the text box from it right after.
        initEmoticonsKeyBoardBar();
        initView();
        // Asks for the microphone with request code 4000 when it is not granted yet;
        // onRequestPermissionsResult only shows a toast on denial. Recording itself checks the
        // permission again on each touch-down.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            String[] perms = {Manifest.permission.RECORD_AUDIO};
            ActivityCompat.requestPermissions(this, perms, 4000);

        }


        // Restores the unsent draft that onBackPressed stored under the friend id or room id, then
        // removes it so it is restored only once. When nothing was stored, get returns null and
        // the box is left empty.
        if (mChatType == ChatType.CHAT_TYPE_NORMAL) {
            //判断 当前这个聊天项 是否有暂时还没发送出去的文字
            mKeyBoard_wrapper.getEtChat().setText(com.brarivan.glt.common.Constants.tempChatContents.get(friendRosterUser));
            com.brarivan.glt.common.Constants.tempChatContents.remove(friendRosterUser);
        } else {
            mKeyBoard_wrapper.getEtChat().setText(com.brarivan.glt.common.Constants.tempChatContents.get(mRoomId));
            com.brarivan.glt.common.Constants.tempChatContents.remove(mRoomId);
        }
    }

    /**
     * The bubble last long-pressed, set by showPW and read by the popup's copy and delete actions.
     */
    BeanMessage message;

    public void showPW(View view, int isText, BeanMessage beanMessage) {
        message = beanMessage;
        // Only text bubbles (isText 1) show the copy item; other kinds offer delete alone.
        if (isText == 1) {
            chatPopupWindow.setCopyVisible(true);
        } else {
            chatPopupWindow.setCopyVisible(false);
        }
        // The popup is anchored horizontally at the centre of the pressed view and vertically at
        // its top edge on screen.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int mx = location[0];
        int my = location[1];
        // When the view's top is less than 130 px below the top of the screen, the popup is placed
        // lower. If the view's bottom is still on screen, y = (top + height + 130) / 2; otherwise
        // the middle of the screen is used. Example: top 40, height 200, screen 1920 gives y = (40
        // + 200 + 130) / 2 = 185.
        if ((my - 130) < 0) {
            if (MyApplication.height > my + view.getHeight()) {
                chatPopupWindow.showPopupWindow(view, (mx + view.getWidth() / 2), (my + view.getHeight() + 130) / 2);
            } else {
                chatPopupWindow.showPopupWindow(view, (mx + view.getWidth() / 2), MyApplication.height / 2);
            }

        } else {
            chatPopupWindow.showPopupWindow(view, (mx + view.getWidth() / 2), my);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // clearMessagesOnResume is static, so any code can ask for the list to be emptied the next
        // time this screen resumes.
        if (clearMessagesOnResume) {
            // Only the shown list is emptied; the stored rows stay, so the next 60-second reload
            // in onEventMEssageSuccess shows them again.
            mMessages.clear();
            mAdapter.notifyDataSetChanged();
            clearMessagesOnResume = false;
        }
    }

    public static boolean clearMessagesOnResume = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any recording with send=false, so a half-finished voice message
        // is dropped rather than sent.
        stopRecSound(false);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Stops any voice the adapter is playing once the screen is no longer visible.
        mAdapter.stopVoice();
    }

    private PlayMessageStruct curPlayMessage;

    /**
     * Holds what onStateChanged needs to end a voice playback animation: the image view showing
     * the animation and the normal drawable to put back.
     */
    private class PlayMessageStruct {
        public DBMessage msgDetail;
        public ImageView playImageView;
        public Drawable drawNormal;
        public Drawable drawAnmi;

        public PlayMessageStruct(DBMessage msg, ImageView imageView, Drawable normal, Drawable anmi) {
            msgDetail = msg;
            playImageView = imageView;
            drawNormal = normal;
            drawAnmi = anmi;
        }
    }


    /**
     * 装载数据
     */

    private void initData() {
        Intent obj = getIntent();
        mPageTitle = obj.getStringExtra(PARAM_TITLE);
        // The chat type decides which ids the rest of the screen uses: friendRosterUser and
        // chatJid for single chat, mRoomId and peopleIDList for a room.
        mChatType = (ChatType) obj.getSerializableExtra(PARAM_CHAT_TYPE);

        if (mChatType == ChatType.CHAT_TYPE_NORMAL) {
            friendRosterUser = getIntent().getStringExtra("user");
            friendNickname = getIntent().getStringExtra(PARAM_TITLE); //聊天对方名称
            // A share passed in by the opener is shown at once as an outgoing bubble through
            // sendShareUrl.
            BeanMessage.ShareUrl shareUrl = (BeanMessage.ShareUrl) getIntent().getSerializableExtra("shareUrl");
            if (shareUrl != null) {
                sendShareUrl(shareUrl);
            }
            BeanWebInt beanWebInt = (BeanWebInt) getIntent().getSerializableExtra("beanWebInt");
            if (beanWebInt != null) {
                // Builds an outgoing MESSAGE_TYPE_FABAO bubble that carries the title and URL both
                // as fb fields and inside an ApplicationDevNd, then queues it on handler; this
                // method makes no network send for it.
                BeanMessage beanMessage = new BeanMessage("MESSAGE_TYPE_FABAO",currNickname,
                        DateUtil.formatDatetime(new Date()),true);
                beanMessage.setUsername(MyApplication.mCurrentChatUser);
                beanMessage.setMsgId(UUID.randomUUID().toString());
                beanMessage.setFbTitle(beanWebInt.getTitle());
                beanMessage.setFbUrl(beanWebInt.getUrl());
                BeanMessage.ApplicationDevNd applicationDevNd = new BeanMessage.ApplicationDevNd();
                applicationDevNd.applicationDevNdTitle = beanWebInt.getTitle();
                applicationDevNd.applicationDevNdLinkURL = beanWebInt.getUrl();
                beanMessage.setApplicationDevNd(applicationDevNd);
                handler.obtainMessage(1,beanMessage).sendToTarget();
            }
        } else if (mChatType == ChatType.CHAT_TYPE_ROOM) {
            mRoomId = obj.getStringExtra(PARAM_ROOMID);

            peopleIDList = obj.getStringArrayListExtra("ofidlist");
            // Members are saved for the room only when both the id list and the room id are
            // present; otherwise nothing is stored.
            if (peopleIDList != null && peopleIDList.size() > 0) {
                if (!TextUtils.isEmpty(mRoomId)) {
                    DBChatListItem.saveMember(peopleIDList, mRoomId);
                }
            }
        }
        currNickname = MyApplication.mCurrentUserNickName;//当前用户名称

        // chatJid is looked up only for a non-empty friend id, and any exception is ignored,
        // leaving chatJid null.
        try {
            if (!TextUtils.isEmpty(friendRosterUser)) {
                chatJid = ConfigUtil.getUserName(friendRosterUser);//聊天对象JID
            }
        } catch (Exception ex) {
        }

        // Folder in which takePhoto creates its picture file.
        fileDir = FileUtils.generateImgePathInStoragePath();
    }

    /**
     * 初始化控件
     */

    private void initView() {

        mListView = (ListView) findViewById(R.id.mListView);

        // 初始化群列表
        if (mChatType == ChatType.CHAT_TYPE_NORMAL) {
            this.setRightButtonBackground(R.drawable.title_chat_group);

            try {
                // Loads the stored single-chat history. If the query or the conversion throws, the
                // trace is printed and mMessages keeps its previous value, which is null on the
                // first load.
                List<DBMessage> bean=DBMessage.queryAllSingleChatMessages(friendRosterUser);
                mMessages = DBMessage.convertToBeanMessage(bean);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // 单聊会话清空未读数
            DBChatListItem.updateUnReadCount(chatJid, 0, false);
        } else if (mChatType == ChatType.CHAT_TYPE_ROOM) {
            this.setRightButtonBackground(R.drawable.title_chat_group);

            try {
                // Records this room with the current time in MyApplication's group list; failures
                // are ignored.
                MyApplication.addBeanGroupList(new BeanGroupTempList(mRoomId,new Date()));
            } catch (Exception ex) {
            }

            // Room history comes from DBGroupMessage and is converted with the same method later
            // used for live room messages in onEvent.
            List<DBGroupMessage> bean = DBGroupMessage.queryRoomAllMessages(mRoomId);

            mMessages = DBGroupMessage.convertRoomMessageToBeanMessage(bean);

            /************************@好友好友进行核实，暂时用来判断是否自己 被@******************************/
            if (com.brarivan.glt.common.Constants.tempAtFriend.size() != 0) {
                // atMap becomes the map stored for this room by onBackPressed, or an empty map when
                // nothing was stored for this room.
                atMap = com.brarivan.glt.common.Constants.tempAtFriend.get(mRoomId);                                         //@的好友暂存
                if (atMap == null) {
                    atMap = new HashMap<String, String>();
                }
                // Each stored key is "@name" as written by onActivityResult or headLongListener,
                // with the member id as value, so the rebuilt BeanAt entries carry the '@' in
                // their name and start with isChnage false.
                if (atMap != null && atMap.size() != 0) {
                    Iterator iter = atMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        Object key = entry.getKey();
                        Object val = entry.getValue();
                        System.out.println("key= " + key + " and value= " + val);
                        beanAtList.add(new BeanAt((String) key, (String) val, false));
                    }
                }
            }
            /************************@好友好友进行核实，暂时用来判断是否自己 被@******************************/

            // 群聊会话清空未读数
            try {
                // The room's unread count is reset to 0 unless the screen was opened with
                // isMyChatGroup equal to 1; errors are printed and ignored.
                if (isMyChatGroup != 1) {
                    DBChatListItem.updateRoomUnReadCount(mRoomId, 0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }



        // Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead
        // of 4), rotated by their EXIF data and cleared from the view before each new load.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .considerExifParams(true)//
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                .build();


        mAdapter = new ChatAdapter(this,options,mMessages);

        // 初始化数据控件绑定
        mListView.setAdapter(mAdapter);


        // The adapter calls back here to resend a failed bubble. Each resend reuses the bubble's
        // msgId, so status events for the new attempt find the same entry.
        mAdapter.setResendListener(new ChatAdapter.resendListener() {
            @Override
            public void resendVideo(final BeanMessage beanMessage) {
                // Video, voice and location resends start a new thread because resendFile's
                // non-image path calls Looper.prepare and then blocks in Looper.loop.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The video length stored with the bubble is sent again as the time
                        // argument.
                        resendFile(new File(beanMessage.getFilePath()), "autovideo", "", "",
                                beanMessage.getAutovideo().timeLength, beanMessage.getMsgId());
                    }
                }).start();
            }

            @Override
            public void resendImg(BeanMessage beanMessage) {
                // Images resend with fixed width "600" and height "800" instead of the measured
                // size, and on the calling thread, since the image path never touches the Looper.
                resendFile(new File(beanMessage.getFilePath()), "image", "600", "800",
                        "",beanMessage.getMsgId());
            }

            @Override
            public void resendVoice(final BeanMessage beanMessage) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Voice passes the stored length, but the non-image resend path reads the
                        // length again from the stored row by msgId before sending.
                        resendFile(new File(beanMessage.getFilePath()), "voice", null,
                                null, beanMessage.getVoiceLength(), beanMessage.getMsgId());

                    }
                }).start();

            }

            @Override
            public void resendLocation(final BeanMessage beanMessage) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        resendFile(new File(beanMessage.getFilePath()), "location", null,
                                null, null, beanMessage.getMsgId());

                    }
                }).start();

            }

            @Override
            public void resendReAtAllFreind(BeanMessage beanMessage) {
                // Resends an @all message with its old msgId and last argument 2; the first @ send
                // in sendAtFriend uses 1 for the single-mention form.
                SendMessage.sendGroupAtFriendAll(beanMessage.getMsgId(),mRoomId,mPageTitle,beanMessage.getContent(),2);
            }

            @Override
            public void resendReAtFreind(BeanMessage beanMessage) {
                // Resends a single-mention message with no reminder list and last argument 2.
                SendMessage.sendGroupAtFriendSingle(beanMessage.getMsgId(),mRoomId,mPageTitle,beanMessage.getContent(),null,2);
            }
        });

        // Needs the layout, because it finds the VU meter view, and must run before any recording
        // can start.
        setupSoundViews();

        // 事件绑定
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        myX = motionEvent.getX();
                        myY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:

                        mKeyBoard_wrapper.setVis();
                        break;
                }
                EmoticonsKeyboardUtils.closeSoftKeyboard(mKeyBoard_wrapper.getEtChat());

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (ChatActivity.this.getCurrentFocus() != null && ChatActivity.this.getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(ChatActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }

                return false;
            }
        });

        // ListViewRecord wraps the list to track the scroll position; its mPostion and isLast are
        // read by handler and the reload methods to decide whether to refresh.
        listViewRecord = new ListViewRecord(mListView);
        listViewRecord.initEvent();
        listViewRecord.setupDateListenter(new ListViewRecord.upDateListenter() {
            @Override
            public void scroll(boolean isBottom) {
                // A received message that arrived while the list was scrolled up sets isReceive to
                // 1. Reaching the bottom then calls noticeData once and sets isReceive to -1, so
                // later scrolls do not repeat it.
                if (isBottom && isReceive == 1) {
                    mAdapter.noticeData();
                    isReceive = -1;
                }
            }
        });

        listViewRecord.setScroListenter(new ListViewRecord.ScroListenter() {
            @Override
            public void onScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount, int firstPosition, int lastItemCount) {
                LogUtils.i("unreadCount----onScroll置-----", "firstVisibleItem---" + firstVisibleItem + "--visibleItemCount--" + visibleItemCount + "--totalItemCount--" + totalItemCount + "--view.getFrast--" + firstPosition + "--view.getLast--" + lastItemCount);
                // An empty list has no unread rows. Otherwise unreadCount drops to 0 once the
                // visible span reaches it. Example: unreadCount 5, first visible position 20, last
                // 26 gives 26 + 1 - 20 = 7 rows, which is at least 5, so the count is cleared.
                if (totalItemCount == 0) {
                    unreadCount = 0;
                } else {
                    if( unreadCount <= ( lastItemCount+1 - firstPosition ) ){
                        unreadCount = 0;
                    }else if(firstPosition == unreadCount ){
                        // When the first visible position equals unreadCount, the popup is
                        // dismissed but the count is kept.
                        newMsgPop.dismissPop();
                    }
                }
            }
        });

        newMsgPop = new ChatNewMsgPop();
        newMsgPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Jumps to the first unread row, counted from the end. Example: 40 rows
                        // and 6 unread restores position 34. Posting waits for the list's pending
                        // layout.
                        listViewRecord.restorePosition(mAdapter.getCount() - unreadCount);
                    }
                });
            }
        });
        // The popup is shown 500 ms later, after onCreate has returned and the list has been laid
        // out, anchored to mListView with the unread count as its label.
        if (unreadCount != 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    newMsgPop.showPop(mListView);
                    newMsgPop.setNewChatMsgCount(unreadCount);
                }
            }, 500);
        }
    }

    private void initEmoticonsKeyBoardBar() {

        // The function grid's item ids go to functionClickNew: 1 picks images, 2 opens the camera
        // and 3 picks a location.
        ChattingAppsAdapter.KeyboardFuncListener keyboardFuncListener = new ChattingAppsAdapter.KeyboardFuncListener() {
            @Override
            public void functionClick(int id) {
                functionClickNew(id);
            }
        };


        // The hold-to-talk button forwards its raw touch code and event to onTouchClickNew, which
        // starts, cancels or sends a voice message.
        ChatUserdefEmoticonsKeyBoard.KeyboardTouchListener touchListener = new ChatUserdefEmoticonsKeyBoard.KeyboardTouchListener() {
            @Override
            public void onTouchClick(int action, MotionEvent event) {
                onTouchClickNew(action, event);
            }
        };
        ChatUserdefEmoticonsKeyBoard.KeyClickListener listener = new ChatUserdefEmoticonsKeyBoard.KeyClickListener() {

            @Override
            public void onButtonClick(View view) {
                hideKeyboard(view);
            }
        };


        mKeyBoard_wrapper = (ChatUserdefEmoticonsKeyBoard) findViewById(R.id.mKeyBoard_wrapper);
        // LengthFilter caps the box at 1000 characters; longer typed or pasted text is cut off at
        // the limit.
        mKeyBoard_wrapper.getEtChat().setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});//输入文字限个数

        mKeyBoard_wrapper.setKeyboardTouchListener(touchListener);
        mKeyBoard_wrapper.setButtonListener(listener);
        //1.初始化表情
        SimpleCommonUtils.initEmoticonsEditText(mKeyBoard_wrapper.getEtChat());
        // emoticonClickListener is a field set when the activity object is created, so it is
        // already non-null when the adapter is built here.
        mKeyBoard_wrapper.setAdapter(SimpleCommonUtils.getCommonAdapter(this, emoticonClickListener));
        mKeyBoard_wrapper.addOnFuncKeyBoardListener(onFuncKeyBoardListener);


        //2.初始化表情+图片/拍摄/位置
        SimpleUserDefAppsGridView simpleUserDefAppsGridView = new SimpleUserDefAppsGridView(this);
        simpleUserDefAppsGridView.setListener(keyboardFuncListener);

        // Both chat types set up the function grid with the same arguments (1, 0).
        if (mChatType == ChatType.CHAT_TYPE_NORMAL) {
            simpleUserDefAppsGridView.init(1, 0);
        } else {
            simpleUserDefAppsGridView.init(1, 0);
        }
        mKeyBoard_wrapper.addFuncView(simpleUserDefAppsGridView);

        /**************判断是否为@的专用判断********************/
        mKeyBoard_wrapper.getEtChat().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only backspace key-down is examined; every other key is left to the default
                // handling by returning false.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {

                    String str = mKeyBoard_wrapper.getEtChat().getText().toString();

                    Editable edit = mKeyBoard_wrapper.getEtChat().getEditableText();//获取EditText的文字
                    int selectPos = mKeyBoard_wrapper.getEtChat().getSelectionStart();

                    if (selectPos < 2) {
                        isNotShowAt = false;
                    } else {
                        String deleteSelectionStr =
                                String.valueOf(str.charAt(selectPos - 2));
                        isNotShowAt = (atHolder.equals(deleteSelectionStr));
                    }

                    // A cursor at 0 becomes -1 so it cannot match lastTabpos + 1. With no
                    // placeholder in the text lastIndexOf gives -1, and -1 + 1 = 0 would otherwise
                    // match.
                    if (selectPos == 0)
                        selectPos = -1;

                    // Start of the last @name in the whole text, or 0 when there is no '@'; only
                    // the last '@' and the last placeholder are considered.
                    int lastAtpos = str.lastIndexOf(atHolder);
                    if (lastAtpos == -1) {
                        lastAtpos = 0;
                    }

                    int lastTabpos = str.lastIndexOf(placeHolder);


                    // When the cursor sits just after the last placeholder, the whole last @name
                    // is removed in one step. Example: "hi @Ann" plus the placeholder has '@' at 3
                    // and the placeholder at 7; with the cursor at 8, delete(3, 8) leaves "hi ".
                    // Returning true stops the normal one-character delete.
                    if (lastTabpos + 1 == selectPos) {//光标紧跟在@名字段结尾的占位符后面
                        // Called with the text as it was before this deletion, and its result
                        // replaces beanAtList.
                        beanAtList = BeanAt.removeSelect(beanAtList, str);
                        edit.delete(lastAtpos, lastTabpos + 1); //删除整个@名字段
                        handled = true;
                    }

                }
                return handled;
            }
        });
        /**************判断是否为@的专用判断********************/

        mKeyBoard_wrapper.getEtChat().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /**************判断是否为@的专用判断********************/
                if (mChatType == ChatType.CHAT_TYPE_ROOM) {
                    String msgContent = s.toString();

                    if (!TextUtils.isEmpty(msgContent)) {
                        int selectPos = mKeyBoard_wrapper.getEtChat().getSelectionStart();

                        // The picker opens when '@' was just typed at the start of the text, or
                        // right after another '@', a placeholder, or a character that
                        // CharUtil.isChinese accepts. Example: "a@" does not open it, since 'a' is
                        // none of these, while "@" alone does.
                        if (selectPos > 0) {
                            String selectionStr = String.valueOf(msgContent.charAt(selectPos - 1));//当前选中位置的字符的前一个字符
                            if (atHolder.equals(selectionStr) && !isNotShowAt) {

                                if (selectPos == 1) {
                                    showAt();
                                } else {
                                    String befourSelectionStr = new String(Character.toChars(msgContent.codePointBefore(selectPos - 1)));
                                    boolean isChinese = CharUtil.isChinese(befourSelectionStr);
                                    if (atHolder.equals(befourSelectionStr) || placeHolder.equals(befourSelectionStr) || isChinese) {
                                        showAt();
                                    }
                                }
                            }
                        }

                        if (msgContent == null && msgContent.length() == 0) {
                            atMap.clear();
                            beanAtList.clear();
                            com.brarivan.glt.common.Constants.tempAtFriend.remove(mRoomId);
                        }

                        // Runs on every change, so each BeanAt's isChnage always reflects the text
                        // now in the box.
                        checkAtValid(msgContent);
                    } else if (atMap.size() != 0) {
                        atMap.clear();
                        beanAtList.clear();
                        com.brarivan.glt.common.Constants.tempAtFriend.remove(mRoomId);
                    }
                }
                /**************判断是否为@的专用判断********************/

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mKeyBoard_wrapper.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // The box changes size when the keyboard or a second line appears; the list is
                // asked to scroll to the bottom, which happens only while autoScroll is true.
                scrollToBottom(mListView);
            }
        });


        mKeyBoard_wrapper.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With any pending mention in a room, the text goes out through sendAtFriend;
                    // otherwise through send, which also turns autoScroll off. Either way the box
                    // is cleared at once; exceptions are printed and swallowed.
                    if (mChatType == ChatType.CHAT_TYPE_ROOM && (atMap != null && atMap.size() != 0)) {
                        sendAtFriend(mKeyBoard_wrapper.getEtChat().getText().toString());
                        mKeyBoard_wrapper.getEtChat().setText("");
                    } else {
                        send(mKeyBoard_wrapper.getEtChat().getText().toString());
                        autoScroll = false;
                        mKeyBoard_wrapper.getEtChat().setText("");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            // The delete key of the emoticon panel removes through SimpleCommonUtils.delClick.
            // Big-image emoticons do nothing, and emoji or emoticon text is inserted at the
            // cursor.
            if (isDelBtn) {
                SimpleCommonUtils.delClick(mKeyBoard_wrapper.getEtChat());
            } else {
                if (o == null) {
                    return;
                }
                if (actionType == Constants.EMOTICON_CLICK_BIGIMAGE) {
                    if (o instanceof EmoticonEntity) {
                    }
                } else {


                    String content = null;
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    } else if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }

                    // Objects that give no text, such as a null emoji field, insert nothing.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    Log.w("click emoji:" + content);
                    int index = mKeyBoard_wrapper.getEtChat().getSelectionStart();
                    Editable editable = mKeyBoard_wrapper.getEtChat().getText();
                    editable.insert(index, content);

                }
            }

        }
    };


    /**
     * 发送文本消息到服务器代码
     */
    public void send(final String message) {

        if(!ValueUtil.isEmpty(message)){
            // Sends only when there is no target user, as in a room, or when isNotMyFriend returns
            // false. When it returns true, isNotMyFriend shows its dialog instead, and closing the
            // dialog ends the activity. Empty text sends nothing, although the send button still
            // clears the box.
            if((StringUtils.isEmpty(friendRosterUser)) ||
                    (!StringUtils.isEmpty(friendRosterUser) && !isNotMyFriend(friendRosterUser))) {

                // The network send runs on a new thread. The bubble is queued on handler first, so
                // it appears on the main thread even before the send starts.
                Thread thr = new Thread() {
                    public void run() {

                        if (mChatType == ChatType.CHAT_TYPE_NORMAL) {
                            String msgId = UUID.randomUUID().toString();
                            BeanMessage msg = new BeanMessage("text", currNickname, DateUtil.formatDatetime(new Date()), true);
                            // New outgoing messages start at loadState -1. The event handlers
                            // below set 1 on the failure events (TongZhiRoom, MEssageFailed,
                            // MoreMessageFailed) and 0 on TongZhiRoomSuccess and MessageChange.
                            // The periodic reload puts ids still in MyApplication.sendQueue back
                            // to -1.
                            msg.setLoadState(-1); //没有顺利发送出去
                            msg.setContent(message);
                            msg.setMsgId(msgId);

                            // The user's head picture URL travels with every single-chat message.
                            String picUrl = PersonCenter.getInstance(mActivity).getHeadpic();

                            try {
                                handler.obtainMessage(1, msg).sendToTarget();

                                SendMessage.sendChatDanMsg(msgId,
                                        PersonCenter.getInstance(mActivity).getUserName(),
                                        friendNickname, friendRosterUser,
                                        message, "text", null,
                                        null, null, null, null, null, picUrl);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else {

                            String msgId = UUID.randomUUID().toString();
                            BeanMessage msg=new BeanMessage("text",currNickname, DateUtil.formatDatetime(new Date()),true);
                            msg.setContent(message);
                            msg.setLoadState(-1);
                            msg.setMsgId(msgId);
                            handler.obtainMessage(1,msg).sendToTarget();
                            try {

                                String headerUrl = PersonCenter.getInstance(mActivity).getHeadpic();

                                // Room text is sent with the room name looked up from
                                // DBChatListItem and the user's own name and head picture.
                                SendMessage.sendChatGroupMsg(message, "text", null,
                                        null, null, mRoomId, msgId,
                                        "" + curRecorderTime, null, null,
                                        headerUrl, DBChatListItem.queryRoomName(mRoomId),
                                        PersonCenter.getInstance(mActivity).getUserName());
                                DBChatListItem.queryIsExitRoom(mRoomId);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                };
                thr.start();
            }
        }
    }
    /**
     * 发送@好友的消息到服务器代码
     */
    public void sendAtFriend(final String msgcontent) {
        // atMap is cleared on the calling thread before the worker starts, so the next press of
        // send goes through plain send unless new mentions are added.
        atMap.clear();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    String msgId = UUID.randomUUID().toString();
                    BeanMessage beanMessage = new BeanMessage("text", currNickname, DateUtil.formatDatetime(new Date()), true);
                    beanMessage.setContent(msgcontent);
                    beanMessage.setLoadState(-1);
                    beanMessage.setMsgId(msgId);
                    handler.obtainMessage(1, beanMessage).sendToTarget();
                    try {

                        List<BeanContent.Reminduserlist> reminduserlists = new ArrayList<>();
                        // Only mentions whose isChnage is still false (their name is still intact
                        // in the text, according to checkAtValid) become reminder targets.
                        // beanAtList is then emptied and the stored mentions for this room are
                        // removed.
                        for (int i = 0; i < beanAtList.size(); i++) {
                            if (!beanAtList.get(i).isChnage) {
                                BeanContent.Reminduserlist reminduserlist = new BeanContent.Reminduserlist();
                                reminduserlist.name = beanAtList.get(i).name;
                                reminduserlist.userid = beanAtList.get(i).id;
                                reminduserlists.add(reminduserlist);
                            }
                        }

                        beanAtList.clear();

                        // First sends of a mention message use last argument 1; the resend
                        // listener uses 2.
                        SendMessage.sendGroupAtFriendSingle(msgId,mRoomId,DBChatListItem.queryRoomName(mRoomId),msgcontent,reminduserlists,1);
                        com.brarivan.glt.common.Constants.tempAtFriend.remove(mRoomId);

                        DBChatListItem.queryIsExitRoom(mRoomId);

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
            }
        });
        thread.start();
    }

    /**
     * Returns "" for null and the string itself otherwise.
     */
    public String nullDeal(String str) {
        if (str == null)
            return "";

        return str;
    }

    public void sendShareUrl(BeanMessage.ShareUrl shareUrl) {
        // Copies the share fields into a BeanContent.ShareUrl and queues an outgoing "shareURL"
        // bubble with content "[分享]". Both chat types build the same bubble, and errors are
        // ignored.
        try {
            BeanContent.ShareUrl shareUrl1 = new BeanContent.ShareUrl();
            shareUrl1.shareImage = shareUrl.shareImage;
            shareUrl1.shareTitle = shareUrl.shareTitle;
            shareUrl1.shareLinkURL = shareUrl.shareLinkURL;
            shareUrl1.shareCompany = shareUrl.shareCompany;
            shareUrl1.shareDetail = shareUrl.shareDetail;
            if (mChatType == ChatType.CHAT_TYPE_NORMAL) {
                String msgId = UUID.randomUUID().toString();
                BeanMessage msg = new BeanMessage("shareURL", currNickname, DateUtil.formatDatetime(new Date()), true);
                msg.setMsgId(msgId);
                msg.setShareUrl(shareUrl);
                msg.setContent("[分享]");
                msg.setUsername(MyApplication.mCurrentChatUser);
                handler.obtainMessage(1, msg).sendToTarget();

            } else {
                String msgId = UUID.randomUUID().toString();
                BeanMessage msg = new BeanMessage("shareURL", currNickname, DateUtil.formatDatetime(new Date()), true);
                msg.setMsgId(msgId);
                msg.setShareUrl(shareUrl);
                msg.setContent("[分享]");
                msg.setUsername(MyApplication.mCurrentChatUser);
                handler.obtainMessage(1, msg).sendToTarget();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 发送文件  语音、图片、视频、位置
     */
    public void sendFile(final File file, final String type, final String width, final String height, final String time) {

        System.out.println("ChatActivity>>>>>>UtilNetReq.uploadFiles>>>1111111111111111sendFile1111111111111111111>");
        try {

            // One msgId ties together the bubble, the stored row and the final send, so later
            // status events can find the bubble by it.
            final String msgId = UUID.randomUUID().toString();

            // The bubble and, for voice, video and image, the stored row are created before
            // uploading, with loadState -1. Without a file neither is created.
            if (file != null) {
                checkSendStatus(msgId, file, type, width, height, true, time);
            }

            if (type == "image") {
                // The image is compressed first, and the compressed file (the original when
                // compression fails) is what gets uploaded and passed to the send call. The bubble
                // and the saved row keep the original file path set by checkSendStatus.
                Luban.get(this).setMaxSize(500).putGear(4).load(file).launch(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(final File compressedFile) {
                        // The compressed file is uploaded; the callback then sends a message in
                        // every case where the result is not 1, and when the result is 1 with at
                        // least one returned file.
                        UtilNetReq.uploadFilesChat(ChatActivity.this, compressedFile, type, new UtilNetReq.OnNetResultListener() {
                            public void onUIFinish(HttpJsonReqeust details) {

                                // A failed upload still sends the image message, with an empty URL
                                // and the compressed file passed along.
                                if (details.getResult() != 1) {

                                    if (mChatType == ChatType.CHAT_TYPE_NORMAL) {

                                        String picUrl = PersonCenter.getInstance(mActivity).getHeadpic();
                                        SendMessage.sendChatDanMsg(msgId,
                                                PersonCenter.getInstance(mActivity).getUserName(),
                                                friendNickname, friendRosterUser, "", "image", "", null,
                                                compressedFile, null, width, height, picUrl);
                                    } else {
                                        String headerUrl = PersonCenter.getInstance(mActivity).getHeadpic();

                                        SendMessage.sendChatGroupMsg(null, "image", "", null,
                                                compressedFile, mRoomId, msgId, null, width, height,
                                                headerUrl, DBChatListItem.queryRoomName(mRoomId),
                                                PersonCenter.getInstance(mActivity).getUserName());
                                    }

                                } else {

                                    // On success the first returned file URL is used. In single
                                    // chat the send and the stored URL update happen only when
                                    // that URL is non-empty, otherwise a toast reports the
                                    // failure; in a room the URL is sent and stored without that
                                    // check.
                                    BeanPic beanFile = details.getBeanObject(BeanPic.class);
                                    if (beanFile.getAppList() != null && beanFile.getAppList().size() > 0) {

                                        String picUrl = PersonCenter.getInstance(mActivity).getHeadpic();
                                        if (mChatType == ChatType.CHAT_TYPE_NORMAL) {

                                            if (type.equals("image")) {
                                                if (!StringUtils.isEmpty(beanFile.getAppList().get(0).getFileurl())) {
                                                    SendMessage.sendChatDanMsg(msgId,
                                                            PersonCenter.getInstance(mActivity).getUserName(),
                                                            friendNickname, friendRosterUser, "", "image", beanFile.getAppList().get(0).getFileurl(), null,
                                                            compressedFile, null, width, height, picUrl);

                                                    DBMessage.updateSingleImageMessage(msgId, beanFile.getAppList().get(0).getFileurl());
                                                } else {
                                                    ToastUtils.getInstanc(mActivity).showToast("图片上传失败");
                                                }
                                            }

                                        } else {
                                            String headerUrl = PersonCenter.getInstance(mActivity).getHeadpic();
                                            if (type.equals("image")) {

                                                SendMessage.sendChatGroupMsg(null, "image",
                                                        beanFile.getAppList().get(0).getFileurl(), null,
                                                        compressedFile, mRoomId, msgId, null, width, height, headerUrl,
                                                        DBChatListItem.queryRoomName(mRoomId),
                                                        PersonCenter.getInstance(mActivity).getUserName());

                                                DBGroupMessage.updateSingleImageMessage(msgId, beanFile.getAppList().get(0).getFileurl());
                                                DBChatListItem.queryIsExitRoom(mRoomId);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Compression failure falls back to uploading and sending the original
                        // file through the same success path.
                        onSuccess(file);
                    }
                });
            } else {

                System.out.println("ChatActivity>>>>>>UtilNetReq.uploadFiles>>>11111111111111111111uploadFiles111111111111111>");

                // The non-image branch needs a Looper on the calling thread. Looper.prepare throws
                // on a thread that already has one, such as the main thread. Looper.loop below
                // blocks this thread until that Looper is quit. Every non-image caller here starts
                // sendFile on a new worker thread, while image sends never reach this
                // branch and may start on the main thread.
                Looper.prepare();
                // Kept so that the upload callback can quit this thread's Looper.
                final Looper looper = Looper.myLooper();
                UtilNetReq.uploadFilesChat(this, file, type, new UtilNetReq.OnNetResultListener() {
                    public void onUIFinish(HttpJsonReqeust details) {
                        // Quitting first lets Looper.loop below return even if the rest of this
                        // callback throws.
                        looper.quit();

                        System.out.println("ChatActivity>>>>>>UtilNetReq.uploadFiles>>>111111111111111onUIFinish11111111111111111111>");
                        // Three outcomes: a result with files sends with the returned URL; a
                        // result with an empty file list only logs and sends nothing; no result at
                        // all still sends with an empty URL and the local file.
                        BeanPic beanFile = details.getBeanObject(BeanPic.class);
                        if (beanFile != null) {
                            if (beanFile.getAppList() != null && beanFile.getAppList().size() > 0) {

                                String picUrl = PersonCenter.getInstance(mActivity).getHeadpic();
                                if (mChatType == ChatType.CHAT_TYPE_NORMAL) {


                                    if (type.equals("voice")) { //发送语音类型

                                        SendMessage.sendChatDanMsg(msgId,
                                                PersonCenter.getInstance(mActivity).getUserName(),
                                                friendNickname, friendRosterUser, "", "voice",
                                                null, beanFile.getAppList().get(0).getFileurl(),
                                                file, "" + time, null, null, picUrl);

                                        // The recorder's sample file is cleared only after a voice
                                        // upload returned a URL; the other paths leave it set.
                                        mRecorder.setmSampleFile(null);

                                    } else if (type.equals("location")) { //发送位置类型
                                        // Location messages send the uploaded snapshot URL twice,
                                        // with the address and coordinates taken from the fields
                                        // that onActivityResult set for the last pick.
                                        SendMessage.sendChatDanMapMsg(msgId,
                                                PersonCenter.getInstance(mActivity).getUserName(),
                                                friendNickname, friendRosterUser, "", "location",
                                                null, beanFile.getAppList().get(0).getFileurl(),
                                                file, null, null, null,
                                                beanFile.getAppList().get(0).getFileurl(),
                                                mResultMapLocation, mResultLatitude, mResultLongitude, picUrl);
                                    }

                                    if (type.equals("autovideo")) { //发送视频类型

                                        SendMessage.sendChatDanMsg(msgId,
                                                PersonCenter.getInstance(mActivity).getUserName(),
                                                friendNickname, friendRosterUser, "", "autovideo",
                                                null, beanFile.getAppList().get(0).getFileurl(),
                                                file, "" + time, null, null, picUrl);

                                        System.out.println("ChatActivity>>>>>发来一段视频>>");
                                    }

                                } else {
                                    // In a room, DBChatListItem.queryIsExitRoom is called before
                                    // any send, and its result is ignored.
                                    DBChatListItem.queryIsExitRoom(mRoomId);

                                    String headerUrl = PersonCenter.getInstance(mActivity).getHeadpic();

                                    if (type.equals("voice")) {
                                        SendMessage.sendChatGroupMsg(null, "voice",
                                                null, beanFile.getAppList().get(0).getFileurl(),
                                                file, mRoomId, msgId, "" + time,
                                                null, null, headerUrl, mPageTitle,
                                                PersonCenter.getInstance(mActivity).getUserName());
                                        mRecorder.setmSampleFile(null);

                                    } else if (type.equals("location")) {
                                        SendMessage.sendChatGroupMapMsg(null,
                                                "location", beanFile.getAppList().get(0).getFileurl(),
                                                null, file, mRoomId, msgId, null, width, height,
                                                beanFile.getAppList().get(0).getFileurl(),
                                                mResultMapLocation, mResultLatitude, mResultLongitude, headerUrl, mRoomId,
                                                mPageTitle, PersonCenter.getInstance(mActivity).getUserName());
                                    } else if (type.equals("autovideo")) { //发送视频类型

                                        SendMessage.sendChatGroupMsg(null, "autovideo",
                                                null, beanFile.getAppList().get(0).getFileurl(),
                                                file, mRoomId, msgId, "" + time,
                                                null, null, headerUrl, mPageTitle,
                                                PersonCenter.getInstance(mActivity).getUserName());
                                    }
                                }
                            } else {
                                System.out.println("ChatActivity>>>>>>UtilNetReq.uploadFiles>>000000000000000000000000>>");
                            }
                        } else {
                            // Without an upload result the message is still sent with an empty
                            // URL. Voice then uses the current curRecorderTime instead of the time
                            // argument.
                            String picUrl = PersonCenter.getInstance(mActivity).getHeadpic();
                            if (mChatType == ChatType.CHAT_TYPE_NORMAL) {
                                if (type.equals("voice")) { //发送语音类型

                                    SendMessage.sendChatDanMsg(msgId,
                                            PersonCenter.getInstance(mActivity).getUserName(),
                                            friendNickname, friendRosterUser, "", "voice",
                                            null, "", file, "" + curRecorderTime,
                                            null, null, picUrl);

                                } else if (type.equals("location")) { //发送位置类型
                                    SendMessage.sendChatDanMapMsg(msgId,
                                            PersonCenter.getInstance(mActivity).getUserName(),
                                            friendNickname, friendRosterUser, "", "location",
                                            null, "", file, null, null, null, "",
                                            mResultMapLocation, mResultLatitude, mResultLongitude, picUrl);
                                }
                                if (type.equals("autovideo")) { //发送视频类型

                                    SendMessage.sendChatDanMsg(msgId,
                                            PersonCenter.getInstance(mActivity).getUserName(),
                                            friendNickname, friendRosterUser, "", "autovideo",
                                            null, "", file, "" + time,
                                            null, null, picUrl);
                                }

                            } else {

                                String headerUrl = PersonCenter.getInstance(mActivity).getHeadpic();
                                if (type.equals("voice")) {
                                    SendMessage.sendChatGroupMsg(null, "voice",
                                            null, "",
                                            file, mRoomId, msgId, "" + curRecorderTime,
                                            null, null, headerUrl, mPageTitle,
                                            PersonCenter.getInstance(mActivity).getUserName());

                                } else if (type.equals("location")) {
                                    SendMessage.sendChatGroupMapMsg(null,
                                            "location", "",
                                            null, file, mRoomId, msgId, null, width, height, "",
                                            mResultMapLocation, mResultLatitude, mResultLongitude,
                                            headerUrl, mRoomId,
                                            mPageTitle, PersonCenter.getInstance(mActivity).getUserName());
                                } else if (type.equals("autovideo")) { //发送视频类型

                                    SendMessage.sendChatGroupMsg(null, "autovideo",
                                            null, "",
                                            file, mRoomId, msgId, "" + time,
                                            null, null, headerUrl, mPageTitle,
                                            PersonCenter.getInstance(mActivity).getUserName());
                                }
                            }
                        }
                    }
                });
                // Blocks this worker thread, handling its queue, until the upload callback calls
                // looper.quit.
                Looper.loop();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Follows the sendFile flow but reuses the message's existing msgId, so the resent message
     * keeps its ID. Image resends may run on the main thread. Voice, video and location resends
     * must run on a worker thread because of the Looper branch, which is why their listeners start
     * a new thread.
     */
    public void resendFile(final File file, final String type, final String width, final String height, final String time, final String msgId) {

            try {
                if (file != null) {
                    // Uses the old msgId. checkSendStatus again saves a row and queues a bubble
                    // with loadState -1 through handler.
                    checkSendStatus(msgId, file, type, width, height, true, time);
                }

                if (type == "image") {
                    Luban.get(this).setMaxSize(500).putGear(4).load(file).launch(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(final File compressedFile) {
                            UtilNetReq.uploadFilesChat(ChatActivity.this, compressedFile, type, new UtilNetReq.OnNetResultListener() {
                                public void onUIFinish(HttpJsonReqeust details) {

                                    // Same image flow as sendFile, except that a successful upload
                                    // sends the URL without checking whether it is empty, the
                                    // stored row is not updated, and the list is redrawn at the
                                    // end.
                                    if (details.getResult() != 1) {

                                        if (mChatType == ChatType.CHAT_TYPE_NORMAL) {

                                            String picUrl = PersonCenter.getInstance(mActivity).getHeadpic();
                                            SendMessage.sendChatDanMsg(msgId,
                                                    PersonCenter.getInstance(mActivity).getUserName(),
                                                    friendNickname, friendRosterUser, "", "image", "", null,
                                                    compressedFile, null, width, height, picUrl);
                                        } else {
                                            String headerUrl = PersonCenter.getInstance(mActivity).getHeadpic();

                                            SendMessage.sendChatGroupMsg(null, "image", "", null,
                                                    compressedFile, mRoomId, msgId, null, width, height,
                                                    headerUrl, DBChatListItem.queryRoomName(mRoomId),
                                                    PersonCenter.getInstance(mActivity).getUserName());
                                        }

                                    } else {

                                        BeanPic beanFile = details.getBeanObject(BeanPic.class);
                                        if (beanFile.getAppList() != null && beanFile.getAppList().size() > 0) {

                                            String picUrl = PersonCenter.getInstance(mActivity).getHeadpic();
                                            if (mChatType == ChatType.CHAT_TYPE_NORMAL) {

                                                if (type.equals("image")) {

                                                    SendMessage.sendChatDanMsg(msgId,
                                                            PersonCenter.getInstance(mActivity).getUserName(),
                                                            friendNickname, friendRosterUser, "", "image",
                                                            beanFile.getAppList().get(0).getFileurl(), null,
                                                            compressedFile, null, width, height, picUrl);
                                                }

                                            } else {
                                                String headerUrl = PersonCenter.getInstance(mActivity).getHeadpic();
                                                if (type.equals("image")) {
                                                    SendMessage.sendChatGroupMsg(null, "image",
                                                            beanFile.getAppList().get(0).getFileurl(), null,
                                                            compressedFile, mRoomId, msgId, null, width, height, headerUrl,
                                                            DBChatListItem.queryRoomName(mRoomId),
                                                            PersonCenter.getInstance(mActivity).getUserName());
                                                }
                                            }
                                        }

                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            onSuccess(file);
                        }
                    });
                } else {

                    Looper.prepare();
                    final Looper looper = Looper.myLooper();
                    UtilNetReq.uploadFilesChat(this, file, type, new UtilNetReq.OnNetResultListener() {
                        public void onUIFinish(HttpJsonReqeust details) {
                            looper.quit();

                            System.out.println("ChatActivity>>>>>>UtilNetReq.uploadFiles>>>111111111111111onUIFinish11111111111111111111>");
                            // Unlike sendFile, a non-image resend sends only when the upload
                            // result is 1 and at least one file came back; any other outcome sends
                            // nothing.
                            if (details.getResult() == 1) {
                                BeanPic beanFile = details.getBeanObject(BeanPic.class);
                                if (beanFile != null && beanFile.getAppList() != null && beanFile.getAppList().size() > 0) {

                                    String picUrl = PersonCenter.getInstance(mActivity).getHeadpic();
                                    if (mChatType == ChatType.CHAT_TYPE_NORMAL) {

                                        // Voice length, address, coordinates and video time are
                                        // read from the stored row for this msgId, not from the
                                        // current recorder or location fields.
                                        DBMessage dbMessage=DBMessage.queryMessageByMsgId(msgId);
                                        if (type.equals("voice")) { //发送语音类型

                                            SendMessage.sendChatDanMsg(msgId,
                                                    PersonCenter.getInstance(mActivity).getUserName(),
                                                    friendNickname, friendRosterUser,
                                                    "", "voice",
                                                    null, beanFile.getAppList().get(0).getFileurl(),
                                                    file,dbMessage.voiceLength,
                                                    null, null, picUrl);

                                        } else if (type.equals("location")) { //发送位置类型
                                            SendMessage.sendChatDanMapMsg(msgId,
                                                    PersonCenter.getInstance(mActivity).getUserName(),
                                                    friendNickname, friendRosterUser, "", "location",
                                                    null, beanFile.getAppList().get(0).getFileurl(),
                                                    file, null, null, null,
                                                    beanFile.getAppList().get(0).getFileurl(),
                                                    dbMessage.address, dbMessage.latitude , dbMessage.longitude, picUrl);
                                        }

                                        if (type.equals("autovideo")) { //发送视频类型

                                            SendMessage.sendChatDanMsg(msgId,
                                                    PersonCenter.getInstance(mActivity).getUserName(),
                                                    friendNickname, friendRosterUser, "", "autovideo",
                                                    null, beanFile.getAppList().get(0).getFileurl(),
                                                    file, dbMessage.autovideoTime, null, null,
                                                    picUrl);
                                        }

                                    } else {
                                        DBGroupMessage dbGroupMessage=DBGroupMessage.queryGrMessageByMsgId(msgId);

                                        String headerUrl = PersonCenter.getInstance(mActivity).getHeadpic();

                                        if (type.equals("voice")) {
                                            SendMessage.sendChatGroupMsg(null, "voice",
                                                    null, beanFile.getAppList().get(0).getFileurl(),
                                                    file, mRoomId, msgId, dbGroupMessage.voiceLength,
                                                    null, null, headerUrl, mPageTitle,
                                                    PersonCenter.getInstance(mActivity).getUserName());

                                        } else if (type.equals("location")) {
                                            SendMessage.sendChatGroupMapMsg(null,
                                                    "location", beanFile.getAppList().get(0).getFileurl(),
                                                    null, file, mRoomId, msgId, null, width, height,
                                                    beanFile.getAppList().get(0).getFileurl(),
                                                    dbGroupMessage.address, dbGroupMessage.latitude,
                                                    dbGroupMessage.longitude,
                                                    headerUrl, mRoomId,
                                                    mPageTitle, PersonCenter.getInstance(mActivity).getUserName());
                                        } else if (type.equals("autovideo")) { //发送视频类型

                                            SendMessage.sendChatGroupMsg(null, "autovideo",
                                                    null, beanFile.getAppList().get(0).getFileurl(),
                                                    file, mRoomId, msgId, dbGroupMessage.autovideoTime,
                                                    null, null, headerUrl, mPageTitle,
                                                    PersonCenter.getInstance(mActivity).getUserName());
                                        }
                                    }

                                    // Redrawn after any successful non-image resend, in both chat
                                    // types.
                                    mAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    });
                    Looper.loop();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
    }
    /**
     * 检查消息传输状态
     */
    public void checkTransferStatus(final FileTransfer transfer, final File file
            , final String type,  boolean isSend) {

        // The name shown on the bubble is the friend's for incoming transfers and the user's own
        // for outgoing ones.
        String username = friendNickname;
        if (isSend)
            username = currNickname;

        final BeanMessage msg = new BeanMessage(type, username, DateUtil.formatDatetime(new Date()), isSend);
        msg.setFilePath(file.getAbsolutePath());
        msg.setLoadState(0);

        Thread thr = new Thread() {
            public void run() {

                // The bubble is added only when the transfer has not finished at the start; a
                // transfer already at progress 1.0 gets only the final update.
                if (transfer.getProgress() < 1.0) {
                    handler.obtainMessage(1, msg).sendToTarget();
                }

                // Polls the transfer every 200 ms on this thread until it reports done.
                while (!transfer.isDone()) {
                    try {
                        Thread.sleep(200);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // complete marks the bubble 1, and cancelled, error and refused mark it -1, each
                // through an update (what 2); any other final status sends no update.
                if (FileTransfer.Status.complete.equals(transfer.getStatus())) {

                    msg.setLoadState(1);
                    handler.obtainMessage(2, msg).sendToTarget();

                } else if (FileTransfer.Status.cancelled.equals(transfer.getStatus())) {
                    msg.setLoadState(-1);
                    handler.obtainMessage(2, msg).sendToTarget();

                } else if (FileTransfer.Status.error.equals(transfer.getStatus())) {
                    msg.setLoadState(-1);
                    handler.obtainMessage(2, msg).sendToTarget();

                } else if (FileTransfer.Status.refused.equals(transfer.getStatus())) {
                    msg.setLoadState(-1);
                    handler.obtainMessage(2, msg).sendToTarget();
                }
            }
        };
        thr.start();
    }

    public void checkSendStatus(String msgId,final File file, final String type,final String w, final String h, boolean isSend, String time) {

        String username = friendNickname;
        if (isSend) {
            username = currNickname;
        }

        // Builds the outgoing bubble with loadState -1, the file path and the given msgId; the
        // sender name is the user's own when isSend is true.
        DBMessage dbMessage=new DBMessage();
        final BeanMessage beanMessage = new BeanMessage(type, username, DateUtil.formatDatetime(new Date()), isSend);
        dbMessage.fileDir=file.getAbsolutePath();
        beanMessage.setLoadState(-1);
        beanMessage.setFilePath(file.getAbsolutePath());
        beanMessage.setMsgId(msgId);

        // Location bubbles take their address and coordinates from the fields set by the last
        // location pick.
        if(type.equals("location")) {
            beanMessage.setMapLocation(mResultMapLocation);
            beanMessage.setLongitude(mResultLongitude);
            beanMessage.setLatitude(mResultLatitude);
            beanMessage.setNickName(MyApplication.mCurrentUserNickName);
        }

        if (type.equals("voice")){
            // The voice length comes from curRecorderTime, not from the time argument.
            beanMessage.setVoiceLength(String.valueOf(curRecorderTime));
        }

        if(type.equals("autovideo")){
            // Video bubbles get their length from the time argument and their URL from the local
            // file path until an upload returns one.
            BeanMessage.Autovideo autovideo=new BeanMessage.Autovideo();
            autovideo.timeLength=time;
            beanMessage.setAutovideo(autovideo);
            beanMessage.setVideourl(file.getPath());
        }

            // A row is saved only for voice, video and image, in DBGroupMessage for a room or
            // DBMessage for single chat; location gets a bubble but no row here. Images are saved
            // with time "0".
            if(mChatType==ChatType.CHAT_TYPE_ROOM){
                LogUtils.i("聊天----","群聊");
                if(!type.equals("location")){
                    if (type.equals("voice")){
                        DBGroupMessage.saveSendGroupMessage(msgId,mRoomId,mPageTitle,"",
                                type,"","",file,time,null,null,null,
                                null,null,null,-1,-1,
                                PersonCenter.getInstance(mActivity).getHeadpic(),
                                username,1,1,1);
                    }else if(type.equals("autovideo")){
                        DBGroupMessage.saveSendGroupMessage(msgId,mRoomId,mPageTitle,"",
                                type,"","",file,time,null,null,null,
                                null,null,null,-1,-1,
                                PersonCenter.getInstance(mActivity).getHeadpic(),
                                username,1,1,1);
                    }else if(type.equals("image")){
                        DBGroupMessage.saveSendGroupMessage(msgId,mRoomId,mPageTitle,"",
                                type,"","",file,"0",null,null,null,
                                null,null,null,-1,-1,
                                PersonCenter.getInstance(mActivity).getHeadpic(),
                                username,1,1,1);
                    }

                }
            }else{
                LogUtils.i("聊天----","单聊");
                if(!type.equals("location")){
                    if (type.equals("voice")){
                        DBMessage.saveSendMessage(msgId,friendNickname,friendRosterUser,
                                "",type,"","",file,time,null,null,null,
                                null,null,null,-1,-1,
                                PersonCenter.getInstance(mActivity).getHeadpic(),1,1,1);
                    }else if(type.equals("autovideo")){
                        DBMessage.saveSendMessage(msgId,friendNickname,friendRosterUser,
                                "",type,"","",file,time,null,null,null,
                                null,null,null,-1,-1,
                                PersonCenter.getInstance(mActivity).getHeadpic(),1,1,1);
                    }else if(type.equals("image")){
                        DBMessage.saveSendMessage(msgId,friendNickname,friendRosterUser,
                                "",type,"","",file,"0",null,null,null,
                                null,null,null,-1,-1,
                                PersonCenter.getInstance(mActivity).getHeadpic(),1,1,1);
                    }


                }
            }

        // The bubble is queued from a new thread, but handler was created with the activity on the
        // main thread, so it is still added on the main thread.
        Thread thr = new Thread() {
            public void run() {
                handler.obtainMessage(1,beanMessage).sendToTarget();
            }
        };
        thr.start();
    }

    @Override
    protected void onDestroy() {

        try {
            // Playback is stopped only when the screen is in the playback state; other states
            // leave the recorder alone.
            if (isRecorderState == 2) {
                isRecorderState = 0;
                mRecorder.stopPlayback();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Cancelling the timer stops new reload ticks, and removing what 0 drops any tick already
        // queued, so onEventMEssageSuccess cannot run on a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
        messageHandler.removeMessages(0);
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }


    public Handler messageHandler;
    private Timer timer;

    public void sendVoice(File audioFile) {
        // Calls sendFile on the calling thread with time "0"; voice takes the Looper path, so the
        // caller must not be the main thread.
        sendFile(audioFile, "voice", null, null, "0");
    }


    public void recordStart() {
    }


    /**
     * 点击锁定，延时后自动解除
     */

    public void sendVoiceCall() {

        // Sets clickLock and schedules a reset after clickLockDelayedTime. Each call schedules its
        // own reset. Example: calls at 0 ms and 2000 ms unlock at 3000 ms, only 1000 ms after the
        // second call.
        if (!clickLock) {
            clickLock = true;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLock = false;
            }
        }, clickLockDelayedTime);

    }

    private boolean clickLock = false;
    private int clickLockDelayedTime = 3000;


    public void functionClickNew(int id) {
        switch (id) {
            case 1:
                // While Constants.isNetLost is set, each function only shows the network toast.
                if (com.brarivan.glt.common.Constants.isNetLost) {
                    Toast.makeText(this, getResources().getString(R.string.vjsp_NotToForceYourNetworkPTAL), Toast.LENGTH_SHORT).show();
                } else {

                    //判断是否有文件读取权限，如果有再去选取照片，否则申请文件读取权限
                    boolean isImage = PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // With storage permission the picker opens at once; otherwise it is requested
                    // with code 2000, and the picker opens from onHasPermission or from
                    // onRequestPermissionsResult.
                    if (isImage) {
                        selectImage();
                    } else {
                        PermissionUtils.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                2000,
                                new PermissionUtils.PermissionRequestSuccessCallBack() {
                                    @Override
                                    public void onHasPermission() {
                                        selectImage();
                                    }
                                });
                    }
                }
                break;
            case 2:
                if (com.brarivan.glt.common.Constants.isNetLost) {
                    Toast.makeText(this, getResources().getString(R.string.vjsp_NotToForceYourNetworkPTAL), Toast.LENGTH_SHORT).show();
                } else {
                    getPermissions();
                }
                break;
            case 3:
                if (com.brarivan.glt.common.Constants.isNetLost) {
                    Toast.makeText(this, getResources().getString(R.string.vjsp_NotToForceYourNetworkPTAL), Toast.LENGTH_SHORT).show();
                } else {
                    // selectAddress runs whether or not PermissionUtils.isLocServiceEnable returns
                    // true; when it returns false, ACCESS_FINE_LOCATION is also requested with
                    // code 5000, whose callbacks do nothing.
                    boolean isAddress = PermissionUtils.isLocServiceEnable(this);
                    selectAddress();

                    if (!isAddress) {
                        PermissionUtils.checkAndRequestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION,
                                5000,
                                new PermissionUtils.PermissionRequestSuccessCallBack() {
                                    @Override
                                    public void onHasPermission() {
                                    }
                                });
                    }
                }
                break;
            default:
                break;
        }
    }

    //拍摄
    /*************判断 是否是互是好友 ***********************/
    private void getPermissions() {

        // The camera, location and image picker all use the same rule as send: a room, no target
        // user, or isNotMyFriend returning false.
        if (mChatType != ChatType.CHAT_TYPE_NORMAL || StringUtils.isEmpty(friendRosterUser) || (!StringUtils.isEmpty(friendRosterUser) && !isNotMyFriend(friendRosterUser))) {
            // From API 23 on, the camera opens only with storage, microphone and camera all
            // granted; otherwise the three are requested together under code 100 and the camera
            // opens from onRequestPermissionsResult. Older versions open it directly.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(this, CameraActivity.class), GET_PERMISSION_REQUEST);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, GET_PERMISSION_REQUEST);
                }
            } else {
                startActivityForResult(new Intent(this, CameraActivity.class), GET_PERMISSION_REQUEST);
            }
        }
    }
    /*************判断 是否是互是好友 ***********************/

    public void requestRuntimePermission(String[] permissions, PermissionListener permissionListener){
        // Keeps only the permissions not yet granted and requests them under code 3000. With none
        // missing, including an empty array, onGranted is called at once.
        this.permissionListener = permissionListener;
        List<String> permissionList  = new ArrayList<>();
        for (String permission:permissions) {
            if(ContextCompat.checkSelfPermission(this, permission)!=PackageManager.PERMISSION_GRANTED){
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()){
            ActivityCompat.requestPermissions(this,permissionList.toArray(new String[permissionList.size()]),3000);
        }else {
            permissionListener.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Counts refusals among storage, microphone and camera, in the order getPermissions
            // asked for them. With all granted, API 24 and later first require notification policy
            // access; when it is missing, the settings screen opens and the camera does not.
            case GET_PERMISSION_REQUEST:
                if (grantResults.length >= 1) {
                    boolean writeGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    int error = 0;
                    if (!writeGranted) {
                        error = error + 1;
                    }
                    boolean recordPermissionGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (!recordPermissionGranted) {
                        error = error + 1;
                    }
                    boolean cameraPermissionGranted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (!cameraPermissionGranted) {
                        error = error + 1;
                    }

                    if (error == 0) {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= 24) {
                            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                                Intent intent = new Intent(
                                        android.provider.Settings
                                                .ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                startActivity(intent);
                                return;
                            }
                        }
                        startActivityForResult(new Intent(this, CameraActivity.class), GET_PERMISSION_REQUEST);
                    } else {
                       Toast.makeText(this,"请到设置-权限管理中开启", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 2000:
                // Storage granted under code 2000 opens the image picker; otherwise a toast asks
                // for the read permission.
                boolean grsted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (grsted) {
                    selectImage();
                } else {
                    doToast1("请开启应用读取权限");
                }
                break;

            case 3000: //在此方法进行判断权限是否全部申请，有不同的处理
                // An empty result array, as when the request was interrupted, calls neither
                // onGranted nor onDenied.
                if (grantResults.length>0){
                    List<String> deniedPermission = new ArrayList<>();
                    for (int i=0 ; i< grantResults.length; i++){
                       int grantResult = grantResults[i];
                       String permission = permissions[i];
                       if (grantResult!=PackageManager.PERMISSION_GRANTED){
                            deniedPermission.add(permission);
                       }
                    }
                    if (deniedPermission.isEmpty()){
                        permissionListener.onGranted();
                    }else {
                        permissionListener.onDenied(deniedPermission);
                    }
                }
                break;
            case 4000:
                // Microphone result from onCreate's request; only a refusal has a visible effect.
                boolean isRec = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (isRec) {

                } else {
                    doToast1("请开启应用录音权限");
                }
                break;

            case 5000:
                boolean grantedLocationw = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (grantedLocationw) {

                }
                break;
            default:
                break;
        }
    }

    //位置
    private void selectAddress() {
        // Uses the same friend rule as send, then opens LocationActivity with the page title; the
        // chosen place comes back in onActivityResult under REQUEST_CODE_ADDRESS_IMAGE.
        if (mChatType != ChatType.CHAT_TYPE_NORMAL || StringUtils.isEmpty(friendRosterUser) || (!StringUtils.isEmpty(friendRosterUser) && !isNotMyFriend(friendRosterUser))) {
            Intent intent = new Intent(this, LocationActivity.class);
            intent.putExtra(LocationActivity.Key_Title, mPageTitle);
            startActivityForResult(intent, REQUEST_CODE_ADDRESS_IMAGE);
        }
    }

    private Thread threadRecorderTime;
    private int isRecorderState = 0; //0初始状态，1正在录制状态，2播放录音状态
//按住说话
@SuppressLint("CutPasteId")
public void onTouchClickNew(int code, MotionEvent event) {


    // Action codes come from the keyboard's hold-to-talk listener; only down, up and move are
    // handled.
    switch (code) {
        case ACTION_DOWN: {  //手指按下

            if (com.brarivan.glt.common.Constants.isNetLost) {
                Toast.makeText(this, getResources().getString(R.string.vjsp_NotToForceYourNetworkPTAL), Toast.LENGTH_SHORT).show();
            } else {

                // Without the microphone permission a toast is shown and the touch is dropped, so
                // no recording starts.
                boolean isRe = PermissionUtils.checkPermission(this, Manifest.permission.RECORD_AUDIO);
                if (isRe) {

                } else {
                    doToast1("请开启应用录音权限");
                    break;
                }

                //不存在 当前状态-- 初始状态、播放录音状态
                if (isRecorderState == 0 || isRecorderState == 2) {

                    //点击发送语音文件时，如果有语音正在播放，将它停止

                    if (MediaManager.mPlayer != null) {
                        MediaManager.pause();
                    }
                    startRecSound();

                    startY = event.getRawY();
                }
            }
            break;
        }
        case ACTION_UP: {   //手指放开--发送录音
            View hintNewText = findViewById(R.id.txtChatVoceHint);
            hintNewText.setVisibility(View.INVISIBLE);

            if (isRecorderState == 1) {
                // Moving more than 200 px vertically from the start cancels the send. Example:
                // start at Y 1500 and release at 1250 is 250 px away, so the recording is stopped
                // without sending.
                final boolean recFlag = Math.abs(event.getRawY() - startY) > 200 ? false : true;

                // Stops 800 ms after release, and only if the state is still 1, because the
                // time-limit stop may already have ended the recording.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (isRecorderState == 1) {
                            stopRecSound(recFlag);
                        }
                    }
                }, 800);
            }
            break;
        }
        case ACTION_MOVE: {  //手指移动--取消发送
            if (isRecorderState == 1) {
                //在录制状态
                View hintNewText = findViewById(R.id.txtChatVoceHint);
                View vUMeter = findViewById(R.id.vUMeter);

                // While recording, the cancel hint replaces the VU meter as long as the finger is
                // more than 200 px above or below where it started.
                if (Math.abs(event.getRawY() - startY) > 200) {
                    //取消录音
                    hintNewText.setVisibility(View.VISIBLE);
                    vUMeter.setVisibility(View.INVISIBLE);
                } else {
                    hintNewText.setVisibility(View.INVISIBLE);
                    vUMeter.setVisibility(View.VISIBLE);
                }
            }
            break;
        }
    }
}

public void setupSoundViews() {
    // Screen-dim wake lock tagged "SoundRecorder"; onStateChanged acquires and releases it.
    mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "SoundRecorder");

    mRecorder = new RecordHelper(this);
    // The activity listens for recorder state changes through onStateChanged.
    mRecorder.setOnStateChangedListener(this);
    mVUMeter = (VUMeter) findViewById(R.id.vUMeter);
    mVUMeter.setRecorder(mRecorder);
}

private float startY = 0; //开始录音的Y轴坐标

/**
 * 开始录制语音
 *
 * @return void
 */
private void startRecSound() {


    try {
        //开始录制语音
        isRecorderState = 1;

        // Records in the MPEG_4 output format, passing 4 and the ".mp3" suffix to RecordHelper;
        // the VU meter is shown as recording starts.
        mRecorder.startRecording(MediaRecorder.OutputFormat.MPEG_4,
                4, ".mp3", ChatActivity.this);
        mVUMeter.setVisibility(View.VISIBLE);

        curRecorderTime = 0;
        // Counts one second per loop while the state stays 1. When the count passes 58, that is on
        // the 59th tick, the recording is stopped and sent on the UI thread and the loop ends.
        threadRecorderTime = new Thread(new Runnable() {

            public void run() {
                synchronized (this) {
                    try {

                        while (true) {

                            if (isRecorderState != 1) {
                                break;
                            }

                            try {
                                Thread.currentThread().sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            curRecorderTime++;
                            // 录音达到上限时自动结束并发送
                            if (curRecorderTime > 58) {
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {

                                        //取消录音
                                        View hintNewText = findViewById(R.id.txtChatVoceHint);
                                        hintNewText.setVisibility(View.INVISIBLE);
                                        mVUMeter.setVisibility(View.INVISIBLE);
                                        stopRecSound(true);
                                    }
                                };

                                runOnUiThread(runnable);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        threadRecorderTime.start();


    } catch (Exception ex) {
        ex.printStackTrace();
    }

}


/**
 * 结束录制语音，发送与不发送语音
 *
 * @param send 是否发送语音 true：发送语音，false：不发送
 * @return void
 */
private void stopRecSound(boolean send) {

    System.out.println("ChatActivity>>>>>>UtilNetReq.uploadFiles>>>11111111111111111111stopRecSound111111111111111>");
    try {
        // Setting the state to 0 first makes the counting thread leave its loop, and the interrupt
        // wakes it from its one-second sleep.
        isRecorderState = 0;

        try {
            if (threadRecorderTime != null)
                threadRecorderTime.interrupt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The recorder is stopped and the meter hidden even when send is false, as in onPause.
        mRecorder.stop();
        mVUMeter.setVisibility(View.INVISIBLE);


        if (send) {
            //根据录制时间  控制 界面的显示；以及是否发送该语音
            if (curRecorderTime > 1 && mRecorder.sampleFile() != null) {

                System.out.println("ChatActivity>>>>>>UtilNetReq.uploadFiles>>>11111111111111111111发送声音111111111111111>路径---" + mRecorder.sampleFile());

/*********************************判断录音时候的单双聊******************************/
                if (mChatType != ChatType.CHAT_TYPE_NORMAL || (StringUtils.isEmpty(friendRosterUser)) ||
                        (!StringUtils.isEmpty(friendRosterUser) && !isNotMyFriend(friendRosterUser))) {

                    // sendFile runs on a new thread because voice uploads call Looper.prepare and
                    // block in Looper.loop.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            sendFile(mRecorder.sampleFile(), "voice",
                                    null, null, "" + curRecorderTime);
                        }
                    }.start();
                }
                /*********************************判断录音时候的单双聊******************************/

            } else {
                //语音时间太短
                Toast.makeText(ChatActivity.this, getString(R.string.vjsp_SendVoiceTooShortPleaseSendAgain), Toast.LENGTH_LONG).show();
            }

        }

    } catch (Exception ex) {
        ex.printStackTrace();
    }
}

/**
 * Picker, camera, location and card request codes checked in onActivityResult; the image picker
 * itself is started with 100, not REQUEST_CODE_GET_IMAGE.
 */
private static final int REQUEST_CODE_GET_IMAGE = 1;
private static final int REQUEST_CODE_TAKE_PHOTO = 2;
public static final int REQUEST_CODE_ADDRESS_IMAGE = 3;
public static final int REQUEST_CODE_CALLINGCARD_MODEL = 4;
private void AddTalkPeople() {
    // Single chat opens the friend info screen with the title, ids, the derived name from
    // ConfigUtil and the friend's stored head picture.
    if (mChatType == ChatType.CHAT_TYPE_NORMAL) {
        Intent infoIntent = new Intent(this, NewChatInfoActivity.class);
        infoIntent.putExtra(NewChatInfoActivity.Key_Title, mPageTitle);
        infoIntent.putExtra("friendRosterUser", friendRosterUser);
        infoIntent.putExtra("friendNickname", friendNickname);
        infoIntent.putExtra("mLid", ConfigUtil.getUserName(friendRosterUser));
        infoIntent.putExtra("friendpic", DBFriend.queryheadepic(friendRosterUser));
        startActivity(infoIntent);
    } else if (mChatType == ChatType.CHAT_TYPE_ROOM) {

        /*********************************判断群聊是否存在******************************/
        boolean isExit = DBChatListItem.queryIsExitRoomRight(mRoomId);

        // In a room, the member screen opens only while tichuRoom is true and
        // DBChatListItem.queryIsExitRoomRight returns false; otherwise the leave-room toast is
        // shown.
        if (tichuRoom == true) {
            if (isExit) {
                Toast.makeText(this, getResources().getString(R.string.vjsp_leaveRoomCheck), Toast.LENGTH_SHORT).show();
            } else {
                Intent roomIntent = new Intent(this, ChatRoomPeopleInfoActivity.class);
                roomIntent.putExtra("mRoomId", mRoomId);
                roomIntent.putStringArrayListExtra("peopleIDList", (ArrayList<String>) peopleIDList);
                if (isMyChatGroup == 1) {
                    roomIntent.putExtra("isMyChatGroup", isMyChatGroup);
                }

                startActivity(roomIntent);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.vjsp_leaveRoomCheck), Toast.LENGTH_SHORT).show();
        }
        /*********************************判断群聊是否存在******************************/
    }
}
//单聊里面的图片功能
public void selectImage() {

    // Opens the image picker under the same friend rule as send; the picked items return to
    // onActivityResult with ImagePicker.RESULT_CODE_ITEMS and request code 100.
    if (mChatType != ChatType.CHAT_TYPE_NORMAL || (StringUtils.isEmpty(friendRosterUser)) || (!StringUtils.isEmpty(friendRosterUser) && !isNotMyFriend(friendRosterUser))) {
        initImagePicker();
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, 100);
    }
}

private void initImagePicker() {
    // ImagePicker is a shared instance, so these settings (Glide loading, no camera tile, no
    // cropping) stay in force for every later use of the picker.
    ImagePicker imagePicker = ImagePicker.getInstance();
    imagePicker.setImageLoader(new GlideImageLoader());
    imagePicker.setShowCamera(false);
    imagePicker.setCrop(false);
}

private String picPath = "";

//录制拍摄照片功能
public void takePhoto() {
    // The file is named by the time to the second, for example 20240101120000.png, so two photos
    // taken in the same second share one path.
    picPath = fileDir + "/" + DateUtil.formatDatetime(new Date()
            , "yyyyMMddHHmmss") + ".png";

    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

    // Before API 24 a plain file Uri is passed to the camera app; from API 24 on, file Uris given
    // to another app throw FileUriExposedException, so a FileProvider Uri under the package's
    // ".fileprovider" authority is used instead.
    if (Build.VERSION.SDK_INT < 24) {

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                new File(picPath)));

    } else {
        String pkName = getPackageName();
        Uri imgUri = FileProvider.getUriForFile(this, pkName + ".fileprovider", new File(picPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
    }

    startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);

}

private HttpJsonReqeust sendMsg;
/**
 * Set from the location result just before its upload starts, and read later by checkSendStatus
 * and the upload callback, so they always hold the most recent pick.
 */
private String mResultMapPath;
private String mResultMapLocation;
private double mResultLongitude;
private double mResultLatitude;


@Override
protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    // CameraActivity's photo, video and no-camera results are matched by resultCode before
    // RESULT_OK is checked, whatever request code came back.
    if(resultCode == CameraActivity.RESULT_PHOTO){
        android.util.Log.i("CJT", "picture");

        final String path = data.getStringExtra("path");
        // Photos are sent on the main thread, which the image path of sendFile allows.
        sendImage(path);
    }else if (resultCode == CameraActivity.RESULT_VIDEO){
        android.util.Log.i("CJT", "video");
        final String path = data.getStringExtra("path");
        // The video length is kept in videoTime, and the send runs on a new thread because video
        // uploads use the Looper path.
        videoTime = data.getStringExtra("videoTime");
        System.out.println("ChatActivity uploadFiles>>>>>>>>>>>Show>" + System.currentTimeMillis());
        new Thread(){
            @Override
            public void run() {
                sendVideo(path, videoTime);
            }
        }.start();
    }else if (resultCode == CameraActivity.RESULT_NO_CAMERA){
        Toast.makeText(this, "请检查相机权限~", Toast.LENGTH_SHORT).show();
    } else if (resultCode == RESULT_OK) {

        // setVis is called on the input bar for every RESULT_OK result before it is handled.
        mKeyBoard_wrapper.setVis();

        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            takePhotoSuccess();
        } else if (requestCode == REQUEST_CODE_GET_IMAGE) {
            //处理选择照片的逻辑

            Uri u = data.getData();
            if (u != null) {
                sendPicByUri(u);
            }

        } else if (requestCode == REQUEST_CODE_ADDRESS_IMAGE) {  //位置消息发送

            mResultMapPath = data.getStringExtra("name");
            mResultMapLocation = data.getStringExtra("KEY_MAP_LOCATION_NAME");
            mResultLatitude = data.getDoubleExtra("KEY_LATITUDE", 0);
            mResultLongitude = data.getDoubleExtra("KEY_LONGITUDE", 0);

            // inJustDecodeBounds reads only the size of the map snapshot without building a
            // bitmap, giving the width and height to send.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mResultMapPath, options);
            Log.e("Test", "Bitmap Height == " + options.outHeight + options.outWidth);
            final String width = String.valueOf(options.outWidth);
            final String height = String.valueOf(options.outHeight);

            // Runs on a new thread because location uploads take the Looper branch of sendFile.
            new Thread(new Runnable() {
                @Override
                public void run() {
                          sendFile(new File(mResultMapPath), "location", width, height, "0");
                }
            }).start();

        } else if (requestCode == REQUEST_CODE_CALLINGCARD_MODEL) {  //名片消息：不处理

        } else if (requestCode == REQUEST_AT_FREIND_CODE) {

            // The '@' is already in the box, so only the name and the placeholder are inserted, at
            // the cursor, or appended when the cursor is invalid or at the end. Example: "hi @"
            // with the cursor at 4 becomes "hi @Ann" plus the placeholder, and atMap gets "@Ann"
            // mapped to the id.
            String id= data.getStringExtra("id");
            String name = data.getStringExtra("name");
            beanAtList.add(new BeanAt(name, id, false));

                int index = mKeyBoard_wrapper.getEtChat().getSelectionStart();
                Editable edit = mKeyBoard_wrapper.getEtChat().getEditableText();//获取EditText的文字
                if (index < 0 || index >= edit.length()) {
                    edit.append(name + placeHolder);
                } else {
                    edit.insert(index, name + placeHolder);//光标所在位置插入文字
                }

                atMap.put(atHolder + name, id);
        }
    } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data!=null){
        if (requestCode == 100){
            // Picked images are sent one by one through a Handler on the main thread, one every
            // 1500 ms: each message sends the head of the list, removes it and schedules the next.
            // Example: three images go out at 1.5, 3.0 and 4.5 seconds.
            final ArrayList<ImageItem> selImageList = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
           Handler handler = new Handler(){
               @Override
               public void handleMessage(Message msg) {
                   if (selImageList!=null && !selImageList.isEmpty() ){
                       ImageItem imageItem = selImageList.get(0);
                       selImageList.remove(0);
                       sendFile(new File(imageItem.path), "image", String.valueOf(imageItem.width),  String.valueOf(imageItem.height), DateUtil.currentDate());
                       sendEmptyMessageDelayed(0,1500);
                   }
               }
           };
           handler.sendEmptyMessageDelayed(0,1500);

        }
    }
}

public void takePhotoSuccess() {


    // The photo is rebuilt by BitmapUtil with 640, written back over the same path with 80, and
    // recycled before its bounds are read, so the size sent is that of the rewritten file.
    Bitmap photoBmp = BitmapUtil.createBitmapWithFile(picPath, 640);
    BitmapUtil.createPictureWithBitmap(picPath, photoBmp, 80);
    if (!photoBmp.isRecycled()) {
        photoBmp.recycle();
    }

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(picPath, options);
    Log.e("Test", "Bitmap Height == " + options.outHeight + options.outWidth);
    final String width = String.valueOf(options.outWidth);
    final String height = String.valueOf(options.outHeight);
    sendFile(new File(picPath), "image", width, height, "0");

}

/**********************************************************用hand出来的消息******************************************************************/

@Subscribe
public void onEvent(DBMessage message) {
    // Single-chat events count only when they come from the friend shown here; the sender's
    // nickname then replaces the title. Types not listed below are ignored.
    if (message.isSingle.equals("1")) {//单聊
        if (message.from.equals(friendRosterUser)) {

            friendNickname = message.targetNickName;

            setFormTitle(message.targetNickName);

            //定义消息类型
            if (message.type.equals("text")) { //文本

                // Every received bubble goes through handler, so it is added on the main thread
                // whatever thread posted the event.
                BeanMessage msg = new BeanMessage("text", friendNickname,
                        DateUtil.formatDatetime(new Date()), false);
                msg.setContent(message.content);
                msg.setMsgId(message.messageId);
                handler.obtainMessage(1, msg).sendToTarget();

            } else if (message.type.equals("image")) { //图片

                BeanMessage msg = new BeanMessage("image", friendNickname,
                        DateUtil.formatDatetime(new Date()), false);
                msg.setMsgId(message.messageId);
                msg.setThumbnailUrl(message.thumbnailUrl);
                handler.obtainMessage(1, msg).sendToTarget();

            } else if (message.type.equals("voice")) { //语音

                BeanMessage msg = new BeanMessage("voice", friendNickname,
                        DateUtil.formatDatetime(new Date()), false);
                msg.setVoiceurl(message.voiceurl);
                // The local voice file, when one was downloaded, is looked up by msgId so the
                // bubble can play it.
                msg.setFilePath(DBMessage.queryDownloadVoice(message.messageId));
                msg.setMsgId(message.messageId);
                handler.obtainMessage(1, msg).sendToTarget();

            } else if (message.type.equals("contact")) { //联系人
                // Contact cards carry the card name and post in the constructor and the rest of
                // the card in a Contact object.
                BeanMessage msg = new BeanMessage("contact", friendNickname,
                        DateUtil.formatDatetime(new Date()), false, message.namecard_name
                        , message.namecard_zhiwu);
                msg.setContent("[名片]");
                msg.setMsgId(message.messageId);
                msg.setLinkman_peopleid(message.linkman_peopleid);
                msg.setLinkman_linktype(message.linkman_linktype);


                BeanMessage.Contact contact = new BeanMessage.Contact();
                contact.tel = message.namecard_tel;  //电话
                contact.email = message.email;     //邮箱
                contact.bm = message.namecard_bm;  //部门
                contact.sex = message.namecard_sex; //性别
                contact.cmp = message.namecard_cmp; //公司
                contact.zw = message.namecard_zhiwu; //职位
                contact.userHeadPic = message.namecard_userHeadPic; //头像

                msg.setContact(contact);

                handler.obtainMessage(1, msg).sendToTarget();

            } else if (message.type.equals("location")) { //位置
                BeanMessage msg = new BeanMessage("location", friendNickname,
                        DateUtil.formatDatetime(new Date()), false);
                msg.setContent("[位置]");
                msg.setMsgId(message.messageId);
                msg.setMapUrl(message.mapUrl);
                msg.setMapLocation(message.address);
                msg.setLatitude(message.latitude);
                msg.setLongitude(message.longitude);


                handler.obtainMessage(1, msg).sendToTarget();


            } else if (message.type.equals("shareURL")) { //分享连接
                BeanMessage msg = new BeanMessage("shareURL", friendNickname,
                        DateUtil.formatDatetime(new Date()), false);
                msg.setContent("[分享]");
                msg.setMsgId(message.messageId);


                BeanMessage.ShareUrl shareUrl = new BeanMessage.ShareUrl();

                shareUrl.shareCompany = message.shareCompany;
                shareUrl.shareDetail = message.shareDetail;
                shareUrl.shareImage = message.shareImage;
                shareUrl.shareLinkURL = message.shareLinkUR;
                shareUrl.shareTitle = message.shareTitle;

                msg.setShareUrl(shareUrl);

                handler.obtainMessage(1, msg).sendToTarget();
            } else if (message.type.equals("skyShare")) { //云盘分享链接
                BeanMessage msg = new BeanMessage("skyShare", friendNickname,
                        DateUtil.formatDatetime(new Date()), false);

                msg.setContent("[文件]");
                msg.setMsgId(message.messageId);

                BeanMessage.ShareCloudDisk skyShare = new BeanMessage.ShareCloudDisk();

                skyShare.shareIcon = message.diskShareIcon;
                skyShare.shareSize = message.diskShareSize;
                skyShare.shareType = message.diskShareType;

                msg.setShareCloudDisk(skyShare);

                handler.obtainMessage(1, msg).sendToTarget();


            } else if (message.type.equals("autovideo")) { //视频

                BeanMessage msg = new BeanMessage("autovideo", friendNickname,
                        DateUtil.formatDatetime(new Date()), false);

                BeanMessage.Autovideo autovideo = new BeanMessage.Autovideo();
                autovideo.url = message.autovideoUrl;
                autovideo.timeLength = message.autovideoTime;
                msg.setAutovideo(autovideo);
                msg.setMsgId(message.messageId);

                handler.obtainMessage(1, msg).sendToTarget();


            } else if (message.type.equals("applicationDevNd")) { //发现类目

                BeanMessage msg = new BeanMessage("applicationDevNd", friendNickname,
                        DateUtil.formatDatetime(new Date()), false);

                BeanMessage.ApplicationDevNd  applicationDevNd= new BeanMessage.ApplicationDevNd();

                applicationDevNd.applicationDevNdLinkURL=message.fbUrl;
                applicationDevNd.applicationDevNdTitle=message.fbTitle;
                msg.setApplicationDevNd(applicationDevNd);

                msg.setMsgId(message.messageId);

                handler.obtainMessage(1, msg).sendToTarget();
            }
        }

    } else if (TextUtils.isEmpty(friendRosterUser) && message instanceof DBGroupMessage) {//群聊

        System.out.println("聊天界面收到群聊消息");
        DBGroupMessage groupMessage = (DBGroupMessage) message;

        if (!TextUtils.isEmpty(groupMessage.roomId) && groupMessage.roomId.equals(mRoomId)) {

            mPageTitle = DBChatListItem.queryRoomName(groupMessage.roomId);
            DBChatListItem.updateRoomUnReadCount(groupMessage.roomId, 0);

            List<DBGroupMessage> groupMessages = new ArrayList<>();
            groupMessages.add(groupMessage);
            setFormTitle(mPageTitle);

            // @all and @user reminders become bubbles with loadState -1, and
            // DBChatListItem.upDateGroupAdmin and upRoomSingleNameEmpty are called with an empty
            // string for the room; errors are printed and ignored.
            if (groupMessage.type.equals("remindalluser")) {
                BeanMessage msg = new BeanMessage("remindalluser", currNickname, DateUtil.formatDatetime(new Date()), false);
                msg.setLoadState(-1);
                msg.setContent(groupMessage.content);
                msg.setMsgId(groupMessage.messageId);
                msg.setFromUserNickName(groupMessage.fromUserNickName);
                handler.obtainMessage(1, msg).sendToTarget();

                try {
                    DBChatListItem.upDateGroupAdmin("", groupMessage.roomId);
                    DBChatListItem.upRoomSingleNameEmpty("", groupMessage.roomId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            } else if (groupMessage.type.equals("reminduser")) {
                BeanMessage msg = new BeanMessage("reminduser", currNickname, DateUtil.formatDatetime(new Date()), false);
                msg.setLoadState(-1);
                msg.setContent(groupMessage.content);
                msg.setMsgId(groupMessage.messageId);
                msg.setFromUserNickName(groupMessage.fromUserNickName);
                handler.obtainMessage(1, msg).sendToTarget();

                try {
                    DBChatListItem.upDateGroupAdmin("", groupMessage.roomId);
                    DBChatListItem.upRoomSingleNameEmpty("", groupMessage.roomId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                // Other room messages use the same conversion as the history load, so live and
                // stored bubbles look the same.
                BeanMessage beanMessage = DBGroupMessage.convertRoomMessageToBeanMessage(groupMessages).get(0);

                if (!TextUtils.isEmpty(mRoomId)) {
                    handler.obtainMessage(1, beanMessage).sendToTarget();
                }
            }
        }

    }
}

public  boolean isNotMyFriend(String trguserId) {

    // The user's own id is never treated as a non-friend. For anyone else DBFriend decides; when
    // it reports a non-friend, a dialog explains why, and its button closes both the dialog and
    // this screen. The result is true, so callers send nothing.
    boolean notFriend = false;

    if(!trguserId.equals(PersonCenter.getInstance(mActivity).getUserofId())){
        notFriend = DBFriend.isNotFriend(trguserId);
        if(notFriend){
            try {
                final CustomTextDialog customTextDialog=new CustomTextDialog(mActivity);
                customTextDialog.show();
                customTextDialog.setContext("你还不是他(她)的好友,请先添加对方为好友,对方同意后才能聊天!");
                customTextDialog.setRightBtnTxt("知道了").setRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customTextDialog.dismiss();
                        finish();
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    return notFriend;
}


@Subscribe(threadMode = ThreadMode.MainThread)
public void onEventFaile(BusEvents.TongZhiRoom tongZhiRoom) {

    autoScroll = false;
    // Marks every bubble with the event's msgId as failed (1) and turns autoScroll off.
    for (int i = 0; i < mAdapter.list.size(); i++) {

        if (tongZhiRoom.msgid.equals(mAdapter.list.get(i).getMsgId())) {
            mAdapter.list.get(i).setLoadState(1);
        }
    }
    mAdapter.setMessages(mAdapter.list);
}

@Subscribe(threadMode = ThreadMode.MainThread)
public void onEvnetUpDateChatList(BusEvents.upDateChatList upDateChatList) {

    // Marks the room as left for AddTalkPeople, hides the keyboard, shows the event's message when
    // isShow is 1, and closes the screen.
    tichuRoom = false;
    try {
        hintKeyboard();

        if (upDateChatList.isShow == 1) {
            ToastUtils.getInstanc(mActivity).showToast(upDateChatList.delMsg);
        }
    } catch (Exception ex) {
    }

    finish();
}

@Subscribe(threadMode = ThreadMode.MainThread)
public void onEventSuccess(BusEvents.TongZhiRoomSuccess tongZhiRoomSuccess) {

    // Marks every bubble with this msgId as sent (0) and reapplies the adapter's list.
    for (int i = 0; i < mAdapter.list.size(); i++) {
        if (tongZhiRoomSuccess.msgid.equals(mAdapter.list.get(i).getMsgId())) {
            mAdapter.list.get(i).setLoadState(0);
        }
    }

    mAdapter.setMessages(mAdapter.list);
}

@Subscribe(threadMode = ThreadMode.MainThread)
public void onEventMEssageFail(BusEvents.MEssageFailed me) {

    // Applied only to ids still in MyApplication.sendQueue. The stored row is updated as well as
    // the bubble.
    if (MyApplication.sendQueue.containsValue(me.id)) {
        DBMessage.updateErrorMessage(me.id);

        // Scans from the newest bubble down and marks every match as failed (1).
        for (int i = mAdapter.list.size() - 1; i >= 0; i--) {
            if (me.id.equals(mAdapter.list.get(i).getMsgId())) {
                mAdapter.list.get(i).setLoadState(1);
            }
        }

        mAdapter.setMessages(mAdapter.list);
    }
}



/**
 * Called by messageHandler on each 60-second tick. It reloads the whole list from the database for
 * the current chat type and marks ids still queued for sending as -1.
 */
public void onEventMEssageSuccess() {

    if (mChatType == ChatType.CHAT_TYPE_NORMAL) {


        try {
            List<DBMessage> bean = DBMessage.queryAllSingleChatMessages(friendRosterUser);
            mMessages = DBMessage.convertToBeanMessage(bean);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Ids still waiting in sendQueue are shown with loadState -1, whatever the database holds.
        // Example: a message sent a moment ago keeps -1 until its id leaves the queue.
        if (MyApplication.sendQueue.size() != 0) {
            for (String vaule : MyApplication.sendQueue.values()) {
                if (mMessages != null && mMessages.size() > 0) {
                    for (int i = 0; i < mMessages.size(); i++) {
                        if (vaule.equals(mMessages.get(i).getMsgId())) {
                            mMessages.get(i).setLoadState(-1);
                        }
                    }
                }
            }
        }


        // The list is replaced without redrawing; noticeData is called only when the view is at
        // the bottom. Example: with 50 rows, mPostion 49 or -1 refreshes, while 30 leaves the list
        // as it is so the user's scroll position holds.
        mAdapter.setMessagesWithoutNotify(mMessages);

        try {
            if (listViewRecord.mPostion == -1 ||
                    listViewRecord.mPostion == mAdapter.list.size() - 1) {
                mAdapter.noticeData();
            }
        } catch (Exception ex) {

        }

    } else if (mChatType == ChatType.CHAT_TYPE_ROOM) {
        // Room reload, identical to the single-chat one except that it reads DBGroupMessage for
        // mRoomId.
        this.setRightButtonBackground(R.drawable.title_chat_group);

        List<DBGroupMessage> bean = DBGroupMessage.queryRoomAllMessages(mRoomId);
        mMessages = DBGroupMessage.convertRoomMessageToBeanMessage(bean);


        if (MyApplication.sendQueue.size() != 0) {
            for (String vaule : MyApplication.sendQueue.values()) {
                if (mMessages != null && mMessages.size() > 0) {
                    for (int i = 0; i < mMessages.size(); i++) {
                        if (vaule.equals(mMessages.get(i).getMsgId())) {
                            mMessages.get(i).setLoadState(-1);
                        }
                    }
                }
            }
        }

        mAdapter.setMessagesWithoutNotify(mMessages);

        try {
            if (listViewRecord.mPostion == -1 ||
                    listViewRecord.mPostion == mAdapter.list.size() - 1) {
                mAdapter.noticeData();
            }
        } catch (Exception ex) {

        }

    }

    // Every reload turns autoScroll off.
    autoScroll = false;
}

@Subscribe(threadMode = ThreadMode.MainThread)
public void onEventMoreMessageFailed(BusEvents.MoreMessageFailed mmf) {

    autoScroll = false;

    LogUtils.i("测试60s执行一次", "聊天页面" + mmf.msgId);

    try {
        // Marks the matching bubble failed (1) and refreshes only when the view is at the bottom;
        // if the scan throws, the refresh is skipped.
        for (int i = 0; i < mAdapter.list.size(); i++) {
            if (StringUtils.equals(mAdapter.list.get(i).getMsgId(), mmf.msgId)) {
                mAdapter.list.get(i).setLoadState(1);
            }
        }

    } catch (Exception ex) {
        ex.printStackTrace();
        return;
    }

    try {
        if (listViewRecord.mPostion == -1 ||
                listViewRecord.mPostion == mAdapter.list.size() - 1) {
            mAdapter.noticeData();
        }
    } catch (Exception ex) {

    }



}

@Subscribe(threadMode = ThreadMode.MainThread)
public void onMessageChange(BusEvents.MessageChange ms) {
    // Marks the matching bubble sent (0), scanning from the newest, and refreshes only when the
    // view is at the bottom.
    for (int x = mAdapter.list.size() - 1; x >= 0; x--) {
        if (StringUtils.equals(mAdapter.list.get(x).getMsgId(), ms.msgId)) {
            mAdapter.list.get(x).setLoadState(0);
        }
    }

    try {
        if (listViewRecord.mPostion == -1 ||
                listViewRecord.mPostion == mAdapter.list.size() - 1) {
            mAdapter.noticeData();
        }
    } catch (Exception ex) {

    }
}

@Subscribe(threadMode = ThreadMode.MainThread)
public void onEventAllFriend(BusEvents.AtAllFriend atAllFriend) { //@所有人

    // Shows the @all message just posted as an outgoing bubble with loadState -1, using the
    // content and msgId from the event.
    BeanMessage msg = new BeanMessage("remindalluser", currNickname, DateUtil.formatDatetime(new Date()), true);
    msg.setLoadState(-1);
    msg.setContent(atAllFriend.beanContent.content);
    msg.setMsgId(atAllFriend.beanContent.msgId);
    handler.obtainMessage(1, msg).sendToTarget();
}

/**
 * Reloads the whole list every 60000 ms, starting at once. The Timer thread only posts what 0 to
 * messageHandler, which is created here on the main thread, so onEventMEssageSuccess runs on the
 * main thread. This is called before the views exist. That is harmless because the main thread is
 * busy in onCreate and handles the first tick only after onCreate returns.
 */
public void checkMessage() {

    messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                LogUtils.i("Chat-----60s执行一次", "出发");
                onEventMEssageSuccess();
            }
        }
    };

    timer = new Timer();
    timer.schedule(new TimerTask() {
        @Override
        public void run() {
            // what 0 is the value handleMessage above checks and onDestroy removes.
            Message message = new Message();
            message.what = 0;
            messageHandler.sendMessage(message);
        }
    }, 0, 60000 * 1);
}


/********************************************@功能逻辑处理***********************************************/
/**************判断是否为@的专用判断********************/
private HashMap<String, String> atMap = new HashMap<String, String>();

/**
 * Registered on the input bar in initEmoticonsKeyBoardBar; the function panel opening and closing
 * have no effect here.
 */
FuncLayout.OnFuncKeyBoardListener onFuncKeyBoardListener = new FuncLayout.OnFuncKeyBoardListener() {
    @Override
    public void OnFuncPop(int height) {
    }

    @Override
    public void OnFuncClose() {
    }
};

private void checkAtValid(String msgContent) {  //输入框说变动，@是否跟着变动
    // For each pending mention it splits the text at the placeholder and takes what follows the
    // first '@' in each piece as a name. The last piece holding an '@' decides the isChnage of the
    // BeanAt entries with that mention's id.
    if (atMap != null) {
        Set<Map.Entry<String, String>> mapset = atMap.entrySet();
        Iterator<Map.Entry<String, String>> iter = mapset.iterator();
        while (iter.hasNext()) {
            Map.Entry entry = iter.next();
            Object key = entry.getKey();

            // Key missing from the text: isChnage becomes true when the name differs and false
            // when it matches. Example: editing "@Ann" plus the placeholder to "@An" gives the
            // name "An", which is not "Ann", so that id is left out by sendAtFriend.
            if (!msgContent.contains((String) key)) {

                String[] str = msgContent.split(placeHolder);

                for (int i = 0; i < beanAtList.size(); i++) {

                    for (int x = 0; x < str.length; x++) {

                        if (!StringUtils.isEmpty(str[x]) && str[x].contains("@")) {
                            String y = str[x].substring(str[x].indexOf("@") + 1, str[x].length());

                            if (!beanAtList.get(i).name.equals(y)) {
                                if (entry.getValue().equals(beanAtList.get(i).id)) {

                                    beanAtList.get(i).isChnage = true;

                                    LogUtils.i("Chat_change_name--false", y + "------" + entry.getValue());
                                }
                            } else {
                                if (entry.getValue().equals(beanAtList.get(i).id)) {

                                    beanAtList.get(i).isChnage = false;

                                    LogUtils.i("Chat_change_name--true", y + "------" + entry.getValue());
                                }
                            }
                        }
                    }
                }
            } else {

                // Key still in the text: every BeanAt with this mention's id is marked unchanged,
                // whatever names the pieces hold.
                String[] str = msgContent.split(placeHolder);

                for (int i = 0; i < beanAtList.size(); i++) {

                    for (int x = 0; x < str.length; x++) {

                        if (!StringUtils.isEmpty(str[x]) && str[x].contains("@")) {
                            String y = str[x].substring(str[x].indexOf("@") + 1, str[x].length());

                                if (entry.getValue().equals(beanAtList.get(i).id)) {
                                    beanAtList.get(i).isChnage = false;
                                    LogUtils.i("Chat_change_name--true", y + "------" + entry.getValue());
                                }
                        }
                    }
                }

            }
        }
    }
}

private void showAt() {
    // The picker gets the room id and returns its choice to onActivityResult under
    // REQUEST_AT_FREIND_CODE.
    Intent atIntent = new Intent(this, ChatRoomAtFriendActivity.class);

    atIntent.putExtra("Key_RoomId", mRoomId);

    startActivityForResult(atIntent, REQUEST_AT_FREIND_CODE);
}

public void headLongListener(String name, String id) {

    // Unlike the picker path, no '@' is in the box yet, so "@", the name and the placeholder are
    // inserted together; an empty name adds nothing.
    if (!StringUtils.isEmpty(name)) {
        beanAtList.add(new BeanAt(name, id, false));

        int index = mKeyBoard_wrapper.getEtChat().getSelectionStart();
        Editable edit = mKeyBoard_wrapper.getEtChat().getEditableText();//获取EditText的文字
        if (index < 0 || index >= edit.length()) {
            edit.append("@" + name + placeHolder);
        } else {
            edit.insert(index, "@" + name + placeHolder);//光标所在位置插入文字
        }

        atMap.put(atHolder + name, id);

        mKeyBoard_wrapper.setLogheaderText();
    }
}
/**************判断是否为@的专用判断********************/
/***************************************************@功能逻辑处理***********************************************/

public String friendpic;

/***********************************************************************************************************/

public static interface GetFilePathInter {
    public void getPath(String path);
}

private ChatKeyboard.ChatKeyboardOperateListener listener;

private int scrolledY;
private float myX;
private float myY;

@Subscribe
public void notifyList(BusEvents.RepostBean repostBean) {
    try {
        // Reloads only when the event's room id matches mRoomId and its user id equals both the
        // friend id and the current user's id. A non-empty user id reloads single-chat history; an
        // empty one reloads the room.
        if (StringUtils.equals(repostBean.getRoomId(), mRoomId)
                && StringUtils.equals(repostBean.getUserOfId(), friendRosterUser)
                && StringUtils.equals(repostBean.getUserOfId(), PersonCenter.getInstance(this).getUserId())) {

            if (StringUtils.isNotEmpty(repostBean.getUserOfId())) {
                List<DBMessage> bean = DBMessage.queryAllSingleChatMessages(friendRosterUser);
                mMessages = DBMessage.convertToBeanMessage(bean);
            } else {
                List<DBGroupMessage> beanlist = DBGroupMessage.queryRoomAllMessages(mRoomId);
                mMessages = DBGroupMessage.convertRoomMessageToBeanMessage(beanlist);
            }

            mAdapter.setMessages(mMessages);

        }
    } catch (Exception ex) {
        ex.printStackTrace();
    }
}

@Override
public void onStateChanged(int state) {
    // States 1 and 2 keep the screen on; any other state releases the lock if it is held. Each
    // report of state 1 or 2 calls acquire again.
    if (state == 2 || state == 1) {
        mWakeLock.acquire();//保持屏幕常亮
    } else if (mWakeLock.isHeld()) {
        mWakeLock.release();
    }

    updateUi();

    // State 0 ends playback: the playback state returns to 0, and the current voice animation is
    // stopped and its normal image restored. Errors are ignored.
    if (state == 0) {
        try {
            if (isRecorderState == 2) {
                isRecorderState = 0;
            }

            if (curPlayMessage != null) {
                AnimationDrawable animDrawable1 = (AnimationDrawable) curPlayMessage.playImageView.getDrawable();
                animDrawable1.stop();
                curPlayMessage.playImageView.setImageDrawable(curPlayMessage.drawNormal);
                curPlayMessage = null;
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }
}

private void updateUi() {
    // Redraws the VU meter so it shows the current recording level.
    mVUMeter.invalidate();
}

@Override
public void onError(int error) {
}

@Override
protected void onGlobalLayoutListen() {
    super.onGlobalLayoutListen();
    // Each layout pass of the base screen scrolls the list to its end.
    scrollMyListViewToBottom();
}

private void scrollMyListViewToBottom() {

    // Posted so that it runs after the list's pending layout.
    mListView.post(new Runnable() {
        @Override
        public void run() {
            // Select the last row so it will scroll into view...
            mListView.setSelection(mAdapter.getCount());
            mAdapter.notifyDataSetChanged();
        }
    });
}

@Override
public void onBackPressed() {
    // The base class handles the back press first. Sound playback is released, and the draft is
    // then stored under the friend or room id, or removed when the box is empty, for onCreate to
    // restore.
    super.onBackPressed();

    try {
        MediaManager.release();
        MediaManager.onDestory();
    }catch (Exception ex){

    }

    String tempChatContent = mKeyBoard_wrapper.getEtChat().getText().toString();
    if (!TextUtils.isEmpty(tempChatContent)) {
        if (mChatType == ChatType.CHAT_TYPE_NORMAL) {
            com.brarivan.glt.common.Constants.tempChatContents.put(friendRosterUser, tempChatContent);
        } else {
            com.brarivan.glt.common.Constants.tempChatContents.put(mRoomId, tempChatContent);
        }
    } else {
        if (mChatType == ChatType.CHAT_TYPE_NORMAL) {
            com.brarivan.glt.common.Constants.tempChatContents.remove(friendRosterUser);
        } else {
            com.brarivan.glt.common.Constants.tempChatContents.remove(mRoomId);
        }
    }

    // Pending mentions of a room are stored only when there are any; initView rebuilds beanAtList
    // from them on the next visit.
    if (mChatType == ChatType.CHAT_TYPE_ROOM && (atMap != null && atMap.size() != 0)) {
        com.brarivan.glt.common.Constants.tempAtFriend.put(mRoomId, atMap);
    }
}

@Subscribe
public void onEvent(BusEvents.GroupNameChanged change) {
    // Only a rename of this room changes the title and mPageTitle.
    if (change.getRoomId().equals(mRoomId)) {
        mPageTitle = change.getGroupName();
        setFormTitle(change.getGroupName());
    }
}

private Bitmap getViewBitmap(View v, int w, int h) {
    Bitmap bmp = null;
    // Forces the view to exactly w by h pixels, draws it into its drawing cache and copies the
    // result, since the cache is destroyed afterwards. The earlier alpha, cache flag and
    // background colour are put back only when a cache was produced.
    if (v != null) {
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // 获取view的绘制缓存背景色
        int color = v.getDrawingCacheBackgroundColor();

        v.setDrawingCacheBackgroundColor(0);

        // 获取view的背景透明度
        float alpha = v.getAlpha();
        v.setAlpha(1.0f);

        // A cache built with another background colour is thrown away first, so the new cache uses
        // colour 0.
        if (color != 0) {
            v.destroyDrawingCache();
        }

        // 模式匹配
        int widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);

        // 测量View的宽/高
        v.measure(widthSpec, heightSpec);

        // 对View设置布局,并传入四个值
        v.layout(0, 0, w, h);

        // 创建对应大小的bitmap
        v.buildDrawingCache();
        Bitmap drawingCache = v.getDrawingCache();
        if (drawingCache == null) {
            bmp = null;
        } else {
            bmp = Bitmap.createBitmap(drawingCache);
            v.setAlpha(alpha);
            v.destroyDrawingCache();
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
        }
    }
    return bmp;
}

@Subscribe
public void onEventChangRoomName(BusEvents.upDateChatRoomName chatRoomName) {
    // Adds an outgoing "remind" bubble with the new room name as sender and the event's text and
    // msgId, then redraws the list.
    BeanMessage msg = new BeanMessage("remind", chatRoomName.name, DateUtil.formatDatetime(new Date()), true);
    msg.setContent(chatRoomName.content);
    msg.setMsgId(chatRoomName.msgId);
    handler.obtainMessage(1, msg).sendToTarget();

    mAdapter.notifyDataSetChanged();
}

private void sendTextPushMessage(String username, String fromName, String roomid, String RoomName) {
    // Posts one push entry to messagePushSet.action as a JSON array named "senderList", with type
    // "5", open type "2", the room id and the current user's name and id; the reply is ignored.
    new OKHttpClientManager();
    HttpJsonReqeust httpJsonReqeust = new HttpJsonReqeust(this);
    RequestParams params = UrlManager.getDefaultRequestParmas();

    List<BeanParams> beanParamsesList = new ArrayList<>();

    BeanParams beanParams = new BeanParams();

    beanParams.setUserId(username);
    beanParams.setTitle(fromName);
    beanParams.setType("5");
    beanParams.setContent(fromName);
    beanParams.setOpenType("2");
    beanParams.setRoomId(roomid);
    beanParams.setUserName(RoomName);
    beanParams.setUserName(PersonCenter.getInstance(this).getUserName());
    beanParams.setSendUserId(PersonCenter.getInstance(this).getUserId());

    beanParamsesList.add(beanParams);
    JSONArray senderList = JSONArray.parseArray(JSON.toJSONString(beanParamsesList));

    params.put("senderList", senderList);

    httpJsonReqeust.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "messagePushSet.action", params, new HttpRequestListener() {
        @Override
        public void onProgress(long bytesWritten, long totalSize) {
        }

        @Override
        public void onFinish(boolean success) {

        }
    });
}

@Subscribe
public void loadPicFinish(BusEvents.LoadPicFinish loadPicFinish) {
    // A finished picture load changes bubble heights, so the list is asked to scroll to the bottom
    // (only while autoScroll is true).
    scrollToBottom(mListView);
}

private void scrollToBottom(final ListView lvChat) {

    // scrollToBottom acts only while autoScroll is true. Sends and status events set it to false, and
    // nothing here sets it back.
    if (autoScroll) {
        // requestLayout comes first, and the selection is posted so that it runs after that
        // layout.
        lvChat.requestLayout();
        lvChat.post(new Runnable() {
            @Override
            public void run() {
                lvChat.setSelection(lvChat.getBottom());
            }
        });
    }

}

@Subscribe
public void onEventRefshChat(BusEvents.RefshChat refshChat) {  //刷新群里计数
    // Ignores events for other rooms and otherwise replaces the list with the stored room history.
    if (!StringUtils.equals(refshChat.roomId, mRoomId)) {
        return;
    }

    List<DBGroupMessage> bean = DBGroupMessage.queryRoomAllMessages(refshChat.roomId);
    mMessages = DBGroupMessage.convertRoomMessageToBeanMessage(bean);
    mAdapter.setMessages(mMessages);

}

Handler videohandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

    }
};

private void sendVideo(final String videoFilePath, final String time) {
    // A missing file sends nothing. This must run off the main thread, because video uploads take
    // the Looper path.
    File file = new File(videoFilePath);
    if (file.exists()) {
        sendFile(file, "autovideo", "", "", time);
    }
}

private void sendImage(String imagePath) {
    File file = new File(imagePath);
    // Reads only the image bounds for width and height, then sends on the calling thread, which
    // the image path allows.
    if (file.exists()) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        Log.e("Test", "Bitmap Height == " + options.outHeight + options.outWidth);
        final String width = String.valueOf(options.outWidth);
        final String height = String.valueOf(options.outHeight);
        sendFile(file, "image", width, height, "0");
    }
}

/**
 * 发送图片
 *
 * @param u
 */
protected void sendPicByUri(Uri u) {
    String[] filePathColumn = {MediaStore.Images.Media.DATA};

    // A content Uri is resolved to a file path through its DATA column; a missing path, or the
    // text "null", sends nothing.
    Cursor cursor = getContentResolver().query(u,
            filePathColumn, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);

        cursor.close();
        if (picturePath == null
                || picturePath.equals("null")) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);
        Log.e("Test", "Bitmap Height == " + options.outHeight + options.outWidth);
        final String width = String.valueOf(options.outWidth);
        final String height = String.valueOf(options.outHeight);

        sendFile(new File(picturePath), "image", width, height, "0");
    } else {
        // Without a cursor the Uri's path is used as a file path, and only an existing file is
        // sent.
        File file = new File(u.getPath());
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(u.getPath(), options);
            Log.e("Test", "Bitmap Height == " + options.outHeight + options.outWidth);
            final String width = String.valueOf(options.outWidth);
            final String height = String.valueOf(options.outHeight);
            sendFile(file, "image", width, height, "0");
        }
    }

}

/**********************************************************用hand出来的消息******************************************************************/
@SuppressLint("HandlerLeak")
private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
        // Every message, add or update, first rewrites the chat list entry with its content and
        // type. Single chat also refreshes the friend's name and sets chatJid's unread count to 0.
        final BeanMessage beanMessage = (BeanMessage) msg.obj;
        // 同步会话列表中的最新消息
        if (mChatType == ChatType.CHAT_TYPE_NORMAL) {
            DBChatListItem.upDateSingname(friendRosterUser, friendNickname);
            DBChatListItem.updateUnReadCount(chatJid, 0, true);

            try {

                DBChatListItem.upDateItem(friendRosterUser, DBChatListItem.CHAT_TYPE_SINGLE, beanMessage.getContent(), "1", friendNickname, beanMessage.getType(),
                        new Date(), UtilDate.longToDates(System.currentTimeMillis()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {

                Date date = new Date();
                DBChatListItem.upDateItemRoom(mRoomId, DBChatListItem.CHAT_TYPE_ROOM, beanMessage.getContent(), "1", mPageTitle, beanMessage.getType(),
                        date, UtilDate.longToDates(System.currentTimeMillis()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        switch (msg.what) {
            case 1: //新增消息

                // Outgoing bubbles are added with add and set mPostion to -1, which the reload
                // methods treat as being at the bottom.
                if (((BeanMessage) msg.obj).isSend()) {
                    mAdapter.add((BeanMessage) msg.obj);
                    android.util.Log.i("fasongshuju", "sssssss");
                    listViewRecord.mPostion = -1;

                } else {
                    // Incoming bubbles set isReceive to 1. When the list is already at the bottom
                    // they are shown at once and isReceive goes back to 0; otherwise the scroll
                    // listener shows them on reaching the bottom.
                    mAdapter.addReceiver((BeanMessage) msg.obj);
                    android.util.Log.i("fasongshuju", "sssssss");
                    isReceive = 1;
                    if (listViewRecord.isLast) { //底部
                        mAdapter.noticeData();
                        isReceive = 0;
                    }
                }
                break;

            case 2: //更新消息
                // Updates the matching bubble, as checkTransferStatus does with the final transfer
                // status.
                mAdapter.update((BeanMessage) msg.obj);
                break;

            default:
                break;
        }
    }
};

    /**
     * The length of the last video returned by CameraActivity, passed to sendVideo.
     */
    String videoTime = "";
}
