/*
 * Lists the current user's pending items from the server in a paged pull-to-refresh list with a
 * title search box, and opens each item's URL in a web view. Every load goes through
 * searchHttpData, which posts userId, type 1, the optional title and a page number. The reply is
 * handed to refreshHttpNewData on the UI thread, where a first page replaces the adapter rows and
 * later pages are appended to them. The fragment must sit in NewGtaskActivity: a first load asks
 * that activity to refresh its tab counts, and opening an item posts PushUIDB, which that activity
 * handles the same way. EventBus events trigger an automatic pull refresh or clear the search box.
 */
package com.brarivan.glt.messagepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanGtask;
import com.brarivan.glt.bean.BeanNewDaiBan;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BasePullFragment;
import com.brarivan.glt.common.DetailsWebViewActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpJsonReqeust;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewDBFragment extends BasePullFragment {
    /**
     * The page last asked for: a first load sets it to 1, each next-page request advances it.
     */
    public int mPageNum;


    public int positionchild = 0;
    public int positiongroup = 0;
    public int isZhankai = 0;
    public int totolItem;

    DaibanAdapter daibanAdapter;
    private ListView dbListView;
    private EditText searchEdit;          //搜索框
    private String searhText;
    private List<BeanGtask.BeanGtaskList> lists = new ArrayList<>();
    private List<BeanGtask.BeanGtaskList.BeanGtaskGroupList> beanList = new ArrayList<>();
    private boolean isLoad;
    private boolean isOnXitong;
    private boolean isOne = false;
    public NewGtaskActivity newGtaskActivity;
    private HttpJsonReqeust details;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_db, container, false);

        dbListView = (ListView) v.findViewById(R.id.dbListView);
        searchEdit = (EditText)v.findViewById(R.id.searchEdit);

        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // newGtaskActivity and details are both set before searchHttpData(true) below, which calls
        // newGtaskActivity.getDBNum and posts through details; the cast throws ClassCastException
        // if the host is any other activity.
        newGtaskActivity = (NewGtaskActivity)getActivity();

        details = new HttpJsonReqeust(getActivity());
        setLoadNextPageEnabled(true);
        setInitPullHeaderViews();
        daibanAdapter = new DaibanAdapter(mActivity);
        dbListView.setAdapter(daibanAdapter);
        setInitPullOfNewListView(dbListView);
        searchHttpData(true);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's search action or an Enter key event starts a fresh
                // first-page search; returning true consumes the action, while any other action
                // falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searhText = searchEdit.getText().toString();
                    searchHttpData(true);
                    mActivity.hideKeyboard(v);
                    return true;
                }
                return false;
            }
        });

        dbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up in the ListView's own adapter at the clicked position; a
                // null item opens nothing and posts no event.
                BeanNewDaiBan.ListBean listBean  = (BeanNewDaiBan.ListBean)parent.getAdapter().getItem(position);
                if(listBean!=null){
                    Intent intent = new Intent(mActivity, DetailsWebViewActivity.class);
                    intent.putExtra("Key_URL", listBean.getUrl());
                    intent.putExtra("isClose",1);
                    startActivity(intent);
                    // NewGtaskActivity handles PushUIDB by reloading the tab counts.
                    EventBus.getDefault().post(new BusEvents.PushUIDB());
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void searchHttpData(boolean isFrist) {
        // Only a first-page load refreshes the counts in the host activity's tabs; next-page loads
        // leave them as they are.
        if (isFrist) {
            newGtaskActivity.getDBNum();
        }
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());
        params.put("type",1);
        // The title filter is read from the box at request time, so next-page loads use whatever
        // text is currently typed there, whether or not it was searched.
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            params.put("title", searchEdit.getText().toString());
        }
        // Example: a first load requests toPage 1, and two later next-page loads request 2 and
        // then 3, each with pageSize 20.
        if (isFrist) {
            mPageNum = 1;
            params.put("toPage", mPageNum);
        } else {
            mPageNum = mPageNum + 1;
            params.put("toPage", mPageNum);
        }
        params.put("pageSize", 20);

        details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "findDbwjList.action",params, new HttpRequestListener() {
            @Override
            public void onProgress(long numRead, long totalNum) {

            }

            @Override
            public void onFinish(boolean successfully) {
                // onFinish ignores its success flag, and refreshHttpNewData decides by the result
                // code instead; it is posted to the UI thread because it updates views and the
                // adapter.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        refreshHttpNewData();
                    }
                };
                mActivity.runOnUiThread(runnable);
            }
        });
    }


    @Override
    protected void refreshHttpNewData() {
        super.refreshHttpNewData();// 刷新加載圖隱藏
        try{
            // Any exception while hiding the progress dialog is swallowed so the list update below
            // still runs.
            mActivity.hideProgress();// 隱藏等待框
        }catch (Exception ex){
        }
        // Only result 1 changes the list; on any other result the previous rows stay. A first
        // page replaces the rows; a later page is appended to them.
        if (details.getResult() == 1) {
            BeanNewDaiBan beanGtask = details.getBeanObject(BeanNewDaiBan.class);
            List<BeanNewDaiBan.ListBean> pageList = beanGtask.getList();
            // mPageNum was already advanced when the request went out, so it tells which page this
            // reply holds. Example: rows 1-20 are shown and page 2 returns 20 more, so a merged
            // list of 40 goes to the adapter. If page 2 returns no list, the old rows are passed
            // back unchanged.
            if (mPageNum > 1 && daibanAdapter.fatherlist != null) {
                List<BeanNewDaiBan.ListBean> merged = new ArrayList<>(daibanAdapter.fatherlist);
                if (pageList != null) {
                    merged.addAll(pageList);
                }
                pageList = merged;
            }
            daibanAdapter.upDateList(pageList);
        }
    }

    /**
     * 刷新首页数据
     *
     * @param upDateHttp
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventUpDateHttp(BusEvents.UpDateGtask upDateHttp) {
        // autoRefresh is posted to the pull frame so that it runs on a later pass of the view's
        // message queue rather than inside the event delivery.
        pullFrame.post(new Runnable() {
            @Override
            public void run() {
                pullFrame.autoRefresh();
            }
        });
    }

    /**
     * 清空搜索框
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvnetupGtask(BusEvents.upGtask upDateGtask) {
        // NewGtaskActivity posts upGtask on every tab selection, so the box is emptied when tabs
        // are switched; the list itself is not reloaded here.
        searchEdit.setText("");
    }

    /**
     * 刷新首页数据
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventPush(BusEvents.PushUI upDateGtask) {
        // PushUI leads to the same posted auto refresh as UpDateGtask.
        pullFrame.post(new Runnable() {
            @Override
            public void run() {
                pullFrame.autoRefresh();
            }
        });
    }

    /**
     * 待办
     */
    public class DaibanAdapter extends BaseAdapter {
        /**
         * Rows currently shown; null before the first successful load. upDateList replaces the
         * whole list and never edits it in place.
         */
        private List<BeanNewDaiBan.ListBean> fatherlist;
        private Context context;

        public DaibanAdapter(Context c) {
            context = c;
        }

        public void upDateList(List<BeanNewDaiBan.ListBean> fatherlist) {
            this.fatherlist = fatherlist;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return (fatherlist != null && fatherlist.size() > 0) ? fatherlist.size()
                    : 0;
        }

        @Override
        public Object getItem(int position) {

            // Returns null when there are no rows; otherwise position has to fall inside
            // fatherlist.
            return (fatherlist != null && fatherlist.size() > 0) ? fatherlist
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class ViewHolder {
            TextView textTitle;
            TextView textDate;
            TextView textUser;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows inflate the layout and cache their three TextViews in a ViewHolder tag;
            // recycled rows reuse that tag, so findViewById runs only once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.new_daiban_erji_item, null);
                holder = new ViewHolder();
                holder.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
                holder.textDate = (TextView) convertView.findViewById(R.id.textDate);
                holder.textUser = (TextView) convertView.findViewById(R.id.textUser);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            BeanNewDaiBan.ListBean listBean = fatherlist.get(position);
            if (listBean != null) {
                holder.textTitle.setText(listBean.getDjTitle());
                // Parsing and formatting with the same pattern writes accepted text back in that
                // pattern with its fields padded to width; text that fails to parse leaves the
                // date view empty.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                String dateString = null;
                try {
                    date = sdf.parse(listBean.getCdate());
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    dateString = format.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                    dateString = null;
                }
                holder.textDate.setText(dateString);
                holder.textUser.setText(listBean.getUserName());
            }
            return convertView;
        }
    }
}
