/*
 * Lets the user search for other users by a typed name or phone number and open a found user's
 * details. Submitting non-empty text sends one request for the first page of up to 10 matches. The
 * reply is handed back to the UI thread, where it is fed into the adapter over userList and
 * decides whether the list or the empty view shows. Tapping a row opens ContactsInfoActivity with
 * that user. A separate entry opens PhoneAddressBookActivity for a result with request code 1.
 */
package com.brarivan.glt.freindpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanPeopleInfo;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.adapter.CommonAdapter;
import com.brarivan.glt.utils.adapter.ViewHolder;
import com.brarivan.glt.widget.SearchBarLayout;

import java.util.ArrayList;
import java.util.List;

public class AddContactsSearchActivity extends BaseFromActivity {
    SearchBarLayout search;
    private ListView listview;

    private CommonAdapter commonAdapter;

    /**
     * This is the backing list given to commonAdapter in initView, and search results reach it
     * only through commonAdapter.addData.
     */
    List<BeanPeopleInfo.BeanUserList> userList = new ArrayList<>();

    /**
     * emptyView replaces the list when a search returns no users, and layout_addSystem leads to
     * the phone address book.
     */
    private LinearLayout emptyView, layout_addSystem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcontacts_search);
        initView();
    }

    private void initView() {
        setFormTitle(getString(R.string.vjsp_addVJSPFriends));
        setLeftButtonBackground(R.drawable.selector_navbar_back);
        setLeftButtonOnClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search = (SearchBarLayout) findViewById(R.id.search);
        emptyView = findViewById(R.id.empty_view);
        search.init("搜索");
        listview = findViewById(R.id.listview);
        layout_addSystem = findViewById(R.id.layout_addSystem);
        layout_addSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PhoneAddressBookActivity.class);
                startActivityForResult(intent, 1);
            }
        });


        search.setOnSearch(new SearchBarLayout.OnSearchListener() {
            @Override
            public void onSearch(String s) {
                // Input that StringUtils.isEmpty rejects sends no request and leaves the keyboard
                // open.
                if (!StringUtils.isEmpty(s)) {
                    searchUserInfo(s);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard through the search bar's window token, right after the
                    // request is started.
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                }
            }

            @Override
            public void onCancel() {
                // Cancelling only restores visibility, and the results already in the adapter stay
                // in place.
                emptyView.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
            }
        });
        // Each row shows an oval avatar and the user's name, and the tvSort view in the row layout
        // is hidden.
        listview.setAdapter(commonAdapter = new CommonAdapter(this, userList, R.layout.item_people_20) {
            @Override
            public void convert(ViewHolder helper, Object item, int position) {
                BeanPeopleInfo.BeanUserList beanUserList = (BeanPeopleInfo.BeanUserList) item;
                RoundedImageView imageIcon = (RoundedImageView) helper.getView(R.id.imageIcon);


                imageIcon.setRoundedType(RoundedImageView.RoundedImageType.Oval);
                // chat_avatar_man is shown while the head picture loads.
                Glide.with(mActivity)
                        .load(beanUserList.getUserHeadPic())
                        .placeholder(R.drawable.chat_avatar_man)//默认图片
                        .into(imageIcon);
                ((TextView) helper.getView(R.id.tvSort)).setVisibility(View.GONE);
                TextView mTvName = ((TextView) helper.getView(R.id.mTvName));
                mTvName.setText(beanUserList.getUserName());


            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back from the adapter, so it is whatever addData put at that
                // position.
                BeanPeopleInfo.BeanUserList beanUserList = (BeanPeopleInfo.BeanUserList) parent.getAdapter().getItem(position);
                if (beanUserList != null) {

                    // When the tapped user is the logged-in user, userTag is set to "1" on the
                    // bean before it goes into the intent, so ContactsInfoActivity receives it
                    // with that tag.
                    if (beanUserList.getUserId().equals(PersonCenter.getInstance(AddContactsSearchActivity.this).getUserId())) {
                        beanUserList.setUserTag("1");
                    }
                    Intent intent = new Intent(AddContactsSearchActivity.this, ContactsInfoActivity.class);
                    intent.putExtra("beanUserList", beanUserList);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The typed text is sent as both userName and mob, along with the current user id, page 1 and
     * page size 10. For example, typing "13800138000" puts that string in both fields.
     */
    private void searchUserInfo(String userinfo) {
        final HttpJsonReqeust details = new HttpJsonReqeust(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userName", userinfo);
        params.put("mob", userinfo);
        params.put("userId", PersonCenter.getInstance(this).getUserId());
        params.put("toPage", 1);
        params.put("pageSize", 10);
        details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "findUserList.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long l, long l1) {

            }

            @Override
            public void onFinish(boolean b) {
                // onFinish may arrive off the UI thread, so all view and adapter changes are
                // posted through runOnUiThread.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        // Only a result of 1 is handled, and any other result, or a null bean,
                        // leaves the list and the empty view as they were.
                        if (details.getResult() == 1) {
                            BeanPeopleInfo beanUserInfo = details.getBeanObject(BeanPeopleInfo.class);
                            if (beanUserInfo != null) {
                                if (beanUserInfo.getUserList().size() != 0) {

                                }
                                // Results are passed to addData before visibility is chosen, and
                                // the empty view is shown only when the returned user list is
                                // empty.
                                commonAdapter.addData(beanUserInfo.getUserList());
                                if (beanUserInfo.getUserList().isEmpty()) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    listview.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    listview.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    }
                };
                AddContactsSearchActivity.this.runOnUiThread(runnable);
            }
        });
    }


}
