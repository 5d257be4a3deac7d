/*
 * Drives the app's account flows end to end under Robolectric, against servers that Servers.up
 * starts before each test: registration, password login, WeChat and QQ login with phone binding,
 * password reset and change, log-out, and a forced log-out. Each test acts through the AppHost
 * rule by clicking, typing and polling with until. It then checks the latest toast, the current
 * activity, the user id in PersonCenter, stored preferences, the XMPP connection in MyApplication,
 * and the backend state read from glt.server.Main. After each test end() stops glt.server.Main and
 * clears the glt.umeng properties that the social-login tests set, so one test's fake third-party
 * identity cannot reach the next.
 */
package com.brarivan.glt.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.brarivan.glt.MainTabActivity;
import com.brarivan.glt.R;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.host.AppHost;
import com.brarivan.glt.host.OwnProcessRunner;
import com.brarivan.glt.host.Servers;
import com.brarivan.glt.host.Session;
import com.brarivan.glt.personpage.ChangePwdActivity;
import com.torriren.jyhlibrary.JyhLibrary;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J2-J7: the account jobs through LoginActivity and the screens it opens. */
@RunWith(OwnProcessRunner.class)
public class AccountTest {
    /**
     * Holds the glt.device.imei value as it was before device() replaced it. Null means the
     * property was unset, and restoreDevice then clears it instead of setting it.
     */
    private static String imei;
    /**
     * The Robolectric application. The helpers use it to read PersonCenter and preferences and to
     * install fake packages.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final AppHost host = new AppHost();

    /** This class's phone has its own IMEI, so its push client id is not shared with other test runs on the same XMPP server. */
    @BeforeClass
    public static void device() {
        // Read before it is overwritten, so restoreDevice can put back whatever the surrounding
        // run had set.
        imei = System.getProperty("glt.device.imei");
        System.setProperty("glt.device.imei", "860000200000002");
    }

    /**
     * Undoes device() after the last test. An originally unset property is cleared, because
     * System.setProperty rejects a null value.
     */
    @AfterClass
    public static void restoreDevice() {
        if (imei == null) System.clearProperty("glt.device.imei");
        else System.setProperty("glt.device.imei", imei);
    }

    /**
     * Each test gets its servers from Servers.up; end() stops glt.server.Main again afterwards.
     */
    @Before
    public void servers() throws Exception {
        Servers.up();
    }

    @After
    public void end() {
        // Stops the backend that was started for this test.
        glt.server.Main.stop();
        // Clears uid, unionid, name and gender for both WEIXIN and QQ, eight properties in all,
        // whether or not the test set them.
        for (String p : new String[]{"WEIXIN", "QQ"})
            for (String k : new String[]{"uid", "unionid", "name", "gender"}) System.clearProperty("glt.umeng." + p + "." + k);
    }

    /**
     * The tests treat an empty string from here as logged out, and compare it with
     * glt.server.Main.userIdOf(phone) to mean logged in as that phone.
     */
    private String userId() {
        return PersonCenter.getInstance(app).getUserId();
    }

    /**
     * Only the most recent toast can be read, so each check must run before another toast replaces
     * it.
     */
    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Expects the toast right after the click, with no waiting. This fits the form's local checks,
     * which answer before any network call.
     */
    private void tap(int id, String expectedToast) {
        host.click(id);
        assertEquals(expectedToast, toast());
    }

    /**
     * Used for toasts that follow a server reply. It polls up to 15 s until the latest toast
     * equals the text.
     */
    private void waitToast(String text) {
        host.until(15000, () -> text.equals(toast()));
    }

    /**
     * Opens the login screen the way a user does, through the 我的 tab and then 注册/登录, waiting up to
     * 10 s for LoginActivity.
     */
    private void openLogin() {
        host.clickText("我的");
        host.clickText("注册/登录");
        host.until(10000, () -> host.current() instanceof LoginActivity);
    }

    /**
     * Both parts must hold: the app is back on MainTabActivity, and PersonCenter's id equals the
     * id the backend gave this phone.
     */
    private void loggedInAs(String phone) {
        host.until(20000, () -> host.current() instanceof MainTabActivity && userId().equals(glt.server.Main.userIdOf(phone)));
    }

    private void chatLoggedInAs(String phone) {
        host.until(20000, () -> MyApplication.mConnection != null && MyApplication.mConnection.isAuthenticated()
                && String.valueOf(MyApplication.mConnection.getUser()).startsWith(phone + "@gczl"));
    }

    /** Taps the code button and waits for the server's answer, so its toast comes before the next one. */
    private void askCode(int button, String phone, String opt) {
        // Waits until the backend holds a code for this phone and opt value and the 验证码已发送 toast
        // is showing. String.valueOf keeps a null toast from throwing inside the wait.
        host.click(button);
        host.until(10000, () -> glt.server.Main.smsCode(phone, opt) != null && String.valueOf(toast()).startsWith("验证码已发送"));
    }

