/*
 * Part of the backend replacement (see BackendServer): the paths of one area of the app.
 *
 * Payment and money: the user's coupons and adding one by its code, the cards a venue sells and
 * buying one (payCard/pay), the recharge pictures and a recharge (userCharge/payLeqibao), the invoice list
 * of what the user paid, the user's invoice details, the invoice fee (tax, labour and postage) and paying
 * it, the funds page (nav_withdrawIndex), and pay/notify.html: the pay channel's report that a charge was
 * paid, which the pay stand-ins send (at the address of the setting payment.notifyUrl) only when a test has
 * set them to answer paid. A third-party payment stays unpaid until then: a recharge becomes balance, a card
 * is added, an invoice is paid, a web page's order (WebApi) or a venue order (VenueApi's orderPay/payMoney)
 * is paid only by that report.
 *
 * Data (seed pay.json besides the core tables): coupons, venueCards (cards for sale), userCards (cards
 * owned, "value" is what is left), chargePics, userInvoices (the user's invoice details), invoiceRules (per
 * city: postage, tax rate, labour cost; cityName "" for any other city); made at run time: charges (the
 * third-party payments waiting for their report), invoices. A seed date "+N"/"-N" means N days from today.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static server.VenueApi.money;
import static server.VenueApi.obj;
import static server.VenueApi.s;

class PayApi {

    /** The pay channels' names in a charge, by channel number (1 支付宝, 2 银联, 3 微信, 4 通联). */
    static final String[] CHARGE_CHANNELS = {"", "alipay", "upacp", "wx", "allinpay"};

    static void register(BackendServer s) {
        Db db = s.db;
        System.setProperty("payment.notifyUrl", s.url(BackendServer.API + "pay/notify.html"));

        s.api("coupon/getCouponWithUserId.html", req -> {
            Db.Row u = user(req);
            if (u == null) return upper("-1", "您的登录信息已过期");
            JsonArray list = new JsonArray();
            for (Db.Row c : db.where("coupons", "userId", u.str("userId"))) {
                if (usable(c)) list.add(coupon(c));
            }
            JsonObject o = upper("1", "");
            o.add("coupons", list);
            return o;
        });
        s.api("coupon/isThisCouponUserful.html", req -> addCoupon(db, req));
        s.api("card/getVenueCards.html", req -> {
            JsonArray list = new JsonArray();
            for (Db.Row c : db.where("venueCards", "venueId", req.param("venueId"))) list.add(cardForSale(db, c));
            return obj("status", "1", "message", "", "list", list);
        });
        s.api("payCard/pay.html", req -> payCard(db, req));
        s.api("advertising/getChargePics.html", req -> {
            JsonArray list = new JsonArray();
            for (Db.Row p : db.table("chargePics")) list.add(p.pick("picName", "picUrl", "redirectUrl"));
            return obj("list", list);
        });
        s.route("/pay/img/charge_7201.png", req -> png(0x2E8B57));
        s.route("/pay/img/charge_7202.png", req -> png(0xE07020));
        s.api("userCharge/payLeqibao.html", req -> {
            Db.Row u = user(req);
            if (u == null) return obj("status", "-1", "message", "您的登录信息已过期");
            double amount = VenueApi.dbl(req.param("money"), 0);
            if (amount <= 0) return obj("status", "0", "message", "请输入正确的充值金额");
            int channel = req.intParam("payChannel", -1);
            if (channel < 1 || channel > 4) return obj("status", "0", "message", "请选择支付方式");
            return charge(db, "recharge", u, channel, amount, 0, "", "乐奇宝充值");
        });
        s.api("userInvoice/getUserInvoice.html", req -> {
            Db.Row inv = db.first("userInvoices", "userId", req.param("userId"));
            if (inv == null) return obj("status", 0, "message", "暂无发票信息");
            JsonObject o = inv.pick();
            o.remove("userId");
            // the street address is kept for next time only when the user chose to (记住门牌号)
            if (inv.str("isMany").equals("0")) o.addProperty("invoiceAddress", "");
            return obj("status", 1, "userInvoice", o);
        });
        s.api("userInvoice/addUserInvoice.html", req -> {
            if (db.first("users", "userId", req.param("userId")) == null) return obj("status", 0, "message", "用户不存在");
            Db.Row inv = invoiceDetails(db, req.param("userId"));
            for (String f : new String[]{"invoiceTitle", "invoiceAddress", "invoiceContent", "invoiceRecipient", "invoiceTel"}) {
                inv.set(f, req.param(f));
            }
            return obj("status", 1, "message", "提交成功");
        });
        s.api("userInvoice/getInvoiceListOrder.html", req -> invoiceList(db, req));
        s.api("userInvoice/summitUserInvoiceInformation.html", req -> {
            Db.Row u = req.user();
            if (u == null) return BackendServer.Reply.status(401, "登录已过期");
            JsonObject p = JsonParser.parseString(req.param("jsonParam")).getAsJsonObject();
            JsonObject given = p.has("userInvoice") ? p.getAsJsonObject("userInvoice") : new JsonObject();
            Db.Row inv = invoiceDetails(db, u.str("userId"));
            for (String f : given.keySet()) {
                if (!f.equals("userId")) inv.set(f, given.get(f));
            }
            int[] fee = fee(db, p.has("allPrice") ? p.get("allPrice").getAsDouble() : 0, inv.str("city"));
            return obj("invoiceTax", fee[0], "laborCost", fee[1], "freight", fee[2]);
        });
        s.api("userInvoicePay/payUserInvoice.html", req -> payInvoice(db, req));
        s.api("pay/notify.html", req -> paid(db, JsonParser.parseString(req.param("charge")).getAsJsonObject()));
        s.page("wx_page/nav_withdrawIndex.html", req -> {
            Db.Row u = db.first("users", "userId", req.param("userId"));
            if (u == null) return BackendServer.Reply.status(404, "no user");
            return BackendServer.html("乐奇宝", "余额：￥" + money(u.dbl("balance")) + "<br>可提现金额：￥" + money(u.dbl("balance"))
                    + "<br>提现申请提交后1-3个工作日到账，充值赠送的金额不可提现。");
        });
    }

    // ---- coupons ----

    static boolean usable(Db.Row c) {
        return c.str("isUsed").equals("0") && !LocalDate.parse(date(c.str("endDate"))).isBefore(LocalDate.now());
    }

    static JsonObject coupon(Db.Row c) {
        JsonObject o = c.pick("couponCode", "couponName", "countNum", "limitDesc", "couponSmallType", "score");
        o.addProperty("couponPrice", money(c.dbl("couponPrice")));
        o.addProperty("consumptionLimit", money(c.dbl("consumptionLimit")));
        o.addProperty("endDate", date(c.str("endDate")));
        return o;
    }

    /** Adds a coupon to the user by its code: a code nobody holds yet, still valid. */
    static JsonObject addCoupon(Db db, BackendServer.Req req) {
        Db.Row u = user(req);
        if (u == null) return upper("-1", "您的登录信息已过期");
        Db.Row c = db.first("coupons", "couponCode", req.param("couponCode"));
        if (c == null) return upper("0", "代金券编码不存在");
        if (c.str("userId").equals(u.str("userId"))) return upper("2", "您已拥有该代金券");
        if (!c.str("userId").isEmpty()) return upper("0", "该代金券已被领取");
        if (!usable(c)) return upper("0", "该代金券已过期");
        c.set("userId", u.integer("userId"));
        JsonObject o = upper("1", "代金券添加成功");
        o.addProperty("couponPrice", money(c.dbl("couponPrice")));
        return o;
    }

    // ---- cards ----

    static JsonObject cardForSale(Db db, Db.Row c) {
        JsonObject o = c.pick("cardId", "venueId", "type", "cardName", "value", "sellPrice", "validDate", "des");
        Db.Row v = db.first("venues", "venueId", c.str("venueId"));
        o.addProperty("venueName", v == null ? "" : v.str("venueName"));
        o.addProperty("startDate", LocalDate.now().toString());
        o.addProperty("date", LocalDate.now().plusDays(c.integer("validDate")).toString());
        return o;
    }

    /** Buys a venue's card: channel 5 from the balance at once; 1-4 a charge (the lkb part from the balance
     *  once it is paid). */
    static Object payCard(Db db, BackendServer.Req req) {
        Db.Row u = db.first("users", "userId", req.param("userId"));
        if (u == null) return obj("status", 0, "message", "用户不存在");
        Db.Row c = db.first("venueCards", "cardId", req.param("cardId"));
        if (c == null) return obj("status", 0, "message", "该卡已下架");
        int channel = req.intParam("payChannel", -1);
        double price = c.dbl("sellPrice");
        double lkb = channel == 5 ? VenueApi.dbl(req.param("lkb"), 0) : Math.min(price, Math.max(0, VenueApi.dbl(req.param("lkb"), 0)));
        if (channel == 5 && lkb + 0.001 < price) return obj("status", 0, "message", "支付金额不足，请选择其他支付方式");
        if (channel != 5 && (channel < 1 || channel > 4)) return obj("status", 0, "message", "请选择支付方式");
        if (Math.min(lkb, price) > u.dbl("balance") + 0.001) return obj("status", 0, "message", "乐奇宝余额不足");
        if (channel != 5) return charge(db, "card", u, channel, price - lkb, lkb, c.str("cardId"), c.str("cardName"));
        u.set("balance", u.dbl("balance") - price);
        addCard(db, u, c);
        return obj("status", 1, "message", "购买成功");
    }

    static void addCard(Db db, Db.Row u, Db.Row c) {
        long id = Math.max(7501, db.nextId("userCards", "cardId"));
        JsonObject sale = cardForSale(db, c);
        Db.Row card = new Db.Row(sale).set("cardId", id).set("userId", u.integer("userId"))
                .set("cardNo", "LQK" + c.str("venueId") + String.format("%04d", id % 10000)).set("invoiceId", "");
        db.insert("userCards", card);
    }

    // ---- invoices ----

    /** The user's invoice details (created empty the first time). */
    static Db.Row invoiceDetails(Db db, String userId) {
        Db.Row inv = db.first("userInvoices", "userId", userId);
        if (inv == null) inv = db.insert("userInvoices", new Db.Row().set("userId", Integer.parseInt(userId)));
        return inv;
    }

    /** Tax, labour cost and postage of an invoice of that amount sent to that city. */
    static int[] fee(Db db, double allPrice, String city) {
        Db.Row rule = db.first("invoiceRules", "cityName", city);
        if (rule == null) rule = db.first("invoiceRules", "cityName", "");
        return new int[]{(int) Math.round(allPrice * rule.dbl("taxRate")), rule.integer("laborCost"), rule.integer("freight")};
    }

    /** A venue order's channel as its number ("乐奇宝" is 5). */
    static int channel(Db.Row o) {
        for (int i = 0; i < VenueApi.CHANNELS.length; i++) if (VenueApi.CHANNELS[i].equals(o.str("payChannel"))) return i;
        return (int) VenueApi.dbl(o.str("payChannel"), -1);
    }

    /** What the user paid in money for a venue order: the balance part and a third-party channel's part. */
    static int amount(Db.Row o) {
        int ch = channel(o);
        return (int) (o.dbl("lqbPrice") + (ch >= 1 && ch <= 4 ? o.dbl("channelPrice") : 0));
    }

    /** The paid things of a user that no invoice covers yet, by kind: orders (orderNo), cards, matches, activities. */
    static List<List<Db.Row>> invoiceable(Db db, String userId) {
        List<Db.Row> orders = new ArrayList<Db.Row>(), cards = new ArrayList<Db.Row>(), games = new ArrayList<Db.Row>(),
                acts = new ArrayList<Db.Row>();
        for (Db.Row o : VenueApi.orders(db)) {
            if (o.str("userId").equals(userId) && o.str("isPay").equals("1") && o.str("orderStatus").matches("[456]")
                    && o.str("invoiceId").isEmpty()) orders.add(o);
        }
        for (Db.Row c : db.where("userCards", "userId", userId)) if (c.dbl("sellPrice") > 0 && c.str("invoiceId").isEmpty()) cards.add(c);
        for (Db.Row m : db.where("matchOrders", "userId", userId)) if (m.str("isPay").equals("1") && m.str("invoiceId").isEmpty()) games.add(m);
        for (Db.Row a : db.where("actOrders", "userId", userId)) if (a.str("invoiceId").isEmpty()) acts.add(a);
        List<List<Db.Row>> all = new ArrayList<List<Db.Row>>();
        all.add(orders);
        all.add(cards);
        all.add(games);
        all.add(acts);
        return all;
    }

    static JsonObject invoiceList(Db db, BackendServer.Req req) {
        Db.Row u = user(req);
        if (u == null) return obj("status", "-1", "message", "您的登录信息已过期");
        List<List<Db.Row>> all = invoiceable(db, u.str("userId"));
        JsonArray orders = new JsonArray(), cards = new JsonArray(), games = new JsonArray(), acts = new JsonArray();
        for (Db.Row o : all.get(0)) {
            JsonObject j = o.pick("orderNo", "raceDate", "venueName", "allPrice", "couponPrice", "lqbPrice", "channelPrice");
            j.addProperty("payChannel", String.valueOf(channel(o)));
            orders.add(j);
        }
        for (Db.Row c : all.get(1)) {
            JsonObject j = c.pick("cardId", "venueName", "cardName", "value", "sellPrice");
            j.addProperty("date", c.str("startDate"));
            cards.add(j);
        }
        for (Db.Row m : all.get(2)) {
            Db.Row match = db.first("matches", "activeId", m.str("activeId"));
            games.add(obj("gameId", m.str("orderId"), "count", 1, "price", m.integer("orderPrice"),
                    "startDate", match == null ? "" : match.str("startDate"), "activityName", match == null ? "" : match.str("activeName")));
        }
        for (Db.Row a : all.get(3)) {
            acts.add(obj("activityId", a.str("actOrderId"), "count", a.integer("registrationCount"), "price", a.integer("price"),
                    "startDate", a.str("registrationDate").split(" ")[0], "activityName", a.str("activityName")));
        }
        return obj("status", "1", "message", "", "orderList", orders, "venueCardList", cards, "activityList", games, "sportList", acts);
    }

    /** Pays the fee of an invoice of the chosen paid things (jsonParam: entity.InvoOrderInfo): channel 5 from
     *  the balance at once, 1-4 a charge. The fee is computed here from what was chosen. */
    static Object payInvoice(Db db, BackendServer.Req req) {
        JsonObject p = JsonParser.parseString(req.param("jsonParam")).getAsJsonObject();
        Db.Row u = req.user();
        if (u == null || !u.str("userId").equals(s(p, "userId"))) return obj("status", "-1", "message", "您的登录信息已过期");
        List<List<Db.Row>> open = invoiceable(db, u.str("userId"));
        String[] lists = ID_LISTS, keys = ID_KEYS;
        List<Db.Row> chosen = new ArrayList<Db.Row>();
        int allPrice = 0;
        for (int k = 0; k < lists.length; k++) {
            if (!p.has(lists[k]) || p.get(lists[k]).isJsonNull()) continue;
            for (JsonElement id : p.getAsJsonArray(lists[k])) {
                Db.Row found = null;
                for (Db.Row r : open.get(k)) if (r.str(keys[k]).equals(id.getAsString())) found = r;
                if (found == null) return obj("status", 0, "message", "所选订单不存在或已开过发票");
                chosen.add(found);
                allPrice += k == 0 ? amount(found) : k == 1 ? found.integer("sellPrice") : k == 2 ? found.integer("orderPrice")
                        : found.integer("price") * found.integer("registrationCount");
            }
        }
        if (chosen.isEmpty() || allPrice <= 0) return obj("status", 0, "message", "开票金额要大于0哦");
        Db.Row details = db.first("userInvoices", "userId", u.str("userId"));
        if (details == null) return obj("status", 0, "message", "请先填写发票信息");
        int[] fee = fee(db, allPrice, s(p, "cityName"));
        int total = fee[0] + fee[1] + fee[2];
        int channel = (int) VenueApi.dbl(s(p, "payChannel"), -1);
        double lkb = Math.min(total, Math.max(0, VenueApi.dbl(s(p, "lkb"), 0)));
        if (channel == 5 && lkb + 0.001 < total) return obj("status", 0, "message", "支付金额不足，请选择其他支付方式");
        if (channel != 5 && (channel < 1 || channel > 4)) return obj("status", 0, "message", "请选择支付方式");
        if (lkb > u.dbl("balance") + 0.001) return obj("status", 0, "message", "乐奇宝余额不足");
        String id = String.valueOf(Math.max(7601, db.nextId("invoices", "invoiceId")));
        Db.Row inv = new Db.Row(details.pick()).set("invoiceId", id).set("allPrice", allPrice).set("invoiceTax", fee[0])
                .set("laborCost", fee[1]).set("freight", fee[2]).set("fee", total).set("lqbPrice", lkb).set("cityName", s(p, "cityName"))
                .set("payChannel", VenueApi.CHANNELS[channel]).set("isPay", "0").set("createDate", LocalDate.now().toString());
        for (String l : lists) inv.set(l, p.has(l) && !p.get(l).isJsonNull() ? p.getAsJsonArray(l) : new JsonArray());
        db.insert("invoices", inv);
        if (channel != 5) return charge(db, "invoice", u, channel, total - lkb, lkb, id, "发票税费及邮费");
        u.set("balance", u.dbl("balance") - lkb);
        invoicePaid(db, inv);
        return obj("status", 1, "message", "支付成功", "data", id);
    }

    static final String[] ID_LISTS = {"orderIdList", "cardIdList", "activityIdList", "sportIdList"};
    static final String[] ID_KEYS = {"orderNo", "cardId", "orderId", "actOrderId"};

    /** The invoice's fee is paid: the things it covers leave the invoice list. */
    static void invoicePaid(Db db, Db.Row inv) {
        inv.set("isPay", "1");
        List<List<Db.Row>> open = invoiceable(db, inv.str("userId"));
        for (int k = 0; k < ID_LISTS.length; k++) {
            for (JsonElement id : inv.array(ID_LISTS[k])) {
                for (Db.Row r : open.get(k)) if (r.str(ID_KEYS[k]).equals(id.getAsString())) r.set("invoiceId", inv.str("invoiceId"));
            }
        }
    }

    // ---- third-party payments ----

    /** A charge object for the pay stand-ins; the payment waits in table charges for the channel's report. */
    static JsonObject charge(Db db, String kind, Db.Row u, int channel, double amount, double lkb, String ref, String subject) {
        String id = "ch_" + Math.max(7801, db.nextId("charges", "no"));
        db.insert("charges", new Db.Row().set("no", Long.parseLong(id.substring(3))).set("id", id).set("kind", kind)
                .set("userId", u.integer("userId")).set("channel", channel).set("amount", amount).set("lkb", lkb).set("ref", ref)
                .set("paid", "0"));
        return obj("id", id, "object", "charge", "order_no", id.substring(3), "channel", CHARGE_CHANNELS[channel],
                "amount", Math.round(amount * 100), "currency", "cny", "subject", subject, "paid", false, "data", id.substring(3));
    }

    /** The pay channel reports a charge paid: what it pays for takes effect. */
    static JsonObject paid(Db db, JsonObject charge) {
        String id = s(charge, "id");
        Db.Row ch = db.first("charges", "id", id);
        if (ch == null) return paidOrder(db, id, s(charge, "order_no"));
        if (ch.str("paid").equals("1")) return obj("status", 0, "message", "该支付已处理");
        ch.set("paid", "1");
        Db.Row u = db.first("users", "userId", ch.str("userId"));
        u.set("balance", u.dbl("balance") - ch.dbl("lkb"));
        if (ch.str("kind").equals("recharge")) {
            u.set("balance", u.dbl("balance") + ch.dbl("amount"));
        } else if (ch.str("kind").equals("card")) {
            addCard(db, u, db.first("venueCards", "cardId", ch.str("ref")));
        } else if (ch.str("kind").equals("match")) { // a match sign-up (MatchApi)
            db.first("matchOrders", "orderId", ch.str("ref")).set("isPay", "1");
        } else if (ch.str("kind").equals("recruit")) { // a recruit or AA sign-up (RecruitApi): its coupon is used now
            Db.Row k = db.first("skirmishers", "skirmisherId", ch.str("ref")).set("isPay", "1");
            if (!k.str("couponCode").isEmpty()) db.first("coupons", "couponCode", k.str("couponCode")).set("isUsed", "1");
        } else if (ch.str("kind").contains(".")) { // a web page's order (WebApi): "table.idField"
            String[] t = ch.str("kind").split("\\.");
            db.first(t[0], t[1], ch.str("ref")).set("status", 1);
        } else {
            invoicePaid(db, db.first("invoices", "invoiceId", ch.str("ref")));
        }
        return obj("status", 1, "message", "支付成功");
    }

    /** A venue order (VenueApi's charge "ch_" + orderID) paid by its channel: its balance part, coupon and card
     *  are charged now, and a challenge pairs with the half pitch it answers. */
    static JsonObject paidOrder(Db db, String id, String orderId) {
        Db.Row o = db.first("orders", "orderID", orderId);
        if (o == null || !id.equals("ch_" + orderId) || !VenueApi.held(o)) return obj("status", 0, "message", "没有该支付");
        Db.Row u = db.first("users", "userId", o.str("userId"));
        u.set("balance", u.dbl("balance") - o.dbl("lqbPrice"));
        Db.Row coupon = db.first("coupons", "couponCode", o.str("couponCode"));
        if (coupon != null) coupon.set("isUsed", "1");
        Db.Row card = db.first("userCards", "cardId", o.str("cardId"));
        if (card != null) card.set("value", card.dbl("value") - o.dbl("cardPrice"));
        o.set("isPay", "1").set("orderStatus", "4");
        Db.Row taker = db.first("orders", "orderID", o.str("battleWroId"));
        if (taker != null && o.str("isBattle").equals("1")) {
            taker.set("orderStatus", "5").set("battleOrderId", orderId).set("battleTeamName", o.str("myTeamName"))
                    .set("battleTeamColor", o.str("myTeamColor")).set("battleTeamBadge", o.str("teamBadge"));
        }
        return obj("status", 1, "message", "支付成功");
    }

    // ---- helpers ----

    /** The user whose token the request carries, when it is the user the request names. */
    static Db.Row user(BackendServer.Req req) {
        Db.Row u = req.user();
        return u == null || (req.has("userId") && !u.str("userId").equals(req.param("userId"))) ? null : u;
    }

    /** The older answers' spelling: Status and Message. */
    static JsonObject upper(String status, String message) {
        return obj("Status", status, "Message", message);
    }

    /** A seed date "+N"/"-N" (days from today) as a date; any other text as it is. */
    static String date(String v) {
        return v.matches("[+-]\\d{1,4}") ? LocalDate.now().plusDays(Integer.parseInt(v)).toString() : v;
    }

    /** A picture: a solid block of one colour. */
    static byte[] png(int rgb) throws Exception {
        BufferedImage img = new BufferedImage(178, 100, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 178; x++) for (int y = 0; y < 100; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
