/*
 * Part of the backend replacement (see BackendServer): the paths of the app's start and its home tab:
 * cities and areas, adverts by city, the start picture, the app version, pay tips, hints, the
 * mail count, the user's position, the city's league items and the league-open info, the pages the home
 * screens open (advert pages, the start picture's page, the red-envelope share page, the league intro
 * page) and the pictures they show. Data: seed/home.json.
 */
package server;

import static server.BackendServer.html;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.List;

import javax.imageio.ImageIO;

class HomeApi {

    /** Where the home screens' pictures live (an image host the app names in its data). */
    static final String IMAGES = "/home/img/";

    static void register(final BackendServer s) {
        final Db db = s.db;

        s.api("venue/getCityAndArea.html", req -> {
            JsonArray list = new JsonArray();
            for (Db.Row c : db.table("cities")) list.add(c.pick("cityName", "areaName"));
            JsonObject o = ok();
            o.add("cityList", list);
            return o;
        });

        s.api("advertising/getAdvertPic.html", req -> {
            List<Db.Row> ads = db.where("adverts", "cityName", req.param("city"));
            int size = Math.max(1, req.intParam("pageSize", 10));
            int from = (Math.max(1, req.intParam("pageNo", 1)) - 1) * size;
            JsonArray list = new JsonArray();
            for (int i = from; i < ads.size() && i < from + size; i++) {
                list.add(ads.get(i).pick("picName", "picUrl", "picUrlNew", "redirectUrl"));
            }
            JsonObject o = ok();
            o.add("list", list);
            return o;
        });

        s.api("advertising/getAppStartPic.html", req -> {
            Db.Row pic = db.first("startPics", "cityName", req.param("cityName"));
            if (pic == null) return status("0", "暂无启动图");
            JsonObject o = pic.pick("picUrl", "showNum", "content", "redirectUrl", "picName");
            // a red envelope is handed out to a signed-in user only
            if (req.user() != null) o.addProperty("redEnvelope", pic.str("redEnvelope"));
            o.addProperty("status", "1");
            return o;
        });

        s.api("version/getAppVersion.html", req -> {
            Db.Row newest = null;
            for (Db.Row v : db.table("appVersions")) {
                if (newest == null || v.integer("versionCode") > newest.integer("versionCode")) newest = v;
            }
            JsonObject o = new JsonObject();
            o.addProperty("state", newest == null ? "0" : "1");
            o.addProperty("mustUpdate", newest == null ? "0" : newest.str("mustUpdate"));
            if (newest != null) o.addProperty("versionName", newest.str("versionName"));
            return o;
        });

        s.api("notice/payTips.html", req -> {
            JsonObject o = new JsonObject();
            for (Db.Row n : db.table("notices")) o.addProperty(n.str("noticeKey"), n.str("content"));
            return o;
        });

        s.api("notice/getHintContent.html", req -> {
            Db.Row hint = db.first("hints", "type", req.param("type"));
            if (hint == null) return status("0", "没有该类提示");
            JsonObject o = ok();
            o.addProperty("content", hint.str("content"));
            return o;
        });

        s.api("order/getSystemMailNum.html", req -> {
            Db.Row user = req.user();
            JsonObject o = user == null ? status("-1", "登录已过期，请重新登录") : ok();
            // the screens read the count in any case: no user, no mail
            int n = 0;
            if (user != null) {
                for (Db.Row m : db.where("mails", "userId", user.str("userId"))) {
                    if (m.integer("status") == 0) n++;
                }
            }
            o.addProperty("mailNum", String.valueOf(n));
            return o;
        });

        s.api("user/add_user_position.html", req -> {
            Db.Row user = db.first("users", "userId", req.param("userId"));
            if (user == null) return status("0", "用户不存在");
            user.set("city", req.param("city"));
            user.set("latitude", req.doubleParam("latitude", 0));
            user.set("longitude", req.doubleParam("longitude", 0));
            return ok();
        });

        s.api("match/get_head_page_item.html", req -> {
            Db.Row city = db.first("cities", "cityName", req.param("cityName"));
            if (city == null) return status("0", "该城市暂未开通");
            JsonArray list = new JsonArray();
            for (String type : new String[] {"1", "2"}) {
                Db.Row item = leagueItem(db, city.str("cityName"), type);
                if (item == null) continue;
                JsonObject o = item.pick("type", "itemName", "itemBanner", "itemLogo");
                if (type.equals("1")) o.addProperty("isOpen", city.str("hasLeague"));
                list.add(o);
            }
            JsonObject o = ok();
            o.add("list", list);
            return o;
        });

        s.api("match/get_not_open_info.html", req -> {
            Db.Row info = db.table("leagueOpenInfo").get(0);
            JsonObject o = info.pick("banner", "context", "knowMore");
            JsonArray cities = new JsonArray();
            for (Db.Row c : db.where("cities", "hasLeague", "1")) cities.add(c.str("cityName"));
            o.add("cityList", cities);
            o.addProperty("status", "1");
            return o;
        });

        // the pages the home screens open, and the pictures of the seed data
        for (Db.Row a : db.table("adverts")) {
            s.route(path(a.str("redirectUrl")), req -> advertPage(db, req));
        }
        for (Db.Row p : db.table("startPics")) {
            s.route(path(p.str("redirectUrl")), req -> startPicPage(db, req));
        }
        s.route(path(db.table("leagueOpenInfo").get(0).str("knowMore")), req -> leagueIntroPage(db));
        s.route("/activity/red/index.html", req -> redEnvelopePage(db, req));
        for (String table : new String[] {"adverts", "startPics", "leagueItems", "leagueOpenInfo"}) {
            for (Db.Row r : db.table(table)) {
                for (String f : new String[] {"picUrl", "picUrlNew", "itemBanner", "itemLogo", "banner"}) {
                    if (r.str(f).contains(IMAGES)) {
                        final String p = path(r.str(f));
                        s.route(p, req -> png(p));
                    }
                }
            }
        }
    }

