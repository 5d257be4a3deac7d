/*
 * Builds a header view holding an image banner, a city label and two groups of tappable rows, and
 * turns row taps into position numbers for a registered listener. Two boolean XML attributes, read
 * once in the constructors, decide which group is shown, which rows get click handlers and which
 * page type the banner request asks for. Construction inflates the layout, looks up every child
 * and starts the banner request at once; its callback parses the JSON reply and feeds the banner
 * on the UI thread.
 */
package com.brarivan.glt.homepage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.widget.banner.BannerItem;
import com.brarivan.glt.widget.banner.SimpleImageBanner;

import java.util.ArrayList;
import java.util.List;

/**
 *      功能描述: 首页 招聘、资料banner
 */
public class HomeZhaopinHeader extends LinearLayout implements View.OnClickListener{

    private HttpNewJsonRequest details;
    private LinearLayout layoutZhaobiao;    //招投标,
    private LinearLayout llZhaoBiao;
    private LinearLayout llZhongBiao;
    private LinearLayout layoutXinxi;   //资料/招聘
    private LinearLayout llXinxi;
    private LinearLayout llGaikuang;
    private LinearLayout llGonggao;
    private LinearLayout llHuikan;
    private LinearLayout llDongtai;
    private ItemClickListener listener;
    /**
     * Attribute index 0; when true the bid group is shown, its two rows become clickable and the
     * banner asks for page type 4.
     */
    private boolean onlyZhaoBiao;   //只需要招投标界面的头
    /**
     * Attribute index 1; when true the information group is shown and its five rows become
     * clickable.
     */
    private boolean onlyXinXi;  //只需要资料、招聘

    private SimpleImageBanner miv_banner;
    private TextView editCity;

    public HomeZhaopinHeader(Context context) {
        this(context,null);
    }

