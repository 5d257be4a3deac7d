/*
 * Shows a list of group chats fetched from the server by queryChatRooms and lets the user filter
 * them by name through the search bar. A tap on a group either forwards shared media to it or
 * opens its chat. A SharePhotoBean from the "action" extra sends an image, a BeanShareVideo sends
 * a video, and otherwise, when KEY_PAGE_FROM is 0, ChatActivity is started for the room.
 * Forwarding saves the message into DBGroupMessage, sends it with SendMessage, updates the
 * chat-list row and closes the screen. beanQueryChatRooms holds the full list and beanList the
 * filtered one. isSuccess and a 60-second countdown decide whether a stalled image forward gets a
 * network-failure toast.
 */
package com.brarivan.glt.freindpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanPic;
import com.brarivan.glt.bean.BeanQueryChatRooms;
import com.brarivan.glt.bean.BeanShareVideo;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.bean.LinkMan;
import com.brarivan.glt.bean.SharePhotoBean;
import com.brarivan.glt.bean.chat.BeanContent;
import com.brarivan.glt.bean.chat.BeanMessage;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.database.DBGroupMessage;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.messagepage.ChatActivity;
import com.brarivan.glt.utils.CountDownUtil;
import com.brarivan.glt.utils.NoFastClickUtils;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ToastUtils;
import com.brarivan.glt.utils.im_adapter.AdapterCommonSingleStyle;
import com.brarivan.glt.utils.im_adapter.ViewHolder;
import com.brarivan.glt.widget.SearchBarLayout;
import com.brarivan.glt.xmpp.SendMessage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

/**
 * 我的群聊
 */
public class MyChatGroupActivity extends BaseFromActivity {
    /**
     * Full room list from the last successful queryChatRooms response. It is null until then, so a
     * search before the response arrives matches nothing.
     */
    List<BeanQueryChatRooms.ResultBean> beanQueryChatRooms;
    /**
     * Rows are replaced through update(), which receives either the full list or beanList.
     */
    AdapterCommonSingleStyle adapter;
    private ListView mlv_chat_groups;
    private Button mbtn_header_right;
    private SearchBarLayout msearch;
    /**
     * Read from the "shareCard" extra and set to -1 when it is absent.
     */
    private int shareCard; //shareCard 分享名片为值1
    /**
     * Cleared by countingTime and set to true once a forward reaches an outcome. The countdown
     * only hides the progress and warns while it is still false.
     */
    private boolean isSuccess;
    /**
     * Comes from the "action" extra. When it is non-null, a tap forwards an image, and this check
     * runs before the video and open-room checks.
     */
    private SharePhotoBean sharePhoto;
    /**
     * Reused filter result: it is cleared at the start of every search or filter and refilled from
     * beanQueryChatRooms.
     */
    List<BeanQueryChatRooms.ResultBean> beanList = new ArrayList<>();
    public static final String KEY_PAGE_FROM = "KEY_PAGE_FROM";
    /**
     * Read from the KEY_PAGE_FROM extra. Any non-zero value stops a plain tap from opening the
     * room.
     */
    private int key_page_from_value = 0;// enterChatRoom()
    public static final int KEY_PAGE_FROM_SHARE_NAMECARD = 1;
    /**
     * From the "beanShareVideo" extra; it is only consulted when no photo is being shared.
     */
    private BeanShareVideo beanShareVideo;
    private CountDownUtil countDownUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key_page_from_value = getIntent().getIntExtra(KEY_PAGE_FROM, 0);
        setContentView(R.layout.activity_my_chat_group);
        shareCard = getIntent().getIntExtra("shareCard", -1);
        sharePhoto = (SharePhotoBean) getIntent().getSerializableExtra("action");
        beanShareVideo = (BeanShareVideo) getIntent().getSerializableExtra("beanShareVideo");
        mbtn_header_right = (Button) findViewById(R.id.mbtn_header_right);
        mlv_chat_groups = (ListView) findViewById(R.id.mlv_chat_groups);
        msearch = (SearchBarLayout) findViewById(R.id.msearch);
        // The hint reads as the search label, a full-width colon, then the "my group" label.
        msearch.init(getString(R.string.vjsp_search) + "：" + getString(R.string.vjsp_myGroup));
        //搜索
        msearch.setOnSearch(new SearchBarLayout.OnSearchListener() {
            @Override
            public void onSearch(String searchText) {
                // With empty text the list is cleared but the adapter is not updated, so the rows
                // shown stay as they were.
                beanList.clear();
                if (!TextUtils.isEmpty(searchText)) {
                    for (int i = 0; beanQueryChatRooms != null && i < beanQueryChatRooms.size(); i++) {
                        // Case-sensitive substring match: "Team" matches "Dev Team" but not "dev
                        // team".
                        if (beanQueryChatRooms.get(i).getROOM_NAME().contains(searchText)) {
                            beanList.add(beanQueryChatRooms.get(i));
                        }
                    }
                    adapter.update(beanList);
                }
            }

            @Override
            public void onCancel() {
                // Cancelling restores the full server list.
                adapter.update(beanQueryChatRooms);
            }

            @Override
            public void filter(String key) {
                super.filter(key);
                beanList.clear();
                // Unlike onSearch, an empty key here restores the full list, so deleting the typed
                // text shows every room again.
                if (!TextUtils.isEmpty(key)) {
                    for (int i = 0; beanQueryChatRooms != null && i < beanQueryChatRooms.size(); i++) {
                        if (beanQueryChatRooms.get(i).getROOM_NAME().contains(key)) {
                            beanList.add(beanQueryChatRooms.get(i));
                        }
                    }
                    adapter.update(beanList);
                } else {
                    adapter.update(beanQueryChatRooms);
                }
            }
        });
        // beanQueryChatRooms is still null here, so the list starts empty and is filled when
        // queryChatRooms calls update.
        adapter = new AdapterCommonSingleStyle<BeanQueryChatRooms.ResultBean>(beanQueryChatRooms, R.layout.my_chat_groups_item) {
            @Override
            protected void convert(ViewHolder vh, BeanQueryChatRooms.ResultBean item) {
                vh.setText(R.id.mtv_chat_group_name, item.getROOM_NAME());
                RoundedImageView roundedImageView = (RoundedImageView) vh.getView(R.id.miv_img);
                // Only the name comes from the item; the avatar view is just given an oval shape.
                roundedImageView.setRoundedType(RoundedImageView.RoundedImageType.Oval);
            }
        };
        mlv_chat_groups.setAdapter(adapter);
        // Asynchronous; the result arrives in onUIFinish and refreshes the adapter.
        queryChatRooms();
        // 标题
        setFormTitle(getString(R.string.vjsp_myGroup));
        // 左边按钮
        setLeftButtonOnDefaultClickListen();


