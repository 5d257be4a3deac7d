/*
 * Lists the user's items of type 3 page by page, 20 per page, with an optional title filter taken
 * from the search box. searchHttpData builds and posts the request, and the shared details object
 * holds the reply. refreshHttpNewData then runs on the UI thread and either replaces the adapter's
 * list for page 1 or appends to it for later pages. Event-bus messages start a pull-to-refresh or
 * clear the search text, and tapping a row opens its URL in DetailsWebViewActivity. The host
 * activity is cast to NewGtaskActivity and is called on each first-page load.
 */
package com.brarivan.glt.messagepage;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import com.brarivan.glt.utils.StringUtils;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewYBFragment extends BasePullFragment {
    public NewGtaskActivity newGtaskActivity;
    private ListView dbListView;
    private EditText searchEdit;
    public int positionchild = 0, positiongroup = 0, isZhankai = 0;
    /**
     * mPageNum is the page last requested; it is reset on a first load and incremented for each
     * next page.
     */
    public int mPageNum, totolItem;
    DaibanAdapter daibanAdapter;
    private boolean isLoad;
    private HttpJsonReqeust details;
    /**
     * searhText keeps the submitted term, but requests read the search box directly.
     */
    private String searhText;
    private List<BeanGtask.BeanGtaskList> lists = new ArrayList<>();
    private List<BeanGtask.BeanGtaskList.BeanGtaskGroupList> beanList = new ArrayList<>();
    private boolean isOnXitong, isOne = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_db, container, false);
        dbListView = (ListView) view.findViewById(R.id.dbListView);
        searchEdit = (EditText) view.findViewById(R.id.searchEdit);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host is not a NewGtaskActivity. details must
        // exist before the searchHttpData call below, because that call posts through it.
        newGtaskActivity = (NewGtaskActivity) getActivity();
        details = new HttpJsonReqeust(getActivity());
        setLoadNextPageEnabled(true);
        setInitPullHeaderViews();
        daibanAdapter = new DaibanAdapter(mActivity);
        dbListView.setAdapter(daibanAdapter);
        dbListView.setDividerHeight(0);
        setInitPullOfNewListView(dbListView);
        searchHttpData(true);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Reacts to the keyboard's search action or to Enter. The event is null for plain
                // IME actions, so it is checked before use. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // getItem returns null when the list is empty or not yet loaded, and the null
                // check covers that case.
                BeanNewDaiBan.ListBean listBean = (BeanNewDaiBan.ListBean) adapterView.getAdapter().getItem(position);
                if (listBean != null) {
                    Intent intent = new Intent(mActivity, DetailsWebViewActivity.class);
                    intent.putExtra("Key_URL", listBean.getUrl());
                    intent.putExtra("isClose", 1);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void searchHttpData(boolean isFirst) {


        // Only a first-page load asks the host activity to run getDBNum.
        if (isFirst) {
            newGtaskActivity.getDBNum();
        }
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());
        params.put("type", 3);
        // The title parameter is sent only when the box has text, so an empty box lists
        // everything.
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            params.put("title", searchEdit.getText().toString());
        }
        if (isFirst) {
            mPageNum = 1;
            params.put("toPage", mPageNum);
        } else {
            // Later pages pre-increment mPageNum, so the first "next" after page 1 asks for page 2.
            mPageNum++;
            params.put("toPage", mPageNum);
        }
        params.put("pageSize", 20);


        // onFinish ignores the success flag. The reply is read later from details, and
        // refreshHttpNewData checks the result code.
        details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "findDbwjList.action", params, new HttpRequestListener() {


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
        // Nothing changes unless the result code is 1.
        if (details.getResult() == 1) {
            BeanNewDaiBan beanGtask = details.getBeanObject(BeanNewDaiBan.class);
            // The first page replaces what is shown; later pages are appended to it.
            if (mPageNum > 1 && daibanAdapter.fatherlist != null && beanGtask.getList() != null) {
                daibanAdapter.fatherlist.addAll(beanGtask.getList());
                daibanAdapter.notifyDataSetChanged();
            } else {
                // upDateList keeps the response's own list, so later pages are added into that
                // same list. For example, page 1 shows 20 rows and page 2 appends 20 more, making
                // 40.
                daibanAdapter.upDateList(beanGtask.getList());
            }
        }
    }

    // 任务新消息
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventUpDateHttp(BusEvents.UpDateGtask gtask) {
        // Posting to pullFrame runs autoRefresh from the view's message queue, not inside the
        // event delivery.
        pullFrame.post(new Runnable() {
            @Override
            public void run() {
                pullFrame.autoRefresh();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvnetupGtask(BusEvents.upGtask upDateGtask) {
        // Once the box is cleared, the next request omits the title filter.
        searchEdit.setText("");
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventPushDB(BusEvents.PushUIDB pushUI) {
        pullFrame.post(new Runnable() {
            @Override
            public void run() {
                // Push messages trigger the same deferred pull-to-refresh as task updates.
                pullFrame.autoRefresh();
            }
        });
    }


    /**
     * The adapter holds fatherlist by reference. It stays null until the first page arrives, and
     * getCount and getItem treat a null or empty list as no rows.
     */
    public class DaibanAdapter extends BaseAdapter {
        private List<BeanNewDaiBan.ListBean> fatherlist;
        private Context context;

        public DaibanAdapter(Context c) {
            this.context = c;
        }

        public void upDateList(List<BeanNewDaiBan.ListBean> listBeen) {
            fatherlist = listBeen;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fatherlist != null && fatherlist.size() > 0 ? fatherlist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return fatherlist != null && fatherlist.size() > 0 ? fatherlist.get(position) : null;
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // Rows are recycled: a new view gets a ViewHolder stored in its tag, and a reused view
            // returns that holder.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.new_daiban_erji_item, null);
                viewHolder = new ViewHolder();
                viewHolder.textTitle = (TextView) view.findViewById(R.id.textTitle);
                viewHolder.textDate = (TextView) view.findViewById(R.id.textDate);
                viewHolder.textUser = (TextView) view.findViewById(R.id.textUser);
                viewHolder.tvFinishStatus = (TextView) view.findViewById(R.id.tv_finish_status);
                // The layout's default status colours are captured once per row view, so they can
                // be restored when the view is reused.
                viewHolder.statusColors = viewHolder.tvFinishStatus.getTextColors();
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }


            BeanNewDaiBan.ListBean listBean = fatherlist.get(position);
            if (listBean != null) {
                viewHolder.textTitle.setText(listBean.getDjTitle());
                // Cdate is parsed and then formatted back with the same pattern, so the shown text
                // follows that pattern, or is null if parsing fails.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                String dateString = null;
                try {
                    date = sdf.parse(listBean.getCdate());
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    dateString = format.format(date);
                } catch (ParseException e) {
                    // On a parse failure dateString stays null, so the date text is cleared.
                    e.printStackTrace();
                }
                viewHolder.textDate.setText(dateString);
                viewHolder.textUser.setText(listBean.getUserName());
                // The default colours are restored before a status is applied. A recycled row that
                // showed a custom colour therefore falls back to the default when this item has
                // none.
                if (StringUtils.isNotEmpty(listBean.getFlowzttext())) {
                    viewHolder.tvFinishStatus.setTextColor(viewHolder.statusColors);
                    setFinishStatus(viewHolder.tvFinishStatus, listBean.getFlowzt(), listBean.getFlowzttext(), listBean.getFlowztcolor());
                } else {
                    // A row with no status text hides the status view; setFinishStatus makes it
                    // visible again for a later item.
                    viewHolder.tvFinishStatus.setVisibility(View.GONE);
                }

            }
            return view;
        }

        class ViewHolder {
            TextView textTitle, textDate, textUser, tvFinishStatus;
            ColorStateList statusColors;
        }
    }

    private void setFinishStatus(TextView tv, int status, String txt, String color) {

        if (StringUtils.isNotEmpty(color)) {
            // A colour without "#" gets one prefixed, so "FF0000" and "#FF0000" give the same
            // colour. Color.parseColor throws IllegalArgumentException on text it cannot read.
            if (color.contains("#")) {

                tv.setTextColor(Color.parseColor(color));
            } else {

                tv.setTextColor(Color.parseColor("#" + color));
            }

        }
        // The status view is shown even when no colour was given, keeping the restored default
        // colour.
        tv.setVisibility(View.VISIBLE);
        tv.setText(txt);


    }
}
