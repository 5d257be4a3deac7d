/*
 * Runs a keyword search within a category picked from a fixed list and shows the hits in a paged
 * list; tapping a hit opens it in a web page. onCreate binds the views, builds the category list
 * and wires up the search key, the category picker and row taps. searchHttpData resets or advances
 * the page and calls doSearch, which picks one of five request methods by category id. Each
 * request callback parses the reply into a typed page, and a matching convert method turns it into
 * SearchShowBean rows on the UI thread. daType and smType, set by doSearch, later decide which
 * extras a tapped row sends to NewWebActivity.
 */
package com.brarivan.glt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.bean.BeanHomePage;
import com.brarivan.glt.bean.SearchCategoryBean;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpNewJsonRequest;
import com.brarivan.glt.login.LoginActivity;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ToastUtils;
import com.brarivan.glt.utils.adapter.CommonAdapter;
import com.brarivan.glt.utils.adapter.ViewHolder;
import com.brarivan.glt.widget.CustomTextDialog;
import com.brarivan.glt.widget.SearchCategoryDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseFromActivity {

    @Bind(R.id.ll_category)
    LinearLayout llCategory;
    @Bind(R.id.tv_category)
    TextView tvCategory;
    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.search_list_view)
    ListView searchListView;
    @Bind(R.id.empty_view)
    RelativeLayout emptyView;


    /**
     * Adapter over showBeans. After each page, the convert methods refill showBeans and pass it
     * back to the adapter through addData.
     */
    private CommonAdapter mAdapter;
    /**
     * Created on the first tap of the category row and reused on later taps.
     */
    private SearchCategoryDialog catgoryDialog;

    /**
     * Fixed choices filled once by initCategoryData. Index 0 is the default selection, and picker
     * positions index into this list.
     */
    private List<SearchCategoryBean> categoryBeans;
    /**
     * Rows on screen. Cleared for a new search or a new category, and appended to on load-more.
     */
    private List<SearchCategoryBean.SearchShowBean> showBeans;

    /**
     * The chosen category. Its id picks the request in doSearch, and its type is sent to the
     * server and becomes smType.
     */
    private SearchCategoryBean currentCategory;
    /**
     * Shared request object used by getTaoXinXi, getRenCai, getCaiLiao and getGongSi; getTopNews
     * makes its own instead.
     */
    private HttpNewJsonRequest details;

    /**
     * Sent as vjsp_page_size with every paged request.
     */
    private final String VJSP_PAGE_SIZE = "20";
    /**
     * 1-based page number sent with paged requests. It is set to 1 for a new search, raised by one
     * for load-more and lowered again by loadFailed.
     */
    private int vjsp_page_number = 1;
    /**
     * True while the current request is a load-more, so the convert methods append to the rows
     * instead of replacing them.
     */
    private boolean isLoadMore;
    /**
     * Taken from each successful reply. When it is false, searchHttpData sends no load-more
     * request.
     */
    private boolean hasNextPage;

    /**
     * Category id of the last search, set by doSearch. It is -1 until the first search; that value
     * and 0 both fall into the click branch that sends connectType 22.
     */
    private int daType = -1;
    /**
     * Numeric category type, set by doSearch only for ids 2 to 5. Together with daType it picks
     * the connectType extra when a row is tapped.
     */
    private int smType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Fills the @Bind fields. Every line below that touches a view depends on this running
        // first.
        ButterKnife.bind(this);
        details = HttpNewJsonRequest.getInstance(this);
        initCategoryData();
        showBeans = new ArrayList<>();
        // initCategoryData must run before this line, because the default category is its first
        // entry.
        currentCategory = categoryBeans.get(0);
        tvCategory.setText(currentCategory.getCategoryName());
        // Each row shows the item name if it is non-empty. A tap either asks the user to log in or
        // opens the item's page.
        mAdapter = new CommonAdapter<SearchCategoryBean.SearchShowBean>(mActivity, showBeans, R.layout.layout_item_search) {
            @Override
            public void convert(ViewHolder helper, final SearchCategoryBean.SearchShowBean item, int position) {
                final TextView title = (TextView) helper.getConvertView().findViewById(R.id.item_xinxi_title);
                if (StringUtils.isNotEmpty(item.getName())) {
                    title.setText(item.getName());
                }
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Category id "1" requires a logged-in user. The check reads
                        // currentCategory at tap time, not the category that was active when the
                        // rows were loaded.
                        if (StringUtils.equals("1", currentCategory.getCategoryId()) && !PersonCenter.getInstance(mActivity).isLogin()) {
                            final CustomTextDialog customTextDialog = new CustomTextDialog(mActivity);
                            customTextDialog.show();
                            customTextDialog.setTitleContext("请登录");
                            customTextDialog.setContext("该模块需要先登录再使用!");
                            // The right button opens LoginActivity with mode "1" and isPosition 1
                            // and then closes the dialog; the left button only closes it.
                            customTextDialog.setRightBtnTxt("登录").setRightBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mActivity, LoginActivity.class);
                                    intent.putExtra("mode", "1");
                                    intent.putExtra("isPosition", 1);
                                    mActivity.startActivity(intent);
                                    customTextDialog.dismiss();
                                }
                            });
                            customTextDialog.setLeftBtnTxt("取消").setLeftBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customTextDialog.dismiss();
                                }
                            });
                            customTextDialog.showLeftBtn();
                        } else {
                            // Every opened page gets the name and id here and the URL and title
                            // below. The branches in between add extras that depend on daType and
                            // smType.
                            Intent intent = new Intent(SearchActivity.this, NewWebActivity.class);
                            intent.putExtra("Key_Share_And_Shou", 1);
                            intent.putExtra("djName", item.getName());
                            intent.putExtra("djId", item.getBid());
                            // Worked example: picking the entry ("2", …, "2") makes doSearch set
                            // daType 2 and smType 2, so a tap here sends connectType 2. An smType
                            // with no branch under its daType, such as 5 under daType 2, sends no
                            // connectType at all.
                            if (daType == 2) {
                                if (smType == 1) {
                                    intent.putExtra("connectType", 1);
                                } else if (smType == 2) {
                                    intent.putExtra("connectType", 2);
                                } else if (smType == 3) {
                                    intent.putExtra("connectType", 3);
                                } else if (smType == 7) {
                                    intent.putExtra("connectType", 21);
                                } else if (smType == 4) {
                                    intent.putExtra("connectType", 5);
                                } else if (smType == 6) {
                                    intent.putExtra("connectType", 6);
                                }
                            } else if (daType == 3) {
                                if (smType == 1) {
                                    intent.putExtra("connectType", 7);
                                } else if (smType == 2) {
                                    intent.putExtra("connectType", 8);
                                } else if (smType == 3) {
                                    intent.putExtra("connectType", 9);
                                }
                            } else if (daType == 4) {
                                if (smType == 1) {
                                    intent.putExtra("connectType", 10);
                                } else if (smType == 2) {
                                    intent.putExtra("connectType", 11);
                                } else if (smType == 3) {
                                    intent.putExtra("connectType", 12);
                                } else if (smType == 4) {
                                    intent.putExtra("connectType", 13);
                                } else if (smType == 5) {
                                    intent.putExtra("connectType", 14);
                                } else if (smType == 6) {
                                    intent.putExtra("connectType", 15);
                                }
                            } else if (daType == 5) {
                                if (smType == 1) {
                                    intent.putExtra("connectType", 16);
                                } else if (smType == 4) {
                                    intent.putExtra("connectType", 17);
                                } else if (smType == 5) {
                                    intent.putExtra("connectType", 18);
                                } else if (smType == 6) {
                                    intent.putExtra("connectType", 19);
                                } else if (smType == 7) {
                                    intent.putExtra("connectType", 20);
                                }
                                // Every daType 5 tap also sends showInnerShare, whatever smType
                                // is. For example, smType 4 gives connectType 17 plus this extra.
                                intent.putExtra("showInnerShare", "show");
                            } else if (daType == 1) {
                                // daType 1 rows send no connectType. They drop Key_Share_And_Shou
                                // and send showShare with the item's visit URL instead.
                                intent.removeExtra("Key_Share_And_Shou");
                                intent.putExtra("showShare", true);
                                intent.putExtra("shareUrl", item.getVisitUrl());
                                intent.putExtra("showInnerShare", "show");
                            } else {
                                // Reached for daType 0 (top news) and for the starting value -1.
                                intent.putExtra("connectType", 22);
                            }
                            intent.putExtra("Key_URL", item.getVisitUrl());
                            intent.putExtra("Key_Title", item.getName());
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        searchListView.setAdapter(mAdapter);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action starts a new page-1 search and hides the keyboard; other
                // editor actions do nothing here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchHttpData(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        llCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built once. The list and item listener are set again after show()
                // each time it opens.
                if (catgoryDialog == null) {
                    catgoryDialog = new SearchCategoryDialog(SearchActivity.this);
                }
                catgoryDialog.show();
                catgoryDialog.setCategoryBeanList(categoryBeans);
                catgoryDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // position is used as an index into categoryBeans, the same list handed to
                        // the dialog above.
                        currentCategory = categoryBeans.get(position);
                        tvCategory.setText(currentCategory.getCategoryName());
                        catgoryDialog.dismiss();
                        // Old rows are dropped and the empty view is hidden, so results from the
                        // previous category never appear under the new one.
                        showBeans.clear();
                        emptyView.setVisibility(View.GONE);
                        mAdapter.addData(showBeans);
                        // A new search runs only if the box holds non-blank text. Otherwise the
                        // list stays empty until the user searches.
                        if (StringUtils.isNotEmpty(etSearch.getText().toString().trim())) {
                            searchHttpData(true);
                        }
                    }
                });
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // These base-class calls are made after the adapter is attached, and searchListView is
        // passed in last.
        setInitPullHeaderView(1);
        setLoadNextPageEnabled(true);
        setLoadLast(true);
        setInitPullOfListView(searchListView);
    }

    private void initCategoryData() {
        // Entries are grouped by their first argument, whose values 0, 1, 5, 2, 3 and 4 are
        // exactly the ids doSearch switches on. The order matters because index 0 is the default
        // and picker positions index this list.
        categoryBeans = new ArrayList<>();
        categoryBeans.add(new SearchCategoryBean("0", "供求信息", "0"));
        categoryBeans.add(new SearchCategoryBean("1", "招标信息", "1"));
        categoryBeans.add(new SearchCategoryBean("1", "中标信息", "2"));

        categoryBeans.add(new SearchCategoryBean("5", "协会概况", "5"));
        categoryBeans.add(new SearchCategoryBean("5", "通知公告", "6"));
        categoryBeans.add(new SearchCategoryBean("5", "协会会刊", "7"));
        categoryBeans.add(new SearchCategoryBean("5", "行业动态", "4"));
        categoryBeans.add(new SearchCategoryBean("5", "资讯资料", "1"));

        categoryBeans.add(new SearchCategoryBean("2", "施工班组", "1"));
        categoryBeans.add(new SearchCategoryBean("2", "工人", "2"));
        categoryBeans.add(new SearchCategoryBean("2", "管理人员", "3"));
        categoryBeans.add(new SearchCategoryBean("2", "电子名片", "6"));

        categoryBeans.add(new SearchCategoryBean("3", "材料商家", "1"));
        categoryBeans.add(new SearchCategoryBean("3", "家居广场", "2"));
        categoryBeans.add(new SearchCategoryBean("3", "机械设备商家", "3"));

        categoryBeans.add(new SearchCategoryBean("4", "装修公司", "1"));
        categoryBeans.add(new SearchCategoryBean("4", "建设公司", "2"));
        categoryBeans.add(new SearchCategoryBean("4", "设计公司", "3"));
        categoryBeans.add(new SearchCategoryBean("4", "金融保险公司", "4"));
        categoryBeans.add(new SearchCategoryBean("4", "检测公司", "5"));
        categoryBeans.add(new SearchCategoryBean("4", "关联公司", "6"));

    }

    @Override
    public void searchHttpData(boolean isFirst) {
        super.searchHttpData(isFirst);
        // A first search empties the rows and restarts at page 1 with hasNextPage true, so the
        // first request is always sent.
        if (isFirst) {
            showBeans.clear();
            mAdapter.addData(showBeans);
            vjsp_page_number = 1;
            isLoadMore = false;
            hasNextPage = true;
        } else {
            // For load-more the page number goes up first. If the last reply said there is no next
            // page, a toast appears and the pull is closed without sending a request.
            vjsp_page_number++;
            isLoadMore = true;
            if (!hasNextPage) {
                ToastUtils.getInstanc(mActivity).showToast("没有更多的数据了！");
                refreshHttpData();
                return;
            }
        }
        doSearch();
    }

    /**
     * Validates the query and dispatches to one request per category id. Progress is shown here
     * and hidden by the convert methods, or by loadFailed.
     */
    private void doSearch() {
        // A blank query shows a toast and closes the pull without showing progress or sending a
        // request. For a first search, searchHttpData has already cleared the rows.
        if (StringUtils.isEmpty(etSearch.getText().toString().trim())) {
            ToastUtils.getInstanc(this).showToast("请输入搜索内容");
            refreshHttpData();
            return;
        }
        showProgressWithCancelable("");
        // Every id in categoryBeans matches one of the six cases below, so each category leads to
        // a request.
        switch (Integer.valueOf(currentCategory.getCategoryId())) {
            case 0:
                // smType is left as it was, since the daType 0 click branch does not read it.
                daType = 0;
                getTopNews();
                break;
            case 1:
                daType = 1;
                // Ids 1 and 5 share getTaoXinXi. true selects findDAwardList and leaves smType
                // unchanged; false selects findHyInfoList.
                getTaoXinXi(true, currentCategory.getType(), 0);
                break;
            case 5:
                daType = 5;
                // For example, type "6" gives smType 6, which the click handler maps to
                // connectType 19 under daType 5.
                smType = Integer.valueOf(currentCategory.getType());
                getTaoXinXi(false, currentCategory.getType(), 0);
                break;
            case 2:
                daType = 2;
                smType = Integer.valueOf(currentCategory.getType());
                getRenCai(currentCategory.getType(), 0);
                break;
            case 3:
                daType = 3;
                smType = Integer.valueOf(currentCategory.getType());
                getCaiLiao(currentCategory.getType(), 0);
                break;
            case 4:
                daType = 4;
                smType = Integer.valueOf(currentCategory.getType());
                getGongSi(currentCategory.getType(), 0);
                break;
        }
    }

    /**
     * A refused or failed request closes the progress and the pull, and a failed load-more asks for
     * the same page next time.
     */
    private void loadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed page-3 load-more sets the number back to 2, so the next load-more asks
                // for 3 again. Page 1 is never lowered.
                if (vjsp_page_number > 1) {
                    vjsp_page_number--;
                }
                hideProgress();
                refreshHttpData();
            }
        });
    }

    /**
     * Called after the rows change, so the empty placeholder is visible only when the list holds
     * nothing.
     */
    private void updateEmptyView() {
        if (showBeans.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void getTopNews() {
        // Uses its own request object rather than details and sends the stored token. A token
        // returned in the reply replaces the stored one in both MyApplication and PersonCenter.
        final HttpNewJsonRequest mHttp = new HttpNewJsonRequest(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        // The trimmed query is sent as title, as in the other four request methods.
        params.put("title", etSearch.getText().toString().trim());
        mHttp.setHttpToken(MyApplication.getmInstance().getToken());
        String method = "getHotTopList";
        mHttp.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, method, new HttpRequestListener() {
            @Override
            public void onFinish(boolean success) {
                SearchActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtils.isEmpty(mHttp.getHttpToken())) {
                            MyApplication.getmInstance().setToken(mHttp.getHttpToken());
                            PersonCenter.getInstance(mActivity).setsToken(mHttp.getHttpToken());
                        }
                        // When the result is not 1, the list and hasNextPage stay unchanged and
                        // loadFailed closes the progress.
                        if (mHttp.getResult() == 1) {
                            BeanHomePage beanHomePage = mHttp.getBeanObject(BeanHomePage.class);
                            // The hot list arrives as a JSON array string inside the reply and is
                            // parsed into TopNews items.
                            List<BeanHomePage.TopNews> topNewsList = JSON.parseArray(beanHomePage.getGetHotTopList(), BeanHomePage.TopNews.class);
                            convertTopNewsBean(topNewsList);
                            // Top news has only one page. Setting this to false turns the next
                            // load-more into a toast with no request.
                            hasNextPage = false;

                        } else {
                            loadFailed();
                        }
                    }
                });
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    /**
     * Appends without clearing; the rows were already emptied by searchHttpData(true) before this
     * single-page request.
     */
    private void convertTopNewsBean(final List<BeanHomePage.TopNews> beans) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (beans != null) {
                    for (BeanHomePage.TopNews topNews : beans) {
                        SearchCategoryBean.SearchShowBean showBean = new SearchCategoryBean.SearchShowBean(topNews.getTitle(),
                                topNews.getUrl(), topNews.getId());
                        showBeans.add(showBean);
                    }
                    mAdapter.addData(showBeans);
                    updateEmptyView();
                    hideProgress();
                    refreshHttpData();
                }
            }
        });
    }

    /**
     * isZhaoBiao chooses between two server methods. Both replies are parsed into the same
     * DAwardList of XinXiBean, so one convert method serves both.
     */
    private void getTaoXinXi(final boolean isZhaoBiao, String awardType, int p) {
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("awardType", awardType);
        params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        params.put("countryCode", MyApplication.getmInstance().getCountryCode());
        params.put("vjsp_page_size", VJSP_PAGE_SIZE);
        params.put("vjsp_page_number", vjsp_page_number);
        params.put("title", etSearch.getText().toString().trim());

        String method = "findHyInfoList";
        // Only ids 1 and 5 come here; id 1 passes true.
        if (isZhaoBiao) {
            method = "findDAwardList";
        }
        // Unlike getTopNews, this callback parses without posting to the UI thread;
        // convertXinXiBean does that posting.
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, method, new HttpRequestListener() {
            @Override
            public void onFinish(boolean success) {
                // When the result is not 1, hasNextPage keeps its old value and loadFailed
                // closes the progress.
                if (details.getResult() == 1) {
                    BeanHomePage beanHomePage = details.getBeanObject(BeanHomePage.class);
                    if (isZhaoBiao) {
                        BeanHomePage.DAwardList<BeanHomePage.XinXiBean> dAwardList = JSON.parseObject(beanHomePage.getFindDAwardList(),
                                new TypeReference<BeanHomePage.DAwardList<BeanHomePage.XinXiBean>>() {
                                }.getType());
                        convertXinXiBean(dAwardList.getList());
                        // Read by the next load-more in searchHttpData to decide whether another
                        // page is requested.
                        hasNextPage = dAwardList.isHasNextPage();
                    } else {
                        BeanHomePage.DAwardList<BeanHomePage.XinXiBean> dAwardList = JSON.parseObject(beanHomePage.getFindHyInfoList(),
                                new TypeReference<BeanHomePage.DAwardList<BeanHomePage.XinXiBean>>() {
                                }.getType());
                        convertXinXiBean(dAwardList.getList());
                        hasNextPage = dAwardList.isHasNextPage();
                    }
                } else {
                    loadFailed();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    private void convertXinXiBean(final List<BeanHomePage.XinXiBean> beans) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A first page replaces the rows and a load-more appends to them. For example, if
                // each page holds 20 items, page 2 after page 1 leaves 40 rows.
                if (!isLoadMore) {
                    showBeans.clear();
                }

                // Each hit becomes a row from its title, visit URL and id, which the row shows and
                // the click handler sends on.
                for (BeanHomePage.XinXiBean xinXiBean : beans) {
                    SearchCategoryBean.SearchShowBean showBean = new SearchCategoryBean.SearchShowBean(xinXiBean.getDocTItle(),
                            xinXiBean.getVisitUrl(), xinXiBean.getBId());
                    showBeans.add(showBean);
                }
                // The adapter and the empty view are updated before progress is hidden and the
                // pull is closed.
                mAdapter.addData(showBeans);
                updateEmptyView();
                hideProgress();
                refreshHttpData();
            }
        });

    }

    /**
     * Paged request like getTaoXinXi, with perType carrying the category type and the device
     * position added.
     */
    private void getRenCai(final String perType, int p) {
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("perType", perType);
        params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        params.put("countryCode", MyApplication.getmInstance().getCountryCode());
        // Longitude and latitude come from MyApplication and are sent with the other location
        // codes.
        params.put("lng", MyApplication.getmInstance().getLongitude());
        params.put("lat", MyApplication.getmInstance().getLatitude());
        params.put("vjsp_page_size", VJSP_PAGE_SIZE);
        params.put("vjsp_page_number", vjsp_page_number);
        params.put("title", etSearch.getText().toString().trim());

        String method = "findPersonList";
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, method, new HttpRequestListener() {
            @Override
            public void onFinish(boolean success) {
                if (details.getResult() == 1) {
                    BeanHomePage beanHomePage = details.getBeanObject(BeanHomePage.class);
                    BeanHomePage.DAwardList<BeanHomePage.RenCaiBean> dAwardList = JSON.parseObject(beanHomePage.getFindPersonList(),
                            new TypeReference<BeanHomePage.DAwardList<BeanHomePage.RenCaiBean>>() {
                            }.getType());
                    // The list is converted before hasNextPage is updated; convertRenCaiBean only
                    // reads isLoadMore, not hasNextPage.
                    convertRenCaiBean(dAwardList.getList());
                    hasNextPage = dAwardList.isHasNextPage();
                } else {
                    loadFailed();
                }

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    /**
     * Same flow as convertXinXiBean, but each row's title comes from the team name.
     */
    private void convertRenCaiBean(final List<BeanHomePage.RenCaiBean> beans) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) {
                    showBeans.clear();
                }
                // A first page has already cleared the rows above, so only load-more keeps earlier
                // rows.
                for (BeanHomePage.RenCaiBean renCaiBean : beans) {
                    SearchCategoryBean.SearchShowBean showBean = new SearchCategoryBean.SearchShowBean(renCaiBean.getTeamName(),
                            renCaiBean.getVisitUrl(), renCaiBean.getId());
                    showBeans.add(showBean);
                }
                mAdapter.addData(showBeans);
                updateEmptyView();
                hideProgress();
                refreshHttpData();
            }
        });
    }

    /**
     * Sends the same parameters as getRenCai; only the server method and the reply field differ.
     */
    private void getCaiLiao(final String perType, int p) {
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("perType", perType);
        params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        params.put("countryCode", MyApplication.getmInstance().getCountryCode());
        params.put("lng", MyApplication.getmInstance().getLongitude());
        params.put("lat", MyApplication.getmInstance().getLatitude());
        params.put("vjsp_page_size", VJSP_PAGE_SIZE);
        params.put("vjsp_page_number", vjsp_page_number);
        params.put("title", etSearch.getText().toString().trim());

        String method = "findMerchantList";
        // Success parses a CaiLiaoBean page; any other result goes to loadFailed.
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, method, new HttpRequestListener() {
            @Override
            public void onFinish(boolean success) {
                if (details.getResult() == 1) {
                    BeanHomePage beanHomePage = details.getBeanObject(BeanHomePage.class);
                    BeanHomePage.DAwardList<BeanHomePage.CaiLiaoBean> dAwardList = JSON.parseObject(beanHomePage.getFindMerchantList(),
                            new TypeReference<BeanHomePage.DAwardList<BeanHomePage.CaiLiaoBean>>() {
                            }.getType());
                    convertCaiLiaoBean(dAwardList.getList());
                    hasNextPage = dAwardList.isHasNextPage();
                } else {
                    loadFailed();
                }

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    /**
     * Same flow as the other convert methods; each row uses the item's title and BId.
     */
    private void convertCaiLiaoBean(final List<BeanHomePage.CaiLiaoBean> beans) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) {
                    showBeans.clear();
                }
                for (BeanHomePage.CaiLiaoBean caiLiaoBean : beans) {
                    SearchCategoryBean.SearchShowBean showBean = new SearchCategoryBean.SearchShowBean(caiLiaoBean.getTitle(),
                            caiLiaoBean.getVisitUrl(), caiLiaoBean.getBId());
                    showBeans.add(showBean);
                }
                mAdapter.addData(showBeans);
                updateEmptyView();
                hideProgress();
                refreshHttpData();
            }
        });
    }

    /**
     * Sends the same parameters again with findCompanyList, and the reply is parsed into
     * GongsiBean pages.
     */
    private void getGongSi(final String perType, int p) {
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("formno", "1804171349100008");
        params.put("perType", perType);
        params.put("provinceCode", MyApplication.getmInstance().getProvinceCode());
        params.put("cityCode", MyApplication.getmInstance().getCityCode());
        params.put("countryCode", MyApplication.getmInstance().getCountryCode());
        params.put("lng", MyApplication.getmInstance().getLongitude());
        params.put("lat", MyApplication.getmInstance().getLatitude());
        params.put("vjsp_page_size", VJSP_PAGE_SIZE);
        params.put("vjsp_page_number", vjsp_page_number);
        params.put("title", etSearch.getText().toString().trim());

        String method = "findCompanyList";
        // hasNextPage is taken from the company page only when the result is 1.
        details.postData(UrlManager.URL_BASE_DEFAULT + "loadMultipleData.action", params, method, new HttpRequestListener() {
            @Override
            public void onFinish(boolean success) {
                if (details.getResult() == 1) {
                    BeanHomePage beanHomePage = details.getBeanObject(BeanHomePage.class);
                    BeanHomePage.DAwardList<BeanHomePage.GongsiBean> dAwardList = JSON.parseObject(beanHomePage.getFindCompanyList(),
                            new TypeReference<BeanHomePage.DAwardList<BeanHomePage.GongsiBean>>() {
                            }.getType());
                    convertGongSiBean(dAwardList.getList());
                    hasNextPage = dAwardList.isHasNextPage();
                } else {
                    loadFailed();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    /**
     * Last of the five convert paths. Like the others, it posts to the UI thread, refreshes the
     * empty view, hides progress and closes the pull.
     */
    private void convertGongSiBean(final List<BeanHomePage.GongsiBean> beans) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) {
                    showBeans.clear();
                }
                // Each company hit becomes a row from its title, visit URL and BId.
                for (BeanHomePage.GongsiBean gongsiBean : beans) {
                    SearchCategoryBean.SearchShowBean showBean = new SearchCategoryBean.SearchShowBean(gongsiBean.getTitle(),
                            gongsiBean.getVisitUrl(), gongsiBean.getBId());
                    showBeans.add(showBean);
                }
                mAdapter.addData(showBeans);
                updateEmptyView();
                hideProgress();
                refreshHttpData();
            }
        });
    }

}
