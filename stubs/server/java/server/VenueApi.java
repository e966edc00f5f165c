/*
 * Part of the backend replacement (see BackendServer): the paths of one area of the app.
 *
 * Venue booking: the venue list of a city, a venue's info and notice, the slot table of a day, the booking
 * notice check, goods, the default team, the user's venue cards, battle info, the user's venue orders, cancel
 * and refund, release of held slots, and orderPay/payMoney, which creates a booking and pays it by channel.
 *
 * Data (seed venue.json besides the core tables of home.json): venueInfo (per venue: opening hours, table
 * step, sale days, notices, pictures, labels, red envelopes per order, the real-time offset of special
 * venues), venueTypes (vtId: a pitch type of a venue with its slot price and length, whether half pitches
 * may look for an opponent, start times sold only as half pitches), venueFields (fId: one pitch of a type),
 * goods (venueId 0: every venue), cancelReasons, and orders (the fields of entity.OrderList.OrderInfo plus
 * userId, venueId, fId, vtId, userTeamId, battleWroId: the order a challenge answers, battleOrderId: the
 * challenger's order, couponCode, cardId, cancelBack, refundRoute). A seed date "+N"/"-N" means N days from
 * today. A slot is taken while an order holds it whose orderStatus is not 8 or 10 (failed, cancelled).
 */
package server;

