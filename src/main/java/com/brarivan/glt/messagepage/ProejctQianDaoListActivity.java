/*
 * Shows the members who signed in to one project as a list of avatars and names, filters them by
 * name on the device, and opens a per-member sign-in screen when a row is tapped. onCreate reads
 * the project id and name from the launching Intent, builds the list, then starts the request. The
 * network callback appends the results to beanSingList, which the search listener filters into
 * searchList. Both lists are handed to the same adapter, so a tap reads its item from the adapter
 * rather than from either list.
 */
package com.brarivan.glt.messagepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.brarivan.glt.utils.adapter.CommonAdapter;
import com.brarivan.glt.utils.adapter.ViewHolder;
import com.brarivan.glt.widget.SearchBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目签到列表
 */
public class ProejctQianDaoListActivity extends BaseFromActivity implements AdapterView.OnItemClickListener {

    /**
     * Project id from the launching Intent; it is sent with the sign-in list request and passed on
     * to the detail screen.
     */
    private String projectId;
    /**
     * Project name from the launching Intent; it is only forwarded to the detail screen.
     */
    private String projectname;
    /**
     * Every item loaded from the server: the list the search filters and the one restored on
     * cancel.
     */
    private List<BeanProjectList.ListBean> beanSingList = new ArrayList<>();
    private CommonAdapter mAdapter;
    private SearchBarLayout searchLayout;
    private ListView listview;
    /**
     * Subset rebuilt on each non-empty search; it holds the same item objects as beanSingList.
     */
    private List<BeanProjectList.ListBean> searchList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_qiandoa);
        // Either extra is null if the caller did not set it; the values are stored and forwarded
        // as they are.
        projectId = getIntent().getStringExtra("projectId");
        projectname = getIntent().getStringExtra("projectname");
        setLeftButtonOnDefaultClickListen();
        setFormTitle("项目人员签到情况");
        initView();
        // Runs after initView so the adapter already exists when the callback fills it.
        searchHttpData(true);
    }

    private void initView() {
        searchLayout = findViewById(R.id.searchLayout_qiandao);
        listview = findViewById(R.id.listview);
        // The adapter starts on beanSingList; each row shows an oval avatar and the user name.
        mAdapter = new CommonAdapter<BeanProjectList.ListBean>(this, beanSingList, R.layout.cell_project_sign_item) {
            @Override
            public void convert(ViewHolder helper, BeanProjectList.ListBean item, int position) {
                RoundedImageView miv_header = (RoundedImageView) helper.getView(R.id.miv_header);
                TextView mtv_name = (TextView) helper.getView(R.id.mtv_name);
                miv_header.setRoundedType(RoundedImageView.RoundedImageType.Oval);
                // The default header image is shown while the avatar loads.
                Glide.with(mActivity).load(item.getHEADPIC()).placeholder(R.drawable.header_default).into(miv_header);
                mtv_name.setText(item.getUSERNAME());
            }
        };
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(this);
        searchLayout.setOnSearch(new SearchBarLayout.OnSearchListener() {
            @Override
            public void onSearch(String searchText) {
                // Empty search text is ignored and leaves the rows as they are; going back to the
                // full list is done by onCancel.
                if (!StringUtils.isEmpty(searchText)) {
                    searchList.clear();
                    for (int i = 0; i < beanSingList.size(); i++) {
                        // Matching is a case-sensitive substring test, so searching "li" matches
                        // "Oliver" but not "LI".
                        if (beanSingList.get(i).getUSERNAME().contains(searchText)) {
                            searchList.add(beanSingList.get(i));
                        }
                    }
                    // Only the filtered list goes to the adapter; beanSingList keeps every item,
                    // so a later search still sees all members.
                    mAdapter.addData(searchList);
                }
            }

            @Override
            public void onCancel() {
                // Cancel hands the full list back to the adapter.
                mAdapter.addData(beanSingList);
            }
        });
    }

    /**
     * Requests the sign-in list for projectId; isFirst is only passed on to the base class.
     */
    @Override
    public void searchHttpData(boolean isFirst) {
        super.searchHttpData(isFirst);
        HttpNewJsonRequest details = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        // The form number and the result key passed to postData are fixed for this query.
        params.put("formno", "1707041122100004");
        params.put("projectId", projectId);
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "projectSignList", new HttpRequestListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        // isSuccess is not read; success is judged only by a result of 1, and any
                        // other result leaves the list unchanged.
                        if (details.getResult() == 1) {
                            BeanCommon beanCommon = details.getBeanObject(BeanCommon.class);
                            if (beanCommon != null) {
                                BeanProjectList bean = JSON.parseObject(beanCommon.getProjectSignList(), BeanProjectList.class);
                                // Parsed items are appended to beanSingList rather than replacing
                                // it, so every call adds to what is already loaded.
                                beanSingList.addAll(bean.getList());
                                mAdapter.addData(beanSingList);
                            }
                        }
                    }
                };
                // Android allows adapter and view changes only on the UI thread, so the update is
                // posted there from the callback.
                runOnUiThread(run);
            }

            @Override
            public void onProgress(long current, long total) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is read from the adapter at the tapped position, so a tap maps to the row shown
        // and not to an index in beanSingList.
        BeanProjectList.ListBean listBean = (BeanProjectList.ListBean) adapterView.getAdapter().getItem(position);
        if (listBean != null) {
            Intent intent = new Intent(mActivity, MyQianDaoListActivity.class);
            intent.putExtra("projectId", projectId);
            // The extra key is spelled "postion", and the receiving screen must read that exact
            // key; Key_Type is always 1 here.
            intent.putExtra("postion", listBean.getPOSITION());
            intent.putExtra("projectname", projectname);
            intent.putExtra("listBean", listBean);
            intent.putExtra("Key_Type", 1);
            startActivity(intent);
        }


    }
}
