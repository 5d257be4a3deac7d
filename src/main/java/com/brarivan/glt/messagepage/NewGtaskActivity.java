/*
 * Hosts the task center: a three-segment tab bar switches one frame between the pending,
 * in-progress and done fragments, and the first two tab titles carry counts from the server.
 * getDBNum fetches both counts and rebuilds the titles. It runs on every resume, on PushUI and
 * PushUIDB events, and when NewDBFragment starts a first load. Each tab selection swaps the
 * fragment in the frame and posts upGtask, which NewDBFragment handles by emptying its search box.
 */
package com.brarivan.glt.messagepage;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanDaiBanNum;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.widget.tab.SegmentTabLayout;
import com.brarivan.glt.widget.tab.listener.OnTabSelectListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class NewGtaskActivity extends BaseFromActivity implements OnTabSelectListener{
    private SegmentTabLayout tabLayout_1;
    private FrameLayout Fragment_Calendar;
    private NewDBFragment dbFragment;
    private NewZBFragment zbFragment;
    private NewYBFragment ybFragment;
    /**
     * Count texts shown inside the first two titles; they start at "0", so the titles read "(0)"
     * until the first count reply arrives.
     */
    private String dbNum = "0";
    private String zbNum = "0";

    String[] mTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_gtask);
        setLeftButtonOnDefaultClickListen();
        setFormTitle(getResources().getString(R.string.VJSP_TodoCenters));
        initView();
        // Built after initView with the starting counts; getDBNum later replaces the whole array.
        mTitles = new String[]{
                getString(R.string.vjsp_todo)+"("+dbNum+")",
                getString(R.string.vjsp_doing)+"("+zbNum+")",
                getString(R.string.vjsp_done)
        };
        tabLayout_1 = (SegmentTabLayout) findViewById(R.id.mTabBar);
        tabLayout_1.setTabData(mTitles);
        tabLayout_1.setOnTabSelectListener(this);
        tabLayout_1.setCurrentTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDBNum();
    }

    private void initView() {
        Fragment_Calendar = (FrameLayout) findViewById(R.id.Fragment_Calendar);

        // Each fragment is created once and reused by every tab switch, so it keeps its fields
        // across switches; only the pending fragment is added at start, matching tab 0.
        dbFragment = new NewDBFragment();
        zbFragment = new NewZBFragment();
        ybFragment = new NewYBFragment();

        getSupportFragmentManager().beginTransaction()
                .add(R.id.Fragment_Calendar, dbFragment).commit();

    }

    @Override
    public void onTabSelect(int position) {
        switch (position) {
            case 0:
                tagSelect(0);
                EventBus.getDefault().post(new BusEvents.upGtask());
                break;
            case 1:
                tagSelect(1);
                EventBus.getDefault().post(new BusEvents.upGtask());
                break;
            case 2:
                tagSelect(2);
                EventBus.getDefault().post(new BusEvents.upGtask());
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    public void tagSelect(int id) {
        if (id == 0) {
            // replace swaps the frame's content for the chosen fragment instance; an id other than
            // 0, 1 or 2 changes nothing.
            getSupportFragmentManager().beginTransaction().replace(R.id.Fragment_Calendar, dbFragment).commit();
        } else if (id == 1) {
            getSupportFragmentManager().beginTransaction().replace(R.id.Fragment_Calendar, zbFragment).commit();
        } else if (id == 2) {
            getSupportFragmentManager().beginTransaction().replace(R.id.Fragment_Calendar, ybFragment).commit();
        }
    }

    @Override
    public void searchHttpData(boolean isFrist) {
        super.searchHttpData(isFrist);
    }

    /**
     * 获取待办、在办数量并刷新标签标题
     */
    public void getDBNum() {
        UtilNetReq.getDaiBanNum(this, new UtilNetReq.OnNetResultListener() {
            @Override
            public void onUIFinish(HttpJsonReqeust details) {
                // Any other result code keeps the previous titles.
                if (details.getResult() == 1) {
                    BeanDaiBanNum beanDaiBanNum = details.getBeanObject(BeanDaiBanNum.class);
                    // A count above 99 shows as "99+", so 150 becomes "99+" while 42 stays "42";
                    // the in-progress count follows the same cap.
                    if (beanDaiBanNum.getDbCount() == 0) {
                        dbNum = "0";
                    } else if (beanDaiBanNum.getDbCount() > 99) {
                        dbNum = "99+";
                    } else {
                        dbNum = String.valueOf(beanDaiBanNum.getDbCount());
                    }
                    if (beanDaiBanNum.getZbCount() > 99) {
                        zbNum = "99+";
                    } else {
                        zbNum = String.valueOf(beanDaiBanNum.getZbCount());
                    }
                    // A new array is built and passed to setTabData, because the titles are plain
                    // strings fixed when they are built.
                    mTitles = new String[]{
                            getString(R.string.vjsp_todo)+"("+dbNum+")",
                            getString(R.string.vjsp_doing)+"("+zbNum+")",
                            getString(R.string.vjsp_done)
                    };
                    tabLayout_1.notifyDataSetChanged();
                    tabLayout_1.setTabData(mTitles);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventPush(BusEvents.PushUI upDateGtask) {
        getDBNum();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventPushDB(BusEvents.PushUIDB upDateGtask) {
        getDBNum();
    }

}
