/*
 * Part of the backend replacement (see BackendServer): the paths of one area of the app.
 *
 * Recruiting players (约散客) and team AA: a recruit is posted for a paid venue order (table "orders", shaped by
 * VenueApi) and lists the order's venue, time and team; players sign up under a nickname and pay the head price
 * from their balance (or a coupon, or a pay channel whose charge stays unpaid here). Also the past battles of a
 * city (order/getBattleHistory) and the recruit share and explanation pages.
 *
 * Data (seed recruit.json besides the core tables): recruits (recruitId, type 1 team AA / 2 recruit, orderId,
 * userId: the organizer, recruitNum, recruitPrice, remark, recruitStatus "1" open / "3" cancelled, stopped,
 * createDate), skirmishers (the sign-ups: skirmisherId, recruitId, userId, nickName, count, price, lqbPrice,
 * couponCode, isPay, isCancel: withdrawn by the player, refunded: given back when the organizer cancelled),
 * recruitNotices (the notice the recruit screens show). The status the app sees is computed: 3 cancelled,
 * 4 ended (the match has started), 2 full or stopped, 1 open.
 */
package server;

import static server.VenueApi.abs;
import static server.VenueApi.money;
import static server.VenueApi.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Maps each recruit, team AA and battle-history path onto a handler that reads and changes rows of
 * the shared Db in place, and answers with a JSON status and message. The caller is taken from
 * req.user() or, in some handlers, from the userId param alone; organizer-only actions go through
 * mine(), which compares that param with the recruit's userId. The status is never stored:
 * status() works it out on every call from the cancel flag, the order's start time, the stopped
 * flag and count(), so a recruit becomes full or ended without any write. Only sign-ups that are
 * paid, not withdrawn and not refunded count toward the head count, and a withdrawal or an
 * organizer's cancel adds lqbPrice back to the player's balance and frees the coupon. Every lookup
 * of a recruit's order first calls VenueApi.orders(db), and the lists pass their rows to withList,
 * which takes one page with VenueApi.page and adds the venue, team and joiner details.
 */
class RecruitApi {

    static final String EXPIRED = "您的登录信息已过期，请重新登录";

    static void register(BackendServer s) {
        Db db = s.db;
        s.api("recruit/getRecruitList.html", req -> recruitList(db, req));
        s.api("recruit/getVenueRecruitList.html", req -> {
            List<Db.Row> open = new ArrayList<Db.Row>();
            for (Db.Row r : listed(db)) if (order(db, r).str("venueId").equals(req.param("venueId"))) open.add(r);
            open.sort(Comparator.comparing((Db.Row r) -> when(db, r)));
            return withList(db, "", obj("status", "1", "notice", notice(db)), open, req);
        });
        s.api("recruit/getOrganizerRecruitList.html", req -> organizerList(db, req));
        s.api("recruit/getAvailableOrder.html", req -> availableOrders(db, req));
        s.api("recruit/publishRecruit.html", req -> publish(db, req));
        s.api("recruit/updateRecruitInfo.html", req -> update(db, req));
        s.api("recruit/stopRecruit.html.html", req -> {
            Db.Row r = mine(db, req);
            if (r == null) return obj("status", 0, "message", "约散客不存在");
            if (status(db, r) != 1) return obj("status", 0, "message", "只能终止正在约的约散客");
            r.set("stopped", "1");
            return obj("status", 1, "message", "已终止约散客");
        });
        s.api("recruit/cancelRecruit.html", req -> cancel(db, req));
        s.api("recruit/cancelSkirmisher.html", req -> cancelSkirmisher(db, req));
        s.api("recruitPay/payForRecruit.html", req -> pay(db, req));
        s.api("recruitTeamMember/addTeamAA.html", req -> addTeamAA(db, req));
        s.api("recruitTeamMember/getTeamAAInfo.html", req -> teamAAInfo(db, req.param("orderId")));
        s.api("order/getBattleHistory.html", req -> battleHistory(db, req));
        s.page("wx_page/nav_recruitInfo.html", req -> {
            Db.Row r = db.first("recruits", "recruitId", req.param("recruitId"));
            if (r == null) return BackendServer.Reply.status(404, "no recruit");
            Db.Row o = order(db, r);
            return BackendServer.html(o.str("myTeamName") + (r.integer("type") == 1 ? " 队内AA" : " 约散客"),
                    o.str("venueName") + " " + o.str("fieldName") + "<br>" + o.str("raceDate") + " " + o.str("startTime") + "-"
                            + o.str("endTime") + "<br>每人￥" + r.str("recruitPrice") + "，约" + r.str("recruitNum") + "人，已报"
                            + count(db, r) + "人<br>" + r.str("remark"));
        });
        s.route("/activity/protocol/explainRecruit.html", req -> BackendServer.html("招募说明", notice(db).replace("\n\n", "<br>")));
    }

