/*
 * Answers the app's home-page and list requests from the seed JSON plus the rows users published
 * into the Store "posts" list, and draws the pictures those replies point at. register binds each
 * category's eventId and the other handlers into Main's EVENTS and INTER maps, and loadSeed fills
 * SEED, falling back to published rows alone when no seed file is found. A list call rebuilds rows
 * on every request, copying each through complete (detail URL, picture, read count from the
 * "reads" map), then filters by type, text and city code, sorts by distance or publishTime, and
 * returns one page. Picture URLs carry a hex colour and a size, and serveImage paints that PNG
 * once per path and caches it in IMAGES. version compares dotted version numbers and writes a
 * small zip package under files/app once per version.
 */
package glt.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import glt.server.Main.Req;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Home page and the five category lists (talent, materials, companies, tenders/awards, news) from the
 * seed file plus what users published through the H5 forms; banners, pictures, hot list, search,
 * read counters, webViewList, about-us, version info, generated placeholder images.
 */
final class Catalog {
    static JSONObject SEED = new JSONObject();

    /** cat -> {eventId, id key, title key, type key, distance key ("" none), defaultPic as JSON text?} */
    static final String[][] CATS = {
            {"tenders", "findDAwardList", "bId", "docTItle", "awardType", "", "0"},
            {"news", "findHyInfoList", "bId", "docTItle", "awardType", "", "0"},
            {"talent", "findPersonList", "id", "teamName", "perType", "dis", "1"},
            {"materials", "findMerchantList", "bId", "title", "perType", "disstr", "1"},
            {"companies", "findCompanyList", "bId", "title", "perType", "disStr", "1"},
    };
    static final String[] TEXT_KEYS = {"docTItle", "teamName", "title", "keyWords", "comprehensive", "searchName", "SEARCH_NAME", "workTypes", "businTypes", "address", "serviceArea"};

    static void register() {
        for (String[] c : CATS) Main.EVENTS.put(c[1], r -> list(r, c));
        Main.EVENTS.put("getBannerList", Catalog::banners);
        Main.EVENTS.put("getTopNews", Catalog::topNews);
        Main.EVENTS.put("getHotTopList", Catalog::hotList);
        Main.EVENTS.put("homePagePicture", Catalog::pictures);
        Main.EVENTS.put("updateAwardRealNum", Catalog::read);
        Main.EVENTS.put("webViewList", Catalog::webViewList);
        Main.EVENTS.put("findAboutUsInfo", Catalog::about);
        Main.INTER.put("getVersionInfo", Catalog::version);
    }

    static void loadSeed() {
        String p = System.getProperty("glt.server.seed");
        List<File> tries = new ArrayList<>();
        if (p != null && !p.isEmpty()) tries.add(new File(p));
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (int i = 0; i < 4 && dir != null; i++, dir = dir.getParentFile()) {
            tries.add(new File(dir, "stubs/server/seed.json"));
            tries.add(new File(dir, "main/stubs/server/seed.json"));
        }
        for (File f : tries) {
            if (!f.isFile()) continue;
            try {
                SEED = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
                Main.log("seed data from " + f);
                return;
            } catch (Exception e) {
                Main.log("bad seed file " + f + ": " + e);
            }
        }
        Main.log("no seed.json found (set -Dglt.server.seed); lists hold only what users publish");
    }

