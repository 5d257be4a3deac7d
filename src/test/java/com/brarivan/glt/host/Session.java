package com.brarivan.glt.host;

import com.brarivan.glt.MainTabActivity;
import com.brarivan.glt.R;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.login.LoginActivity;

import org.robolectric.RuntimeEnvironment;

/** A user's way into the app: from the launcher to the home tab, and register or log in from the me tab. */
public final class Session {
    private Session() {
    }

    /** Starts from the launcher, waits for the home tab and agrees to the first-run agreement. */
    public static MainTabActivity start(AppHost host) {
        host.launch();
        host.until(30000, () -> host.current() instanceof MainTabActivity && host.visibleTexts().contains("同意"));
        host.clickText("同意");
        return (MainTabActivity) host.current();
    }

    /** From the home tab: me tab, 注册/登录, the register tab with an SMS code from the backend; ends logged in on the home screen. */
    public static void register(AppHost host, String phone, String password) throws Exception {
        openLogin(host);
        host.click(R.id.ll_reg);
        host.type(R.id.et_redister_phone, phone);
        host.click(R.id.tv_redister_code);
        host.until(10000, () -> glt.server.Main.smsCode(phone) != null);
        host.type(R.id.et_redister_code, glt.server.Main.smsCode(phone));
        host.type(R.id.et_redister_password, password);
        host.type(R.id.et_redister_password2, password);
        host.click(R.id.ll_isAgree);
        host.click(R.id.buttonReg);
        loggedIn(host);
    }

    /** From the home tab: me tab, 注册/登录, log in with the password; ends logged in on the home screen. */
    public static void login(AppHost host, String phone, String password) {
        openLogin(host);
        host.type(R.id.et_login_phone, phone);
        host.type(R.id.et_login_pwd, password);
        host.click(R.id.buttonLogin);
        loggedIn(host);
    }

    /** Starts from the launcher and registers a new user: the usual first step of a job that needs an account. */
    public static MainTabActivity newUser(AppHost host, String phone, String password) throws Exception {
        start(host);
        register(host, phone, password);
        return (MainTabActivity) host.current();
    }

    private static void openLogin(AppHost host) {
        host.clickText("我的");
        host.clickText("注册/登录");
        host.until(10000, () -> host.current() instanceof LoginActivity);
    }

    private static void loggedIn(AppHost host) {
        host.until(20000, () -> host.current() instanceof MainTabActivity
                && !PersonCenter.getInstance(RuntimeEnvironment.getApplication()).getUserId().isEmpty());
    }
}