        mlv_chat_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops a repeated tap so that a second forward or chat launch is not started.
                if (NoFastClickUtils.isFastDoubleClick()) {
                    return;
                }
                // The item comes from the adapter, so a tap on a filtered list resolves to the
                // room actually shown.
                BeanQueryChatRooms.ResultBean bean = (BeanQueryChatRooms.ResultBean) parent.getItemAtPosition(position);
                // The local chat-list name for this room is refreshed before any branch runs,
                // whether the tap forwards or opens the chat.
                DBChatListItem.updateRoomName(bean.getROOM_ID(), bean.getROOM_NAME());


                if (sharePhoto != null) {
                    // A path containing "http" is treated as an already uploaded image and sent
                    // directly. Any other path is treated as a local file that repostImage
                    // compresses and uploads first.
                    if (StringUtils.isContainStr(sharePhoto.getImgPath(), "http")) {
                        repostImageWithUrl(bean, sharePhoto.getImgPath());
                    } else {
                        repostImage(bean);
                    }
                } else if (beanShareVideo != null) {
                    repostVideo(bean);
                } else if (key_page_from_value == 0) {
                    enterChatRoom(bean);
                    // The chat opens in place of this list, so Back from the chat does not return
                    // here.
                    finish();

                } else if (shareCard == KEY_PAGE_FROM_SHARE_NAMECARD) {
                }


            }
        });
    }


    /**
     * Runs synchronously. It starts the countdown and then immediately sets isSuccess to true, so
     * the countdown's failure toast cannot fire for this path. It then saves and sends the
     * message, posts a RepostBean, updates the chat list, hides the progress and closes the
     * screen.
     */
    private void repostImageWithUrl(BeanQueryChatRooms.ResultBean bean, String pathUrl) {
        showProgressWithCancelable("");
        countingTime();
        String msgId = UUID.randomUUID().toString();
        String picUrl = PersonCenter.getInstance(mActivity).getHeadpic();
        isSuccess = true;
        // Records the outgoing message locally under msgId with type "image" and the URL as its
        // content. The last argument is 1 here and 0 in the failed-upload record in repostImage.
        DBGroupMessage.saveSendGroupMessage(
                msgId,
                bean.getROOM_ID(),
                bean.getROOM_NAME(),
                "",
                "image",
                pathUrl,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                -1,
                -1,
                picUrl,
                null
                ,
                1,
                1,
                1);

        if (!StringUtils.isEmpty(pathUrl)) {
            // The same msgId links the sent packet to the local record saved above. The image
            // width and height come from the shared photo.
            SendMessage.sendChatGroupMsg("",
                    "image",
                    pathUrl,
                    null,
                    null,
                    bean.getROOM_ID(),
                    msgId,
                    null,
                    sharePhoto.getImgWidth(),
                    sharePhoto.getImgHeight(),
                    PersonCenter.getInstance(mActivity).getHeadpic(),
                    bean.getROOM_NAME(),
                    PersonCenter.getInstance(mActivity).getUserName());

            ToastUtils.getInstanc(this).showToast("分享成功");
            //接着刷新老数据
            BusEvents.RepostBean repostBean = new BusEvents.RepostBean(bean.getROOM_ID(), "");
            // The event carries the room id and an empty string so that subscribers can reload
            // that room's messages.
            EventBus.getDefault().post(repostBean);
        } else {
            ToastUtils.getInstanc(mActivity).showToast("分享失败");

        }


        // The chat-list row is marked with "image" as its last message type whether or not the
        // send branch ran.
        DBChatListItem.updateNewRoomName(bean.getROOM_ID(), bean.getROOM_NAME(), "image", "");

        hideProgress();
        finish();

    }

    /**
     * Compresses the local image with Luban, uploads it with uploadFilesChat and then sends the
     * returned file URL to the room. Any upload response closes the screen. A compression error
     * only hides the progress and shows a toast, so the user stays on the list.
     */
    private void repostImage(BeanQueryChatRooms.ResultBean bean) {
        showProgressWithCancelable("");
        Luban.get(this)
                .setMaxSize(500)
                .putGear(4).
                load(new File(sharePhoto.getImgPath())).
                launch(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(final File file) {
                        //先把图片发给聊天室，并保存
                        UtilNetReq.uploadFilesChat(MyChatGroupActivity.this, file, "image", new UtilNetReq.OnNetResultListener() {

                            @Override
                            public void onUIFinish(HttpJsonReqeust details) {
                                // A fresh message id is made per upload response, so each record
                                // saved below has its own id.
                                String msgId = UUID.randomUUID().toString();
                                String picUrl = PersonCenter.getInstance(mActivity).getHeadpic();
                                // Set before the result is checked, so a failed upload also stops
                                // the countdown from adding its network toast.
                                isSuccess = true;
                                hideProgress();
                                if (details.getResult() == 1) {
                                    BeanPic beanFile = details.getBeanObject(BeanPic.class);
                                    // If the list of uploaded files is empty, nothing is saved or
                                    // sent and no toast is shown. The screen still closes below.
                                    if (beanFile.getAppList() != null && beanFile.getAppList().size() > 0) {
                                        // Stores the server URL of the first uploaded file
                                        // together with the compressed local file.
                                        DBGroupMessage.saveSendGroupMessage(
                                                msgId,
                                                bean.getROOM_ID(),
                                                bean.getROOM_NAME(),
                                                "",
                                                "image",
                                                beanFile.getAppList().get(0).getFileurl(),
                                                null, file,
                                                null,
                                                null,
                                                null,
                                                null,
                                                null, null, null,
                                                -1,
                                                -1,
                                                picUrl,
                                                null
                                                ,
                                                1,
                                                1,
                                                1);


                                        if (!StringUtils.isEmpty(beanFile.getAppList().get(0).getFileurl())) {
                                            SendMessage.sendChatGroupMsg("",
                                                    "image",
                                                    beanFile.getAppList().get(0).getFileurl(),
                                                    null,
                                                    null,
                                                    bean.getROOM_ID(),
                                                    msgId,
                                                    null,
                                                    sharePhoto.getImgWidth(),
                                                    sharePhoto.getImgHeight(),
                                                    PersonCenter.getInstance(mActivity).getHeadpic(),
                                                    bean.getROOM_NAME(),
                                                    PersonCenter.getInstance(mActivity).getUserName());

                                            ToastUtils.getInstanc(MyChatGroupActivity.this).showToast("分享成功");
                                            //接着刷新老数据
                                            BusEvents.RepostBean repostBean = new BusEvents.RepostBean(bean.getROOM_ID(), "");
                                            EventBus.getDefault().post(repostBean);
                                        } else {
                                            ToastUtils.getInstanc(mActivity).showToast("分享失败");

                                        }

                                    }
                                } else {
                                    // A failed upload is still recorded, with a null URL, the
                                    // compressed file and a last argument of 0.
                                    DBGroupMessage.saveSendGroupMessage(
                                            msgId,
                                            bean.getROOM_ID(),
                                            bean.getROOM_NAME(),
                                            "",
                                            "image",
                                            null,
                                            null, file,
                                            null,
                                            null,
                                            null,
                                            null,
                                            null, null, null,
                                            -1,
                                            -1,
                                            picUrl,
                                            null
                                            ,
                                            1,
                                            1,
                                            0);


                                    ToastUtils.getInstanc(mActivity).showToast("分享失败");
                                }

                                DBChatListItem.updateNewRoomName(bean.getROOM_ID(), bean.getROOM_NAME(), "image", "");
                                // Reached for every upload response, success or failure.
                                finish();

                            }


                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Setting isSuccess here keeps the countdown from showing its second,
                        // network-related toast.
                        isSuccess = true;
                        hideProgress();
                        ToastUtils.getInstanc(mActivity).showToast("分享失败");
                    }
                });
        // The timer starts right after compression is launched. If the upload never answers, it is
        // the only thing that hides the progress, after 60 s.
        countingTime();
    }

    /**
     * Resets isSuccess and arms a countdown with a 1000 ms interval and a 60 × 1000 = 60000 ms
     * total. When it finishes, the check moves to the UI thread, because the progress and toast
     * must be touched there, and acts only if no outcome has set isSuccess.
     */
    private void countingTime() {
        isSuccess = false;
        countDownUtil = CountDownUtil.getCountDownTimer();
        countDownUtil.setCountDownInterval(1000);//间隔时间 单位毫秒
        countDownUtil.setMillisInFuture(60 * 1000);//总时间 单位毫秒
        countDownUtil.setFinishDelegate(new CountDownUtil.FinishDelegate() {
            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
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
     * Forwards a video without progress or countdown. The content is null, the video URL and its
     * duration go in their own fields, and the type is "autovideo".
     */
    public void repostVideo(BeanQueryChatRooms.ResultBean bean) {

        String msgId = UUID.randomUUID().toString();
        String picUrl = PersonCenter.getInstance(mActivity).getHeadpic();
        DBGroupMessage.saveSendGroupMessage(msgId,
                bean.getROOM_ID(),
                bean.getROOM_NAME(),
                "",
                "autovideo",
                null, beanShareVideo.getVideoUrl(),
                null,
                beanShareVideo.getTimelenth() + "",
                null,
                null,
                null,
                null,
                null,
                null,
                -1,
                -1,
                picUrl,
                null
                ,
                1,
                1,
                1);

        // Success depends only on the video URL being non-empty; nothing checks whether the packet
        // was delivered.
        if (!StringUtils.isEmpty(beanShareVideo.getVideoUrl())) {
            SendMessage.sendChatGroupMsg("",
                    "autovideo",
                    null,
                    beanShareVideo.getVideoUrl(),
                    null,
                    bean.getROOM_ID(),
                    msgId,
                    beanShareVideo.getTimelenth() + "",
                    null,
                    null,
                    PersonCenter.getInstance(mActivity).getHeadpic(),
                    bean.getROOM_NAME(),
                    PersonCenter.getInstance(mActivity).getUserName());

            ToastUtils.getInstanc(MyChatGroupActivity.this).showToast("分享成功");
        } else {
            ToastUtils.getInstanc(mActivity).showToast("分享失败");

        }


        // The row is updated and the screen closes whichever toast was shown.
        DBChatListItem.updateNewRoomName(bean.getROOM_ID(), bean.getROOM_NAME(), "autovideo", "");
        finish();
    }

    /**
     * Fetches the room list. On result 1 it replaces beanQueryChatRooms and shows the full list;
     * on any other result the list stays as it was. A search typed earlier is not re-applied to
     * the new data.
     */
    public void queryChatRooms() {
        UtilNetReq.queryChatRooms(mActivity, new UtilNetReq.OnNetResultListener() {
            @Override
            public void onUIFinish(HttpJsonReqeust details) {
                if (details.getResult() == 1) {
                    BeanQueryChatRooms beanQueryChatRoom = details.getBeanObject(BeanQueryChatRooms.class);
                    beanQueryChatRooms = beanQueryChatRoom.getResult();
                    if (beanQueryChatRooms != null) {
                        adapter.update(beanQueryChatRooms);

                    }

                }
            }
        });
    }

    /**
     * Opens ChatActivity in room mode for the tapped group, with the room id and name as its
     * title. Any exception while building or starting the intent is only printed, and the caller
     * still finishes this screen.
     */
    private void enterChatRoom(BeanQueryChatRooms.ResultBean bean) {

        try {
            Intent intent = new Intent(mActivity, ChatActivity.class);
            intent.putExtra(ChatActivity.PARAM_CHAT_TYPE, ChatActivity.ChatType.CHAT_TYPE_ROOM);
            intent.putExtra(ChatActivity.PARAM_ROOMID, bean.getROOM_ID()); // 房间ID
            intent.putExtra(ChatActivity.PARAM_TITLE, bean.getROOM_NAME()); // 房间名

            intent.putExtra("isMyChatGroup", 1); // 跳到 群聊页面,不可长按删除消息
            mActivity.startActivity(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps null to an empty string and passes other values through: nullDeal(null) gives "" and
     * nullDeal("Sales") gives "Sales".
     */
    public static String nullDeal(String origin) {
        return origin == null ? "" : origin;
    }

    /**
     * 分享名片
     */
    public void sendNameCardToSingle(LinkMan linkMan, String friendNickname, String friendRosterUser) {
        // Copies the contact's department, job title, id, email, link type, name, sex, phone and
        // head picture from the LinkMan into a BeanContent.Contact.
        BeanContent.Contact contact = new BeanContent.Contact();
        contact.bm = linkMan.getBM();
        contact.cmp = linkMan.getZW();
        contact.lid = linkMan.getIID();
        contact.email = linkMan.getEMAIL();
        contact.linkType = String.valueOf(linkMan.getLINKTYPE());
        contact.name = linkMan.getCNAME();
        contact.sex = linkMan.getSex();
        contact.tel = linkMan.getTEL();
        contact.userHeadPic = linkMan.getUSERHEADPIC();
        contact.zw = linkMan.getZW();
        String packetId = UUID.randomUUID().toString();
    }

    /**
     * 分享名片到群
     */
    public void sendNameCardToGroupChat(LinkMan linkMan, String roomId, String roomName) {
        String packetId = UUID.randomUUID().toString();
        // Every field goes through nullDeal, so the contact built here holds empty strings instead
        // of nulls.
        BeanContent.Contact contact = new BeanContent.Contact();
        contact.bm = nullDeal(linkMan.getBM());
        contact.cmp = nullDeal(linkMan.getCLIENTNAME());
        contact.lid = nullDeal(linkMan.getIID());
        contact.linkType = nullDeal(String.valueOf(linkMan.getLINKTYPE()));
        contact.name = nullDeal(linkMan.getCNAME());
        contact.sex = nullDeal(linkMan.getSex());
        contact.tel = nullDeal(linkMan.getTEL());
        contact.userHeadPic = nullDeal(linkMan.getUSERHEADPIC());
        contact.zw = nullDeal(linkMan.getZW());
        contact.email = nullDeal(linkMan.getEMAIL());
    }

    public void sendMessageShareUrl(BeanMessage.ShareUrl shareUrl, String roomId, String roomName) {

        // Copies the five share fields (detail, company, link URL, title and image) from the
        // message form of the shared link into its content form.
        BeanContent.ShareUrl shareUrlContext = new BeanContent.ShareUrl();
        shareUrlContext.shareDetail = shareUrl.shareDetail;
        shareUrlContext.shareCompany = shareUrl.shareCompany;
        shareUrlContext.shareLinkURL = shareUrl.shareLinkURL;
        shareUrlContext.shareTitle = shareUrl.shareTitle;
        shareUrlContext.shareImage = shareUrl.shareImage;
        String packetId = UUID.randomUUID().toString();
    }
}
