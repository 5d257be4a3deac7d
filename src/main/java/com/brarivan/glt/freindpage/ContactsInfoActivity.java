/*
 * Shows one contact's profile and lets the signed-in user open a chat, send a friend request or
 * accept a pending one. onCreate takes a serialized user record from the launching Intent and
 * renders it with setData(1). That first pass also asks the server for a fresh record, using the
 * lookup that the "type" extra selects. Every request goes through the single details helper. Its
 * callbacks move to the UI thread, read the outcome back from that helper, replace beanUserList
 * and call setData(2), which redraws without fetching again. The record's user tag decides whether
 * the chat row or the add/agree button is shown, and what that button does.
 */
package com.brarivan.glt.freindpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.torriren.jyhlibrary.JyhLibrary;
import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanPeopleInfo;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.messagepage.ChatActivity;
import com.brarivan.glt.utils.PromptDialog;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ToastUtils;
import com.brarivan.glt.xmpp.SendMessage;
import com.brarivan.glt.xmpp.XmppManagerUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.UUID;

/**
 * 通讯录详情
 */
public class ContactsInfoActivity extends BaseFromActivity {

    /**
     * Row that opens a chat. setData shows it only for the user's own record or an existing friend
     * (tag "1").
     */
    LinearLayout mll_liaotian;
    TextView mtv_name, tv_contactsinfo_sex, tv_contactsinfo_phone, tv_contactsinfo_mail;
    RoundedImageView miv_avatar;
    /**
     * Record currently on screen. Each successful lookup replaces it, and a sent or accepted
     * request changes its tag locally, so the click handlers act on the latest state.
     */
    BeanPeopleInfo.BeanUserList beanUserList;
    /**
     * Single HTTP helper shared by every request here. Results are read from it when a request
     * finishes, not from the callback argument, so each callback sees whatever response the helper
     * holds when it runs.
     */
    private HttpJsonReqeust details;
    /**
     * Selects the lookup that setData starts on its first pass: 1 and 3 search by user id, and 2
     * searches by login id. The default of -1, used when the extra is missing, starts none.
     */
    private int type;
    PromptDialog promptDialog;
    Button btn_addcontacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactsinfo);
        setLeftButtonOnDefaultClickListen();
        details = new HttpJsonReqeust(this);
        type = getIntent().getIntExtra("type", -1);
        promptDialog = new PromptDialog(ContactsInfoActivity.this, "已发送", true);
        initView();
        beanUserList = (BeanPeopleInfo.BeanUserList) getIntent().getSerializableExtra("beanUserList");
        // Without a record the screen keeps its layout defaults and no request is made.
        if (beanUserList != null) {
            setData(1);
        }

    }


    private void initView() {
        mtv_name = (TextView) findViewById(R.id.mtv_name);
        miv_avatar = (RoundedImageView) findViewById(R.id.miv_avatar);
        miv_avatar.setRoundedType(RoundedImageView.RoundedImageType.Oval);
        tv_contactsinfo_phone = (TextView) findViewById(R.id.tv_contactsinfo_phone);
        tv_contactsinfo_mail = (TextView) findViewById(R.id.tv_contactsinfo_mail);
        tv_contactsinfo_sex = (TextView) findViewById(R.id.tv_contactsinfo_sex);
        mll_liaotian = (LinearLayout) findViewById(R.id.mll_liaotian);
        mll_liaotian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A chat needs the login id, which is passed as the "user" extra. The display name
                // becomes the chat title.
                if (beanUserList != null && !StringUtils.isEmpty(beanUserList.getLoginId())) {
                    Intent intent = new Intent(ContactsInfoActivity.this, ChatActivity.class);
                    intent.putExtra(ChatActivity.PARAM_CHAT_TYPE,
                            ChatActivity.ChatType.CHAT_TYPE_NORMAL);
                    intent.putExtra(ChatActivity.PARAM_TITLE, beanUserList.getUserName());
                    intent.putExtra("user", beanUserList.getLoginId());
                    startActivity(intent);
                }
            }
        });

        btn_addcontacts = (Button) findViewById(R.id.btn_addcontacts);
        // Stays hidden until setData learns the relationship from a non-null tag.
        btn_addcontacts.setVisibility(View.GONE);
        btn_addcontacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beanUserList != null) {
                    // Tag "2" means the other user has asked us, so the button accepts. Tag "3" is
                    // set after we send a request, so another tap only warns. Any other value
                    // sends a new request.
                    if (beanUserList.getUserTag().equals("2")) {
                        agreeApply(beanUserList.getApplyId());
                    } else if (beanUserList.getUserTag().equals("3")) {
                        ToastUtils.getInstanc(mActivity).showToast("好友申请已发送，请勿重复发送");
                    } else {
                        addcontacts();
                    }
                }
            }
        });
    }

    /**
     * isLoad 1 is the first render from the Intent and starts a server lookup. isLoad 2 is a
     * redraw after a lookup or an acceptance and never fetches, which stops the lookup callbacks
     * from starting another request. Null fields leave the layout's default text in place.
     */
    @SuppressLint("NewApi")
    private void setData(int isLoad) {
        if (beanUserList.getUserName() != null) {
            mtv_name.setText(beanUserList.getUserName());
            setFormTitle(beanUserList.getUserName());
        }

        if (beanUserList.getSex() != null) {
            tv_contactsinfo_sex.setText(beanUserList.getSex());
        }
        if (beanUserList.getPhone() != null) {
            tv_contactsinfo_phone.setText(beanUserList.getPhone());
        }
        if (beanUserList.getEmail() != null) {
            tv_contactsinfo_mail.setText(beanUserList.getEmail());
        }

        // The signature is the stored "headerTime" value, so Glide reuses its cached avatar until
        // that stored time changes.
        if (!TextUtils.isEmpty(beanUserList.getUserHeadPic())) {
            Glide.with(getApplicationContext()).load(beanUserList.getUserHeadPic())
                    .placeholder(R.drawable.chat_avatar_man)
                    .crossFade()
                    .signature(new StringSignature(String.valueOf(JyhLibrary.getValueLongInPrefences(mActivity, "headerTime"))))
                    .into(miv_avatar);

        }
        // First pass only. For example, a record opened with type 2 is searched by login id, while
        // type 1 or 3 searches by user id. All three lookups end in setData(2).
        if (isLoad == 1) {
            if (type == 1) {
                searchUserInfo2(beanUserList.getUserId());
            } else if (type == 2) {
                searchUserInfo(beanUserList);
            } else if (type == 3) {
                searchUserInfo3(beanUserList.getUserId());
            }
        }
        // A null tag means the relationship is not known yet, so the button and chat row keep
        // their current state until a fetched record supplies a tag.
        if (beanUserList.getUserTag() == null) {
            if (isLoad == 1) {
                if (type == 1) {
                    searchUserInfo2(beanUserList.getUserId());
                } else if (type == 2) {
                    searchUserInfo(beanUserList);
                }
            }

        } else {
            // The own-profile check runs before any tag check, so even a tag of "0" on the user's
            // own record shows the chat row instead of an add button.
            if (beanUserList.getUserId().equals(PersonCenter.getInstance(this).getUserId())) {
                mll_liaotian.setVisibility(View.VISIBLE);
                btn_addcontacts.setVisibility(View.GONE);
            } else if (beanUserList.getUserTag().equals("0")) {
                mll_liaotian.setVisibility(View.GONE);
                btn_addcontacts.setVisibility(View.VISIBLE);
                btn_addcontacts.setBackground(getResources().getDrawable(R.drawable.shape_create_btbg));
                btn_addcontacts.setText(getString(R.string.vjsp_addVJSPFriends));//添加好友
            } else if (beanUserList.getUserTag().equals("1")) {
                mll_liaotian.setVisibility(View.VISIBLE);
                btn_addcontacts.setVisibility(View.GONE);
            } else if (beanUserList.getUserTag().equals("2")) {
                mll_liaotian.setVisibility(View.GONE);
                btn_addcontacts.setVisibility(View.VISIBLE);
                btn_addcontacts.setBackground(getResources().getDrawable(R.drawable.shape_create_btbg2));
                btn_addcontacts.setText(getString(R.string.vjsp_Agreed));//同意
            } else {
                mll_liaotian.setVisibility(View.GONE);
                btn_addcontacts.setVisibility(View.VISIBLE);
                btn_addcontacts.setBackground(getResources().getDrawable(R.drawable.shape_create_btbg));
                btn_addcontacts.setText(getString(R.string.vjsp_addVJSPFriends));//添加好友
            }
        }

    }


    /**
     * Sends a friend request from the signed-in user to the displayed one, with names for both
     * sides. Progress is shown here and hidden in the callback.
     */
    private void addcontacts() {
        ProgressShow("");

        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formUserId", PersonCenter.getInstance(this).getUserId());
        params.put("formUserName", PersonCenter.getInstance(this).getUserName());
        params.put("toUserId", beanUserList.getUserId());
        params.put("toUserName", beanUserList.getUserName());
        // The action name is appended to the friend base URL. The other requests in this class
        // follow the same pattern.
        details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "sendFriendApply.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long current, long count) {

            }

            @Override
            public void onFinish(boolean success) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        ProgressHide();
                        // Callbacks read the outcome from the shared details helper, not from the
                        // success flag passed in. Only result 1 is handled, and any other result
                        // just hides the progress.
                        if (details.getResult() == 1) {
                            // The reply data is a JSON object whose boolean "flag" tells whether
                            // the server recorded the request.
                            boolean flag = JSON.parseObject(details.getDataRoot().getData()).getBoolean("flag");
                            if (flag) {
                                System.out.println("str>>>>>>>>" + flag);
                                // XMPP errors are swallowed, so the toast and the local tag change
                                // still happen once the server has recorded the request.
                                try {
                                    XmppManagerUtil.addFreinds(beanUserList.getLoginId());
                                } catch (Exception e) {

                                }
                                doToast1("已发送");
                                // Marks the record as pending locally, so the next button tap
                                // takes the "3" branch. The button itself is not redrawn here.
                                beanUserList.setUserTag("3");

                            } else {
                                doToast1("添加失败");
                            }
                        }
                    }
                };
                // The listener's thread is not fixed here, so progress, toast and view work is
                // posted to the UI thread.
                runOnUiThread(r);
            }
        });

    }


    /**
     * Accepts the pending request identified by faId on behalf of the signed-in user, sent with
     * "opt" set to 1.
     */
    private void agreeApply(String faId) {
        ProgressShow("");
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("faId", faId);
        params.put("userId", PersonCenter.getInstance(this).getUserId());
        params.put("opt", 1);
        details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "optFriendApply.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long current, long count) {

            }

            @Override
            public void onFinish(boolean success) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        ProgressHide();
                        if (details.getResult() == 1) {
                            boolean flag = JSON.parseObject(details.getDataRoot().getData()).getBoolean("flag").booleanValue();
                            // A false flag leaves the record and screen unchanged and shows no
                            // message.
                            if (!flag) {
                                return;
                            }

                            // Tag "1" followed by setData(2) swaps the button for the chat row
                            // without another fetch. This redraw happens before the XMPP roster
                            // and notification calls.
                            beanUserList.setUserTag("1");
                            setData(2);
                            XmppManagerUtil.addFreinds(beanUserList.getLoginId());
                            // Tells the other user over XMPP with a "becomeFriends" message under
                            // a fresh random id. The signed-in user's name fills both name
                            // arguments, and their avatar goes last.
                            SendMessage.sendMessageAddNEwFriends(
                                    UUID.randomUUID().toString(),
                                    PersonCenter.getInstance(mActivity).getUserName(),
                                    PersonCenter.getInstance(mActivity).getUserName(),
                                    beanUserList.getLoginId(),
                                    "",
                                    "becomeFriends",
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    PersonCenter.getInstance(mActivity).getHeadpic()
                            );

                            // Lets any subscriber to RefshAddFriend react to the new friendship.
                            BusEvents.RefshAddFriend reshPass = new BusEvents.RefshAddFriend();
                            EventBus.getDefault().post(reshPass);

                        }
                    }
                };
                runOnUiThread(r);
            }
        });

    }


    /**
     * Looks up the user by login id, sent as "userName", asking for the first page of up to 10
     * results. The first match replaces beanUserList.
     */
    private void searchUserInfo(final BeanPeopleInfo.BeanUserList userinfo) {
        ProgressShow("");
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userName", userinfo.getLoginId());
        params.put("userId", PersonCenter.getInstance(this).getUserId());
        params.put("toPage", 1);
        params.put("pageSize", 10);

        details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "findUserList.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long current, long count) {

            }

            @Override
            public void onFinish(boolean success) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        ProgressHide();
                        if (details.getResult() == 1) {
                            // An empty user list leaves the current record and screen as they
                            // were.
                            BeanPeopleInfo beanUserInfo = details.getBeanObject(BeanPeopleInfo.class);
                            if (beanUserInfo.getUserList().size() > 0) {
                                beanUserList = beanUserInfo.getUserList().get(0);
                                if (beanUserList != null) {
                                    // Passing 2 redraws without starting another lookup.
                                    setData(2);
                                }
                            }
                        }
                    }
                };
                runOnUiThread(r);

            }
        });
    }

    /**
     * 传递参数userid获取好友信息
     *
     * @param userId
     */
    private void searchUserInfo2(final String userId) {
        // Same request as searchUserInfo, but keyed by the user id sent as "friendId". Used when
        // type is 1.
        ProgressShow("");
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("friendId", userId);
        params.put("userId", PersonCenter.getInstance(this).getUserId());
        params.put("toPage", 1);
        params.put("pageSize", 10);
        details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "findUserList.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long current, long count) {

            }

            @Override
            public void onFinish(boolean success) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        ProgressHide();
                        if (details.getResult() == 1) {
                            BeanPeopleInfo beanUserInfo = details.getBeanObject(BeanPeopleInfo.class);
                            if (beanUserInfo.getUserList().size() > 0) {
                                beanUserList = beanUserInfo.getUserList().get(0);
                                if (beanUserList != null) {
                                    setData(2);
                                }
                            }
                        }
                    }
                };
                runOnUiThread(r);

            }
        });
    }

    /**
     * 传递参数userid获取好友信息
     *
     * @param userId
     */
    private void searchUserInfo3(final String userId) {
        // Same request and handling as searchUserInfo2. Reached when type is 3, and only from the
        // first setData pass.
        ProgressShow("");
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("friendId", userId);
        params.put("userId", PersonCenter.getInstance(this).getUserId());
        params.put("toPage", 1);
        params.put("pageSize", 10);
        details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "findUserList.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long current, long count) {

            }

            @Override
            public void onFinish(boolean success) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        ProgressHide();
                        if (details.getResult() == 1) {
                            BeanPeopleInfo beanUserInfo = details.getBeanObject(BeanPeopleInfo.class);
                            if (beanUserInfo.getUserList().size() > 0) {
                                beanUserList = beanUserInfo.getUserList().get(0);
                                if (beanUserList != null) {
                                    setData(2);
                                }
                            }
                        }
                    }
                };
                runOnUiThread(r);
            }
        });
    }

    /**
     * When an AddFreind event arrives, it is handled on the main thread. The current record is
     * refetched by login id whatever the type, so its tag and buttons reflect the new state.
     */
    @Subscribe(threadMode = ThreadMode.MainThread) //eventbus
    public void onEventRefshI(BusEvents.AddFreind fre) {
        searchUserInfo(beanUserList);

    }


}