    /**
     * Adds a package with this name to Robolectric's package manager, so the app's is-installed
     * check for WeChat or QQ finds it.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Session.newUser registers and logs in. The test then checks that pressing Home makes the
     * backend stamp an offlineTime no earlier than just before the press.
     */
    @Test
    public void registerWithSmsCodeLogsInAndHomeReportsOffline() throws Exception {
        Session.newUser(host, "13800200001", "abc123");
        assertEquals(glt.server.Main.userIdOf("13800200001"), userId());
        chatLoggedInAs("13800200001");
        // Home puts the app behind the home screen: the backend records the user offline
        long before = System.currentTimeMillis();
        // before is taken ahead of home(), so any offline stamp recorded in response is at least
        // that value.
        host.home();
        host.until(10000, () -> glt.server.Main.state().getJSONObject("users").getJSONObject(userId()).getLongValue("offlineTime") >= before);
    }

    /**
     * Walks the register form's local checks in order. Each type() fills one more field, so the
     * next tap shows the message for the following field.
     */
    @Test
    public void registerInputChecksShowTheirMessages() throws Exception {
        glt.server.Main.addUser("13800200002", "abc123", "已注册");
        Session.start(host);
        openLogin();
        host.click(R.id.ll_reg);
        LoginActivity login = (LoginActivity) host.current();
        // The register button stays disabled until the ll_isAgree row is tapped.
        assertFalse("register needs the agreement ticked", login.findViewById(R.id.buttonReg).isEnabled());
        host.click(R.id.ll_isAgree);
        assertTrue(login.findViewById(R.id.buttonReg).isEnabled());

        tap(R.id.buttonReg, "请输入手机号");
        // A 7-digit number is rejected both by the register button and by the code button, with
        // different messages.
        host.type(R.id.et_redister_phone, "1380020");
        tap(R.id.buttonReg, "请输入有效的手机号");
        tap(R.id.tv_redister_code, "手机号有误，请重新填写");
        host.type(R.id.et_redister_phone, "13800200002");
        tap(R.id.buttonReg, "请输入短信验证码");
        host.type(R.id.et_redister_code, "000000");
        tap(R.id.buttonReg, "请输入密码");
        host.type(R.id.et_redister_password, "abc123");
        tap(R.id.buttonReg, "请输入确认密码");
        host.type(R.id.et_redister_password2, "abc124");
        tap(R.id.buttonReg, "输入的两次密码不一致");
        // 123456 matches its confirmation but has digits only, so it gets the 6-20
        // digits-and-letters message; abc123 passes further on.
        host.type(R.id.et_redister_password, "123456");
        host.type(R.id.et_redister_password2, "123456");
        tap(R.id.buttonReg, "请输入6－20位数字和字母");

        // the server refuses a code for a registered phone, and the countdown stops so the user can try another
        host.click(R.id.tv_redister_code);
        waitToast("该手机号已注册，请直接登录");
        assertFalse(login.findViewById(R.id.tv_redister_code).isSelected());
        // a new phone gets its code; a wrong code is refused and nobody is logged in
        host.type(R.id.et_redister_phone, "13800200012");
        // No code is typed again, so the field still holds 000000 from above. That is the wrong
        // code the server later refuses.
        askCode(R.id.tv_redister_code, "13800200012", "1");
        // While it runs, the countdown label reads 重新获取 followed by two digits and S.
        host.until(5000, () -> String.valueOf(((android.widget.TextView) login.findViewById(R.id.tv_redister_code)).getText()).matches("重新获取\\d\\dS"));
        host.type(R.id.et_redister_password, "abc123");
        host.type(R.id.et_redister_password2, "abc123");
        host.click(R.id.buttonReg);
        waitToast("验证码错误或已过期");
        // An empty user id and the very same LoginActivity instance show that the refused code
        // logged nobody in.
        assertEquals("", userId());
        assertTrue(host.current() == login);

        // The agreement link opens NewWebActivity with the title extra 注册协议.
        host.click(R.id.tv_agreement);
        host.until(10000, () -> host.current() instanceof NewWebActivity);
        assertEquals("注册协议", host.current().getIntent().getStringExtra(NewWebActivity.Key_Title));
    }

