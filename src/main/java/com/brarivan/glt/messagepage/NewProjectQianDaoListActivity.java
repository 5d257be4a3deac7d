/*
 * Shows who signed in to one project on a chosen day, and lets the user filter that list by name.
 * The project id and name come from the launching intent. signInDate starts at today and the date
 * dialog changes it; every change posts a new request for that project and date. Each response
 * replaces beanSingList, and a filter term remembered for that date in map, or the last search,
 * narrows what the adapter shows. Tapping a person opens their own sign list, passing the project
 * and the tapped bean.
 */
package com.brarivan.glt.messagepage;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.bean.BeanProjectList;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.publishpage.MyQianDaoListActivity;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.UtilDate;
import com.brarivan.glt.utils.adapter.CommonAdapter;
import com.brarivan.glt.utils.adapter.ViewHolder;
import com.brarivan.glt.widget.SearchBarLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewProjectQianDaoListActivity extends BaseFromActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Bind(R.id.mtv_rqsy)
    TextView mtvRqsy;
    @Bind(R.id.miv_rq)
    ImageView mivRq;
    @Bind(R.id.mtv_qdrs)
    TextView mtvQdrs;
    @Bind(R.id.listview)
    ListView listview;


    /**
     * These hold the day the picker opens on. mMonth is zero-based like Calendar.MONTH, so it
     * needs +1 before display.
     */
    int mYear, mMonth, mDay;//获取今日做为默认时间


    private CommonAdapter mAdapter;
    private String signInDate;
    private String projectId;
    private String projectname;
    /**
     * beanSingList is the full result for the loaded date. searchList is the filtered subset and
     * is rebuilt from it on each search or reload.
     */
    private List<BeanProjectList.ListBean> beanSingList = new ArrayList<>();
    private List<BeanProjectList.ListBean> searchList = new ArrayList<>();
    private SearchBarLayout searchLayout;
    /**
     * isSearch and lastSearchText carry the last typed term across a date change, but only for one
     * reload.
     */
    private boolean isSearch = false;
    private String lastSearchText;
    /**
     * map stores filter terms keyed by the date string the list was loaded for. date holds that
     * key and is set when each request is sent.
     */
    private Map<String, String> map = new HashMap<>();
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_project_qiandao_list);
        // Binding must happen before initView, because initView uses the bound fields.
        ButterKnife.bind(this);
        projectId = getIntent().getStringExtra("projectId");
        projectname = getIntent().getStringExtra("projectname");
        setFormTitle("人员签到情况");
        setLeftButtonOnDefaultClickListen();
        initView();
        searchHttpData(true);
    }

    private void initView() {
        searchLayout = (SearchBarLayout) findViewById(R.id.searchLayout_qiandao);


        Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        // signInDate starts as today and is the date sent as signInDate; the date dialog later
        // overwrites it with a "yyyy-MM-dd" string.
        signInDate = UtilDate.dateQiandaoString(new Date());
        mtvRqsy.setText("日期筛选:" + signInDate);
        mivRq.setOnClickListener(this);


        // Each row shows the user name and an avatar. The avatar is drawn oval, with a placeholder
        // until Glide loads HEADPIC.
        mAdapter = new CommonAdapter<BeanProjectList.ListBean>(NewProjectQianDaoListActivity.this, beanSingList, R.layout.cell_project_sign_item) {
            @Override
            public void convert(ViewHolder helper, BeanProjectList.ListBean item, int position) {
                RoundedImageView miv_header = (RoundedImageView) helper.getView(R.id.miv_header);
                TextView mtv_name = (TextView) helper.getView(R.id.mtv_name);
                miv_header.setRoundedType(RoundedImageView.RoundedImageType.Oval);
                Glide.with(mActivity).load(item.getHEADPIC()).placeholder(R.drawable.header_default).into(miv_header);
                mtv_name.setText(item.getUSERNAME());


            }
        };

        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(this);


        searchLayout.setOnSearch(new SearchBarLayout.OnSearchListener() {
            @Override
            public void onSearch(String searchText) {

                // An empty term is ignored. Otherwise the term is stored under the loaded date and
                // the full list is filtered by substring, so the term "an" keeps every USERNAME
                // that contains "an".
                if (!StringUtils.isEmpty(searchText)) {
                    map.put(date, searchText);
                    lastSearchText = searchText;
                    isSearch = true;
                    searchList.clear();
                    for (int i = 0; i < beanSingList.size(); i++) {

                        if (beanSingList.get(i).getUSERNAME().contains(searchText)) {
                            searchList.add(beanSingList.get(i));
                        }

                    }
                    mAdapter.addData(searchList);


                }
            }

            // Cancel forgets the term for the loaded date and hands the full list back to the
            // adapter.
            @Override
            public void onCancel() {
                lastSearchText = "";
                isSearch = false;
                map.remove(date);
                mAdapter.addData(beanSingList);

            }
        });
    }


    @Override
    public void searchHttpData(boolean isFirst) {
        super.searchHttpData(isFirst);

        // The request sends the project and the selected date. The sent date is copied into date,
        // so a search typed afterwards is filed under the date the shown list belongs to.
        final HttpNewJsonRequest details = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1707041122100004");
        params.put("projectId", projectId);
        params.put("signInDate", signInDate);
        date = signInDate;
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "projectSignList", new HttpRequestListener() {
            @Override
            public void onProgress(long progress, long total) {

            }

            @Override
            public void onFinish(boolean success) {

                // The adapter and views are touched only inside this Runnable, which runOnUiThread
                // posts, whatever thread reports the finish.
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        // Only a result code of 1 updates anything; any other result leaves the
                        // previous list on screen.
                        if (details.getResult() == 1) {
                            BeanCommon beanCommon = details.getBeanObject(BeanCommon.class);
                            beanSingList.clear();
                            if (beanCommon != null) {
                                BeanProjectList bean = JSON.parseObject(beanCommon.getProjectSignList(), BeanProjectList.class);

                                beanSingList.addAll(bean.getList());
                                // A term stored for this date wins over lastSearchText and is applied
                                // on every reload of the date.
                                if (map.containsKey(signInDate)) {
                                    searchList.clear();
                                    for (int i = 0; i < beanSingList.size(); i++) {

                                        if (beanSingList.get(i).getUSERNAME().contains(map.get(signInDate))) {
                                            searchList.add(beanSingList.get(i));
                                        }

                                    }
                                    mAdapter.addData(searchList);
                                } else if (isSearch) {
                                    isSearch = false;
                                    searchList.clear();
                                    for (int i = 0; i < beanSingList.size(); i++) {

                                        if (beanSingList.get(i).getUSERNAME().contains(lastSearchText)) {
                                            searchList.add(beanSingList.get(i));
                                        }

                                    }
                                    mAdapter.addData(searchList);

                                } else {
                                    mAdapter.addData(beanSingList);

                                }

                                // The count is the size of the whole day's list, not of the
                                // filtered rows.
                                mtvQdrs.setText("单日签到人数:" + bean.getList().size() + "人");
                            }
                        }
                    }
                };
                runOnUiThread(run);

            }


        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.miv_rq://设置日期时间

                // The dialog opens on the last picked day, or on today before any pick.
                new DatePickerDialog(this, onDateSetListener, mYear, mMonth, mDay).show();
                break;
        }
    }


    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            StringBuffer sb = null;

            if ((mMonth + 1) < 10) {
                if (mDay < 10) {
                    sb = new StringBuffer().append(mYear).append("-").append("0").append(mMonth + 1).append("-").append("0").append(mDay).append("");
                } else {
                    sb = new StringBuffer().append(mYear).append("-").append("0").append(mMonth + 1).append("-").append(mDay).append("");
                }
            } else {
                if (mDay < 10) {
                    sb = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append("0").append(mDay).append("");
                } else {
                    sb = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append("");
                }
            }
            signInDate = String.valueOf(sb);
            mtvRqsy.setText("日期筛选:" + sb);
            searchHttpData(true);
        }

    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The bean is taken from the list's adapter, so a tap on a filtered list opens the person
        // shown in that row.
        BeanProjectList.ListBean listBean = (BeanProjectList.ListBean) adapterView.getAdapter().getItem(position);
        if (listBean != null) {
            Intent intent = new Intent(mActivity, MyQianDaoListActivity.class);
            intent.putExtra("projectId", projectId);
            // The receiving activity reads these extras by their exact keys, including the
            // spelling "postion".
            intent.putExtra("postion", listBean.getPOSITION());
            intent.putExtra("projectname", projectname);
            intent.putExtra("listBean", listBean);
            intent.putExtra("Key_Type", 1);
            startActivity(intent);
        }

    }
}