    // ---- lists ----

    /** The open calls for players of a city (type 2, match not started), of a district and pitch type when
     *  given, by distance from the given position, by time or by price. */
    static JsonObject recruitList(Db db, BackendServer.Req req) {
        double lat = req.doubleParam("latitude", 0), lng = req.doubleParam("longitude", 0);
        String category = req.param("category").equals("0") ? "" : req.param("category");
        List<Db.Row> found = new ArrayList<Db.Row>();
        for (Db.Row r : listed(db)) {
            Db.Row v = venue(db, r);
            if (v != null && v.str("cityName").equals(req.param("cityName"))
                    && (!req.has("area") || v.str("districtName").equals(req.param("area")))
                    && (category.isEmpty() || order(db, r).str("venueCateory").equals(category))) {
                found.add(r);
            }
        }
        Comparator<Db.Row> byTime = Comparator.comparing((Db.Row r) -> when(db, r));
        if (req.param("orderPro").equals("price")) {
            found.sort(Comparator.comparing((Db.Row r) -> r.dbl("recruitPrice")).thenComparing(byTime));
        } else if (req.param("orderPro").equals("distance") && lat != 0 && lng != 0) {
            found.sort(Comparator.comparing((Db.Row r) -> meters(lat, lng, venue(db, r))).thenComparing(byTime));
        } else {
            found.sort(byTime);
        }
        return withList(db, "", obj("status", "1", "notice", notice(db)), found, req);
    }

    /** type 1: the recruits and team AAs the user organized, newest first; type 2: those the user signed up for. */
    static JsonObject organizerList(Db db, BackendServer.Req req) {
        String userId = req.param("userId");
        if (db.first("users", "userId", userId) == null) return obj("status", 0, "message", "用户不存在");
        List<Db.Row> rows = new ArrayList<Db.Row>();
        for (Db.Row r : db.table("recruits")) {
            if (req.param("type").equals("1") ? r.str("userId").equals(userId) : !signUps(db, r, userId).isEmpty()) rows.add(r);
        }
        rows.sort(Comparator.comparing((Db.Row r) -> VenueApi.day(LocalDate.now().plusDays(r.integer("createDate"))))
                .thenComparing(r -> r.lng("recruitId")).reversed());
        return withList(db, req.param("type").equals("2") ? userId : "", obj("status", 1, "message", ""), rows, req);
    }