    static JSONArray seed(String key) {
        JSONArray a = SEED.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    // ------------------------------------------------------------------ rows

    static String[] cat(String name) {
        for (String[] c : CATS) if (c[0].equals(name)) return c;
        return null;
    }

    /** Seed rows and published rows of a category, each completed with the URLs the app opens. */
    static List<JSONObject> rows(String[] c) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : seed(c[0])) out.add(complete(c, (JSONObject) o));
        for (Object o : Store.list("posts")) if (c[0].equals(((JSONObject) o).getString("cat"))) out.add(complete(c, (JSONObject) o));
        return out;
    }

    static JSONObject row(String catName, String id) {
        String[] c = cat(catName);
        if (c == null) return null;
        for (JSONObject r : rows(c)) if (id.equals(r.getString(c[2]))) return r;
        return null;
    }

    static JSONObject complete(String[] c, JSONObject src) {
        JSONObject r = new JSONObject(true);
        r.putAll(src);
        String id = r.getString(c[2]);
        r.put("visitUrl", Main.pageUrl("/h5/detail/" + c[0] + "/" + id));
        String pic = imageUrl(r.getString("color"), 320, 240);
        if (r.getString("pic") != null && !r.getString("pic").isEmpty()) pic = r.getString("pic");
        if ("1".equals(c[6])) {
            JSONObject p = new JSONObject();
            p.put("fileurl", pic);
            r.put("defaultPic", p.toJSONString());
        } else r.put("defaultPic", pic);
        int reads = r.getIntValue("readNum") + Store.map("reads").getIntValue(id);
        r.put("readNum", String.valueOf(reads));
        return r;
    }

    static String text(JSONObject r) {
        StringBuilder b = new StringBuilder();
        for (String k : TEXT_KEYS) if (r.getString(k) != null) b.append(r.getString(k)).append(' ');
        return b.toString();
    }

    static boolean inPlace(JSONObject row, Req q) {
        String city = q.s("cityCode"), prov = q.s("provinceCode"), rc = row.getString("cityCode");
        if (rc == null || rc.isEmpty()) return true;              // nationwide entry
        if (!city.isEmpty()) return city.endsWith("0000") ? rc.startsWith(city.substring(0, 2)) : city.equals(rc); // 110000: a municipality picked as a province
        if (!prov.isEmpty()) return rc.startsWith(prov.length() >= 2 ? prov.substring(0, 2) : prov);
        return true;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        double h = a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b;
        return 6371.0 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Filter by type, title and place, order (nearest first when located, else newest/most read), page with hasNextPage. */
    static Object list(Req q, String[] c) {
        String type = q.s(c[4]), title = q.s("title");
        double lat = q.d("lat"), lng = q.d("lng");
        boolean located = !Double.isNaN(lat) && !Double.isNaN(lng) && !(lat == 0 && lng == 0);
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject r : rows(c)) {
            if (!type.isEmpty() && !type.equals(r.getString(c[4]))) continue;
            if (!title.isEmpty() && !text(r).contains(title)) continue;
            if (!inPlace(r, q)) continue;
            if (!c[5].isEmpty()) {
                double rl = r.getDoubleValue("lat"), rg = r.containsKey("lng") ? r.getDoubleValue("lng") : r.getDoubleValue("lon");
                if (located && (rl != 0 || rg != 0)) {
                    double d = km(lat, lng, rl, rg);
                    r.put("_km", d);
                    r.put(c[5], d < 1 ? Math.round(d * 1000) + "m" : String.format("%.1fkm", d));
                } else r.put(c[5], "");
            }
            hits.add(r);
        }
        if (!c[5].isEmpty() && located) hits.sort(Comparator.comparingDouble(r -> r.containsKey("_km") ? r.getDoubleValue("_km") : 1e9));
        else if (c[5].isEmpty()) hits.sort((a, b) -> String.valueOf(b.getString("publishTime")).compareTo(String.valueOf(a.getString("publishTime"))));
        int page = Math.max(1, q.i("vjsp_page_number", 1)), size = Math.max(1, q.i("vjsp_page_size", 10));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++) {
            hits.get(i).remove("_km");
            list.add(hits.get(i));
        }
        JSONObject o = new JSONObject(true);
        o.put("list", list);
        o.put("hasNextPage", page * size < hits.size());
        o.put("total", hits.size());
        return o;
    }

    static Object banners(Req q) {
        JSONArray a = new JSONArray();
        for (Object o : seed("banners")) {
            JSONObject b = (JSONObject) o;
            if (!inPlace(b, q)) continue;
            JSONObject e = new JSONObject(true);
            e.put("downUrl", imageUrl(b.getString("color"), 720, 320));
            e.put("linkUrl", link(b.getString("link")));
            e.put("title", b.getString("title"));
            a.add(e);
        }
        return a;
    }

    /** "cat/id" in the seed becomes that row's detail page. */
    static String link(String l) {
        if (l == null || l.isEmpty()) return "";
        if (l.startsWith("http")) return l;
        return Main.pageUrl("/h5/detail/" + l);
    }

    static JSONObject titleRow(JSONObject r, String[] c) {
        JSONObject e = new JSONObject(true);
        e.put("title", r.getString(c[3]));
        e.put("url", r.getString("visitUrl"));
        e.put("id", r.getString(c[2]));
        return e;
    }

    /** The newest news titles of the place. */
    static Object topNews(Req q) {
        String[] c = cat("news");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : rows(c)) if (inPlace(r, q)) rows.add(r);
        rows.sort((a, b) -> String.valueOf(b.getString("publishTime")).compareTo(String.valueOf(a.getString("publishTime"))));
        JSONArray a = new JSONArray();
        for (int i = 0; i < rows.size() && i < 9; i++) a.add(titleRow(rows.get(i), c));
        return a;
    }

    /** Supply and demand: tenders, materials and news of the place matching the title, most read first. */
    static Object hotList(Req q) {
        String title = q.s("title");
        List<JSONObject[]> hits = new ArrayList<>();
        for (String name : new String[]{"tenders", "materials", "news"}) {
            String[] c = cat(name);
            for (JSONObject r : rows(c))
                if (inPlace(r, q) && (title.isEmpty() || text(r).contains(title))) hits.add(new JSONObject[]{r, titleRow(r, c)});
        }
        hits.sort((a, b) -> b[0].getIntValue("readNum") - a[0].getIntValue("readNum"));
        JSONArray a = new JSONArray();
        for (int i = 0; i < hits.size() && i < 20; i++) a.add(hits.get(i)[1]);
        return a;
    }

    /** Banner pictures of one home page (pageTypeId), each a JSON text {fileUrl, linkUrl}. */
    static Object pictures(Req q) {
        JSONArray a = new JSONArray();
        for (Object o : seed("pictures")) {
            JSONObject p = (JSONObject) o;
            if (!q.s("pageTypeId").equals(p.getString("pageTypeId")) || !inPlace(p, q)) continue;
            JSONObject e = new JSONObject(true);
            e.put("fileUrl", imageUrl(p.getString("color"), 720, 320));
            e.put("linkUrl", link(p.getString("link")));
            a.add(e.toJSONString());
        }
        return a;
    }

    static Object read(Req q) {
        String id = q.need("bId", "缺少编号");
        int n = Store.map("reads").getIntValue(id) + 1;
        Store.map("reads").put(id, n);
        JSONObject o = new JSONObject();
        o.put("bId", id);
        o.put("reads", n);
        return o;
    }

    static Object webViewList(Req q) {
        JSONArray a = new JSONArray();
        for (String[] p : H5.PAGES) {
            JSONObject e = new JSONObject(true);
            e.put("icon", imageUrl(H5.color(p[1]), 96, 96));
            e.put("title", p[2]);
            e.put("code", p[1]);
            e.put("url", H5.url(p[1]));
            e.put("position", p[0]);
            a.add(e);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", a);
        o.put("hasNextPage", false);
        return o;
    }

    static Object about(Req q) {
        JSONObject s = SEED.getJSONObject("about") == null ? new JSONObject() : SEED.getJSONObject("about");
        JSONObject o = new JSONObject(true);
        o.put("id", "1");
        o.put("email", s.getString("email"));
        o.put("serviceTel", s.getString("serviceTel"));
        o.put("versionNo", latest());
        JSONObject logo = new JSONObject();
        logo.put("fileurl", imageUrl("4087fd", 200, 200));
        o.put("logoPic", logo.toJSONString());
        o.put("websiteUrl", Main.pageUrl("/h5/about"));
        o.put("wxPic", imageUrl("2bb24c", 200, 200));
        return o;
    }

    static String latest() {
        JSONObject v = SEED.getJSONObject("version");
        return System.getProperty("glt.server.latestVersion", v == null || v.getString("latest") == null ? "v2.5" : v.getString("latest"));
    }

    static int cmpVersion(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** status "1" = up to date; otherwise force "0" means the update is mandatory, "1" optional. */
    static Object version(Req q) {
        JSONObject v = SEED.getJSONObject("version") == null ? new JSONObject() : SEED.getJSONObject("version");
        String cur = q.appVersion(), last = latest();
        JSONObject o = new JSONObject(true);
        boolean upToDate = cur.isEmpty() || cmpVersion(cur, last) >= 0;
        o.put("status", upToDate ? "1" : "0");
        String min = System.getProperty("glt.server.minimumVersion", v.getString("minimum"));
        o.put("force", !upToDate && min != null && cmpVersion(cur, min) < 0 ? "0" : "1");
        if (!upToDate) releasePackage(last);
        o.put("download", System.getProperty("glt.server.download", Main.fileUrl("/files/app/glt-" + last + ".apk")));
        o.put("versionNo", last);
        return o;
    }

    /** The package of a released version under files/app/ (an archive naming the version), made once. */
    static void releasePackage(String version) {
        File f = new File(new File(Main.filesDir, "app"), "glt-" + version.replaceAll("[^A-Za-z0-9._-]", "") + ".apk");
        if (f.isFile()) return;
        try {
            f.getParentFile().mkdirs();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(bo)) {
                z.putNextEntry(new java.util.zip.ZipEntry("META-INF/MANIFEST.MF"));
                z.write(("Manifest-Version: 1.0\nPackage: com.brarivan.glt\nVersion-Name: " + version + "\n").getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
            Files.write(f.toPath(), bo.toByteArray());
        } catch (Exception e) {
            Main.log("cannot write package " + f + ": " + e);
        }
    }

    /**
     * The attachments a seed row offers ("files": [{name, size}]), as the upload records describe a file:
     * fileid, fileurl, filename, filetype, filesize. Each is written once under files/seed/.
     */
    static List<JSONObject> attachments(JSONObject row, String id) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray l = row.getJSONArray("files");
        if (l == null) return out;
        for (int i = 0; i < l.size(); i++) {
            JSONObject a = l.getJSONObject(i);
            String name = a.getString("name");
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "bin";
            String fileId = id + "-" + (i + 1);
            File f = new File(new File(Main.filesDir, "seed"), fileId + "." + ext);
            if (!f.isFile()) {
                try {
                    f.getParentFile().mkdirs();
                    byte[] b = new byte[Math.max(16, a.getIntValue("size"))];
                    String magic = ext.equals("pdf") ? "%PDF-1.4\n% " : ext.equals("dwg") ? "AC1027 " : "";
                    byte[] head = (magic + name + "\n").getBytes(StandardCharsets.UTF_8);
                    for (int k = 0; k < b.length; k++) b[k] = k < head.length ? head[k] : (byte) ('a' + (k * 31 + i) % 26);
                    Files.write(f.toPath(), b);
                } catch (Exception e) {
                    Main.log("cannot write attachment " + f + ": " + e);
                }
            }
            JSONObject e = new JSONObject(true);
            e.put("fileid", fileId);
            e.put("fileurl", Main.fileUrl("/files/seed/" + f.getName()));
            e.put("filename", name);
            e.put("filetype", ext);
            e.put("filesize", String.valueOf(f.length()));
            out.add(e);
        }
        return out;
    }

    // ------------------------------------------------------------------ images

    static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    static String imageUrl(String color, int w, int h) {
        String c = color == null || !color.replace("#", "").matches("[0-9a-fA-F]{6}") ? "9e9e9e" : color.replace("#", "").toLowerCase();
        return Main.fileUrl("/img/" + c + "-" + w + "x" + h + ".png");
    }

    /** /img/rrggbb-WxH.png: a plain tile in that colour with a lighter band. */
    static void serveImage(HttpExchange ex, String path) throws Exception {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/img/([0-9a-f]{6})-(\\d{1,4})x(\\d{1,4})\\.png").matcher(path);
        if (!m.matches()) { Main.send(ex, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8)); return; }
        byte[] png = IMAGES.computeIfAbsent(path, k -> {
            int w = Math.min(2000, Integer.parseInt(m.group(2))), h = Math.min(2000, Integer.parseInt(m.group(3)));
            BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            Color c = new Color(Integer.parseInt(m.group(1), 16));
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            g.setColor(c.brighter());
            g.fillRect(0, h * 2 / 3, w, h / 6);
            g.dispose();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", bo); } catch (Exception e) { throw new IllegalStateException(e); }
            return bo.toByteArray();
        });
        Main.send(ex, 200, "image/png", png);
    }

    private Catalog() { }
}
