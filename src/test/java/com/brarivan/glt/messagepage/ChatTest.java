package com.brarivan.glt.messagepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Update;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brarivan.glt.MainTabActivity;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.chat.BeanMessage;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.database.DBMessage;
import com.brarivan.glt.freindpage.AddRoomFriendActivity;
import com.brarivan.glt.freindpage.ContactsInfoActivity;
import com.brarivan.glt.host.AppHost;
import com.brarivan.glt.host.Microphone;
import com.brarivan.glt.host.OwnProcessRunner;
import com.brarivan.glt.host.Servers;
import com.brarivan.glt.host.Session;
import com.brarivan.glt.smack.BaseMessageReceiver;
import com.brarivan.glt.widget.SearchBarLayout;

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
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * J21 one-to-one chat, J29 conversation list and chat search, J30 sharing a chat picture: the app's user chats with
 * friends whose own apps are stood in for by XMPP connections of this test (prosody acks each message as the app's
 * server does).
 */
@RunWith(OwnProcessRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi", shadows = Microphone.class)
public class ChatTest {
    /**
     * The password given to every account this class creates, both the app user and the friends.
     */
    private static final String PW = "abc123";
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Friend connections by phone, each disconnected in close().
     */
    private final Map<String, XMPPTCPConnection> friends = new ConcurrentHashMap<>();
    /** chat messages (JSON bodies) each friend received, by phone */
    private final Map<String, List<JSONObject>> got = new ConcurrentHashMap<>();
    /**
     * Set only by the network-cut test; close() skips it while it is null.
     */
    private Line line;

    @Before
    public void servers() throws Exception {
        Servers.up();
    }

    @After
    public void close() throws Exception {
        for (XMPPTCPConnection c : friends.values()) c.disconnect();
        if (line != null) line.close();
        // Cleared so no later test's login is pointed at this test's proxy port.
        System.clearProperty("glt.server.ofPath");
    }

    // ------------------------------------------------------------------ J21

    @Test
    public void chatWithFriendTextImageVoiceLocation() throws Exception {
        friendOnline("13800600002", "李四");
        me("13800600001", "13800600002");
        Session.start(host);
        Session.login(host, "13800600001", PW);
        ChatActivity chat = openChat("李四");

        // text with an emoticon picked from the panel; the server's vjspid ack marks it sent
        TextView box = chat.findViewById(R.id.et_chat);
        // The caret is moved to the end so the emoticon from the panel is added after 你好.
        box.setText("你好");
        ((android.widget.EditText) box).setSelection(box.length());
        host.click(R.id.btn_face);
        findGrid(chat.findViewById(R.id.mKeyBoard_wrapper)).getChildAt(3).performClick();   // the fourth one, [大笑]
        assertEquals("你好[大笑]", box.getText().toString());
        host.click(R.id.btn_send);
        // await returns the newest body of type text that this friend received.
        JSONObject text = await("13800600002", "text");
        assertEquals("你好[大笑]", text.getString("content"));
        assertEquals("张三", text.getString("nickname"));
        // loadState 0 must show both in the database row and in the bubble. In the resend test, -1
        // appears while an ack is missing and 1 after the minute runs out.
        host.until(10000, () -> DBMessage.queryMessageByMsgId(text.getString("msgId")).loadState == 0
                && bubble(chat, text.getString("msgId")).getLoadState() == 0);

        // the friend's reply shows in the open chat
        say("13800600002", "13800600001", "收到了");
        host.until(10000, () -> host.visibleTexts().contains("收到了"));
        // Counts the new-message broadcasts the app sent. Each one must name the app's own
        // package, and there must be at least one.
        int told = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (BaseMessageReceiver.ACTION_NEW_MESSAGE.equals(sent.getAction())) {
                assertEquals("com.brarivan.glt", sent.getPackage());   // the message reaches this app alone
                told++;
            }
        }
        assertTrue(told > 0);

        // a picture from the phone's gallery: uploaded, then sent with its address
        devicePicture("site.png");
        tools("图片");
        host.until(5000, () -> findGrid(host.current().getWindow().getDecorView()) != null
                && findGrid(host.current().getWindow().getDecorView()).getChildCount() > 0);
        GridView pics = findGrid(host.current().getWindow().getDecorView());
        // Picks the first grid item, the picture devicePicture registered, so the done button
        // reads 完成(1/9).
        pics.performItemClick(pics.getChildAt(0), 0, 0);
        host.clickText("完成(1/9)");
        String url = await("13800600002", "image").getJSONObject("img").getString("url");
        // The uploaded address is on the attachment host, and fetching it must return some bytes.
        assertTrue(url, url.startsWith("http://att.app.example/"));
        try (InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }

        // a voice clip: hold the talk button over two seconds, then let go
        host.click(R.id.btn_voice_or_text);
        View talk = chat.findViewById(R.id.btn_voice);
        // Down at time 0 and up at 2600 ms, with 2.6 s of looper time between, so the recorded
        // clip is at least 2 s long.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        host.settle(2600);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 2600, MotionEvent.ACTION_UP, 10, 10, 0));
        JSONObject voice = await("13800600002", "voice").getJSONObject("voice");
        assertTrue(voice.getString("url"), voice.getString("url").startsWith("http://att.app.example/"));
        assertTrue(voice.getIntValue("timeLength") >= 2);
        // The voice bubble shows the length followed by two apostrophes, for example 2''.
        host.until(5000, () -> host.visibleTexts().contains(voice.getString("timeLength") + "''"));

        // the location: the map page opens at the phone's position, its send button sends it
        host.click(R.id.btn_voice_or_text);
        tools("位置");
        host.until(5000, () -> host.current() instanceof LocationActivity);
        host.settle(1500);   // the user waits for the map to move to the phone's position
        assertTrue(host.visibleTexts().contains("四川省成都市武侯区天府大道中段"));
        assertTrue(((ImageView) host.current().findViewById(R.id.miv_wo)).getDrawable() instanceof BitmapDrawable);   // 定位
        host.click(R.id.mbtn_header_right);
        JSONObject map = await("13800600002", "location").getJSONObject("map");
        assertEquals("四川省成都市武侯区天府大道中段", map.getString("address"));
        // Latitude and longitude are compared to within 1e-6 degrees.
        assertEquals(30.5728, map.getDoubleValue("latitude"), 1e-6);
        assertEquals(104.0668, map.getDoubleValue("longitude"), 1e-6);
        assertTrue(map.getString("url").startsWith("http://att.app.example/"));
        // Sending the location returns the user to the chat.
        assertTrue(host.current() instanceof ChatActivity);
    }

    /** While the way to the chat server is down a message gets no ack: it is resent every 5 s, and a minute on it is failed. */
    @Test
    public void unackedMessageResentThenFailed() throws Exception {
        // The proxy starts before login, and its port goes into glt.server.ofPath, so the app's
        // XMPP traffic runs through it.
        line = new Line();
        System.setProperty("glt.server.ofPath", "127.0.0.1:" + line.port());
        friendOnline("13800600022", "李四");
        me("13800600021", "13800600022");
        Session.start(host);
        Session.login(host, "13800600021", PW);
        ChatActivity chat = openChat("李四");

        // With the line down the message cannot reach the server: its bubble stays at -1 and the
        // friend receives nothing.
        line.down();
        String first = send(chat, "路上没信号");
        host.settle(1000);
        assertEquals(-1, bubble(chat, first).getLoadState());
        assertNull(find("13800600022", "路上没信号"));
        line.up();   // the next resend goes out and is acked
        host.until(20000, () -> find("13800600022", "路上没信号") != null);
        // Acked means state 0 and the message id gone from MyApplication.sendQueue.
        host.until(20000, () -> bubble(chat, first).getLoadState() == 0 && !MyApplication.sendQueue.containsKey(first));

        line.down();
        String second = send(chat, "还是没信号");
        host.settle(1000);
        // a minute passes without an ack (the stored send time is moved back instead of waiting)
        new Update(DBMessage.class).set("date = ?", System.currentTimeMillis() - 61000).where("messageId = ?", second).execute();
        // A date set 61 s back is past the one-minute limit. The next resend pass then marks the
        // message failed (state 1) and removes it from sendQueue.
        host.until(15000, () -> bubble(chat, second).getLoadState() == 1);
        assertFalse(MyApplication.sendQueue.containsKey(second));
        line.up();
        host.settle(6000);   // no more resends once failed
        assertNull(find("13800600022", "还是没信号"));
    }

    // ------------------------------------------------------------------ J29

    @Test
    public void offlineMessagesListedUnreadThenSearched() throws Exception {
        glt.server.Main.addUser("13800600011", PW, "张三");
        // Runs before the friend writes, so the message sent below is the only one the chat server
        // holds for this account.
        gone("13800600011");
        friendOnline("13800600012", "李四");
        glt.server.Main.befriend("13800600011", "13800600012");
        // the friend writes while the app's user is offline, then again while the list is open
        say("13800600012", "13800600011", "今晚加班吗");
        Session.start(host);
        Session.login(host, "13800600011", PW);
        host.clickText("消息");
        host.until(15000, () -> host.visibleTexts().contains("李四") && host.visibleTexts().contains("今晚加班吗"));
        say("13800600012", "13800600011", "明天开会[开心]");
        // The row swaps the older text for the newer one, and its unread count of 2 covers both
        // messages.
        host.until(10000, () -> host.visibleTexts().contains("明天开会[开心]") && !host.visibleTexts().contains("今晚加班吗"));
        View unread = rowOf("李四").findViewById(R.id.mrtv_unread_count);
        assertTrue(unread.isShown());
        assertEquals("2", ((TextView) unread).getText().toString());

        // opening the chat shows both and clears the count
        tapRow("李四");
        host.until(5000, () -> host.current() instanceof ChatActivity
                && host.visibleTexts().contains("今晚加班吗") && host.visibleTexts().contains("明天开会[开心]"));
        host.clickText("返回");
        host.until(5000, () -> host.current() instanceof MainTabActivity);
        // The count is hidden once the chat has been opened.
        assertFalse(rowOf("李四").findViewById(R.id.mrtv_unread_count).isShown());

        // the search finds the chat by a word said in it, and opens it
        host.click(R.id.mtv_search_chat);
        host.until(5000, () -> host.current() instanceof SearchChatContentActivity);
        TextView word = (TextView) ((SearchBarLayout) host.current().findViewById(R.id.mCustomSearchView)).getEditor();
        // 下班 appears in neither message, so the 李四 row goes away; 加班 appears in 今晚加班吗 and brings
        // the row back.
        word.setText("下班");
        host.until(5000, () -> !host.visibleTexts().contains("李四"));
        word.setText("加班");
        host.until(5000, () -> host.visibleTexts().contains("李四") && host.visibleTexts().contains("今晚加班吗"));
        tapRow("李四");
        host.until(5000, () -> host.current() instanceof ChatActivity && host.visibleTexts().contains("明天开会[开心]"));
    }

    // ------------------------------------------------------------------ J30

    @Test
    public void chatPictureSharedToAnotherFriend() throws Exception {
        friendOnline("13800600032", "李四");
        friendOnline("13800600033", "王五");
        me("13800600031", "13800600032", "13800600033");
        Session.start(host);
        Session.login(host, "13800600031", PW);
        ChatActivity chat = openChat("李四");
        devicePicture("plan.png");
        tools("图片");
        host.until(5000, () -> findGrid(host.current().getWindow().getDecorView()) != null
                && findGrid(host.current().getWindow().getDecorView()).getChildCount() > 0);
        GridView pics = findGrid(host.current().getWindow().getDecorView());
        pics.performItemClick(pics.getChildAt(0), 0, 0);
        host.clickText("完成(1/9)");
        JSONObject image = await("13800600032", "image");
        String url = image.getJSONObject("img").getString("url");
        // Waits until the app is on the chat again and has stored the sent image's message with
        // the uploaded url as its thumbnailUrl.
        host.until(5000, () -> host.current() == chat && url.equals(DBMessage.queryMessageByMsgId(image.getString("msgId")).thumbnailUrl));

        // the picture in the chat: open it, hold it, 分享给朋友, pick 王五
        host.until(5000, () -> chat.findViewById(R.id.iv_chat_msg_content_image) != null);
        chat.findViewById(R.id.iv_chat_msg_content_image).performClick();
        host.until(5000, () -> host.current() instanceof PreviewImageActivity2);
        View photo = ((android.support.v4.view.ViewPager) host.current().findViewById(R.id.viewpager)).getChildAt(0);
        // A 900 ms press on the shown photo opens the menu that holds 分享给朋友.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        host.settle(900);
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 50, 50, 0));
        host.clickText("分享给朋友");
        host.until(10000, () -> host.current() instanceof AddRoomFriendActivity && host.visibleTexts().contains("王五"));
        tapRow("王五");
        JSONObject shared = await("13800600033", "image");
        // The share reuses the url already uploaded and carries the app user's nickname 张三.
        assertEquals(url, shared.getJSONObject("img").getString("url"));
        assertEquals("张三", shared.getString("nickname"));
    }

    /** J29: a one-to-one chat's header button opens the chat's info; clearing the history there empties the chat. */
    @Test
    public void chatInfoClearsTheHistory() throws Exception {
        friendOnline("13800600042", "李四");
        me("13800600041", "13800600042");
        Session.start(host);
        Session.login(host, "13800600041", PW);
        ChatActivity chat = openChat("李四");
        say("13800600042", "13800600041", "明天见");
        host.until(10000, () -> host.visibleTexts().contains("明天见"));
        assertTrue(chat.findViewById(R.id.mbtn_header_right).getBackground() instanceof BitmapDrawable);   // 详情
        host.click(R.id.mbtn_header_right);
        host.until(5000, () -> host.current() instanceof NewChatInfoActivity && host.visibleTexts().contains("李四"));
        host.click(R.id.layout_clear);
        host.clickText("是");
        host.click(R.id.header_LeftButton);
        host.until(5000, () -> host.current() == chat);
        // The bubbles and the database's last message for this friend are both gone.
        assertTrue(bubbles(chat).isEmpty());
        assertNull(DBMessage.queryLastMessage(chat.friendRosterUser));
    }

    // ------------------------------------------------------------------ the parties

    /** The app's user (张三) with these friends, as accepted friend requests leave them. */
    private static void me(String phone, String... friendPhones) {
        // Friendships exist only on the backend, one befriend call per phone given.
        glt.server.Main.addUser(phone, PW, "张三");
        for (String f : friendPhones) glt.server.Main.befriend(phone, f);
    }

    /** A friend: its backend account and its app's XMPP connection, which keeps the chat messages it gets. */
    private void friendOnline(String phone, String name) throws Exception {
        // addUser returns the backend id, and the friend logs in to XMPP with that id as its
        // password.
        String id = glt.server.Main.addUser(phone, PW, name);
        XMPPTCPConnection c = connection();
        List<JSONObject> mine = new CopyOnWriteArrayList<>();
        got.put(phone, mine);
        // Keeps only chat-type messages whose body starts with {, parsed as JSON; other stanzas
        // are dropped.
        c.addAsyncStanzaListener(p -> {
            String body = ((Message) p).getBody();
            if (body != null && body.startsWith("{")) mine.add(JSON.parseObject(body));
        }, p -> p instanceof Message && ((Message) p).getType() == Message.Type.chat);
        // The listener is added before connect and login, so a message delivered as the session
        // opens is kept too.
        c.connect();
        c.login(phone, id);
        friends.put(phone, c);
    }

    private static XMPPTCPConnection connection() {
        // A plain client to the local server on port 5222, domain gczl, resource Android. It uses
        // TLS if the server offers it.
        return new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(5222).setServiceName("gczl").setResource("Android")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible).build());
    }

    /** A text from a friend's app to the app's user. */
    private void say(String fromPhone, String toPhone, String text) throws Exception {
        // The same JSON fields the app's own messages carry. A fresh UUID per message keeps the
        // msgId values distinct.
        JSONObject body = new JSONObject();
        body.put("type", "text");
        body.put("content", text);
        body.put("msgId", java.util.UUID.randomUUID().toString());
        body.put("nickname", "李四");
        body.put("headerUrl", " ");
        // Addressed to phone@gczl as a chat-type message.
        Message m = new Message(toPhone + "@gczl", Message.Type.chat);
        m.setBody(body.toJSONString());
        friends.get(fromPhone).sendStanza(m);
    }

    /** This account's phone was last used long ago: what the chat server kept for it (earlier runs) is read and gone. */
    private static void gone(String phone) throws Exception {
        XMPPTCPConnection c = connection();
        c.connect();
        c.login(phone, glt.server.Main.userIdOf(phone));
        // A second's pause lets the stored messages arrive before the session ends.
        Thread.sleep(1000);
        c.disconnect();
    }

    /**
     * Polls up to 20 s for a body of this type, then returns the newest one.
     */
    private JSONObject await(String phone, String type) {
        host.until(20000, () -> latest(phone, type) != null);
        return latest(phone, type);
    }

    private JSONObject latest(String phone, String type) {
        List<JSONObject> l = got.get(phone);
        // Scans from the end, so the newest match wins; returns null if there is none.
        for (int i = l.size() - 1; i >= 0; i--) if (type.equals(l.get(i).getString("type"))) return l.get(i);
        return null;
    }

    private JSONObject find(String phone, String content) {
        // Returns the first, oldest body whose content equals the text, or null.
        for (JSONObject b : got.get(phone)) if (content.equals(b.getString("content"))) return b;
        return null;
    }

    /**
     * The phone's way to the chat server (the login reply's ofPath points here): passes bytes both ways while up; going
     * down cuts the open connections and refuses new ones, as for a phone that lost its network.
     */
    private static final class Line implements AutoCloseable {
        /**
         * Fixed in the constructor. Later up() calls bind this same port again, so the address
         * stored in glt.server.ofPath stays valid.
         */
        private final int port;
        /**
         * Both ends of every proxied connection, which down() closes.
         */
        private final List<Socket> open = new CopyOnWriteArrayList<>();
        /**
         * Volatile because up() replaces it and down() closes it.
         */
        private volatile ServerSocket server;

        Line() throws Exception {
            up();
            port = server.getLocalPort();
        }

        int port() {
            return port;
        }

        void up() throws Exception {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            // The first call binds port 0 to get a free port; later calls reuse port.
            // setReuseAddress lets that rebind succeed right after the old socket closed.
            s.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), server == null ? 0 : port));
            server = s;
            // The accept loop ends once down() closes this socket: accept throws, and isClosed
            // then returns true.
            Thread t = new Thread(() -> {
                while (!s.isClosed()) {
                    try {
                        Socket in = s.accept();
                        // Each accepted client gets its own connection to the real server on 5222
                        // and two pump threads, one for each direction.
                        Socket out = new Socket("127.0.0.1", 5222);
                        open.add(in);
                        open.add(out);
                        pump(in, out);
                        pump(out, in);
                    } catch (Exception e) {
                        // down
                    }
                }
            });
            t.setDaemon(true);
            t.start();
        }

        /**
         * Copies bytes until the source ends or fails, then closes the destination so the far side
         * also sees the cut.
         */
        private static void pump(Socket from, Socket to) {
            Thread t = new Thread(() -> {
                try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                    in.transferTo(out);
                } catch (Exception e) {
                    // cut
                }
                try {
                    to.close();
                } catch (Exception ignored) {
                }
            });
            t.setDaemon(true);
            t.start();
        }

        /**
         * Closing the server socket refuses new connections, and closing every open socket cuts
         * the live ones, which ends their pump threads.
         */
        void down() throws Exception {
            server.close();
            for (Socket s : open) s.close();
            open.clear();
        }

        @Override
        public void close() throws Exception {
            down();
        }
    }

    // ------------------------------------------------------------------ the screens

    /** 朋友 tab, the friend's row, 发消息. */
    private ChatActivity openChat(String name) {
        // The path goes from the friend list to ContactsInfoActivity, and its mll_liaotian button
        // opens ChatActivity.
        host.clickText("朋友");
        host.until(10000, () -> host.visibleTexts().contains(name));
        tapRow(name);
        host.until(5000, () -> host.current() instanceof ContactsInfoActivity);
        host.click(R.id.mll_liaotian);
        host.until(5000, () -> host.current() instanceof ChatActivity);
        return (ChatActivity) host.current();
    }

    /** Types the text and taps 发送; returns the new message's id. */
    private String send(ChatActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.et_chat)).setText(text);
        host.click(R.id.btn_send);
        // Waits until the last bubble holds this text, and returns that bubble's id.
        host.until(5000, () -> lastBubble(chat) != null && text.equals(lastBubble(chat).getContent()));
        return lastBubble(chat).getMsgId();
    }

    /** A tool of the chat's "+" panel (the button shuts an open panel first). */
    private void tools(String name) {
        // If this click shut a panel that was already open, the text is not visible and a second
        // click opens it.
        host.click(R.id.btn_multimedia);
        if (!host.visibleTexts().contains(name)) host.click(R.id.btn_multimedia);
        host.clickText(name);
    }

    private static List<BeanMessage> bubbles(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.mListView);
        // Returns an empty list while the ListView has no adapter yet; otherwise the ChatAdapter's
        // own list, read live.
        return list.getAdapter() == null ? new ArrayList<>() : ((ChatAdapter) list.getAdapter()).list;
    }

    private static BeanMessage lastBubble(ChatActivity chat) {
        List<BeanMessage> l = bubbles(chat);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    private static BeanMessage bubble(ChatActivity chat, String msgId) {
        for (BeanMessage m : bubbles(chat)) if (msgId.equals(m.getMsgId())) return m;
        // A missing id fails with an AssertionError that names it, instead of returning null.
        throw new AssertionError("no message " + msgId);
    }

    /** A picture in the phone's gallery: a PNG file the media store lists, as the gallery lists it. */
    private static void devicePicture(String name) throws Exception {
        // Writes a 64x48 PNG, colour varying by column, into the app's external files dir.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        f.getParentFile().mkdirs();
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, 0x3366CC + x * 0x10000 / 2);
        javax.imageio.ImageIO.write(img, "png", f);
        // One row with the media-store columns: id, display name, file path, byte size, pixel
        // size, MIME type, and added time in seconds.
        android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{"_id", "_display_name", "_data", "_size",
                "width", "height", "mime_type", "date_added"});
        rows.addRow(new Object[]{1, name, f.getAbsolutePath(), f.length(), 64, 48, "image/png", System.currentTimeMillis() / 1000});
        // Registered under the media authority, so every query there returns that row; insert,
        // delete and update do nothing.
        ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            public boolean onCreate() { return true; }
            public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return rows; }
            public String getType(android.net.Uri u) { return "image/png"; }
            public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
            public int delete(android.net.Uri u, String s, String[] a) { return 0; }
            public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        });
    }

    /** Taps the shown list row holding this text, as a finger on a row does (the list's item click). */
    private void tapRow(String text) {
        // Uses the row's position in its AdapterView, so the list's own item-click handler runs. A
        // 100 ms settle lets that handler act.
        View row = rowOf(text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        host.settle(100);
    }

    /** The shown list row holding this text. */
    private View rowOf(String text) {
        // Searches the current window. It fails listing the visible texts if nothing matches, then
        // climbs to the direct child of the AdapterView.
        View v = find(host.current().getWindow().getDecorView(), text);
        assertTrue("no row \"" + text + "\":\n" + host.visibleTexts(), v != null);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    private static View find(View v, String text) {
        // Skips views that are not VISIBLE or have no on-screen rect. It compares trimmed text
        // depth-first and returns the first match.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static GridView findGrid(View v) {
        // Returns the first shown GridView, searching depth-first.
        if (v instanceof GridView && v.isShown()) return (GridView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView f = findGrid(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }
}
