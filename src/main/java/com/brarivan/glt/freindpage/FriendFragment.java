/*
 * Shows the signed-in user's friends as an alphabetised, searchable list. getMyFreind fetches the
 * friends from the server, rebuilds both the local DBFriend table and mLinkMen, gives each entry a
 * pinyin sort letter, sorts the list, moves digit-led names to the end, and passes it to
 * NewSortAdapter. The search bar and the side bar only change what the adapter shows. A long press
 * asks to confirm, then deleteFriend removes the friend on the server and locally and posts
 * RefshAddFriend, which this fragment's own handler turns into a fresh fetch. The header's right
 * button opens a popup of chat and contact actions.
 */
package com.brarivan.glt.freindpage;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.torriren.jyhlibrary.JyhLibrary;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanMyGoodFriend;
import com.brarivan.glt.bean.BeanPeopleInfo;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.bean.LinkMan;
import com.brarivan.glt.common.BasePukkFragment;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UrlManager;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.database.DBFriend;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.utils.CharacterParser;
import com.brarivan.glt.utils.MyPinyinComparator;
import com.brarivan.glt.utils.ScreenUtil;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.UtilList;
import com.brarivan.glt.widget.CustomTextDialog;
import com.brarivan.glt.widget.HintSideBar;
import com.brarivan.glt.widget.SearchBarLayout;
import com.brarivan.glt.widget.SideBar;
import com.brarivan.glt.xmpp.SendMessage;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendFragment extends BasePukkFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private SearchBarLayout searchLayout;
    private ListView mLvPeople;
    private HintSideBar sideBar;
    private NewSortAdapter adapter;
    /**
     * Full friend list, shown whenever no search is active; getMyFreind clears and refills this
     * same instance, and the adapter receives it directly.
     */
    private List<LinkMan> mLinkMen = new ArrayList<>();
    private CharacterParser characterParser;
    /**
     * Reused for every search and cleared first, so results from earlier queries never pile up.
     */
    private List<LinkMan> searchList = new ArrayList<>();//用户保存搜索所得数据
    /**
     * Scratch list for arrangementNum; it holds the digit-led entries from the last rearrangement
     * and is cleared at the start of each one.
     */
    public ArrayList<LinkMan> mLinkMenNum = new ArrayList<>();//存储数字

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        searchLayout = (SearchBarLayout) view.findViewById(R.id.searchLayout_friend);
        mLvPeople = (ListView) view.findViewById(R.id.mLvPeople);
        sideBar = (HintSideBar) view.findViewById(R.id.hintSideBar);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setFormTitle("朋友");
        setLeftButtonVisible(View.GONE);
        setRightButtonBackground(R.drawable.nav_jia);
        setRightButtonOnClickListen(this);
        //设置下拉刷新头部样式
        setInitPullHeaderView(2);
        //进入设置是否取消自动加载下一页
        setLoadNextPageEnabled(false);

        // 根据a-z进行排序
        MyPinyinComparator pinyinComparator = new MyPinyinComparator();
        // On a first creation the list is still empty, so this only orders entries kept from an
        // earlier view of the same fragment instance.
        Collections.sort(mLinkMen, pinyinComparator);//根据a-z进行排序
        // The adapter exists before any data arrives; onActivityCreated runs after this method, so
        // getMyFreind's callback always finds it set.
        adapter = new NewSortAdapter(mActivity, mLvPeople);
        mLvPeople.setAdapter(adapter);
        adapter.updateListView(mLinkMen);

        searchLayout.setOnSearch(new SearchBarLayout.OnSearchListener() {
            @Override
            public void onSearch(String searchText) {
                searchList.clear();
                if (!StringUtils.isEmpty(searchText)) {
                    for (int i = 0; i < mLinkMen.size(); i++) {
                        // String.contains matches case-sensitively anywhere in the name: "an"
                        // matches "Zhang" but not "ZHANG". Entries with a null name never match.
                        if (mLinkMen.get(i).getCNAME() != null && mLinkMen.get(i).getCNAME().contains(searchText)) {
                            searchList.add(mLinkMen.get(i));
                        }
                    }
                    // From here on, list positions refer to searchList, which is why the click
                    // handlers read items from the view's adapter and not from mLinkMen.
                    adapter.updateListView(searchList);
                } else {
                    // Empty text restores the full list without filtering.
                    adapter.updateListView(mLinkMen);
                }
            }

            @Override
            public void onCancel() {
                searchList.clear();
                adapter.updateListView(mLinkMen);
            }
        });

        sideBar.setOnChooseLetterChangedListener(new SideBar.OnChooseLetterChangedListener() {
            @Override
            public void onChooseLetter(String s) {
                // Only the first character of the chosen letter is looked up; -1 means no entry
                // has that section, and the list does not move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mLvPeople.setSelection(position);
                }
            }

            @Override
            public void onNoChooseLetter() {
            }
        });

        mLvPeople.setOnItemClickListener(this);
        setInitPullOfNewListView(mLvPeople);
        mLvPeople.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    // 取当前显示列表中的条目（搜索结果或全部好友）
                    LinkMan linkMan = (LinkMan) parent.getAdapter().getItem(position);
                    // Returning false leaves the long press unconsumed, so no dialog appears.
                    if (linkMan == null) {
                        return false;
                    }
                    showMessageDialog(linkMan, position);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });


    }

    /**
     * Only the confirm button triggers deletion, and it closes the dialog after starting the
     * request; cancel just closes it.
     */
    public void showMessageDialog(final LinkMan linkMan, final int position) {
        final CustomTextDialog customTextDialog = new CustomTextDialog(mActivity);
        customTextDialog.show();
        customTextDialog.setContext("删除好友");
        customTextDialog.setRightBtnTxt("确定");
        customTextDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFriend(linkMan, position);
                customTextDialog.dismiss();
            }
        });
        customTextDialog.setLeftBtnTxt("取消");
        customTextDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customTextDialog.dismiss();
            }
        });
        customTextDialog.showLeftBtn();
    }

    /**
     * Sends the friend's addressUserId as frendId along with the current user's id. Nothing
     * changes locally until the server's reply reports result 1.
     */
    public void deleteFriend(final LinkMan linkMans, int position) {
        final HttpJsonReqeust httpJsonReqeust = new HttpJsonReqeust(mActivity);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        params.put("frendId", linkMans.getAddressUserId());
        params.put("userId", PersonCenter.getInstance(mActivity).getUserId());
        httpJsonReqeust.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "delFriend.action", params, new HttpRequestListener() {
            @Override
            public void onFinish(boolean success) {
                // The reply is handled on the UI thread because it changes the list and the
                // adapter.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (httpJsonReqeust.getResult() == 1) {
                            boolean result = JSON.parseObject(httpJsonReqeust.getDataRoot().getData()).getBoolean("flag");
                            // The object taken from the adapter is removed from the full list, and
                            // the adapter switches to the full list even if a search was active.
                            mLinkMen.remove(linkMans);
                            adapter.updateListView(mLinkMen);
                            // The local row is keyed by the OFID, the same login id that
                            // getMyFreind stores as jid.
                            DBFriend.deleteFriend(linkMans.getOFID());
                            // A failure here is only logged; the local removal above has already
                            // happened.
                            try {
                                SendMessage.sendDeleteFreind(linkMans.getOFID());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // onEventFriend in this fragment receives this event and refetches the
                            // list from the server.
                            BusEvents.RefshAddFriend friend = new BusEvents.RefshAddFriend();
                            friend.isLoad = 1;
                            EventBus.getDefault().post(friend);
                        }
                    }
                });
            }

            @Override
            public void onProgress(long seen, long total) {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch runs only for a logged-in user; otherwise the list stays as it is.
        if (PersonCenter.getInstance(mActivity).isLogin()) {
            getMyFreind();
        }
    }

    @Override
    public void searchHttpData(boolean isNext) {
        super.searchHttpData(isNext);
        if (PersonCenter.getInstance(mActivity).isLogin()) {
            getMyFreind();
        }
        refreshHttpNewData();
    }

    public void getMyFreind() {
        UtilNetReq.getMyGoodFriend(mActivity, new UtilNetReq.OnNetResultListener() {
            @Override
            public void onUIFinish(HttpJsonReqeust details) {
                // Any result other than 1, or a missing bean, leaves both the list and the
                // database untouched.
                if (details.getResult() == 1) {
                    BeanMyGoodFriend beanMyGoodFriend = details.getBeanObject(BeanMyGoodFriend.class);
                    if (beanMyGoodFriend != null) {
                        // The in-memory list and the current user's database rows are both cleared
                        // before rebuilding. An empty userList therefore leaves both empty, and
                        // the adapter then shows nothing.
                        mLinkMen.clear();
                        DBFriend.deleteTable(PersonCenter.getInstance(mActivity).getUserId());
                        if (UtilList.notEmpty(beanMyGoodFriend.getUserList())) {
                            for (int i = 0; i < beanMyGoodFriend.getUserList().size(); i++) {
                                DBFriend dbFriend = new DBFriend();//存储数据
                                dbFriend.headurl = beanMyGoodFriend.getUserList().get(i).getUserHeadPic();
                                dbFriend.jid = beanMyGoodFriend.getUserList().get(i).getLoginId();
                                dbFriend.name = beanMyGoodFriend.getUserList().get(i).getUserName();
                                dbFriend.userTag = beanMyGoodFriend.getUserList().get(i).getUserTag();
                                dbFriend.logUserId = PersonCenter.getInstance(mActivity).getUserId();
                                dbFriend.userid = beanMyGoodFriend.getUserList().get(i).getUserId();
                                // Each friend is written to the database and also turned into a
                                // LinkMan in the same pass, so the two copies hold the same
                                // entries.
                                dbFriend.saveToSql(beanMyGoodFriend.getUserList().get(i).getLoginId(), PersonCenter.getInstance(mActivity).getUserId());

                                LinkMan linkMan = new LinkMan();
                                linkMan.setCNAME(beanMyGoodFriend.getUserList().get(i).getUserName());
                                linkMan.setUSERHEADPIC(beanMyGoodFriend.getUserList().get(i).getUserHeadPic());
                                linkMan.setOFID(beanMyGoodFriend.getUserList().get(i).getLoginId());
                                linkMan.setUserTag(beanMyGoodFriend.getUserList().get(i).getUserTag());
                                linkMan.setAddressUserId(beanMyGoodFriend.getUserList().get(i).getUserId());
                                // The entry for the user's own id is marked with setIsGruop(1).
                                if (beanMyGoodFriend.getUserList().get(i).getUserId().equals(PersonCenter.getInstance(mActivity).getUserId())) {
                                    linkMan.setIsGruop(1);//是我自己
                                }

                                mLinkMen.add(linkMan);
                            }
                            characterParser = CharacterParser.getInstance();
                            // The sort key is the uppercased first pinyin letter of the name. An
                            // entry with no name falls back to getOFID.
                            for (int i = 0; i < mLinkMen.size(); i++) {

                                if (!TextUtils.isEmpty(mLinkMen.get(i).getCNAME())) {
                                    String pinyin = characterParser.getSelling(mLinkMen.get(i).getCNAME());
                                    // If getSelling returned "zhangsan" for a name, the sort
                                    // letter would be "Z".
                                    mLinkMen.get(i).setSortLetters(pinyin.substring(0, 1).toUpperCase());
                                } else {
                                    String pinyin = characterParser.getSelling(mLinkMen.get(i).getOFID());
                                    mLinkMen.get(i).setSortLetters(pinyin.substring(0, 1).toUpperCase());
                                }
                            }
                            MyPinyinComparator pinyinComparator = new MyPinyinComparator();
                            // Sorting must come before arrangementNum, which relies on the order
                            // to keep digit-led entries in sequence.
                            Collections.sort(mLinkMen, pinyinComparator);
                            //重排数字键
                            arrangementNum();
                        }
                        // The adapter is updated even when userList was empty, so the cleared list
                        // is shown.
                        adapter.updateListView(mLinkMen);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item comes from the adapter in use, so taps on search results open the right friend.
        LinkMan linkMan = (LinkMan) adapterView.getAdapter().getItem(i);
        if (linkMan != null) {
            BeanPeopleInfo.BeanUserList beanUserList = new BeanPeopleInfo.BeanUserList();
            beanUserList.setUserHeadPic(linkMan.getUSERHEADPIC());
            beanUserList.setUserId(linkMan.getAddressUserId());
            beanUserList.setUserName(linkMan.getCNAME());
            beanUserList.setUserTag(String.valueOf(linkMan.getUserTag()));
            beanUserList.setLoginId(linkMan.getOFID());
            beanUserList.setSex(linkMan.getSex());
            beanUserList.setPhone(linkMan.getOFID());
            Intent intent = new Intent(mActivity, ContactsInfoActivity.class);
            intent.putExtra("beanUserList", beanUserList);
            // The detail screen receives type 1 along with the friend's data.
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The header's right button is the only view that has this fragment as its click
            // listener.
            case R.id.mbtn_header_right:
                showPopopWindow(view);
                break;

        }
    }

    protected void showPopopWindow(View v) {
        View view = LayoutInflater.from(v.getContext()).inflate(R.layout.chat_popupwindow_left, null);
        // The popup is 158 dp wide, sized to its content, and not focusable.
        final PopupWindow pop = new PopupWindow(view, ScreenUtil.dpToPxInt(158), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        //点击空白处时，隐藏掉pop窗口
        pop.setBackgroundDrawable(new BitmapDrawable());
        // Together with the background drawable above, this lets a touch outside the popup close
        // it.
        pop.setOutsideTouchable(true);
        pop.setFocusable(false);
        // Shifted 118 dp to the left, the 158 dp popup spans from 118 dp left of the anchor's left
        // edge to 40 dp right of it.
        pop.showAsDropDown(v, -ScreenUtil.dpToPxInt(118), 0);
        ImageView miv_addf = (ImageView) view.findViewById(R.id.miv_addf);

        LinearLayout layout_chat = (LinearLayout) view.findViewById(R.id.layout_chat);
        LinearLayout layout_chatGroup = (LinearLayout) view.findViewById(R.id.layout_chatGroup);
        LinearLayout layout_newF = (LinearLayout) view.findViewById(R.id.layout_newF);//新的朋友
        LinearLayout layout_addF = (LinearLayout) view.findViewById(R.id.layout_addF);
        LinearLayout layout_qun = (LinearLayout) view.findViewById(R.id.layout_qun);
        // This preference is written by onEvnetAddNewFrined; a value of 1 selects the tj_hao_01
        // icon, and any other value selects tj_hy.
        int isAddFriend = JyhLibrary.getValueIntegerInPrefences(mActivity, "isAddFriend");
        if (isAddFriend == 1) {
            miv_addf.setImageResource(R.drawable.tj_hao_01);
        } else {
            miv_addf.setImageResource(R.drawable.tj_hy);
        }
        layout_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent hyIntent = new Intent(mActivity, AddRoomFriendActivity.class);
                // Key_Type 1 is passed to AddRoomFriendActivity; every item in this menu closes
                // the popup after starting its screen.
                hyIntent.putExtra(AddRoomFriendActivity.Key_Type, 1);
                startActivity(hyIntent);
                pop.dismiss();
            }
        });
        layout_chatGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mActivity, CreatChatRoomActivty.class);
                startActivity(in);
                pop.dismiss();
            }
        });

        /**
         * 新的朋友
         */
        layout_newF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, NewContactsActivity.class);
                startActivity(intent);
                pop.dismiss();
            }
        });

        /**
         * 添加朋友
         */
        layout_addF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AddFreindActivity.class);
                startActivity(intent);
                pop.dismiss();
            }
        });

        layout_qun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, MyChatGroupActivity.class);
                startActivity(intent);
                pop.dismiss();
            }
        });
    }

    //重新排序数据
    private void arrangementNum() {
        // Moves every entry whose name, or OFID when the name is empty, starts with a digit to the
        // end of mLinkMen, keeping their sorted order. For example, ["007", "Amy", "Bob"] becomes
        // ["Amy", "Bob", "007"].
        mLinkMenNum.clear();
        int i = 0;
        for (i = 0; i < mLinkMen.size(); i++) {
            if (!TextUtils.isEmpty(mLinkMen.get(i).getCNAME())) {
                if ("0123456789".contains(CharacterParser.getFirstLetter(mLinkMen.get(i).getCNAME()))) {//判断是否是数字
                    mLinkMenNum.add(mLinkMen.get(i));//存入末尾
                    mLinkMen.remove(i);
                    // After a removal the next entry shifts into index i, so i steps back to check
                    // it.
                    i--;
                }
            } else {
                if ("0123456789".contains(CharacterParser.getFirstLetter(mLinkMen.get(i).getOFID()))) {//判断是否是数字
                    mLinkMenNum.add(mLinkMen.get(i));//存入末尾
                    mLinkMen.remove(i);
                    i--;
                }
            }

        }
        // The digit-led entries go back on the end in the order they were removed.
        for (i = 0; i < mLinkMenNum.size(); i++) {
            mLinkMen.add(mLinkMenNum.get(i));//存入末尾
        }

    }

    /**
     * 刷新好友列表
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventFriend(BusEvents.RefshAddFriend friend) {
        // This handler also receives the event that deleteFriend posts, so a deletion ends with a
        // full reload.
        getMyFreind();
    }

    /**
     * 用户更新登入
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventUpDateLogin(BusEvents.upDateLogin upDateLogin) {
        // The list is reloaded only if the login update leaves a user logged in.
        if (PersonCenter.getInstance(mActivity).isLogin()) {
            getMyFreind();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvnetAddFrined(BusEvents.AddFreind freind) {
        // Any AddFreind event triggers a full refetch.
        getMyFreind();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvnetAddNewFrined(BusEvents.AddNewFreind freind) {
        // Refetches, then shows or hides the header's red marker and saves the matching flag,
        // which showPopopWindow reads to choose its add-friend icon.
        getMyFreind();
        if (freind.vis == 1) {
            setRightRedBagVis(View.VISIBLE);
            JyhLibrary.setValueInPrefences(mActivity, "isAddFriend", 1);
        } else {
            setRightRedBagVis(View.GONE);
            JyhLibrary.setValueInPrefences(mActivity, "isAddFriend", 0);
        }
    }
}
