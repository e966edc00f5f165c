/*
 * Part of the backend replacement (see BackendServer): the paths of one area of the app, the user's teams:
 * userTeam/* except getDefaultTeamInfo, the team paths of the triangle matches (lorvorix_tim/
 * get_mytim_list, get_mytim_match_list, get_tim_info, lorvorix_tim_statistic/get_match_result), the
 * entry-certificate pages and the team pages the team screens open or share.
 *
 * Tables (seed team.json; "teams" is the core table of home.json): teamPersons (a team's players), tims (the
 * tournaments), timTeams (a team's entry in a tournament), timMatches (a match day of three teams and its
 * games: a game with goals has been played, one with stats has its data saved), timCerts (entry
 * certificates). Points, goals, ranks, the team's record and level are computed from the games.
 */
package server;

import static server.BackendServer.esc;
import static server.BackendServer.html;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TeamApi {

    private static final String EXPIRED = "登录已失效，请重新登录";
    /** Experience points per team level. */
    private static final int LEVEL_POINTS = 50;

    static void register(BackendServer s) {
        final Db db = s.db;
        s.api("lorvorix_tim/get_mytim_list.html", req -> {
            Db.Row me = req.user();
            if (me == null) return result("-1", EXPIRED);
            Db.Row team = db.first("teams", "userTeamId", req.param("userTeamId"));
            if (team == null) team = defaultTeam(db, me.str("userId"));
            if (team == null) {
                JsonObject o = result("0", "你还没有创建或加入球队");
                o.add("timList", new JsonArray());
                return o;
            }
            return dashboard(db, team, me.str("userId"));
        });
        s.api("userTeam/getAllTeamInfo.html", req -> {
            Db.Row me = req.user();
            if (me == null) return result(-1, EXPIRED);
            JsonArray list = new JsonArray();
            for (Db.Row t : teamsOf(db, me.str("userId"))) {
                JsonObject o = t.pick("userTeamId", "userId", "teamName", "teamColor", "teamIcon", "teamCustomPic");
                o.addProperty("isDefault", t.str("userId").equals(me.str("userId")) ? t.str("isDefault") : "0");
                list.add(o);
            }
            JsonObject o = result(1, "");
            o.add("list", list);
            return o;
        });
        s.api("userTeam/checkSamName.html", req -> {
            if (req.user() == null) return result(-1, EXPIRED);
            return nameTaken(db, req.param("teamName").trim(), "") ? result(0, "球队名称已存在") : result(1, "");
        });
        s.api("userTeam/createTeam.html", req -> {
            Db.Row me = req.user();
            if (me == null) return result(-1, EXPIRED);
            String name = req.param("teamName").trim();
            if (name.isEmpty()) return result(0, "请输入球队名称");
            if (nameTaken(db, name, "")) return result(0, "球队名称已存在");
            Db.Row team = new Db.Row().set("userTeamId", db.nextId("teams", "userTeamId"))
                    .set("userId", me.integer("userId")).set("isDefault", "0");
            save(db, team, me, req);
            db.insert("teams", team);
            addPerson(db, team, me);
            JsonObject o = team.pick();
            o.addProperty("status", 1);
            return o;
        });
        s.api("userTeam/changeTeamInfo.html", req -> {
            Db.Row me = req.user();
            if (me == null) return result(-1, EXPIRED);
            Db.Row team = db.first("teams", "userTeamId", req.param("userTeamId"));
            if (team == null) return result(0, "球队不存在");
            if (!team.str("userId").equals(me.str("userId"))) return result(0, "只有队长才能修改球队信息");
            String name = req.param("teamName").trim();
            if (name.isEmpty()) return result(0, "请输入球队名称");
            if (nameTaken(db, name, team.str("userTeamId"))) return result(0, "球队名称已存在");
            save(db, team, me, req);
            return result(1, "修改成功");
        });
        s.api("userTeam/deleteTeamInfo.html", req -> {
            Db.Row me = req.user();
            if (me == null) return result(-1, EXPIRED);
            Db.Row team = db.first("teams", "userTeamId", req.param("userTeamId"));
            if (team == null) return result(0, "球队不存在");
            if (!team.str("userId").equals(me.str("userId"))) return result(0, "只有队长才能删除球队");
            if ("1".equals(team.str("isDefault"))) return result(0, "默认球队不能删除");
            if (db.first("timTeams", "userTeamId", team.str("userTeamId")) != null) {
                return result(0, "球队已参加赛事，不能删除");
            }
            db.table("teams").remove(team);
            db.table("teamPersons").removeAll(db.where("teamPersons", "userTeamId", team.str("userTeamId")));
            return result(1, "删除成功");
        });
        s.api("userTeam/addTeamPerson.html", req -> {
            Db.Row me = req.user();
            if (me == null) return result(-1, EXPIRED);
            Db.Row team = db.first("teams", "userTeamId", req.param("userTeamId"));
            if (team == null) return result(0, "球队不存在");
            if (!team.str("userId").equals(me.str("userId"))) return result(0, "只有队长才能添加队员");
            List<String> unknown = new ArrayList<String>();
            for (String phone : req.param("phones").split(",")) {
                if (phone.trim().isEmpty()) continue;
                Db.Row user = db.first("users", "phone", phone.trim());
                if (user == null) unknown.add(phone.trim());
                else addPerson(db, team, user);
            }
            return unknown.isEmpty() ? result(1, "添加成功") : result(0, "以下手机号未注册：" + String.join(",", unknown));
        });
        s.api("userTeam/delTeamPerson.html", req -> {
            Db.Row me = req.user();
            if (me == null) return result(-1, EXPIRED);
            Db.Row person = db.first("teamPersons", "personId", req.param("personId"));
            if (person == null) return result(0, "队员不存在");
            Db.Row team = db.first("teams", "userTeamId", person.str("userTeamId"));
            if (!team.str("userId").equals(me.str("userId"))) return result(0, "只有队长才能删除队员");
            if (person.str("userId").equals(team.str("userId"))) return result(0, "不能删除队长");
            db.table("teamPersons").remove(person);
            return result(1, "删除成功");
        });
        s.api("lorvorix_tim/get_mytim_match_list.html", req -> {
            JsonObject o = result("1", "");
            o.add("datelist", matchDays(db, req.param("ltId"), req.param("userTeamId")));
            return o;
        });
        s.api("lorvorix_tim/get_tim_info.html", req -> {
            Db.Row tim = db.first("tims", "ltId", req.param("ltId"));
            if (tim == null) return result("0", "赛事不存在");
            JsonObject o = tim.pick("timName", "reward");
            o.addProperty("status", "1");
            o.addProperty("timType", tim.integer("matchType"));
            JsonArray list = new JsonArray();
            for (JsonObject row : standings(db, tim.str("ltId"))) list.add(row);
            o.add("raceDataList", list);
            return o;
        });
        s.api("lorvorix_tim_statistic/get_match_result.html", req -> matchResult(db, req));

        s.api("wx_page/nav_timMatchGetCert.html", req -> {
            Db.Row tim = db.first("tims", "ltId", req.param("ltId"));
            if (tim == null) return html("参赛证", "<p>赛事不存在</p>");
            Db.Row cert = null;
            for (Db.Row c : db.where("timCerts", "ltId", tim.str("ltId"))) {
                if (c.str("userId").equals(req.param("userId"))) cert = c;
            }
            StringBuilder b = new StringBuilder("<h3>" + esc(tim.str("timName")) + "</h3>");
            b.append(cert == null ? "<p>暂无参赛证</p>" : certHtml(db, cert));
            return html("参赛证", b.append(certList(db, tim, req.param("userTeamId"))).toString());
        });
        s.api("wx_page/nav_timMatchUpCert.html", req -> upCert(db, req));
        s.page("wx_page/nav_timMatchLvDetail.html", req -> html("等级", "<p>球队每获得" + LEVEL_POINTS
                + "点经验升一级，经验来自参加三角赛。</p><p>4颗星为1个月亮，4个月亮为1个太阳。</p>"));
        s.page("wx_page/nav_timMatchTeamList.html", req -> {
            Db.Row team = db.first("teams", "userTeamId", req.param("userTeamId"));
            if (team == null) return html("球队花名册", "<p>球队不存在</p>");
            StringBuilder b = new StringBuilder("<h3>" + esc(team.str("teamName")) + "</h3><ul>");
            for (Db.Row p : db.where("teamPersons", "userTeamId", team.str("userTeamId"))) {
                b.append("<li>").append(esc(p.str("nickname"))).append("</li>");
            }
            return html("球队花名册", b.append("</ul>").toString());
        });
        s.page("wx_page/nav_timMatchContentList.html", req -> {
            Db.Row team = db.first("teams", "userTeamId", req.param("userTeamId"));
            if (team == null) return html("三角赛成长记录", "<p>球队不存在</p>");
            JsonObject d = dashboard(db, team, "");
            StringBuilder b = new StringBuilder("<h3>" + esc(team.str("teamName")) + " LV" + d.get("lev").getAsInt()
                    + "</h3><p>" + d.get("totalCount").getAsInt() + "场 " + d.get("sheng").getAsInt() + "胜 "
                    + d.get("ping").getAsInt() + "平 " + d.get("fu").getAsInt() + "负</p><ul>");
            for (JsonElement e : d.getAsJsonArray("timList")) {
                JsonObject t = e.getAsJsonObject();
                b.append("<li>").append(esc(t.get("timName").getAsString())).append(" 第").append(t.get("pm").getAsInt())
                        .append("名</li>");
            }
            return html("三角赛成长记录", b.append("</ul>").toString());
        });
        s.page("wx_page/nav_timMatchContentOrderList.html", req -> {
            StringBuilder b = new StringBuilder("<ul>");
            for (JsonElement d : matchDays(db, req.param("ltId"), req.param("userTeamId"))) {
                for (JsonElement g : d.getAsJsonObject().getAsJsonArray("matchlist")) {
                    JsonObject m = g.getAsJsonObject();
                    b.append("<li>").append(d.getAsJsonObject().get("date").getAsString()).append(" ")
                            .append(esc(m.get("teamName1").getAsString())).append(" ")
                            .append(m.get("isEnter").getAsInt() == 1 ? m.get("teamAGoal").getAsString() + ":"
                                    + m.get("teamBGoal").getAsString() : "VS")
                            .append(" ").append(esc(m.get("teamName2").getAsString())).append("</li>");
                }
            }
            return html("三角赛战绩榜", b.append("</ul>").toString());
        });
        s.page("wx_page/nav_timMatchData.html", req -> {
            JsonObject r = matchResult(db, req);
            if (!"1".equals(r.get("success").getAsString())) return html("比赛数据统计", "<p>比赛不存在</p>");
            JsonObject vs = r.getAsJsonObject("vsInfo");
            StringBuilder b = new StringBuilder("<h3>" + esc(vs.get("teamAName").getAsString()) + " "
                    + vs.get("teamAScore").getAsString() + " : " + vs.get("teamBScore").getAsString() + " "
                    + esc(vs.get("teamBName").getAsString()) + "</h3><table>");
            for (JsonElement e : r.getAsJsonArray("dataList")) {
                JsonObject i = e.getAsJsonObject();
                b.append("<tr><td>").append(i.get("teamA").getAsInt()).append("</td><td>")
                        .append(i.get("name").getAsString()).append("</td><td>").append(i.get("teamB").getAsInt())
                        .append("</td></tr>");
            }
            return html("比赛数据统计", b.append("</table>").toString());
        });
    }

    private static JsonObject result(Object status, String message) {
        JsonObject o = new JsonObject();
        if (status instanceof Number) o.addProperty("status", (Number) status);
        else o.addProperty("status", String.valueOf(status));
        o.addProperty("message", message);
        return o;
    }

    /** The teams a user captains, then those the user plays in. */
    private static List<Db.Row> teamsOf(Db db, String userId) {
        List<Db.Row> out = new ArrayList<Db.Row>(db.where("teams", "userId", userId));
        for (Db.Row p : db.where("teamPersons", "userId", userId)) {
            Db.Row t = db.first("teams", "userTeamId", p.str("userTeamId"));
            if (t != null && !out.contains(t)) out.add(t);
        }
        return out;
    }

    /** The user's default team, else the first of the user's teams, else null. */
    private static Db.Row defaultTeam(Db db, String userId) {
        for (Db.Row t : db.where("teams", "userId", userId)) {
            if ("1".equals(t.str("isDefault"))) return t;
        }
        List<Db.Row> teams = teamsOf(db, userId);
        return teams.isEmpty() ? null : teams.get(0);
    }

    private static boolean nameTaken(Db db, String name, String exceptTeamId) {
        for (Db.Row t : db.where("teams", "teamName", name)) {
            if (!t.str("userTeamId").equals(exceptTeamId)) return true;
        }
        return false;
    }

    /** Stores the team's fields as sent; a team made the default takes that place from the captain's others. */
    private static void save(Db db, Db.Row team, Db.Row me, BackendServer.Req req) {
        team.set("teamName", req.param("teamName").trim()).set("teamColor", req.param("teamColor"))
                .set("teamIcon", req.param("teamIcon")).set("teamCustomPic", req.param("teamCustomPic"));
        if ("1".equals(req.param("isDefault"))) {
            for (Db.Row t : db.where("teams", "userId", me.str("userId"))) t.set("isDefault", "0");
        }
        if (req.has("isDefault")) team.set("isDefault", req.param("isDefault"));
    }

    private static void addPerson(Db db, Db.Row team, Db.Row user) {
        for (Db.Row p : db.where("teamPersons", "userTeamId", team.str("userTeamId"))) {
            if (p.str("userId").equals(user.str("userId"))) return;
        }
        db.insert("teamPersons", new Db.Row().set("personId", db.nextId("teamPersons", "personId"))
                .set("userTeamId", team.integer("userTeamId")).set("userId", user.integer("userId"))
                .set("nickname", user.str("userName")).set("phone", user.str("phone"))
                .set("picture", user.str("userPic")).set("newUserPic", user.str("newUserPic")));
    }

    /** The played games (with goals) of all tournaments, or of one. */
    private static List<JsonObject> played(Db db, String ltId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Db.Row day : ltId == null ? db.table("timMatches") : db.where("timMatches", "ltId", ltId)) {
            for (JsonElement g : day.array("games")) {
                if (g.getAsJsonObject().has("teamAGoal")) out.add(g.getAsJsonObject());
            }
        }
        return out;
    }

    /** A team's dashboard (MyTim): its record over all played games, level, players and tournaments. */
    private static JsonObject dashboard(Db db, Db.Row team, String meId) {
        String id = team.str("userTeamId");
        JsonObject o = team.pick("userTeamId", "userId", "teamName", "teamColor", "teamIcon", "teamCustomPic");
        o.addProperty("status", "1");
        int total = 0, win = 0, draw = 0;
        for (JsonObject g : played(db, null)) {
            int side = g.get("teamAId").getAsString().equals(id) ? 1 : g.get("teamBId").getAsString().equals(id) ? -1 : 0;
            if (side == 0) continue;
            int diff = side * (g.get("teamAGoal").getAsInt() - g.get("teamBGoal").getAsInt());
            total++;
            if (diff > 0) win++;
            if (diff == 0) draw++;
        }
        int experience = 0, credit = 100;
        JsonArray tims = new JsonArray();
        for (Db.Row entry : db.where("timTeams", "userTeamId", id)) {
            experience += entry.integer("experienceCount");
            credit += entry.integer("creditValueCount");
            tims.add(timItem(db, entry, meId));
        }
        JsonArray persons = new JsonArray();
        for (Db.Row p : db.where("teamPersons", "userTeamId", id)) {
            persons.add(p.pick("personId", "userId", "nickname", "phone", "picture", "newUserPic"));
        }
        o.addProperty("totalCount", total);
        o.addProperty("sheng", win);
        o.addProperty("ping", draw);
        o.addProperty("fu", total - win - draw);
        o.addProperty("shenglv", String.valueOf(total == 0 ? 0 : Math.round(win * 100f / total)));
        o.addProperty("experience", experience);
        o.addProperty("lev", 1 + experience / LEVEL_POINTS);
        o.addProperty("creditValue", credit);
        o.addProperty("teamNum", persons.size());
        // enough players for a five-a-side team
        o.addProperty("isMatch", persons.size() >= 5 ? 1 : 0);
        o.add("timList", tims);
        o.add("teamPerson", persons);
        return o;
    }

    /** A team's entry in a tournament, with its points and rank there and the state of its certificates. */
    private static JsonObject timItem(Db db, Db.Row entry, String meId) {
        String id = entry.str("userTeamId");
        Db.Row tim = db.first("tims", "ltId", entry.str("ltId"));
        JsonObject item = tim.pick("ltId", "timName", "matchType", "matchTypeDesc", "maxProve", "isStart");
        item.addProperty("userTeamId", entry.integer("userTeamId"));
        item.addProperty("experienceCount", entry.integer("experienceCount"));
        item.addProperty("creditValueCount", entry.integer("creditValueCount"));
        List<JsonObject> table = standings(db, tim.str("ltId"));
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i).get("userTeamId").getAsString().equals(id)) {
                item.addProperty("pm", i + 1);
                item.add("integralCount", table.get(i).get("integralCount"));
            }
        }
        int own = 0, outside = 0, oneUserId = 0;
        for (Db.Row c : db.where("timCerts", "ltId", tim.str("ltId"))) {
            if (c.str("userTeamId").equals(id)) {
                if (own++ == 0) oneUserId = c.integer("userId");
            } else if (c.str("userId").equals(meId)) {
                outside++;
            }
        }
        item.addProperty("personSurplus", tim.integer("maxProve") - own);
        item.addProperty("oneUserId", oneUserId);
        item.addProperty("joinOutTim", outside);
        return item;
    }

    /** The ranking of a tournament: 3 points a win, 1 a draw; then goal difference, then goals. */
    private static List<JsonObject> standings(Db db, String ltId) {
        Map<String, int[]> sums = new LinkedHashMap<String, int[]>();
        for (Db.Row e : db.where("timTeams", "ltId", ltId)) sums.put(e.str("userTeamId"), new int[6]);
        for (JsonObject g : played(db, ltId)) {
            int a = g.get("teamAGoal").getAsInt(), b = g.get("teamBGoal").getAsInt();
            int[] sa = sums.get(g.get("teamAId").getAsString()), sb = sums.get(g.get("teamBId").getAsString());
            // points, goals, goals against, games, yellow cards, red cards
            sa[0] += a > b ? 3 : a == b ? 1 : 0;
            sb[0] += b > a ? 3 : a == b ? 1 : 0;
            sa[1] += a; sa[2] += b; sa[3]++;
            sb[1] += b; sb[2] += a; sb[3]++;
            for (JsonElement st : g.getAsJsonArray("stats")) {
                JsonArray s = st.getAsJsonArray();
                int k = "黄牌".equals(s.get(0).getAsString()) ? 4 : "红牌".equals(s.get(0).getAsString()) ? 5 : -1;
                if (k < 0) continue;
                sa[k] += s.get(1).getAsInt();
                sb[k] += s.get(2).getAsInt();
            }
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Db.Row e : db.where("timTeams", "ltId", ltId)) {
            int[] s = sums.get(e.str("userTeamId"));
            JsonObject r = db.first("teams", "userTeamId", e.str("userTeamId"))
                    .pick("userTeamId", "teamName", "teamIcon", "teamCustomPic", "teamColor");
            r.addProperty("integralCount", s[0]);
            r.addProperty("totalGoals", s[1]);
            r.addProperty("totalJGoals", s[1] - s[2]);
            r.addProperty("raceCount", s[3]);
            r.addProperty("yellowCardCount", s[4]);
            r.addProperty("redCardCount", s[5]);
            r.addProperty("creditValueCount", e.integer("creditValueCount"));
            r.addProperty("hrCount", e.integer("hrCount"));
            rows.add(r);
        }
        rows.sort((x, y) -> {
            for (String k : new String[]{"integralCount", "totalJGoals", "totalGoals"}) {
                int c = y.get(k).getAsInt() - x.get(k).getAsInt();
                if (c != 0) return c;
            }
            return 0;
        });
        return rows;
    }

    /** The match days of a tournament where the team plays, each with the team's games (RecordMatch). */
    private static JsonArray matchDays(Db db, String ltId, String teamId) {
        JsonArray days = new JsonArray();
        for (Db.Row day : db.where("timMatches", "ltId", ltId)) {
            JsonArray games = new JsonArray();
            for (JsonElement e : day.array("games")) {
                JsonObject g = e.getAsJsonObject();
                if (!g.get("teamAId").getAsString().equals(teamId) && !g.get("teamBId").getAsString().equals(teamId)) continue;
                Db.Row a = db.first("teams", "userTeamId", g.get("teamAId").getAsString());
                Db.Row b = db.first("teams", "userTeamId", g.get("teamBId").getAsString());
                JsonObject m = new JsonObject();
                m.add("teamAId", g.get("teamAId"));
                m.add("teamBId", g.get("teamBId"));
                m.addProperty("teamAName", a.str("teamName"));
                m.addProperty("teamName1", a.str("teamName"));
                m.addProperty("teamName2", b.str("teamName"));
                m.addProperty("teamIcon1", a.str("teamIcon"));
                m.addProperty("teamIcon2", b.str("teamIcon"));
                m.addProperty("teamCustomPic1", a.str("teamCustomPic"));
                m.addProperty("teamCustomPic2", b.str("teamCustomPic"));
                m.addProperty("isEnter", g.has("teamAGoal") ? 1 : 0);
                m.addProperty("teamAGoal", g.has("teamAGoal") ? g.get("teamAGoal").getAsString() : "");
                m.addProperty("teamBGoal", g.has("teamBGoal") ? g.get("teamBGoal").getAsString() : "");
                m.addProperty("isSave", g.getAsJsonArray("stats").size() > 0 ? "1" : "0");
                games.add(m);
            }
            if (games.size() == 0) continue;
            JsonObject d = day.pick("ltmId", "date", "time", "venueName");
            d.addProperty("dateID", day.str("ltmId"));
            d.add("matchlist", games);
            days.add(d);
        }
        return days;
    }

    /** One game's score and data (MatchResult), seen from teamAId's side as asked. */
    private static JsonObject matchResult(Db db, BackendServer.Req req) {
        JsonObject o = new JsonObject();
        String a = req.param("teamAId"), b = req.param("teamBId");
        Db.Row day = db.first("timMatches", "ltmId", req.param("ltmId"));
        for (JsonElement e : day == null ? new JsonArray() : day.array("games")) {
            JsonObject g = e.getAsJsonObject();
            boolean same = g.get("teamAId").getAsString().equals(a) && g.get("teamBId").getAsString().equals(b);
            boolean swapped = g.get("teamAId").getAsString().equals(b) && g.get("teamBId").getAsString().equals(a);
            if (!same && !swapped) continue;
            JsonObject vs = new JsonObject();
            String[][] sides = {{"A", a, swapped ? "teamBGoal" : "teamAGoal"}, {"B", b, swapped ? "teamAGoal" : "teamBGoal"}};
            for (String[] side : sides) {
                Db.Row t = db.first("teams", "userTeamId", side[1]);
                vs.addProperty("team" + side[0] + "Id", t.integer("userTeamId"));
                vs.addProperty("team" + side[0] + "Name", t.str("teamName"));
                vs.addProperty("team" + side[0] + "Icon", t.str("teamIcon"));
                vs.addProperty("team" + side[0] + "Color", t.integer("teamColor"));
                vs.addProperty("team" + side[0] + "Score", g.has(side[2]) ? g.get(side[2]).getAsString() : "");
            }
            JsonArray list = new JsonArray();
            for (JsonElement st : g.getAsJsonArray("stats")) {
                JsonArray s = st.getAsJsonArray();
                JsonObject i = new JsonObject();
                i.add("name", s.get(0));
                i.addProperty("max", s.get(1).getAsInt() + s.get(2).getAsInt());
                i.add("teamA", s.get(swapped ? 2 : 1));
                i.add("teamB", s.get(swapped ? 1 : 2));
                list.add(i);
            }
            o.addProperty("success", "1");
            o.add("vsInfo", vs);
            o.add("dataList", list);
            return o;
        }
        o.addProperty("success", "0");
        return o;
    }

    /**
     * The certificate upload page: a form (the page takes the user from the app's setUserInfo call) and,
     * posted, the certificate stored for the user in this team.
     */
    private static String upCert(Db db, BackendServer.Req req) {
        Db.Row tim = db.first("tims", "ltId", req.param("ltId"));
        Db.Row team = db.first("teams", "userTeamId", req.param("userTeamId"));
        if (tim == null || team == null) return html("上传参赛证", "<p>赛事不存在</p>");
        String head = "<h3>" + esc(tim.str("timName")) + " " + esc(team.str("teamName")) + "</h3>";
        if (!"POST".equals(req.method)) {
            return html("上传参赛证", head + "<form method=\"post\" enctype=\"multipart/form-data\">"
                    + "<input type=\"hidden\" name=\"userId\"><input type=\"hidden\" name=\"token\">"
                    + "<p>姓名 <input name=\"identityName\"></p><p>手机 <input name=\"phone\" type=\"tel\"></p>"
                    + "<p>证件照 <input name=\"userIdPic\" type=\"file\" accept=\"image/*\"></p>"
                    + "<button type=\"submit\">提交</button></form>" + certList(db, tim, team.str("userTeamId"))
                    + "<script>function lorvorixAppObjCallback(type, data) { if (type == 'setUserInfo' && data) {"
                    + " var u = JSON.parse(data), f = document.forms[0]; f.userId.value = u.userId;"
                    + " f.token.value = u.token; } }</script>");
        }
        Map<String, String> f = form(req);
        Db.Row me = f.containsKey("token") && !f.get("token").isEmpty() ? db.first("users", "token", f.get("token")) : null;
        String error = null;
        Db.Row mine = null;
        int own = 0;
        for (Db.Row c : db.where("timCerts", "ltId", tim.str("ltId"))) {
            if (c.str("userTeamId").equals(team.str("userTeamId"))) own++;
            if (me != null && c.str("userId").equals(me.str("userId"))) mine = c;
        }
        boolean member = false;
        for (Db.Row p : db.where("teamPersons", "userTeamId", team.str("userTeamId"))) {
            member |= me != null && p.str("userId").equals(me.str("userId"));
        }
        String name = f.containsKey("identityName") ? f.get("identityName").trim() : "";
        String phone = f.containsKey("phone") ? f.get("phone").trim() : "";
        if (me == null) error = EXPIRED;
        else if (!member) error = "你不是该球队队员";
        else if (tim.integer("isStart") == 1) error = "赛事已开始，不能再办理参赛证";
        else if (mine != null && !mine.str("userTeamId").equals(team.str("userTeamId"))) error = "你已在其他球队办理该赛事参赛证";
        else if (mine == null && own >= tim.integer("maxProve")) error = "参赛名额已满";
        else if (name.isEmpty() || phone.isEmpty()) error = "请填写姓名和手机号";
        if (error != null) return html("上传参赛证", head + "<p class=\"error\">" + error + "</p>");
        if (mine == null) {
            mine = db.insert("timCerts", new Db.Row().set("certId", db.nextId("timCerts", "certId"))
                    .set("ltId", tim.integer("ltId")).set("userTeamId", team.integer("userTeamId"))
                    .set("userId", me.integer("userId")));
        }
        mine.set("identityName", name).set("phone", phone).set("userIdPic", f.containsKey("userIdPic") ? f.get("userIdPic") : "");
        return html("上传参赛证", head + "<p>提交成功</p>" + certHtml(db, mine));
    }

    private static String certHtml(Db db, Db.Row cert) {
        Db.Row team = db.first("teams", "userTeamId", cert.str("userTeamId"));
        return "<p>姓名：" + esc(cert.str("identityName")) + "</p><p>手机：" + esc(cert.str("phone")) + "</p><p>球队："
                + esc(team == null ? "" : team.str("teamName")) + "</p>";
    }

    private static String certList(Db db, Db.Row tim, String teamId) {
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (Db.Row c : db.where("timCerts", "ltId", tim.str("ltId"))) {
            if (!c.str("userTeamId").equals(teamId)) continue;
            n++;
            b.append("<li>").append(esc(c.str("identityName"))).append("</li>");
        }
        return "<h4>本队已办理 " + n + "/" + tim.integer("maxProve") + "</h4><ul>" + b + "</ul>";
    }

    /** The fields of a posted form: url-encoded, or multipart (a file field gives its file name). */
    private static Map<String, String> form(BackendServer.Req req) {
        Map<String, String> f = new HashMap<String, String>(req.params);
        String type = req.contentType == null ? "" : req.contentType;
        int at = type.indexOf("boundary=");
        if (at < 0) return f;
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
        for (String part : body.split("--" + type.substring(at + 9).replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(head < 0 ? "" : part.substring(0, head));
            if (!m.find()) continue;
            String value = m.group(2) != null ? m.group(2) : part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            f.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return f;
    }


}
