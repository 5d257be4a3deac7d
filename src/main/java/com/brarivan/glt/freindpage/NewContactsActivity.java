/*
 * Shows the signed-in user's friend applications, which are fetched from the server on every
 * resume, and lets the user accept or reject them. searchUserList stores the fetched list in the
 * static applyList. setUp, through paixu, regroups it in place as type "2", then "1", then the
 * rest, and flags a divider wherever the type changes; the list then goes to the CommonAdapter.
 * Accepting or rejecting posts to optFriendApply.action with opt 1 or 4. Each network callback
 * reads its outcome back from the shared details object and moves onto the UI thread before
 * touching views or lists.
 */
package com.brarivan.glt.freindpage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanPeopleInfo;
import com.brarivan.glt.bean.BeanUserList;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.adapter.CommonAdapter;
import com.brarivan.glt.utils.adapter.ViewHolder;
import com.brarivan.glt.widget.SearchBarLayout;
import com.brarivan.glt.xmpp.SendMessage;
import com.brarivan.glt.xmpp.XmppManagerUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NewContactsActivity extends BaseFromActivity {

    ListView lv_newcontacts;
    LinearLayout ll_nodatabg;

    /**
     * Static, so the same list is shared by every instance of this activity and outlives it.
     * searchUserList replaces the reference, while paixu and rejectApply edit it in place.
     */
    public static List<BeanUserList.BeanUser> applyList = new ArrayList<>();//申请者更新成员
    /**
     * Scratch buckets used only by paixu, which clears and refills them on each call: applyList1
     * takes applyType "1", applyList2 takes "2" and applyList3 takes everything else.
     */
    public static List<BeanUserList.BeanUser> applyList1 = new ArrayList<>();//待验证
    public static List<BeanUserList.BeanUser> applyList2 = new ArrayList<>();//待接收
    public static List<BeanUserList.BeanUser> applyList3 = new ArrayList<>();//已添加
    CommonAdapter commonAdapter;
    /**
     * One request object is reused for every call, and each listener reads getResult and the
     * payload back from it in onFinish rather than from the callback arguments.
     */
    HttpJsonReqeust details;
    private SearchBarLayout searchBar;
    /**
     * Holds the filtered rows of the last non-empty search and is cleared before each refill.
     */
    private List<BeanUserList.BeanUser> search = new ArrayList<>();
    TextView mtv_search_title;
    RelativeLayout mCustomSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcontacts);
        // Must exist before initView and the first onResume, because searchUserList posts through
        // it.
        details = new HttpJsonReqeust(this);
        initView();
        // Posts an AddNewFreind event with vis 2 once per creation of the screen; no subscriber
        // for it is in this class.
        BusEvents.AddNewFreind addNewFreind = new BusEvents.AddNewFreind();
        addNewFreind.vis = 2;
        EventBus.getDefault().post(addNewFreind);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate, so coming back from
        // another screen refreshes the applications.
        searchUserList();
    }

    /**
     * 初始化view
     */
    private void initView() {
        setFormTitle(getString(R.string.vjsp_contacts1));
        setLeftButtonBackground(R.drawable.selector_navbar_back);
        setLeftButtonOnClickListen(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_nodatabg = (LinearLayout) findViewById(R.id.ll_nodatabg);
        searchBar = (SearchBarLayout) findViewById(R.id.searchBar);
        lv_newcontacts = (ListView) findViewById(R.id.lv_newcontacts);
        // The adapter starts with the list that applyList points to at this moment; later loads
        // reach it through addData because searchUserList swaps the reference.
        lv_newcontacts.setAdapter(commonAdapter = new CommonAdapter(this, applyList, R.layout.layout_newcontacts_item) {
            @Override
            public void convert(ViewHolder helper, Object item, int position) {
                final BeanUserList.BeanUser beanUser = (BeanUserList.BeanUser) item;
                if (beanUser != null) {
                    TextView tv_dd = (TextView) helper.getView(R.id.tv_dd);
                    RelativeLayout rl_js = (RelativeLayout) helper.getView(R.id.rl_js);
                    // The accept area is visible only on type "2" rows. Its listener passes the
                    // applicant's loginId, which agreeApply receives as userId.
                    rl_js.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //同意添加好友
                            agreeApply(beanUser.getApplyId(), beanUser.getLoginId(), position);
                        }
                    });
                    RoundedImageView imageIcon = (RoundedImageView) helper.getView(R.id.imageIcon);
                    imageIcon.setRoundedType(RoundedImageView.RoundedImageType.Oval);
                    Glide.with(NewContactsActivity.this)
                            .load(beanUser.getUserHeadPic())
                            .crossFade(1000)
                            .placeholder(R.drawable.header_default)
                            .into(imageIcon);
                    TextView tv_contacts_name = (TextView) helper.getView(R.id.tv_contacts_name);
                    tv_contacts_name.setText(beanUser.getUserName());
                    // Type "1" shows the waiting label in the button colour, type "2" shows the
                    // accept area, and any other type shows the grey "added" label. Every branch
                    // sets both views' visibility because rows are recycled and could otherwise
                    // keep a previous row's state.
                    if (beanUser.getApplyType().equals("1")) {//待验证
                        tv_dd.setVisibility(View.VISIBLE);
                        rl_js.setVisibility(View.GONE);
                        tv_dd.setTextColor(getResources().getColor(R.color.contacts_button_textcolor));
                        tv_dd.setText(getString(R.string.vjsp_wating));
                    } else if (beanUser.getApplyType().equals("2")) {//待接收
                        tv_dd.setVisibility(View.GONE);
                        rl_js.setVisibility(View.VISIBLE);
                    } else {//已添加
                        tv_dd.setVisibility(View.VISIBLE);
                        rl_js.setVisibility(View.GONE);
                        tv_dd.setTextColor(getResources().getColor(R.color.dark_grey));
                        tv_dd.setText(getString(R.string.vjsp_added));
                    }
                    View v_line = helper.getView(R.id.v_line);
                    // isShow is computed by setUp; before setUp runs, the flag is whatever the
                    // bean already carries.
                    if (beanUser.isShow()) {//如果不同类型，那么分割线就出现
                        v_line.setVisibility(View.VISIBLE);
                    } else {
                        v_line.setVisibility(View.GONE);
                    }
                }
            }
        });

        lv_newcontacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BeanUserList.BeanUser info = (BeanUserList.BeanUser) parent.getAdapter().getItem(position);
                // Copies what the detail screen needs into a BeanPeopleInfo.BeanUserList. Sex,
                // phone and email are copied only when non-null, so the target keeps its defaults
                // otherwise.
                BeanPeopleInfo.BeanUserList list = new BeanPeopleInfo.BeanUserList();
                list.setUserId(info.getUserId());
                list.setUserName(info.getUserName());
                list.setApplyId(info.getApplyId());
                list.setLoginId(info.getLoginId());
                if (info.getSex() != null) {
                    list.setSex(info.getSex());
                }
                if (info.getPhone() != null) {
                    list.setPhone(info.getPhone());
                }
                if (info.getEmail() != null) {
                    list.setEmail(info.getEmail());
                }
                // userTag reverses the applyType numbering: type "1" becomes "3", "2" stays "2",
                // and any other type becomes "1".
                if (info.getApplyType().equals("1")) {//待验证
                    list.setUserTag("3");
                } else if (info.getApplyType().equals("2")) {//待接收
                    list.setUserTag("2");
                } else {
                    list.setUserTag("1");//已添加
                }
                Intent intent = new Intent(mActivity, ContactsInfoActivity.class);
                intent.putExtra("beanUserList", list);
                startActivity(intent);
            }
        });

        lv_newcontacts.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final BeanUserList.BeanUser beanUser = (BeanUserList.BeanUser) parent.getAdapter().getItem(position);
                // Only type "2" rows, which are waiting for this user, can be rejected. Returning
                // true for every row consumes the long press, so the item click does not also
                // fire.
                if (beanUser.getApplyType().equals("2")) {
                    showRejectDialog(beanUser, position);
                }
                return true;
            }
        });
        //搜索
        searchBar.setOnSearch(new SearchBarLayout.OnSearchListener() {
            @Override
            public void onSearch(String topic) {
                // An empty query leaves the current rows shown. Matching is a case-sensitive
                // substring test on the user name, and rows with a null name never match. Example:
                // the query "an" keeps "Dana" but not "ANA".
                if (!StringUtils.isEmpty(topic)) {
                    search.clear();
                    for (int i = 0; i < applyList.size(); i++) {
                        if (applyList.get(i).getUserName() != null && applyList.get(i).getUserName().contains(topic)) {
                            search.add(applyList.get(i));
                        }
                    }
                    commonAdapter.addData(search);
                }
            }

            @Override
            public void onCancel() {
                // Cancelling hands the full static list back to the adapter.
                commonAdapter.addData(applyList);
            }
        });

    }

    /**
     * 长按弹框
     */
    public void showRejectDialog(final BeanUserList.BeanUser beanUser, final int position) {
        // The dialog has only a positive button, so dismissing it in any other way leaves the
        // application untouched.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.vjsp_refused_01), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //拒绝好友请求
                rejectApply(beanUser.getApplyId(), beanUser.getUserId(), position, beanUser.getLoginId());
            }

        });
        builder.show();
    }

    /**
     * 查询好友申请列表
     */
    private void searchUserList() {
        // The progress indicator is hidden in onFinish whatever the outcome.
        showProgress("");
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userId", PersonCenter.getInstance(this).getUserId());
        details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "getFriendApplyList.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long arg0, long arg1) {

            }

            @Override
            public void onFinish(boolean arg0) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // If the result is not 1, or the bean is null, the list and the
                        // empty-state view stay as they were.
                        if (details.getResult() == 1) {
                            BeanUserList beanUserList = details.getBeanObject(BeanUserList.class);
                            if (beanUserList != null) {
                                // Replaces the static reference with the server's list. setUp then
                                // reorders and flags it in place before the adapter receives it.
                                applyList = beanUserList.getApplyList();
                                if (applyList.size() > 0) {
                                    setUp();
                                    commonAdapter.addData(applyList);
                                    ll_nodatabg.setVisibility(View.GONE);
                                } else {
                                    commonAdapter.addData(applyList);
                                    ll_nodatabg.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                };
                runOnUiThread(run);
            }
        });
    }

    /**
     * @param faId     好友id
     * @param userId   用户id
     * @param position 删除
     */
    private void rejectApply(final String faId, final String userId, final int position, String loginId) {
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("faId", faId);
        // The userId sent is the signed-in user's id, not the userId argument.
        params.put("userId", PersonCenter.getInstance(this).getUserId());
        // opt 4 marks a rejection; agreeApply sends 1 to the same endpoint.
        params.put("opt", 4);//拒绝
        details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "optFriendApply.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long arg0, long arg1) {

            }

            @Override
            public void onFinish(boolean arg0) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        if (details.getResult() == 1) {
                            JSONObject obj = JSON.parseObject(details.getDataRoot().getData());
                            // A null data object or a missing flag leaves b null, and only an
                            // explicit true removes the row.
                            Boolean b = obj != null ? obj.getBoolean("flag") : null;
                            if (Boolean.TRUE.equals(b)) {
                                // Removes only the first row whose applyId equals faId.
                                // TextUtils.equals also treats two nulls as equal.
                                for (int i = 0; i < applyList.size(); i++) {
                                    if (TextUtils.equals(faId, applyList.get(i).getApplyId())) {
                                        applyList.remove(i);
                                        break;
                                    }
                                }
                                // Re-runs setUp so the divider flags are recomputed around the
                                // gap. Example: with types [2, 1, 1], removing row 0 moves the
                                // flagged type "1" row to the top, and setUp clears its flag.
                                setUp();
                                commonAdapter.addData(applyList);
                            }
                        }
                    }
                };
                runOnUiThread(run);
            }
        });
    }

    /**
     * 按 applyType 排序：先 2（待接收），再 1（待验证），最后其它（已添加）。
     */
    private void paixu() {
        // Calling removeAll with the list itself empties it, with the same effect as clear.
        applyList1.removeAll(applyList1);
        applyList2.removeAll(applyList2);
        applyList3.removeAll(applyList3);
        // A single pass partitions the rows while keeping their relative order inside each group;
        // then applyList is refilled in place as type 2, type 1, then the rest. Example: types [1,
        // 3, 2, 1] become [2, 1, 1, 3].
        if (applyList.size() > 0) {
            for (int i = 0; i < applyList.size(); i++) {
                if (applyList.get(i).getApplyType().equals("1")) {//待验证
                    applyList1.add(applyList.get(i));
                } else if (applyList.get(i).getApplyType().equals("2")) {//待接收
                    applyList2.add(applyList.get(i));
                } else {//已添加
                    applyList3.add(applyList.get(i));
                }
            }
            // The list is refilled rather than replaced, so any holder of this same list object
            // sees the new order.
            applyList.removeAll(applyList);
            applyList.addAll(applyList2);
            applyList.addAll(applyList1);
            applyList.addAll(applyList3);
        }
    }

    /**
     * 设置每一项是否显示分割
     */
    private void setUp() {
        // Sorting must come first, because the divider flags compare each row with the row above
        // it in the final order.
        paixu();
        // Starts at 1 because row 0 has no row before it to compare with. Its flag is always
        // cleared. Example: types [2, 2, 1, 3] give flags false, true, true for rows 1 to 3.
        if (applyList.size() > 0) applyList.get(0).setShow(false);
        for (int i = 1; i < applyList.size(); i++) {
            //如果不同类型，那么分割线就出现
            if (!applyList.get(i).getApplyType().equals(applyList.get(i - 1).getApplyType())) {
                applyList.get(i).setShow(true);
            } else {
                applyList.get(i).setShow(false);
            }
        }
    }

    /**
     * @param faId     好友id
     * @param userId   用户id
     * @param position 列表位置
     */
    private void agreeApply(final String faId, final String userId, final int position) {
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("faId", faId);
        params.put("userId", PersonCenter.getInstance(this).getUserId());
        // opt 1 marks acceptance; rejectApply sends 4 to the same endpoint.
        params.put("opt", 1);//同意
        details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "optFriendApply.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long arg0, long arg1) {

            }

            @Override
            public void onFinish(boolean arg0) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        if (details.getResult() == 1) {
                            try {
                                JSONObject obj = JSON.parseObject(details.getDataRoot().getData());
                                // Unboxing a missing flag, or dereferencing a null obj, throws.
                                // The catch below then reloads the list anyway.
                                boolean b = obj.getBoolean("flag");
                                if (b) {
                                    // On success the list is reloaded from the server instead of
                                    // being edited locally. The new friend is then added over XMPP
                                    // under the id passed from the row, which is its loginId. A
                                    // "becomeFriends" message is sent with that id, a random UUID,
                                    // and the current user's name and head picture.
                                    searchUserList();
                                    XmppManagerUtil.addFreinds(userId);
                                    SendMessage.sendMessageAddNEwFriends(UUID.randomUUID().toString(), PersonCenter.getInstance(mActivity).getUserName(),
                                            PersonCenter.getInstance(mActivity).getUserName(), userId, "", "becomeFriends", null, null, null, null, null, null, PersonCenter.getInstance(mActivity).getHeadpic());

                                    // RefshAddFriend with isLoad 1 is posted for other
                                    // subscribers; none of them is in this class.
                                    BusEvents.RefshAddFriend event = new BusEvents.RefshAddFriend();
                                    event.isLoad = 1;
                                    EventBus.getDefault().post(event);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                searchUserList();
                            }
                        }
                    }
                };
                runOnUiThread(run);
            }
        });
    }

    /**
     * Only vis 1 triggers a reload. This activity posts AddNewFreind, a different event type, with
     * vis 2.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventRefshI(BusEvents.AddFreind event) {//添加好友
        if (event.vis == 1) {
            searchUserList();
        }
    }

}
