/*
 * Base activity for the app's pages. onCreate locks the page to portrait, hides the title, adds
 * the page to two activity stacks, subscribes it to EventBus, makes it the static network listener
 * and, on Android 7.0 and later, registers a connectivity receiver. onStop checks whether the
 * whole app has left the foreground; if so it sends an offline request and flags a new location
 * fix, which onResume performs when the app returns. Header helpers look up their views by id on
 * every call. The pull-to-refresh setup and the list scroll listeners share mIsPullEnabled,
 * mPullRefreshWait and isLoadLast, which decide when searchHttpData runs.
 */
package com.brarivan.glt.common;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.app.UtilContext;
import com.torriren.jyhlibrary.JyhLibrary;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.torriren.jyhlibrary.system.SystemBarTintManager;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanPeopleDetail;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.login.LoginActivity;
import com.brarivan.glt.utils.ActivityCollector;
import com.brarivan.glt.utils.AppManager;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.ScreenUtil;
import com.brarivan.glt.utils.ToastUtils;
import com.brarivan.glt.utils.bd.BaiduMapUtilByRacer;
import com.brarivan.glt.utils.bd.LocationBean;
import com.brarivan.glt.utils.network.NetBroadcastReceiver;
import com.brarivan.glt.utils.network.NetUtil;
import com.brarivan.glt.widget.CustomTextDialog;
import com.brarivan.glt.widget.MumProgressDialog;
import com.brarivan.glt.xmpp.XmppManagerUtil;
import com.brarivan.glt.xmpp.service.XmppService;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrHandler2;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 页面基础的activity
 */
public class BaseFromActivity extends FragmentActivity implements NetBroadcastReceiver.NetChangeListener {
    /**
     * Set to this in onCreate. The EventBus handlers compare it with the top of the AppManager
     * stack, and the toast and size helpers use it as their Context.
     */
    public BaseFromActivity mActivity;
    /**
     * Stays null until setInitPullHeaderView runs, which is why refreshHttpData checks it first.
     */
    public PtrFrameLayout pullFrame;
    /**
     * Read only by initSystemBar.
     */
    public boolean isYanse = false;
    /**
     * Set to true in onStop when the whole app has left the foreground. onResume reads it, starts
     * one location fix and clears it, so each return from the background locates once.
     */
    public boolean isLocatio = false;
    /**
     * A subclass can set this to false before onResume to skip initSystemBar.
     */
    public boolean isbasebar = true;
    /**
     * One progress dialog per page, shared by showProgress, showProgressWithCancelable,
     * ProgressShow and the hide methods. showProgress reuses it; ProgressShow replaces it when it
     * is not showing.
     */
    private MumProgressDialog dialogs;
    private boolean isProgressCancelable = false;
    public boolean baseIsFontDark = true;
    public static NetBroadcastReceiver.NetChangeListener listener;//主要用于网络接口回调监听

    /**
     * Created only on Android 7.0 and later. onDestroy unregisters it under the same version
     * check, so both sides agree on whether it exists.
     */
    private NetBroadcastReceiver netBroadcastReceiver;

    //1代表wifi数据，0代表流量数据，-1代表网络断开
    private int netType;