    /** The user's paid venue orders whose match is still to come and that have no call for players yet. */
    static JsonObject availableOrders(Db db, BackendServer.Req req) {
        Db.Row u = req.user();
        if (u == null || !u.str("userId").equals(req.param("userId"))) return obj("status", "-1", "message", EXPIRED);
        JsonArray list = new JsonArray();
        for (Db.Row o : VenueApi.orders(db)) {
            if (!o.str("userId").equals(u.str("userId")) || !recruitable(o) || recruitOf(db, o.str("orderID"), 2) != null) continue;
            Db.Row v = db.first("venues", "venueId", o.str("venueId"));
            list.add(obj("orderId", o.str("orderID"), "venueId", o.str("venueId"), "venueName", o.str("venueName"),
                    "date", o.str("raceDate"), "startTime", o.str("startTime"), "endTime", o.str("endTime"),
                    "venueLocation", o.str("venueLocaltion"), "venuePicUrl", abs(v.str("pic")), "picArray", pics(db, v),
                    "originalPic", "", "thumbnailPic", "", "teamName", o.str("myTeamName"), "teamColor", o.str("myTeamColor"),
                    "teamIcon", o.str("teamBadge"), "category", o.integer("venueCateory"), "orderPrice", o.dbl("venuePrice"),
                    "longitude", v.str("longitude"), "latitude", v.str("latitude")));
        }
        return obj("status", "1", "message", "", "notice", notice(db), "list", list);
    }

    // ---- organizing ----

    static JsonObject publish(Db db, BackendServer.Req req) {
        Db.Row u = req.user();
        if (u == null || !u.str("userId").equals(req.param("userId"))) return obj("status", "-1", "message", EXPIRED);
        VenueApi.orders(db);
        Db.Row o = db.first("orders", "orderID", req.param("orderId"));
        if (o == null || !o.str("userId").equals(u.str("userId")) || !recruitable(o)) {
            return obj("status", "0", "message", "该订单不能约散客");
        }
        if (recruitOf(db, o.str("orderID"), 2) != null) return obj("status", "0", "message", "该订单已发起约散客");
        int num = req.intParam("recruitNum", 0), price = req.intParam("recruitPrice", -1);
        String refused = refuseTerms(num, price, o.dbl("venuePrice"), 2);
        if (refused != null) return obj("status", "0", "message", refused);
        newRecruit(db, o, 2, num, price, req.param("remark"));
        return obj("status", "1", "message", "发布招募成功");
    }

    static JsonObject update(Db db, BackendServer.Req req) {
        Db.Row u = req.user();
        if (u == null || !u.str("userId").equals(req.param("userId"))) return obj("status", "-1", "message", EXPIRED);
        Db.Row r = mine(db, req);
        if (r == null) return obj("status", "0", "message", "约散客不存在");
        if (status(db, r) >= 3) return obj("status", "0", "message", "约散客已取消或已结束，不能修改");
        int num = req.intParam("recruitNum", 0), price = req.intParam("recruitPrice", -1);
        String refused = refuseTerms(num, price, order(db, r).dbl("venuePrice"), r.integer("type"));
        if (refused == null && num < count(db, r)) refused = "招募人数不能小于已报名人数" + count(db, r) + "人";
        if (refused != null) return obj("status", "0", "message", refused);
        r.set("recruitNum", num).set("recruitPrice", price).set("remark", req.param("remark"));
        return obj("status", "1", "message", "修改招募成功");
    }

    /** Head count and head price of a call for players (type 2: 1 to 50 people at 0 to 1000 each, together at most
     *  the venue price); null when they may stand. */
    static String refuseTerms(int num, int price, double venuePrice, int type) {
        if (num < 1) return "招募人数不能少于1位";
        if (price < 0) return "招募费用不能少于0";
        if (type != 1 && num > 50) return "招募人数不能大于50位";
        if (type != 1 && (price > 1000 || num * price > venuePrice)) return "招募人数乘以招募费用不能大于订单费用" + money(venuePrice);
        return null;
    }

    /** The organizer cancels: every paid sign-up goes back to its player's balance (and coupon). */
    static JsonObject cancel(Db db, BackendServer.Req req) {
        Db.Row r = mine(db, req);
        if (r == null) return obj("status", 0, "message", "约散客不存在");
        int st = status(db, r);
        if (st == 3) return obj("status", 0, "message", "该约散客已取消");
        if (st == 4) return obj("status", 0, "message", "比赛开始后不能取消");
        for (Db.Row k : signUps(db, r, "")) {
            refund(db, k);
            k.set("refunded", "1");
        }
        r.set("recruitStatus", "3");
        if (r.integer("type") == 1) order(db, r).set("recruitStatus", 0);
        return obj("status", 1, "message", "取消约散客成功");
    }

