/*
 * Shows one person's sign-in records for a project as an expandable list with one group per date.
 * onCreate reads the intent extras and fills the header from the passed listBean when type is 1,
 * otherwise from the logged-in user in PersonCenter; it then builds the adapter and sends one
 * request whose userid follows the same type choice. The response handler runs on the UI thread,
 * parses the nested signInList JSON into date groups, passes them to QianDaoAdapter and expands
 * every group. Tapping a record opens QianDaoDetailsActivity with that record, its group and the
 * activity's extras.
 */
package com.brarivan.glt.publishpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.bean.BeanProjectList;
import com.brarivan.glt.bean.BeanSingList;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.StringUtils;

import java.util.List;

public class MyQianDaoListActivity extends BaseFromActivity {

    private ExpandableListView listview;
    private QianDaoAdapter qianDaoAdapter;

    // 0 默认当前登录者 1 对应的userid
    private int type;
    public static final String Key_Type = "Key_Type";
    /**
     * Needed when type is 1, because searchHttpData reads its USERID and initView reads its name
     * and picture; it is also the only source of the picUrl extra.
     */
    private BeanProjectList.ListBean listBean;

    /**
     * projectId is sent with the request, while postion and projectname are only passed on to the
     * details screen.
     */
    private String projectId;
    private String postion;
    private String projectname;