import static server.BackendServer.html;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class VenueApi {

    static final String HOST = "http://www.sportapp.example:8004/leqifootball/";
    static final String PAGES = "http://sportapp.example/order_pay/";
    static final String[] CHANNELS = {"免费", "支付宝", "银联", "微信", "通联", "乐奇宝", "代金券", "礼品卡"};

    static void register(BackendServer s) {
        Db db = s.db;
        s.api("venue/v2/venueList.html", req -> venueList(db, req.param("cityName")));
        s.api("venue/v2/venueInfo.html", req -> venueInfo(db, req.param("venueId")));
        s.api("venue/getVenueNotice.html", req -> {
            Db.Row info = db.first("venueInfo", "venueId", req.param("venueId"));
            return obj("venueNotice", info == null ? "" : info.str("venueNotice"));
        });
        s.api("venue/v2/detail.html", req -> table(db, req.param("venueId"), req.param("date")));
        s.api("venue/v2/startTime.html", req -> startTime(db, req.param("vpId")));
        s.api("order/getBookingNotice.html", req -> bookingNotice(db, req));
        s.api("goods/getVenueGoodsList.html", req -> goods(db, req.param("vtId")));
        s.api("userTeam/getDefaultTeamInfo.html", req -> defaultTeam(db, req.param("userId")));
        s.api("card/getUserVenueCard.html", req -> userCards(db, req));
        s.api("order/getBattleInfo.html", req -> battleInfo(db, req.param("orderId")));
        s.api("order/getBattleOrders.html", req -> battleOrders(db, req));
        s.api("order/getUserListOrder.html", req -> orderList(db, req));
        s.api("order/getOrderDetail.html", req -> orderDetail(db, req));
        s.api("cancelOrder/cancel.html", req -> {
            JsonArray reasons = new JsonArray();
            for (Db.Row r : db.table("cancelReasons")) reasons.add(r.str("reason"));
            return obj("reason", reasons);
        });
        s.api("cancelOrder/commit_cancel.html", req -> commitCancel(db, req));
        s.api("venue/delVenueFieldSale.html", req -> {
            int n = 0;
            for (Db.Row o : new ArrayList<Db.Row>(orders(db))) {
                if (o.str("userId").equals(req.param("userId")) && held(o)) {
                    db.table("orders").remove(o);
                    n++;
                }
            }
            return obj("status", "1", "message", "已释放" + n + "个场次");
        });
        s.api("orderPay/payMoney.html", req -> payMoney(db, req));
        s.page("wx_page/nav_courtInfo.html", req -> {
            Db.Row v = db.first("venues", "venueId", req.param("venueId"));
            return v == null ? BackendServer.Reply.status(404, "no venue") : html(v.str("venueName"),
                    v.str("venueAddr") + "<br>" + v.str("venueIntro") + "<br>电话：" + v.str("venuePhone"));
        });
        s.page("wx_page/nav_battleInfo.html", req -> {
            Db.Row o = db.first("orders", "orderID", req.param("orderId"));
            return o == null ? BackendServer.Reply.status(404, "no order") : html(o.str("myTeamName") + " 约对手",
                    o.str("venueName") + " " + o.str("fieldName") + "<br>" + o.str("raceDate") + " " + o.str("startTime")
                            + "-" + o.str("endTime") + "<br>场地费￥" + o.str("venuePrice") + "<br>" + o.str("battleDeclaration"));
        });
        s.route("/activity/life/buyExplain.html", req -> html("保险购买须知",
                "1. 保险自比赛开始时生效，至比赛结束后两小时止。<br>2. 每份保险保障一名球员。<br>3. 比赛开始后不可退保。"));
        s.route("/activity/life/insuExplain.html", req -> {
            Db.Row g = db.first("goods", "gId", req.param("gId"));
            return g == null ? BackendServer.Reply.status(404, "no goods")
                    : html(g.str("goodsName"), "每份￥" + money(g.dbl("goodsPrice")) + "，保障一名球员比赛期间的意外伤害。");
        });
        s.route("/activity/payHelp/cancelHelp.html", req -> html("退订帮助",
                "比赛开始前可取消订单。返还至乐奇宝的退款即时到账；原路返还的退款由支付渠道退回原账号。"));
    }

    // ---- venues ----

    static JsonObject venueList(Db db, String city) {
        Map<String, JsonArray> byDistrict = new LinkedHashMap<String, JsonArray>();
        Db.Row c = db.first("cities", "cityName", city);
        if (c != null) {
            for (JsonElement e : c.array("areaName")) byDistrict.put(e.getAsString(), new JsonArray());
        }
        int all = 0;
        for (Db.Row v : db.where("venues", "cityName", city)) {
            if (!byDistrict.containsKey(v.str("districtName"))) byDistrict.put(v.str("districtName"), new JsonArray());
            JsonObject o = v.pick("venueId", "venueName", "venueAddr", "venueTag", "venuePhone", "haveCard", "latitude", "longitude");
            o.addProperty("venueId", v.str("venueId"));
            o.addProperty("venueCategory", v.str("venueCategory").replace(',', '_'));
            o.addProperty("pic", abs(v.str("pic")));
            o.add("picTagList", absAll(v.array("picTagList")));
            byDistrict.get(v.str("districtName")).add(o);
            all++;
        }
        JsonArray districts = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byDistrict.entrySet()) {
            districts.add(obj("districtName", e.getKey(), "venueCount", String.valueOf(e.getValue().size()), "venueList", e.getValue()));
        }
        return obj("allVenueCount", String.valueOf(all), "districtCount", String.valueOf(districts.size()), "districtList", districts);
    }

    static Object venueInfo(Db db, String venueId) {
        Db.Row v = db.first("venues", "venueId", venueId);
        Db.Row info = db.first("venueInfo", "venueId", venueId);
        if (v == null || info == null) return obj("status", 0, "message", "场馆不存在");
        JsonArray pics = new JsonArray();
        pics.add(abs(v.str("pic")));
        for (JsonElement e : info.array("pics")) pics.add(abs(e.getAsString()));
        JsonArray labels = new JsonArray();
        for (JsonElement e : info.array("labelList")) {
            JsonObject l = e.getAsJsonObject();
            labels.add(obj("labelName", l.get("labelName").getAsString(), "labelIcon", abs(l.get("labelIcon").getAsString())));
        }
        JsonArray dates = new JsonArray();
        for (int i = 0; i < 7; i++) {
            dates.add(obj("date", day(LocalDate.now().plusDays(i)), "isSale", i < info.integer("saleDays") ? 0 : 1));
        }
        return obj("phone", v.str("venuePhone"), "longitude", v.str("longitude"), "latitude", v.str("latitude"),
                "isSpecial", v.integer("isSpecial"), "haveCard", v.integer("haveCard"), "venueNotice", info.str("venueNotice"),
                "venueIntro", v.str("venueIntro"), "picArray", pics, "labelList", labels, "dateList", dates);
    }

    /** The slot table of a venue on a day: one column per pitch, each with its slots and their status
     *  (0 taken or past, 1 free, 2 half pitch whose booker waits for an opponent, 3 sold only as half pitch). */
    static JsonObject table(Db db, String venueId, String date) {
        Db.Row info = db.first("venueInfo", "venueId", venueId);
        if (info == null || !onSale(info, date)) return obj("status", 0, "message", "该日期暂无场次");
        JsonArray fields = new JsonArray();
        for (Db.Row f : db.where("venueFields", "venueId", venueId)) {
            Db.Row vt = db.first("venueTypes", "vtId", f.str("vtId"));
            JsonArray enters = new JsonArray();
            for (int[] slot : slots(info, vt)) {
                String start = hm(slot[0]);
                double price = vt.dbl("price");
                int status = 1;
                String orderId = "";
                Db.Row o = taker(db, f.str("fId"), date, start);
                if (o != null && waiting(o)) {
                    status = 2;
                    orderId = o.str("orderID");
                    price = price / 2;
                } else if (o != null) {
                    status = 0;
                } else if (past(date, slot[0])) {
                    status = 0;
                } else if (contains(vt.array("halfSlots"), start)) {
                    status = 3;
                }
                enters.add(obj("status", status, "showStatus", vt.str("canBattle").equals("1") ? 1 : 0,
                        "vpId", f.str("fId") + "_" + date + "_" + start, "vtId", vt.str("vtId"), "fId", f.str("fId"),
                        "orderId", orderId, "price", money(price), "startTime", start, "endTime", hm(slot[1])));
            }
            fields.add(obj("fieldName", f.str("fieldName"), "category", vt.str("category"), "enterList", enters));
        }
        return obj("status", 1, "openTime", info.str("openTime"), "closeTime", info.str("closeTime"),
                "timeScale", info.str("timeScale"), "fieldList", fields);
    }

    /** The real start and end time of a slot (vpId: fId_date_start), later than the table's by the venue's offset. */
    static JsonObject startTime(Db db, String vpId) {
        String[] p = vpId.split("_");
        Db.Row f = p.length == 3 ? db.first("venueFields", "fId", p[0]) : null;
        if (f == null) return obj("status", 0, "message", "场次不存在");
        Db.Row info = db.first("venueInfo", "venueId", f.str("venueId"));
        Db.Row vt = db.first("venueTypes", "vtId", f.str("vtId"));
        int start = minutes(p[2]) + info.integer("realTimeOffset");
        return obj("startTime", hm(start), "endTime", hm(start + slotMinutes(vt)));
    }

    static JsonObject bookingNotice(Db db, BackendServer.Req req) {
        Db.Row info = db.first("venueInfo", "venueId", req.param("venueId"));
        if (info == null) return obj("status", 0, "message", "场馆不存在");
        String start = hm(minutes(req.param("wantRaceTime")) - info.integer("realTimeOffset"));
        for (Db.Row o : orders(db)) {
            if (o.str("userId").equals(req.param("userId")) && o.str("venueId").equals(req.param("venueId"))
                    && o.str("raceDate").equals(req.param("wantRaceDay")) && o.str("startTime").equals(start) && active(o)) {
                return obj("status", 0, "message", "您在该时段已有本场馆的订单，确定继续预订吗？");
            }
        }
        if (!info.str("bookingNotice").isEmpty()) return obj("status", 0, "message", info.str("bookingNotice"));
        return obj("status", 1, "message", "");
    }

    static JsonObject goods(Db db, String vtId) {
        Db.Row vt = db.first("venueTypes", "vtId", vtId);
        if (vt == null) return obj("status", 0, "message", "场地类型不存在");
        Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
        for (Db.Row g : db.table("goods")) {
            if (g.integer("venueId") != 0 && !g.str("venueId").equals(vt.str("venueId"))) continue;
            JsonObject o = g.pick("goodsName", "goodsSelect", "isNeed", "goodsCategory", "goodsUnit", "goodsType");
            o.addProperty("gId", g.str("gId"));
            o.addProperty("goodsPrice", money(g.dbl("goodsPrice")));
            o.addProperty("goodsDes", g.str("goodsDes"));
            o.addProperty("goodsImgUrl", abs(g.str("goodsImgUrl")));
            if (!groups.containsKey(g.str("goodsCategory"))) groups.put(g.str("goodsCategory"), new JsonArray());
            groups.get(g.str("goodsCategory")).add(o);
        }
        JsonArray list = new JsonArray();
        for (JsonArray group : groups.values()) list.add(group);
        return obj("status", 1, "goodsList", list);
    }

    static JsonObject defaultTeam(Db db, String userId) {
        Db.Row team = null;
        for (Db.Row t : db.where("teams", "userId", userId)) {
            if (team == null || t.str("isDefault").equals("1")) team = t;
        }
        if (team == null) return obj("status", 0, "message", "您还没有球队");
        JsonObject o = team.pick("userTeamId", "userId", "teamName", "teamColor", "teamIcon", "teamCustomPic", "isDefault");
        o.addProperty("userTeamId", team.str("userTeamId"));
        o.addProperty("status", 1);
        return o;
    }

    /** The user's venue cards (table userCards; "value" is what is left on a card); with venueId, only the
     *  cards of that venue with value left, for paying. */
    static JsonObject userCards(Db db, BackendServer.Req req) {
        Db.Row u = req.user();
        if (u == null || !u.str("userId").equals(req.param("userId"))) return obj("status", "-1", "message", "");
        JsonArray list = new JsonArray();
        for (Db.Row c : db.where("userCards", "userId", u.str("userId"))) {
            if (req.has("venueId") && (!c.str("venueId").equals(req.param("venueId")) || c.dbl("value") <= 0)) continue;
            JsonObject o = c.pick();
            o.remove("userId");
            list.add(o);
        }
        return obj("status", "1", "message", "", "list", list);
    }

    static JsonObject battleInfo(Db db, String orderId) {
        Db.Row o = db.first("orders", "orderID", orderId);
        if (o == null) return obj("status", 0, "message", "约战不存在");
        Db.Row u = db.first("users", "userId", o.str("userId"));
        JsonObject b = obj("battleUserId", o.str("userId"), "teamName", o.str("myTeamName"), "teamColor", o.str("myTeamColor"),
                "teamBadge", o.str("teamBadge"), "phone", u == null ? "" : u.str("phone"),
                "battleDeclaration", o.str("battleDeclaration"), "refereeId", "", "refereeName", "", "refereePrice", "");
        for (JsonElement e : o.array("myGoodsList")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("goodsType").getAsString().equals("1")) {
                b.addProperty("refereeId", g.get("gId").getAsString());
                b.addProperty("refereeName", g.get("goodsName").getAsString());
                b.addProperty("refereePrice", g.get("goodsPrice").getAsString());
            }
        }
        return b;
    }

    /** Open challenges of a city (ReseverFragment2): half pitches waiting for an opponent within dateScope days,
     *  of a district (area) and pitch type (venueScope) when given, paged. */
    static JsonObject battleOrders(Db db, BackendServer.Req req) {
        List<Db.Row> open = new ArrayList<Db.Row>();
        for (Db.Row o : orders(db)) {
            Db.Row v = db.first("venues", "venueId", o.str("venueId"));
            long days = LocalDate.now().until(LocalDate.parse(o.str("raceDate")), java.time.temporal.ChronoUnit.DAYS);
            if (v != null && waiting(o) && v.str("cityName").equals(req.param("city")) && days >= 0
                    && days < req.intParam("dateScope", 14) && (!req.has("area") || v.str("districtName").equals(req.param("area")))
                    && (!req.has("venueScope") || o.str("venueCateory").equals(req.param("venueScope")))) {
                open.add(o);
            }
        }
        open.sort(Comparator.comparing((Db.Row o) -> o.str("raceDate")).thenComparing(o -> o.str("startTime")));
        JsonArray list = new JsonArray();
        for (Db.Row o : page(open, req)) {
            Db.Row v = db.first("venues", "venueId", o.str("venueId"));
            JsonObject b = battleInfo(db, o.str("orderID"));
            String[] cat = {"3", "三人场", "5", "五人场", "7", "七人场", "11", "十一人场"};
            String size2 = "";
            for (int k = 0; k < cat.length; k += 2) if (cat[k].equals(o.str("venueCateory"))) size2 = cat[k + 1];
            JsonArray pics = new JsonArray();
            pics.add(abs(v.str("pic")));
            list.add(obj("orderId", o.str("orderID"), "venueId", o.str("venueId"), "vtId", o.str("vtId"), "venueName", o.str("venueName"),
                    "venueLocaltion", o.str("venueLocaltion"), "venuePhone", o.str("venuePhone"), "venueSize", size2, "isHalf", "1",
                    "venuePrice", o.str("venuePrice"), "matchDay", o.str("raceDate"), "matchTime", o.str("startTime") + "-" + o.str("endTime"),
                    "matchWeek", String.valueOf(LocalDate.parse(o.str("raceDate")).getDayOfWeek().getValue()), "BattleTeamName", o.str("myTeamName"),
                    "BattleTeamColor", o.str("myTeamColor"), "teamBadge", o.str("teamBadge"), "BattleUserId", o.str("userId"),
                    "battleDeclaration", o.str("battleDeclaration"), "refereeId", b.get("refereeId").getAsString(),
                    "refereeName", b.get("refereeName").getAsString(), "refereePrice", b.get("refereePrice").getAsString(),
                    "venuePicUrl", abs(v.str("pic")), "picArray", pics, "originalPic", "", "latitude", v.str("latitude"),
                    "longitude", v.str("longitude")));
        }
        return obj("state", "1", "msg", "", "list", list);
    }

    // ---- orders ----

    static JsonObject orderList(Db db, BackendServer.Req req) {
        Db.Row u = req.user();
        if (u == null || !u.str("userId").equals(req.param("userId"))) return obj("Status", "-1", "status", "", "orderList", new JsonArray());
        List<Db.Row> mine = new ArrayList<Db.Row>();
        for (Db.Row o : orders(db)) {
            if (o.str("userId").equals(u.str("userId")) && !held(o)) mine.add(o);
        }
        mine.sort(Comparator.comparing((Db.Row o) -> o.str("createDate")).thenComparing(o -> o.lng("orderID")).reversed());
        JsonArray list = new JsonArray();
        for (Db.Row o : page(mine, req)) list.add(orderJson(o));
        return withUrls(obj("Status", "", "status", "1", "orderList", list));
    }

    static JsonObject orderDetail(Db db, BackendServer.Req req) {
        Db.Row u = req.user();
        if (u == null) return obj("Status", "-1", "status", "", "orderList", new JsonArray());
        orders(db);
        Db.Row o = db.first("orders", "orderID", req.param("orderId"));
        JsonArray list = new JsonArray();
        if (o == null || !o.str("userId").equals(u.str("userId"))) return obj("Status", "", "status", "0", "orderList", list);
        list.add(orderJson(o));
        return withUrls(obj("Status", "", "status", "1", "orderList", list));
    }

    /** Cancels an order before its match: the slot is free again; the balance part goes back to the balance, a
     *  coupon or card part to the coupon or card, and a third-party part to the balance at once (cancelBack 0,
     *  cancelStatus 2) or by its pay channel (cancelBack 1, cancelStatus 1). A challenger's cancel puts the
     *  challenged order back to waiting. */
    static JsonObject commitCancel(Db db, BackendServer.Req req) {
        Db.Row u = req.user();
        if (u == null) return obj("result", "fail", "msg", "您的登录信息已过期，请重新登录");
        orders(db);
        Db.Row o = db.first("orders", "orderID", req.param("orderNo"));
        if (o == null) o = db.first("orders", "orderNo", req.param("orderNo"));
        if (o == null || !o.str("userId").equals(u.str("userId"))) return obj("result", "fail", "msg", "订单不存在");
        if (!active(o) || !o.str("isPay").equals("1")) return obj("result", "fail", "msg", "该订单不能取消");
        if (!o.str("battleOrderId").isEmpty()) return obj("result", "fail", "msg", "已有球队应战，不能取消");
        if (past(o.str("raceDate"), minutes(o.str("startTime")))) return obj("result", "fail", "msg", "比赛已开始，不能取消");
        boolean toBalance = req.intParam("cancelBack", 0) == 0;
        boolean thirdParty = java.util.Arrays.asList(CHANNELS).subList(1, 5).contains(o.str("payChannel"));
        double refund = o.dbl("lqbPrice") + (toBalance && thirdParty ? o.dbl("channelPrice") : 0);
        u.set("balance", u.dbl("balance") + refund);
        Db.Row coupon = o.str("couponCode").isEmpty() ? null : db.first("coupons", "couponCode", o.str("couponCode"));
        if (coupon != null) coupon.set("isUsed", "0");
        Db.Row card = o.str("cardId").isEmpty() ? null : db.first("userCards", "cardId", o.str("cardId"));
        if (card != null) card.set("value", card.dbl("value") + o.dbl("cardPrice"));
        o.set("orderStatus", "10").set("cancelStatus", toBalance ? "2" : "1").set("cancelBack", toBalance ? "0" : "1")
                .set("cancelReason", req.param("reason")).set("cancelInfo", req.param("info"))
                .set("refundRoute", toBalance ? "返还至乐奇宝" : "原路返还至账号").set("cancelHelp", "http://sportapp.example/activity/payHelp/cancelHelp.html");
        Db.Row challenged = db.first("orders", "orderID", o.str("battleWroId"));
        if (challenged != null && challenged.str("battleOrderId").equals(o.str("orderID"))) {
            challenged.set("orderStatus", "4").set("battleOrderId", "").set("battleTeamName", "").set("battleTeamColor", "")
                    .set("battleTeamBadge", "").set("acceptDeclaration", "");
        }
        return obj("result", "success", "msg", "退订成功，退款" + money(refund) + "元已" + (toBalance ? "返还至乐奇宝" : "受理"));
    }

    /** Submits a booking (jsonParam: entity.PayOrderInfo): holds the slot, creates the order priced from the data and
     *  pays it by channel: 0 free, 5 balance, 6 coupon, 7 gift card (paid at once: {"status":1,"data":orderID}),
     *  1-4 a third-party channel (the order stays unpaid, its slot held, and a charge object is answered). */
    static Object payMoney(Db db, BackendServer.Req req) {
        JsonObject p = JsonParser.parseString(req.param("jsonParam")).getAsJsonObject();
        Db.Row u = req.has("token") ? req.user() : db.first("users", "userId", s(p, "userId"));
        if (u == null) return BackendServer.Reply.status(401, "");
        Db.Row f = db.first("venueFields", "fId", s(p, "fId"));
        Db.Row vt = f == null ? null : db.first("venueTypes", "vtId", f.str("vtId"));
        Db.Row v = f == null ? null : db.first("venues", "venueId", f.str("venueId"));
        Db.Row info = f == null ? null : db.first("venueInfo", "venueId", f.str("venueId"));
        String date = s(p, "startDay");
        int start = f == null ? -1 : minutes(s(p, "startTime")) - info.integer("realTimeOffset");
        int[] slot = null;
        if (f != null && onSale(info, date)) {
            for (int[] sl : slots(info, vt)) if (sl[0] == start) slot = sl;
        }
        if (slot == null || past(date, start)) return obj("status", 0, "message", "该场次不存在或已过期");
        Db.Row taker = taker(db, f.str("fId"), date, hm(start));
        boolean challenge = s(p, "orderType").equals("1");
        if (challenge) {
            if (taker == null || !waiting(taker) || !taker.str("orderID").equals(s(p, "battleWroId"))) {
                return obj("status", 0, "message", "该约战已有球队应战或已取消");
            }
            if (taker.str("userId").equals(u.str("userId"))) return obj("status", 0, "message", "不能应战自己发起的约战");
        } else if (taker != null) {
            return obj("status", 0, "message", "该场次已被预订，请选择其他场次");
        }
        boolean half = challenge || s(p, "isHalf").equals("1");
        double venuePrice = half ? vt.dbl("price") / 2 : vt.dbl("price");
        JsonArray goods = new JsonArray();
        double goodsPrice = 0, refereePrice = 0;
        if (p.has("goodslist")) {
            for (JsonElement e : p.getAsJsonArray("goodslist")) {
                JsonObject sg = e.getAsJsonObject();
                Db.Row g = db.first("goods", "gId", s(sg, "gId"));
                int count = sg.get("count").getAsInt();
                if (g == null || count <= 0) continue;
                double price = g.dbl("goodsPrice") * (g.integer("goodsSelect") == 1 && !half ? 2 : 1);
                goodsPrice += price * count;
                if (g.str("goodsType").equals("1")) refereePrice += price * count;
                goods.add(obj("gId", g.str("gId"), "goodsName", g.str("goodsName"), "goodsPrice", money(g.dbl("goodsPrice")),
                        "goodsType", g.str("goodsType"), "isNeed", g.str("isNeed"), "count", count, "receiveCount", 0));
            }
        }
        double total = venuePrice + goodsPrice;
        int channel = (int) dbl(s(p, "payChannel"), -1);
        if (channel < 0 || channel >= CHANNELS.length) return obj("status", 0, "message", "请选择支付方式");
        Db.Row coupon = null;
        double couponPrice = 0, cardPrice = 0;
        if (!s(p, "couponCode").isEmpty()) {
            coupon = db.first("coupons", "couponCode", s(p, "couponCode"));
            if (coupon == null || !coupon.str("userId").equals(u.str("userId")) || coupon.str("isUsed").equals("1")
                    || coupon.dbl("consumptionLimit") > total) {
                return obj("status", 0, "message", "代金券不可用");
            }
            couponPrice = Math.min(coupon.dbl("couponPrice"), total);
        }
        Db.Row card = null;
        if (!s(p, "cardId").isEmpty()) {
            card = db.first("userCards", "cardId", s(p, "cardId"));
            if (card == null || !card.str("userId").equals(u.str("userId")) || !card.str("venueId").equals(f.str("venueId"))) {
                return obj("status", 0, "message", "礼品卡不可用");
            }
            cardPrice = Math.min(card.dbl("value"), total - couponPrice);
        }
        double rest = total - couponPrice - cardPrice;
        double lqb = channel == 5 ? rest : Math.min(Math.max(0, dbl(s(p, "lkb"), 0)), rest);
        boolean direct = channel == 0 || channel >= 5;
        if (direct && channel != 5 && rest - lqb > 0.001) return obj("status", 0, "message", "支付金额不足，请选择其他支付方式");
        if (lqb > u.dbl("balance") + 0.001) return obj("status", 0, "message", "乐奇宝余额不足");

        Db.Row team = db.first("teams", "userTeamId", s(p, "userTeamId"));
        String id = String.valueOf(Math.max(6600, db.nextId("orders", "orderID")));
        Db.Row o = new Db.Row().set("orderID", id)
                .set("orderNo", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd", Locale.US)) + id)
                .set("userId", u.integer("userId")).set("venueId", f.integer("venueId")).set("fId", f.integer("fId"))
                .set("vtId", vt.integer("vtId")).set("userTeamId", s(p, "userTeamId")).set("orderStatus", direct ? "4" : "1")
                .set("isPay", direct ? "1" : "0").set("venueName", v.str("venueName")).set("createDate", day(LocalDate.now()))
                .set("raceDate", date).set("startTime", hm(start)).set("endTime", hm(slot[1])).set("venueLocaltion", v.str("venueAddr"))
                .set("venueCateory", vt.str("category")).set("fieldName", f.str("fieldName")).set("isHalf", half ? "1" : "0")
                .set("isBattle", challenge ? "1" : "0").set("isOpponent", half ? "0" : "1").set("venuePrice", money(venuePrice))
                .set("venuePhone", v.str("venuePhone")).set("myTeamName", team == null ? "" : team.str("teamName"))
                .set("myTeamColor", team == null ? "" : team.str("teamColor")).set("teamBadge", team == null ? "" : team.str("teamIcon"))
                .set("battleTeamName", challenge ? taker.str("myTeamName") : "").set("battleTeamColor", challenge ? taker.str("myTeamColor") : "")
                .set("battleTeamBadge", challenge ? taker.str("teamBadge") : "").set("battleDeclaration", challenge ? taker.str("battleDeclaration")
                        : half ? s(p, "battleDeclaration") : "").set("acceptDeclaration", "")
                .set("battleWroId", challenge ? taker.str("orderID") : "").set("battleOrderId", "").set("myGoodsList", goods)
                .set("allPrice", total).set("payChannel", CHANNELS[channel])
                .set("couponPrice", couponPrice).set("lqbPrice", lqb)
                .set("channelPrice", channel == 6 ? couponPrice : channel == 7 ? cardPrice : direct ? 0 : rest - lqb)
                .set("cardPrice", cardPrice).set("refereePrice", refereePrice).set("receiptPrice", 0)
                .set("couponCode", s(p, "couponCode")).set("cardId", s(p, "cardId")).set("isDiscount", couponPrice > 0 ? "1" : "0")
                .set("cancelStatus", "").set("isScalping", "1").set("isDwsy", info.integer("redEnvelopes") > 0 ? "3" : "")
                .set("recruitStatus", 0).set("redEnvelopeCount", info.integer("redEnvelopes"))
                .set("redEnvelopeSurplusCount", info.integer("redEnvelopes")).set("isOpenRedEnvelope", info.integer("redEnvelopes") > 0 ? "1" : "0")
                .set("isRedEnvelope", info.integer("redEnvelopes") > 0 ? "1" : "0").set("pmd", info.str("pmd"));
        db.insert("orders", o);
        if (!direct) {
            String[] names = {"", "alipay", "upacp", "wx", "allinpay"};
            return obj("id", "ch_" + id, "object", "charge", "order_no", id, "channel", names[channel],
                    "amount", Math.round((rest - lqb) * 100), "currency", "cny", "subject", v.str("venueName"), "paid", false, "data", id);
        }
        u.set("balance", u.dbl("balance") - lqb);
        if (coupon != null) coupon.set("isUsed", "1");
        if (card != null) card.set("value", card.dbl("value") - cardPrice);
        if (challenge) {
            taker.set("orderStatus", "5").set("battleOrderId", id).set("battleTeamName", o.str("myTeamName"))
                    .set("battleTeamColor", o.str("myTeamColor")).set("battleTeamBadge", o.str("teamBadge"));
        }
        return obj("status", 1, "message", "支付成功", "data", id);
    }

    // ---- rules ----

    /** The orders table, with the seed's relative dates ("+N", "-N") turned into dates. */
    static List<Db.Row> orders(Db db) {
        List<Db.Row> rows = db.table("orders");
        for (Db.Row o : rows) {
            for (String k : new String[]{"raceDate", "createDate"}) {
                if (o.str(k).matches("[+-]?\\d{1,3}")) o.set(k, day(LocalDate.now().plusDays(Integer.parseInt(o.str(k)))));
            }
        }
        return rows;
    }

    static boolean active(Db.Row o) {
        return !o.str("orderStatus").equals("8") && !o.str("orderStatus").equals("10");
    }

    /** Unpaid, waiting for a third-party payment: its slot is held. */
    static boolean held(Db.Row o) {
        return o.str("isPay").equals("0") && o.str("orderStatus").equals("1");
    }

    /** A paid half pitch whose booker waits for an opponent. */
    static boolean waiting(Db.Row o) {
        return o.str("isHalf").equals("1") && o.str("isBattle").equals("0") && o.str("isPay").equals("1")
                && o.str("orderStatus").equals("4") && o.str("battleOrderId").isEmpty();
    }

    /** The order that holds a pitch's slot, or null when it is free. */
    static Db.Row taker(Db db, String fId, String date, String start) {
        for (Db.Row o : orders(db)) {
            if (o.str("fId").equals(fId) && o.str("raceDate").equals(date) && o.str("startTime").equals(start) && active(o)
                    && o.str("isBattle").equals("0")) {
                return o;
            }
        }
        return null;
    }

    static boolean onSale(Db.Row info, String date) {
        try {
            long d = LocalDate.now().until(LocalDate.parse(date), java.time.temporal.ChronoUnit.DAYS);
            return d >= 0 && d < info.integer("saleDays");
        } catch (RuntimeException e) {
            return false;
        }
    }

    static boolean past(String date, int startMinutes) {
        try {
            return !LocalDate.parse(date).atStartOfDay().plusMinutes(startMinutes).isAfter(LocalDateTime.now());
        } catch (RuntimeException e) {
            return true;
        }
    }

    static int slotMinutes(Db.Row vt) {
        return vt.integer("slotMinutes") > 0 ? vt.integer("slotMinutes") : 60;
    }

    /** The slots [start, end] (minutes of the day) of a pitch type from opening to closing time. */
    static List<int[]> slots(Db.Row info, Db.Row vt) {
        List<int[]> out = new ArrayList<int[]>();
        int len = slotMinutes(vt);
        for (int t = minutes(info.str("openTime")); t + len <= minutes(info.str("closeTime")); t += len) out.add(new int[]{t, t + len});
        return out;
    }

    // ---- helpers ----

    /** The rows of page pageNo (from 1) of pageSize rows. */
    static List<Db.Row> page(List<Db.Row> rows, BackendServer.Req req) {
        int size = Math.max(1, req.intParam("pageSize", 10)), from = (Math.max(1, req.intParam("pageNo", 1)) - 1) * size;
        return rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + size));
    }

    static JsonObject withUrls(JsonObject o) {
        o.addProperty("bxUrl", PAGES + "wx_page/nav_insureList.html");
        o.addProperty("bxRenshouUrl", PAGES + "wx_page/nav_insureContentDetail.html");
        return o;
    }

    static JsonObject orderJson(Db.Row o) {
        JsonObject j = o.pick();
        for (String k : new String[]{"userId", "venueId", "fId", "vtId", "userTeamId", "couponCode", "cardId"}) j.remove(k);
        return j;
    }


    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
        }
        return o;
    }

    static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString().trim() : "";
    }

    static double dbl(String v, double def) {
        try {
            return Double.parseDouble(v);
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String abs(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : HOST + path;
    }

    static JsonArray absAll(JsonArray paths) {
        JsonArray out = new JsonArray();
        for (JsonElement e : paths) out.add(abs(e.getAsString()));
        return out;
    }

    static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    /** "300" for 300.0, "150.5" otherwise. */
    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
    }

    static String day(LocalDate d) {
        return d.toString();
    }

    static int minutes(String hm) {
        try {
            String[] p = hm.trim().split(":");
            return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String hm(int m) {
        return String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
    }
}