    /** The city's own league item of a type, else the one every city shows (cityName ""). */
    private static Db.Row leagueItem(Db db, String city, String type) {
        Db.Row all = null;
        for (Db.Row r : db.where("leagueItems", "type", type)) {
            if (r.str("cityName").equals(city)) return r;
            if (r.str("cityName").isEmpty()) all = r;
        }
        return all;
    }

    private static Object advertPage(Db db, BackendServer.Req req) {
        Db.Row ad = null;
        for (Db.Row a : db.table("adverts")) {
            if (path(a.str("redirectUrl")).equals(req.path)) ad = a;
        }
        if (ad == null) return BackendServer.Reply.status(404, "活动已下线");
        Db.Row user = req.user();
        return html(ad.str("picName"), "<p>" + ad.str("content") + "</p><p>"
                + (user == null ? "登录后参加活动" : user.str("userName") + "，欢迎参加") + "</p>");
    }

    private static Object startPicPage(Db db, BackendServer.Req req) {
        for (Db.Row p : db.table("startPics")) {
            if (path(p.str("redirectUrl")).equals(req.path)) {
                return html(p.str("picName"), "<p>" + p.str("content") + "</p>");
            }
        }
        return BackendServer.Reply.status(404, "活动已下线");
    }

    private static Object leagueIntroPage(Db db) {
        StringBuilder sb = new StringBuilder("<p>" + db.table("leagueOpenInfo").get(0).str("context") + "</p><ul>");
        for (Db.Row c : db.where("cities", "hasLeague", "1")) sb.append("<li>").append(c.str("cityName")).append("</li>");
        return html("城市联赛", sb.append("</ul>").toString());
    }

    private static Object redEnvelopePage(Db db, BackendServer.Req req) {
        Db.Row red = db.first("redEnvelopes", "orderId", req.param("orderId"));
        if (red == null) return html("乐奇足球红包", "<p>红包已抢完或不存在</p>");
        return html(red.str("title"), "<p>" + red.str("count") + "个红包，每个" + red.str("amount")
                + "元，订场地、买保险、做散客、队内AA都能用。</p>");
    }


    /** A picture for a path: a solid block whose colour comes from the path, so each picture differs. */
    private static byte[] png(String path) throws Exception {
        BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(0x404040 | (path.hashCode() & 0xbfbfbf));
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 40; y++) img.setRGB(x, y, c.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String path(String url) {
        return URI.create(url).getRawPath();
    }

    private static JsonObject ok() {
        return status("1", "");
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }
}
