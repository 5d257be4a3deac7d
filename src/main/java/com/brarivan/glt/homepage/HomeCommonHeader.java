/*
 * Builds a home page header made of an auto-scrolling image banner above a grid of fixed shortcut
 * buttons. The integer passed to init picks the column count, which buttons to add and which
 * banner page type to fetch. Two network calls run from init: one fills the banner, and the other
 * loads reminder counts into typeBeans. When the counts arrive, the grid adapter is refreshed on
 * the UI thread, so its convert step can draw count badges. Both callbacks cast the view's context
 * to an Activity, so the header must be created with an Activity context.
 */
package com.brarivan.glt.homepage;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanCommon;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.homepage.bean.ButtonBean;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.adapter.CommonAdapter;
import com.brarivan.glt.utils.adapter.ViewHolder;
import com.brarivan.glt.widget.GridViewNoScroll;
import com.brarivan.glt.widget.banner.BannerItem;
import com.brarivan.glt.widget.banner.SimpleImageBanner;

import java.util.ArrayList;
import java.util.List;

public class HomeCommonHeader extends LinearLayout {

  private Context context;
  /**
   * Reminder counts from the last successful count request; it starts empty, so the first grid
   * pass draws no badges.
   */
  private List<BeanCommon.ProTypeBean> typeBeans;

  public interface CloseListerer{
    void close();
  }

  /**
   * Backing list of the grid adapter; init only appends to it, so list positions match the order
   * the buttons were added.
   */
  private List<ButtonBean> buttonBeen = new ArrayList<ButtonBean>();

  public int type;

  private GridViewNoScroll gridView;
  private SimpleImageBanner miv_banner;

  private CommonAdapter mAdapter;

  private HttpNewJsonRequest details;