    static JsonObject cancelSkirmisher(Db db, BackendServer.Req req) {
        Db.Row k = db.first("skirmishers", "skirmisherId", req.param("skirmisherId"));
        if (k == null || !k.str("isPay").equals("1") || k.str("isCancel").equals("1") || k.str("refunded").equals("1")) {
            return obj("status", 0, "message", "报名不存在或已取消");
        }
        Db.Row r = db.first("recruits", "recruitId", k.str("recruitId"));
        Db.Row o = order(db, r);
        if (status(db, r) >= 3) return obj("status", 0, "message", "约散客已取消或已结束");
        if (r.integer("type") != 1 && VenueApi.past(o.str("raceDate"), VenueApi.minutes(o.str("startTime")) - 180)) {
            return obj("status", 0, "message", "离比赛开始3小时内不能取消");
        }
        refund(db, k);
        k.set("isCancel", "1");
        return obj("status", 1, "message", "取消报名成功，报名费已返还至乐奇宝");
    }

    static void refund(Db db, Db.Row k) {
        Db.Row u = db.first("users", "userId", k.str("userId"));
        u.set("balance", u.dbl("balance") + k.dbl("lqbPrice"));
        Db.Row coupon = k.str("couponCode").isEmpty() ? null : db.first("coupons", "couponCode", k.str("couponCode"));
        if (coupon != null) coupon.set("isUsed", "0");
    }

    // ---- signing up ----

    /** Signs num people up under a nickname: 0 free, 5 balance, 6 coupon covering all (paid at once); 1-4 a pay
     *  channel (an unpaid charge for the pay stand-ins; the sign-up does not count until paid). Refusals: 2 already
     *  signed up, 3 full (the statuses utils.ResponeErrorUtils.getResponePay names), 0 anything else. */
    static Object pay(Db db, BackendServer.Req req) {
        Db.Row u = req.has("token") ? req.user() : db.first("users", "userId", req.param("userId"));
        if (u == null || !u.str("userId").equals(req.param("userId"))) {
            return req.has("token") ? BackendServer.Reply.status(401, "登录已过期") : obj("status", -1, "message", "您的账号在其它地方登录");
        }
        Db.Row r = db.first("recruits", "recruitId", req.param("recruitId"));
        if (r == null || status(db, r) >= 3) return obj("status", 0, "message", "该约散客已取消或已结束");
        if (r.str("userId").equals(u.str("userId"))) return obj("status", 0, "message", "不能报名自己发起的约散客");
        if (!signUps(db, r, u.str("userId")).isEmpty()) return obj("status", 2, "message", "已经报名");
        int num = req.intParam("num", 0);
        if (num < 1) return obj("status", 0, "message", "人数不能少于一位");
        if (status(db, r) == 2 || count(db, r) + num > r.integer("recruitNum")) {
            return obj("status", 3, "message", "名额已满,请选择其他赛事");
        }
        if (req.param("nickName").trim().isEmpty()) return obj("status", 0, "message", "请输入昵称");
        double total = r.dbl("recruitPrice") * num, couponPrice = 0;
        Db.Row coupon = null;
        if (req.has("couponCode")) {
            coupon = db.first("coupons", "couponCode", req.param("couponCode"));
            if (coupon == null || !coupon.str("userId").equals(u.str("userId")) || coupon.str("isUsed").equals("1")
                    || coupon.dbl("consumptionLimit") > total) {
                return obj("status", 0, "message", "代金券不可用");
            }
            couponPrice = Math.min(coupon.dbl("couponPrice"), total);
        }
        int channel = req.intParam("payChannel", -1);
        double rest = total - couponPrice;
        double lqb = channel == 5 ? rest : Math.min(Math.max(0, req.doubleParam("lkb", 0)), rest);
        boolean direct = channel == 0 || channel == 5 || channel == 6;
        if (channel < 0 || channel > 6) return obj("status", 0, "message", "请选择支付方式");
        if (direct && channel != 5 && rest - lqb > 0.001) return obj("status", 0, "message", "支付金额不足，请选择其他支付方式");
        if (lqb > u.dbl("balance") + 0.001) return obj("status", 0, "message", "乐奇宝余额不足");
        long id = Math.max(8500, db.nextId("skirmishers", "skirmisherId"));
        db.insert("skirmishers", new Db.Row().set("skirmisherId", id).set("recruitId", r.integer("recruitId"))
                .set("userId", u.integer("userId")).set("nickName", req.param("nickName").trim()).set("count", num)
                .set("price", r.dbl("recruitPrice")).set("lqbPrice", lqb).set("couponCode", req.param("couponCode"))
                .set("isPay", direct ? "1" : "0").set("isCancel", "0").set("refunded", "0"));
        if (!direct) {
            JsonObject charge = PayApi.charge(db, "recruit", u, channel, rest - lqb, lqb, String.valueOf(id), order(db, r).str("venueName"));
            charge.addProperty("order_no", String.valueOf(id));
            charge.addProperty("data", String.valueOf(id));
            return charge;
        }
        u.set("balance", u.dbl("balance") - lqb);
        if (coupon != null) coupon.set("isUsed", "1");
        return obj("status", 1, "message", "报名成功");
    }

