/*
 * Shows a three-tab list of merchants under a collapsible header. onCreate fixes the tab titles,
 * creates one NewTaoCaiLiaoFragment per tab and links the tab strip, the ViewPager and the
 * HeaderViewPager, so picking a tab moves the pager and the selected page's fragment becomes the
 * scroll container. The initial load and each page selection call getCaiLiao with a perType taken
 * from the tab's index. The reply is parsed into an item list and posted on the default EventBus
 * as a TaoCaiLiao event with the page index, the items and a has-next-page flag. Scrolling changes
 * the title bar's alpha, and clicks on the common header are sent on as FunctionBean events.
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
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.homepage.frag.NewTaoCaiLiaoFragment;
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

public class NewTaoCaiLiaoActivity
  extends BaseFromActivity
{
  private ViewPager bodyPager;
  /**
   * Shared request helper from getInstance; getCaiLiao reads the result code and the response body
   * back from this object when the request finishes.
   */
  private HttpNewJsonRequest details;
  /**
   * Holds one fragment per entry of homeTitles, in the same order; both pager adapters and the
   * page listener look fragments up by page position, so the two lists must stay the same size.
   */
  public List<HeaderViewPagerFragment> fragments;
  private HomeCommonHeader headerCommon;
  private Button headerLeftButton;
  private Button headerTxtTitle;
  /**
   * Tab definitions; each index string is the tab's position as text and is parsed back in
   * onPageSelected to choose the perType.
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
    // The title bar background and the status bar strip start fully transparent; only the scroll
    // listener changes their alpha.
    this.titleBarBg.setAlpha(0.0F);
    this.statusBarFix.setAlpha(0.0F);
    this.headerLeftButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        NewTaoCaiLiaoActivity.this.finish();
      }
    });
    this.details = HttpNewJsonRequest.getInstance(this);
    this.headerTxtTitle.setText("淘材料");
    this.homeTitles = new ArrayList<>();
    this.homeTitles.add(new BeanHomeTitle("0", "材料商家"));
    this.homeTitles.add(new BeanHomeTitle("1", "家居广场"));
    this.homeTitles.add(new BeanHomeTitle("2", "机械设备商家"));
    this.fragments = new ArrayList<>();
    // Passes each fragment its position, so fragments.get(i) always belongs to homeTitles.get(i).
    int i = 0;
    while (i < this.homeTitles.size())
    {
      this.fragments.add(NewTaoCaiLiaoFragment.newInstance(i));
      i += 1;
    }
    // With the limit equal to the page count, every page stays within range of any current page,
    // so no fragment is torn down on a tab switch.
    this.bodyPager.setOffscreenPageLimit(this.fragments.size());
    this.bodyPager.setAdapter(new ContentAdapter(getSupportFragmentManager()));
    // The header follows page 0's scrolling view until a page change switches it.
    this.scrollableLayout.setCurrentScrollableContainer(this.fragments.get(0));
    this.bodyPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
    {
      @Override
      public void onPageSelected(int position)
      {
        // Points the collapsible header at the newly shown page before its reload is requested.
        NewTaoCaiLiaoActivity.this.scrollableLayout.setCurrentScrollableContainer(NewTaoCaiLiaoActivity.this.fragments.get(position));
        // Tab index maps to the server's perType, which starts at 1
        switch (Integer.valueOf(NewTaoCaiLiaoActivity.this.homeTitles.get(position).getIndex()).intValue())
        {
        // An index outside 0..2 makes no request. For example, selecting the third tab (index "2")
        // sends perType "3".
        default: 
          return;
        case 0: 
          NewTaoCaiLiaoActivity.this.getCaiLiao("1");
          return;
        case 1: 
          NewTaoCaiLiaoActivity.this.getCaiLiao("2");
          return;
        case 2: 
          NewTaoCaiLiaoActivity.this.getCaiLiao("3");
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
        NewTaoCaiLiaoActivity.this.titleBarBg.setAlpha(f > 1.0F ? 1.0F : f);
        NewTaoCaiLiaoActivity.this.statusBarFix.setAlpha(f > 1.0F ? 1.0F : f);
      }
    });
    // The 3 here is the same value as the position string that itemClick posts.
    this.headerCommon.init(this, 3);
    this.headerCommon.setItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
      {
        NewTaoCaiLiaoActivity.this.itemClick(position);
      }
    });
    // Blue selection bar, 3dp high and 15dp wide, drawn under the selected tab.
    ColorBar bar = new ColorBar(this, Color.parseColor("#4087fd"), DensityUtil.dip2px(this, 3.0F));
    bar.setWidth(DensityUtil.dip2px(this, 15.0F));
    this.titleIndicator.setScrollBar(bar);
    this.titleIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
    this.titleIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(View selectItemView, int select, int preSelect)
      {
        // Choosing a tab only moves the pager; the data request comes from the pager's
        // onPageSelected.
        NewTaoCaiLiaoActivity.this.bodyPager.setCurrentItem(select);
      }
    });
    // Same limit as set above, because homeTitles and fragments have the same size.
    this.bodyPager.setOffscreenPageLimit(this.homeTitles.size());
    IndicatorViewPager indicatorViewPager = new IndicatorViewPager(this.titleIndicator, this.bodyPager);
    // Serves the same fragment instances as ContentAdapter, so a tab position and a pager position
    // always name the same fragment.
    indicatorViewPager.setAdapter(new IndicatorViewPager.IndicatorFragmentPagerAdapter(getSupportFragmentManager())
    {
      @Override
      public int getCount()
      {
        return NewTaoCaiLiaoActivity.this.homeTitles.size();
      }
      
      @Override
      public Fragment getFragmentForPage(int position)
      {
        return NewTaoCaiLiaoActivity.this.fragments.get(position);
      }
      
      @Override
      public int getItemPosition(Object object)
      {
        // Existing pages are kept on notifyDataSetChanged.
        return PagerAdapter.POSITION_UNCHANGED;
      }
      
      @Override
      public View getViewForTab(int position, View convertView, ViewGroup container)
      {
        // The title is written only into a view inflated here; a convertView that is passed in is
        // returned unchanged.
        TextView textView = null;
        if (convertView == null)
        {
          convertView = LayoutInflater.from(NewTaoCaiLiaoActivity.this).inflate(R.layout.layout_tab_tv, container, false);
          textView = (TextView)convertView.findViewById(R.id.tv_main_tab);
        }
        if (textView != null) {
          textView.setText(NewTaoCaiLiaoActivity.this.homeTitles.get(position).getName());
        }
        return convertView;
      }
    });
    // Loads the first tab explicitly, because setCurrentItem(0) on a pager already at 0 does not
    // fire onPageSelected.
    getCaiLiao("1");
    this.bodyPager.setCurrentItem(0);
  }
  
  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    // Runs on every focus change. The height is read here rather than in onCreate, because before
    // layout getHeight returns 0.
    this.scrollableLayout.setTopOffset(this.titleBar.getHeight());
  }
  
  private void itemClick(int position)
  {
    // Wraps the header item at the clicked position in a FunctionBean tagged with position "3".
    // Its name and code come from headerCommon's button list, so the position must be a valid
    // index into that list.
    BusEvents.FunctionBean functionBean = new BusEvents.FunctionBean();
    functionBean.setPosition("3");
    functionBean.setName(this.headerCommon.getButtonBeen().get(position).getName());
    functionBean.setCode(this.headerCommon.getButtonBeen().get(position).getCode());
    EventBus.getDefault().post(functionBean);
  }
  
  private void getCaiLiao(String perType)
  {
    // Every call asks for page 1 with 10 items under the same formno; only perType and the
    // location values, read from MyApplication at call time, change.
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
    // Taken from the pager, not from perType, so the event carries the pager's current item at the
    // moment of sending.
    final int page = this.bodyPager.getCurrentItem();
    this.details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", requestParams, "findMerchantList", new HttpRequestListener()
    {
      @Override
      public void onFinish(boolean success)
      {
        // The success flag is ignored; the outcome is the result code stored in details, and only
        // 1 leads to parsing.
        if (NewTaoCaiLiaoActivity.this.details.getResult() == 1)
        {
          BeanHomePage beanHomePage = NewTaoCaiLiaoActivity.this.details.getBeanObject(BeanHomePage.class);
          // An empty findMerchantList string means no event is posted for this request.
          if (!StringUtils.isEmpty(beanHomePage.getFindMerchantList()))
          {
            // Parses the embedded JSON string into a paged wrapper of CaiLiaoBean items; its list
            // and hasNextPage flag go into the event.
            BeanHomePage.DAwardList<BeanHomePage.CaiLiaoBean> awardList = JSON.parseObject(beanHomePage.getFindMerchantList(), new TypeReference<BeanHomePage.DAwardList<BeanHomePage.CaiLiaoBean>>() {}.getType());
            // The page index is the one captured when the request was sent.
            EventBus.getDefault().post(new BusEvents.TaoCaiLiao(page, awardList.getList(), awardList.isHasNextPage()));
          }
        }
      }
      
      @Override
      public void onProgress(long bytesWritten, long totalSize) {}
    });
  }
  
  /**
   * FragmentPagerAdapter over the activity's shared lists: pages come from fragments and titles
   * from homeTitles, so the count follows fragments.size().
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
      return NewTaoCaiLiaoActivity.this.fragments.size();
    }
    
    @Override
    public Fragment getItem(int position)
    {
      return NewTaoCaiLiaoActivity.this.fragments.get(position);
    }
    
    @Override
    public CharSequence getPageTitle(int position)
    {
      return NewTaoCaiLiaoActivity.this.homeTitles.get(position).getName();
    }
  }
}
