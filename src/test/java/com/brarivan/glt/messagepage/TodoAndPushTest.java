package com.brarivan.glt.messagepage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.brarivan.glt.MainTabActivity;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanNewDaiBan;
import com.brarivan.glt.common.DetailsWebViewActivity;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.freindpage.FriendFragment;
import com.brarivan.glt.host.AppHost;
import com.brarivan.glt.host.OwnProcessRunner;
import com.brarivan.glt.host.Servers;
import com.brarivan.glt.host.Session;
import com.brarivan.glt.login.LoginActivity;
import com.brarivan.glt.widget.SearchBarLayout;
import com.brarivan.glt.widget.tab.SegmentTabLayout;
import com.torriren.jyhlibrary.JyhLibrary;
import com.tortevio.vjsppushservice.services.VJSPPushService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import glt.server.Main;

/** J27 to-do centre, J28 system messages, J38 push service and background receivers. */
@RunWith(OwnProcessRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class TodoAndPushTest {
    /** Each test is a phone of its own: its own IMEI, so its own push client id (pushes of one test never reach another). */
    private static String imei;
    private static final boolean DEVICE = device();
    @Rule
    public final AppHost host = new AppHost();

    private static boolean device() {
        imei = System.getProperty("glt.device.imei");
        int n = Integer.getInteger("glt.test.todoandpush.device", 0) + 1;
        System.setProperty("glt.test.todoandpush.device", String.valueOf(n));
        System.setProperty("glt.device.imei", String.format("86000000008%04d", n));
        return true;
    }

    @Before
    public void servers() throws Exception {
        Servers.up();
    }

    @After
    public void restoreDevice() {
        if (imei == null) System.clearProperty("glt.device.imei");
        else System.setProperty("glt.device.imei", imei);
    }

    private ListView list() {
        return (ListView) host.current().findViewById(R.id.dbListView);
    }

    private String row(int i) {
        return ((BeanNewDaiBan.ListBean) list().getAdapter().getItem(i)).getDjTitle();
    }

    /** J27: the counts on the tabs and the three lists from the stand-in, 20 a page, the next page on a pull up, title search, a tap opens the item. */
    @Test
    public void todoCentreShowsCountsAndPagedLists() throws Exception {
        String other = "13800800002";
        String otherId = Main.addUser(other, "abc123", "王五");
        String me = Main.addUser("13800800001", "abc123", "张三");
        for (int i = 1; i <= 21; i++) Main.invite(Main.createProject(otherId, String.format("王五项目%02d", i), "4"), otherId, "13800800001");
        Main.invite(Main.createProject(me, "我的项目甲", "4"), me, other);
        Main.answerInvite(Main.invite(Main.createProject(me, "我的项目乙", "4"), me, other), true);
        Session.start(host);
        Session.login(host, "13800800001", "abc123");

        host.clickText("消息");
        host.clickText("待办中心");
        host.until(10000, () -> host.current() instanceof NewGtaskActivity && host.visibleTexts().contains("待办(21)")
                && host.visibleTexts().contains("在办(1)") && list().getCount() == 20);
        assertEquals("项目邀请：王五项目21", row(0));   // newest first
        // the title bar shows whole below the status bar's tint, and the tab titles whole
        int[] at = new int[2];
        host.current().findViewById(R.id.navbasebar).getLocationInWindow(at);
        assertTrue(at[1] >= Resources.getSystem().getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")));
        TextView tab = ((SegmentTabLayout) host.current().findViewById(R.id.mTabBar)).getTitleView(0);
        assertTrue(tab.getPaint().measureText("待办(21)") <= tab.getWidth() - tab.getTotalPaddingLeft() - tab.getTotalPaddingRight());

        host.drag(list(), -4000);                       // to the end of the first page
        host.drag(host.current().findViewById(R.id.ptrFrameLayout), -600); // and a pull up: the next page
        host.until(10000, () -> list().getCount() == 21);
        assertEquals("项目邀请：王五项目21", row(0));
        assertEquals("项目邀请：王五项目01", row(20));

        EditText search = (EditText) host.current().findViewById(R.id.searchEdit);
        search.setText("项目07");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.until(10000, () -> list().getCount() == 1 && row(0).equals("项目邀请：王五项目07"));

        host.clickText("在办(1)");
        host.until(10000, () -> list() != null && list().getCount() == 1 && row(0).equals("邀请王五加入：我的项目甲"));
        host.clickText("已办");
        host.until(10000, () -> list() != null && list().getCount() == 1 && host.visibleTexts().contains("已同意"));
        host.clickText("邀请王五加入：我的项目乙");
        assertTrue(host.current() instanceof DetailsWebViewActivity);
        assertTrue(host.current().getIntent().getStringExtra("Key_URL").contains("/h5/invite/"));
    }

    /** The red dot of the system message row with this title: shown (unread) or not. */
    private boolean unreadDot(String title) {
        ListView l = (ListView) host.current().findViewById(R.id.listview);
        for (int i = 0; i < l.getChildCount(); i++) {
            View row = l.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.mtv_title)).getText().toString())) {
                return row.findViewById(R.id.red_dian).getVisibility() == View.VISIBLE;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** J28: the system messages the stand-in holds, read flags on both sides, the rich detail, new ones merged on the next visit, local search. */
    @Test
    public void systemMessagesWithReadFlagsAndDetail() throws Exception {
        Session.newUser(host, "13800800011", "abc123");
        String me = Main.userIdOf("13800800011");
        Main.notifyUser(me, "停机维护通知", "系统将于今晚22:00停机维护。");

        host.clickText("消息");
        host.clickText("系统消息");
        host.until(10000, () -> host.current() instanceof SystemMessageActivity
                && host.visibleTexts().contains("停机维护通知") && host.visibleTexts().contains("欢迎加入"));
        assertTrue(unreadDot("停机维护通知") && unreadDot("欢迎加入"));
        assertTrue(host.visibleTexts().contains("\n系统将于今晚22:00停机维护。\n"));   // the text as sent, no markup

        host.clickText("停机维护通知");
        assertTrue(host.current() instanceof RichDetailsActivity);
        assertTrue(host.visibleTexts().contains("停机维护通知"));
        WebView page = (WebView) host.current().findViewById(R.id.wv_mailcontent);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("系统将于今晚22:00停机维护。"));
        host.until(10000, () -> readOnServer(me, "停机维护通知"));
        host.clickText("返回");
        host.until(10000, () -> host.current() instanceof SystemMessageActivity);
        assertFalse(unreadDot("停机维护通知"));
        assertTrue(unreadDot("欢迎加入"));
        assertFalse(readOnServer(me, "欢迎加入"));

        host.clickText("返回");
        Main.notifyUser(me, "新功能上线", "项目签到支持拍照。");
        host.clickText("系统消息");
        host.until(10000, () -> host.current() instanceof SystemMessageActivity && host.visibleTexts().contains("新功能上线")
                && host.visibleTexts().contains("停机维护通知") && host.visibleTexts().contains("欢迎加入"));
        assertFalse(unreadDot("停机维护通知"));

        EditText search = (EditText) ((SearchBarLayout) host.current().findViewById(R.id.layout_message_search)).getEditor();
        search.setText("维护");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.until(5000, () -> host.visibleTexts().contains("停机维护通知") && !host.visibleTexts().contains("新功能上线"));
    }

    private static boolean readOnServer(String userId, String title) {
        for (Object o : Main.state().getJSONArray("sysmsgs")) {
            JSONObject m = (JSONObject) o;
            if (userId.equals(m.getString("userId")) && title.equals(m.getString("title"))) return m.getIntValue("readFlag") == 1;
        }
        throw new AssertionError("no message " + title);
    }

    private String cid() {
        return JyhLibrary.getValueStringInPrefences(RuntimeEnvironment.getApplication(), "cid");
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * J38: the push service binds, registers the app and hands its client id to the backend; the stand-in's pushes
     * then take effect in front: a reminder refreshes the home badge, a new to-do the to-do row, a login elsewhere
     * logs out.
     */
    @Test
    public void pushServiceRegistersAndBackendPushesTakeEffect() throws Exception {
        String me = "13800800021", other = "13800800022";
        String otherId = Main.addUser(other, "abc123", "赵六");
        Session.newUser(host, me, "abc123");
        host.until(20000, () -> !cid().isEmpty() && cid().equals(Main.deviceOf(me)));

        Main.invite(Main.createProject(otherId, "赵六的项目一", "4"), otherId, me);   // to-do (1) and reminder (20)
        host.until(20000, () -> {
            TextView badge = (TextView) host.current().findViewById(R.id.tv_msg_count);
            return badge.isShown() && "1".equals(badge.getText().toString());
        });
        host.clickText("消息");
        host.until(10000, () -> host.visibleTexts().contains("您有1条待办"));
        Main.invite(Main.createProject(otherId, "赵六的项目二", "4"), otherId, me);
        host.until(20000, () -> host.visibleTexts().contains("您有2条待办"));
        assertEquals(0, notifications().size());         // in front: no notification
        Application app = RuntimeEnvironment.getApplication();
        int pushes = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (String.valueOf(sent.getAction()).startsWith("com.tortevio.vjsppushservice.VJSPGLTAPPID")) {
                assertEquals(app.getPackageName(), sent.getPackage());   // the push reaches this app alone
                pushes++;
            }
        }
        assertTrue(pushes > 0);

        Main.loginElsewhere(me, "push-android-another-phone");
        host.until(20000, () -> host.visibleTexts().contains("您的账户在其他设备上登录，请重新登录！"));
        assertEquals("", PersonCenter.getInstance(RuntimeEnvironment.getApplication()).getUserId());
        host.clickText("知道了");
        host.until(10000, () -> host.current() instanceof LoginActivity);
    }

    /** A phone that gives no IMEI (no telephony, or Android 10 and later) registers for push by its ANDROID_ID. */
    @Test
    public void phoneWithoutImeiRegistersForPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f0a3c9e21d4b876");
        String me = "13800800101";
        Session.newUser(host, me, "abc123");
        host.until(20000, () -> !cid().isEmpty() && cid().equals(Main.deviceOf(me)));
    }

    /** A notice (type 0) pushed while the app is in front shows its text in a dialog. */
    @Test
    public void noticeInFrontShowsItsText() throws Exception {
        String me = "13800800091";
        Session.newUser(host, me, "abc123");
        host.until(20000, () -> !cid().isEmpty() && cid().equals(Main.deviceOf(me)));
        Main.notifyUser(Main.userIdOf(me), "停水通知", "明天上午停水。");
        host.until(20000, () -> host.visibleTexts().contains("明天上午停水。"));
        host.clickText("知道了");
        assertFalse(host.visibleTexts().contains("明天上午停水。"));
    }

    /** Pushes while the app is in the background: a notification with the title and the badge count, except for a room change (type 11). */
    @Test
    public void pushInBackgroundNotifiesWithBadgeButNotForRoomChange() throws Exception {
        String me = "13800800031", other = "13800800032";
        String otherId = Main.addUser(other, "abc123", "孙七");
        String meId = Main.addUser(me, "abc123", "钱八");
        String project = Main.createProject(otherId, "孙七的项目", "4");
        Main.answerInvite(Main.invite(project, otherId, me), true);   // me in the project's room
        Session.start(host);
        Session.login(host, me, "abc123");
        host.until(20000, () -> !cid().isEmpty() && cid().equals(Main.deviceOf(me)));
        int badge = PersonCenter.msgNum;

        host.home();
        Main.notifyUser(meId, "系统升级通知", "今晚系统升级。");
        host.until(20000, () -> notifications().size() == 1 && "系统升级通知".equals(text(notifications().getAllNotifications().get(0))));
        assertEquals(badge + 1, PersonCenter.msgNum);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(notifications().getAllNotifications().get(0).getChannelId()));   // posted on a channel that exists
        Main.removeFromRoom(project, otherId, meId);                 // room change: handled, not notified
        Main.notifyUser(meId, "账号安全提醒", "请定期修改密码。");
        host.until(20000, () -> notifications().getAllNotifications().stream().anyMatch(n -> "账号安全提醒".equals(text(n))));
        assertEquals(2, notifications().size());   // the first push's notification stays
        assertEquals(badge + 2, PersonCenter.msgNum);
        host.reopen();
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Room change (type 11) in front: removed from a group by its owner, the open group chat closes with the notice. */
    @Test
    public void roomChangePushClosesTheGroupChat() throws Exception {
        String me = "13800800041", other = "13800800042";
        String otherId = Main.addUser(other, "abc123", "周八");
        Main.addUser(me, "abc123", "郑九");
        String project = Main.createProject(otherId, "周八的工地群", "4");
        Main.answerInvite(Main.invite(project, otherId, me), true);
        Session.start(host);
        Session.login(host, me, "abc123");
        host.until(20000, () -> !cid().isEmpty() && cid().equals(Main.deviceOf(me)));

        host.clickText("朋友");   // its menu: 群聊
        for (Fragment f : ((MainTabActivity) host.current()).getSupportFragmentManager().getFragments())
            if (f instanceof FriendFragment) f.getView().findViewById(R.id.mbtn_header_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_qun).performClick();
        host.clickText("周八的工地群");
        host.until(10000, () -> host.current() instanceof ChatActivity);
        Main.removeFromRoom(project, otherId, Main.userIdOf(me));
        host.until(20000, () -> !(host.current() instanceof ChatActivity));
        assertEquals("您已被周八移出群聊「周八的工地群」", ShadowToast.getTextOfLatestToast());
    }

    /**
     * After a boot the push service's boot receivers start and bind the push service again, which logs in to the push
     * server; when the system destroys the service, its connection to the push server closes.
     */
    @Test
    public void bootStartsThePushService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ComponentName push = new ComponentName(app, VJSPPushService.class);
        host.until(10000, () -> !shadowOf(app).getBoundServiceConnections().isEmpty());
        VJSPPushService service = (VJSPPushService) host.service(push);
        host.until(20000, service::isAuthenticated);
        host.close();
        host.until(10000, () -> !service.isConnected());
    }

    /** The network receiver: the chat connection is shut when the network goes, and logged in again when Wi-Fi comes back. */
    @Test
    public void networkBackLogsTheChatInAgain() throws Exception {
        Session.newUser(host, "13800800051", "abc123");
        host.until(20000, () -> MyApplication.mConnection != null && MyApplication.mConnection.isAuthenticated());
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.until(10000, () -> MyApplication.mConnection == null);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.until(20000, () -> MyApplication.mConnection != null && MyApplication.mConnection.isAuthenticated());
    }

    /** EaseNotifier: a chat message alerts (vibration) while the app is in front, not while it is in the background. */
    @Test
    public void chatMessageAlertsOnlyInFront() throws Exception {
        String me = "13800800061", friend = "13800800062";
        String friendId = Main.addUser(friend, "abc123", "吴九");
        Session.newUser(host, me, "abc123");
        Main.befriend(me, friend);
        XMPPTCPConnection peer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(5222).setServiceName("gczl")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible).build());
        peer.connect();
        peer.login(friend, friendId);
        try {
            Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
            host.home();
            say(peer, me, "bg-" + System.nanoTime(), "在吗");
            host.until(10000, () -> DBChatListItem.queryAllUnReadCount() == 1);
            host.settle(2500);                             // the alert would come about a second later
            assertNull(shadowOf(vibrator).getPattern());
            host.reopen();
            say(peer, me, "fg-" + System.nanoTime(), "开会了");
            host.until(10000, () -> shadowOf(vibrator).getPattern() != null);
            assertArrayEquals(new long[]{0, 180, 80, 120}, shadowOf(vibrator).getPattern());
        } finally {
            peer.disconnect();
        }
    }

    private static void say(XMPPTCPConnection peer, String toPhone, String msgId, String text) throws Exception {
        Message m = new Message(toPhone + "@gczl", Message.Type.chat);
        m.setBody("{\"type\":\"text\",\"content\":\"" + text + "\",\"msgId\":\"" + msgId + "\",\"nickname\":\"吴九\",\"headerUrl\":\" \"}");
        peer.sendStanza(m);
    }
}