    /**
     * Filled by the generated ViewBinder during ButterKnife.bind, which assigns these fields
     * directly, so they cannot be private.
     */
    @Bind(R.id.miv_header)
    com.torriren.jyhlibrary.controls.imageview.RoundedImageView mivHeader;
    @Bind(R.id.mtv_name)
    TextView mtvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qiandao_list);
        // Binding has to come before initView, which dereferences mivHeader and mtvName.
        ButterKnife.bind(this);

        // A missing extra gives -1, which takes the logged-in-user branches just like 0, because
        // the code only tests for 1.
        type = this.getIntent().getIntExtra(Key_Type, -1);
        listBean = (BeanProjectList.ListBean) this.getIntent().getSerializableExtra("listBean");
        projectId = this.getIntent().getStringExtra("projectId");
        postion = this.getIntent().getStringExtra("postion");
        projectname = this.getIntent().getStringExtra("projectname");

        setFormTitle("签到");
        setLeftButtonOnDefaultClickListen();

        initView();

        // Runs after initView because the response callback uses listview and qianDaoAdapter,
        // which are created there.
        searchHttpData(true);
    }


    private void initView() {

        mivHeader.setRoundedType(com.torriren.jyhlibrary.controls.imageview.RoundedImageView.RoundedImageType.Oval);
        if (type == 1) {
            // If listBean is null or loading fails, the exception is swallowed and the layout's
            // default name and image stay.
            try {
                mtvName.setText(listBean.getUSERNAME());
                Glide.with(mActivity)
                        .load(listBean.getHEADPIC())
                        .placeholder(R.drawable.header_default)
                        .into(mivHeader);
            } catch (Exception e) {
            }
        } else {
            // With no user info, the header is left untouched.
            if (PersonCenter.getInstance(mActivity).getBeanUserInfo() != null) {
                try {
                    if (!StringUtils.isEmpty(PersonCenter.getInstance(mActivity).getUserName())) {
                        mtvName.setText(PersonCenter.getInstance(mActivity).getUserName());
                    } else {
                        mtvName.setText("");
                    }

                    Glide.with(mActivity)
                            .load(PersonCenter.getInstance(mActivity).getBeanUserInfo().getHeadPic())
                            .placeholder(R.drawable.header_default)
                            .into(mivHeader);
                } catch (Exception e) {
                }
            }
        }

        listview = (ExpandableListView) findViewById(R.id.listview);
        // A null indicator removes the default expand arrow from group rows.
        listview.setGroupIndicator(null);
        qianDaoAdapter = new QianDaoAdapter(MyQianDaoListActivity.this);
        listview.setAdapter(qianDaoAdapter);


        // Returning true consumes group clicks, so tapping a date never collapses it, and the
        // groups expanded after loading stay open.
        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return true;
            }
        });

    }

    @Override
    public void searchHttpData(boolean isFirst) {
        super.searchHttpData(isFirst);

        // Final so the callback can read the result and the parsed bean once the request finishes.
        final HttpNewJsonRequest details = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1707041122100004");
        // The same type rule as initView, so the header and the records always belong to the same
        // user.
        if (type == 1) {
            params.put("userid", listBean.getUSERID());
        } else {
            params.put("userid", PersonCenter.getInstance(mActivity).getUserId());
        }
        params.put("projectId", projectId);
        String urlString = UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action";
        details.postData(urlString, params, "signInList", new HttpRequestListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }

            @Override
            public void onFinish(boolean isOK) {

                // Moves the adapter and list updates onto the UI thread, which Android requires
                // for changes to views, whatever thread onFinish runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a result of 1 counts as success; isOK is not checked. On any other
                        // result, or an empty list, the previous list stays as it was.
                        if (details.getResult() == 1) {
                            BeanCommon beanCommon = details.getBeanObject(BeanCommon.class);
                            if (beanCommon != null) {
                                // signInList arrives as a JSON string inside the response bean, so
                                // fastjson parses it a second time into the list wrapper.
                                BeanCommon.BeansignInList beancomsignInList = JSON.parseObject(beanCommon.getSignInList(), BeanCommon.BeansignInList.class);
                                LogUtils.i("", "");
                                if (beancomsignInList != null && beancomsignInList.getList() != null && beancomsignInList.getList().size() > 0) {
                                    qianDaoAdapter.upDateList(beancomsignInList.getList());
                                    // Expands each index from 0 to size-1; for example, three
                                    // dates give expandGroup(0), expandGroup(1) and
                                    // expandGroup(2).
                                    for (int i = 0; i < beancomsignInList.getList().size(); i++) {
                                        listview.expandGroup(i);
                                    }
                                }
                            }
                        }
                    }
                });


            }
        });
    }

    /**
     * A non-static inner class, so the child click handler can read the activity's postion,
     * projectname, listBean and type and can call startActivity.
     */
    public class QianDaoAdapter extends BaseExpandableListAdapter {

        private Context context;
        private List<BeanSingList> beanSingListList;

        public QianDaoAdapter(Context context) {
            this.context = context;
        }

        /**
         * Swaps in the new list and notifies the list view, which then asks again for group and
         * child counts and rebuilds the visible rows.
         */
        public void upDateList(List<BeanSingList> beanSingListList) {
            this.beanSingListList = beanSingListList;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            // Before the first successful load the list is null, so the view shows no groups.
            return beanSingListList == null ? 0 : beanSingListList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group whose signDayList is null reports zero children.
            List<BeanSingList.SignDayListBean> children = beanSingListList.get(groupPosition).getSignDayList();
            return children == null ? 0 : children.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return beanSingListList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            List<BeanSingList.SignDayListBean> children = beanSingListList.get(groupPosition).getSignDayList();
            return children == null ? null : children.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every id is 0 and hasStableIds returns false, so the list tells rows apart by
            // position only.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
            ViewGruopHolder gruopHolder;
            // A recycled row already carries its holder in the tag, so inflating and looking up
            // child views only happens for new rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cell_qiandao_group_item, viewGroup, false);
                gruopHolder = new ViewGruopHolder();
                gruopHolder.mtv_date = (TextView) convertView.findViewById(R.id.mtv_date);
                gruopHolder.line = convertView.findViewById(R.id.line);
                convertView.setTag(gruopHolder);
            } else {
                gruopHolder = (ViewGruopHolder) convertView.getTag();
            }
            // The divider is hidden only above the first date, so it appears only between
            // consecutive dates.
            if (groupPosition == 0) {
                gruopHolder.line.setVisibility(View.GONE);
            } else {
                gruopHolder.line.setVisibility(View.VISIBLE);
            }
            final BeanSingList beanSign = beanSingListList.get(groupPosition);
            if (beanSign != null) {
                gruopHolder.mtv_date.setText(beanSign.getMonth() + beanSign.getDay());
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
            ViewChildHolder childHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cell_qiandao_list_child_item, viewGroup, false);
                childHolder = new ViewChildHolder();
                childHolder.mtv_qd_date = (TextView) convertView.findViewById(R.id.mtv_qd_date);
                childHolder.mtv_address = (TextView) convertView.findViewById(R.id.mtv_address);
                childHolder.ntv_detail_address = (TextView) convertView.findViewById(R.id.ntv_detail_address);
                childHolder.layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ViewChildHolder) convertView.getTag();
            }

            // Both values are captured as final for the click listener, and the listener is set
            // again on every call, so a recycled row always opens the record it is showing now.
            final BeanSingList.SignDayListBean signDayListBean = beanSingListList.get(groupPosition).getSignDayList().get(childPosition);
            final BeanSingList beanSign = beanSingListList.get(groupPosition);

            if (signDayListBean != null) {
                childHolder.mtv_qd_date.setText(signDayListBean.getSIGNTIME());
                childHolder.mtv_address.setText("签到备注: " + signDayListBean.getSIGN_IN_ADDRESS());
                childHolder.ntv_detail_address.setText(signDayListBean.getSIGN_IN_DETAIL_ADDRESS());
            }

            childHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // picUrl is added only when listBean exists, so with type other than 1 the
                    // details screen gets the type and no picture URL.
                    Intent intent = new Intent(QianDaoAdapter.this.context, QianDaoDetailsActivity.class);
                    intent.putExtra("signDayListBean", signDayListBean);
                    intent.putExtra("beanSign", beanSign);
                    intent.putExtra("postion", postion);
                    intent.putExtra("projectname", projectname);
                    if (listBean != null) {
                        intent.putExtra("picUrl", listBean.getHEADPIC());
                    }
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are not selectable; taps are handled by the listener on layout_item.
            return false;
        }

        /**
         * Caches a date row's views in the convertView tag so recycled rows skip findViewById.
         */
        class ViewGruopHolder {
            TextView mtv_date;
            View line;
        }

        class ViewChildHolder {
            TextView mtv_qd_date;
            TextView mtv_address;
            TextView ntv_detail_address;
            LinearLayout layout_item;
        }
    }


}
