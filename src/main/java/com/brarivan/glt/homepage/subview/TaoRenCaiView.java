/*
 * Home-page block that shows four talent categories as tabs over a ViewPager of TaoRenCaiFragmengt
 * pages, and fetches a short person list for whichever tab becomes current. Every constructor
 * reaches init. init chooses the host activity's fragment manager, inflates and binds the layout,
 * builds the tabs and adapter, gets the request helper and loads the first category. On a page
 * change the tab's index is mapped to a perType for getRenCai. When the result code is 1,
 * getRenCai posts the parsed list as a TaoRenCai event tagged with the pager position read when
 * the request was sent.
 */
package com.brarivan.glt.homepage.subview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.MainTabActivity;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanHomePage;
import com.brarivan.glt.bean.BeanHomeTitle;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.homepage.TaoRencaiActivity;
import com.brarivan.glt.homepage.frag.TaoRenCaiFragmengt;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.DensityUtil;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TaoRenCaiView extends LinearLayout {


    @Bind(R.id.title_indicator)
    ScrollIndicatorView titleIndicator;
    @Bind(R.id.viewPager2)
    ViewPager bodyPager;
    @Bind(R.id.tv_more)
    TextView tvMore;
    @Bind(R.id.tv_title_layout)
    RelativeLayout tvTitleLayout;
    /**
     * Stored in init before initView, which uses it for sizes and for inflating the tab views.
     */
    private Context context;
    /**
     * Four tabs with index strings "0", "1", "2" and "5", so the last tab's index differs from its
     * position 3.
     */
    private List<BeanHomeTitle> homeTitles;
    /**
     * Request helper. onFinish reads the result code and body back from this same object.
     */
    private HttpNewJsonRequest details;
    private IndicatorViewPager indicatorViewPager;
    private IndicatorViewPager.IndicatorFragmentPagerAdapter adapter;
    /**
     * Fragment manager of the host activity, which the adapter uses to add the tab fragments.
     */
    private FragmentManager manager;

    public TaoRenCaiView(Context context) {
        // the delegated constructor already runs init()
        this(context, null);
    }

    public TaoRenCaiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TaoRenCaiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters here: context is needed by initView, and details must be set before the
     * getRenCai call.
     */
    public void init(Context context) {
        this.context = context;
        // The context must be a MainTabActivity or a TaoRencaiActivity, because any other context
        // fails the cast in the else branch.
        if (context instanceof MainTabActivity) {
            manager = ((MainTabActivity) this.context).getSupportFragmentManager();
        } else {
            manager = ((TaoRencaiActivity) this.context).getSupportFragmentManager();
        }
        inflate(getContext(), R.layout.cell_test_taorencai, this);
        ButterKnife.bind(this);
        initView();
        details = HttpNewJsonRequest.getInstance(context);
        // Loads the first tab's data up front: index 0 maps to perType "1".
        getRenCai("1");
    }

    private void initView() {
        homeTitles = new ArrayList<>();
        homeTitles.add(new BeanHomeTitle("0", "施工班组"));
        homeTitles.add(new BeanHomeTitle("1", "工人"));
        homeTitles.add(new BeanHomeTitle("2", "管理人员"));
        homeTitles.add(new BeanHomeTitle("5", "电子名片"));
        ColorBar bar = new ColorBar(context, Color.parseColor("#4087fd"), DensityUtil.dip2px(context, 3));
        bar.setWidth(DensityUtil.dip2px(context, 15));
        titleIndicator.setScrollBar(bar);
        titleIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleIndicator.setSplitAuto(true);
        // The limit equals the tab count (4), so every page fragment stays attached once created.
        bodyPager.setOffscreenPageLimit(homeTitles.size());
        indicatorViewPager = new IndicatorViewPager(titleIndicator, bodyPager);
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {

                // Switches on the tab's index, not its position. Positions 0 to 2 request perType
                // "1" to "3", and position 3, with index 5, requests perType "6".
                switch (Integer.valueOf(homeTitles.get(currentItem).getIndex())) {
                    case 0://施工班组
                        getRenCai("1");
                        break;
                    case 1://工人
                        getRenCai("2");
                        break;
                    case 2://管理人员
                        getRenCai("3");
                        break;
                    case 3:
                        getRenCai("7");
                        break;
                    case 4:
                        getRenCai("5");
                        break;
                    case 5:
                        getRenCai("6");
                        break;
                    default:
                        break;

                }

            }
        });
        adapter = new IndicatorViewPager.IndicatorFragmentPagerAdapter(manager) {
            @Override
            public int getCount() {
                return homeTitles.size();
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                TextView tv = null;

                // A tab view is inflated and labelled only when convertView is null. A recycled
                // convertView is returned as it is.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab_tv, container, false);
                    tv = (TextView) convertView.findViewById(R.id.tv_main_tab);
                }

                if (tv != null) {
                    tv.setText(homeTitles.get(position).getName());
                }
                return convertView;

            }

            @Override
            public Fragment getFragmentForPage(int position) {
                // Each page gets a new fragment whose only argument is its position, stored under
                // "index".
                TaoRenCaiFragmengt fragment = new TaoRenCaiFragmengt();
                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                fragment.setArguments(bundle);

                return fragment;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes ViewPager remove and recreate its page fragments whenever
                // the adapter reports a data change.
                return PagerAdapter.POSITION_NONE;
            }
        };

        indicatorViewPager.setAdapter(adapter);
    }

    /**
     * Hides the whole title row, which includes the more link.
     */
    public void hideMoreButton() {
        tvTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Posts the findPersonList query for one category, asking for page 1 with three entries.
     * Unlike getGongSi, it does not store a returned token.
     */
    private void getRenCai(String perType) {
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("perType", perType);
        params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        params.put("countryCode", MyApplication.getmInstance().getCountryCode());
        params.put("lng", MyApplication.getmInstance().getLongitude());
        params.put("lat", MyApplication.getmInstance().getLatitude());

        params.put("vjsp_page_size", "3");
        params.put("vjsp_page_number", "1");
        // On the first call from init the pager is still at item 0, so that response is tagged
        // position 0.
        final int requestPosition = bodyPager.getCurrentItem();
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "findPersonList", new HttpRequestListener() {
            @Override
            public void onFinish(boolean success) {
                // Only a result code of 1 is parsed. Any other code posts no event.
                if (details.getResult() == 1) {
                    BeanHomePage beanHomePage = details.getBeanObject(BeanHomePage.class);
                    // findPersonList is a JSON string. It is parsed again with a TypeReference so
                    // that the list keeps RenCaiBean as its element type.
                    BeanHomePage.DAwardList<BeanHomePage.RenCaiBean> dAwardList = JSON.parseObject(beanHomePage.getFindPersonList(),
                            new TypeReference<BeanHomePage.DAwardList<BeanHomePage.RenCaiBean>>() {
                            }
                                    .getType());

                    // The position is read when the request was made, not when the response
                    // arrives.
                    EventBus.getDefault().post(new BusEvents.TaoRenCai(requestPosition, dAwardList.getList()));

                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    /**
     * This class sets no listener on the more link itself. This method is where one is supplied.
     */
    public void setClickMore(OnClickListener listener) {
        tvMore.setOnClickListener(listener);
    }


    /**
     * Position of the selected tab, as tracked by IndicatorViewPager.
     */
    public int getCurrentItem() {
        return indicatorViewPager.getCurrentItem();
    }
}
