/*
 * Shows a paged, searchable list of pending items fetched from the server's findDbwjList.action
 * endpoint, and opens a tapped item's URL in DetailsWebViewActivity. searchHttpData builds the
 * request from the user id, a fixed type of 2, the optional title typed in searchEdit and the page
 * number. Its listener hands control back to refreshHttpNewData on the UI thread, which either
 * replaces or extends the DaibanAdapter rows. mPageNum is the state both steps share. EventBus
 * events start a refresh of the pull frame or clear the search box, and the base class supplies
 * pullFrame, mActivity and the next-page switch.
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

public class NewZBFragment extends BasePullFragment {
    /**
     * Request helper created in onActivityCreated; the same instance posts each page and
     * afterwards holds the parsed response that refreshHttpNewData reads through getResult and
     * getBeanObject.
     */
    private HttpJsonReqeust details;
    DaibanAdapter daibanAdapter;
    private ListView dbListView;
    /**
     * Set from getActivity in onActivityCreated, so the host must be a NewGtaskActivity or the
     * cast fails; searchHttpData calls getDBNum on it for every first-page load.
     */
    public NewGtaskActivity newGtaskActivity;
    private EditText searchEdit;
    /**
     * Holds the text at the last search action, but the request itself reads searchEdit directly.
     */
    private String searhText;
    public int positionchild=0;
    public int positiongroup=0;
    public int isZhankai=0;
    private List<BeanGtask.BeanGtaskList> lists=new ArrayList<>();
    private List<BeanGtask.BeanGtaskList.BeanGtaskGroupList> beanList=new ArrayList<>();
    /**
     * Page last requested: reset to 1 on a first-page load and raised by one before each next-page
     * request, giving 1, 2, 3 after two next-page loads.
     */
    public int mPageNum;
    private boolean isLoad;
    public int totolItem;
    private boolean isOnXitong;
    private boolean isOne=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_db, container, false);
        dbListView = (ListView) rootView.findViewById(R.id.dbListView);
        searchEdit = (EditText) rootView.findViewById(R.id.searchEdit);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before searchHttpData(true) below, which calls getDBNum on this reference.
        newGtaskActivity = (NewGtaskActivity) getActivity();
        details = new HttpJsonReqeust(getActivity());
        setLoadNextPageEnabled(true);
        setInitPullHeaderViews();
        // The adapter starts with no list, so getCount is 0 until the first response arrives.
        daibanAdapter = new DaibanAdapter(mActivity);
        dbListView.setAdapter(daibanAdapter);
        dbListView.setDividerHeight(0);
        setInitPullOfNewListView(dbListView);

        // Loads page 1 as soon as the views, request helper and adapter are ready.
        searchHttpData(true);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts either the keyboard's search action or an Enter key event; event may be
                // null for IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searhText = searchEdit.getText().toString();
                    // Starts again from page 1 so the results of an earlier query are replaced,
                    // not appended.
                    searchHttpData(true);
                    mActivity.hideKeyboard(v);
                    // Returning true consumes the action so the editor does no default handling of
                    // it.
                    handled = true;
                }
                return handled;
            }
        });
        dbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns null while the list is empty, which the check below guards
                // against.
                BeanNewDaiBan.ListBean listBean = (BeanNewDaiBan.ListBean) parent.getAdapter().getItem(position);
                if (listBean != null) {
                    Intent dbDetail = new Intent(mActivity, DetailsWebViewActivity.class);
                    dbDetail.putExtra("Key_URL", listBean.getUrl());
                    dbDetail.putExtra("isClose", 1);
                    startActivity(dbDetail);
                    // When this fragment is registered on the bus, this post reaches onEventPushDB
                    // below, which refreshes this same list after the detail screen is started.
                    EventBus.getDefault().post(new BusEvents.PushUIDB());
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 获取待办网络数据
     *
     * @param isFirst
     */

    @Override
    public void searchHttpData(boolean isFirst) {
        // Only first-page loads call getDBNum on the host activity; next-page loads skip it.
        if (isFirst) {
            newGtaskActivity.getDBNum();
        }

        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());
        params.put("type",2);
        // The title filter is read from the box at send time, so an empty box sends no title and
        // later pages keep whatever text is in the box as their filter.
        if (!TextUtils.isEmpty(searchEdit.getText().toString())){
            params.put("title",searchEdit.getText().toString());
        }
        // A first-page request sets mPageNum to 1; later pages bump it before sending, so the next
        // request asks for page 2.
        if (isFirst) {
            mPageNum = 1;
            params.put("toPage", mPageNum);
        } else {
            mPageNum = mPageNum + 1;
            params.put("toPage", mPageNum);
        }
        params.put("pageSize", 20);
        details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT+"findDbwjList.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long progress, long total) {
            }
            @Override
            public void onFinish(boolean success) {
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
        super.refreshHttpNewData();
        // Any failure while hiding the progress indicator is swallowed so the list update below
        // still runs.
        try {
            mActivity.hideProgress();
        } catch (Exception e) {

        }

        // Any result other than 1 keeps the rows already shown. A successful first page replaces
        // the whole list; later pages are appended to the rows already shown.
        if (details.getResult()==1) {
            BeanNewDaiBan beanGtask = details.getBeanObject(BeanNewDaiBan.class);
            // Example: page 1 gave 20 rows and page 2 returns 20 more, so the merged list handed
            // to the adapter has 40 rows, old rows first.
            if (mPageNum > 1 && daibanAdapter.fatherlist != null && beanGtask.getList() != null) {
                List<BeanNewDaiBan.ListBean> merged = new ArrayList<>(daibanAdapter.fatherlist);
                merged.addAll(beanGtask.getList());
                daibanAdapter.upDateList(merged);
            } else {
                // Here the response list becomes the adapter list as it is; a null list shows as
                // zero rows because getCount treats null as empty.
                daibanAdapter.upDateList(beanGtask.getList());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventUpDateHttp(BusEvents.UpDateGtask upDateGtask) {
        // Posting to the view's queue runs autoRefresh after the view's pending work, not inside
        // this event dispatch.
        pullFrame.post(new Runnable() {
            @Override
            public void run() {
                pullFrame.autoRefresh();
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventPushDB(BusEvents.PushUIDB upDateGtask) {
        // Same deferred refresh as above, triggered by PushUIDB, which this fragment's own item
        // click also posts.
        pullFrame.post(new Runnable() {
            @Override
            public void run() {
                pullFrame.autoRefresh();
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventPush(BusEvents.PushUI push) {
    // Clearing the box only changes the next request, which then sends no title filter; the rows
    // shown are not reloaded here.
    searchEdit.setText("");
    }

    /**
     * Holds the rows as a plain list that upDateList swaps by reference; the fragment builds a new
     * merged list before passing in later pages.
     */
    public class DaibanAdapter extends BaseAdapter {
        private List<BeanNewDaiBan.ListBean> fatherlist;
        private Context context;

        public DaibanAdapter(Context c) {
            this.context = c;
        }

        /**
         * Keeps the caller's list object itself and then asks the ListView to redraw.
         */
        public void upDateList(List<BeanNewDaiBan.ListBean> list) {
            this.fatherlist = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return fatherlist != null && fatherlist.size() > 0 ? fatherlist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a null or empty list; otherwise position must lie within the list.
            return fatherlist != null && fatherlist.size() > 0 ? fatherlist.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click listener relies on getItem, not on the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A row is inflated only when the ListView has no recycled view; recycled rows reuse
            // the ViewHolder kept in the tag and skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.new_daiban_erji_item, null);
                holder = new ViewHolder();
                holder.textTitle = (TextView) convertView
                        .findViewById(R.id.textTitle);
               holder.textDate = (TextView) convertView
                        .findViewById(R.id.textDate);
                holder.textUser = (TextView) convertView
                        .findViewById(R.id.textUser);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Read straight from fatherlist; the ListView only asks for positions below getCount,
            // so the list is non-empty here.
            BeanNewDaiBan.ListBean listBean = fatherlist.get(position);

            if (listBean != null) {
                holder.textTitle.setText(listBean.getDjTitle());
                // The date is parsed and re-formatted with the same pattern. If parsing fails,
                // dateString stays null and the date field shows empty.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                String dateString=null;
                try {
                    date = sdf.parse(listBean.getCdate());
                    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    dateString = format.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holder.textDate.setText(dateString);
                holder.textUser.setText(listBean.getUserName());
            }
            return convertView;
        }

        class ViewHolder {
            TextView textTitle, textDate, textUser;
        }
    }
}