    public HomeZhaopinHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Values are read by position, so indices 0 and 1 must follow the entry order in the
        // TaoXinXiView declaration; the array is recycled before init uses the flags.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TaoXinXiView);
        onlyZhaoBiao = ta.getBoolean(0, false);
        onlyXinXi = ta.getBoolean(1, false);
        ta.recycle();
        init(context);
    }

    public HomeZhaopinHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TaoXinXiView);
        onlyZhaoBiao = ta.getBoolean(0, false);
        onlyXinXi = ta.getBoolean(1, false);
        ta.recycle();
        init(context);
    }
    

    public void init(Context context){
        inflate(context, R.layout.cell_home_zhaopin_header,this);
        miv_banner = findViewById(R.id.miv_banner);
        llZhaoBiao = findViewById(R.id.ll_zhaobiao);
        llZhongBiao = findViewById(R.id.ll_zhongbiao);
        layoutZhaobiao = findViewById(R.id.layout_zhaobiao);
        llXinxi = findViewById(R.id.ll_ziliao);
        llGaikuang = findViewById(R.id.ll_gaikuang);
        llGonggao= findViewById(R.id.ll_gonggao);
        llHuikan = findViewById(R.id.ll_huikan);
        llDongtai = findViewById(R.id.ll_dongtai);
        layoutXinxi = findViewById(R.id.layout_xinxi);
        editCity = findViewById(R.id.edit_city);
        // The checks run in this order, so if both flags are set the information group wins; with
        // neither set, both groups keep the visibility given in the layout file.
        if(onlyZhaoBiao){
            layoutZhaobiao.setVisibility(VISIBLE);
            layoutXinxi.setVisibility(GONE);
        }
        if(onlyXinXi){
            layoutZhaobiao.setVisibility(GONE);
            layoutXinxi.setVisibility(VISIBLE);
        }
        // Each new header sends its own banner request while being constructed; the city text is
        // the singleton's value at that moment until setCityName replaces it.
        getBanner();
        setCityName(MyApplication.getmInstance().getCityName());
    }

    public void setFinish(CloseActivityListener listener) {

    }


    /**
     * Handlers go only to rows of the enabled group, and no row is clickable before this call,
     * since onClick forwards to the listener stored here.
     */
    public void setItemClickListener(ItemClickListener listener){
        this.listener = listener;
        if(onlyZhaoBiao){
            llZhaoBiao.setOnClickListener(this);
            llZhongBiao.setOnClickListener(this);
        }
        if(onlyXinXi){
            llXinxi.setOnClickListener(this);
            llGaikuang.setOnClickListener(this);
            llGonggao.setOnClickListener(this);
            llHuikan.setOnClickListener(this);
            llDongtai.setOnClickListener(this);
        }
    }
    public void getBanner() {
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        // Every header not in bid-only mode, the information-only and default variants alike, asks
        // for page type 7.
        if(onlyZhaoBiao){
            // 招标 pagetypeid=4
            params.put("pageTypeId", "4");
        }else{
            params.put("pageTypeId", "7");
        }
        params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        params.put("typeId", "2");
        details = new HttpNewJsonRequest(getContext());
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "homePagePicture", new HttpRequestListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }

            @Override
            public void onFinish(boolean success) {
                final List<BannerItem> list = new ArrayList<BannerItem>();
                // A result code of 1 counts as success; any other code leaves the list empty.
                if (details.getResult() == 1) {
                    BeanCommon beanCommon = details.getBeanObject(BeanCommon.class);
                    List<String> listUrl = new ArrayList<>();
                    if(StringUtils.isNotEmpty(beanCommon.getHomePagePicture())){
                        // The field holds a JSON array of strings, each of which is itself a JSON
                        // object, so every element is parsed a second time; an array of three such
                        // strings yields three banner items carrying their file URL and link.
                        listUrl.addAll(JSON.parseArray(beanCommon.getHomePagePicture(), String.class));
                        for(int i=0;i<listUrl.size();i++){
                            BeanCommon imgBean = JSON.parseObject(listUrl.get(i), BeanCommon.class);
                            BannerItem item = new BannerItem();
                            item.adpicUrl = imgBean.getFileUrl();
                            item.adLink = imgBean.linkUrl;
                            list.add(item);
                        }
                    }
                }
                // The banner is updated only on the UI thread, which requires the view's context
                // to be a BaseFromActivity; any other context makes the cast throw
                // ClassCastException.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Failure or an empty picture list leaves no items, so one placeholder
                        // with isEmpty set to "1" is added and the banner always gets a non-empty
                        // source.
                        if(list.isEmpty()){
                            BannerItem item = new BannerItem();
                            item.isEmpty = "1";
                            list.add(item);
                        }
                        miv_banner.setSource(list).startScroll();
                    }
                };
                ((BaseFromActivity) getContext()).runOnUiThread(runnable);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Positions by row: zhaobiao 0 and zhongbiao 1 in the bid group; ziliao 0, gaikuang 1,
        // gonggao 2, huikan 3 and dongtai 4 in the information group. Both groups reuse 0 and 1,
        // so a listener tells them apart only by the mode the header was built in.
        switch(v.getId()){
            case R.id.ll_zhaobiao:
                listener.click(0);
                break;
            case R.id.ll_zhongbiao:
                listener.click(1);
                break;
            case R.id.ll_gaikuang:
                listener.click(1);
                break;
            case R.id.ll_gonggao:
                listener.click(2);
                break;
            case R.id.ll_huikan:
                listener.click(3);
                break;
            case R.id.ll_dongtai:
                listener.click(4);
                break;
            case R.id.ll_ziliao:
                listener.click(0);
                break;
            default:
                break;
        }
    }

    public void setCityName(String cityName){
        editCity.setText(cityName);
    }

    public TextView getEditCity(){return editCity;}

    public interface CloseActivityListener {
        void close();
    }
    /**
     * 项目条目点击监听接口
     *        接口回调
     */
    public interface ItemClickListener {
        void click(int position);
    }
}