    // ---- team AA ----

    static JsonObject addTeamAA(Db db, BackendServer.Req req) {
        VenueApi.orders(db);
        Db.Row o = db.first("orders", "orderID", req.param("orderId"));
        if (o == null || !o.str("isPay").equals("1") || !VenueApi.active(o)) return obj("status", "0", "message", "该订单不能发起AA");
        if (recruitOf(db, o.str("orderID"), 1) != null) return obj("status", "0", "message", "该订单已发起队内AA");
        String refused = refuseTerms(req.intParam("recruitNum", 0), req.intParam("recruitPrice", -1), 0, 1);
        if (refused != null) return obj("status", "0", "message", refused.replace("招募", "AA"));
        newRecruit(db, o, 1, req.intParam("recruitNum", 0), req.intParam("recruitPrice", 0), req.param("remark"));
        o.set("recruitStatus", 1);
        return obj("status", "1", "message", "发起队内AA成功");
    }

    static JsonObject teamAAInfo(Db db, String orderId) {
        Db.Row r = recruitOf(db, orderId, 1);
        JsonArray list = new JsonArray();
        if (r == null) return obj("status", 0, "message", "该订单还没有发起队内AA", "list", list);
        for (Db.Row k : signUps(db, r, "")) {
            Db.Row u = db.first("users", "userId", k.str("userId"));
            list.add(obj("userpic", u == null ? "" : u.str("userPic"), "nickName", k.str("nickName"), "regNum", k.integer("count"),
                    "recruitPrice", k.dbl("price")));
        }
        return obj("status", 1, "message", "", "list", list, "alreadyRecruitNum", count(db, r), "recruitNum", r.integer("recruitNum"),
                "recruitId", r.integer("recruitId"), "recruitPrice", r.integer("recruitPrice"));
    }

    // ---- battle history ----

