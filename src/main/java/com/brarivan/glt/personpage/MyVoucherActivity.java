/*
 * Shows the signed-in user's voucher balance and a list of voucher records. onCreate binds the
 * views, creates the request object, and builds a list adapter over beanJifenList before calling
 * searchHttpData(true). That call posts the user id and, back on the UI thread, parses the
 * response in two steps: first the outer BeanCommon, then its findMyVoucher string into
 * BeanJfAndVip. It then writes the balance and hands the records to the adapter. Tapping the
 * exchange button opens VipInfoActivity with a URL looked up through PersonCenter.
 */
package com.brarivan.glt.personpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.adapter.CommonAdapter;
import com.brarivan.glt.utils.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyVoucherActivity extends BaseFromActivity implements View.OnClickListener{


    @Bind(R.id.mtv_jifen)
    TextView mtvJifen;
    @Bind(R.id.bntton_duihuan)
    Button bnttonDuihuan;
    @Bind(R.id.mtv_yq_date)
    TextView mtvYqDate;
    @Bind(R.id.mtv_yq_num)
    TextView mtvYqNum;
    @Bind(R.id.mtv_dh_date)
    TextView mtvDhDate;
    @Bind(R.id.mtv_dh_num)
    TextView mtvDhNum;
    /**
     * Looked up with findViewById rather than bound by the view binder.
     */
    private ListView listview;
    private CommonAdapter mAdapter;
    private HttpNewJsonRequest mHttp;
    /**
     * The backing list handed to the adapter, and records from the response reach the adapter
     * through addData.
     */
    private List<BeanCommon.BeanJfAndVip.BeanJifen> beanJifenList = new ArrayList<BeanCommon.BeanJfAndVip.BeanJifen>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_voucher);
        ButterKnife.bind(this);
        setLeftButtonOnDefaultClickListen();
        setFormTitle("我的积分券");
        mHttp = new HttpNewJsonRequest(mActivity);
        initView();
        searchHttpData(true);
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.listview);
        // Only records of type 1 and type 2 set the amount text and the icon, and any other type
        // sets just the title and date.
        mAdapter = new CommonAdapter<BeanCommon.BeanJfAndVip.BeanJifen>(this,beanJifenList,R.layout.cell_ji_fen_list_item) {
            @Override
            public void convert(ViewHolder helper, BeanCommon.BeanJfAndVip.BeanJifen item, int position) {
                ImageView img_header = helper.getView(R.id.img_header);
                TextView mtv_title = helper.getView(R.id.mtv_title);
                TextView mtv_yq_date = helper.getView(R.id.mtv_yq_date);
                TextView mtv_yq_num = helper.getView(R.id.mtv_yq_num);
                mtv_title.setText(item.getDEAL_TYPE_DESC());
                mtv_yq_date.setText(item.getCREATE_TIME());
                if (item.getDEAL_TYPE() == 1){
                    // A type-1 record with an integral of 50 shows "+50", and a type-2 record
                    // shows "-50".
                    mtv_yq_num.setText("+"+item.getDEAL_INTEGRAL());
                    img_header.setImageResource(R.drawable.yaoqinghaoyou_img);
                }else if (item.getDEAL_TYPE() == 2){
                    mtv_yq_num.setText("-"+item.getDEAL_INTEGRAL());
                    img_header.setImageResource(R.drawable.duihuanhuiyuan_img);
                }
            }
        };
        listview.setAdapter(mAdapter);
        bnttonDuihuan.setOnClickListener(this);
    }

    @Override
    public void searchHttpData(boolean isFirst) {
        super.searchHttpData(isFirst);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804200944100007");
        // The user id comes from the PersonCenter instance.
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());
        mHttp.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "findMyVoucher", new HttpRequestListener() {
            @Override
            public void onProgress(long transferred, long total) {
            }
            @Override
            public void onFinish(boolean success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only result 1 is handled, and any other result leaves the balance and
                        // the list unchanged.
                        if (mHttp.getResult() == 1) {
                            BeanCommon beanCommon = mHttp.getBeanObject(BeanCommon.class);
                            // findMyVoucher holds a JSON string, so it is parsed a second time
                            // into the balance-and-list bean.
                            BeanCommon.BeanJfAndVip fen = JSON.parseObject(beanCommon.getFindMyVoucher(),BeanCommon.BeanJfAndVip.class);
                            if (fen != null){
                                try {
                                    // Appending "" turns the balance into text, and any exception
                                    // from this step is ignored.
                                    mtvJifen.setText(fen.getVoucher()+"");
                                } catch (Exception e) {
                                }
                                mAdapter.addData(fen.getList());
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bntton_duihuan:
                Intent intent = new Intent(mActivity,VipInfoActivity.class);
                // The query string paytype=4 is appended to the URL that PersonCenter returns for
                // this key.
                String url = PersonCenter.getInstance(mActivity).getURL("051001").getUrl() + "?paytype=4";
                intent.putExtra("Key_Url",url);
                intent.putExtra("Key_Type", 1);
                startActivity(intent);
                break;
        }
    }
}