    /**
     * The 朋友 tab needs a login. After a wrong password is refused, the right one logs in, the
     * pager lands on item 1, and the phone is stored under the account preference.
     */
    @Test
    public void loginFromGatedTabShowsErrorsThenOpensTheTab() {
        glt.server.Main.addUser("13800200003", "abc123", "张三");
        MainTabActivity main = Session.start(host);
        host.clickText("朋友");
        host.clickText("登录");
        host.until(10000, () -> host.current() instanceof LoginActivity);

        tap(R.id.buttonLogin, "请输入账号");
        host.type(R.id.et_login_phone, "13800200003");
        tap(R.id.buttonLogin, "请输入密码");
        host.type(R.id.et_login_pwd, "abc999");
        host.click(R.id.buttonLogin);
        waitToast("账号或密码错误");
        assertTrue(host.current() instanceof LoginActivity);
        assertEquals("", userId());

        host.type(R.id.et_login_pwd, "abc123");
        host.click(R.id.buttonLogin);
        loggedInAs("13800200003");
        // Item 1 of the main ViewPager is where the app returns after a login started from the 朋友
        // tab.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("13800200003", JyhLibrary.getValueStringInPrefences(app, "account"));
        chatLoggedInAs("13800200003");
    }

    /**
     * The first tap fails with no WeChat package. After the package is installed and the WEIXIN
     * properties are set, a second tap reaches the bind-phone screen. The new backend user must
     * carry the openId, realName and sex taken from those properties.
     */
    @Test
    public void weChatLoginRegistersByBindingAPhone() throws Exception {
        Session.start(host);
        openLogin();
        tap(R.id.buttonWx, "手机未安装微信!");
        install("com.tencent.mm");
        // These properties supply the uid, name and gender the WeChat login reads; end() clears
        // them again.
        System.setProperty("glt.umeng.WEIXIN.uid", "wx-13800200004");
        System.setProperty("glt.umeng.WEIXIN.name", "老王");
        System.setProperty("glt.umeng.WEIXIN.gender", "男");
        host.click(R.id.buttonWx);
        host.until(10000, () -> host.current() instanceof ThreeLoginBindPhoneActivity);
        tap(R.id.button_comfims, "请输入手机号");
        host.type(R.id.et_redister_phone, "13800200004");
        askCode(R.id.tv_redister_code, "13800200004", "5");
        // The invite-code row shows for a phone the backend does not know yet. The QQ test checks
        // that it is hidden for a known one.
        assertEquals("a new user may give an invite code", View.VISIBLE, host.current().findViewById(R.id.layout_intveCode).getVisibility());
        tap(R.id.button_comfims, "请输入短信验证码");
        // Types the code the backend issued, read straight from glt.server.Main instead of from a
        // message.
        host.type(R.id.et_redister_code, glt.server.Main.smsCode("13800200004", "5"));
        host.click(R.id.button_comfims);
        loggedInAs("13800200004");
        JSONObject u = glt.server.Main.state().getJSONObject("users").getJSONObject(userId());
        assertEquals("wx-13800200004", u.getString("openId"));
        assertEquals("老王", u.getString("realName"));
        assertEquals("男", u.getString("sex"));
        assertEquals(1, PersonCenter.getInstance(app).getThreeType());
    }

    /**
     * Binds QQ to an existing account, then quits and relaunches the app. The launcher must log
     * the same user in again from the stored QQ code.
     */
    @Test
    public void qqLoginBindsAnAccountAndStaysLoggedInAtTheNextStart() throws Exception {
        glt.server.Main.addUser("13800200005", "abc123", "李四");
        install("com.tencent.mobileqq");
        // Both QQ ids are set, and the backend is expected to keep the unionid, not the uid, as
        // qqCode.
        System.setProperty("glt.umeng.QQ.uid", "qq-open-13800200005");
        System.setProperty("glt.umeng.QQ.unionid", "qq-union-13800200005");
        Session.start(host);
        openLogin();
        host.click(R.id.buttonQQ);
        host.until(10000, () -> host.current() instanceof ThreeLoginBindPhoneActivity);
        host.type(R.id.et_redister_phone, "13800200005");
        askCode(R.id.tv_redister_code, "13800200005", "4");
        assertEquals("an existing user is not asked for an invite code", View.GONE, host.current().findViewById(R.id.layout_intveCode).getVisibility());
        host.type(R.id.et_redister_code, glt.server.Main.smsCode("13800200005", "4"));
        host.click(R.id.button_comfims);
        loggedInAs("13800200005");
        assertEquals("qq-union-13800200005", glt.server.Main.state().getJSONObject("users").getJSONObject(userId()).getString("qqCode"));

        // the app is closed and started again: the launcher logs in with the stored QQ code
        host.quit();
        host.launch();
        // Allows up to 30 s for the launcher to reach the main tab, then 3 s more for the
        // background login before the id is read.
        host.until(30000, () -> host.current() instanceof MainTabActivity);
        host.settle(3000);
        assertEquals(glt.server.Main.userIdOf("13800200005"), userId());
    }

