/*
 * Lists the project invitations sent to the current user and lets the user accept or reject each
 * one. getHttpData loads the invitations for the logged-in user id into the adapter. Each row's
 * buttons call upDatePeopleStatus, which sends the choice and, on success, reloads the list
 * through getHttpData. Accepting also joins the project's XMPP group chat, sends a join notice and
 * updates the local chat list records. The ispress flag is shared by the accept button and both
 * network callbacks, and it stops a second accept from being sent before the list has been
 * reloaded.
 */
package com.brarivan.glt.messagepage;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.cy.app.UtilContext;
import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.bean.BeanInvateMan;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.bean.chat.BeanContent;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.adapter.CommonAdapter;
import com.brarivan.glt.utils.adapter.ViewHolder;
import com.brarivan.glt.xmpp.ConfigUtil;
import com.brarivan.glt.xmpp.SendMessage;
import com.brarivan.glt.xmpp.XmppManagerUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 项目邀请类表
 */
public class ProjectManActivity extends BaseFromActivity {

    private ListView listview;
    private CommonAdapter mAdapter;
    private List<BeanInvateMan.ListBean> beanInvateList = new ArrayList<>();
    /**
     * Set to 1 by the first accept tap and back to 0 when a reload succeeds or the update fails;
     * only the accept button checks it, so reject taps are never blocked.
     */
    private int ispress = 0;   //如同意一次，回不再处理，因为同意之后，会刷新列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_man);
        setLeftButtonOnDefaultClickListen();
        setFormTitle("邀请确认");
        initView();
        // Passing true shows a progress dialog for the first load.
        getHttpData(true);

    }

    private void initView() {
        listview = findViewById(R.id.listview);
        // Rows come from beanInvateList, and each row's status decides which controls are visible.
        mAdapter = new CommonAdapter<BeanInvateMan.ListBean>(this, beanInvateList, R.layout.cell_yaoqing_list_item) {

            @Override
            public void convert(ViewHolder helper, BeanInvateMan.ListBean item, int position) {
                RoundedImageView miv_header = (RoundedImageView) helper.getView(R.id.miv_header);
                TextView mtv_name = (TextView) helper.getView(R.id.mtv_name);
                TextView mtv_project = (TextView) helper.getView(R.id.mtv_project);
                TextView mtv_jj = (TextView) helper.getView(R.id.mtv_jj);
                TextView mtv_yq = (TextView) helper.getView(R.id.mtv_yq);
                TextView mtv_tJ = (TextView) helper.getView(R.id.mtv_tJ);
                miv_header.setRoundedType(RoundedImageView.RoundedImageType.Oval);
                // A null item gets no text, no avatar request and no button listeners.
                if (item != null) {
                    mtv_name.setText(item.getInviteName());
                    mtv_project.setText(item.getProjectName());
                    Glide.with(ProjectManActivity.this).load(item.getHeadPic()).placeholder(R.drawable.header_default).into(miv_header);
                    // Status 0 is pending, so both buttons show; 1 and 2 hide them and show the
                    // accepted or rejected label; any other value leaves the visibility as it was.
                    if (item.getStatus() == 0) {
                        mtv_jj.setVisibility(View.VISIBLE);
                        mtv_yq.setVisibility(View.VISIBLE);
                        mtv_tJ.setVisibility(View.GONE);
                    } else if (item.getStatus() == 1) {
                        mtv_jj.setVisibility(View.GONE);
                        mtv_yq.setVisibility(View.GONE);
                        mtv_tJ.setVisibility(View.VISIBLE);
                        mtv_tJ.setText("已接受");
                    } else if (item.getStatus() == 2) {
                        mtv_jj.setVisibility(View.GONE);
                        mtv_yq.setVisibility(View.GONE);
                        mtv_tJ.setVisibility(View.VISIBLE);
                        mtv_tJ.setText("已拒绝");
                    }

                    // Listeners are set again on every bind, so each button acts on the item its
                    // row currently shows.
                    mtv_yq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The first accept sends opt 1 and sets ispress, so further accept
                            // taps on any row are ignored until the flag is cleared.
                            if (ispress == 0) {
                                upDatePeopleStatus(1, item);
                                ispress = 1;
                            }

                        }
                    });

                    mtv_jj.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reject sends opt 2 without checking ispress.
                            upDatePeopleStatus(2, item);

                        }
                    });
                }


            }
        };
        listview.setAdapter(mAdapter);
    }





    /**
     * Loads the invitations for the logged-in user; isFirst only controls the progress dialog,
     * which hideProgress closes in every callback.
     */
    public void getHttpData(boolean isFirst) {
        if (isFirst) {
            showProgress("");
        }

        HttpNewJsonRequest details = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());
        params.put("formno", "1804211000100003");
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "tydfindMyInviteList",
                new HttpRequestListener() {

                    @Override
                    public void onProgress(long current, long total) {

                    }

                    @Override
                    public void onFinish(boolean isSuccess) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                // isSuccess is not read; only a result of 1 updates the list.
                                if (details.getResult() == 1) {
                                    BeanCommon bean = details.getBeanObject(BeanCommon.class);
                                    // An empty invitation field leaves both the current rows and
                                    // ispress as they are.
                                    if (!StringUtils.isEmpty(bean.getTydfindMyInviteList())) {
                                        BeanInvateMan beanInavtMan = JSON.parseObject(bean.getTydfindMyInviteList(), BeanInvateMan.class);
                                        // The field is replaced by the parsed list rather than
                                        // appended to, so a reload shows only the server's latest
                                        // state; ispress is then cleared so accept works again.
                                        beanInvateList = beanInavtMan.getList();
                                        mAdapter.addData(beanInvateList);
                                        ispress = 0;

                                    }


                                }

                            }
                        };
                        // Adapter and view changes must run on the UI thread, so the result is
                        // handled there.
                        runOnUiThread(runnable);
                    }
                });
    }

    /**
     * Sends opt for the invitation's apply id, where 1 accepts and 2 rejects, matching the status
     * values the rows display.
     */
    public void upDatePeopleStatus(final int opt, final BeanInvateMan.ListBean listBean) {
        showProgress("");
        HttpNewJsonRequest details = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        // The parameter name is spelled appLyId and is sent exactly as written.
        params.put("appLyId", listBean.getApplyId());
        params.put("opt", opt);
        params.put("formno", "1804211000100003");
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "updateProMemAppStatus",
                new HttpRequestListener() {

                    @Override
                    public void onProgress(long current, long total) {

                    }

                    @Override
                    public void onFinish(boolean isSuccess) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                if (details.getResult() == 1) {
                                    // Only a successful accept changes chat state; a reject goes
                                    // straight to the event and the reload.
                                    if (opt == 1) {
                                        /**
                                         * 加入聊天室
                                         */
                                        XmppManagerUtil.joinChatRomm(listBean.getProjectId(), ConfigUtil.getXmppJid(PersonCenter.getInstance(UtilContext.getContext()).getUserofId()));
                                        // The join notice carries the current user's ofid and
                                        // name, and the room id is the project id with the
                                        // conference domain appended.
                                        BeanContent.JoinTheWelcome joinTheWelcome = new BeanContent.JoinTheWelcome();
                                        joinTheWelcome.ofid = PersonCenter.getInstance(mActivity).getUserofId();
                                        joinTheWelcome.roomid = listBean.getProjectId() + "@conference.chat.example";
                                        joinTheWelcome.userName = PersonCenter.getInstance(mActivity).getUserName();
                                        // Each join notice gets a fresh random UUID as its message
                                        // id.
                                        SendMessage.sendMessageToGroupChatJoin(joinTheWelcome, listBean.getProjectId(), listBean.getProjectName(), UUID.randomUUID().toString());

                                        // Stores the project name, and a text saying the user
                                        // joined the group, for the room in the local chat list
                                        // records.
                                        DBChatListItem.updateRoomName(listBean.getProjectId(), listBean.getProjectName());
                                        DBChatListItem.updateNewRoomName(listBean.getProjectId(), listBean.getProjectName(), "joinTheWelcome", joinTheWelcome.userName + "加入群聊");

                                    }
                                    // After a successful accept or reject, EventBus subscribers
                                    // receive YonghuYaoqing and the list is reloaded, and that
                                    // reload clears ispress once it succeeds.
                                    EventBus.getDefault().post(new BusEvents.YonghuYaoqing());
                                    getHttpData(true);

                                } else {
                                    // A failed update clears ispress so the user can tap accept
                                    // again.
                                    ispress = 0;
                                }
                            }
                        };
                        // Runs the result handling on the UI thread because it touches the
                        // progress dialog and the list.
                        runOnUiThread(runnable);
                    }
                });
    }
}
