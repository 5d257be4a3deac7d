/*
 * Shows which phone-book contacts are registered users, so the user can send them friend requests.
 * A first result arrives as an intent extra and is drawn at once. Later, an add-friend bus event
 * reads the device contacts on a pool thread, sends their valid numbers to the server and rebuilds
 * the list from the reply on the UI thread. Both paths run the same steps: keep entries with a
 * non-zero status, give each a pinyin initial, sort, and move digit-initial entries to the end
 * before handing mLinkMen to PhoneAddressAdapter. The search bar filters that list into searchList
 * without changing it.
 */
package com.brarivan.glt.freindpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.PhoneNumber;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanPeopleInfo;
import com.brarivan.glt.bean.BeanPhoneCheck;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.bean.LinkMan;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.utils.CharacterParser;
import com.brarivan.glt.utils.ContactUtil;
import com.brarivan.glt.utils.PinyinComparator1;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ThreadPoolUtils;
import com.brarivan.glt.widget.SearchBarLayout;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Desc : 手机通讯录
 */
public class PhoneAddressBookActivity extends BaseFromActivity {
    /**
     * Holds the digit-initial entries that arrangementNum takes out; it is cleared at the start of
     * each run.
     */
    public ArrayList<LinkMan> mLinkMenNum = new ArrayList<LinkMan>();
    private BeanPhoneCheck beanPhoneChek;
    private SearchBarLayout searchbar;
    private PhoneAddressAdapter mAdapter;
    /**
     * Master list shown when no search is active; searchHttpData rebuilds it in place, so the
     * adapter keeps the same list object.
     */
    private List<LinkMan> mLinkMen = new ArrayList<>();
    private List<LinkMan> searchList = new ArrayList<>();
    private ListView listview;
    private List<Contact> contactList = new ArrayList<Contact>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_address_book);
        setLeftButtonOnDefaultClickListen();
        setFormTitle("添加好友");
        // Null when the extra is absent; the list then starts empty until a reload.
        beanPhoneChek = (BeanPhoneCheck) getIntent().getSerializableExtra("list");
        initView();
    }

    private void initView() {
        searchbar = (SearchBarLayout) findViewById(R.id.searchbar);
        searchbar.init("手机通讯录(手机号/名字)");
        listview = (ListView) findViewById(R.id.mLvPeople);
        mAdapter = new PhoneAddressAdapter(this, listview);
        listview.setAdapter(mAdapter);
        if (beanPhoneChek != null) {
            for (int i = 0; i < beanPhoneChek.getList().size(); i++) {
                // Entries with status 0 are dropped, and so is the current chat user's own number;
                // status 1 or 2 then drives the adapter's add or added control.
                if (beanPhoneChek.getList().get(i).getStatus() != 0 && !beanPhoneChek.getList().get(i).getPhone().equals(MyApplication.mCurrentChatUser)) {
                    LinkMan linkMan = new LinkMan();
                    linkMan.setTEL(beanPhoneChek.getList().get(i).getPhone());
                    linkMan.setAddressUserId(beanPhoneChek.getList().get(i).getInUserId());
                    linkMan.setCNAME(beanPhoneChek.getList().get(i).getRealname());
                    linkMan.setUSERHEADPIC(beanPhoneChek.getList().get(i).getHeadpic());
                    linkMan.setStatus(beanPhoneChek.getList().get(i).getStatus());
                    mLinkMen.add(linkMan);
                }
            }
        }
        CharacterParser characterParser = CharacterParser.getInstance();
        for (int x = 0; x < mLinkMen.size(); x++) {
            // Entries without a name get no sort letter here; arrangementNum falls back to their
            // IID instead.
            if (!TextUtils.isEmpty(mLinkMen.get(x).getCNAME())) {
                String pinyin = characterParser.getSelling(mLinkMen.get(x).getCNAME());
                // Only the first pinyin character is kept, upper-cased, as the header letter.
                mLinkMen.get(x).setSortLetters(pinyin.substring(0, 1).toUpperCase());
            }
        }
        PinyinComparator1 pinyinComparator = new PinyinComparator1();
        Collections.sort(mLinkMen, pinyinComparator);
        // Runs after sorting, so the digit entries keep their sorted order when appended at the
        // end.
        arrangementNum();
        mAdapter.updateListView(mLinkMen);
        searchbar.setOnSearch(new SearchBarLayout.OnSearchListener() {
            @Override
            public void onSearch(String key) {
                // An empty key leaves the current list as it is; clearing the search goes through
                // onCancel.
                if (!StringUtils.isEmpty(key)) {
                    searchList.clear();
                    for (int i = 0; i < mLinkMen.size(); i++) {
                        // Case-sensitive substring match on the number or, when a name is present,
                        // on the name.
                        if (mLinkMen.get(i).getTEL().contains(key) || (mLinkMen.get(i).getCNAME() != null && mLinkMen.get(i).getCNAME().contains(key))) {
                            searchList.add(mLinkMen.get(i));
                        }
                    }
                    mAdapter.updateListView(searchList);
                }
            }

            @Override
            public void onCancel() {
                searchList.clear();
                mAdapter.updateListView(mLinkMen);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads through the adapter, so while a search is shown the tapped position maps
                // into the filtered list.
                LinkMan linkMan = (LinkMan) parent.getAdapter().getItem(position);
                if (linkMan != null) {
                    BeanPeopleInfo.BeanUserList beanUserList = new BeanPeopleInfo.BeanUserList();
                    beanUserList.setUserId(linkMan.getAddressUserId());
                    // Opens the profile screen with only the user id set on the passed bean.
                    Intent intent = new Intent(mActivity, ContactsInfoActivity.class);
                    intent.putExtra("beanUserList", beanUserList);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Moves every entry whose name, or whose IID when the name is empty, starts with a digit to
     * the end of mLinkMen, keeping their order. With [A, 1x, B], the entry at index 1 is removed
     * and i steps back, so B, now at index 1, is still checked. The result is [A, B, 1x].
     */
    private void arrangementNum() {
        mLinkMenNum.clear();
        for (int i = 0; i < mLinkMen.size(); i++) {
            if (!TextUtils.isEmpty(mLinkMen.get(i).getCNAME())) {
                if ("0123456789".contains(CharacterParser.getFirstLetter(mLinkMen.get(i).getCNAME()))) {
                    mLinkMenNum.add(mLinkMen.get(i));
                    mLinkMen.remove(i);
                    i--;
                }
            } else {
                if ("0123456789".contains(CharacterParser.getFirstLetter(mLinkMen.get(i).getIID()))) {
                    mLinkMenNum.add(mLinkMen.get(i));
                    mLinkMen.remove(i);
                    i--;
                }
            }
        }
        for (int i = 0; i < mLinkMenNum.size(); i++) {
            mLinkMen.add(mLinkMenNum.get(i));
        }
    }

    /**
     * Entry point for a reload: progress is shown here, and searchHttpData hides it when its
     * request finishes.
     */
    public void noticeData() {
        showProgress("");
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                ContactUtil.queryContacts(new ContactUtil.OnQueryContactListener() {
                    @Override
                    public void onResult(List<Contact> contacts) {
                        // Replaces the previous contact list; searchHttpData reads this field
                        // afterwards on the UI thread.
                        contactList = contacts;
                        // The request is started on the UI thread, whose message queue handles
                        // it, so this pool thread is released when it returns.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchHttpData();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 查询手机通讯录是否是app用户
     */
    public void searchHttpData() {
        final HttpJsonReqeust details = new HttpJsonReqeust(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());
        StringBuilder sb = new StringBuilder();
        // Builds a comma-separated list that ends with a trailing comma. A number written "1 2345
        // 678-901" becomes 12345678901, passes the check and is sent as "12345678901,". A number
        // with a "+" prefix fails the check and is skipped.
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).getPhoneNumbers() != null && contactList.get(i).getPhoneNumbers().size() > 0) {
                for (int j = 0; j < contactList.get(i).getPhoneNumbers().size(); j++) {
                    String phone = contactList.get(i).getPhoneNumbers().get(j).getNumber().replace(" ", "").replace("-", "");
                    if (checkNumberWithRegex(phone) && phone.length() == 11) {
                        sb.append(phone);
                        sb.append(",");
                    }
                }
            }
        }
        params.put("phones", sb.toString());
        details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "checkUserList.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long l, long l1) {

            }

            @Override
            public void onFinish(boolean b) {

                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        hideProgress();
                        // On any other result code, the list and the adapter stay unchanged.
                        if (details.getResult() == 1) {
                            // Cleared in place before refilling, so the adapter's reference still
                            // points at the current data.
                            mLinkMen.clear();
                            BeanPhoneCheck beanPhoneCheck = details.getBeanObject(BeanPhoneCheck.class);
                            if (beanPhoneCheck != null) {
                                for (int i = 0; i < beanPhoneCheck.getList().size(); i++) {
                                    if (beanPhoneCheck.getList().get(i).getStatus() != 0 && !beanPhoneCheck.getList().get(i).getPhone().equals(MyApplication.mCurrentChatUser)) {
                                        LinkMan linkMan = new LinkMan();
                                        linkMan.setTEL(beanPhoneCheck.getList().get(i).getPhone());
                                        linkMan.setAddressUserId(beanPhoneCheck.getList().get(i).getInUserId());
                                        linkMan.setCNAME(beanPhoneCheck.getList().get(i).getRealname());
                                        linkMan.setUSERHEADPIC(beanPhoneCheck.getList().get(i).getHeadpic());
                                        linkMan.setStatus(beanPhoneCheck.getList().get(i).getStatus());
                                        mLinkMen.add(linkMan);
                                    }
                                }
                            }
                            CharacterParser characterParser = CharacterParser.getInstance();
                            for (int x = 0; x < mLinkMen.size(); x++) {
                                if (!TextUtils.isEmpty(mLinkMen.get(x).getCNAME())) {
                                    String pinyin = characterParser.getSelling(mLinkMen.get(x).getCNAME());
                                    mLinkMen.get(x).setSortLetters(pinyin.substring(0, 1).toUpperCase());
                                }
                            }
                            PinyinComparator1 pinyinComparator = new PinyinComparator1();
                            Collections.sort(mLinkMen, pinyinComparator);
                            // Same ordering steps as initView, so both paths give the same layout.
                            arrangementNum();
                            // Shows the full list even if a search filter was being displayed.
                            mAdapter.updateListView(mLinkMen);
                        }
                    }
                };
                runOnUiThread(runnable);
            }
        });
    }

    /**
     * 检测 手机号码是否正确
     */
    public static boolean checkNumberWithRegex(String num) {
        // Pattern.matches needs the whole string to match, so this accepts exactly 11 digits that
        // start with 1.
        String regex = "^1[\\d]{10}";
        boolean isMatch = Pattern.matches(regex, num);
        return isMatch;
    }

    //接收到传来的消息
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvnetAddFrined(BusEvents.AddFreind event) {
        // Reloads only for a logged-in user; the event is delivered on the main thread, where
        // noticeData shows its progress dialog.
        if (PersonCenter.getInstance(mActivity).isLogin()) {
            noticeData();
        }
    }
}
