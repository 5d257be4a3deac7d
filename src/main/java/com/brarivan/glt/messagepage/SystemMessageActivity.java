/*
 * Shows the current user's system messages from the local database, fetches newer ones from the
 * server and merges them in, and filters them by text. onCreate builds the views, loads the stored
 * messages and then calls searchHttpData. Its response is written to the database by
 * refreshHttpNewData, which reloads the full list and hands it to updateList. The search bar
 * switches the adapter between allSystemMsgBeans and the filtered searchMsgBeans, and isSearch
 * records which one is shown, so onItemClick knows which list a position refers to. Tapping a
 * message marks it read on the server, in the database and in memory before opening its detail
 * screen.
 */
package com.brarivan.glt.messagepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torriren.jyhlibrary.JyhLibrary;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.DBSystemMsgBean;
import com.brarivan.glt.bean.SystemBean;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.utils.UtilDate;
import com.brarivan.glt.utils.im_adapter.AdapterCommon;
import com.brarivan.glt.utils.im_adapter.ViewHolder;
import com.brarivan.glt.widget.SearchBarLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SystemMessageActivity extends BaseFromActivity implements AdapterView.OnItemClickListener {

    /**
     * True while the adapter shows searchMsgBeans rather than allSystemMsgBeans; onItemClick uses
     * it to pick the list that a clicked position indexes.
     */
    public boolean isSearch;
    private ListView msgListView;
    private LinearLayout layoutBlank;
    private SearchBarLayout layoutMessageSearch;
    private AdapterCommon msgAdapter;
    private int mPageNum;
    private HttpJsonReqeust jsonReqeust;

    /**
     * Every stored message for the current user. It is replaced by a fresh database query at start
     * and after each successful fetch, and searches filter from it.
     */
    private List<DBSystemMsgBean> allSystemMsgBeans;
    /**
     * Filter result holding the same bean objects as allSystemMsgBeans, so a read flag set through
     * one list is seen through the other.
     */
    private List<DBSystemMsgBean> searchMsgBeans;
    private int count;
    public static final String Key_Count = "Key_Count";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        setLeftButtonOnDefaultClickListen();
        setFormTitle("系统消息");

        setInitPullHeaderView(1);
        setLoadNextPageEnabled(true);

        // initView must run first because it assigns msgListView, which the pull-to-refresh setup
        // below receives.
        initView();
        // 设置刷新listview
        setInitPullOfNewListView(msgListView);

        // Created before searchHttpData, which posts through it and reads its result when the call
        // finishes.
        jsonReqeust = new HttpJsonReqeust(this);

        searchHttpData(true);
    }

    private void initView() {
        allSystemMsgBeans = new ArrayList<>();
        searchMsgBeans = new ArrayList<>();
        layoutBlank = (LinearLayout) findViewById(R.id.layout_vis);
        layoutMessageSearch = (SearchBarLayout) findViewById(R.id.layout_message_search);
        layoutMessageSearch.init(getString(R.string.vjsp_search) + "：系统消息");

        layoutMessageSearch.setOnSearch(new SearchBarLayout.OnSearchListener() {
            @Override
            public void onSearch(String searchText) {
                // An empty query leaves the current list and search state unchanged; only onCancel
                // returns to the full list.
                if (!TextUtils.isEmpty(searchText)) {
                    isSearch = true;
                    searchMsgBeans.clear();
                    for (int i = 0; i < allSystemMsgBeans.size(); i++) {
                        // A message matches if its title contains the text or, failing that, its
                        // content does, and the else-if adds each message at most once. For the
                        // text "abc", a message titled "xabcx" is added by the first test, and one
                        // with a null title and content "abc" is added by the second.
                        if (allSystemMsgBeans.get(i).title != null && allSystemMsgBeans.get(i).title.contains(searchText)) {
                            searchMsgBeans.add(allSystemMsgBeans.get(i));
                        } else if (allSystemMsgBeans.get(i).content != null && allSystemMsgBeans.get(i).content.contains(searchText)) {
                            searchMsgBeans.add(allSystemMsgBeans.get(i));
                        }
                    }
                    updateList(searchMsgBeans);
                }
            }

            @Override
            public void onCancel() {
                isSearch = false;
                updateList(allSystemMsgBeans);
            }
        });

        msgListView = (ListView) findViewById(R.id.listview);
        // The adapter starts with the empty list made above; later lists reach it only through
        // updateList.
        msgAdapter = new AdapterCommon<DBSystemMsgBean>(allSystemMsgBeans, R.layout.item_layout_system_message) {

            @Override
            protected void convert(ViewHolder vh,
                                   List<DBSystemMsgBean> mDatas, int position) {
                View red_dian = vh.getConvertView().findViewById(R.id.red_dian);
                TextView mtv_title = (TextView) vh.getConvertView()
                        .findViewById(R.id.mtv_title);
                TextView mtv_date = (TextView) vh.getConvertView()
                        .findViewById(R.id.mtv_date);
                TextView mtv_desc = (TextView) vh.getConvertView()
                        .findViewById(R.id.mtv_desc);
                // A blank title is shown as a single space.
                if (!TextUtils.isEmpty(mDatas.get(position).title)) {
                    mtv_title.setText(mDatas.get(position).title);
                } else {
                    mtv_title.setText(" ");
                }
                // readFlag 0 shows the red_dian view; any other value hides it.
                if (mDatas.get(position).readFlag == 0) {
                    red_dian.setVisibility(View.VISIBLE);
                } else {
                    red_dian.setVisibility(View.GONE);
                }
                // convertDate2ChatTime can return null, which leaves the date text empty.
                mtv_date.setText(convertDate2ChatTime(mDatas.get(position).sendTime));
                mtv_desc.setText(mDatas.get(position).content);
            }
        };
        msgListView.setAdapter(msgAdapter);

        msgListView.setOnItemClickListener(this);
        // Reassigning the field does not change the adapter's list, so updateList passes the new
        // list to it and switches between the blank layout and the list.
        allSystemMsgBeans = DBSystemMsgBean.queryAllXitongList(PersonCenter.getInstance(this).getUserId());
        updateList(allSystemMsgBeans);

    }


    /**
     * Formats a send time in four ways, checked in this order: HH:mm for today, the yesterday
     * string for yesterday within this week, the weekday for other days of this week, and
     * yyyy-MM-dd otherwise. Because of that order, a yesterday that fell in last week gets the
     * full date. Returns null for an empty time or if parsing or formatting throws.
     */
    private String convertDate2ChatTime(String time) {
        String s = null;
        if (TextUtils.isEmpty(time))
            return s;
        try {
            Date date = UtilDate.strngToDatechat(time);
            if (UtilDate.isToday(date.getTime())) {//判断是否是今天
                s = UtilDate.dateToStrng(date, "HH:mm");
            } else if (UtilDate.isYesterday(date) && UtilDate.isThisWeek(date.getTime())) {//判断是否是本周左右的时间
                s = getString(R.string.vjsp_yesterday);
            } else if (UtilDate.isThisWeek(date.getTime())) {
                s = UtilDate.getWeekOfDate(date);//获取的是本周几
            } else {
                s = UtilDate.dateToStrng(date, "yyyy-MM-dd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    @Override
    public void searchHttpData(boolean isFirst) {
        super.searchHttpData(isFirst);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userId", PersonCenter.getInstance(this).getUserId());
        // The time of the last successful fetch, stored by refreshHttpNewData, goes out as
        // sendTime.
        params.put("sendTime", JyhLibrary.getValueStringInPrefences(mActivity, "getSysMsgTime"));
        if (isFirst) {
            mPageNum = 1;
        } else {
            mPageNum++;
        }
        // The request always asks for page 0 with up to 10000 rows, whatever mPageNum holds.
        params.put("toPage", 0);
        params.put("pageSize", 10000);

        jsonReqeust.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "getSysMsgList.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onFinish(boolean success) {
                // Results touch views, so they are applied on the UI thread, and new data is
                // merged before the base class's refreshHttpData runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshHttpNewData();
                        refreshHttpData();
                    }
                });
            }
        });
    }

    /**
     * Does anything only when the request's result code is 1. It records the current time for the
     * next fetch and copies every returned message into a DBSystemMsgBean tagged with type 1 and
     * the current user. It saves each one by msgId and user id, then reloads the whole list from
     * the database and leaves search mode so the adapter shows it.
     */
    private void refreshHttpNewData() {
        if (jsonReqeust.getResult() == 1) {
            JyhLibrary.setValueInPrefences(mActivity, "getSysMsgTime", String.valueOf(System.currentTimeMillis()));
            SystemBean systemBean = jsonReqeust.getBeanObject(SystemBean.class);
            for (int i = 0; systemBean.getList() != null && i < systemBean.getList().size(); i++) {
                DBSystemMsgBean dbXiTongMessage = new DBSystemMsgBean();
                dbXiTongMessage.readFlag = systemBean.getList().get(i).readFlag;
                dbXiTongMessage.title = systemBean.getList().get(i).title;
                dbXiTongMessage.content = systemBean.getList().get(i).content;
                dbXiTongMessage.appName = systemBean.getList().get(i).appName;
                dbXiTongMessage.contentUrl = systemBean.getList().get(i).contentUrl;
                dbXiTongMessage.msgId = systemBean.getList().get(i).msgId;
                dbXiTongMessage.userId = PersonCenter.getInstance(mActivity).getUserId();
                dbXiTongMessage.sendTime = systemBean.getList().get(i).sendTime;
                dbXiTongMessage.type = 1;
                // If sendTime cannot be parsed, the stack trace is printed and the bean is still
                // saved, with date left unset by this step.
                try {
                    dbXiTongMessage.date = UtilDate.stringToDate(systemBean.getList().get(i).sendTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dbXiTongMessage.saveToSql(systemBean.getList().get(i).msgId, PersonCenter.getInstance(mActivity).getUserId());
            }
            allSystemMsgBeans = DBSystemMsgBean.queryAllXitongList(PersonCenter.getInstance(this).getUserId());
            isSearch = false;
            updateList(allSystemMsgBeans);

            // The chat list entry for system messages gets a new time only when the server
            // returned at least one message.
            if (systemBean.getList() != null && systemBean.getList().size() > 0) {
                DBChatListItem.upDateMailTime("BIZ_TYPE_SYSTEM", new Date(), UtilDate.longToDates(System.currentTimeMillis()));
            }
        }
    }

    /**
     * An empty list shows the blank layout and hides the list view; otherwise the reverse. Either
     * way the adapter is given the list.
     */
    private void updateList(List<DBSystemMsgBean> dbSystemMsgBeans) {
        if (dbSystemMsgBeans.isEmpty()) {
            layoutBlank.setVisibility(View.VISIBLE);
            msgListView.setVisibility(View.GONE);
        } else {
            layoutBlank.setVisibility(View.GONE);
            msgListView.setVisibility(View.VISIBLE);
        }
        msgAdapter.update(dbSystemMsgBeans);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is looked up through the adapter by position, so in search mode it comes from
        // searchMsgBeans.
        DBSystemMsgBean systemMsgBean = (DBSystemMsgBean) parent.getAdapter().getItem(position);
        if (systemMsgBean != null) {
            // The message is marked read in three places: the server, the local database and the
            // bean itself, so the red_dian view is hidden on redraw.
            upDateSystemStatus(systemMsgBean.msgId);
            DBSystemMsgBean.upDateReadFlag(1, PersonCenter.getInstance(mActivity).getUserId(),
                    systemMsgBean.msgId);
            systemMsgBean.readFlag = 1;

            if (isSearch) {
                try {
                    searchMsgBeans.set(position, systemMsgBean);
                    updateList(searchMsgBeans);
                } catch (Exception e) {
                }
            } else {
                // The bean is written back at its own position, and updateList redraws the list
                // with the new read flag.
                allSystemMsgBeans.set(position, systemMsgBean);
                updateList(allSystemMsgBeans);
            }

            // The clicked bean is passed whole as the SystemBean extra.
            Intent intent = new Intent(mActivity, RichDetailsActivity.class);
            intent.putExtra("SystemBean", systemMsgBean);
            startActivity(intent);
        }
    }

    public void upDateSystemStatus(String msgId) {
        // A separate request object, so this call's result does not mix with the list fetch held
        // in jsonReqeust.
        final HttpJsonReqeust httpJsonReqeust = new HttpJsonReqeust(this);

        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("msgId", msgId);
        params.put("userId", PersonCenter.getInstance(this).getUserId());

        httpJsonReqeust.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "optSysMsg.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onFinish(boolean success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (httpJsonReqeust.getResult() == 1) {
                        }
                    }
                });
            }
        });
    }
}
