/*
 * Shows a list whose two non-selectable header rows, a HomeCommonHeader of module buttons and a
 * caption, sit above the user's accepted project invitations. onResume fetches the invite list and
 * asks the header for its reminder counts each time the screen becomes visible. The reply is
 * handed to the UI thread, where showProjects splits it by status into the shared projects list
 * and a waiting count shown on the title button. Two EventBus subscribers repeat the fetch or the
 * count request. Header clicks are forwarded as a FunctionBean event, and row clicks open the
 * project's room chat.
 */
package com.brarivan.glt.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.bean.BeanInvateMan;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.homepage.bean.ButtonBean;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.messagepage.ChatActivity;
import com.brarivan.glt.messagepage.ProjectManActivity;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.adapter.CommonAdapter;
import com.brarivan.glt.utils.adapter.ViewHolder;
import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的管理: the management modules (公司管理, 施工管理, 参与管理, with their reminder counts; opened
 * through MainTabActivity from webViewList position 1) above the projects the user has joined
 * (accepted invitations of tydfindMyInviteList); a project opens its group chat. The title button
 * opens the invitations still waiting (ProjectManActivity).
 */
public class MyProjectActivity extends BaseFromActivity {
    /**
     * Form number sent with every invite-list request as the formno parameter.
     */
    private static final String FORMNO_PROJECT = "1804211000100003";

