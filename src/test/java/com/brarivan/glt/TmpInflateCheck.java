package com.brarivan.glt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.host.AppHost;
import com.brarivan.glt.host.Servers;
import com.brarivan.glt.host.Session;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** TEMPORARY: starts every activity, fragment and layout and lists resource failures. Delete after use. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class TmpInflateCheck {
    @Rule
    public final AppHost host = new AppHost();

    private final List<String> report = java.util.Collections.synchronizedList(new ArrayList<>());
    private final ByteArrayOutputStream errBuf = new ByteArrayOutputStream();
    private PrintStream realErr;

    static final Pattern RES = Pattern.compile("InflateException|NotFoundException|ClassCastException|Binary XML|Error inflating|"
            + "Required view|No resource|Resource ID|UnsupportedOperationException: Failed to resolve|NullPointerException");

    private static String only = System.getProperty("tmp.only", "");
    private static String skip = "," + System.getProperty("tmp.skip", "") + ",";
    private volatile String curLabel;
    private volatile long curStart;
    private Thread mainThread;

    private void watchdog() {
        mainThread = Thread.currentThread();
        Thread w = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return;
                }
                if (curLabel != null && System.currentTimeMillis() - curStart > Long.getLong("tmp.hang", 45000)) {
                    StringBuilder sb = new StringBuilder("HUNG: " + curLabel + "\n");
                    for (int k = 0; k < 8; k++) {
                        sb.append("--- sample ").append(k).append('\n');
                        for (StackTraceElement e : mainThread.getStackTrace()) {
                            String t = e.toString();
                            if (t.contains("glt") || t.contains("baidu")) sb.append("\tat ").append(t).append('\n');
                        }
                        try { Thread.sleep(150); } catch (InterruptedException ie) { }
                    }
                    report.add(sb.toString());
                    try {
                        writeReport();
                    } catch (Exception ignored) {
                    }
                    realErr.println("[tmpcheck] " + curLabel + " HUNG");
                    Runtime.getRuntime().halt(3);
                }
            }
        });
        w.setDaemon(true);
        w.start();
    }

    private synchronized void writeReport() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String r : report) sb.append(r).append("\n\n");
        Files.write(new File("target-h9/tmp-inflate-report.txt").toPath(), sb.toString().getBytes("UTF-8"));
    }

    @Test
    public void all() throws Exception {
        Servers.up();
        realErr = System.err;
        System.setErr(new PrintStream(new TeeStream(realErr, errBuf), true));
        org.robolectric.shadows.ShadowLog.stream = System.err;
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            synchronized (errBuf) {
                PrintStream p = new PrintStream(errBuf);
                p.println("UNCAUGHT in " + t.getName());
                e.printStackTrace(p);
                p.flush();
            }
        });
        watchdog();
        try {
            if (only.isEmpty() || only.contains("L")) layouts();
            if (only.isEmpty() || only.contains("R")) resources();
            if (only.isEmpty() || only.contains("D")) dialogs();
            if (only.isEmpty() || only.contains("A0")) activities("loggedOut");
            if (only.isEmpty() || only.contains("F0")) fragments("loggedOut");
            if (only.isEmpty() || only.contains("A1") || only.contains("F1")) {
                Session.newUser(host, "13800900001", "abc123");
                host.close();
                if (only.isEmpty() || only.contains("A1")) activities("loggedIn");
                if (only.isEmpty() || only.contains("F1")) fragments("loggedIn");
            }
        } finally {
            System.setErr(realErr);
            writeReport();
            System.out.println("==== TmpInflateCheck: " + report.size() + " entries, see target-h9/tmp-inflate-report.txt");
        }
    }

    // ---------- activities ----------
    private void activities(String phase) throws Exception {
        String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
        Matcher m = Pattern.compile("<activity android:name=\"(com\\.brarivan\\.glt\\.[A-Za-z0-9_.]+)\"").matcher(manifest);
        while (m.find()) {
            String name = m.group(1);
            if (name.endsWith("SplashActivity") && phase.equals("loggedIn")) continue;
            Class<? extends Activity> c = Class.forName(name).asSubclass(Activity.class);
            Intent intent = extrasFor(c, new Intent(RuntimeEnvironment.getApplication(), c));
            runItem(phase + " activity " + c.getSimpleName(), () -> {
                try {
                    host.start(intent);
                    host.settle(1500);
                    pageThrough();
                } finally {
                    try {
                        host.close();
                    } catch (Throwable t) {
                        realErr.println("close: " + t);
                    }
                }
            });
        }
    }

    /** Pages through every ViewPager shown (and the ones that appear in its pages), as a user swiping through the tabs. */
    private void pageThrough() {
        java.util.Set<View> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        int pages = 0;
        Activity top = host.current();
        if (top == null) return;
        if (top instanceof com.brarivan.glt.messagepage.NewGtaskActivity) {
            for (int k = 1; k < 3; k++) {
                ((com.brarivan.glt.messagepage.NewGtaskActivity) top).onTabSelect(k);
                host.settle(800);
            }
            ((com.brarivan.glt.messagepage.NewGtaskActivity) top).onTabSelect(0);
            host.settle(300);
        }
        boolean found = true;
        while (found && pages < 40) {
            found = false;
            if (host.current() != top) return;
            List<android.support.v4.view.ViewPager> pagers = new ArrayList<>();
            collectPagers(top.getWindow().getDecorView(), pagers);
            for (android.support.v4.view.ViewPager vp : pagers) {
                if (seen.contains(vp) || vp.getAdapter() == null) continue;
                seen.add(vp);
                found = true;
                int n = vp.getAdapter().getCount();
                for (int k = 0; k < n && pages < 40; k++) {
                    vp.setCurrentItem(k, false);
                    pages++;
                    host.settle(600);
                    if (host.current() != top) return;
                }
                break;
            }
        }
    }

    private static void collectPagers(View v, List<android.support.v4.view.ViewPager> out) {
        if (v instanceof android.support.v4.view.ViewPager) out.add((android.support.v4.view.ViewPager) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectPagers(g.getChildAt(i), out);
        }
    }

    /** Extras a caller always puts (filled in after reading the callers). */
    private Intent extrasFor(Class<?> c, Intent i) {
        String n = c.getSimpleName();
        switch (n) {
            case "DetailsWebViewActivity":
                i.putExtra("Key_URL", "http://man.app.example/");
                i.putExtra("isClose", 1);
                break;
            case "FileExamineActivity":
                i.putExtra("Key_Id", "1").putExtra("Key_Path", "http://att.app.example/a.pdf").putExtra("Key_Result", "a.pdf");
                break;
            case "RichDetailsActivity": {
                com.brarivan.glt.bean.DBSystemMsgBean b = new com.brarivan.glt.bean.DBSystemMsgBean();
                b.title = "系统消息";
                b.content = "<p>内容</p>";
                i.putExtra("SystemBean", b);
                break;
            }
            case "CadExamineActivity": {
                com.lzy.imagepicker.bean.ImageItem it = new com.lzy.imagepicker.bean.ImageItem();
                it.name = "a.dwg";
                it.path = "http://att.app.example/a.dwg";
                i.putExtra("Key_Result", it);
                break;
            }
            case "QianDaoDetailsActivity": {
                com.brarivan.glt.bean.BeanSingList.SignDayListBean sd = new com.brarivan.glt.bean.BeanSingList.SignDayListBean();
                sd.setSIGNTIME("2026-12-17 09:00");
                sd.setSIGN_IN_ADDRESS("备注");
                sd.setSIGN_IN_DETAIL_ADDRESS("成都市武侯区");
                sd.setLAT("30.6");
                sd.setLON("104.0");
                sd.setSIGN_IN_PIC("");
                i.putExtra("signDayListBean", sd).putExtra("beanSign", new com.brarivan.glt.bean.BeanSingList())
                        .putExtra("postion", "监理").putExtra("projectname", "项目").putExtra("type", 0);
                break;
            }
            case "ChatVideoPlayerActivity":
                i.putExtra("Key_Path", "/tmp/none.mp4");
                break;
            case "MapDetailsActivity":
                i.putExtra("Key_Title", "t").putExtra("Key_Lat", "30.6").putExtra("Key_Lon", "104.0").putExtra("Key_Address", "成都");
                break;
        }
        return i;
    }

    // ---------- fragments ----------
    private void fragments(String phase) throws Exception {
        List<Object[]> frags = new ArrayList<>();
        frags.add(new Object[]{"HomePageFragment", new com.brarivan.glt.homepage.HomePageFragment()});
        frags.add(new Object[]{"TestFragment", new com.brarivan.glt.homepage.TestFragment()});
        frags.add(new Object[]{"FriendFragment", new com.brarivan.glt.freindpage.FriendFragment()});
        frags.add(new Object[]{"MessageFragment", new com.brarivan.glt.messagepage.MessageFragment()});
        frags.add(new Object[]{"NewDBFragment", new com.brarivan.glt.messagepage.NewDBFragment()});
        frags.add(new Object[]{"NewYBFragment", new com.brarivan.glt.messagepage.NewYBFragment()});
        frags.add(new Object[]{"NewZBFragment", new com.brarivan.glt.messagepage.NewZBFragment()});
        frags.add(new Object[]{"PersonalFragment", new com.brarivan.glt.personpage.PersonalFragment()});
        frags.add(new Object[]{"PublishFragment", new com.brarivan.glt.publishpage.PublishFragment()});
        for (int k = 0; k < 4; k++) {
            frags.add(new Object[]{"NewTaoRenCaiFragment" + k, com.brarivan.glt.homepage.frag.NewTaoRenCaiFragment.newInstance(k, null)});
            frags.add(new Object[]{"NewTaoCaiLiaoFragment" + k, com.brarivan.glt.homepage.frag.NewTaoCaiLiaoFragment.newInstance(k)});
            frags.add(new Object[]{"NewTaoGongSiFragment" + k, com.brarivan.glt.homepage.frag.NewTaoGongSiFragment.newInstance(k)});
            frags.add(new Object[]{"NewTaoXinXiFragment" + k, com.brarivan.glt.homepage.frag.NewTaoXinXiFragment.newInstance(k)});
            frags.add(new Object[]{"NewZiXunFragment" + k, com.brarivan.glt.homepage.frag.NewZiXunFragment.newInstance(k, null)});
            frags.add(new Object[]{"TaoRenCaiFragmengt" + k, withIndex(new com.brarivan.glt.homepage.frag.TaoRenCaiFragmengt(), k)});
            frags.add(new Object[]{"TaoCaiLiaoFragmengt" + k, withIndex(new com.brarivan.glt.homepage.frag.TaoCaiLiaoFragmengt(), k)});
            frags.add(new Object[]{"TaoGongsiFragmengt" + k, withIndex(new com.brarivan.glt.homepage.frag.TaoGongsiFragmengt(), k)});
            frags.add(new Object[]{"TaoXinXiFragmengt" + k, withIndex(new com.brarivan.glt.homepage.frag.TaoXinXiFragmengt(), k)});
        }
        for (Object[] f : frags) {
            Fragment frag = (Fragment) f[1];
            runItem(phase + " fragment " + f[0], () -> {
                try {
                    FragmentActivity a = (FragmentActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), BaseFromActivity.class));
                    a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag).commitNow();
                    frag.setUserVisibleHint(true);
                    host.settle(1500);
                } finally {
                    try {
                        host.close();
                    } catch (Throwable t) {
                        realErr.println("close: " + t);
                    }
                }
            });
        }
    }

    private static Fragment withIndex(Fragment f, int k) {
        Bundle b = new Bundle();
        b.putInt("index", k);
        f.setArguments(b);
        return f;
    }

    // ---------- dialogs ----------
    private void dialogs() {
        Activity a = host.start(new Intent(RuntimeEnvironment.getApplication(), BaseFromActivity.class));
        runItem("dialog PromptDialog", () -> { new com.brarivan.glt.utils.PromptDialog(a, "请稍候", true).show(); host.settle(300); });
        runItem("dialog SearchCategoryDialog", () -> { new com.brarivan.glt.widget.SearchCategoryDialog(a).show(); host.settle(300); });
        runItem("dialog ProtocolDialog", () -> { new com.brarivan.glt.widget.ProtocolDialog(a).show(); host.settle(300); });
        runItem("dialog CustomTextDialog", () -> { com.brarivan.glt.widget.CustomTextDialog d = new com.brarivan.glt.widget.CustomTextDialog(a); d.show(); d.setContext("x"); host.settle(300); });
        runItem("dialog MumProgressDialog", () -> { new com.brarivan.glt.widget.MumProgressDialog(a).show(); host.settle(300); });
        runItem("dialog CustomOAbuttomDialog", () -> { new com.brarivan.glt.widget.CustomOAbuttomDialog(a).builder().addSheetItem("百度地图", null, null).show(); host.settle(300); });
        runItem("dialog WebViewProgressDialog", () -> { new com.brarivan.glt.widget.WebViewProgressDialog(a).show(); host.settle(300); });
        host.close();
    }

    // ---------- other resources ----------
    private void resources() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        android.content.res.Resources res = ctx.getResources();
        for (File dir : new File("src/main/res").listFiles()) {
            String type = dir.getName().replaceAll("-.*", "");
            if (type.equals("values") || type.equals("layout") || type.equals("xml")) continue;
            for (File f : dir.listFiles()) {
                String name = f.getName().replaceAll("\\..*", "");
                runItem(type + " " + name, () -> {
                    int id = res.getIdentifier(name, type, ctx.getPackageName());
                    if (id == 0) throw new IllegalStateException("no R." + type + "." + name);
                    if (type.equals("color")) {
                        if (res.getColorStateList(id, ctx.getTheme()) == null) throw new IllegalStateException("null color");
                    } else {
                        android.graphics.drawable.Drawable d = res.getDrawable(id, ctx.getTheme());
                        if (d == null) throw new IllegalStateException("null drawable");
                        if (name.startsWith("animation_") && !(d instanceof android.graphics.drawable.AnimationDrawable))
                            throw new ClassCastException(name + " is " + d.getClass());
                    }
                });
            }
        }
        for (String n : new String[]{"logo", "dingwei_img", "point"}) {
            runItem("bitmap " + n, () -> {
                int id = res.getIdentifier(n, "drawable", ctx.getPackageName());
                if (android.graphics.BitmapFactory.decodeResource(res, id) == null) throw new IllegalStateException("decodeResource null for " + n);
            });
        }
        for (Class<?> rc : new Class<?>[]{R.string.class, R.color.class, R.style.class, R.drawable.class, R.mipmap.class}) {
            for (java.lang.reflect.Field fld : rc.getFields()) {
                int id = fld.getInt(null);
                runItem("R." + rc.getSimpleName() + "." + fld.getName(), () -> {
                    switch (rc.getSimpleName()) {
                        case "string": res.getString(id); break;
                        case "color": res.getColorStateList(id, ctx.getTheme()); break;
                        case "style": {
                            android.view.ContextThemeWrapper w = new android.view.ContextThemeWrapper(ctx, id);
                            w.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground}).recycle();
                            break;
                        }
                        default: res.getDrawable(id, ctx.getTheme());
                    }
                });
            }
        }
        // styleable order the code reads: index 0 onlyZhaoBiao, index 1 onlyXinXi (resources.md)
        realErr.println("[tmpcheck] styleable TaoXinXiView = " + java.util.Arrays.toString(R.styleable.TaoXinXiView));
        for (java.lang.reflect.Field fld : R.styleable.class.getFields()) {
            if (fld.getName().startsWith("TaoXinXiView_")) realErr.println("[tmpcheck] " + fld.getName() + " = " + fld.getInt(null));
        }
    }

    // ---------- layouts ----------
    private void layouts() throws Exception {
        Map<String, List<String[]>> contract = contract();
        ActivityController<BaseFromActivity> ctl = Robolectric.buildActivity(BaseFromActivity.class).setup();
        Activity a = ctl.get();
        File[] files = new File("src/main/res/layout").listFiles();
        java.util.Arrays.sort(files);
        for (File f : files) {
            String name = f.getName().replace(".xml", "");
            runItem("layout " + name, () -> {
                int id = a.getResources().getIdentifier(name, "layout", a.getPackageName());
                if (id == 0) throw new IllegalStateException("no R.layout." + name);
                boolean merge = new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("<merge");
                FrameLayout parent = new FrameLayout(a);
                View v = LayoutInflater.from(a).inflate(id, parent, merge);
                StringBuilder problems = new StringBuilder();
                List<String[]> rows = contract.get(name);
                if (rows != null) {
                    for (String[] r : rows) {
                        String idName = r[0].replaceAll(" .*", "");
                        int vid = a.getResources().getIdentifier(idName, "id", a.getPackageName());
                        if (vid == 0) {
                            problems.append("  no R.id.").append(idName).append('\n');
                            continue;
                        }
                        View found = v.findViewById(vid);
                        String line = String.join(" | ", r);
                        if (found == null) {
                            if (!line.contains("null-checked (optional") && !line.contains("never called"))
                                problems.append("  missing id ").append(idName).append(" :: ").append(line).append('\n');
                            continue;
                        }
                        String type = r[1].trim();
                        try {
                            Class<?> t = Class.forName(type);
                            if (!t.isInstance(found))
                                problems.append("  wrong type ").append(idName).append(": is ").append(found.getClass().getName()).append(" :: ").append(line).append('\n');
                        } catch (ClassNotFoundException e) {
                            // not a class name
                        }
                    }
                }
                realErr.println("[tmpcheck] contract rows checked for " + name + ": " + (rows == null ? 0 : rows.size()));
                if (problems.length() > 0) throw new AssertionError("contract:\n" + problems);
            });
        }
        ctl.pause().stop().destroy();
    }

    private static Map<String, List<String[]>> contract() throws Exception {
        Map<String, List<String[]>> map = new LinkedHashMap<>();
        List<String> lines = Files.readAllLines(new File("/work/shared/gaps/resources.md").toPath());
        String cur = null;
        for (String l : lines) {
            if (l.startsWith("### layout/")) {
                cur = l.substring(11).trim();
                map.put(cur, new ArrayList<>());
            } else if (l.startsWith("## ") || (l.startsWith("### ") && !l.startsWith("### layout/"))) {
                cur = null;
            } else if (cur != null && l.startsWith("| ") && !l.startsWith("| id ") && !l.startsWith("|---")) {
                String[] cells = l.substring(1).split("\\|");
                for (int i = 0; i < cells.length; i++) cells[i] = cells[i].trim();
                map.get(cur).add(cells);
            }
        }
        return map;
    }

    // ---------- machinery ----------
    interface Item {
        void run() throws Throwable;
    }

    private static String just = System.getProperty("tmp.just", "");

    private void runItem(String label, Item item) {
        if (!just.isEmpty() && !("," + just + ",").contains("," + label.replaceAll(".* ", "") + ",")) return;
        for (String k : skip.split(",")) {
            if (!k.isEmpty() && label.endsWith(" " + k)) {
                realErr.println("[tmpcheck] " + label + " SKIPPED");
                return;
            }
        }
        curLabel = label;
        curStart = System.currentTimeMillis();
        synchronized (errBuf) {
            errBuf.reset();
        }
        String thrown = null;
        try {
            item.run();
        } catch (Throwable t) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            thrown = sw.toString();
        }
        String err;
        synchronized (errBuf) {
            err = errBuf.toString();
        }
        StringBuilder entry = new StringBuilder();
        if (thrown != null) entry.append("THROWN: ").append(trim(thrown)).append('\n');
        // swallowed traces printed to stderr that look like resource faults
        for (String block : err.split("\n(?=\\S)")) {
            if (RES.matcher(block).find() && (block.contains("Exception") || block.contains("Error"))) {
                entry.append("STDERR: ").append(trim(block)).append('\n');
            }
        }
        String line = label + (entry.length() == 0 ? " OK" : " FAIL\n" + entry);
        realErr.println("[tmpcheck] " + line.split("\n")[0]);
        if (entry.length() > 0) report.add(line);
        curLabel = null;
    }

    private static String trim(String trace) {
        String[] ls = trace.split("\n");
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (String l : ls) {
            if (n < 4 || l.startsWith("Caused by") || (l.contains("com.brarivan") && n < 60) || (l.contains("glt") && n < 60)) {
                sb.append(l).append('\n');
            }
            n++;
        }
        return sb.toString();
    }

    private void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        long clock = System.currentTimeMillis();
        do {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(0, now - clock)));
            clock = now;
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            }
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a;
        private final ByteArrayOutputStream b;

        TeeStream(java.io.OutputStream a, ByteArrayOutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int x) throws java.io.IOException {
            a.write(x);
            synchronized (b) {
                b.write(x);
            }
        }

        @Override
        public void write(byte[] buf, int off, int len) throws java.io.IOException {
            a.write(buf, off, len);
            synchronized (b) {
                b.write(buf, off, len);
            }
        }
    }
}
