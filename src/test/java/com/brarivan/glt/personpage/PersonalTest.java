/*
 * Robolectric tests that drive the app's me tab, the screens it opens and the publish tab, each in
 * its own run under OwnProcessRunner. Each test brings up the servers, starts or creates an
 * account through Session, taps through the app with the AppHost rule, and checks both the screen
 * and the server's JSON state read from glt.server.Main.state(). Outside apps are played by the
 * tests: the gallery and crop helpers answer the calling activity's next started-for-result
 * intent, so each must come right after the tap that opens that app. Third-party uids go in
 * through system properties that are cleared after every test.
 */
package com.brarivan.glt.personpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.brarivan.glt.MainTabActivity;
import com.brarivan.glt.R;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.host.AppHost;
import com.brarivan.glt.host.Servers;
import com.brarivan.glt.host.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.brarivan.glt.host.OwnProcessRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** J31-J34, J36 and the publish tab: the me tab (我的) and the screens it opens, joined to the backend stand-in. */
@RunWith(OwnProcessRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalTest {
    /**
     * Every tap, wait and screen lookup in these tests goes through this rule, and host.current()
     * is always the activity the checks read.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Runs before each test, so the server state that the user(), smsCode and grantVip calls reach
     * is up before any account is made.
     */
    @Before
    public void servers() throws Exception {
        Servers.up();
    }

    /**
     * System properties live for the whole JVM, so a uid set by the binding test would still be
     * there for a later test in the same run if it were not cleared here.
     */
    @After
    public void noThirdPartyAccounts() {
        System.clearProperty("glt.umeng.WEIXIN.uid");
        System.clearProperty("glt.umeng.QQ.uid");
    }

    /**
     * Fetches the user record afresh on each call, keyed by the id the server gives the phone;
     * after a phone change, callers must pass the new phone.
     */
    private static JSONObject user(String phone) {
        return glt.server.Main.state().getJSONObject("users").getJSONObject(glt.server.Main.userIdOf(phone));
    }

    /**
     * Only the latest toast counts, so a later toast hides an earlier match; text.equals(...)
     * returns false on a null toast instead of throwing.
     */
    private void toastShown(String text) {
        host.until(10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Throws if the id is missing from the current activity or is not a TextView.
     */
    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    /** J31: 个人信息 shows the stand-in's user; QQ needs the QQ app and WeChat the WeChat app; binding and unbinding go through the Umeng stand-in to the server. */
    @Test
    public void profileShowsTheUserAndBindsAndUnbindsWeChatAndQq() throws Exception {
        Session.newUser(host, "13800900001", "abc123");
        host.clickText("我的");
        host.clickText("个人信息");
        assertTrue(host.current() instanceof PeopleInfoActivity);
        assertEquals("13800900001", text(R.id.mtv_phone));
        // The expected name comes from the server record, since Session.newUser chooses it.
        assertEquals(user("13800900001").getString("realName"), text(R.id.mtv_name));

        // The first tap, with no QQ package installed, gets only the not-installed toast;
        // installing the package and setting the uid lets the second tap bind, and the server then
        // holds that uid as qqCode.
        host.click(R.id.layout_qq);
        toastShown("手机未安装QQ!");
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        System.setProperty("glt.umeng.QQ.uid", "qq-900001");
        host.click(R.id.layout_qq);
        toastShown("QQ绑定成功");
        assertEquals("已绑定", text(R.id.mtv_qq_bd));
        assertEquals("qq-900001", user("13800900001").getString("qqCode"));

        // WeChat follows the same two taps, and its uid lands in the openId field.
        host.click(R.id.layout_wx);
        toastShown("手机未安装微信!");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        System.setProperty("glt.umeng.WEIXIN.uid", "wx-900001");
        host.click(R.id.layout_wx);
        toastShown("微信绑定成功");
        assertEquals("已绑定", text(R.id.mtv_wx_bd));
        assertEquals("wx-900001", user("13800900001").getString("openId"));

        // A tap on a row already bound asks for confirmation instead of binding again; unbinding
        // empties openId but leaves qqCode, so only the one account is touched.
        host.click(R.id.layout_wx);
        assertTrue(host.visibleTexts().contains("确定要解绑当前绑定账号?"));
        host.clickText("确定");
        toastShown("微信解绑成功");
        assertEquals("未绑定", text(R.id.mtv_wx_bd));
        assertEquals("", user("13800900001").getString("openId"));
        assertEquals("qq-900001", user("13800900001").getString("qqCode"));
    }

    /** The device's gallery app: the user picks a photo; the caller gets its Uri. */
    private static void galleryPicks(Activity caller, File photo) {
        // Throws if nothing was started for a result, so the tap that opens the picker must come
        // first; the reply carries a file Uri for the photo.
        ShadowActivity.IntentForResult pick = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(caller).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** The device's crop app: writes the framed picture, at the size asked for, where the caller asked. */
    private static void cropApp(Activity caller, int color) throws Exception {
        // outputX and outputY default to 0, and a 0-sized bitmap throws, so the crop request must
        // carry its size; the result intent is empty, so the caller has to read the picture from
        // its own output Uri.
        ShadowActivity.IntentForResult crop = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap framed = Bitmap.createBitmap(crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0), Bitmap.Config.ARGB_8888);
        framed.eraseColor(color);
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Opening out.getPath() as a file works only when EXTRA_OUTPUT is a file Uri.
        try (FileOutputStream os = new FileOutputStream(out.getPath())) {
            framed.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(caller).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /**
     * Draws the drawable at its intrinsic size and reads the middle pixel, for example (150, 150)
     * for 300x300; a size of 0 or less would throw in createBitmap.
     */
    private static int centerPixel(Drawable d) {
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** J32: name, sex, city and a gallery picture cropped to 300x300 and uploaded are saved, and the me tab shows them after a restart. */
    @Test
    public void editedNameSexCityAndAvatarShowOnTheMeTabAfterARestart() throws Exception {
        Session.newUser(host, "13800900011", "abc123");
        host.clickText("我的");
        host.clickText("个人信息");
        host.clickText("编辑");
        Activity edit = host.current();
        assertTrue(edit instanceof EditPeopleInfoActivity);
        host.type(R.id.edit_user, "张工");
        host.clickText("女");
        host.type(R.id.edit_city, "成都市");

        // The 640x480 JPEG only feeds the picker; the crop reply replaces it with a solid
        // 0xff3366cc picture, the colour that later identifies the avatar.
        File photo = new File(edit.getCacheDir(), "photo.jpg");
        Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        try (FileOutputStream os = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        host.click(R.id.miv_header);
        host.clickText("从手机相册选取");
        galleryPicks(edit, photo);
        cropApp(edit, 0xff3366cc);
        // Save is pressed only once the upload reached the server, so the saved profile can point
        // at the file.
        host.until(10000, () -> glt.server.Main.state().getJSONObject("files").size() == 1);
        host.settle(300);
        host.clickText("保存");
        host.until(10000, () -> host.current() instanceof PeopleInfoActivity);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张工", text(R.id.mtv_name));
        assertEquals("女", text(R.id.mtv_sex));
        assertEquals("成都市", text(R.id.mtv_address));
        JSONObject u = user("13800900011");
        assertEquals("张工", u.getString("realName"));
        assertEquals("女", u.getString("sex"));
        assertEquals("成都市", u.getString("adress"));
        // The wait above left exactly one entry in files, so the first value is the upload.
        JSONObject file = (JSONObject) glt.server.Main.state().getJSONObject("files").values().iterator().next();
        // The avatar must be the uploaded file's URL, stored under the businesspic directory type.
        assertEquals(file.getString("fileurl"), u.getString("headPic"));
        assertEquals("businesspic", file.getString("dirtype"));

        // After a restart the me tab must load the name and avatar again; the && order tests the
        // width before centerPixel is called, and the colour must match the one cropApp painted.
        host.close();
        host.launch();
        host.until(30000, () -> host.current() instanceof MainTabActivity);
        host.clickText("我的");
        ImageView head = host.current().findViewById(R.id.miv_header);
        host.until(10000, () -> host.visibleTexts().contains("张工") && head.getDrawable() != null
                && head.getDrawable().getIntrinsicWidth() > 0 && centerPixel(head.getDrawable()) == 0xff3366cc);
    }

    /** J32 rules: unchanged or malformed phone, empty name or city, missing or wrong code are refused; the right code changes the phone. */
    @Test
    public void editRefusesBadInputAndChangesThePhoneWithAnSmsCode() throws Exception {
        Session.newUser(host, "13800900021", "abc123");
        host.clickText("我的");
        host.clickText("个人信息");
        host.clickText("编辑");

        // The checks run in order, each input put right before the next: empty phone, a 10-digit
        // phone, empty name, empty city.
        host.click(R.id.mtv_change_phone);
        toastShown("请输入所要更改的手机号");
        host.type(R.id.edit_phone, "1380090002");
        host.click(R.id.mtv_change_phone);
        toastShown("手机号有误，请重新填写");
        host.type(R.id.edit_user, "");
        host.clickText("保存");
        toastShown("请输入用户名");
        host.type(R.id.edit_user, "李工");
        host.type(R.id.edit_city, "");
        host.clickText("保存");
        toastShown("请输入居住城市");
        host.type(R.id.edit_city, "绵阳市");

        host.type(R.id.edit_phone, "13800900022");
        host.click(R.id.mtv_change_phone);
        host.until(10000, () -> host.current().findViewById(R.id.layout_Code).getVisibility() == View.VISIBLE);
        // The real code is read from the server, and the wrong one is chosen to differ from it:
        // 111111 if the real code is 000000, otherwise 000000.
        String code = glt.server.Main.smsCode("13800900022", "3");
        host.clickText("保存");
        toastShown("请输入验证码");
        host.type(R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        host.clickText("保存");
        toastShown("验证码错误或已过期");
        // A refused code leaves the server phone unchanged.
        assertEquals("13800900021", user("13800900021").getString("phone"));

        host.type(R.id.edit_code, code);
        host.clickText("保存");
        host.until(10000, () -> host.current() instanceof PeopleInfoActivity);
        assertEquals("13800900022", text(R.id.mtv_phone));
        // The record is found under the new phone, and the city typed earlier went out with the
        // same save.
        assertEquals("13800900022", user("13800900022").getString("phone"));
        assertEquals("绵阳市", user("13800900022").getString("adress"));
    }

    /** J33: points and their ledger from the server; the points exchange page; a renewal paid through Alipay or WeChat stays unpaid. */
    @Test
    public void pointsShowTheLedgerAndAVipPurchaseAttemptStaysUnpaid() throws Exception {
        // A new account starts with 10 points, listed in the ledger as one +10 entry.
        Session.newUser(host, "13800900031", "abc123");
        host.clickText("我的");
        host.until(10000, () -> host.visibleTexts().contains("10积分"));
        host.clickText("我的积分");
        host.until(10000, () -> host.visibleTexts().contains("注册奖励"));
        assertEquals("10", text(R.id.mtv_jifen));
        assertTrue(host.visibleTexts().contains("+10"));
        host.clickText("兑换会员");
        assertTrue(host.current() instanceof VipInfoActivity);
        WebView page = host.current().findViewById(R.id.webview);
        // The exchange page is opened with paytype=4 in its query.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/h5/051001?paytype=4"));
        host.clickText("返回");
        host.clickText("返回");

        host.clickText("我的会员");
        // Keeping this activity and its WebView lets the later checks read the same screen while
        // its page changes.
        VipInfoActivity vip = (VipInfoActivity) host.current();
        WebView web = vip.findViewById(R.id.webview);
        host.until(10000, () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/h5/050701"));
        assertEquals(View.GONE, vip.findViewById(R.id.mtv_date).getVisibility());
        host.clickText("续费");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/050702"));
        // the renewal page's pay button leads the WebView to the Alipay gateway
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://mapi.alipay.com/gateway.do?service=mobile.securitypay.pay&out_trade_no=VIP900031&total_fee=98.00");
        // The gateway link is not followed: a failure toast shows and the WebView loads the result
        // page with the order number and payflag=1.
        toastShown("失败");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/9997?out_trade_no=VIP900031&payflag=1"));
        // or to WeChat pay, which is not on this phone: the order is never paid
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://pay.example/wxPay/wxapppay?orderid=VIP900032&prepayid=wx900032&noncestr=n1&timestamp=1&sign=s1");
        // The WeChat link gets no result page, so after a settle the server still has vipStatus 0
        // and the date stays hidden.
        host.settle(1000);
        assertEquals(0, user("13800900031").getIntValue("vipStatus"));
        assertEquals(View.GONE, vip.findViewById(R.id.mtv_date).getVisibility());
    }

    /** J33 rule: a membership ending within 7 days shows its date in red on the me tab, and on the VIP screen. */
    @Test
    public void vipExpiryShowsOnTheMeTabInRedInItsLastWeek() throws Exception {
        String id = glt.server.Main.addUser("13800900041", "abc123", "王工");
        // Three days of 86,400,000 ms puts the expiry inside the last week, in the same yyyy/MM/dd
        // form the screen shows before 到期.
        String expiry = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() + 3 * 86400000L));
        // Granted before login, so the first load of the me tab already has it.
        glt.server.Main.grantVip(id, 1, expiry);
        Session.start(host);
        Session.login(host, "13800900041", "abc123");
        host.clickText("我的");
        host.until(10000, () -> host.visibleTexts().contains(expiry + "到期"));
        // 0xffff0000 is opaque red.
        assertEquals(0xffff0000, ((TextView) host.current().findViewById(R.id.mtv_vipdate)).getCurrentTextColor());
        host.clickText("我的会员");
        host.until(10000, () -> host.visibleTexts().contains(expiry + "到期"));
    }

    /** J34: push switched off is stored on the server and read back; the sound switch is kept on the phone. */
    @Test
    public void pushSwitchedOffReachesTheServerAndStaysOff() throws Exception {
        Session.newUser(host, "13800900051", "abc123");
        host.clickText("我的");
        host.clickText("消息提醒设置");
        assertTrue(host.current() instanceof PushMessageSettingActivity);
        ToggleButton push = host.current().findViewById(R.id.switchButton);
        assertTrue(push.isChecked());
        // Switching push off must reach the server as receiveStatus 0.
        host.click(R.id.switchButton);
        host.until(10000, () -> user("13800900051").getJSONObject("notify").getIntValue("receiveStatus") == 0);
        // The sound switch is toggled without any server check, so after going back, reopening
        // shows it off while the untouched vibration switch stays on.
        host.click(R.id.shengyin);
        host.settle(1000);
        host.clickText("返回");

        host.clickText("消息提醒设置");
        assertFalse(((ToggleButton) host.current().findViewById(R.id.switchButton)).isChecked());
        assertFalse(((ToggleButton) host.current().findViewById(R.id.shengyin)).isChecked());
        assertTrue(((ToggleButton) host.current().findViewById(R.id.chengdong)).isChecked());
    }

    /** J36: after the confirmation the cache folder is emptied and the size shows 0. */
    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        Session.newUser(host, "13800900061", "abc123");
        host.clickText("我的");
        // A 200 KB file in a subfolder gives the cache a size above zero and checks that nested
        // files are removed.
        File cached = new File(host.current().getCacheDir(), "old/page.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(cached)) {
            os.write(new byte[200 * 1024]);
        }
        cached.setLastModified(System.currentTimeMillis() - 60000);
        host.clickText("清除缓存");
        assertTrue(host.visibleTexts().contains("确定清除本地缓存？"));
        host.clickText("确定");
        // The toast and the 0.00M size are checked right after the tap, with no wait.
        assertEquals("清除缓存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00M", text(R.id.tv_cache_size));
        assertFalse(cached.exists());
    }

    /** The publish tab (发布): its entries open the project photo page and my published entries. */
    @Test
    public void publishTabOpensThePhotoAndMyPublishPages() throws Exception {
        Session.newUser(host, "13800900071", "abc123");
        // The publish tab lists its entries without a wait, including the empty-downloads text.
        host.clickText("发布");
        assertTrue(host.visibleTexts().contains("我的签到"));
        assertTrue(host.visibleTexts().contains("暂无下载的文件"));
        host.clickText("工程拍");
        assertTrue(host.current() instanceof NewWebActivity);
        WebView web = host.current().findViewById(R.id.webview);
        // Each entry opens NewWebActivity on its own page: 010701 for the project photo, 050101
        // for my publish.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/h5/010701"));
        host.clickText("返回");
        host.clickText("我的发布");
        assertTrue(host.current() instanceof NewWebActivity);
        assertTrue(host.visibleTexts().contains("我的发布"));
        WebView mine = host.current().findViewById(R.id.webview);
        assertTrue(shadowOf(mine).getLastLoadedUrl().contains("/h5/050101"));
    }
}
