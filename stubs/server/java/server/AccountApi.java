/*
 * Part of the backend replacement (see BackendServer): the paths of the account area: sign-in and
 * SMS codes, register, passwords, phone binding, avatar upload and the stored pictures, the profile, feedback,
 * the system mails, the 乐奇宝 balance, the playing habits (userExtreme) and the help pages.
 *
 * The SMS gateway is not rebuilt: sendMsgCode (and checkPhone for a free number) keeps the code it would have
 * sent in the table "smsCodes" (phone, code), where a test reads it; the calls that take a code check it there.
 * Tables: users (core, home.json), smsCodes, mails, userDetails, userExtremes, venueTypes, feedbacks, pictures.
 */
package server;

import static server.BackendServer.html;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

class AccountApi {

    private static final Random RANDOM = new Random();

    static void register(final BackendServer s) {
        final Db db = s.db;

        s.api("user/sendMsgCode.html", req -> {
            if (!isMobile(req.param("phone"))) return status("-2", "手机格式不对");
            sendCode(db, req.param("phone"));
            return status("0", "验证码已发送");
        });

        s.api("user/checkPhone.html", req -> {
            String phone = req.param("phone");
            if (!isMobile(phone)) return lower("-2", "手机格式不对");
            if (db.first("users", "phone", phone) != null) return lower("1", "该手机号已注册");
            sendCode(db, phone);
            return lower("0", "验证码已发送");
        });

        s.api("user/registerUser.html", req -> {
            String phone = req.param("phone"), password = req.param("password");
            if (!isMobile(phone)) return lower("0", "手机格式不对");
            if (db.first("users", "phone", phone) != null) return lower("0", "该手机号已注册");
            if (!takeCode(db, phone, req.param("code"))) return lower("0", "验证码错误");
            if (password.length() < 6 || password.length() > 18) return lower("0", "密码长度不能少于六位或者超过十八位");
            Db.Row u = new Db.Row().set("userId", nextId(db, "users", "userId")).set("phone", phone)
                    .set("password", password).set("userName", phone).set("token", "").set("balance", 0.0)
                    .set("userPic", "").set("inService", "0").set("message", "").set("newUserPic", "");
            db.insert("users", u);
            return lower("1", "注册成功");
        });

        s.api("user/login.html", req -> {
            Db.Row u = db.first("users", "phone", req.param("phone"));
            if (u == null) return upper("0", "该手机号尚未注册");
            if (!u.str("password").equals(req.param("password"))) return upper("0", "密码错误");
            return signIn(u);
        });

        s.api("user/phoneLogin.html", req -> {
            Db.Row u = db.first("users", "phone", req.param("phone"));
            if (u == null) return upper("0", "该手机号尚未注册");
            if (!takeCode(db, req.param("phone"), req.param("code"))) return upper("0", "验证码错误");
            return signIn(u);
        });

        s.api("user/forgetPassword.html", req -> {
            Db.Row u = db.first("users", "phone", req.param("phone"));
            if (u == null) return message("该手机号尚未注册");
            if (!takeCode(db, req.param("phone"), req.param("code"))) return message("验证码错误");
            String password = req.param("password");
            if (password.length() < 6 || password.length() > 18) return message("密码长度不能少于六位或者超过十八位");
            u.set("password", password);
            return message("密码修改成功");
        });

        s.api("user/updatePassword.html", req -> {
            Db.Row u = user(req);
            if (u == null) return lower("-1", "您的登录信息已过期，请重新登录");
            if (!u.str("password").equals(req.param("oldPassword"))) return message("原密码错误");
            String password = req.param("newPassword");
            if (password.length() < 6 || password.length() > 18) return message("密码长度不能少于六位或者超过十八位");
            u.set("password", password);
            return message("修改密码成功");
        });

        s.api("user/updateUserPhone.html", req -> {
            Db.Row u = user(req);
            if (u == null) return upper("-1", "您的登录信息已过期，请重新登录");
            String phone = req.param("phone");
            if (!isMobile(phone)) return upper("0", "手机格式不对");
            Db.Row other = db.first("users", "phone", phone);
            if (other != null && other != u) return upper("0", "该手机号已被其他账号绑定");
            if (!takeCode(db, phone, req.param("code"))) return upper("0", "验证码错误");
            u.set("phone", phone);
            return upper("1", "绑定成功");
        });

        s.api("user/updatePic2.html", req -> {
            Db.Row u = user(req);
            if (u == null) return upper("-1", "您的登录信息已过期，请重新登录");
            byte[] picture;
            try {
                picture = Base64.getMimeDecoder().decode(req.param("filename"));
            } catch (IllegalArgumentException e) {
                picture = new byte[0];
            }
            if (picture.length == 0) return upper("0", "图片为空");
            long n = db.nextId("pictures", "n");
            String path = "upload/user/" + u.str("userId") + "_" + n + ".jpg";
            db.insert("pictures", new Db.Row().set("n", n).set("path", path)
                    .set("data", Base64.getEncoder().encodeToString(picture)));
            u.set("userPic", path);
            s.api(path, r -> {
                Db.Row p = db.first("pictures", "path", path);
                return p == null ? BackendServer.Reply.status(404, "no such picture")
                        : new BackendServer.Reply(200, "image/jpeg", Base64.getDecoder().decode(p.str("data")));
            });
            JsonObject o = upper("1", "上传成功");
            o.addProperty("userPic", path);
            return o;
        });

        s.api("user_service_roles/getUserDetailInfo.html", req -> {
            Db.Row u = user(req);
            if (u == null) return BackendServer.Reply.status(401, "登录已过期");
            JsonObject o = lower("1", "");
            o.add("data", detail(db, u));
            return o;
        });

        s.api("user_service_roles/updateUserDetail.html", req -> {
            Db.Row u = user(req);
            if (u == null) return BackendServer.Reply.status(401, "登录已过期");
            if (!req.has("userName")) return lower("0", "姓名不能为空");
            Db.Row d = db.first("userDetails", "userId", u.str("userId"));
            if (d == null) d = db.insert("userDetails", new Db.Row().set("userId", u.integer("userId")));
            u.set("userName", req.param("userName"));
            d.set("userAge", req.intParam("userAge", 0)).set("userHeight", req.intParam("userHeight", 0))
                    .set("userWeight", req.intParam("userWeight", 0)).set("userSex", req.intParam("userSex", -1))
                    .set("userSign", req.param("userSign")).set("city", req.param("city"));
            JsonObject o = lower("1", "保存成功");
            o.add("data", detail(db, u));
            return o;
        });

        s.api("user/feed_back.html", req -> {
            JsonObject o = new JsonObject();
            String content = req.param("content").trim();
            if (content.isEmpty()) {
                o.addProperty("result", "01");
                o.addProperty("msg", "反馈内容不能为空");
                return o;
            }
            db.insert("feedbacks", new Db.Row().set("userId", req.param("userId")).set("content", content));
            o.addProperty("result", "00");
            return o;
        });

        s.api("notice/getSystemMailList.html", req -> {
            Db.Row u = user(req);
            if (u == null) return upper("-1", "您的登录信息已过期");
            List<Db.Row> mails = new ArrayList<Db.Row>(db.where("mails", "userId", u.str("userId")));
            mails.sort((a, b) -> b.str("createDate").compareTo(a.str("createDate")));
            int size = Math.max(1, req.intParam("pageSize", 10)), page = Math.max(1, req.intParam("pageNo", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(mails.size(), page * size); i++) {
                list.add(mails.get(i).pick("noticeId", "createDate", "message", "status"));
            }
            JsonObject o = upper("1", "");
            o.add("mailList", list);
            return o;
        });

        s.api("notice/updateReaded.html", req -> {
            int n = 0;
            for (String id : req.param("ids").split("_")) {
                Db.Row m = db.first("mails", "noticeId", id);
                if (m != null) {
                    m.set("status", 1);
                    n++;
                }
            }
            JsonObject o = lower("1", "");
            o.addProperty("count", n);
            return o;
        });

        s.api("leqibao/getUserLeqibaoBalance.html", req -> {
            Db.Row u = user(req);
            if (u == null) return upper("-1", "您的账号在其它地方登入");
            JsonObject o = upper("1", "");
            o.addProperty("balance", String.valueOf(u.dbl("balance")));
            o.addProperty("isExits", "1");
            return o;
        });

        s.api("userExtreme/getUserExtreme.html", req -> {
            Db.Row u = user(req);
            if (u == null) return lower("-1", "您的登录信息已过期");
            Db.Row e = db.first("userExtremes", "userId", u.str("userId"));
            JsonObject o = e == null ? new JsonObject()
                    : e.pick("city", "area", "venueName", "size", "speciesName", "week", "startTime", "endTime", "isHalf");
            o.addProperty("status", "1");
            o.addProperty("isExist", e == null ? "0" : "1");
            return o;
        });

        s.api("userExtreme/deleteUserExtreme.html", req -> {
            Db.Row u = user(req);
            JsonObject o = new JsonObject();
            if (u == null || !u.str("userId").equals(req.param("userId"))) {
                o.addProperty("status", -1);
                o.addProperty("message", "您的登录信息已过期");
                return o;
            }
            db.table("userExtremes").removeAll(db.where("userExtremes", "userId", u.str("userId")));
            o.addProperty("status", 1);
            o.addProperty("message", "删除成功");
            return o;
        });

        s.api("userExtreme/getVenueListByCityAndArea.html", req -> {
            JsonArray arr = new JsonArray();
            for (Db.Row v : db.where("venues", "cityName", req.param("city"))) {
                if (!v.str("districtName").equals(req.param("area"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("venueName", v.str("venueName"));
                o.addProperty("venueId", v.integer("venueId"));
                o.addProperty("typeStr", v.str("venueCategory"));
                String[] keys = {"threeList", "fiveList", "sevenList", "elevenList"};
                int[] sizes = {3, 5, 7, 11};
                for (int i = 0; i < keys.length; i++) {
                    JsonArray types = new JsonArray();
                    for (Db.Row t : db.where("venueTypes", "venueId", v.str("venueId"))) {
                        if (t.integer("size") == sizes[i]) types.add(t.pick("vtId", "speciesName", "size", "isHalf"));
                    }
                    o.add(keys[i], types);
                }
                arr.add(o);
            }
            JsonObject o = upper(arr.size() > 0 ? "1" : "0", arr.size() > 0 ? "" : "该地区暂无球场");
            o.add("venueArr", arr);
            return o;
        });

        s.api("userExtreme/getStartTime.html", req -> {
            Db.Row t = db.first("venueTypes", "vtId", req.param("vtId"));
            JsonArray times = new JsonArray();
            if (t != null && ("," + t.str("weeks") + ",").contains("," + req.param("week") + ",")) {
                times = t.array("times");
            }
            JsonObject o = lower(times.size() > 0 ? "1" : "0", times.size() > 0 ? "" : "该日无可选时间");
            o.add("timeArr", times);
            return o;
        });

        s.api("userExtreme/saveAndUpdateUserExtreme.html", req -> {
            Db.Row u = user(req);
            if (u == null) return lower("-1", "您的登录信息已过期");
            Db.Row t = db.first("venueTypes", "vtId", req.param("vtId"));
            Db.Row v = db.first("venues", "venueId", req.param("venueId"));
            if (t == null || v == null || !t.str("venueId").equals(v.str("venueId"))) return lower("0", "请选择球场和类型");
            int week = req.intParam("week", 0);
            if (week < 1 || week > 7) return lower("0", "请选择日期");
            boolean slot = false;
            for (int i = 0; i < t.array("times").size(); i++) {
                JsonObject time = t.array("times").get(i).getAsJsonObject();
                slot |= time.get("startTime").getAsString().equals(req.param("startTime"))
                        && time.get("endTime").getAsString().equals(req.param("endTime"));
            }
            if (!slot) return lower("0", "请选择时间");
            Db.Row e = db.first("userExtremes", "userId", u.str("userId"));
            if (e == null) e = db.insert("userExtremes", new Db.Row().set("userId", u.integer("userId")));
            e.set("city", req.param("city")).set("area", req.param("area")).set("venueId", v.integer("venueId"))
                    .set("venueName", v.str("venueName")).set("vtId", t.integer("vtId")).set("size", t.str("size"))
                    .set("speciesName", t.str("speciesName")).set("week", String.valueOf(week))
                    .set("startTime", req.param("startTime")).set("endTime", req.param("endTime"))
                    .set("isHalf", req.param("isHalf"));
            return lower("1", "提交成功");
        });

        s.route("/help.html", req -> html("使用帮助",
                "<p>订场：首页选择“订场”，挑选球场、日期和时段后提交订单并支付。</p>"
                        + "<p>乐奇宝：在“我的”页充值后，可用余额直接支付订单。</p>"
                        + "<p>账号：在“我的”页可修改密码、绑定手机和退出登录。</p>"));
        s.route("/activity/payHelp/index.html", req -> html("支付常见问题",
                "<p>支付失败：请确认网络正常后重新支付，未完成的订单会保留场地一段时间。</p>"
                        + "<p>已扣款但订单未支付：款项会在1-3个工作日内原路退回。</p>"
                        + "<p>其他问题请点击右上角“联系客服”。</p>"));
    }

    /** The user whose token the request carries, when it is the user the request names (if it names one). */
    private static Db.Row user(BackendServer.Req req) {
        Db.Row u = req.user();
        if (u == null || (req.has("userId") && !u.str("userId").equals(req.param("userId")))) return null;
        return u;
    }

    private static JsonObject signIn(Db.Row u) {
        u.set("token", "tk" + u.str("userId") + "-" + Long.toHexString(RANDOM.nextLong()));
        JsonObject o = u.pick("userId", "token", "userName", "phone", "userPic", "message", "inService", "newUserPic");
        o.addProperty("Status", "1");
        o.addProperty("Message", "登录成功");
        o.addProperty("userId", u.str("userId"));
        o.addProperty("balance", String.valueOf(u.dbl("balance")));
        return o;
    }

    private static JsonObject detail(Db db, Db.Row u) {
        Db.Row d = db.first("userDetails", "userId", u.str("userId"));
        JsonObject o = d == null ? new JsonObject() : d.pick("userSex", "userAge", "userHeight", "userWeight", "city", "userSign");
        if (d == null) o.addProperty("userSex", -1);
        o.addProperty("userName", u.str("userName"));
        return o;
    }

    private static void sendCode(Db db, String phone) {
        db.table("smsCodes").removeAll(db.where("smsCodes", "phone", phone));
        db.insert("smsCodes", new Db.Row().set("phone", phone).set("code", String.format("%06d", RANDOM.nextInt(1000000))));
    }

    /** True when the code is the one last sent to the phone; a matching code is used up. */
    static boolean takeCode(Db db, String phone, String code) {
        Db.Row c = db.first("smsCodes", "phone", phone);
        if (c == null || !c.str("code").equals(code.trim())) return false;
        db.table("smsCodes").remove(c);
        return true;
    }

    private static boolean isMobile(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** The next id of a table in this area's range (5000-5999). */
    private static long nextId(Db db, String table, String field) {
        long max = 5000;
        for (Db.Row r : db.table(table)) {
            if (r.lng(field) > max && r.lng(field) < 6000) max = r.lng(field);
        }
        return max + 1;
    }

    private static JsonObject lower(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject upper(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("Message", message);
        return o;
    }

    private static JsonObject message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("Message", message);
        return o;
    }

}