    /**
     * The orientation and no-title requests come before anything else because a subclass calls
     * setContentView after super.onCreate, and requestWindowFeature only works before content is
     * set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止横竖屏切换
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 设置隐藏页面标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //添加Activity 到堆栈
        ActivityCollector.addActivity(this, this.getClass());
        // This is the stack the EventBus handlers use through currentActivityInStack, and the one
        // finishAllWithoutTop empties on forced logout.
        AppManager.getAppManager().addActivity(this);
        MobclickAgent.setCatchUncaughtExceptions(true);//友盟错误收集
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        mActivity = this;
        //注册消息传递
        try {
            // If registering fails, the exception is ignored and page creation goes on, but this
            // page then receives no bus events.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }

        // This static field holds the most recently created or resumed page, whatever its type,
        // and each onCreate and onResume overwrites it. onDestroy clears it if it still holds this
        // page.
        listener = this;
/**
 * 7.0系统以后注册广播所用
 * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Build.VERSION.SDK_INT 得到的是版本号
            // From Android 7.0 the connectivity-change broadcast reaches only receivers registered
            // at runtime, so the receiver is created here for those versions. A registration
            // failure is only printed.
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                netBroadcastReceiver = new NetBroadcastReceiver();
                registerReceiver(netBroadcastReceiver, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Hooks the first layout pass so that onGlobalLayoutListen runs once the views have been
        // measured.
        addOnGlobalLayoutListener();
    }

    /**
     * Each resume takes back the static listener, so the page in front gets network callbacks
     * again. It also reapplies the status bar, and when the app process is in the foreground it
     * resets the unread count, removes the launcher badge, starts the pending location fix and
     * clears notifications.
     */
    @Override
    protected void onResume() {
        super.onResume();
        listener = this;
        //友盟(每个页面都要)
        MobclickAgent.onResume(this);
        if (isbasebar) {
            initSystemBar();
        }
        if (isAppOnForeground()) {
            // Resets the in-memory unread message count, which goes together with removing the
            // launcher badge on the next line.
            PersonCenter.getInstance(UtilContext.getContext()).msgNum = 0;
            ShortcutBadger.removeCount(this);//移除角标
            if (isLocatio) {
                //应用回到前台执刷新定位用
                doFautherLocation();
                // Cleared right after the async fix starts, so a later resume does not locate
                // again unless onStop sets the flag once more.
                isLocatio = false;

            }
            try {
                NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels every notification this app has posted. A failure to get the service is
                // ignored.
                nm.cancelAll();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 手机定位(应用得父亲节点实现)
     */
    public void doFautherLocation() {
        // The request runs asynchronously. Only the success callback writes anything: latitude and
        // longitude are stored on the application object as strings. On failure the earlier values
        // stay.
        BaiduMapUtilByRacer.locateAsync(new BaiduMapUtilByRacer.LocateListener() {
            @Override
            public void onLocating() {
            }

            @Override
            public void onLocateSucceed(LocationBean latLng) {
                //应用定位用
                MyApplication.getmInstance().setLatitude(String.valueOf(latLng.getLatitude()));
                MyApplication.getmInstance().setLongitude(String.valueOf(latLng.getLongitude()));
                LogUtils.i("定位", "test11111111");
            }

            @Override
            public void onLocateFiled() {
            }
        });
    }

    //基类设置状态栏
    public void initSystemBar() {
        // Whatever isYanse holds, both branches make the status bar translucent on KitKat and
        // later and paint a tint behind it with R.color.theme_color.
        if (isYanse) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);
            }
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.theme_color);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);
            }
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.theme_color);
        }

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this one flag bit is touched. With on=true it is OR-ed into flags, with false it is
        // cleared by AND with its complement, and all other window flags stay as they were.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Writing the params back is what applies the changed flags to the window.
        win.setAttributes(winParams);
    }

    @Override
    protected void onPause() {
        // Pairs with the MobclickAgent.onResume call so the analytics session for the page is
        // closed.
        super.onPause();
        //友盟(每个页面都要)
        MobclickAgent.onPause(this);
    }

    /**
     * Data-loading hook, empty here. The pull handlers call it with true on a pull-down refresh
     * and with false on load-more, so a subclass loads the first page or the next page.
     */
    public void searchHttpData(boolean isFirst) {

    }

    /**
     * 设置标题内容
     *
     * @param strTitle
     */
    public void setFormTitle(String strTitle) {
        // The title is a Button with id header_txtTitle. Pages without that header simply ignore
        // the call.
        Button txtTitle = (Button) findViewById(R.id.header_txtTitle);
        if (txtTitle != null) {
            txtTitle.setText(strTitle);
        }
    }

    /**
     * 添加显示内容
     *
     * @param view
     */
    public void SetFormContextView(View view) {
        // A non-null view is appended after the views already in layoutView, so calling with A and
        // then B shows both. Passing null removes all children. If there is no layoutView, nothing
        // happens.
        LinearLayout layoutView = (LinearLayout) findViewById(R.id.layoutView);
        if (layoutView != null) {
            if (view != null) {
                layoutView.addView(view);
            } else {
                layoutView.removeAllViews();
            }
        }
    }

    /**
     * 添加显示内容
     *
     * @param view
     * @param params
     */
    public void SetFormContextView(View view, LinearLayout.LayoutParams params) {
        LinearLayout layoutView = (LinearLayout) findViewById(R.id.layoutView);
        if (layoutView != null) {
            if (view != null) {
                // Same rule as the one-argument version, but the view is added with the given
                // LinearLayout params.
                layoutView.addView(view, params);
            } else {
                layoutView.removeAllViews();
            }
        }
    }

    /**
     * 设置标题内容显示颜色
     *
     * @param colorValue
     */
    public void setFormTitleColor(int colorValue) {
        Button txtTitle = (Button) findViewById(R.id.header_txtTitle);
        if (txtTitle != null) {
            txtTitle.setTextColor(colorValue);
        }
    }

    /**
     * 设置标题内容显示的文字大小
     *
     * @param titleSize
     */
    public void setFormTitleSizeOfDip(int titleSize) {
        Button txtTitle = (Button) findViewById(R.id.header_txtTitle);
        if (txtTitle != null) {
            // The size is given in dip, so the text scales with screen density.
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        }
    }

    //退出登录
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventExitAccount(BusEvents.ExitApp exitApp) {
        // Every live page is subscribed, so each one receives this event. Only the page on top of
        // the AppManager stack acts, and only when Constants.isExit is 1 and a user id is stored.
        // It then ends the chat session, clears the user id, the send queue and the cookies, and
        // shows a dialog that can only be closed with its button. All exceptions are swallowed.
        try {
            JyhLibrary.getValueIntegerInPrefences(BaseFromActivity.this, "ExitApp");
            //contextviews可能有对课的activity   所以只取栈顶的页面
            if (AppManager.getAppManager().currentActivityInStack().equals(mActivity)) {
                if (Constants.isExit == 1) {
                    if (!TextUtils.isEmpty(PersonCenter.getInstance(mActivity).getUserId())) {
                        MyApplication.beanGroupTempLists.clear();
                        //断开连接
                        XmppManagerUtil.logOut();
                        Intent intent = new Intent(mActivity, XmppService.class);
                        mActivity.stopService(intent);

                        // Clearing the user id here means a second exit event fails the isEmpty
                        // check above and does not open another dialog.
                        PersonCenter.getInstance(mActivity).setUserId("");

                        MyApplication.sendQueue.clear();

                        clearCookies(mActivity);
                        // Kept in a field so that onEventUpDateLogin can close it after the user
                        // logs in again.
                        customTextDialog = new CustomTextDialog(BaseFromActivity.this);
                        if (!customTextDialog.isShowing()) {
                            customTextDialog.show();
                            customTextDialog.setContext("您的账户在其他设备上登录，请重新登录！");
                            customTextDialog.setRightBtnTxt("知道了").setRightBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    JyhLibrary.setValueInPrefences(UtilContext.getContext(), "userpwd", "");
                                    PersonCenter.getInstance(UtilContext.getContext()).setUserId("");
                                    PersonCenter.getInstance(UtilContext.getContext()).setLasttime("");
                                    PersonCenter.getInstance(UtilContext.getContext()).setBeanUserInfo(null);
                                    MyApplication.userMe = new BeanPeopleDetail();//清空用户信息
                                    //设置退出在进入登录
                                    AppManager.getAppManager().finishAllWithoutTop();

                                    Intent intent = new Intent();
                                    // These extras go to LoginActivity as they are; how they are
                                    // read is up to that class.
                                    intent.putExtra("mode", "1");
                                    intent.putExtra("isPosition", 1);
                                    intent.setClass(mActivity, LoginActivity.class);
                                    startActivity(intent);
                                    // Other subscribers learn of the logout only after the login
                                    // screen has been started.
                                    EventBus.getDefault().post(new BusEvents.LogOut());
                                    customTextDialog.dismiss();
                                }
                            });
                            // Back presses and outside taps cannot close the dialog; only the
                            // button leaves this state.
                            customTextDialog.setCancelable(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    //推送的通知
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventShowAllDialog(BusEvents.ShowAllDialog showAllDialog) {
        // Only the top page shows the pushed message. A new dialog is built for each event, so two
        // events in a row stack two dialogs.
        if (AppManager.getAppManager().currentActivityInStack().equals(mActivity)) {
            final CustomTextDialog noticeDialog = new CustomTextDialog(BaseFromActivity.this);
            noticeDialog.show();
            noticeDialog.setContext(showAllDialog.content);
            noticeDialog.setRightBtnTxt("知道了").setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noticeDialog.dismiss();
                }
            });
        }
    }

    //重新登录后关闭提示框
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventUpDateLogin(BusEvents.upDateLogin UpDateLogin) {
        // Acts only when PersonCenter reports a logged-in user. The catch also covers the case
        // where this page never created an exit dialog and customTextDialog is still null.
        if (PersonCenter.getInstance(mActivity).isLogin()) {
            try {
                customTextDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
    public void setRightShoucang(int resId ) {
        // Works on the second right header button, mbtn_header_right0. The layout must contain it,
        // or the call fails on a null view.
        Button mbtn_header_right0 = (Button) findViewById(R.id.mbtn_header_right0);
        mbtn_header_right0.setBackgroundResource(resId);
    }
    public void setRightShoucangText(String msg) {
        Button mbtn_header_right0 = (Button) findViewById(R.id.mbtn_header_right0);
        mbtn_header_right0.setText(msg);
    }
    public void setRightShoucangListener(View.OnClickListener listener ) {
        Button mbtn_header_right0 = (Button) findViewById(R.id.mbtn_header_right0);
        mbtn_header_right0.setOnClickListener(listener);
    }
    /**
     * Set by onEventExitAccount and dismissed by onEventUpDateLogin; null until an exit dialog has
     * been created on this page.
     */
    CustomTextDialog customTextDialog;

    /**
     * 取得文字标题内容
     *
     * @return
     */
    protected String getFormTitle() {
        Button txtTitle = (Button) findViewById(R.id.header_txtTitle);
        // Returns an empty string, not null, when the page has no title view.
        return ((txtTitle != null) ? String.valueOf(txtTitle.getText()) : "");
    }

    /**
     * 设置左边按钮文字 StringID标识符。
     *
     * @param resID
     */
    public void setLeftButtonText(int resID) {
        // The left-button helpers expect header_LeftButton in the layout and fail on a null view
        // if it is missing.
        Button btnLeft = (Button) findViewById(R.id.header_LeftButton);
        btnLeft.setText(resID);
    }

    /**
     * 设置左边按钮文字
     *
     * @param strText
     */
    public void setLeftButtonText(String strText) {
        Button btnLeft = (Button) findViewById(R.id.header_LeftButton);
        btnLeft.setText(strText);
    }

    /**
     * 设置左边按钮宽度和文字
     *
     * @param strText
     */
    public void setLeftButtonWidth(String strText) {
        Button btnLeft = (Button) findViewById(R.id.header_LeftButton);
        // This cast requires the left button's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) btnLeft.getLayoutParams(); //取控件textView当前的布局参数
        // Width and margin are raw pixels (115 and 5), not dp, so the button's physical size
        // changes with screen density.
        linearParams.width = 77 + 38;// 控件的宽强制设成115
        linearParams.setMargins(5, 0, 0, 0);
        btnLeft.setLayoutParams(linearParams);
        btnLeft.setText(strText);
    }

    /**
     * 设置左边按钮背景
     *
     * @param resid
     */
    public void setLeftButtonBackground(int resid) {
        Button btnLeft = (Button) findViewById(R.id.header_LeftButton);
        btnLeft.setBackgroundResource(resid);
    }

    /**
     * 设置左边按钮背景
     *
     * @param drawable
     */
    public void setLeftButtonBackground(Drawable drawable) {
        Button btnLeft = (Button) findViewById(R.id.header_LeftButton);
        btnLeft.setBackgroundDrawable(drawable);
    }

    /**
     * 取得左边按钮文字
     *
     * @return
     */
    public String getLeftButtonText() {
        Button btnLeft = (Button) findViewById(R.id.header_LeftButton);
        return btnLeft.getText().toString();
    }

    /**
     * 设置左边的按钮是否显示
     *
     * @param intVisible
     */
    public void setLeftButtonVisible(int intVisible) {
        Button btnLeft = (Button) findViewById(R.id.header_LeftButton);
        btnLeft.setVisibility(intVisible);
    }

    /**
     * 设置左边的按钮文字颜色
     *
     * @param intResID 颜色
     */
    public void setLeftButtonTextColor(int intResID) {
        Button btnRight = (Button) findViewById(R.id.header_LeftButton);
        // Takes a color resource id, not a color value, and resolves it through the resources.
        btnRight.setTextColor(getResources().getColor(intResID));
    }

    /**
     * 设置左边按钮的点击事件
     *
     * @param clickListener
     */
    public void setLeftButtonOnClickListen(View.OnClickListener clickListener) {
        Button btnLeft = (Button) findViewById(R.id.header_LeftButton);
        btnLeft.setOnClickListener(clickListener);
    }

    /**
     * Shows or hides the whole header bar navbasebar, not only one button.
     */
    public void setFromTitleVis(int intVisible) {
        LinearLayout navbasebar = (LinearLayout) findViewById(R.id.navbasebar);
        navbasebar.setVisibility(intVisible);
    }

    /**
     * 检查更新
     */
    public void versionUpDate() {
        // The finish callback may arrive off the main thread, so the dialog check is posted with
        // runOnUiThread. The update dialog shows only when VersionCheck.isUpdate() is true,
        // whatever isSuccess was.
        VersionCheck.checkAppVersion(this, new HttpRequestListener() {
            @Override
            public void onProgress(long current, long count) {

            }

            @Override
            public void onFinish(boolean isSuccess) {
                Runnable runnableOnUiThread = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (VersionCheck.isUpdate()) {
                                VersionCheck.checkUpdateDialog(BaseFromActivity.this);
                            }
                        } catch (Exception e) {
                        }
                    }
                };
                runOnUiThread(runnableOnUiThread);
            }
        });


    }

    /**
     * 设置左边按钮点击事件（关闭当前页面）
     */
    public void setLeftButtonOnDefaultClickListen() {
        // The default left-button action closes the current page.
        setLeftButtonOnClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * @param intResID
     */
    public void setRightButtonText(int intResID) {
        // Resolves the string resource and delegates, so the same background rule for non-empty
        // text applies.
        setRightButtonText(getResources().getString(intResID));
    }

    /**
     * @param textSize
     */
    public void setRightButtonTextSize(int textSize) {
        Button btnRight = (Button) findViewById(R.id.mbtn_header_right);
        // The single-argument setTextSize uses sp units.
        btnRight.setTextSize(textSize);
    }

    /**
     * 设置按钮文字颜色颜色资源
     *
     * @param intResID
     */
    public void setRightButtonTextColor(int intResID) {
        Button btnRight = (Button) findViewById(R.id.mbtn_header_right);
        btnRight.setTextColor(getResources().getColor(intResID));
    }


    /**
     * 设置右边按钮文字，有文字时去掉背景
     *
     * @param strText
     */
    public void setRightButtonText(String strText) {
        Button btnRight = (Button) findViewById(R.id.mbtn_header_right);
        // Non-empty text removes the background so the text is not drawn over an icon. For
        // example, "Save" clears the background, while "" or null keeps it and only sets the text.
        if (strText != null && strText.length() > 0) {
            btnRight.setBackgroundDrawable(null);

        }
        btnRight.setText(strText);
    }

    public void setLeftButtonMsgCount(int intCount) {
        // Only the visibility follows the count: above 0 the textCount view is visible, and 0 or
        // less makes it INVISIBLE, which keeps its space. The view's text is left as it is.
        TextView textView = (TextView) findViewById(R.id.textCount);
        if (textView != null) {
            if (intCount > 0) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置右边按钮资源背景
     *
     * @param resid
     */
    public void setRightButtonBackground(int resid) {
        Button btnRight = (Button) findViewById(R.id.mbtn_header_right);
        btnRight.setBackgroundResource(resid);
    }

    /**
     * 设置右边按钮右边距
     *
     * @param marginRight
     */
    public void setRightButtonMarginRight(int marginRight) {
        Button btnRight = (Button) findViewById(R.id.mbtn_header_right);

        // Fresh WRAP_CONTENT params replace the existing ones, so any size or alignment rules the
        // button had in the layout are dropped, and only the right margin is set.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.setMargins(0, 0, marginRight, 0);
        btnRight.setLayoutParams(lp);
    }

    /**
     * 设置右边按钮资源背景
     *
     * @param drawable
     */
    public void setRightButtonBackGround(Drawable drawable) {
        Button btnRight = (Button) findViewById(R.id.mbtn_header_right);
        btnRight.setBackgroundDrawable(drawable);
    }


    public void setRightButtonSize(int width, int height) {
        Button btnRight = (Button) findViewById(R.id.mbtn_header_right);
        // Width and height are taken as pixels and written over the current params.
        ViewGroup.LayoutParams layoutParams = btnRight.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        btnRight.setLayoutParams(layoutParams);
    }


    /**
     * 取得按钮文字
     *
     * @return
     */
    public String getRightButtonText() {
        Button btnRight = (Button) findViewById(R.id.mbtn_header_right);
        return btnRight.getText().toString();
    }

    /**
     * 设置右边的按钮文字是否显示
     *
     * @param intVisible
     */
    public void setRightButtonVisible(int intVisible) {
        Button btnRight = (Button) findViewById(R.id.mbtn_header_right);
        btnRight.setVisibility(intVisible);
    }

    /**
     * 设置右边按钮宽高
     *
     * @param strText
     */

    public void setRightButtonTextFixedSize(String strText) {
        Button btnRight = (Button) findViewById(R.id.mbtn_header_right);
        // Same background rule as setRightButtonText. The new params fix the button at 66 by 44 dp
        // and replace any earlier layout rules.
        if (strText != null && strText.length() > 0) {
            btnRight.setBackgroundDrawable(null);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = ScreenUtil.dp2px(mActivity, 66);
        layoutParams.height = ScreenUtil.dp2px(mActivity, 44);
        btnRight.setLayoutParams(layoutParams);
        btnRight.setText(strText);
    }

    /**
     * 设置按钮的点击事件
     *
     * @param clickListener
     */
    public void setRightButtonOnClickListen(View.OnClickListener clickListener) {
        Button btnRight = (Button) findViewById(R.id.mbtn_header_right);
        btnRight.setOnClickListener(clickListener);
    }

    /**
     * 显示进度事件
     *
     * @param strMessage
     */
    public void showProgress(String strMessage) {
        try {
            // Creates the dialog on first use and then reuses it. A failure to show, for example
            // after the window has gone, is swallowed.
            if (dialogs == null) {
                dialogs = new MumProgressDialog(this);
            }
            dialogs.setMessage(strMessage);
            dialogs.show();
        } catch (Exception e) {
        }
    }

    /**
     * Unlike showProgress, this method has no try/catch, and it turns off cancelling only after
     * the dialog is shown.
     */
    public void showProgressWithCancelable(String strMessage) {
        if (dialogs == null) {
            dialogs = new MumProgressDialog(this);
        }
        dialogs.setMessage(strMessage);
        dialogs.show();
        dialogs.setCancelable(false);
    }

    public void hideProgress() {
        try {
            if (dialogs != null && dialogs.isShowing()) {
                dialogs.dismiss();
                // Restores cancelling on hide, so a later showProgress, which never sets it, is
                // cancelable even after showProgressWithCancelable.
                dialogs.setCancelable(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * False before any dialog has been created.
     */
    public boolean isProgressShowing() {
        return dialogs != null && dialogs.isShowing();
    }


    public void doToast(String msg) {
        // Short toast on this page. doToast1 below behaves exactly the same.
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    public void doToast1(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 收键盘
     *
     * @param view
     */
    public void hideKeyboard(View view) {
        // Hides the keyboard using the window token of the given view, so that view must be
        // attached to a window.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void addOnGlobalLayoutListener() {
        // 获得根视图并注册监听器
        final View v = getWindow().getDecorView();
        final ViewTreeObserver vto = v.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 取消监听（确保只执行一次）
                v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The listener removes itself first, so this hook runs once, after the first
                // layout pass, when view sizes are known.
                onGlobalLayoutListen();
            }
        });
    }

    /**
     * Empty by default; subclasses override it to act on measured views.
     */
    protected void onGlobalLayoutListen() {

    }

    protected void doCenterToast(String msg) {
        Toast toast = Toast.makeText(BaseFromActivity.this, msg, Toast.LENGTH_SHORT);
        // Puts the toast in the middle of the screen instead of the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Fires for every page that stops, but acts only when the whole app has left the foreground.
     * For example, pressing Home gives not-foreground, so the offline request is sent and the
     * location flag is set; opening another page of the app keeps the process in the foreground,
     * so nothing happens.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //判断当前是否在前台运行
        if (!isAppOnForeground()) {
            if (PersonCenter.getInstance(mActivity).isLogin()) {
                houTaiQingQiu();
            }
            isLocatio = true;
        }
    }

    public void houTaiQingQiu() {
        // Posts the stored user id to offline.action together with the default parameters. The
        // result is ignored, whether it succeeded or not.
        HttpJsonReqeust httpJsonReqeust = new HttpJsonReqeust(BaseFromActivity.this);
        RequestParams params = UrlManager.getDefaultRequestParmas();
        //传当前的userId
        params.put("userId", PersonCenter.getInstance(this).getUserId());
        Log.i("应用切到后台的发出的请求", PersonCenter.getInstance(this).getUserId());
        httpJsonReqeust.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "offline.action", params, new HttpRequestListener() {
            @Override
            public void onProgress(long current, long count) {

            }

            @Override
            public void onFinish(boolean isSuccess) {

            }
        });
    }


    /**
     * Updated by the scroll listeners as the list reaches or leaves its top; read by
     * checkCanDoRefresh.
     */
    private boolean mIsPullEnabled = true;//是否可以上拉刷新
    /**
     * The gate for load-more. The scroll listeners set it when scrolling stops with the last item
     * visible, and a page can also set it through setLoadLast.
     */
    public boolean isLoadLast = false; //是否滚动的列表最后一条
    /**
     * While true, checkCanDoRefresh returns false, whatever mIsPullEnabled holds.
     */
    private boolean mPullRefreshWait = false;

    public void setLoadLast(boolean loadLast) {
        isLoadLast = loadLast;
    }


    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;

    /**
     * 初始化下拉刷新
     *
     */
    protected void setInitPullHeaderView(int isload) {
        // Needs a PtrFrameLayout with id ptrFrameLayout in the layout. With isload 1 the frame
        // supports both pull-down refresh and pull-up load-more; any other value gives refresh
        // only.
        setIsPullEnabled(true);
        pullFrame = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        // With pull-to-refresh off, the refresh starts when the user releases past the threshold,
        // not as soon as the pull reaches it.
        pullFrame.setPullToRefresh(false);//设置是否使用pull to refresh效果
        pullFrame.setKeepHeaderWhenRefresh(true);//刷新时保持header（如果有的话）
        pullFrame.setBackgroundColor(Color.WHITE);//background
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        // The header takes 500 ms to close after a refresh completes.
        pullFrame.setDurationToCloseHeader(500);//关闭的动画速度
        //设置头
        pullFrame.setHeaderView(mPtrClassicHeader);
        // The header and footer are added both as views and as UI handlers, so they animate with
        // the frame's pull state.
        pullFrame.addPtrUIHandler(mPtrClassicHeader);
        //设置脚
        pullFrame.setFooterView(mPtrClassicFooter);
        pullFrame.addPtrUIHandler(mPtrClassicFooter);

        pullFrame.addPtrUIHandler(new PtrUIHandler() {
            private int mLoadTime = 0;

            @Override
            public void onUIReset(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {

            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            }
        });
        if (isload == 1) {
            pullFrame.setPtrHandler(new PtrHandler2() {
                @Override
                public boolean checkCanDoLoadMore(final PtrFrameLayout frame, final View content, final View footer) {
                    // Load-more is allowed only when the last scroll stopped with the final item
                    // visible.
                    return isLoadLast;
                }

                @Override
                public void onLoadMoreBegin(final PtrFrameLayout frame) {
                    // false tells searchHttpData to fetch the next page.
                    searchHttpData(false);
                }

                @Override
                public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                    //控制是否允许下拉刷新mIsPullEnabled = true/false 控制
                    if (mPullRefreshWait) {
                        return false;
                    }
                    return mIsPullEnabled;
                }

                @Override
                public void onRefreshBegin(final PtrFrameLayout frame) {
                    // true tells searchHttpData to reload from the first page.
                    searchHttpData(true);
                }
            });
        } else {
            pullFrame.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                    //控制是否允许下拉刷新mIsPullEnabled = true/false 控制
                    if (mPullRefreshWait) {
                        return false;
                    }
                    return mIsPullEnabled;
                }

                @Override
                public void onRefreshBegin(final PtrFrameLayout frame) {
                    searchHttpData(true);
                }
            });
        }
    }

    /**
     * 刷新完成
     */
    protected void refreshHttpData() {
        // Posting to the frame's queue lets this be called from a network callback thread. It ends
        // either the refresh or the load-more animation, and does nothing before
        // setInitPullHeaderView has run.
        if (pullFrame != null) {
            pullFrame.post(new Runnable() {
                @Override
                public void run() {
                    pullFrame.refreshComplete();
                }
            });
        }
    }

    /**
     * 设置可以下拉刷新的listview
     */
    protected void setInitPullOfNewListView(ListView mListView) {
        // The listener does two jobs: it enables pull-down only when the list is at its very top,
        // and it sets isLoadLast when scrolling stops with the last item visible.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItemIndex;//当前一屏幕可见的item项最后一个在AdapterView的位置

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    if (scrollState == SCROLL_STATE_IDLE) {

                        // Example: with 20 adapter items and positions 12 to 19 visible,
                        // lastItemIndex is 12+8-1=19, which equals 20-1, so isLoadLast becomes
                        // true. A missing adapter throws here, and the catch leaves isLoadLast
                        // unchanged.
                        if (lastItemIndex == view.getAdapter().getCount() - 1) {
                            isLoadLast = true;
                        } else {
                            isLoadLast = false;
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // headerVis receives true once the first visible item is at index 1 or higher.
                if (firstVisibleItem >= 1) {
                    headerVis(true);
                } else {
                    headerVis(false);
                }
                if (view.getFirstVisiblePosition() == 0) {
                    final View sectionView = view.getChildAt(0);
                    if (sectionView != null) {
                        // The list counts as at the top only when the first child sits exactly at
                        // the top padding. A partly scrolled first row disables pull-down.
                        if (sectionView.getTop() == view.getPaddingTop()) {
                            //代表顶部
                            setIsPullEnabled(true);
                        } else {
                            //代表不是顶部
                            setIsPullEnabled(false);
                            // Mid-scroll, isLoadLast is cleared, so load-more can only become
                            // possible again when the next idle state sets it.
                            isLoadLast = false;
                        }
                    } else {
                        //代表空
                        setIsPullEnabled(true);
                        // An empty list can always be pulled down to refresh.
                        isLoadLast = false;
                    }
                } else {
                    //代表全不在顶部
                    setIsPullEnabled(false);
                    isLoadLast = false;
                }
                // Saved on each scroll callback and read by the next idle state change.
                lastItemIndex = firstVisibleItem + visibleItemCount - 1;
            }

        });

    }

    protected void setIsPullEnabled(boolean isEnabled) {
        mIsPullEnabled = isEnabled;
    }

    protected void setPullRefreshWait(boolean isEnabled) {
        mPullRefreshWait = isEnabled;
    }

    private boolean isLoadNextPage = false;

    protected void setLoadNextPageEnabled(boolean enabled) {
        isLoadNextPage = enabled;
    }

    /**
     * 设置可以下拉刷新的listview
     */
    protected void setInitPullOfListView(ListView mListView) {
        // Same logic as setInitPullOfNewListView: top detection for pull-down, last-item detection
        // for load-more, and headerVis calls.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItemIndex;//当前一屏幕可见的item项最后一个在AdapterView的位置

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    if (scrollState == SCROLL_STATE_IDLE) {

                        if (lastItemIndex == view.getAdapter().getCount() - 1) {
                            isLoadLast = true;
                        } else {
                            isLoadLast = false;
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= 1) {
                    headerVis(true);
                } else {
                    headerVis(false);
                }

                if (view.getFirstVisiblePosition() == 0) {
                    final View sectionView = view.getChildAt(0);
                    if (sectionView != null) {
                        if (sectionView.getTop() == view.getPaddingTop()) {
                            //代表顶部
                            setIsPullEnabled(true);
                        } else {
                            //代表不是顶部
                            setIsPullEnabled(false);
                            isLoadLast = false;
                        }
                    } else {
                        //代表空
                        setIsPullEnabled(true);
                        isLoadLast = false;
                    }
                } else {
                    //代表全不在顶部
                    setIsPullEnabled(false);
                    isLoadLast = false;
                }
                lastItemIndex = firstVisibleItem + visibleItemCount - 1;
            }

        });
    }

    /**
     * Same top and last-item checks for a GridView, but without headerVis calls.
     */
    protected void setInitPullOfGridView(GridView mListView) {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItemIndex;//当前一屏幕可见的item项最后一个在AdapterView的位置

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    if (scrollState == SCROLL_STATE_IDLE) {

                        if (lastItemIndex == view.getAdapter().getCount() - 1) {
                            isLoadLast = true;
                        } else {
                            isLoadLast = false;
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getFirstVisiblePosition() == 0) {
                    final View sectionView = view.getChildAt(0);
                    if (sectionView != null) {
                        if (sectionView.getTop() == view.getPaddingTop()) {
                            //代表顶部
                            setIsPullEnabled(true);
                        } else {
                            //代表不是顶部
                            setIsPullEnabled(false);
                            isLoadLast = false;
                        }
                    } else {
                        //代表空
                        setIsPullEnabled(true);
                        isLoadLast = false;
                    }
                } else {
                    //代表全不在顶部
                    setIsPullEnabled(false);
                    isLoadLast = false;
                }
                // For a grid this is the index of the last visible cell. For example, first cell 6
                // and 9 visible cells give 14.
                lastItemIndex = firstVisibleItem + visibleItemCount - 1;
            }

        });
    }

    /**
     * Empty hook called by the list scroll listeners; true means the first visible item is past
     * index 0.
     */
    public void headerVis(boolean isVis) {

    }


    //全屏等待
    public void ProgressShow(int intResID) {
        // Resolves the string resource and delegates to ProgressShow(String).
        ProgressShow(getResources().getString(intResID));
    }

    public void ProgressShow(String strMessage) {
        try {
            // When a dialog is already showing, only its message changes: ProgressShow("A") and
            // then ProgressShow("B") leave one dialog that reads B. Otherwise a new non-cancelable
            // dialog replaces the field before it is shown.
            if (dialogs == null || !dialogs.isShowing()) {
                dialogs = new MumProgressDialog(this);
                dialogs.setCancelable(false);//点击手机返回键、点击外部不消失设置
                dialogs.show();
            }
            dialogs.setMessage(strMessage);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike hideProgress, this does not turn cancelling back on.
     */
    public void ProgressHide() {
        try {
            if (dialogs != null && dialogs.isShowing()) {
                dialogs.dismiss();
            }
        } catch (Exception e) {
        }
    }

    protected boolean ProgressIsShow() {
        return dialogs != null && dialogs.isShowing();
    }

    /**
     * 判断应用是否在前台
     *
     * @return true 在前台 false 不在前台
     */
    public boolean isAppOnForeground() {
        // Returns true only if the list has a process named exactly as the package and its
        // importance is IMPORTANCE_FOREGROUND. A null process list gives false.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public void showKeyboard(View view) {
        // On Android 2.3.3 and older the focus is cleared first, so requestFocus takes effect
        // again on a view that already had it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (view.hasFocus()) {
                view.clearFocus();
            }
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public void hintKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing unless the input method is active and a focused view with a window token
        // exists.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }

        }

    }

    @Override
    protected void onDestroy() {
        //移除Activity出堆栈
        super.onDestroy();
        // Removes the page from both stacks before unregistering. Bus and receiver errors are
        // swallowed so that destruction always finishes.
        ActivityCollector.removeActivity(this);
        AppManager.getAppManager().finishActivity(this);
        if (listener == this) {
            listener = null;
        }
        try {
            EventBus.getDefault().unregister(this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Matches the version check used when the receiver was registered in onCreate.
                unregisterReceiver(netBroadcastReceiver);
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void onChangeListener(int netState) {
        // netType has to be stored before isNetConnect reads it. Each disconnect callback shows
        // the warning toast again.
        netType = netState;
        Log.i("netType", "netType:" + netState);
        //网络断开时提示
        if (!isNetConnect()) {
            // Constants.isNetLost is set to true when the network is down and false when it is up.
            Constants.isNetLost = true;
            ToastUtils.getInstanc(this).showToast("网络异常，请检查网络");
        } else {
            Constants.isNetLost = false;
        }
    }

    //1代表wifi数据，0代表流量数据，-1代表网络断开
    public boolean isNetConnect() {
        // Any value other than 1 or 0 counts as disconnected. The field starts at 0, which reads as
        // mobile data (connected).
        if (netType == NetUtil.NETWORK_WIFI) {
            return true;
        } else if (netType == NetUtil.NETWORK_MOBILE) {
            return true;
        } else if (netType == NetUtil.NETWORK_NONE) {
            return false;
        }
        return false;
    }

    /****
     * 关闭webcookies
     * 退出后清空cookies，这样再次登录不会自动登录
     ***/
    public void clearCookies(Context context) {
        //清除cookie即可彻底清除缓存
        CookieSyncManager.createInstance(context);
        // CookieSyncManager.createInstance is called first because older Android versions need it
        // before CookieManager is used. removeAllCookie then deletes every WebView cookie of the
        // app.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }


}
