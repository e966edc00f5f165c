/*
 * Part of the backend replacement (see BackendServer): the paths of the matches and competitions area
 * (city leagues and partner competitions, their rules, schedule, rankings and reports, the team sign-up
 * and its pay, the user's match and activity orders, the league join card), the Qiniu upload token and the
 * upload address the Qiniu stand-in posts to (system property qiniu.upload.url, set here), and the match
 * pages the WebViews show (the lineup page under /activity/formation/). Data: seed/match.json (tables matches, matchGoods, matchOrders, matchGames,
 * matchPlayers, matchReports, matchNews, actOrders, joinLeagues, joinTeams, joinProofs) and the core users.
 */
package server;

import static server.BackendServer.esc;
import static server.BackendServer.html;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the competition and sign-up endpoints, the Qiniu upload imitation and the match HTML
 * pages from the tables in the server's Db, and register binds each path to its handler through
 * BackendServer's api, page and route. Standings are worked out from the matchGames rows: table
 * counts wins, draws, losses and goals, then sorts by points (3 a win, 1 a draw), goal difference
 * and goals. Schedules group the same rows by group, round or stage and then by date. A sign-up in
 * payMoney is priced from matchGoods and checked against the request's totals. Channels 0 and 5
 * mark the order paid and debit the balance at once; any other channel goes to PayApi.charge.
 * Uploads are stored base64-encoded in qiniuFiles and served back at "/" plus their key.
 */
class MatchApi {

    /** Where the Qiniu stand-in posts its uploads (multipart: token, key, file). */
    static final String UPLOAD = "/qiniu/upload";
    static final String EXPIRED = "您的登录信息已过期，请重新登录";
    static final String PAGES = "http://sportapp.example/order_pay/wx_page/";

    static void register(BackendServer s) {
        System.setProperty("qiniu.upload.url", s.url(UPLOAD));
        s.api("match/get_city_match_list.html", r -> matchList(r, "1"));
        s.api("match/get_cooperation_match_list.html", r -> matchList(r, "2"));
        s.api("match/get_match_content.html", MatchApi::content);
        s.api("match/get_match_calendar.html", MatchApi::calendar);
        s.api("match/get_match_ranking.html", MatchApi::ranking);
        s.api("result/getGroupRank.html", MatchApi::groupRank);
        s.api("result/getEliminationRank.html", MatchApi::eliminationRank);
        s.api("calendar/getScoreSchedule.html", r -> stageSchedule(r, "round", "round"));
        s.api("calendar/getEliminationSchedule.html", r -> stageSchedule(r, "stage", "stage"));
        s.api("match/get_match_report.html", MatchApi::reports);
        s.api("news/getActivityNews.html", MatchApi::news);
        s.api("match/get_team_list.html", MatchApi::teamList);
        s.api("match/get_active_user_info.html", MatchApi::activeUserInfo);
        s.api("match/get_match_cost.html", MatchApi::cost);
        s.api("match/pay_money.html", MatchApi::payMoney);
        s.api("match/get_match_order.html", MatchApi::order);
        s.api("match/get_match_order_list.html", MatchApi::orderList);
        s.api("sport/get_order_list.html", MatchApi::actOrderList);
        s.api("lorvorix_tim_union/submit_join_prove.html", MatchApi::submitJoinProve);
        s.api("lorvorix_tim_union/get_join_prove_info.html", r -> joinCard(r, "1"));
        s.page("user_service_roles/getQiniuUptoken.html", MatchApi::qiniuToken);
        s.route(UPLOAD, MatchApi::upload);
        s.page("wx_page/nav_matchDetail.html", MatchApi::detailPage);
        s.page("wx_page/nav_matchOrderFill.html", MatchApi::orderFillPage);
        s.page("wx_page/nav_matchOrderPerson.html", MatchApi::orderPersonPage);
        s.page("wx_page/nav_matchPermissionEntry.html", MatchApi::permissionPage);
        s.page("wx_page/nav_matchReport.html", MatchApi::reportPage);
        s.page("wx_page/nav_matchInsure.html", MatchApi::insurePage);
        // the lineup page's address keeps its query in the hash (#!/matchIndex?activeId=&userId=): its script loads that route
        s.route("/activity/formation/", r -> html("阵容", "<script>location.replace(location.hash.substring(3))</script>"));
        s.route("/activity/formation/matchIndex", MatchApi::formationPage);
    }

    // ---- helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) o.add((String) kv[i], null);
            else if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    static Db.Row match(BackendServer.Req r) {
        String id = r.has("activeId") ? r.param("activeId") : r.param("activityId");
        return r.server.db.first("matches", "activeId", id);
    }

