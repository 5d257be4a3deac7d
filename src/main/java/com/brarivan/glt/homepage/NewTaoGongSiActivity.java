/*
 * Shows a six-tab list of companies under a collapsible header on the activity_new_tao_ren_cai
 * layout. It has fixed tab titles, one NewTaoGongSiFragment per tab, and a HeaderViewPager that
 * follows whichever page is selected. The initial load and each page selection call getGongSi with
 * perType equal to the tab index plus one. The reply is parsed into GongsiBean items and posted on
 * the default EventBus as a TaoGongSi event whose page index is perType minus one. A non-empty
 * token in any reply is stored before the result is checked. Scrolling changes the title bar's
 * alpha, and header item clicks become FunctionBean events.
 */
package com.brarivan.glt.homepage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.lzy.widget.HeaderViewPager;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanHomePage;
import com.brarivan.glt.bean.BeanHomeTitle;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.HeaderViewPagerFragment;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.homepage.frag.NewTaoGongSiFragment;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.DensityUtil;
import com.brarivan.glt.utils.ScreenUtil;
import com.brarivan.glt.utils.StringUtils;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewTaoGongSiActivity
  extends BaseFromActivity
{
  private ViewPager bodyPager;
  /**
   * Shared request helper from getInstance; the callback in getGongSi reads the token, result code
   * and body from it rather than from callback arguments.
   */
  private HttpNewJsonRequest details;
  /**
   * One fragment per title, in title order; page positions, tab positions and the page index in
   * the posted event all index this list.
   */
  public List<HeaderViewPagerFragment> fragments;
  private HomeCommonHeader headerCommon;
  private Button headerLeftButton;
  private Button headerTxtTitle;
  /**
   * Six tabs whose index strings "0" to "5" match their positions; onPageSelected parses them to
   * pick perType "1" to "6".
   */
  private List<BeanHomeTitle> homeTitles;
  private HeaderViewPager scrollableLayout;
  private View statusBarFix;
  private View titleBar;
  private View titleBarBg;
  private ScrollIndicatorView titleIndicator;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_tao_ren_cai);
    this.headerCommon = ((HomeCommonHeader)findViewById(R.id.headercomm));
    this.bodyPager = ((ViewPager)findViewById(R.id.viewPager));
    this.scrollableLayout = ((HeaderViewPager)findViewById(R.id.scrollableLayout));
    this.titleBar = findViewById(R.id.titleBar);
    this.titleBarBg = this.titleBar.findViewById(R.id.bg);
    this.headerLeftButton = ((Button)this.titleBar.findViewById(R.id.header_LeftButton));
    this.headerTxtTitle = ((Button)this.titleBar.findViewById(R.id.header_txtTitle));
    this.titleIndicator = ((ScrollIndicatorView)findViewById(R.id.title_indicator3));
    this.statusBarFix = this.titleBar.findViewById(R.id.status_bar_fix);
    // The title bar starts transparent; its alpha changes only through the scroll listener below.
    this.titleBarBg.setAlpha(0.0F);
    this.statusBarFix.setAlpha(0.0F);
    this.headerLeftButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        NewTaoGongSiActivity.this.finish();
      }
    });
    this.details = HttpNewJsonRequest.getInstance(this);
    this.headerTxtTitle.setText("淘公司");
    this.homeTitles = new ArrayList<>();
    this.homeTitles.add(new BeanHomeTitle("0", "装修公司"));
    this.homeTitles.add(new BeanHomeTitle("1", "建设公司"));
    this.homeTitles.add(new BeanHomeTitle("2", "设计公司"));
    this.homeTitles.add(new BeanHomeTitle("3", "金融保险公司"));
    this.homeTitles.add(new BeanHomeTitle("4", "检测公司"));
    this.homeTitles.add(new BeanHomeTitle("5", "关联公司"));
    this.fragments = new ArrayList<>();
    // Each fragment gets its own position, so fragments.get(i) matches homeTitles.get(i).
    int i = 0;
    while (i < this.homeTitles.size())
    {
      this.fragments.add(NewTaoGongSiFragment.newInstance(i));
      i += 1;
    }
    // A limit of 6 keeps all six pages alive, whichever page is current, so tab switches do not
    // rebuild fragments.
    this.bodyPager.setOffscreenPageLimit(this.fragments.size());
    this.bodyPager.setAdapter(new ContentAdapter(getSupportFragmentManager()));
    // Page 0's scrolling view drives the header until the first page change.
    this.scrollableLayout.setCurrentScrollableContainer(this.fragments.get(0));
    this.bodyPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
    {
      @Override
      public void onPageSelected(int position)
      {
        // Re-targets the collapsible header to the page now shown, then requests that page's data.
        NewTaoGongSiActivity.this.scrollableLayout.setCurrentScrollableContainer(NewTaoGongSiActivity.this.fragments.get(position));
        // Tab index maps to the server's perType, which starts at 1
        switch (Integer.valueOf(NewTaoGongSiActivity.this.homeTitles.get(position).getIndex()).intValue())
        {
        // An index outside 0..5 sends nothing. For example, the sixth tab "关联公司" (index "5") sends
        // perType "6".
        default: 
          return;
        case 0: 
          NewTaoGongSiActivity.this.getGongSi("1");
          return;
        case 1: 
          NewTaoGongSiActivity.this.getGongSi("2");
          return;
        case 2: 
          NewTaoGongSiActivity.this.getGongSi("3");
          return;
        case 3: 
          NewTaoGongSiActivity.this.getGongSi("4");
          return;
        case 4: 
          NewTaoGongSiActivity.this.getGongSi("5");
          return;
        case 5: 
          NewTaoGongSiActivity.this.getGongSi("6");
          return;
        }
      }
    });
    this.scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener()
    {
      @Override
      public void onScroll(int currentY, int maxY)
      {
        // currentY / 100dp in pixels is an int division, so there is no fade: alpha is 0 below
        // 100dp of scroll and jumps to 1 from 100dp (clamped at 1 beyond that).
        float f = currentY / ScreenUtil.dpToPx(100.0F);
        NewTaoGongSiActivity.this.titleBarBg.setAlpha(f > 1.0F ? 1.0F : f);
        NewTaoGongSiActivity.this.statusBarFix.setAlpha(f > 1.0F ? 1.0F : f);
      }
    });
    // The 4 here is the same value as the position string that itemClick posts.
    this.headerCommon.init(this, 4);
    this.headerCommon.setItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
      {
        NewTaoGongSiActivity.this.itemClick(position);
      }
    });
    // Blue selection bar, 3dp high and 15dp wide, on a white tab strip.
    ColorBar bar = new ColorBar(this, Color.parseColor("#4087fd"), DensityUtil.dip2px(this, 3.0F));
    bar.setWidth(DensityUtil.dip2px(this, 15.0F));
    this.titleIndicator.setScrollBar(bar);
    this.titleIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
    this.titleIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(View selectItemView, int select, int preSelect)
      {
        // Tab selection only moves the pager; fetching is left to onPageSelected.
        NewTaoGongSiActivity.this.bodyPager.setCurrentItem(select);
      }
    });
    // Repeats the limit set earlier; both lists hold six entries.
    this.bodyPager.setOffscreenPageLimit(this.homeTitles.size());
    IndicatorViewPager indicatorViewPager = new IndicatorViewPager(this.titleIndicator, this.bodyPager);
    // Hands out the same fragment instances as ContentAdapter, so tab and page positions refer to
    // one fragment.
    indicatorViewPager.setAdapter(new IndicatorViewPager.IndicatorFragmentPagerAdapter(getSupportFragmentManager())
    {
      @Override
      public int getCount()
      {
        return NewTaoGongSiActivity.this.homeTitles.size();
      }
      
      @Override
      public Fragment getFragmentForPage(int position)
      {
        return NewTaoGongSiActivity.this.fragments.get(position);
      }
      
      @Override
      public int getItemPosition(Object object)
      {
        // Pages are not re-created on notifyDataSetChanged.
        return PagerAdapter.POSITION_UNCHANGED;
      }
      
      @Override
      public View getViewForTab(int position, View convertView, ViewGroup container)
      {
        // Only a view inflated here receives the title text; a convertView that is passed in is
        // returned as it is.
        TextView textView = null;
        if (convertView == null)
        {
          convertView = LayoutInflater.from(NewTaoGongSiActivity.this).inflate(R.layout.layout_tab_tv, container, false);
          textView = (TextView)convertView.findViewById(R.id.tv_main_tab);
        }
        if (textView != null) {
          textView.setText(NewTaoGongSiActivity.this.homeTitles.get(position).getName());
        }
        return convertView;
      }
    });
    // The first tab is fetched directly, since setCurrentItem(0) on a pager already at 0 fires no
    // onPageSelected.
    getGongSi("1");
    this.bodyPager.setCurrentItem(0);
  }
  
  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    // Runs on each focus change; by then the title bar has been laid out, whereas in onCreate
    // getHeight would return 0.
    this.scrollableLayout.setTopOffset(this.titleBar.getHeight());
  }
  
  private void itemClick(int position)
  {
    // Posts the clicked header item as a FunctionBean with position "4"; the name and code come
    // from headerCommon's button list, which must contain the clicked position.
    BusEvents.FunctionBean functionBean = new BusEvents.FunctionBean();
    functionBean.setPosition("4");
    functionBean.setName(this.headerCommon.getButtonBeen().get(position).getName());
    functionBean.setCode(this.headerCommon.getButtonBeen().get(position).getCode());
    EventBus.getDefault().post(functionBean);
  }
  
  private void getGongSi(String perType)
  {
    // Always requests the first page of 10 with the same formno; perType and the location read
    // from MyApplication are the only varying inputs.
    RequestParams requestParams = UrlManager.getDefaultRequestParmas();
    requestParams.put("formno", "1804171349100008");
    requestParams.put("perType", perType);
    requestParams.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
    requestParams.put("cityCode", MyApplication.getmInstance().getCityCode());
    requestParams.put("countryCode", MyApplication.getmInstance().getCountryCode());
    requestParams.put("lng", MyApplication.getmInstance().getLongitude());
    requestParams.put("lat", MyApplication.getmInstance().getLatitude());
    requestParams.put("vjsp_page_size", "10");
    requestParams.put("vjsp_page_number", "1");
    // For example, perType "4", sent for the fourth tab "金融保险公司", gives page 3, that tab's
    // position.
    final int page = Integer.parseInt(perType) - 1;
    this.details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", requestParams, "findCompanyList", new HttpRequestListener()
    {
      @Override
      public void onFinish(boolean success)
      {
        // Runs before the result check, so a token that comes with a failed result is still saved,
        // both in MyApplication and in PersonCenter.
        if (!StringUtils.isEmpty(NewTaoGongSiActivity.this.details.getHttpToken()))
        {
          MyApplication.getmInstance().setToken(NewTaoGongSiActivity.this.details.getHttpToken());
          PersonCenter.getInstance(NewTaoGongSiActivity.this.mActivity).setsToken(NewTaoGongSiActivity.this.details.getHttpToken());
        }
        // Only result code 1 is parsed; the success argument passed to onFinish is not read.
        if (NewTaoGongSiActivity.this.details.getResult() == 1)
        {
          BeanHomePage beanHomePage = NewTaoGongSiActivity.this.details.getBeanObject(BeanHomePage.class);
          // Parses the findCompanyList JSON string into a paged wrapper of GongsiBean items; its
          // list and hasNextPage flag go into the posted event.
          BeanHomePage.DAwardList<BeanHomePage.GongsiBean> awardList = JSON.parseObject(beanHomePage.getFindCompanyList(), new TypeReference<BeanHomePage.DAwardList<BeanHomePage.GongsiBean>>() {}.getType());
          // The page index is taken from the perType of the request, so the list goes to the page
          // it was requested for even if the tab changed meanwhile.
          EventBus.getDefault().post(new BusEvents.TaoGongSi(page, awardList.getList(), awardList.isHasNextPage()));
        }
      }
      
      @Override
      public void onProgress(long bytesWritten, long totalSize) {}
    });
  }
  
  /**
   * FragmentPagerAdapter over the shared lists: fragments supplies the pages and the count, and
   * homeTitles supplies the page titles.
   */
  private class ContentAdapter
    extends FragmentPagerAdapter
  {
    public ContentAdapter(FragmentManager fm)
    {
      super(fm);
    }
    
    @Override
    public int getCount()
    {
      return NewTaoGongSiActivity.this.fragments.size();
    }
    
    @Override
    public Fragment getItem(int position)
    {
      return NewTaoGongSiActivity.this.fragments.get(position);
    }
    
    @Override
    public CharSequence getPageTitle(int position)
    {
      return NewTaoGongSiActivity.this.homeTitles.get(position).getName();
    }
  }
}
