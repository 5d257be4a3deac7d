package com.brarivan.glt.messagepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brarivan.glt.R;
import com.brarivan.glt.database.DBMessage;
import com.brarivan.glt.freindpage.ContactsInfoActivity;
import com.brarivan.glt.host.AppHost;
import com.brarivan.glt.host.Microphone;
import com.brarivan.glt.host.OwnProcessRunner;
import com.brarivan.glt.host.Servers;
import com.brarivan.glt.host.Session;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J21, J29, J30: one-to-one chat with a friend who is driven over XMPP here, the conversation list, search, sharing. */
@RunWith(OwnProcessRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi", shadows = Microphone.class)
public class ChatTest {
    @Rule
    public final AppHost host = new AppHost();
    private XMPPTCPConnection friend;
    private final List<Message> got = new CopyOnWriteArrayList<>();

    @Before
    public void servers() throws Exception {
        Servers.up();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void close() {
        if (friend != null) friend.disconnect();
    }

    /** The other party: its account on the backend and its XMPP connection; received chat messages go to got. */
    private String friendOnline(String phone, String name) throws Exception {
        String id = glt.server.Main.addUser(phone, "pw123456", name);
        friend = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(5222).setServiceName("gczl").setResource("Android")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible).build());
        friend.addAsyncStanzaListener(p -> got.add((Message) p),
                p -> p instanceof Message && ((Message) p).getType() == Message.Type.chat);
        friend.connect();
        friend.login(phone, id);
        return id;
    }

    private JSONObject received(String type) {
        for (Message m : got) {
            JSONObject b = m.getBody() == null ? null : JSON.parseObject(m.getBody());
            if (b != null && type.equals(b.getString("type"))) return b;
        }
        return null;
    }

    /** Taps the list row that shows this text, as a finger on a row does (the list's item click). */
    private void tapRow(String text) {
        android.view.View v = find(host.current().getWindow().getDecorView(), text);
        assertTrue("no row \"" + text + "\":\n" + host.visibleTexts(), v != null);
        while (!(v.getParent() instanceof android.widget.AdapterView)) v = (android.view.View) v.getParent();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
        int pos = list.getPositionForView(v);
        list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        host.settle(100);
    }

    private static android.widget.GridView findGrid(android.view.View v) {
        if (v instanceof android.widget.GridView && v.isShown()) return (android.widget.GridView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.GridView f = findGrid(g.getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    private static android.view.View find(android.view.View v, String text) {
        if (v.getVisibility() != android.view.View.VISIBLE) return null;
        if (v instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) v).getText()).trim())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void textWithFriendBothWays() throws Exception {
        friendOnline("13800600002", "李四");
        glt.server.Main.addUser("13800600001", "abc123", "张三");
        glt.server.Main.befriend("13800600001", "13800600002");
        Session.start(host);
        Session.login(host, "13800600001", "abc123");
        host.clickText("朋友");
        host.until(10000, () -> host.visibleTexts().contains("李四"));
        tapRow("李四");
        host.until(5000, () -> host.current() instanceof ContactsInfoActivity);
        host.click(R.id.mll_liaotian);
        host.until(5000, () -> host.current() instanceof ChatActivity);
        ChatActivity chat = (ChatActivity) host.current();
        long t0 = System.currentTimeMillis();

        // text with an emoticon from the panel; the server's vjspid ack marks it sent
        sj.keyboard.widget.EmoticonsEditText box = chat.findViewById(R.id.et_chat);
        box.setText("你好");
        box.setSelection(box.length());
        host.click(R.id.btn_face);
        android.widget.GridView faces = findGrid(chat.findViewById(R.id.mKeyBoard_wrapper));
        faces.getChildAt(3).performClick();   // the fourth emoticon, [大笑]
        assertEquals("你好[大笑]", box.getText().toString());
        host.click(R.id.btn_send);
        host.until(10000, () -> received("text") != null);
        JSONObject text = received("text");
        assertEquals("你好[大笑]", text.getString("content"));
        assertEquals("张三", text.getString("nickname"));
        host.until(10000, () -> DBMessage.queryMessageByMsgId(text.getString("msgId")).loadState == 0);

        System.out.println("T acked " + (System.currentTimeMillis() - t0));
        // the friend's reply shows in the open chat
        Message reply = new Message("13800600001@gczl", Message.Type.chat);
        reply.setBody("{\"type\":\"text\",\"content\":\"收到了\",\"msgId\":\"r-" + System.nanoTime() + "\",\"nickname\":\"李四\",\"headerUrl\":\" \"}");
        friend.sendStanza(reply);
        host.until(10000, () -> host.visibleTexts().contains("收到了"));

        System.out.println("T replied " + (System.currentTimeMillis() - t0));
        // an image from the phone's pictures: uploaded, then sent with its address
        File photo = devicePicture("site.png", 0xFF3366CC);
        host.click(R.id.btn_multimedia);
        host.clickText("图片");
        host.until(5000, () -> host.visibleTexts().contains("site.png") || host.current().getClass().getSimpleName().equals("ImageGridActivity"));
        host.until(5000, () -> findGrid(host.current().getWindow().getDecorView()) != null
                && findGrid(host.current().getWindow().getDecorView()).getChildCount() > 0);
        android.widget.GridView pics = findGrid(host.current().getWindow().getDecorView());
        pics.performItemClick(pics.getChildAt(0), 0, 0);
        host.clickText("完成(1/9)");
        host.until(5000, () -> host.current() instanceof ChatActivity);
        System.out.println("T picked " + (System.currentTimeMillis() - t0));
        host.until(15000, () -> received("image") != null);
        System.out.println("T image " + (System.currentTimeMillis() - t0));
        String url = received("image").getJSONObject("img").getString("url");
        assertTrue(url, url.startsWith("http://att.app.example/"));
        byte[] stored = new java.net.URL(url).openStream().readAllBytes();
        assertTrue(stored.length > 0);

        // a voice clip: hold the talk button for over two seconds, then let go
        host.click(R.id.btn_voice_or_text);
        android.view.View talk = chat.findViewById(R.id.btn_voice);
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        host.settle(2600);
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 2600, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        host.until(15000, () -> received("voice") != null);
        JSONObject voice = received("voice").getJSONObject("voice");
        assertTrue(voice.getString("url"), voice.getString("url").startsWith("http://att.app.example/"));
        assertTrue(voice.getIntValue("timeLength") >= 2);
        assertTrue(host.visibleTexts().contains(voice.getString("timeLength") + "''"));
        System.out.println("T voice " + (System.currentTimeMillis() - t0));

        // the location: the map page's send button
        host.click(R.id.btn_voice_or_text);
        host.click(R.id.btn_multimedia);
        if (!host.visibleTexts().contains("位置")) host.click(R.id.btn_multimedia); // the button shuts an open panel first
        host.clickText("位置");
        host.until(5000, () -> host.current() instanceof LocationActivity);
        host.settle(1000);
        android.app.Activity loc = host.current();
        host.click(R.id.mbtn_header_right);
        System.out.println("LOCRESULT " + org.robolectric.Shadows.shadowOf(loc).getResultCode() + " " + org.robolectric.Shadows.shadowOf(loc).getResultIntent() + " fin " + loc.isFinishing());
        host.settle(500);
        System.out.println("LOCRESULT2 " + org.robolectric.Shadows.shadowOf(loc).getResultCode() + " " + host.current());
        host.until(15000, () -> received("location") != null);
        System.out.println(received("location"));
        System.out.println("T location " + (System.currentTimeMillis() - t0));
        System.out.println(host.visibleTexts());
    }

    /** A picture on the phone: a PNG file listed by the media store, as the gallery lists it. */
    private File devicePicture(String name, int color) throws Exception {
        File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        f.getParentFile().mkdirs();
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, color);
        javax.imageio.ImageIO.write(img, "png", f);
        android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{"_id", "_display_name", "_data", "_size", "width", "height", "mime_type", "date_added"});
        rows.addRow(new Object[]{1, name, f.getAbsolutePath(), f.length(), 64, 48, "image/png", System.currentTimeMillis() / 1000});
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            public boolean onCreate() { return true; }
            public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return rows; }
            public String getType(android.net.Uri u) { return "image/png"; }
            public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
            public int delete(android.net.Uri u, String s, String[] a) { return 0; }
            public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        });
        return f;
    }
}