    /** The user the token names, when it is the user the request speaks for; else null. */
    static Db.Row user(BackendServer.Req r) {
        Db.Row u = r.user();
        return u != null && (!r.has("userId") || u.str("userId").equals(r.param("userId"))) ? u : null;
    }

    static List<Db.Row> paidOrders(Db db, Object activeId) {
        List<Db.Row> out = new ArrayList<Db.Row>();
        for (Db.Row o : db.where("matchOrders", "activeId", activeId)) if (o.str("isPay").equals("1")) out.add(o);
        return out;
    }

    static String teamIcon(Db db, Object activeId, String team) {
        for (Db.Row o : db.where("matchOrders", "activeId", activeId)) {
            if (o.str("teamName").equals(team)) return o.str("teamIcon");
        }
        return "";
    }



    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- competitions

    static Object matchList(BackendServer.Req r, String kind) {
        Db db = r.server.db;
        JsonArray data = new JsonArray();
        for (Db.Row m : db.where("matches", "kind", kind)) {
            if (!m.str("cityName").equals(r.param("cityName"))) continue;
            String can = m.str("state").equals("over") ? "0" : "1";
            for (Db.Row o : paidOrders(db, m.str("activeId"))) {
                if (can.equals("1") && o.str("userId").equals(r.param("userId"))) can = "2";
            }
            data.add(obj("activeId", m.integer("activeId"), "activeName", m.str("activeName"),
                    "activeInstitution", m.str("activeInstitution"), "picName", m.str("picName"), "isCanSignUp", can));
        }
        int size = r.intParam("pageSize", data.size()), from = (r.intParam("pageNo", 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < data.size() && i < from + size; i++) page.add(data.get(i));
        return obj("status", "1", "message", "", "data", page);
    }

    static Object content(BackendServer.Req r) {
        Db.Row m = match(r);
        if (m == null) return obj("status", "0", "message", "赛事不存在");
        return obj("status", "1", "ruleList", obj("content", m.str("content")));
    }

    static JsonObject game(Db.Row g) {
        return g.pick("desc", "hostTeamName", "hostTeamIcon", "visitTeamName", "visitTeamIcon", "hostGoal", "visitGoal");
    }

    /** The games of a competition by a key (group or stage), each with its games by date, in seed order. */
    static Map<String, Map<String, JsonArray>> byKey(Db db, Db.Row m, String... keys) {
        Map<String, Map<String, JsonArray>> out = new LinkedHashMap<String, Map<String, JsonArray>>();
        for (Db.Row g : db.where("matchGames", "activeId", m.str("activeId"))) {
            String key = "";
            for (String k : keys) if (key.isEmpty()) key = g.str(k);
            if (key.isEmpty()) continue;
            Map<String, JsonArray> dates = out.get(key);
            if (dates == null) out.put(key, dates = new LinkedHashMap<String, JsonArray>());
            JsonArray list = dates.get(g.str("date"));
            if (list == null) dates.put(g.str("date"), list = new JsonArray());
            list.add(game(g));
        }
        return out;
    }

    static JsonArray dateList(Map<String, JsonArray> dates) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> d : dates.entrySet()) out.add(obj("date", d.getKey(), "list", d.getValue()));
        return out;
    }

    static Object calendar(BackendServer.Req r) {
        Db.Row m = match(r);
        JsonArray groups = new JsonArray();
        if (m != null) {
            for (Map.Entry<String, Map<String, JsonArray>> e : byKey(r.server.db, m, "groupName", "stage").entrySet()) {
                groups.add(obj("groupName", e.getKey(), "calendarList", dateList(e.getValue())));
            }
        }
        return obj("status", "1", "groupList", groups);
    }

    /** The round (group stage) or stage (knock-out) still being played, else the last one, by date. */
    static Object stageSchedule(BackendServer.Req r, String key, String outKey) {
        Db.Row m = match(r);
        Map<String, Map<String, JsonArray>> all = m == null ? Collections.<String, Map<String, JsonArray>>emptyMap()
                : byKey(r.server.db, m, key);
        String pick = null;
        for (Map.Entry<String, Map<String, JsonArray>> e : all.entrySet()) {
            pick = e.getKey();
            boolean open = false;
            for (JsonArray day : e.getValue().values()) {
                for (JsonElement g : day) open |= g.getAsJsonObject().get("hostGoal").isJsonNull();
            }
            if (open) break;
        }
        return obj("status", "1", outKey, pick, "dateList", pick == null ? new JsonArray() : dateList(all.get(pick)));
    }

    /** Per team of the group stage games played: [games, win, draw, lose, goals, conceded]. */
    static Map<String, int[]> table(Db db, Db.Row m, String group) {
        Map<String, int[]> t = new LinkedHashMap<String, int[]>();
        for (Db.Row g : db.where("matchGames", "activeId", m.str("activeId"))) {
            if (g.str("groupName").isEmpty() || (group != null && !g.str("groupName").equals(group))) continue;
            String[] teams = {g.str("hostTeamName"), g.str("visitTeamName")};
            for (String team : teams) if (!t.containsKey(team)) t.put(team, new int[6]);
            if (g.str("hostGoal").isEmpty()) continue;
            int[] goals = {g.integer("hostGoal"), g.integer("visitGoal")};
            for (int i = 0; i < 2; i++) {
                int[] s = t.get(teams[i]);
                int mine = goals[i], theirs = goals[1 - i];
                s[0]++;
                s[mine > theirs ? 1 : mine == theirs ? 2 : 3]++;
                s[4] += mine;
                s[5] += theirs;
            }
        }
        List<Map.Entry<String, int[]>> rows = new ArrayList<Map.Entry<String, int[]>>(t.entrySet());
        Collections.sort(rows, (a, b) -> {
            int[] x = a.getValue(), y = b.getValue();
            int c = Integer.compare(y[1] * 3 + y[2], x[1] * 3 + x[2]);
            if (c == 0) c = Integer.compare(y[4] - y[5], x[4] - x[5]);
            return c != 0 ? c : Integer.compare(y[4], x[4]);
        });
        Map<String, int[]> sorted = new LinkedHashMap<String, int[]>();
        for (Map.Entry<String, int[]> e : rows) sorted.put(e.getKey(), e.getValue());
        return sorted;
    }

    static Object ranking(BackendServer.Req r) {
        Db db = r.server.db;
        Db.Row m = match(r);
        JsonArray data = new JsonArray();
        String type = r.param("type");
        if (m == null) return obj("status", "0", "message", "赛事不存在", "data", data);
        if (type.equals("1")) {
            for (Map.Entry<String, int[]> e : table(db, m, null).entrySet()) {
                int[] s = e.getValue();
                data.add(obj("teamIcon", teamIcon(db, m.str("activeId"), e.getKey()), "teamName", e.getKey(),
                        "score", s[1] * 3 + s[2], "win", s[1], "equal", s[2], "fail", s[3], "goal", s[4], "lostGoal", s[5]));
            }
            return obj("status", "1", "message", "", "data", data);
        }
        final String[] sortBy = type.equals("2") ? new String[]{"goal", "penalty"} : type.equals("3")
                ? new String[]{"assist"} : type.equals("4") ? new String[]{"red", "yellow"} : null;
        if (sortBy == null) return obj("status", "0", "message", "未知的排行类型", "data", data);
        List<Db.Row> players = new ArrayList<Db.Row>();
        for (Db.Row p : db.where("matchPlayers", "activeId", m.str("activeId"))) {
            int n = 0;
            for (String f : sortBy) n += p.integer(f);
            if (n > 0) players.add(p);
        }
        Collections.sort(players, (a, b) -> {
            for (String f : sortBy) {
                int c = Integer.compare(b.integer(f), a.integer(f));
                if (c != 0) return c;
            }
            return 0;
        });
        for (Db.Row p : players) {
            String team = p.str("teamName"), icon = teamIcon(db, m.str("activeId"), team), name = p.str("playerName");
            data.add(type.equals("2") ? obj("shooterName", name, "teamName", team, "teamIcon", icon, "goal", p.integer("goal"),
                    "penalty", p.integer("penalty"))
                    : type.equals("3") ? obj("helperName", name, "helpScore", p.integer("assist"), "teamName", team, "teamIcon", icon)
                    : obj("playerName", name, "teamName", team, "teamIcon", icon, "red", p.integer("red"), "yellow", p.integer("yellow")));
        }
        return obj("status", "1", "message", "", "data", data);
    }

    static Object groupRank(BackendServer.Req r) {
        Db db = r.server.db;
        Db.Row m = match(r);
        JsonArray rankList = new JsonArray();
        if (m != null) {
            List<String> groups = new ArrayList<String>();
            for (Db.Row g : db.where("matchGames", "activeId", m.str("activeId"))) {
                if (!g.str("groupName").isEmpty() && !groups.contains(g.str("groupName"))) groups.add(g.str("groupName"));
            }
            for (String group : groups) {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, int[]> e : table(db, m, group).entrySet()) {
                    int[] s = e.getValue();
                    list.add(obj("teamName", e.getKey(), "teamIcon", teamIcon(db, m.str("activeId"), e.getKey()),
                            "result", s[1] + "/" + s[2] + "/" + s[3],
                            "goal", s[4] + "/" + s[5], "score", s[1] * 3 + s[2]));
                }
                rankList.add(obj("groupName", group, "list", list));
            }
        }
        return obj("status", "1", "rankList", rankList);
    }

    static Object eliminationRank(BackendServer.Req r) {
        Db.Row m = match(r);
        JsonArray rankList = new JsonArray();
        if (m != null) {
            for (Map.Entry<String, Map<String, JsonArray>> e : byKey(r.server.db, m, "stage").entrySet()) {
                JsonArray list = new JsonArray();
                for (JsonArray day : e.getValue().values()) {
                    for (JsonElement el : day) {
                        JsonObject g = el.getAsJsonObject();
                        if (g.get("hostGoal").isJsonNull()) continue;
                        list.add(obj("hostTeam", g.get("hostTeamName"), "visitTeam", g.get("visitTeamName"),
                                "hostIcon", g.get("hostTeamIcon"), "visitIcon", g.get("visitTeamIcon"),
                                "hostGoal", g.get("hostGoal"), "visitGoal", g.get("visitGoal")));
                    }
                }
                if (list.size() > 0) rankList.add(obj("stage", e.getKey(), "list", list));
            }
        }
        return obj("status", "1", "rankList", rankList);
    }

    static Object reports(BackendServer.Req r) {
        Db.Row m = match(r);
        if (m == null) return obj("status", "0", "message", "赛事不存在");
        List<Db.Row> rows = r.server.db.where("matchReports", "activeId", m.str("activeId"));
        int size = r.intParam("pageSize", 10), from = (r.intParam("pageNo", 1) - 1) * size;
        JsonArray data = new JsonArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
            JsonObject o = rows.get(i).pick("reportId", "title", "pictures");
            o.addProperty("url", PAGES + "nav_matchReport.html");
            data.add(o);
        }
        return obj("status", "1", "data", data);
    }

    static Object news(BackendServer.Req r) {
        List<Db.Row> rows = r.server.db.where("matchNews", "activityId", r.param("activityId"));
        int size = r.intParam("pageSize", 10), from = (r.intParam("pageNo", 1) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
            list.add(rows.get(i).pick("sender", "createTime", "title", "content", "picArray", "thumbnailPic", "originalPic"));
        }
        return obj("status", "1", "newsList", list);
    }

    // ---- sign-up

    static Object teamList(BackendServer.Req r) {
        JsonArray data = new JsonArray();
        for (Db.Row o : paidOrders(r.server.db, r.param("activeId"))) data.add(o.pick("orderId", "teamName"));
        return obj("status", "1", "data", data);
    }

    /** The user's sign-up for the competition, or the team order they filled the registration form for. */
    static Db.Row userOrder(Db db, String activeId, String userId) {
        for (Db.Row o : paidOrders(db, activeId)) if (o.str("userId").equals(userId)) return o;
        for (Db.Row mem : db.where("matchMembers", "userId", userId)) {
            Db.Row o = db.first("matchOrders", "orderId", mem.str("orderId"));
            if (o != null && o.str("activeId").equals(activeId)) return o;
        }
        return null;
    }

    static Object activeUserInfo(BackendServer.Req r) {
        Db db = r.server.db;
        Db.Row m = match(r);
        Db.Row o = m == null || r.param("userId").isEmpty() ? null : userOrder(db, m.str("activeId"), r.param("userId"));
        if (o == null) return obj("status", "1", "data", obj("orderId", ""));
        JsonObject data = o.pick("orderId", "teamName", "teamIcon", "teamCustomPic");
        for (String f : new String[]{"activeName", "picName", "cityName", "activeInstitution"}) data.add(f, m.json.get(f));
        data.addProperty("activeId", m.integer("activeId"));
        return obj("status", "1", "data", data);
    }

    static Object cost(BackendServer.Req r) {
        Db db = r.server.db;
        Db.Row u = user(r), m = match(r);
        if (u == null) return obj("status", "-1", "message", EXPIRED);
        if (m == null) return obj("status", "0", "message", "赛事不存在");
        if (m.str("state").equals("over")) return obj("status", "0", "message", "该赛事报名已结束");
        JsonObject team = null;
        List<Db.Row> mine = db.where("matchOrders", "userId", u.str("userId"));
        if (!mine.isEmpty()) {
            team = mine.get(mine.size() - 1).pick("contact", "phone", "teamName", "teamCustomPic", "teamIcon");
        } else {
            for (Db.Row t : db.where("teams", "userId", u.str("userId"))) {
                if (t.str("isDefault").equals("1")) team = obj("contact", u.str("userName"), "phone", u.str("phone"),
                        "teamName", t.str("teamName"), "teamCustomPic", t.str("teamCustomPic"), "teamIcon", t.str("teamIcon"));
            }
        }
        JsonArray goods = new JsonArray();
        for (Db.Row g : db.where("matchGoods", "activeId", m.str("activeId"))) {
            goods.add(g.pick("goodsId", "goodsName", "goodsType", "goodsPrice", "leastCount"));
        }
        return obj("status", "1", "message", "", "data", obj("know", m.str("know"), "teamInfo", team,
                "insuranceInfo", m.json.get("insuranceInfo"), "goods", goods));
    }

    static JsonObject fail(int status, String message) {
        return obj("status", status, "message", message);
    }

    /**
     * A sign-up: the order is priced from the competition's goods; channel 0 (free) and 5 (the balance)
     * pay it at once, channels 1-4 answer PayApi's charge, whose paid report pays the order and takes the balance part then.
     */
    static Object payMoney(BackendServer.Req r) {
        Db db = r.server.db;
        Db.Row u = user(r), m = match(r);
        if (u == null) return fail(-1, EXPIRED);
        if (m == null) return fail(0, "赛事不存在");
        if (m.str("state").equals("over")) return fail(0, "该赛事报名已结束");
        String team = r.param("teamName").trim();
        if (team.isEmpty() || r.param("contact").trim().isEmpty() || r.param("phone").trim().isEmpty()) {
            return fail(0, "请将报名信息填写完整");
        }
        List<Db.Row> paid = paidOrders(db, m.str("activeId"));
        for (Db.Row o : paid) if (o.str("teamName").equals(team)) return fail(2, "该球队已报名此赛事");
        if (paid.size() >= m.integer("maxTeams")) return fail(3, "报名球队已满");
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        JsonElement goods = JsonParser.parseString(r.has("goods") ? r.param("goods") : "[]");
        if (goods.isJsonArray()) {
            for (JsonElement g : goods.getAsJsonArray()) {
                JsonObject o = g.getAsJsonObject();
                counts.put(o.get("goodsId").getAsString(), o.get("count").getAsInt());
            }
        }
        double total = 0;
        JsonArray bought = new JsonArray();
        for (Db.Row g : db.where("matchGoods", "activeId", m.str("activeId"))) {
            Integer n = counts.remove(g.str("goodsId"));
            if (n == null) n = 0;
            if (n < g.integer("leastCount")) return fail(0, g.str("goodsName") + "至少需购买" + g.integer("leastCount") + "份");
            if (n > 0) bought.add(obj("goodsId", g.str("goodsId"), "count", n));
            total += g.dbl("goodsPrice") * n;
        }
        if (!counts.isEmpty()) return fail(0, "所选项目不属于该赛事");
        if (Math.abs(total - r.doubleParam("totalPrice", -1)) > 0.005 || Math.abs(total - r.doubleParam("orderFee", -1)) > 0.005) {
            return fail(0, "订单金额有误，请重新报名");
        }
        int channel = r.intParam("payChannel", -1);
        double lkb = r.doubleParam("lkb", 0);
        if (channel == 0 && total > 0 || channel == 5 && Math.abs(lkb - total) > 0.005 || channel < 0 || channel > 5) {
            return fail(0, "支付方式有误");
        }
        if (lkb > u.dbl("balance") + 0.005) return fail(0, "您的乐奇宝余额不足");
        Db.Row o = new Db.Row().set("orderId", String.valueOf(db.nextId("matchOrders", "orderId")))
                .set("activeId", m.integer("activeId")).set("userId", u.integer("userId")).set("teamName", team)
                .set("teamIcon", r.param("teamCustomPic").isEmpty() ? r.param("teamIcon") : "")
                .set("teamCustomPic", r.param("teamCustomPic")).set("contact", r.param("contact").trim())
                .set("phone", r.param("phone").trim()).set("goods", bought).set("orderPrice", total).set("lqbPrice", lkb)
                .set("payChannel", String.valueOf(channel)).set("isPay", channel == 0 || channel == 5 ? "1" : "0")
                .set("registrationDate", now());
        db.insert("matchOrders", o);
        if (o.str("isPay").equals("1")) {
            u.set("balance", Math.round((u.dbl("balance") - lkb) * 100) / 100.0);
            return obj("status", 1, "message", "报名成功", "data", o.str("orderId"));
        }
        JsonObject charge = PayApi.charge(db, "match", u, channel, total - lkb, lkb, o.str("orderId"), m.str("activeName"));
        charge.addProperty("order_no", o.str("orderId"));
        charge.addProperty("data", o.str("orderId"));
        charge.addProperty("body", team + "报名费");
        return charge;
    }

    static Object order(BackendServer.Req r) {
        Db db = r.server.db;
        Db.Row o = db.first("matchOrders", "orderId", r.param("orderId"));
        if (o == null) return obj("status", "0", "message", "订单不存在");
        if (!o.str("isPay").equals("1")) return obj("status", "0", "message", "该订单尚未支付");
        Db.Row m = db.first("matches", "activeId", o.str("activeId"));
        JsonObject info = o.pick("orderId", "contact", "phone", "teamName", "teamCustomPic", "teamIcon");
        info.addProperty("orderPrice", String.valueOf(o.dbl("orderPrice")));
        for (String f : new String[]{"activeName", "activeInstitution", "picName"}) info.add(f, m.json.get(f));
        return obj("status", "1", "message", "", "data", obj("orderInfo", info,
                "isNeedMemberReg", m.str("isNeedMemberReg"), "orderGoods", orderGoods(db, o, true)));
    }

    static JsonArray orderGoods(Db db, Db.Row o, boolean full) {
        JsonArray out = new JsonArray();
        for (JsonElement el : o.array("goods")) {
            JsonObject b = el.getAsJsonObject();
            Db.Row g = db.first("matchGoods", "goodsId", b.get("goodsId").getAsString());
            out.add(full ? obj("goodsName", g.str("goodsName"), "goodsType", g.integer("goodsType"),
                    "goodsPrice", g.integer("goodsPrice"), "count", b.get("count").getAsInt())
                    : obj("goodsName", g.str("goodsName") + " x" + b.get("count").getAsInt(),
                    "goodsPrice", String.valueOf(g.integer("goodsPrice") * b.get("count").getAsInt())));
        }
        return out;
    }

    static Object orderList(BackendServer.Req r) {
        Db db = r.server.db;
        Db.Row u = user(r);
        if (u == null) return obj("Status", "-1", "Message", EXPIRED);
        JsonArray list = new JsonArray();
        List<Db.Row> mine = db.where("matchOrders", "userId", u.str("userId"));
        for (int i = mine.size() - 1; i >= 0; i--) {
            Db.Row o = mine.get(i);
            if (!o.str("isPay").equals("1")) continue;
            Db.Row m = db.first("matches", "activeId", o.str("activeId"));
            list.add(obj("orderId", o.str("orderId"), "activityName", m.str("activeName"), "venueName", m.str("venueName"),
                    "startDate", m.str("startDate"), "endDate", m.str("endDate"), "teamName", o.str("teamName"),
                    "name", o.str("contact"), "phone", o.str("phone"), "registrationDate", o.str("registrationDate"),
                    "allPrice", String.valueOf(o.dbl("orderPrice")), "lqbPrice", String.valueOf(o.dbl("lqbPrice")),
                    "playChnnel", o.str("payChannel"), "chnnelPrice", (int) Math.round(o.dbl("orderPrice") - o.dbl("lqbPrice")),
                    "goodsList", orderGoods(db, o, false)));
        }
        return obj("Status", "1", "Message", "", "list", list);
    }

    static Object actOrderList(BackendServer.Req r) {
        Db.Row u = user(r);
        if (u == null) return obj("Status", "-1", "Message", EXPIRED);
        JsonArray list = new JsonArray();
        for (Db.Row a : r.server.db.where("actOrders", "userId", u.str("userId"))) list.add(a.pick());
        return obj("Status", "1", "Message", "", "list", list);
    }

    // ---- league join card

    static Object submitJoinProve(BackendServer.Req r) {
        Db db = r.server.db;
        Db.Row u = user(r);
        if (u == null) return obj("status", "-1", "message", EXPIRED);
        Db.Row team = db.first("joinTeams", "userTeamId", r.param("userTeamId"));
        if (team == null || !team.str("ltId").equals(r.param("ltId"))) return obj("status", "1", "message", "该球队未加入此联盟");
        for (String f : new String[]{"identityName", "email", "identityNo", "userpic", "identityPic", "phone"}) {
            if (r.param(f).trim().isEmpty()) return obj("status", "1", "message", "请将加盟信息填写完整");
        }
        // an account without a phone proves the one given with the code the SMS gateway sent (AccountApi)
        if (u.str("phone").isEmpty() && !AccountApi.takeCode(db, r.param("phone").trim(), r.param("code"))) {
            return obj("status", "1", "message", "验证码错误");
        }
        Db.Row proof = null;
        for (Db.Row p : db.where("joinProofs", "userId", u.str("userId"))) {
            if (p.str("userTeamId").equals(r.param("userTeamId"))) proof = p;
        }
        if (proof == null) proof = db.insert("joinProofs", new Db.Row().set("ltId", team.integer("ltId"))
                .set("userTeamId", team.integer("userTeamId")).set("userId", u.integer("userId")));
        for (String f : new String[]{"identityName", "email", "identityNo", "userpic", "identityPic", "phone"}) {
            proof.set(f, r.param(f).trim());
        }
        JsonObject card = joinCard(r, "1");
        card.addProperty("status", "0");
        card.addProperty("message", "提交成功");
        return card;
    }

    static JsonObject joinCard(BackendServer.Req r, String status) {
        Db db = r.server.db;
        Db.Row team = db.first("joinTeams", "userTeamId", r.param("userTeamId"));
        Db.Row league = db.first("joinLeagues", "ltId", r.param("ltId"));
        JsonObject proof = new JsonObject();
        JsonArray persons = new JsonArray();
        for (Db.Row p : db.where("joinProofs", "userTeamId", r.param("userTeamId"))) {
            if (!p.str("ltId").equals(r.param("ltId"))) continue;
            persons.add(obj("userId", p.integer("userId"), "dentityName", p.str("identityName"), "userpic", p.str("userpic"),
                    "phone", p.str("phone")));
            if (p.str("userId").equals(r.param("userId"))) {
                proof = obj("identityName", p.str("identityName"), "phone", p.str("phone"), "userpic", p.str("userpic"),
                        "userIdPic", p.str("identityPic"));
            }
        }
        JsonObject out = obj("status", status, "message", "", "teamName", team == null ? "" : team.str("teamName"),
                "proofInfo", proof, "personList", persons);
        for (String f : new String[]{"timName", "minPerson", "maxPerson", "insuranceCount"}) {
            out.addProperty(f, league == null ? "" : league.str(f));
        }
        return out;
    }

    // ---- Qiniu

    static Object qiniuToken(BackendServer.Req r) {
        // Qiniu's real upload tokens are signed strings built from an access key, a signature and
        // an encoded upload policy. Here the token is only a random "qn-" string, recorded in
        // qiniuTokens so that upload can accept it later.
        String token = "qn-" + UUID.randomUUID();
        r.server.db.insert("qiniuTokens", new Db.Row().set("uptoken", token));
        return obj("uptoken", token);
    }

    /** The Qiniu stand-in's upload: multipart fields token, key (optional) and file; the file is kept under its key. */
    static Object upload(BackendServer.Req r) {
        final Db db = r.server.db;
        Map<String, byte[]> parts = multipart(r);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        // The token is accepted just for being present in qiniuTokens, with no signature, policy
        // or deadline checked. Qiniu rejects a token that is badly signed or past the deadline in
        // its policy.
        if (db.first("qiniuTokens", "uptoken", token) == null) {
            return new BackendServer.Reply(401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
        }
        byte[] file = parts.get("file");
        if (file == null) return new BackendServer.Reply(400, "application/json", "{\"error\":\"no file\"}".getBytes(StandardCharsets.UTF_8));
        // When no key is sent, this code invents a random name under upload/ ending in .jpg. Qiniu
        // instead uses the file's content hash as the key unless the token's policy sets a save
        // key.
        final String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8)
                : "upload/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        Db.Row f = db.first("qiniuFiles", "key", key);
        if (f == null) f = db.insert("qiniuFiles", new Db.Row().set("key", key));
        f.set("data", Base64.getEncoder().encodeToString(file));
        r.server.route("/" + key, q -> {
            Db.Row kept = db.first("qiniuFiles", "key", key);
            return kept == null ? BackendServer.Reply.status(404, "no such file") : Base64.getDecoder().decode(kept.str("data"));
        });
        // The returned hash is the hex form of Java's Arrays.hashCode over the bytes. Qiniu's hash
        // is its SHA-1-based etag of the content, so the two values never match.
        return obj("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(BackendServer.Req r) {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        String type = r.contentType == null ? "" : r.contentType;
        int b = type.indexOf("boundary=");
        if (b < 0) return parts;
        byte[] delim = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                parts.put(name, java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2));
            }
            at = next;
        }
        return parts;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- pages

    static Object detailPage(BackendServer.Req r) {
        Db.Row m = match(r);
        if (m == null) return BackendServer.Reply.status(404, "赛事不存在");
        String state = r.param("isCanSignUp").equals("0") ? "比赛已结束" : "报名进行中";
        return html(m.str("activeName"), "<p>" + esc(m.str("activeInstitution")) + " · " + state + "</p><p>"
                + esc(m.str("startDate")) + " 至 " + esc(m.str("endDate")) + " · " + esc(m.str("venueName")) + "</p><pre>"
                + esc(m.str("content")) + "</pre>");
    }

    static String members(Db db, String orderId) {
        StringBuilder ul = new StringBuilder("<ul>");
        for (Db.Row mem : db.where("matchMembers", "orderId", orderId)) {
            ul.append("<li>").append(esc(mem.str("name"))).append(" ").append(esc(mem.str("phone"))).append("</li>");
        }
        return ul.append("</ul>").toString();
    }

    /** The team's registration form; posting it (name, idNo, phone, userId) registers a member of the team. */
    static Object orderFillPage(BackendServer.Req r) {
        Db db = r.server.db;
        Db.Row o = db.first("matchOrders", "orderId", r.param("orderId"));
        if (o == null) return BackendServer.Reply.status(404, "订单不存在");
        String note = "";
        if (r.method.equals("POST")) {
            if (r.param("name").trim().isEmpty() || r.param("idNo").trim().isEmpty() || r.param("phone").trim().isEmpty()) {
                note = "<p>请将信息填写完整</p>";
            } else {
                Db.Row mem = null;
                for (Db.Row x : db.where("matchMembers", "orderId", o.str("orderId"))) {
                    if (x.str("idNo").equals(r.param("idNo").trim())) mem = x;
                }
                if (mem == null) mem = db.insert("matchMembers", new Db.Row().set("orderId", o.str("orderId")));
                mem.set("userId", r.param("userId")).set("name", r.param("name").trim())
                        .set("idNo", r.param("idNo").trim()).set("phone", r.param("phone").trim());
                note = "<p>提交成功</p>";
            }
        }
        return html(o.str("teamName") + " 参赛队员信息登记", note + members(db, o.str("orderId"))
                + "<form method=\"post\"><input type=\"hidden\" name=\"orderId\" value=\"" + esc(o.str("orderId"))
                + "\"><input type=\"hidden\" id=\"userId\" name=\"userId\"><p>姓名 <input name=\"name\"></p>"
                + "<p>身份证号 <input name=\"idNo\"></p><p>手机号 <input name=\"phone\"></p><button>提交</button></form>"
                + "<script>function lorvorixAppObjCallback(k,u){if(k=='setUserInfo'){document.getElementById('userId').value="
                + "(typeof u=='string'?JSON.parse(u):u).userId;}}</script>");
    }

    static Object orderPersonPage(BackendServer.Req r) {
        Db.Row o = r.server.db.first("matchOrders", "orderId", r.param("orderId"));
        if (o == null) return BackendServer.Reply.status(404, "订单不存在");
        return html(o.str("teamName") + " 队员信息填写情况", members(r.server.db, o.str("orderId")));
    }

    static Object permissionPage(BackendServer.Req r) {
        Db.Row m = match(r);
        if (m == null) return BackendServer.Reply.status(404, "赛事不存在");
        Db.Row o = userOrder(r.server.db, m.str("activeId"), r.param("userId"));
        if (o == null) return html(m.str("activeName") + " 参赛证", "<p>您还没有报名参加该赛事</p>");
        return html(m.str("activeName") + " 参赛证", "<p>" + esc(o.str("teamName")) + "</p>" + members(r.server.db, o.str("orderId")));
    }

    /** The lineup (阵容): the user's team in the competition and its players. */
    static Object formationPage(BackendServer.Req r) {
        Db.Row m = match(r);
        if (m == null) return BackendServer.Reply.status(404, "赛事不存在");
        Db.Row o = userOrder(r.server.db, m.str("activeId"), r.param("userId"));
        if (o == null) return html(m.str("activeName") + " 阵容", "<p>您还没有报名参加该赛事</p>");
        StringBuilder ul = new StringBuilder("<p>" + esc(o.str("teamName")) + "</p><ul>");
        for (Db.Row p : r.server.db.where("matchPlayers", "activeId", m.str("activeId"))) {
            if (p.str("teamName").equals(o.str("teamName"))) ul.append("<li>").append(esc(p.str("playerName"))).append("</li>");
        }
        return html(m.str("activeName") + " 阵容", ul.append("</ul>").toString());
    }

    static Object reportPage(BackendServer.Req r) {
        Db.Row rep = r.server.db.first("matchReports", "reportId", r.param("reportId"));
        if (rep == null) return BackendServer.Reply.status(404, "报道不存在");
        return html(rep.str("title"), "<p>" + esc(rep.str("date")) + "</p><img src=\"" + esc(rep.str("pictures"))
                + "\"><p>" + esc(rep.str("content")) + "</p>");
    }

    static Object insurePage(BackendServer.Req r) {
        Db.Row m = match(r);
        if (m == null || !m.json.has("insuranceInfo")) return BackendServer.Reply.status(404, "没有保险信息");
        StringBuilder ul = new StringBuilder("<ul>");
        for (JsonElement c : m.json.getAsJsonObject("insuranceInfo").getAsJsonArray("insuranceCoverage")) {
            JsonObject o = c.getAsJsonObject();
            ul.append("<li>").append(esc(o.get("name").getAsString())).append(" ").append(esc(o.get("value").getAsString()))
                    .append(esc(o.get("unit").getAsString())).append("</li>");
        }
        return html(m.str("activeName") + " 比赛保险", ul.append("</ul>").toString());
    }
}