    /**
     * After the reset, the old password abc123 is refused and new456 logs in, which shows the
     * server stored the change.
     */
    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        glt.server.Main.addUser("13800200006", "abc123", "王五");
        Session.start(host);
        openLogin();
        host.click(R.id.tv_forget_pwd);
        host.until(10000, () -> host.current() instanceof ForgetPwdActivity);
        host.type(R.id.et_find_phone, "13800200006");
        askCode(R.id.tv_find_code, "13800200006", "2");
        host.type(R.id.et_find_code, glt.server.Main.smsCode("13800200006", "2"));
        host.type(R.id.et_find_password, "new456");
        // A missing confirmation gets 请确认密码 at once, before any server call.
        tap(R.id.button_find_pwd, "请确认密码");
        host.type(R.id.et_find_password2, "new456");
        host.click(R.id.button_find_pwd);
        waitToast("密码修改成功");
        host.until(10000, () -> host.current() instanceof LoginActivity);

        host.type(R.id.et_login_phone, "13800200006");
        host.type(R.id.et_login_pwd, "abc123");
        host.click(R.id.buttonLogin);
        waitToast("账号或密码错误");
        host.type(R.id.et_login_pwd, "new456");
        host.click(R.id.buttonLogin);
        loggedInAs("13800200006");
    }

    /**
     * Changes the password from the 我的 page with an SMS code. It then logs out and back in with
     * the new password, which must match the stored pwd preference.
     */
    @Test
    public void changePasswordWhileLoggedIn() throws Exception {
        Session.newUser(host, "13800200007", "abc123");
        host.clickText("我的");
        host.click(R.id.layout_pwd);
        host.until(10000, () -> host.current() instanceof ChangePwdActivity);
        host.type(R.id.edit_phone, "13800200007");
        askCode(R.id.tv_find_code, "13800200007", "2");
        host.type(R.id.edit_code, glt.server.Main.smsCode("13800200007", "2"));
        host.type(R.id.edit_new_pwd, "xyz789");
        host.type(R.id.edit_again_pwd, "xyz789");
        host.click(R.id.button_comfim);
        waitToast("密码修改成功");
        host.until(10000, () -> host.current() instanceof MainTabActivity);
        assertEquals("xyz789", JyhLibrary.getValueStringInPrefences(app, "pwd"));

        host.click(R.id.button_logOut);
        host.clickText("确定");
        // Session.login runs only after the logout has emptied the user id.
        host.until(10000, () -> userId().isEmpty());
        Session.login(host, "13800200007", "xyz789");
        assertEquals(glt.server.Main.userIdOf("13800200007"), userId());
    }

    /**
     * Before logging out, waits until the push client id stored as cid matches the device the
     * backend holds for this phone and XMPP is authenticated. That way the logout has both a
     * binding and a connection to undo.
     */
    @Test
    public void logOutEndsTheSession() throws Exception {
        Session.newUser(host, "13800200008", "abc123");
        host.until(20000, () -> {
            String cid = JyhLibrary.getValueStringInPrefences(app, "cid");
            return !cid.isEmpty() && cid.equals(glt.server.Main.deviceOf("13800200008"))
                    && MyApplication.mConnection != null && MyApplication.mConnection.isAuthenticated();
        });
        host.clickText("我的");
        host.click(R.id.button_logOut);
        assertTrue(host.visibleTexts().contains("是否退出当前账号?"));
        host.clickText("确定");
        // After 确定 the user id is empty, the backend's device for this phone is cleared, and the
        // XMPP connection is absent or disconnected.
        host.until(10000, () -> userId().isEmpty() && glt.server.Main.deviceOf("13800200008").isEmpty()
                && (MyApplication.mConnection == null || !MyApplication.mConnection.isConnected()));
        // The stored password is emptied as well.
        assertEquals("", JyhLibrary.getValueStringInPrefences(app, "pwd"));
        assertTrue(host.visibleTexts().contains("注册/登录"));
    }

    /**
     * Binding the account to a second push id on the backend makes the app show the other-device
     * message with the user already dropped. 知道了 then leads to LoginActivity with its login layout
     * visible.
     */
    @Test
    public void loginOnAnotherDeviceForcesLogout() throws Exception {
        Session.newUser(host, "13800200009", "abc123");
        host.until(20000, () -> {
            String cid = JyhLibrary.getValueStringInPrefences(app, "cid");
            return !cid.isEmpty() && cid.equals(glt.server.Main.deviceOf("13800200009"));
        });
        // Binds this phone's account on the backend to a push id that differs from the app's cid.
        glt.server.Main.loginElsewhere("13800200009", "push-android-other-13800200009");
        host.until(20000, () -> host.visibleTexts().contains("您的账户在其他设备上登录，请重新登录！"));
        assertEquals("", userId());
        host.clickText("知道了");
        host.until(10000, () -> host.current() instanceof LoginActivity);
        assertTrue(host.current().findViewById(R.id.layout_login).getVisibility() == View.VISIBLE);
    }
}