    /**
     * Created in onCreate; onResume and the push subscriber call its reminder-count request.
     */
    private HomeCommonHeader header;
    /**
     * Caption row above the projects; showProjects switches its text between the list title and
     * the nothing-joined message.
     */
    private TextView mtvEmpty;
    /**
     * Backing list of the adapter, cleared and refilled by showProjects with status-1 invitations
     * only.
     */
    private final List<BeanInvateMan.ListBean> projects = new ArrayList<>();
    private CommonAdapter<BeanInvateMan.ListBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_project);
        setFormTitle(getString(R.string.screens_project_title));
        setLeftButtonOnDefaultClickListen();
        setRightButtonText(getString(R.string.screens_project_invites));
        setRightButtonOnClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, ProjectManActivity.class));
            }
        });

        ListView listView = (ListView) findViewById(R.id.listview);
        header = new HomeCommonHeader(this, null);
        header.init(this, 5);
        header.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position here counts within the header's own button grid, so it indexes
                // getButtonBeen directly.
                ButtonBean button = header.getButtonBeen().get(position);
                BusEvents.FunctionBean function = new BusEvents.FunctionBean();
                // This screen does not open the module itself; it only posts the event with
                // position "1" and the button's name and code.
                function.setPosition("1");
                function.setName(button.getName());
                function.setCode(button.getCode());
                EventBus.getDefault().post(function);
            }
        });
        // Headers are added before setAdapter, which older ListView versions require; isSelectable
        // false keeps both header rows out of the row click handler below.
        listView.addHeaderView(header, null, false);
        mtvEmpty = new TextView(this);
        // 16dp is converted to pixels for the caption padding, e.g. 32 px on a screen with density
        // 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        mtvEmpty.setPadding(pad, pad, pad, pad);
        mtvEmpty.setTextColor(getResources().getColor(R.color.ui_text_sub));
        mtvEmpty.setText(R.string.screens_project_my);
        listView.addHeaderView(mtvEmpty, null, false);

        adapter = new CommonAdapter<BeanInvateMan.ListBean>(this, projects, R.layout.cell_yaoqing_list_item) {
            @Override
            public void convert(ViewHolder helper, BeanInvateMan.ListBean item, int position) {
                RoundedImageView head = helper.getView(R.id.miv_header);
                head.setRoundedType(RoundedImageView.RoundedImageType.Oval);
                // Glide shows header_default until the head picture has loaded.
                Glide.with(mActivity).load(item.getHeadPic()).placeholder(R.drawable.header_default).into(head);
                ((TextView) helper.getView(R.id.mtv_name)).setText(item.getProjectName());
                ((TextView) helper.getView(R.id.mtv_project)).setText(getString(R.string.screens_project_inviter, item.getInviteName()));
                // The three extra views of the row layout are hidden, so a joined project row
                // shows only avatar, name and inviter.
                helper.getView(R.id.mtv_jj).setVisibility(View.GONE);
                helper.getView(R.id.mtv_yq).setVisibility(View.GONE);
                helper.getView(R.id.mtv_tJ).setVisibility(View.GONE);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the list's header-aware adapter, so the position,
                // which counts the two header rows, still maps to the right project.
                BeanInvateMan.ListBean project = (BeanInvateMan.ListBean) parent.getItemAtPosition(position);
                Intent intent = new Intent(mActivity, ChatActivity.class);
                // Opens the project's group room: the room id is the project id and the title is
                // its name.
                intent.putExtra(ChatActivity.PARAM_CHAT_TYPE, ChatActivity.ChatType.CHAT_TYPE_ROOM);
                intent.putExtra(ChatActivity.PARAM_ROOMID, project.getProjectId());
                intent.putExtra(ChatActivity.PARAM_TITLE, project.getProjectName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from the invitations screen
        // or a chat.
        loadProjects();
        header.requestTypeRemindCount();
    }

    /**
     * The user's invitations: accepted ones are listed, waiting ones counted on the title button.
     */
    private void loadProjects() {
        // When not logged in, no request is made and the list keeps whatever it showed before.
        if (!PersonCenter.getInstance(this).isLogin()) {
            return;
        }
        final HttpNewJsonRequest details = new HttpNewJsonRequest(this);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userId", PersonCenter.getInstance(this).getUserId());
        params.put("formno", FORMNO_PROJECT);
        details.postData(UrlManager.URL_BASE_DEFAULT + UrlManager.URL_loadMultipleData, params,
                UrlManager.URL_tydfindMyInviteList, new HttpRequestListener() {
                    @Override
                    public void onProgress(long current, long total) {
                    }

                    @Override
                    public void onFinish(boolean isSuccess) {
                        // The listener's callback thread is not assumed to be the UI thread, so
                        // the views are touched only inside runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a result of 1 updates the screen; any other result or a
                                // failed request leaves the old list and counts in place.
                                if (details.getResult() == 1) {
                                    showProjects(details.getBeanObject(BeanCommon.class));
                                }
                            }
                        });
                    }
                });
    }

    private void showProjects(BeanCommon bean) {
        projects.clear();
        int waiting = 0;
        // A null bean or an empty invite string skips parsing, so the list becomes empty and the
        // waiting count stays 0.
        if (bean != null && !StringUtils.isEmpty(bean.getTydfindMyInviteList())) {
            BeanInvateMan invites = JSON.parseObject(bean.getTydfindMyInviteList(), BeanInvateMan.class);
            // The loop condition also guards a null parse result or a null list, treating both as
            // no invitations.
            for (int i = 0; invites != null && invites.getList() != null && i < invites.getList().size(); i++) {
                BeanInvateMan.ListBean invite = invites.getList().get(i);
                // Status 1 is listed, status 0 is counted as waiting, and any other status is
                // dropped; e.g. statuses 1, 0, 0, 2 give one row and a count of 2 on the title
                // button.
                if (invite.getStatus() == 1) {
                    projects.add(invite);
                } else if (invite.getStatus() == 0) {
                    waiting++;
                }
            }
        }
        adapter.addData(projects);
        // The caption says the list is empty when no invitation had status 1.
        mtvEmpty.setText(projects.isEmpty() ? R.string.screens_project_none : R.string.screens_project_my);
        setRightButtonText(waiting > 0 ? getString(R.string.screens_project_invites_count, waiting)
                : getString(R.string.screens_project_invites));
    }

    /**
     * An invitation was accepted or refused.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventInvite(BusEvents.YonghuYaoqing event) {
        // Refetches the whole list rather than editing it, so the listed and waiting invitations
        // both follow the server's latest state.
        loadProjects();
    }

    /**
     * The server pushed a change of the reminder counts.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventProjectPush(BusEvents.MyProjectPush event) {
        // Only the header counts are refreshed; the project list is left as it is.
        header.requestTypeRemindCount();
    }
}
