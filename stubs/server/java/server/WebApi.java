/*
 * Part of the backend replacement (see BackendServer): the paths of the JS-bridge pages: the 三角赛
 * sign-up and its orders, the 约 services (providers' weekly times, the times left on a day, booking, the
 * batch request 约管家) and insurance, with their pay calls and the plain-HTML pages the WebView screens load.
 *
 * Tables (seed web.json): timEvents (a 三角赛 match day open for sign-up, of a tournament of TeamApi's "tims",
 * at a venue), timTickets (a tournament's service ticket), timOrders / ticketOrders, serviceRoles (约 providers
 * and their half-hour times per weekday "1" (Mon) .. "7"), serviceRates (the hourly rate of a role in a city,
 * for batch requests), serviceOrders, batchOrders, insurances (products), insuranceOrders. An order's status:
 * 0 待支付, 1 已支付, 2 已取消; only a paid order holds a place or a service time. Pay calls answer a charge object
 * of PayApi for the third-party channel (1-4); its paid report pays the order and takes the balance part (lkb).
 */
package server;

import static server.BackendServer.esc;
import static server.BackendServer.html;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class WebApi {

    private static final String EXPIRED = "登录已失效，请重新登录";
    private static final String[] CHANNELS = {"", "alipay", "upacp", "wx", "allinpay"};
    private static final String[] STATUS = {"待支付", "已支付", "已取消"};
    private static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};

    static void register(BackendServer s) {
        final Db db = s.db;

        // 约: the provider's times (DateSelectActivity, DateSettingSelectActivity)
        s.api("service_order/getSystemTime.html", req -> {
            JsonObject o = result("1", "");
            o.addProperty("currDate", LocalDate.now().toString());
            return o;
        });
        s.api("service_order/checkServiceTimeIsUse.html", req -> {
            Db.Row role = db.first("serviceRoles", "tusrId", req.param("tusrId"));
            if (role == null) {
                JsonObject o = result("0", "服务者不存在");
                o.addProperty("leastServiceTime", "");
                return o;
            }
            JsonObject days = new JsonObject();
            LocalDate d = LocalDate.now();
            for (int i = 0; i < 14; i++, d = d.plusDays(1)) {
                days.addProperty(DAYS[d.getDayOfWeek().getValue() - 1] + (i < 7 ? "" : "_1"),
                        freeTimes(db, role, d.toString()).isEmpty() ? "0" : "1");
            }
            JsonObject o = result("1", "");
            o.addProperty("leastServiceTime", role.str("leastServiceTime"));
            o.add("dayData", days);
            return o;
        });
        s.api("service_order/getServiceTimeByDayAndId.html", req -> {
            Db.Row role = db.first("serviceRoles", "tusrId", req.param("tusrId"));
            if (role == null) return result("0", "服务者不存在");
            List<String> free = freeTimes(db, role, req.param("startDay"));
            if (free.isEmpty()) return result("0", "当天没有可预约的时间");
            JsonObject o = result("1", "");
            o.add("data", s.gson.toJsonTree(free));
            return o;
        });
        s.api("user_service_roles/getServiceTimeById.html", req -> {
            Db.Row role = db.first("serviceRoles", "tusrId", req.param("tusrId"));
            if (role == null) return result("0", "服务者不存在");
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonElement> e : role.json.getAsJsonObject("serviceTime").entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("week", e.getKey());
                item.add("serviceTime", e.getValue());
                data.add(item);
            }
            JsonObject o = result("1", "");
            o.add("data", data);
            return o;
        });
        s.api("user_service_roles/updateServiceTime.html", req -> {
            Db.Row me = req.user();
            if (me == null) return result("-1", EXPIRED);
            Db.Row role = db.first("serviceRoles", "tusrId", req.param("tusrId"));
            if (role == null || !role.str("userId").equals(me.str("userId"))) return result("0", "只能设置自己的服务时间");
            JsonObject week = new JsonObject();
            String json = req.param("timeJson");
            if (!json.isEmpty() && !"null".equals(json)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                    TreeSet<String> times = new TreeSet<String>();
                    for (String t : e.getValue().getAsString().split("_")) {
                        if (t.isEmpty()) continue;
                        if (!t.matches("([01]\\d|2[0-3]):[03]0")) return result("0", "时间格式有误：" + t);
                        times.add(t);
                    }
                    if (e.getKey().matches("[1-7]") && !times.isEmpty()) week.addProperty(e.getKey(), String.join(",", times));
                }
            }
            role.set("serviceTime", week);
            return result("1", "更新成功");
        });

        // pay calls of the bridge's appPay types (SDKPayActivity)
        s.api("lorvorix_tim_pay/payMoney.html", req -> {
            Db.Row me = req.user();
            if (me == null) return BackendServer.Reply.status(401, EXPIRED);
            Db.Row event = db.first("timEvents", "eventId", req.param("eventId"));
            if (event == null) return result("0", "赛事不存在");
            if (event.str("date").compareTo(LocalDate.now().toString()) < 0) return result("0", "报名已截止");
            Db.Row team = db.first("teams", "userTeamId", req.param("userTeamId"));
            if (team == null || !team.str("userId").equals(me.str("userId"))) return result("0", "只有队长才能为球队报名");
            int taken = 0;
            for (Db.Row o : db.where("timOrders", "eventId", event.str("eventId"))) {
                if (o.integer("status") != 1) continue;
                if (o.str("userTeamId").equals(team.str("userTeamId"))) return result("0", "该球队已报名本场比赛");
                taken++;
            }
            if (taken >= event.integer("maxTeams")) return result("0", "本场名额已满");
            Db.Row order = new Db.Row().set("orderNo", db.nextId("timOrders", "orderNo")).set("userId", me.integer("userId"))
                    .set("userTeamId", team.integer("userTeamId")).set("eventId", event.integer("eventId"));
            return pay(db, "timOrders", "orderNo", order, me, event.dbl("price"), req);
        });
        s.api("lorvorix_tim_union_pay/payMoney.html", req -> {
            Db.Row me = req.user();
            if (me == null) return BackendServer.Reply.status(401, EXPIRED);
            Db.Row ticket = db.first("timTickets", "ticketId", req.param("ticketId"));
            if (ticket == null) return result("0", "套票不存在");
            Db.Row team = db.first("teams", "userTeamId", req.param("userTeamId"));
            if (team == null || !team.str("userId").equals(me.str("userId"))) return result("0", "只有队长才能为球队购买套票");
            for (Db.Row o : db.where("ticketOrders", "ticketId", ticket.str("ticketId"))) {
                if (o.integer("status") == 1 && o.str("userTeamId").equals(team.str("userTeamId"))) return result("0", "该球队已购买此套票");
            }
            Db.Row order = new Db.Row().set("orderNo", nextId(db, "ticketOrders", "orderNo", 11451)).set("userId", me.integer("userId"))
                    .set("userTeamId", team.integer("userTeamId")).set("ticketId", ticket.integer("ticketId"));
            return pay(db, "ticketOrders", "orderNo", order, me, ticket.dbl("price"), req);
        });
        s.api("insurancePay/payMoney.html", req -> {
            Db.Row me = req.user();
            if (me == null) return BackendServer.Reply.status(401, EXPIRED);
            Db.Row ins = db.first("insurances", "insId", req.param("insId"));
            if (ins == null) return result("0", "保险产品不存在");
            int count = req.intParam("count", 0);
            if (count < 1) return result("0", "请填写投保人数");
            if (req.param("insuredName").trim().isEmpty() || req.param("idCard").trim().length() != 18) {
                return result("0", "请填写被保人姓名和正确的身份证号");
            }
            LocalDate start;
            try {
                start = LocalDate.parse(req.param("startDate"));
            } catch (RuntimeException e) {
                return result("0", "请选择起保日期");
            }
            if (start.isBefore(LocalDate.now())) return result("0", "起保日期不能早于今天");
            Db.Row order = new Db.Row().set("orderId", db.nextId("insuranceOrders", "orderId")).set("userId", me.integer("userId"))
                    .set("insId", ins.integer("insId")).set("insuredName", req.param("insuredName").trim())
                    .set("idCard", req.param("idCard").trim()).set("phone", req.param("phone")).set("count", count)
                    .set("startDate", start.toString()).set("endDate", start.plusDays(ins.integer("days") - 1).toString());
            return pay(db, "insuranceOrders", "orderId", order, me, ins.dbl("price") * count, req);
        });
        s.api("service_order_pay/payMoney.html", req -> {
            // the page sends the user's auth code (the login token) as userId
            Db.Row me = db.first("users", "token", req.param("userId"));
            if (req.param("userId").isEmpty() || me == null) return BackendServer.Reply.status(401, EXPIRED);
            Db.Row role = db.first("serviceRoles", "tusrId", req.param("tusrId"));
            if (role == null) return result("0", "服务者不存在");
            String date = req.param("startDate"), from = req.param("startTime"), to = req.param("endTime");
            List<String> wanted = new ArrayList<String>();
            for (String t : halfHours()) {
                if (t.compareTo(from) >= 0 && t.compareTo(to) < 0) wanted.add(t);
            }
            if (wanted.isEmpty() || !date.equals(req.param("endDate"))) return result("0", "请选择服务时间");
            if (date.compareTo(LocalDate.now().toString()) < 0) return result("0", "不能预约已过去的日期");
            double hours = wanted.size() / 2.0;
            if (hours < role.dbl("leastServiceTime")) return result("0", "服务者要求" + role.str("leastServiceTime") + "小时起约");
            if (!freeTimes(db, role, date).containsAll(wanted)) return result("0", "所选时间已被预约或不在服务时间内");
            Db.Row order = new Db.Row().set("tsoId", db.nextId("serviceOrders", "tsoId")).set("userId", me.integer("userId"))
                    .set("tusrId", role.integer("tusrId")).set("serviceDate", date).set("startTime", from).set("endTime", to)
                    .set("venueId", req.intParam("venueId", 0)).set("otherReq", req.param("otherReq"));
            return pay(db, "serviceOrders", "tsoId", order, me, role.dbl("price") * hours, req);
        });
        s.api("batchServiceOrderPay/payMoney.html", req -> {
            Db.Row me = db.first("users", "token", req.param("userId"));
            if (req.param("userId").isEmpty() || me == null) return BackendServer.Reply.status(401, EXPIRED);
            Db.Row rate = null;
            for (Db.Row r : db.where("serviceRates", "rolesType", req.param("rolesType"))) {
                if (r.str("cityName").equals(req.param("serviceCity"))) rate = r;
            }
            if (rate == null) return result("0", "该城市暂无此类服务");
            int days = req.intParam("dateCount", 0);
            double hour = req.doubleParam("hour", 0);
            if (days < 1 || hour <= 0) return result("0", "请填写服务天数和时长");
            Db.Row order = new Db.Row().set("bsoId", nextId(db, "batchOrders", "bsoId", 11701)).set("userId", me.integer("userId"))
                    .set("rolesType", rate.str("rolesType")).set("serviceCity", rate.str("cityName"))
                    .set("startDate", req.param("startDate")).set("endDate", req.param("endDate"))
                    .set("startTime", req.param("startTime")).set("endTime", req.param("endTime")).set("dateCount", days)
                    .set("hour", hour).set("otherReq", req.param("otherReq")).set("enrolls", new JsonArray());
            return pay(db, "batchOrders", "bsoId", order, me, rate.dbl("price") * hour * days, req);
        });

        s.api("lorvorix_tim/get_user_timMatch_order.html", req -> {
            Db.Row me = req.user();
            if (me == null) return BackendServer.Reply.status(401, EXPIRED);
            List<Db.Row> mine = new ArrayList<Db.Row>(db.where("timOrders", "userId", me.str("userId")));
            mine.sort((a, b) -> event(db, b).str("date").compareTo(event(db, a).str("date")));
            JsonArray list = new JsonArray();
            for (Db.Row o : mine) {
                if (o.integer("status") == 0) continue;
                Db.Row e = event(db, o);
                JsonObject i = new JsonObject();
                i.addProperty("status", o.integer("status"));
                i.addProperty("orderNo", o.str("orderNo"));
                i.addProperty("venueName", venueName(db, e));
                i.addProperty("startDate", e.str("date"));
                i.addProperty("startTim", e.str("startTime"));
                i.addProperty("endTime", e.str("endTime"));
                i.addProperty("isOver", e.str("date").compareTo(LocalDate.now().toString()) < 0 ? 1 : 0);
                list.add(i);
            }
            JsonObject o = result("1", "");
            o.add("dataList", list);
            return o;
        });

        pages(s, db);
    }

    /** The pages: each shows its data and names the bridge calls its buttons make. */
    private static void pages(BackendServer s, final Db db) {
        s.route("/activity/timMatch/index.html", req -> {
            StringBuilder b = new StringBuilder("<h3>" + esc(req.param("city")) + "三角赛</h3><ul>");
            for (Db.Row e : db.where("timEvents", "cityName", req.param("city"))) {
                if (e.str("date").compareTo(LocalDate.now().toString()) < 0) continue;
                int left = e.integer("maxTeams");
                for (Db.Row o : db.where("timOrders", "eventId", e.str("eventId"))) left -= o.integer("status") == 1 ? 1 : 0;
                b.append("<li>").append(esc(tim(db, e))).append(" ").append(e.str("date")).append(" ").append(e.str("startTime"))
                        .append("-").append(e.str("endTime")).append(" ").append(esc(venueName(db, e))).append(" 报名费￥")
                        .append(money(e.dbl("price"))).append(" 剩余名额").append(left)
                        .append(button("选择球队", "appMyTeam('onTeam')"))
                        .append(button("报名", "appPay('TIM', order(" + e.str("eventId") + "))")).append("</li>");
            }
            b.append("</ul><ul>");
            for (Db.Row t : db.where("timTickets", "cityName", req.param("city"))) {
                b.append("<li>").append(esc(t.str("name"))).append(" ￥").append(money(t.dbl("price")))
                        .append(button("购买套票", "appPay('TIMTICKET', ticket(" + t.str("ticketId") + "))")).append("</li>");
            }
            return html("三角赛", b.append("</ul>").toString());
        });
        s.page("wx_page/nav_timMatchContentDetail.html", req -> {
            Db.Row o = db.first("timOrders", "orderNo", req.param("orderId"));
            if (o != null) {
                Db.Row e = event(db, o);
                Db.Row team = db.first("teams", "userTeamId", o.str("userTeamId"));
                return html("三角赛订单详情", "<h3>" + esc(tim(db, e)) + "</h3><p>" + e.str("date") + " " + e.str("startTime") + "-"
                        + e.str("endTime") + " " + esc(venueName(db, e)) + "</p><p>球队：" + esc(team == null ? "" : team.str("teamName"))
                        + "</p>" + bill(o));
            }
            Db.Row day = db.first("timMatches", "ltmId", req.param("ltmId"));
            if (day == null) return html("三角赛订单详情", "<p>订单不存在</p>");
            StringBuilder b = new StringBuilder("<h3>" + day.str("date") + " " + esc(day.str("venueName")) + "</h3><ul>");
            for (JsonElement g : day.array("games")) {
                JsonObject m = g.getAsJsonObject();
                if (!m.get("teamAId").getAsString().equals(req.param("userTeamId"))
                        && !m.get("teamBId").getAsString().equals(req.param("userTeamId"))) continue;
                b.append("<li>").append(esc(teamName(db, m.get("teamAId").getAsString()))).append(" ")
                        .append(m.has("teamAGoal") ? m.get("teamAGoal").getAsString() + ":" + m.get("teamBGoal").getAsString() : "VS")
                        .append(" ").append(esc(teamName(db, m.get("teamBId").getAsString()))).append("</li>");
            }
            return html("三角赛", b.append("</ul>").toString());
        });

        s.page("wx_page/nav_trystList.html", req -> {
            StringBuilder b = new StringBuilder("<ul>");
            for (Db.Row r : db.where("serviceRoles", "serviceCity", req.param("city"))) {
                b.append("<li>").append(esc(r.str("userName"))).append(" ").append(esc(r.str("rolesType"))).append(" ￥")
                        .append(money(r.dbl("price"))).append("/小时 ").append(r.str("leastServiceTime")).append("小时起约")
                        .append(button("预约", "loadNextPage(LOCALHOST2 + 'wx_page/nav_trystSubmit.html?tusrId=" + r.str("tusrId") + "', '1', '1')"))
                        .append("</li>");
            }
            b.append("</ul>").append(button("约管家：发布包期服务需求",
                    "loadNextPage(LOCALHOST2 + 'wx_page/nav_trystBatch.html?city=" + esc(req.param("city")) + "', '0', '1')"));
            return html("约", b.toString());
        });
        s.page("wx_page/nav_trystSubmit.html", req -> {
            Db.Row r = db.first("serviceRoles", "tusrId", req.param("tusrId"));
            if (r == null) return html("约详情", "<p>服务者不存在</p>");
            return html("约详情", "<h3>" + esc(r.str("userName")) + " " + esc(r.str("rolesType")) + "</h3><p>" + esc(r.str("intro"))
                    + "</p><p>￥" + money(r.dbl("price")) + "/小时，" + r.str("leastServiceTime") + "小时起约</p>"
                    + button("选择服务时间", "selectServiceTime('" + r.str("tusrId") + "', 'onTime')")
                    + button("选择优惠券", "appChooseCoupon('onCoupon', '')") + "<p>备注 <input name=\"otherReq\"></p>"
                    + "<p>使用乐奇宝 <input name=\"lkb\" type=\"number\"></p>" + button("立即支付", "appPay('YUE', trys())"));
        });
        s.page("wx_page/nav_trystOrderInfo.html", req -> {
            Db.Row o = db.first("serviceOrders", "tsoId", req.param("tsoId"));
            if (o == null) return html("约订单详情", "<p>订单不存在</p>");
            Db.Row r = db.first("serviceRoles", "tusrId", o.str("tusrId"));
            return html("约订单详情", "<h3>" + esc(r.str("userName")) + " " + esc(r.str("rolesType")) + "</h3><p>" + o.str("serviceDate")
                    + " " + o.str("startTime") + "-" + o.str("endTime") + "</p><p>备注：" + esc(o.str("otherReq")) + "</p>" + bill(o));
        });
        s.page("wx_page/nav_trystOrder.html", req -> {
            StringBuilder b = new StringBuilder("<h3>我的约</h3><ul>");
            for (Db.Row o : db.where("serviceOrders", "userId", req.param("userId"))) {
                Db.Row r = db.first("serviceRoles", "tusrId", o.str("tusrId"));
                b.append("<li>").append(esc(r.str("userName"))).append(" ").append(o.str("serviceDate")).append(" ")
                        .append(o.str("startTime")).append("-").append(o.str("endTime")).append(" ").append(STATUS[o.integer("status")])
                        .append(button("详情", "toView('YUEORDERDETAIL', '{\"orderId\":\"" + o.str("tsoId") + "\"}')")).append("</li>");
            }
            for (Db.Row o : db.where("batchOrders", "userId", req.param("userId"))) {
                b.append("<li>约管家 ").append(esc(o.str("rolesType"))).append(" ").append(o.str("startDate")).append("起")
                        .append(o.str("dateCount")).append("天 ").append(STATUS[o.integer("status")])
                        .append(button("报名情况", "toView('QIANGDAN', '" + o.str("bsoId") + "')")).append("</li>");
            }
            b.append("</ul>");
            for (Db.Row r : db.where("serviceRoles", "userId", req.param("userId"))) {
                b.append("<h3>我的服务</h3><ul>");
                for (Db.Row o : db.where("serviceOrders", "tusrId", r.str("tusrId"))) {
                    b.append("<li>").append(o.str("serviceDate")).append(" ").append(o.str("startTime")).append("-")
                            .append(o.str("endTime")).append(" ").append(STATUS[o.integer("status")]).append("</li>");
                }
                b.append("</ul>").append(button("设置服务时间", "toView('YUETIMESETTING', '{\"tusrId\":\"" + r.str("tusrId") + "\"}')"));
            }
            return html("约订单", b.toString());
        });
        s.page("wx_page/nav_trystBatch.html", req -> {
            StringBuilder b = new StringBuilder("<h3>约管家</h3><p>发布包期服务需求，服务者报名后由你挑选。</p><ul>");
            for (Db.Row r : db.where("serviceRates", "cityName", req.param("city"))) {
                b.append("<li>").append(esc(r.str("rolesType"))).append(" ￥").append(money(r.dbl("price"))).append("/小时</li>");
            }
            return html("约管家", b.append("</ul>").append(button("支付并发布", "appPay('QIANGDAN', batch())")).toString());
        });
        s.page("wx_page/nav_enrollList.html", req -> {
            Db.Row o = db.first("batchOrders", "bsoId", req.param("bsoId"));
            if (o == null) return html("报名列表", "<p>需求不存在</p>");
            StringBuilder b = new StringBuilder("<h3>" + esc(o.str("rolesType")) + " " + o.str("startDate") + "至" + o.str("endDate")
                    + " 每天" + o.str("startTime") + "-" + o.str("endTime") + "</h3>" + bill(o) + "<ul>");
            for (JsonElement id : o.array("enrolls")) {
                Db.Row r = db.first("serviceRoles", "tusrId", id.getAsString());
                if (r != null) b.append("<li>").append(esc(r.str("userName"))).append("</li>");
            }
            return html("报名列表", b.append(o.array("enrolls").size() == 0 ? "<li>等待服务者报名</li>" : "").append("</ul>").toString());
        });

        s.page("wx_page/nav_insureList.html", req -> {
            StringBuilder b = new StringBuilder("<ul>");
            for (Db.Row i : db.table("insurances")) {
                b.append("<li>").append(esc(i.str("name"))).append(" ￥").append(money(i.dbl("price"))).append("/人")
                        .append(button("投保", "loadNextPage(LOCALHOST2 + 'wx_page/nav_insureInfo.html?insId=" + i.str("insId") + "', '1', '1')"))
                        .append("</li>");
            }
            return html("保险", b.append("</ul>").toString());
        });
        s.page("wx_page/nav_insureInfo.html", req -> {
            Db.Row i = db.first("insurances", "insId", req.param("insId"));
            if (i == null) return html("保险详情", "<p>保险产品不存在</p>");
            return html("保险详情", "<h3>" + esc(i.str("name")) + "</h3><p>" + esc(i.str("cover")) + "，保障" + i.str("days") + "天</p><p>￥"
                    + money(i.dbl("price")) + "/人</p><p>被保人 <input name=\"insuredName\"></p><p>身份证号 <input name=\"idCard\"></p>"
                    + "<p>起保日期 <input name=\"startDate\" type=\"date\"></p><p>人数 <input name=\"count\" type=\"number\"></p>"
                    + button("立即投保", "appPay('INSURANCE', insurance())"));
        });
        s.page("wx_page/nav_insureContentDetail.html", req -> {
            Db.Row o = db.first("insuranceOrders", "orderId", req.param("orderId"));
            if (o == null) return html("保险详情", "<p>保单不存在</p>");
            Db.Row i = db.first("insurances", "insId", o.str("insId"));
            return html("保险详情", "<h3>" + esc(i.str("name")) + "</h3><p>被保人：" + esc(o.str("insuredName")) + " 共" + o.str("count")
                    + "人</p><p>保障期间：" + o.str("startDate") + "至" + o.str("endDate") + "</p>" + bill(o));
        });
        s.page("wx_page/nav_insureContentList.html", req -> {
            StringBuilder b = new StringBuilder("<ul>");
            for (Db.Row o : db.where("insuranceOrders", "userId", req.param("userId"))) {
                b.append("<li>").append(esc(db.first("insurances", "insId", o.str("insId")).str("name"))).append(" ")
                        .append(esc(o.str("insuredName"))).append(" ").append(o.str("startDate")).append("至").append(o.str("endDate"))
                        .append(" ").append(STATUS[o.integer("status")])
                        .append(button("详情", "toView('INSURANCEDETAIL', '{\"orderId\":\"" + o.str("orderId") + "\"}')")).append("</li>");
            }
            return html("保险订单", b.append("</ul>").append(button("去投保", "toView('INSURANCELIST', '')")).toString());
        });
    }

    /**
     * Charges a new order of a table: an unpaid order and PayApi's charge for the chosen third-party channel, whose
     * paid report (kind "table.idField") pays the order and takes the balance part (lkb) then.
     */
    private static Object pay(Db db, String table, String idField, Db.Row order, Db.Row user, double price,
                              BackendServer.Req req) {
        int channel = req.intParam("payChannel", 0);
        double lkb = req.doubleParam("lkb", 0);
        if (channel < 1 || channel >= CHANNELS.length) return result("0", "请选择支付方式");
        if (lkb > user.dbl("balance")) return result("0", "乐奇宝余额不足");
        if (lkb < 0 || lkb >= price) return result("0", "乐奇宝抵扣金额有误");
        db.insert(table, order.set("price", price).set("lkbPrice", lkb).set("channelPrice", price - lkb)
                .set("payChannel", channel).set("status", 0));
        JsonObject charge = PayApi.charge(db, table + "." + idField, user, channel, price - lkb, lkb, order.str(idField),
                "订单" + order.str(idField));
        charge.addProperty("order_no", order.str(idField));
        return charge;
    }

    /** A provider's half-hour times on a date (its weekday's times), less those its orders take. */
    private static List<String> freeTimes(Db db, Db.Row role, String date) {
        List<String> free = new ArrayList<String>();
        LocalDate d;
        try {
            d = LocalDate.parse(date);
        } catch (RuntimeException e) {
            return free;
        }
        JsonElement day = role.json.getAsJsonObject("serviceTime").get(String.valueOf(d.getDayOfWeek().getValue()));
        if (day == null) return free;
        for (String t : day.getAsString().split(",")) {
            boolean taken = false;
            for (Db.Row o : db.where("serviceOrders", "tusrId", role.str("tusrId"))) {
                taken |= o.integer("status") == 1 && o.str("serviceDate").equals(date)
                        && t.compareTo(o.str("startTime")) >= 0 && t.compareTo(o.str("endTime")) < 0;
            }
            if (!taken) free.add(t);
        }
        return free;
    }

    /** A new id of a table: the next after its largest, and at least the first of this area's range. */
    private static long nextId(Db db, String table, String field, long first) {
        return Math.max(first, db.nextId(table, field));
    }

    private static List<String> halfHours() {
        List<String> out = new ArrayList<String>();
        for (int m = 0; m < 24 * 60; m += 30) out.add(String.format("%02d:%02d", m / 60, m % 60));
        return out;
    }

    private static Db.Row event(Db db, Db.Row order) {
        return db.first("timEvents", "eventId", order.str("eventId"));
    }

    private static String tim(Db db, Db.Row event) {
        Db.Row t = db.first("tims", "ltId", event.str("ltId"));
        return t == null ? "三角赛" : t.str("timName");
    }

    private static String venueName(Db db, Db.Row event) {
        Db.Row v = db.first("venues", "venueId", event.str("venueId"));
        return v == null ? "" : v.str("venueName");
    }

    private static String teamName(Db db, String id) {
        Db.Row t = db.first("teams", "userTeamId", id);
        return t == null ? "" : t.str("teamName");
    }

    /** An order's money lines: the price, the balance part and the channel part with the order's status. */
    private static String bill(Db.Row o) {
        return "<p>总价：￥" + money(o.dbl("price")) + " 乐奇宝：￥" + money(o.dbl("lkbPrice")) + " 在线支付：￥"
                + money(o.dbl("channelPrice")) + "</p><p>状态：" + STATUS[o.integer("status")] + "</p>";
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    private static String button(String label, String call) {
        return "<button onclick=\"lorvorixAppObjectClass." + esc(call) + "\">" + label + "</button>";
    }

    private static JsonObject result(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }


}
