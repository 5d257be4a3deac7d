/*
 * Runs the app's group-chat and project-invitation screens end to end against a local backend and
 * XMPP server, under Robolectric. Each test registers parties through glt.server.Main and connects
 * some of them over Smack so they join any room they are invited to. It then logs the app's user
 * in through Session and taps through screens with the AppHost rule. Checks read the backend's
 * state snapshot and the JSON message bodies the other parties heard, kept by phone in heard;
 * rooms they joined are kept in joined and their connections in others. servers() must start the
 * backends first, and group() needs at least one party already connected through online().
 */
package com.brarivan.glt.messagepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brarivan.glt.MainTabActivity;
import com.brarivan.glt.R;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.common.WebShellTest;
import com.brarivan.glt.freindpage.AddRoomFriendActivity;
import com.brarivan.glt.freindpage.CreatChatRoomActivty;
import com.brarivan.glt.freindpage.FriendFragment;
import com.brarivan.glt.freindpage.ModifyGroupNameActivity;
import com.brarivan.glt.freindpage.MyChatGroupActivity;
import com.brarivan.glt.host.AppHost;
import com.brarivan.glt.host.OwnProcessRunner;
import com.brarivan.glt.host.Servers;
import com.brarivan.glt.host.Session;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** J22-J24: group chats (create, chat with @, members, settings, dissolve) and project invitations. */
@RunWith(OwnProcessRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class GroupChatTest {
    /**
     * Four account phones and the one password they all share; on XMPP, online() logs in with the
     * backend id instead of PW.
     */
    private static final String A = "13800700001", B = "13800700002", C = "13800700003", D = "13800700004", PW = "abc123";
    /** Each test is a phone of its own: its own IMEI, so its own push client id (pushes of one test never reach another). */
    private static String imei;
    /**
     * The initializer exists for device()'s side effects: it sets the IMEI system property when
     * the class is initialized, before any test or rule runs.
     */
    private static final boolean DEVICE = device();
    @Rule
    public final AppHost host = new AppHost();
    private final Map<String, XMPPTCPConnection> others = new ConcurrentHashMap<>();
    /** group messages each other party received, by phone */
    private final Map<String, List<JSONObject>> heard = new ConcurrentHashMap<>();
    /** rooms each other party joined, by phone */
    private final Map<String, MultiUserChat> joined = new ConcurrentHashMap<>();

    /**
     * Saves the previous glt.device.imei so close() can restore it, then bumps a counter kept in a
     * system property and makes a new IMEI from it.
     */
    private static boolean device() {
        imei = System.getProperty("glt.device.imei");
        // Integer.getInteger returns the default 0 when the property is absent, so the first call
        // gives n = 1.
        int n = Integer.getInteger("glt.test.groupchat.device", 0) + 1;
        // The counter lives in a JVM-wide system property rather than a field, so a later
        // initialization of this class in the same JVM counts on from it.
        System.setProperty("glt.test.groupchat.device", String.valueOf(n));
        // The counter is written as two digits after a fixed prefix: n = 1 ends in "01", and n =
        // 12 ends in "12".
        System.setProperty("glt.device.imei", String.format("8600000000070%02d", n));
        return true;
    }

    @Before
    public void servers() throws Exception {
        // Starts the backend servers before every test, so each test begins with fresh state.
        Servers.up();
    }

    @After
    public void close() {
        // Only the parties' connections are closed here; the app's own chat connection is not
        // among them.
        for (XMPPTCPConnection c : others.values()) c.disconnect();
        // Stops the backend that servers() started.
        glt.server.Main.stop();
        // Puts the property back as it was before device(): cleared if it was unset, otherwise
        // restored to the saved value.
        if (imei == null) System.clearProperty("glt.device.imei");
        else System.setProperty("glt.device.imei", imei);
    }

    /** Another party: its backend account and its XMPP connection, which joins the rooms it is invited to. */
    private String online(String phone, String name) throws Exception {
        // The backend returns the new user's id, which the XMPP login below uses as its password.
        String id = glt.server.Main.addUser(phone, PW, name);
        // The host is local, the port comes from glt.xmpp.port (default 5222) and the service name
        // is gczl. The security mode is ifpossible, so the connection falls back to plain text
        // when TLS is not offered.
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(Integer.getInteger("glt.xmpp.port", 5222)).setServiceName("gczl").setResource("Android")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible).build());
        c.connect();
        c.login(phone, id);
        // The heard list must exist before the invitation listener can fire, because hear()
        // appends to it. A CopyOnWriteArrayList lets Smack threads append while the test thread
        // iterates in heardOf.
        heard.put(phone, new CopyOnWriteArrayList<>());
        // Every invitation is accepted. The message listener is added before join, so messages the
        // room sends on joining are captured too.
        MultiUserChatManager.getInstanceFor(c).addInvitationListener((conn, muc, inviter, reason, pass, msg) -> {
            try {
                muc.addMessageListener(m -> hear(phone, m));
                // The nickname is phone@gczl, one of the two forms occupant() matches.
                muc.join(phone + "@gczl");
                joined.put(phone, muc);
            } catch (Exception e) {
                // This runs on Smack's listener thread, so the exception does not fail the test
                // directly; it only shows when a later wait times out.
                throw new IllegalStateException(e);
            }
        });
        // Registered only after login succeeds: group() picks room creators from these keys, and
        // close() disconnects them.
        others.put(phone, c);
        return id;
    }

    private void hear(String phone, Message m) {
        // Only bodies starting with "{" are parsed; null or plain-text bodies are skipped. The
        // phone must have gone through online() first, since that is where its list is created.
        if (m.getBody() != null && m.getBody().startsWith("{")) heard.get(phone).add(JSON.parseObject(m.getBody()));
    }

    /**
     * The group the owner created with these members, as the owner's app leaves it: the backend record, the MUC room
     * and the invitations, which the online parties and the app's user accept. The MUC room is made by the first
     * online party among owner and members (the owner's own app when the app's user owns it is not at hand here).
     */
    private MultiUserChat group(String owner, String name, String... members) throws Exception {
        // A random UUID serves as both the MUC room name and the backend room id, so tests get the
        // id back with getRoom().split("@")[0].
        String room = java.util.UUID.randomUUID().toString();
        List<String> all = new ArrayList<>();
        all.add(owner);
        all.addAll(java.util.Arrays.asList(members));
        String maker = null;
        // Takes the first online party in order owner, then members. For group(A, name, B, C) with
        // only B and C online, B creates the room.
        for (String p : all) if (maker == null && others.containsKey(p)) maker = p;
        // A final copy of maker is needed because the lambda below captures it.
        final String m0 = maker;
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(others.get(maker)).getMultiUserChat(room + "@conference.gczl");
        // The listener goes on before createOrJoin so the creator also records what the room sends
        // from the start.
        muc.addMessageListener(m -> hear(m0, m));
        muc.createOrJoin(maker + "@gczl");
        joined.put(maker, muc);
        // The backend record is written after the MUC room exists, so the app, on reading it,
        // finds a live room.
        glt.server.Main.createRoom(room, name, owner, members);
        // Invites everyone except the creator. Online parties accept through the listener in
        // online(); the app's user accepts through its own app.
        for (String p : all) if (!p.equals(maker)) muc.invite(p + "@gczl", "");
        // Waits up to 10 s for each party to appear as an occupant, so every caller gets back a
        // room with everyone in it.
        for (String p : all) host.until(10000, () -> occupant(muc, p));
        return muc;
    }

    /** A group message from another party, as its app sends it. */
    private static void say(MultiUserChat muc, String from, String type, String content, String room) throws Exception {
        // Sends the message with no fields beyond the common ones.
        say(muc, from, type, content, room, new JSONObject());
    }

    /**
     * The body is changed in place, so extra fields set by the caller, such as the kick object, go
     * out with the common ones.
     */
    private static void say(MultiUserChat muc, String from, String type, String content, String room, JSONObject body) throws Exception {
        // Each message gets a fresh UUID as its msgId.
        body.put("msgId", java.util.UUID.randomUUID().toString());
        body.put("type", type);
        body.put("content", content);
        body.put("fromUserNickName", from);
        // nickname carries the group's display name, and fromUserNickName carries the sender's
        // display name.
        body.put("nickname", room);
        muc.sendMessage(body.toJSONString());
    }

    private static boolean occupant(MultiUserChat muc, String phone) {
        // An occupant JID has the form room@service/nick. Both "/phone@gczl" and a bare "/phone"
        // count, so either nickname style matches.
        for (String o : muc.getOccupants()) if (o.endsWith("/" + phone + "@gczl") || o.endsWith("/" + phone)) return true;
        return false;
    }

    private JSONObject heardOf(String phone, String type) {
        // Returns the earliest heard message of this type in arrival order, or null when there is
        // none yet; the waits in the tests poll it until it is not null.
        for (JSONObject o : heard.get(phone)) if (type.equals(o.getString("type"))) return o;
        return null;
    }

    /** Logs the app's user in from the launcher and waits until its chat connection is up. */
    private void appUser(String phone) {
        // Session.start opens the launcher, then Session.login signs in with the shared password.
        Session.start(host);
        Session.login(host, phone, PW);
        // Waits for the app's XMPP singleton to authenticate, because group invitations to this
        // user need a live connection.
        host.until(15000, () -> com.brarivan.glt.xmpp.XmppManagerImpl.getInstance().isAuthenticated());
    }

    /** Friends tab menu, 我的群组, the group with this name: its chat. */
    private void openGroup(String name) {
        host.clickText("朋友");
        // Opens the friends tab's popup menu and picks the group-list item.
        friendsMenu(R.id.layout_qun);
        host.until(5000, () -> host.current() instanceof com.brarivan.glt.freindpage.MyChatGroupActivity && host.visibleTexts().contains(name));
        // Waits out the 500 ms tap guard mentioned in tapRow before tapping a row.
        host.settle(600);
        tapRow(R.id.mlv_chat_groups, name);
        host.until(5000, () -> host.current() instanceof ChatActivity);
    }

    private void friendsMenu(int item) {
        // Clicks the header's right button of the FriendFragment on the current screen. The cast
        // requires the current activity to be a MainTabActivity.
        for (android.support.v4.app.Fragment f : ((MainTabActivity) host.current()).getSupportFragmentManager().getFragments())
            if (f instanceof FriendFragment) f.getView().findViewById(R.id.mbtn_header_right).performClick();
        // The menu opens as a popup window, so the item is found in Robolectric's latest popup
        // rather than in the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private boolean heardText(String phone, String text) {
        // Matches the whole content field exactly, unlike the type-based heardOf.
        for (JSONObject o : heard.get(phone)) if (text.equals(o.getString("content"))) return true;
        return false;
    }

    private static JSONObject onlyRoom() {
        JSONObject rooms = glt.server.Main.state().getJSONObject("rooms");
        // Returns the only room, or null when there are none or several; this serves both to check
        // that nothing was created and to fetch the one that was.
        return rooms.size() == 1 ? rooms.getJSONObject(rooms.keySet().iterator().next()) : null;
    }

    /** Taps the row of the list that shows this text. */
    private void tapRow(int listId, String text) {
        ListView lv = (ListView) host.current().findViewById(listId);
        View row = row(listId, text);
        // The position and item id come from the list itself, so performItemClick reaches the
        // list's OnItemClickListener the way a real tap does.
        int pos = lv.getPositionForView(row);
        lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
        host.settle(600); // the pickers ignore taps within 500 ms of the last
    }

    /** The shown row of the list that holds this text. */
    private View row(int listId, String text) {
        ListView lv = (ListView) host.current().findViewById(listId);
        // Only children currently laid out are searched, so the row must be on screen. A substring
        // match on texts() finds rows whose label sits in any nested TextView.
        for (int i = 0; i < lv.getChildCount(); i++) if (texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
        throw new AssertionError("no row \"" + text + "\" in " + host.visibleTexts());
    }

    /**
     * Collects the text of each TextView in the subtree, depth first and one per line; subclasses
     * such as Button and EditText count too.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** A with friends B and C (online), logged in, on the create-group screen from the friends tab's menu. */
    private void aOnCreateGroup() throws Exception {
        // B and C are online so they accept the new group's invitation. A is only a backend user,
        // because A is the app's user.
        online(B, "乙二");
        online(C, "丙三");
        glt.server.Main.addUser(A, PW, "甲一");
        glt.server.Main.befriend(A, B);
        glt.server.Main.befriend(A, C);
        Session.start(host);
        Session.login(host, A, PW);
        host.clickText("朋友");
        // Waits for both friends to show, so the member picker opened later has its data.
        host.until(10000, () -> host.visibleTexts().contains("乙二") && host.visibleTexts().contains("丙三"));
        // From the friends tab menu, opens the create-group screen.
        friendsMenu(R.id.layout_chatGroup);
        host.until(5000, () -> host.current() instanceof CreatChatRoomActivty);
    }

    /** From the create-group screen: the member picker, tapping these friends, then OK. */
    private void pick(String... names) {
        // Opens the member picker. Earlier picks stay selected, so calls add up.
        host.click(R.id.layoutQunZu);
        host.until(5000, () -> host.current() instanceof AddRoomFriendActivity);
        host.settle(600);
        for (String n : names) tapRow(R.id.mLvPeople, n);
        host.click(R.id.mtvOK);
        host.until(5000, () -> host.current() instanceof CreatChatRoomActivty);
    }

    @Test
    public void createGroupNeedsTwoFriendsAndInviteesJoin() throws Exception {
        aOnCreateGroup();
        host.click(R.id.mllGroupName);
        host.until(5000, () -> host.current() instanceof ModifyGroupNameActivity);
        host.type(R.id.metGroupName, "工地群");
        host.click(R.id.mbtn_header_right);
        host.until(5000, () -> host.current() instanceof CreatChatRoomActivty && host.visibleTexts().contains("工地群"));

        // With one friend picked, creating is refused with a toast and the backend gets no room.
        pick("乙二");
        host.click(R.id.btn_create);
        assertEquals("请至少选择两位联系人", ShadowToast.getTextOfLatestToast());
        assertEquals(null, onlyRoom());

        // Picking C as well gives three members: the creator plus B and C.
        pick("丙三");   // 乙二 stays picked
        assertTrue(host.visibleTexts().contains("群成员(3)"));
        host.click(R.id.btn_create);
        // The button to enter the chat appears only after the group has been created.
        host.until(15000, () -> host.visibleTexts().contains("进入群聊"));
        JSONObject room = onlyRoom();
        assertEquals("工地群", room.getString("name"));
        assertEquals(3, room.getJSONArray("members").size());
        // Both online parties have accepted their invitations by now.
        host.until(10000, () -> joined.size() == 2);
        // The room's JID is built from the backend room id.
        assertEquals(room.getString("id") + "@conference.gczl", joined.get(B).getRoom());
        // The app's user is seen as an occupant from B's side, so the app joined the room too.
        assertTrue(occupant(joined.get(B), A));

        // renamed right after creating: the members are told in the room
        host.click(R.id.mllGroupName);
        host.until(5000, () -> host.current() instanceof ModifyGroupNameActivity);
        host.type(R.id.metGroupName, "三号楼群");
        host.click(R.id.mbtn_header_right);
        host.until(5000, () -> host.current() instanceof CreatChatRoomActivty && host.visibleTexts().contains("三号楼群"));
        // A rename right after creating still sends a remind message to the room.
        host.until(10000, () -> heardOf(B, "remind") != null);
        assertTrue(heardOf(B, "remind").getString("content").endsWith("修改群名为“三号楼群”"));

        host.clickText("进入群聊");
        host.until(5000, () -> host.current() instanceof ChatActivity);
        assertTrue(host.visibleTexts().contains("三号楼群"));
    }

    @Test
    public void mentionOneMemberReachesAllAndMentionAllIsShown() throws Exception {
        online(A, "甲一");
        online(C, "丙三");
        glt.server.Main.addUser(B, PW, "乙二");
        appUser(B);
        // Two groups with the same members let the test check that an unsent mention stays with
        // its own group.
        MultiUserChat room = group(A, "工地群", B, C);
        group(A, "二号群", B, C);

        // in another group a mention is picked and left unsent: it is kept for that group
        openGroup("二号群");
        android.widget.EditText et = (android.widget.EditText) host.current().findViewById(R.id.et_chat);
        // Typing "@" opens the mention picker.
        et.append("@");
        host.until(5000, () -> host.current() instanceof ChatRoomAtFriendActivity && host.visibleTexts().contains("丙三"));
        tapRow(R.id.mLvPeople, "丙三");
        host.until(5000, () -> host.current() instanceof ChatActivity && host.visibleTexts().contains("@丙三"));
        // Leaves the chat with "@丙三" still unsent in the other group.
        host.click(R.id.header_LeftButton);
        host.until(5000, () -> host.current() instanceof MainTabActivity);
        openGroup("工地群");

        // this group has no mention of its own yet
        et = (android.widget.EditText) host.current().findViewById(R.id.et_chat);
        et.append("@");
        host.until(5000, () -> host.current() instanceof ChatRoomAtFriendActivity && host.visibleTexts().contains("丙三"));
        // The picker lists the group's other members but never the user themself.
        assertTrue(host.visibleTexts().contains("甲一"));
        assertTrue(!host.visibleTexts().contains("乙二"));   // not oneself
        tapRow(R.id.mLvPeople, "丙三");
        host.until(5000, () -> host.current() instanceof ChatActivity);
        et = (android.widget.EditText) host.current().findViewById(R.id.et_chat);
        // The picked name is inserted into this group's input field.
        assertTrue(et.getText().toString().contains("@丙三"));
        et.append("明早开工");
        host.click(R.id.btn_send);
        // A reminduser message reaches every member of the room, not only the one mentioned.
        host.until(10000, () -> heardOf(A, "reminduser") != null && heardOf(C, "reminduser") != null);
        JSONObject at = heardOf(C, "reminduser");
        assertTrue(at.getString("content").startsWith("@丙三") && at.getString("content").endsWith("明早开工"));
        // The mention list names only C, by phone in userid.
        JSONArray who = at.getJSONArray("reminduserlist");
        assertEquals(1, who.size());
        assertEquals(C, who.getJSONObject(0).getString("userid"));

        // A mention of everyone sent by another party is shown in the app's chat.
        say(room, "甲一", "remindalluser", "@所有人 下午停电", "工地群");
        host.until(10000, () -> host.visibleTexts().contains("@所有人 下午停电"));
    }

    /** The member row's delete button on the member list. */
    private void deleteMember(String name) {
        View del = row(R.id.qZListView, name).findViewById(R.id.imageViewDelete);
        // Fails the test if the delete button is not shown on this member's row.
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
    }

    @Test
    public void ownerRenamesSetsNoticeRemovesAMemberAndDissolves() throws Exception {
        online(B, "乙二");
        online(C, "丙三");
        glt.server.Main.addUser(A, PW, "甲一");
        appUser(A);
        MultiUserChat room = group(A, "工地群", B, C);
        // The backend room id is the room JID's local part (see group()).
        String id = room.getRoom().split("@")[0];
        openGroup("工地群");
        // In the chat, the header's right button opens the group info screen.
        host.click(R.id.mbtn_header_right);
        host.until(10000, () -> host.current() instanceof ChatRoomPeopleInfoActivity && host.visibleTexts().contains("群成员(3)"));

        host.click(R.id.mllGroupName);
        host.until(5000, () -> host.current() instanceof com.brarivan.glt.freindpage.ModifyGroupNameActivity);
        host.type(R.id.metGroupName, "三号楼群");
        host.click(R.id.mbtn_header_right);
        // The rename ends in a dialog that must be dismissed before the info screen shows the new
        // name.
        host.until(10000, () -> host.visibleTexts().contains("知道了"));
        host.clickText("知道了");
        host.until(10000, () -> host.current() instanceof ChatRoomPeopleInfoActivity && host.visibleTexts().contains("三号楼群"));
        assertEquals("三号楼群", glt.server.Main.state().getJSONObject("rooms").getJSONObject(id).getString("name"));
        host.until(10000, () -> heardOf(B, "remind") != null && heardOf(C, "remind") != null);
        // The remind text is the owner's display name followed by the rename notice.
        assertEquals("甲一修改群名为“三号楼群”", heardOf(C, "remind").getString("content"));

        host.click(R.id.layout_groupGonggao);
        host.until(5000, () -> host.current() instanceof ChatGroupGongGaoActivity);
        host.type(R.id.met_notice, "周一上午例会");
        host.click(R.id.mbtn_header_right);
        host.until(10000, () -> host.current() instanceof ChatRoomPeopleInfoActivity);
        // The notice is saved on the backend room record.
        assertEquals("周一上午例会", glt.server.Main.state().getJSONObject("rooms").getJSONObject(id).getString("notice"));

        host.click(R.id.layoutQunZu);
        host.until(10000, () -> host.current() instanceof QuanzhuMemberActivity && host.visibleTexts().contains("丙三"));
        deleteMember("丙三");
        // Confirms the removal dialog.
        host.clickText("确定");
        host.until(10000, () -> !host.visibleTexts().contains("丙三"));
        JSONArray left = glt.server.Main.state().getJSONObject("rooms").getJSONObject(id).getJSONArray("members");
        assertEquals(2, left.size());
        host.until(10000, () -> heardOf(C, "kick") != null);
        // The kick body's ofid is the removed member's phone.
        assertEquals(C, heardOf(C, "kick").getJSONObject("kick").getString("ofid"));

        // the owner leaves its group (删除并退出): the group is dissolved and the owner's chat screens close
        host.current().finish();
        host.until(5000, () -> host.current() instanceof ChatRoomPeopleInfoActivity);
        host.click(R.id.layoutDelete);
        // Confirms leaving; for the owner this dissolves the group.
        host.clickText("是");
        host.until(10000, () -> host.current() instanceof MainTabActivity);
        // Dissolving deletes the backend room record.
        assertEquals(null, glt.server.Main.state().getJSONObject("rooms").getJSONObject(id));
        // The app left the room, as B sees it.
        host.until(10000, () -> !occupant(joined.get(B), A));
    }

    @Test
    public void removedMemberLeavesTheRoomAndGetsNoMoreMessages() throws Exception {
        online(A, "甲一");
        online(B, "乙二");
        String cId = glt.server.Main.addUser(C, PW, "丙三");
        appUser(C);
        MultiUserChat room = group(A, "工地群", B, C);
        String id = room.getRoom().split("@")[0];
        openGroup("工地群");
        say(room, "甲一", "text", "大家好", "工地群");
        host.until(10000, () -> host.visibleTexts().contains("大家好"));

        // A removes C from the member list: the backend call, then the kick message to the room
        JSONObject del = new JSONObject();
        del.put("userId", cId);
        del.put("chatRoomId", id);
        // The backend answers result 1 on success.
        assertEquals(1, glt.server.Main.call("delChatRoomMember", del).getIntValue("result"));
        JSONObject kick = new JSONObject();
        kick.put("ofid", C);
        kick.put("ofname", "丙三");
        kick.put("roomid", room.getRoom());
        kick.put("createrid", A);
        kick.put("creatername", "甲一");
        JSONObject body = new JSONObject();
        body.put("kick", kick);
        say(room, "甲一", "kick", "", "工地群", body);
        // On the kick message naming it, the app leaves the room.
        host.until(10000, () -> !occupant(room, C));

        say(room, "甲一", "text", "晚上加班", "工地群");
        // B getting the message shows it was sent. The 2 s settle gives any late delivery time
        // before the app's screen is checked for the absence of that message.
        host.until(10000, () -> heardText(B, "晚上加班"));
        host.settle(2000);
        assertTrue(!host.visibleTexts().contains("晚上加班"));
        host.click(R.id.mbtn_header_right);
        // Once removed, opening group info is refused with a toast.
        assertEquals("你已不在该群聊中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerDissolvesAndMembersAreTold() throws Exception {
        String aId = online(A, "甲一");
        online(C, "丙三");
        glt.server.Main.addUser(B, PW, "乙二");
        appUser(B);
        // Waits until the backend's device record for B equals the client id the app stored under
        // "cid", so notices addressed to B reach this app.
        host.until(20000, () -> glt.server.Main.deviceOf(B).equals(com.torriren.jyhlibrary.JyhLibrary.getValueStringInPrefences(RuntimeEnvironment.getApplication(), "cid")));
        MultiUserChat room = group(A, "工地群", B, C);
        String id = room.getRoom().split("@")[0];
        openGroup("工地群");

        // A leaves its own group (删除并退出): the backend call, then A's app leaves the room
        JSONObject del = new JSONObject();
        del.put("userId", aId);
        del.put("chatRoomId", id);
        // The owner leaving through the backend deletes the whole room, as the next check shows.
        assertEquals(1, glt.server.Main.call("delChatRoomMember", del).getIntValue("result"));
        room.leave();
        assertEquals(null, glt.server.Main.state().getJSONObject("rooms").getJSONObject(id));
        host.until(20000, () -> "群主甲一已解散群聊「工地群」".equals(ShadowToast.getTextOfLatestToast()));
        // After the dissolve notice the app leaves the room, as C sees it.
        host.until(10000, () -> !occupant(joined.get(C), B));
    }

    @Test
    public void projectInvitationsAcceptedJoinsTheProjectRoomRejectedDoesNot() throws Exception {
        String aId = online(A, "甲一");
        String bId = glt.server.Main.addUser(B, PW, "乙二");
        // Two projects by A: one invitation will be accepted and one refused.
        String accepted = glt.server.Main.createProject(aId, "三号楼项目", "2");
        String refused = glt.server.Main.createProject(aId, "五号楼项目", "2");
        // The project's room is named by the project id, and A creates it so it exists before B
        // accepts.
        MultiUserChat room = MultiUserChatManager.getInstanceFor(others.get(A)).getMultiUserChat(accepted + "@conference.gczl");
        room.addMessageListener(m -> hear(A, m));
        room.createOrJoin(A + "@gczl");
        // Each invite returns its application id, matched below against applyId.
        String yes = glt.server.Main.invite(accepted, aId, B);
        String no = glt.server.Main.invite(refused, aId, B);
        appUser(B);

        host.clickText("我的管理");
        host.until(10000, () -> host.current() instanceof com.brarivan.glt.homepage.MyProjectActivity);
        host.click(R.id.mbtn_header_right);
        host.until(10000, () -> host.current() instanceof ProjectManActivity && host.visibleTexts().contains("五号楼项目"));
        // The row's mtv_jj button leads to the refused label, and mtv_yq to the accepted one.
        row(R.id.listview, "五号楼项目").findViewById(R.id.mtv_jj).performClick();
        host.until(10000, () -> texts(row(R.id.listview, "五号楼项目")).contains("已拒绝"));
        row(R.id.listview, "三号楼项目").findViewById(R.id.mtv_yq).performClick();
        host.until(10000, () -> texts(row(R.id.listview, "三号楼项目")).contains("已接受"));

        JSONObject state = glt.server.Main.state();
        for (Object o : state.getJSONArray("invites")) {
            JSONObject i = (JSONObject) o;
            // Status 1 is accepted and 2 refused.
            if (i.getString("applyId").equals(yes)) assertEquals(1, i.getIntValue("status"));
            if (i.getString("applyId").equals(no)) assertEquals(2, i.getIntValue("status"));
        }
        JSONObject rooms = state.getJSONObject("rooms");
        // Checks that B's id appears anywhere in the serialized room, whatever field holds it.
        assertTrue(rooms.getJSONObject(accepted).toJSONString().contains(bId));
        assertTrue(!rooms.getJSONObject(refused).toJSONString().contains(bId));
        host.until(10000, () -> occupant(room, B) && heardOf(A, "joinTheWelcome") != null);
        // The welcome message names the new member by display name.
        assertEquals("乙二", heardOf(A, "joinTheWelcome").getJSONObject("joinTheWelcome").getString("userName"));
    }
    /** J30: a video of the user's on the 工程拍 page, shared through the page's buttons to a group and to a friend. */
    @Test
    public void videoFromThePageSharedToAGroupAndAFriend() throws Exception {
        online(B, "乙二");
        // Sharing to a friend arrives as a one-to-one chat message, not through a room, so B also
        // listens for chat-type messages.
        others.get(B).addAsyncStanzaListener(p -> hear(B, (Message) p), p -> p instanceof Message && ((Message) p).getType() == Message.Type.chat);
        glt.server.Main.addUser(A, PW, "甲一");
        glt.server.Main.befriend(A, B);
        appUser(A);
        group(A, "工地群", B);
        File mp4 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site.mp4");
        // A 4096-byte file of zeros is enough for the upload.
        Files.write(mp4.toPath(), new byte[4096]);
        // Uploads through the app's own request helper; the callback is empty because the test
        // polls the backend's files instead.
        UtilNetReq.uploadFilesChat((BaseFromActivity) host.current(), mp4, "", d -> { });
        host.until(10000, () -> glt.server.Main.state().getJSONObject("files").toJSONString().contains(".mp4"));
        // Takes the stored URL of the first file on the backend, which the shared message must
        // carry.
        String url = glt.server.Main.state().getJSONObject("files").values().stream().map(f -> ((JSONObject) f).getString("fileurl")).findFirst().get();

        host.clickText("工程拍");
        NewWebActivity web = (NewWebActivity) host.until(10000, () -> host.current() instanceof NewWebActivity);
        // Reads the HTML of the page the WebView last loaded, so its buttons can be triggered
        // through the JS bridge.
        String html = WebShellTest.page(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        WebShellTest.bridge(web, WebShellTest.button(html, "分享到群聊"));
        host.until(10000, () -> host.current() instanceof MyChatGroupActivity && host.visibleTexts().contains("工地群"));
        host.settle(600);
        tapRow(R.id.mlv_chat_groups, "工地群");
        host.until(10000, () -> heardOf(B, "autovideo") != null);
        assertTrue(heardOf(B, "autovideo").toJSONString().contains(url));
        // Cleared so that the friend share below is not confirmed by the group share's message.
        heard.get(B).clear();

        // After sharing, the app returns to the same web page.
        host.until(5000, () -> host.current() == web);
        WebShellTest.bridge(web, WebShellTest.button(html, "分享给好友"));
        host.until(10000, () -> host.current() instanceof AddRoomFriendActivity && host.visibleTexts().contains("乙二"));
        host.settle(600);
        tapRow(R.id.mLvPeople, "乙二");
        host.until(10000, () -> heardOf(B, "autovideo") != null);
        assertTrue(heardOf(B, "autovideo").toJSONString().contains(url));
    }

    @Test
    public void ownerAddsAFriendOpensAMemberCardAndMutesTheGroup() throws Exception {
        online(B, "乙二");
        online(C, "丙三");
        String dId = online(D, "丁四");
        glt.server.Main.addUser(A, PW, "甲一");
        glt.server.Main.befriend(A, B);
        glt.server.Main.befriend(A, D);
        appUser(A);
        MultiUserChat room = group(A, "工地群", B, C);
        String id = room.getRoom().split("@")[0];
        openGroup("工地群");
        host.click(R.id.mbtn_header_right);
        host.until(10000, () -> host.current() instanceof ChatRoomPeopleInfoActivity && host.visibleTexts().contains("群成员(3)"));
        host.click(R.id.layoutQunZu);
        host.until(10000, () -> host.current() instanceof QuanzhuMemberActivity && host.visibleTexts().contains("丙三"));

        host.click(R.id.mbtn_header_right);   // 添加成员
        host.until(5000, () -> host.current() instanceof com.brarivan.glt.freindpage.AddRoomFriendActivity && host.visibleTexts().contains("丁四"));
        host.settle(600);
        // B is already a member, so tapping B does not add to the count; only D is counted.
        tapRow(R.id.mLvPeople, "乙二");      // already in the group: not picked
        tapRow(R.id.mLvPeople, "丁四");
        assertEquals("1", ((TextView) host.current().findViewById(R.id.mtvChooseNumber)).getText().toString());
        host.click(R.id.mtvOK);
        host.until(10000, () -> host.current() instanceof QuanzhuMemberActivity && host.visibleTexts().contains("丁四"));
        // The backend now lists four members: the owner, B, C and D.
        assertEquals(4, glt.server.Main.state().getJSONObject("rooms").getJSONObject(id).getJSONArray("members").size());
        host.until(10000, () -> occupant(room, D) && heardOf(B, "joinTheWelcome") != null);
        // The welcome message's ofid is the new member's phone.
        assertEquals(D, heardOf(B, "joinTheWelcome").getJSONObject("joinTheWelcome").getString("ofid"));

        // Tapping a member row opens that member's contact card.
        row(R.id.qZListView, "乙二").findViewById(R.id.layout_item).performClick();
        host.until(10000, () -> host.current() instanceof com.brarivan.glt.freindpage.ContactsInfoActivity && host.visibleTexts().contains("乙二"));
        host.current().finish();
        host.until(5000, () -> host.current() instanceof QuanzhuMemberActivity);
        host.current().finish();
        // back here the room is queried again; its answer clears the switch on a thread of its own
        host.until(10000, () -> host.current() instanceof ChatRoomPeopleInfoActivity && host.visibleTexts().contains("群成员(4)"));
        host.settle(600);

        // another account of this phone is in the same group, with its own do-not-disturb switch off
        com.brarivan.glt.database.DBRoomInfo theirs = new com.brarivan.glt.database.DBRoomInfo();
        theirs.roomId = id;
        theirs.logUserId = "another-account";
        theirs.miandarao = "";
        theirs.save();
        // Waits until queryMianDaRao gives "" for the current user, matching the server's state
        // before the switch is tapped.
        host.until(5000, () -> "".equals(com.brarivan.glt.database.DBRoomInfo.queryMianDaRao(id)));   // mine: off, as the server says
        host.click(R.id.msgNoDisturb);
        host.until(10000, () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once switched on, queryMianDaRao gives the room id.
        host.until(5000, () -> id.equals(com.brarivan.glt.database.DBRoomInfo.queryMianDaRao(id)));
        // The other account's row still holds an empty value.
        assertEquals("", ((com.brarivan.glt.database.DBRoomInfo) new com.activeandroid.query.Select().from(com.brarivan.glt.database.DBRoomInfo.class)
                .where("roomId = ? and logUserId = ?", id, "another-account").executeSingle()).miandarao);
        JSONObject me = null;
        // Finds A's entry among the backend members by user id; status 1 is the muted state saved
        // by the switch.
        for (Object o : glt.server.Main.state().getJSONObject("rooms").getJSONObject(id).getJSONArray("members"))
            if (glt.server.Main.userIdOf(A).equals(((JSONObject) o).getString("userId"))) me = (JSONObject) o;
        assertEquals(1, me.getIntValue("status"));
    }
}