    /** The past matches of a city, newest first: a half pitch that found an opponent (type 1, both teams) or a
     *  match a team recruited players for (type 0). */
    static JsonObject battleHistory(Db db, BackendServer.Req req) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Db.Row o : VenueApi.orders(db)) {
            Db.Row v = db.first("venues", "venueId", o.str("venueId"));
            if (v == null || !v.str("cityName").equals(req.param("city")) || !o.str("isPay").equals("1") || !VenueApi.active(o)
                    || !VenueApi.past(o.str("raceDate"), VenueApi.minutes(o.str("startTime")))) {
                continue;
            }
            boolean battle = o.str("isHalf").equals("1") && o.str("isBattle").equals("0") && !o.str("battleOrderId").isEmpty();
            if (!battle && recruitOf(db, o.str("orderID"), 2) == null) continue;
            items.add(obj("raceDate", o.str("raceDate"), "size", o.integer("venueCateory"), "venueName", o.str("venueName"),
                    "teamName", o.str("myTeamName"), "teamIcon", o.str("teamBadge"), "teamName1", battle ? o.str("battleTeamName") : "",
                    "teamIcon1", battle ? o.str("battleTeamBadge") : "", "type", battle ? 1 : 0));
        }
        items.sort(Comparator.comparing((JsonObject i) -> i.get("raceDate").getAsString()).reversed());
        int size = Math.max(1, req.intParam("pageSize", 10)), from = (Math.max(1, req.intParam("pageNo", 1)) - 1) * size;
        JsonArray list = new JsonArray();
        for (JsonObject i : items.subList(Math.min(from, items.size()), Math.min(items.size(), from + size))) list.add(i);
        return obj("status", "1", "list", list);
    }

    // ---- rules ----

    /** 3 cancelled, 4 ended (its match has started), 2 full or stopped, 1 open. */
    static int status(Db db, Db.Row r) {
        if (r.str("recruitStatus").equals("3")) return 3;
        Db.Row o = order(db, r);
        if (VenueApi.past(o.str("raceDate"), VenueApi.minutes(o.str("startTime")))) return 4;
        return r.str("stopped").equals("1") || count(db, r) >= r.integer("recruitNum") ? 2 : 1;
    }

    /** A paid venue order whose match is still to come. */
    static boolean recruitable(Db.Row o) {
        return o.str("isPay").equals("1") && (o.str("orderStatus").equals("4") || o.str("orderStatus").equals("5"))
                && !VenueApi.past(o.str("raceDate"), VenueApi.minutes(o.str("startTime")));
    }

    /** The calls for players that the lists show: open or full, match to come. */
    static List<Db.Row> listed(Db db) {
        List<Db.Row> out = new ArrayList<Db.Row>();
        for (Db.Row r : db.table("recruits")) if (r.integer("type") == 2 && status(db, r) <= 2) out.add(r);
        return out;
    }

    /** The order's recruit of a type that is not cancelled, or null. */
    static Db.Row recruitOf(Db db, String orderId, int type) {
        for (Db.Row r : db.where("recruits", "orderId", orderId)) {
            if (r.integer("type") == type && !r.str("recruitStatus").equals("3")) return r;
        }
        return null;
    }

    /** The recruit of request param recruitId when the request's userId organized it, or null. */
    static Db.Row mine(Db db, BackendServer.Req req) {
        Db.Row r = db.first("recruits", "recruitId", req.param("recruitId"));
        return r != null && r.str("userId").equals(req.param("userId")) ? r : null;
    }

    /** The paid sign-ups that stand (of one user when userId is given), the user's first. */
    static List<Db.Row> signUps(Db db, Db.Row r, String userId) {
        List<Db.Row> out = new ArrayList<Db.Row>();
        for (Db.Row k : db.where("skirmishers", "recruitId", r.str("recruitId"))) {
            if (k.str("isPay").equals("1") && k.str("isCancel").equals("0") && (userId.isEmpty() || k.str("userId").equals(userId))) {
                out.add(k);
            }
        }
        return out;
    }

    static int count(Db db, Db.Row r) {
        int n = 0;
        for (Db.Row k : signUps(db, r, "")) if (!k.str("refunded").equals("1")) n += k.integer("count");
        return n;
    }

    static void newRecruit(Db db, Db.Row o, int type, int num, int price, String remark) {
        long id = Math.max(8500, db.nextId("recruits", "recruitId"));
        db.insert("recruits", new Db.Row().set("recruitId", id).set("type", type).set("orderId", o.str("orderID"))
                .set("userId", o.integer("userId")).set("recruitNum", num).set("recruitPrice", price).set("remark", remark)
                .set("recruitStatus", "1").set("stopped", "0").set("createDate", "0"));
    }

    static Db.Row order(Db db, Db.Row r) {
        VenueApi.orders(db);
        return db.first("orders", "orderID", r.str("orderId"));
    }

    static Db.Row venue(Db db, Db.Row r) {
        return db.first("venues", "venueId", order(db, r).str("venueId"));
    }

    /** When a recruit's match starts, "yyyy-MM-dd HH:mm", for sorting. */
    static String when(Db db, Db.Row r) {
        return order(db, r).str("raceDate") + " " + order(db, r).str("startTime");
    }

    static String notice(Db db) {
        List<Db.Row> n = db.table("recruitNotices");
        return n.isEmpty() ? "" : n.get(0).str("notice");
    }

    static JsonArray pics(Db db, Db.Row v) {
        JsonArray pics = new JsonArray();
        pics.add(abs(v.str("pic")));
        Db.Row info = db.first("venueInfo", "venueId", v.str("venueId"));
        if (info != null) for (JsonElement e : info.array("pics")) pics.add(abs(e.getAsString()));
        return pics;
    }

    static double meters(double lat, double lng, Db.Row v) {
        double a = Math.toRadians(lat - v.dbl("latitude")), b = Math.toRadians(lng - v.dbl("longitude"));
        double h = Math.pow(Math.sin(a / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(v.dbl("latitude"))) * Math.pow(Math.sin(b / 2), 2);
        return 2 * 6378137 * Math.asin(Math.sqrt(h));
    }

    /** Adds page pageNo of the recruits to an answer as "list" (the fields of entity.RecruitOrders.Recruit and
     *  MyRecruitList.MyRecruit); with a viewer, the viewer's own sign-up comes first among the joiners. */
    static JsonObject withList(Db db, String viewer, JsonObject answer, List<Db.Row> rows, BackendServer.Req req) {
        JsonArray list = new JsonArray();
        for (Db.Row r : VenueApi.page(rows, req)) {
            Db.Row o = order(db, r), v = venue(db, r), organizer = db.first("users", "userId", r.str("userId"));
            List<Db.Row> joins = signUps(db, r, viewer);
            if (!viewer.isEmpty()) for (Db.Row k : signUps(db, r, "")) if (!joins.contains(k)) joins.add(k);
            JsonArray joiner = new JsonArray();
            for (Db.Row k : joins) {
                Db.Row u = db.first("users", "userId", k.str("userId"));
                joiner.add(obj("skirmisherId", k.str("skirmisherId"), "name", k.str("nickName"), "icon", u.str("userPic"),
                        "phone", u.str("phone"), "count", k.str("count"), "recruitPrice", r.str("recruitPrice")));
            }
            list.add(obj("recruitId", r.str("recruitId"), "type", r.integer("type"), "userId", r.str("userId"),
                    "venueId", o.str("venueId"), "venueName", o.str("venueName"), "venueLocation", o.str("venueLocaltion"),
                    "venuePicUrl", abs(v.str("pic")), "picArray", pics(db, v), "originalPic", "", "thumbnailPic", "",
                    "category", o.str("venueCateory"), "isHalf", o.str("isHalf"), "venuePrice", o.str("venuePrice"),
                    "date", o.str("raceDate"), "startTime", o.str("startTime"), "endTime", o.str("endTime"),
                    "teamName", o.str("myTeamName"), "teamColor", o.str("myTeamColor"), "teamIcon", o.str("teamBadge"),
                    "teamCustomPic", "", "recruitNotice", r.str("remark"), "recruitPrice", r.str("recruitPrice"),
                    "recruitStatus", String.valueOf(status(db, r)), "recruitPhone", organizer == null ? "" : organizer.str("phone"),
                    "total", r.str("recruitNum"), "count", count(db, r), "longitude", v.str("longitude"),
                    "latitude", v.str("latitude"), "joiner", joiner));
        }
        answer.add("list", list);
        return answer;
    }
}
