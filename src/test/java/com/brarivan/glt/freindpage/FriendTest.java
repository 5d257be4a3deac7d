/*
 * Tests the friends features against the server class glt.server.Main and an XMPP server. It
 * covers the sorted friends list with its letter bar, finding and requesting friends by phone
 * number or from the phone book, answering requests in the new-friends list, and the buttons on a
 * contact card. Each test names its own app user with user(), seeds users, friendships and
 * applications through Main, and then logs in with logIn or Session.newUser. The other party is a
 * Peer, a Smack client that records the presences and messages reaching it; every peer is
 * disconnected after its test. Server state is read through Main.state() and Main.call, and the
 * screen through the host's visible texts plus row, search and touch helpers.
 */
package com.brarivan.glt.freindpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brarivan.glt.MainTabActivity;
import com.brarivan.glt.R;
import com.brarivan.glt.database.DBFriend;
import com.brarivan.glt.host.AppHost;
import com.brarivan.glt.host.OwnProcessRunner;
import com.brarivan.glt.host.Servers;
import com.brarivan.glt.host.Session;
import com.brarivan.glt.widget.SearchBarLayout;
import com.brarivan.glt.widget.SideBar;

import glt.server.Main;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J17-J20: the friends tab, adding a friend by search or phone book, new friends, the contact card. */
@RunWith(OwnProcessRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class FriendTest {
    /** The app user of the test: each test has its own, as the earlier tests' apps may still be connected. */
    private String me, myName;
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Every Peer made through peer() is kept here so that peersOff can disconnect it after the
     * test.
     */
    private final List<Peer> peers = new ArrayList<>();

    @Before
    public void servers() throws Exception {
        Servers.up();
    }

    @After
    public void peersOff() {
        // Disconnecting ends each peer's XMPP login, so it does not stay connected into the next
        // test.
        for (Peer p : peers) p.conn.disconnect();
    }

    // ------------------------------------------------------------------ J17

    @Test
    @Config(qualifiers = "w360dp-h480dp-xhdpi")
    public void friendsTabSortedByLetterSideBarJumpsAndDeleteRemoves() throws Exception {
        // Sets me to this phone and myName to 用户0010, since the name uses the phone's digits from
        // index 7.
        user("13800500010");
        String[][] friends = {{"13800500011", "张三"}, {"13800500012", "阿强"}, {"13800500013", "王五"}, {"13800500014", "8号"},
                {"13800500015", "李四"}, {"13800500016", "陈晨"}, {"13800500017", "白云"}, {"13800500018", "孙七"}};
        // The user and eight friends are created and befriended on the server before the app
        // starts, so the list comes from the server at login.
        Main.addUser(me, "abc123", myName);
        for (String[] f : friends) {
            Main.addUser(f[0], "pw", f[1]);
            Main.befriend(me, f[0]);
        }
        // 张三's peer exists before login so it can receive the delete notice sent when that friend
        // is removed.
        Peer zhang = peer("13800500011");
        logIn();
        host.clickText("朋友");
        host.until(10000, () -> host.visibleTexts().contains("阿强"));
        ListView list = (ListView) friendTab().getView().findViewById(R.id.mLvPeople);
        List<String> names = new ArrayList<>(), headers = new ArrayList<>();
        // Rows are built straight from the adapter, so rows scrolled off the 480dp screen count
        // too. A visible tvSort marks the first row of its letter group.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.mTvName)).getText().toString());
            TextView letter = row.findViewById(R.id.tvSort);
            if (letter.getVisibility() == View.VISIBLE) headers.add(letter.getText().toString());
        }
        // pinyin order, the user's own entry among them, names starting with a digit last
        assertEquals(List.of("阿强", "白云", "陈晨", "李四", "孙七", "王五", myName, "张三", "8号"), names);
        // Nine headers for nine rows, because every initial here is different: 用户 falls under Y
        // and the digit-led 8号 under #.
        assertEquals(List.of("A", "B", "C", "L", "S", "W", "Y", "Z", "#"), headers);

        // Searching 李 leaves only 李四. 取消 then restores all nine rows, the eight friends plus the
        // user.
        search(R.id.searchLayout_friend, "李");            // the friends' names, searched on the phone
        assertEquals(1, list.getAdapter().getCount());
        host.clickText("取消");
        assertEquals(9, list.getAdapter().getCount());

        // touch aims at the centre of W's slot. After the jump, position 5 is at the top: 阿强, 白云,
        // 陈晨, 李四 and 孙七 come before 王五.
        SideBar bar = friendTab().getView().findViewById(R.id.hintSideBar);
        touch(bar, MotionEvent.ACTION_DOWN, "W");
        touch(bar, MotionEvent.ACTION_UP, "W");
        host.settle(300);
        assertEquals(5, list.getFirstVisiblePosition());

        // Deleting 张三 must remove the friendship on the server, remove the row from DBFriend, and
        // send the peer a message containing friendsNotice delete.
        longPress(list, "张三");
        host.clickText("确定");
        host.until(10000, () -> !host.visibleTexts().contains("张三") && host.visibleTexts().contains("王五"));
        assertFalse(friendIds(me).contains(Main.userIdOf("13800500011")));
        assertEquals(null, DBFriend.selectFriend(Main.userIdOf("13800500011")));
        host.until(10000, () -> zhang.message(me, "\"friendsNotice\":\"delete\""));
    }

    // ------------------------------------------------------------------ J18

    @Test
    public void findByPhoneAndSendRequest() throws Exception {
        user("13800500020");
        Main.addUser("13800500021", "pw", "李四");
        Peer li = peer("13800500021");
        Session.newUser(host, me, "abc123");
        openFromMenu(R.id.layout_addF);
        host.click(R.id.layout_search);
        host.until(5000, () -> host.current() instanceof AddContactsSearchActivity);
        search(R.id.search, "13800500021");
        host.until(10000, () -> host.visibleTexts().contains("李四"));
        search(R.id.search, "   ");                  // blank: not asked, the results stay
        host.settle(1000);
        assertTrue(host.visibleTexts().contains("李四"));
        // The row is tapped through the list's item click, so the list's own listener opens the
        // card.
        clickRow("李四");
        host.until(10000, () -> host.current() instanceof ContactsInfoActivity && host.visibleTexts().contains("添加好友"));
        host.clickText("添加好友");
        host.until(10000, () -> ShadowToast.showedToast("已发送"));
        // Exactly one application must exist, from the user's id to 李四's id, and 李四's client must
        // receive a subscribe presence from the user.
        JSONArray applies = Main.state().getJSONArray("applies");
        assertEquals(1, applies.size());
        JSONObject a = applies.getJSONObject(applies.size() - 1);
        assertEquals(Main.userIdOf(me), a.getString("from"));
        assertEquals(Main.userIdOf("13800500021"), a.getString("to"));
        host.until(10000, () -> li.presence(me, Presence.Type.subscribe));

        host.clickText("返回");
        host.until(5000, () -> host.current() instanceof AddContactsSearchActivity);
        search(R.id.search, "13800500029");           // nobody has it
        // An unknown number ends in the empty view rather than a result row.
        host.until(10000, () -> host.current().findViewById(R.id.empty_view).isShown());
    }

    @Test
    public void phoneBookKeepsMobileNumbersAndShowsWhoIsRegistered() throws Exception {
        user("13800500030");
        Main.addUser("13800500032", "pw", "李四");
        Main.addUser("13800500033", "pw", "王五");
        Main.addUser("13800500035", "pw", "钱七");
        Main.addUser(me, "abc123", myName);
        Main.befriend(me, "13800500033");
        // Rows are {id, name, number}. PhoneBook serves the names for contact queries and the
        // numbers for phone queries.
        PhoneBook.rows = new String[][]{{"1", "李四", "138 0050-0032"}, {"2", "王五", "13800500033"},
                {"3", "赵六", "13800500034"}, {"4", "钱七", "+86 13800500035"}, {"5", "我", me}};
        // Registers PhoneBook under the contacts authority, so the app's contact queries reach
        // these rows.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        logIn();
        openFromMenu(R.id.layout_addF);
        host.click(R.id.layout_phone);
        host.until(15000, () -> host.current() instanceof PhoneAddressBookActivity && host.visibleTexts().contains("李四"));
        String shown = host.visibleTexts();
        // 赵六 is not registered, 钱七's number is not a plain mobile number, the user's own number is left out
        assertEquals("李四\n13800500032\n添加\nW\n王五\n13800500033\n已添加\n", shown.substring(shown.indexOf("李四")));
        // Only 李四 shows 添加, because 王五 is already a friend. The click sends the one application,
        // and the server records 李四 as its receiver.
        host.clickText("添加");
        host.until(10000, () -> ShadowToast.showedToast("已发送"));
        assertEquals(Main.userIdOf("13800500032"), Main.state().getJSONArray("applies").getJSONObject(0).getString("to"));
    }

    // ------------------------------------------------------------------ J19

    @Test
    public void acceptRequestInNewFriendsAndBothListsShowTheFriend() throws Exception {
        user("13800500040");
        String b = Main.addUser("13800500041", "pw", "李四");
        Peer li = peer("13800500041");
        Session.newUser(host, me, "abc123");
        String myId = Main.userIdOf(me);
        host.clickText("朋友");
        // B's app asks: the application at the backend and the roster subscription
        Main.call("sendFriendApply", apply(b, "李四", myId, myName));
        // Creating the roster entry makes 李四's client ask to subscribe to the user, whose JID is
        // the phone at the gczl service.
        Roster.getInstanceFor(li.conn).createEntry(me + "@gczl", me + "@gczl", null);
        // The red mark on the friends tab shows once the request reaches the app, and it must be
        // gone after accepting and returning.
        host.until(15000, () -> friendTab().getView().findViewById(R.id.mtv_red).isShown());
        openFromMenu(R.id.layout_newF);
        host.until(10000, () -> host.current() instanceof NewContactsActivity && host.visibleTexts().contains("接受"));
        host.clickText("接受");
        host.until(10000, () -> host.visibleTexts().contains("已添加") && !host.visibleTexts().contains("接受"));
        // Acceptance is checked on the server from both sides, then over XMPP: 李四 must get a
        // becomeFriends message and a subscribe presence from the user.
        assertTrue(friendIds(me).contains(b));
        assertTrue(friendIds("13800500041").contains(myId));
        host.until(10000, () -> li.message(me, "becomeFriends") && li.presence(me, Presence.Type.subscribe));
        host.clickText("返回");
        host.until(10000, () -> host.current() instanceof MainTabActivity && host.visibleTexts().contains("李四"));
        assertFalse(friendTab().getView().findViewById(R.id.mtv_red).isShown());
    }

    @Test
    public void newFriendsListsReceivedThenSentThenAddedAndRejectsByLongPress() throws Exception {
        user("13800500050");
        // Set up: the user asks 丁一 (sent, pending), 鄂二 asks the user and is accepted with opt 1,
        // and 陈晨 asks the user (pending).
        String myId = Main.addUser(me, "abc123", myName);
        String c = Main.addUser("13800500051", "pw", "陈晨");
        String d = Main.addUser("13800500052", "pw", "丁一");
        String e = Main.addUser("13800500053", "pw", "鄂二");
        Main.call("sendFriendApply", apply(myId, myName, d, "丁一"));
        Main.call("sendFriendApply", apply(e, "鄂二", myId, myName));
        Main.call("optFriendApply", opt(e, myId, "1"));
        Main.call("sendFriendApply", apply(c, "陈晨", myId, myName));
        logIn();
        host.clickText("朋友");
        openFromMenu(R.id.layout_newF);
        host.until(10000, () -> host.visibleTexts().contains("鄂二"));
        String shown = host.visibleTexts();
        // Received pending requests are listed first, then sent ones, then accepted ones, each
        // with its action text.
        assertEquals("陈晨\n接受\n丁一\n等待验证\n鄂二\n已添加\n", shown.substring(shown.indexOf("陈晨")));

        ListView list = host.current().findViewById(R.id.lv_newcontacts);
        longPress(list, "丁一");                       // one I sent cannot be refused
        assertFalse(host.visibleTexts().contains("拒绝"));
        longPress(list, "陈晨");
        host.clickText("拒绝");
        host.until(10000, () -> !host.visibleTexts().contains("陈晨"));
        assertFalse(friendIds(me).contains(c));
        // After 拒绝, no friendship exists and the server's status for 陈晨's application reads 4.
        assertEquals(4, status(c, myId));
    }

    /** A request refused while the list is filtered by the search bar: that request goes, not the one at its place in the full list. */
    @Test
    public void newFriendsRejectWhileSearchingRemovesThatRequest() throws Exception {
        user("13800500080");
        String myId = Main.addUser(me, "abc123", myName);
        String c = Main.addUser("13800500081", "pw", "陈晨");
        String e = Main.addUser("13800500083", "pw", "鄂二");
        Main.call("sendFriendApply", apply(e, "鄂二", myId, myName));
        Main.call("sendFriendApply", apply(c, "陈晨", myId, myName));
        logIn();
        host.clickText("朋友");
        openFromMenu(R.id.layout_newF);
        host.until(10000, () -> host.visibleTexts().contains("陈晨") && host.visibleTexts().contains("鄂二"));
        // the one listed second is searched for, so it is first among the results but not in the full list
        String shown = host.visibleTexts();
        // The server decides which name comes first, so the names and their ids are worked out
        // from their positions in the visible text.
        String second = shown.indexOf("陈晨") < shown.indexOf("鄂二") ? "鄂二" : "陈晨", first = second.equals("鄂二") ? "陈晨" : "鄂二";
        String secondId = second.equals("鄂二") ? e : c, firstId = second.equals("鄂二") ? c : e;

        // Searching for the second name leaves one row, so that request sits at filtered position
        // 0 but full-list position 1.
        search(R.id.searchBar, second);
        ListView list = host.current().findViewById(R.id.lv_newcontacts);
        host.until(5000, () -> !host.visibleTexts().contains(first) && list.getChildCount() == 1);
        longPress(list, second);
        host.clickText("拒绝");
        host.until(10000, () -> status(secondId, myId) == 4);
        // the list is the full one again, without the refused request
        host.until(10000, () -> list.getChildCount() == 1 && find(list, first) != null && find(list, second) == null);
        // After 取消, only the first request is left, still offering 接受, with server status 0.
        host.clickText("取消");
        host.settle(300);
        assertEquals(1, list.getChildCount());
        assertEquals(first + "\n接受\n", host.visibleTexts().substring(host.visibleTexts().indexOf(first)));
        assertEquals(0, status(firstId, myId));
    }

    // ------------------------------------------------------------------ J20

    @Test
    public void cardOfOneWhoAskedAgreesAndTurnsToChat() throws Exception {
        user("13800500060");
        String myId = Main.addUser(me, "abc123", myName);
        String b = Main.addUser("13800500061", "pw", "李四");
        Peer li = peer("13800500061");
        Main.call("sendFriendApply", apply(b, "李四", myId, myName));
        logIn();
        openFromMenu(R.id.layout_addF);
        host.click(R.id.layout_search);
        search(R.id.search, "13800500061");
        host.until(10000, () -> host.visibleTexts().contains("李四"));
        clickRow("李四");
        // 李四 asked first, so the card offers 同意 and hides the chat row until the user agrees.
        host.until(10000, () -> host.current() instanceof ContactsInfoActivity && host.visibleTexts().contains("同意"));
        assertFalse(host.current().findViewById(R.id.mll_liaotian).isShown());
        host.clickText("同意");
        host.until(10000, () -> host.current().findViewById(R.id.mll_liaotian).isShown() && !host.visibleTexts().contains("同意"));
        assertTrue(friendIds(me).contains(b));
        // Agreeing must make them friends on the server and send 李四's client a becomeFriends
        // message.
        host.until(10000, () -> li.message(me, "becomeFriends"));
    }

    @Test
    public void cardButtonsFollowTheRelation() throws Exception {
        user("13800500070");
        Main.addUser(me, "abc123", myName);
        Main.addUser("13800500071", "pw", "王五");
        Main.addUser("13800500072", "pw", "李四");
        // Only 王五 is befriended. 李四 stays a stranger for the add-button part of the test.
        Main.befriend(me, "13800500071");
        logIn();
        // a friend, from the friends tab: chat, no add button
        host.clickText("朋友");
        host.until(10000, () -> host.visibleTexts().contains("王五"));
        clickRow("王五");
        host.until(10000, () -> host.current() instanceof ContactsInfoActivity && host.visibleTexts().contains("13800500071"));
        assertTrue(host.current().findViewById(R.id.mll_liaotian).isShown());
        assertFalse(host.current().findViewById(R.id.btn_addcontacts).isShown());
        host.clickText("返回");
        // the user's own card: chat, no add button
        openFromMenu(R.id.layout_addF);
        host.click(R.id.layout_search);
        search(R.id.search, me);
        host.until(10000, () -> host.visibleTexts().contains(myName));
        clickRow(myName);
        host.until(10000, () -> host.current() instanceof ContactsInfoActivity && host.visibleTexts().contains(me));
        assertTrue(host.current().findViewById(R.id.mll_liaotian).isShown());
        assertFalse(host.current().findViewById(R.id.btn_addcontacts).isShown());
        host.clickText("返回");
        // a stranger: add; once sent, a second tap only warns
        host.until(5000, () -> host.current() instanceof AddContactsSearchActivity);
        search(R.id.search, "13800500072");
        host.until(10000, () -> host.visibleTexts().contains("李四"));
        clickRow("李四");
        host.until(10000, () -> host.current() instanceof ContactsInfoActivity && host.visibleTexts().contains("添加好友"));
        assertFalse(host.current().findViewById(R.id.mll_liaotian).isShown());
        host.clickText("添加好友");
        host.until(10000, () -> ShadowToast.showedToast("已发送"));
        host.clickText("返回");
        clickRow("李四");                             // the card again: the backend knows the request is sent
        host.until(10000, () -> host.current() instanceof ContactsInfoActivity && host.visibleTexts().contains("添加好友"));
        host.clickText("添加好友");
        // The second tap only shows the warning toast, and the server still holds a single
        // application.
        assertTrue(ShadowToast.showedToast("好友申请已发送，请勿重复发送"));
        assertEquals(1, Main.state().getJSONArray("applies").size());
    }

    // ------------------------------------------------------------------ helpers

    /** The other party's chat client (password = userId, as the app logs in), recording what reaches it. */
    private static final class Peer {
        /**
         * got is filled by Smack's listener and read by the test thread, so it is a copy-on-write
         * list.
         */
        final XMPPTCPConnection conn;
        final List<Stanza> got = new CopyOnWriteArrayList<>();

        /** Logs in as phone and clears what earlier runs left between it and the app user on the XMPP server. */
        Peer(String phone, String appUser) throws Exception {
            conn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setHost("127.0.0.1").setPort(5222)
                    .setServiceName("gczl").setResource("peer").setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible).build());
            // In manual mode the roster does not answer incoming subscribe requests itself, so
            // they stay pending for presence() to find.
            Roster.getInstanceFor(conn).setSubscriptionMode(Roster.SubscriptionMode.manual);
            // Records only presences and messages. The listener is added before connect, so
            // nothing that arrives right after login is missed.
            conn.addSyncStanzaListener(got::add, s -> s instanceof Presence || s instanceof Message);
            conn.connect();
            // The password is the user's id from Main, the same one the app logs in with.
            conn.login(phone, Main.userIdOf(phone));
            Roster roster = Roster.getInstanceFor(conn);
            // Waits for the roster to load, removes every entry, then sends unsubscribed and
            // unsubscribe to the app user, so friendships from earlier runs do not carry over.
            roster.reloadAndWait();
            for (RosterEntry e : roster.getEntries()) roster.removeEntry(e);
            for (Presence.Type t : new Presence.Type[]{Presence.Type.unsubscribed, Presence.Type.unsubscribe}) {
                Presence p = new Presence(t);
                p.setTo(appUser + "@gczl");
                conn.sendStanza(p);
            }
            // what arrived before this mark (requests and messages kept from earlier runs) is dropped
            conn.sendStanza(new Message(conn.getUser(), "mark"));
            // The wait is capped at 5 s, and got is cleared even if the mark never arrived.
            long end = System.currentTimeMillis() + 5000;
            while (!message(phone, "mark") && System.currentTimeMillis() < end) Thread.sleep(20);
            got.clear();
        }

        /**
         * True if any recorded presence of this type came from the phone's JID. Matching phone
         * plus @ stops 1380050001 from matching 13800500010.
         */
        boolean presence(String fromPhone, Presence.Type type) {
            for (Stanza s : got)
                if (s instanceof Presence && ((Presence) s).getType() == type && s.getFrom().startsWith(fromPhone + "@")) return true;
            return false;
        }

        /**
         * True if a recorded message from the phone's JID has a body containing part. A null body
         * is compared as the text null.
         */
        boolean message(String fromPhone, String part) {
            for (Stanza s : got)
                if (s instanceof Message && s.getFrom().startsWith(fromPhone + "@") && String.valueOf(((Message) s).getBody()).contains(part)) return true;
            return false;
        }
    }

    /**
     * Must be called after user(), because the peer clears its state against the current value of
     * me.
     */
    private Peer peer(String phone) throws Exception {
        Peer p = new Peer(phone, me);
        peers.add(p);
        return p;
    }

    /** The phone's contacts as the contacts provider gives them: {id, name, number}. */
    public static final class PhoneBook extends ContentProvider {
        /**
         * Static, so that a test can set the rows before Robolectric creates the provider.
         */
        static String[][] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are the caller's projection, and every row holds two values, so
            // a query must ask for exactly two columns, the id first.
            MatrixCursor c = new MatrixCursor(projection);
            // The Phone content URI yields {id, number} per row, and any other URI yields {id,
            // name}. Selection and sort order are ignored.
            boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            for (String[] r : rows) c.addRow(phones ? new Object[]{Long.parseLong(r[0]), r[2]} : new Object[]{Long.parseLong(r[0]), r[1]});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Builds a sendFriendApply body from the ids and names of sender and receiver.
     */
    private static JSONObject apply(String from, String fromName, String to, String toName) {
        JSONObject o = new JSONObject();
        o.put("formUserId", from);
        o.put("formUserName", fromName);
        o.put("toUserId", to);
        o.put("toUserName", toName);
        return o;
    }

    /** The answer of the receiver to the pending application of the sender. */
    private static JSONObject opt(String sender, String receiver, String opt) {
        // Finds the sender's application to the receiver among the server's applies. If several
        // match, the last one's applyId is used.
        String id = "";
        for (Object o : Main.state().getJSONArray("applies")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("from").equals(sender) && a.getString("to").equals(receiver)) id = a.getString("applyId");
        }
        JSONObject o = new JSONObject();
        o.put("faId", id);
        o.put("userId", receiver);
        o.put("opt", opt);
        return o;
    }

    /**
     * Status of the first application from 'from' to 'to', or -1 if there is none.
     */
    private static int status(String from, String to) {
        for (Object o : Main.state().getJSONArray("applies")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("from").equals(from) && a.getString("to").equals(to)) return a.getIntValue("status");
        }
        return -1;
    }

    private void user(String phone) {
        me = phone;
        // For an 11-digit phone, substring(7) is the last four digits, for example 13800500050
        // gives 用户0050.
        myName = "用户" + phone.substring(7);
    }

    /** The app user made beforehand (with friends or applications) logs in from the start. */
    private void logIn() {
        Session.start(host);
        Session.login(host, me, "abc123");
    }

    /**
     * Reads the friend list through the server's getMyFriends call and removes the user's own id,
     * which the list holds as well.
     */
    private static List<String> friendIds(String phone) throws Exception {
        JSONObject q = new JSONObject();
        q.put("userId", Main.userIdOf(phone));
        List<String> ids = new ArrayList<>();
        for (Object o : Main.call("getMyFriends", q).getJSONObject("data").getJSONArray("userList")) ids.add(((JSONObject) o).getString("userId"));
        ids.remove(Main.userIdOf(phone));
        return ids;
    }

    /**
     * host.current() must be the main tab screen, or the cast throws. The FriendFragment is looked
     * up again on every call.
     */
    private Fragment friendTab() {
        for (Fragment f : ((MainTabActivity) host.current()).getSupportFragmentManager().getFragments())
            if (f instanceof FriendFragment) return f;
        throw new AssertionError("no friends tab");
    }

    /** From the home screen: the friends tab's + menu, then the entry with this id. */
    private void openFromMenu(int entry) {
        // Switches to the friends tab only if it is not already showing, then taps its header +
        // button. The menu is a PopupWindow, reached through Robolectric's latest-popup record.
        if (!friendTab().getUserVisibleHint() || !friendTab().getView().isShown()) host.clickText("朋友");
        friendTab().getView().findViewById(R.id.mbtn_header_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        host.settle(0);
    }

    /**
     * Types into the search bar's editor and sends IME_ACTION_SEARCH, as the keyboard's search key
     * would, then lets the host settle.
     */
    private void search(int bar, String text) {
        EditText editor = (EditText) ((SearchBarLayout) host.current().findViewById(bar)).getEditor();
        editor.setText(text);
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle(0);
    }

    private static void touch(View bar, int action, String letter) {
        int i = java.util.Arrays.asList(SideBar.LETTERS).indexOf(letter);
        // The inner height is split evenly among SideBar.LETTERS, and y is the centre of the
        // letter's slot. With 10 px top padding, 540 px inside and 27 letters, index 1 gives 10 +
        // 1.5 * 20 = 40.
        float y = bar.getPaddingTop() + (i + 0.5f) * (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) / SideBar.LETTERS.length;
        long t = SystemClock.uptimeMillis();
        // x is the bar's horizontal centre. DOWN and UP are sent as separate events at the same
        // point.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, bar.getWidth() / 2f, y, 0));
    }

    /**
     * Climbs from the matching text view to the child whose parent is an AdapterView, which is the
     * row itself. Fails with the screen's texts if the text is absent.
     */
    private View row(String text) {
        View v = find(host.current().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no row \"" + text + "\" on " + host.current() + ":\n" + host.visibleTexts());
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    /** Taps the list row that shows this text, as the list does for a tap on a row. */
    private void clickRow(String text) {
        View v = row(text);
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        // performItemClick fires the list's item-click listener with the row's position and id,
        // the same path as a tap.
        int pos = list.getPositionForView(v);
        list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        host.settle(0);
    }

    /** A long press on the list row that shows this text. */
    private void longPress(ListView list, String text) {
        View v = find(list, text);   // in the list: the search bar may show the same text
        while (v.getParent() != list) v = (View) v.getParent();
        int pos = list.getPositionForView(v);
        // Calls the list's long-click listener directly with the row's position and id, instead of
        // simulating a press.
        list.getOnItemLongClickListener().onItemLongClick(list, v, pos, list.getItemIdAtPosition(pos));
        host.settle(0);
    }

    /**
     * Depth-first search for the first visible TextView whose trimmed text equals text. Hidden
     * subtrees are skipped.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