  /**
   * All three constructors pass 0 to init, which matches no branch: the grid stays empty and no
   * banner request is sent, though the count request still runs.
   */
  public HomeCommonHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, 0);
  }

  public HomeCommonHeader(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, 0);
  }

  public HomeCommonHeader(Context context) {
    super(context);
    init(context, 0);
  }

  /**
   * Inflates the layout into this view and looks up the banner and grid, which later steps rely on
   * being non-null. The branch on t then fills buttonBeen, and finally the adapter is attached and
   * the count request sent.
   */
  public void init(Context context, int t) {
    this.context = context;
    inflate(context, R.layout.cell_home_common_header, this);

    miv_banner = (SimpleImageBanner) findViewById(R.id.miv_banner);
    gridView = (GridViewNoScroll) findViewById(R.id.gridView);

    typeBeans = new ArrayList<BeanCommon.ProTypeBean>();

    // Each case sets the grid column count to suit its button count (four columns for four or six
    // buttons, three for three) and passes its own page type string to getBanner.
    if (t == 1) {
      getBanner("4");
    } else if(t == 2) {
      gridView.setNumColumns(4);

      buttonBeen.add(new ButtonBean("施工班组",R.drawable.shigongbanzu, 0, "010201"));
      buttonBeen.add(new ButtonBean("工人",R.drawable.gongren, 1, "010202"));
      buttonBeen.add(new ButtonBean("管理人员",R.drawable.xiangmuguanlirenyuan, 2, "010203"));
      buttonBeen.add(new ButtonBean("电子名片",R.drawable.shejishi, 5, "010206"));

      getBanner("1");
    } else if(t == 3) {
      gridView.setNumColumns(3);

      buttonBeen.add(new ButtonBean("材料商家",R.drawable.cailiaoshangjia, 0, "010301"));
      buttonBeen.add(new ButtonBean("家居广场",R.drawable.jiajuguangchang, 1, "010302"));
      buttonBeen.add(new ButtonBean("机械设备商家",R.drawable.jixie, 2, "010303"));

      getBanner("2");
    } else if(t == 4) {
      gridView.setNumColumns(4);

      buttonBeen.add(new ButtonBean("装修公司",R.drawable.zhuangxiugongsi, 0, "010401"));
      buttonBeen.add(new ButtonBean("建设公司",R.drawable.jiansegongsi, 1, "010402"));
      buttonBeen.add(new ButtonBean("设计公司",R.drawable.shejigongsi, 2, "010403"));
      buttonBeen.add(new ButtonBean("金融保险公司",R.drawable.jinrongbaobangongsi, 3, "010404"));
      buttonBeen.add(new ButtonBean("检测公司",R.drawable.jiancegongsi, 4, "010405"));
      buttonBeen.add(new ButtonBean("关联公司",R.drawable.guanliangongsi, 5, "010406"));

      getBanner("3");
    } else if(t == 5) {
      gridView.setNumColumns(3);

      buttonBeen.add(new ButtonBean("公司管理", R.drawable.yezhuguanli, 0, "010111"));
      buttonBeen.add(new ButtonBean("施工管理", R.drawable.shigongguanli, 1, "010102"));
      buttonBeen.add(new ButtonBean("参与管理", R.drawable.canyuguanli, 2, "010103"));

      getBanner("5");
    }
    // The convert callback captures the init argument t, so badge logic depends on the value init
    // was called with, not on the public type field.
    mAdapter = new CommonAdapter<ButtonBean>(context, buttonBeen, R.layout.cell_home_header_gird_item) {
      @Override
      public void convert(ViewHolder helper, ButtonBean item, int position) {
        ImageView head_item_img = (ImageView) helper.getConvertView().findViewById(R.id.head_item_img);
        TextView head_item_title = (TextView) helper.getConvertView().findViewById(R.id.head_item_title);
        TextView tv_msg_count = (TextView) helper.getConvertView().findViewById(R.id.tv_msg_count);

        head_item_img.setImageResource(item.getIconRes());
        head_item_title.setText(item.getName());

        // Reminder badges are only shown for the three management entries of type 5
        try {
          // For t == 5 each of the three positions looks for its own remind type: position 0 uses
          // "4", 1 uses "2" and 2 uses "3". If no entry matches, the badge visibility is left as
          // the row layout set it.
          for (BeanCommon.ProTypeBean typeBean : typeBeans) {
            if(t == 5){
              if(position == 0){
                if (StringUtils.equals(typeBean.getType(), "4")) {
                  if (PersonCenter.getInstance(mContext).isLogin()) {
                    int count = typeBean.getCount();
                    if (count > 0) {
                      tv_msg_count.setVisibility(VISIBLE);
                      // Counts above 99 are capped in the text: 150 shows "99+", 7 shows "7", and
                      // 0 or a logged-out user hides the badge.
                      if (count > 99) {
                        tv_msg_count.setText("99+");
                      } else {
                        tv_msg_count.setText(String.valueOf(count));
                      }
                    } else {
                      tv_msg_count.setVisibility(GONE);
                    }
                  } else {
                    tv_msg_count.setVisibility(GONE);
                  }
                }
              }else if(position == 1) {
                if (StringUtils.equals(typeBean.getType(), "2")) {
                  if (PersonCenter.getInstance(mContext).isLogin()) {
                    int count = typeBean.getCount();
                    if (count > 0) {
                      tv_msg_count.setVisibility(VISIBLE);
                      if (count > 99) {
                        tv_msg_count.setText("99+");
                      } else {
                        tv_msg_count.setText(String.valueOf(count));
                      }
                    } else {
                      tv_msg_count.setVisibility(GONE);
                    }
                  } else {
                    tv_msg_count.setVisibility(GONE);
                  }
                }
              }else if(position == 2) {
                if (StringUtils.equals(typeBean.getType(), "3")) {
                  if (PersonCenter.getInstance(mContext).isLogin()) {
                    int count = typeBean.getCount();
                    if (count > 0) {
                      tv_msg_count.setVisibility(VISIBLE);
                      if (count > 99) {
                        tv_msg_count.setText("99+");
                      } else {
                        tv_msg_count.setText(String.valueOf(count));
                      }
                    } else {
                      tv_msg_count.setVisibility(GONE);
                    }
                  } else {
                    tv_msg_count.setVisibility(GONE);
                  }
                }
              }
            }
          }
        } catch (Exception e) {
        }
      }
    };

    // The adapter must be in place before requestTypeRemindCount, because that callback calls
    // notifyDataSetChanged on mAdapter.
    gridView.setAdapter(mAdapter);
    requestTypeRemindCount();
  }

  public List<ButtonBean> getButtonBeen(){
    return buttonBeen;
  }

  /**
   * Requests banner pictures for one page type in the current province and city. The results are
   * handed to the banner on the UI thread.
   */
  private void getBanner(String mType) {
    RequestParams params = UrlManager.getDefaultRequestParmas();

    params.put("formno", "1804171349100008");
    params.put("pageTypeId", mType);
    params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
    params.put("cityCode", MyApplication.getmInstance().getCityCode());
    params.put("typeId", "2");

    details = HttpNewJsonRequest.getInstance(getContext());
    details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "homePagePicture", new HttpRequestListener() {
      @Override
      public void onFinish(boolean b) {

        final List<BannerItem> list = new ArrayList<BannerItem>();
        // Any result other than 1 leaves list empty, which later produces the placeholder item.
        if (details.getResult() == 1) {
          BeanCommon beanCommon = details.getBeanObject(BeanCommon.class);
          List<String> listUrl = new ArrayList<String>();
          if (StringUtils.isNotEmpty(beanCommon.getHomePagePicture())) {
            // homePagePicture is a JSON array of strings, and each string is itself a JSON object.
            // That object is parsed again to read fileUrl and linkUrl, so one array entry becomes
            // one banner item.
            listUrl.addAll(JSON.parseArray(beanCommon.getHomePagePicture(), String.class));
            for (int i = 0; i < listUrl.size(); i++) {
              BeanCommon imgBean = JSON.parseObject(listUrl.get(i), BeanCommon.class);
              BannerItem bannerItem = new BannerItem();
              bannerItem.adpicUrl = imgBean.getFileUrl();
              bannerItem.adLink = imgBean.linkUrl;
              list.add(bannerItem);
            }
          }
        }

        // The list is built in the network callback, but setSource and startScroll run inside
        // runOnUiThread. This needs getContext() to be a BaseFromActivity, or the cast throws.
        Runnable runnable = new Runnable() {
          @Override
          public void run() {
            // An empty response still gives the banner one item flagged isEmpty "1", so setSource
            // never gets an empty list.
            if(list.isEmpty()){
              BannerItem bannerItem = new BannerItem();
              bannerItem.isEmpty = "1";
              list.add(bannerItem);
            }
            miv_banner.setSource(list).setPeriod(3).startScroll();
          }
        };
        ((BaseFromActivity) getContext()).runOnUiThread(runnable);
      }

      @Override
      public void onProgress(long l, long l1) {
      }
    });
  }

  public void finish(CloseListerer listerer) {

  }

  /**
   * The click listener receives grid positions, which are indexes into getButtonBeen().
   */
  public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
    gridView.setOnItemClickListener(itemClickListener);
  }

  /**
   * Fetches the logged-in user's reminder counts by type and stores them in typeBeans. The grid is
   * then redrawn so the t == 5 badges pick them up.
   */
  public void requestTypeRemindCount() {
    // A new request object is made here, rather than reusing the banner field, so this response
    // cannot be confused with the banner response.
    final HttpNewJsonRequest details = new HttpNewJsonRequest(context);
    RequestParams params = UrlManager.getDefaultRequestParmas();
    params.put("userid", PersonCenter.getInstance(context).getUserId());
    params.put("formno", "1804211000100003");

    details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, "getUserProTypeRemindCount", new HttpRequestListener() {
      @Override
      public void onFinish(boolean b) {
        // The parse and the adapter refresh both run on the UI thread through the context cast to
        // Activity. Any parse failure is caught and leaves the earlier typeBeans in place.
        Runnable runnable = new Runnable() {
          @Override
          public void run() {
            try {
              if (details.getResult() == 1) {
                BeanCommon beanCommon = details.getBeanObject(BeanCommon.class);
                typeBeans = JSON.parseArray(beanCommon.getGetUserProTypeRemindCount(), BeanCommon.ProTypeBean.class);
                mAdapter.notifyDataSetChanged();
              }
            } catch (Exception e) {
              e.getMessage();
            }
          }
        };
        ((Activity) context).runOnUiThread(runnable);
      }

      @Override
      public void onProgress(long l, long l1) {

      }
    });
  }

}
