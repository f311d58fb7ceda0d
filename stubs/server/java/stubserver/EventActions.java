/*
 * The app's replacement server (a stand-in for the backend that can't be had here): sports events.
 * Categories, event list and detail (times given in data.json as day offsets from today, so the
 * events stay current), outline HTML, registration forms, registration (kept for the user),
 * the user's registrations, registration queries and the photo / video lists.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

final class EventActions {
    private static final String[] TIMES = {"upStartTime", "upEndTime", "startTime", "endTime"};

    private EventActions() {
    }

    static void register(StubServer s) {
        s.on("events_get_category_list", r -> {
            List<JSONObject> cs = s.list("eventCategories", c -> true);
            cs.sort(Comparator.comparingLong(c -> c.getLongValue("orderNo")));
            return page(cs, r, 100);
        });
        s.on("events_get_list", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (Object o : s.arr("events")) {
                JSONObject e = view((JSONObject) o);
                if ((!r.has("city") || e.getString("matchCity").contains(r.p("city")))
                        && (!r.has("sportTypeCode") || r.p("sportTypeCode").equals(e.getString("sportTypeCode")))
                        && (!r.has("matchNameLike") || e.getString("matchName").contains(r.p("matchNameLike").trim()))) {
                    out.add(e);
                }
            }
            out.sort(Comparator.comparingLong((JSONObject e) -> e.getLongValue("startTime")).reversed());
            return page(out, r, 10);
        });
        s.on("events_get_detail", r -> {
            JSONObject e = s.find("events", r.need("matchId"), "赛事不存在");
            List<JSONObject> subjects = new ArrayList<>();
            for (Object o : e.getJSONArray("subjects")) subjects.add(subjectView(s, e, (JSONObject) o));
            return o("matchInfo", view(e), "subjectList", subjects);
        });
        s.on("events_get_detail_html", r -> {
            JSONObject e = s.find("events", r.seg(0), "赛事不存在");
            return o("id", e.getString("id"), "outlineHtml", e.getString("outlineHtml"));
        });
        s.on("events_get_subject_detail", r -> {
            String subjectId = subject(s, r.need("subjectId"))[1].getString("id");
            List<JSONObject> out = new ArrayList<>();
            for (Object o : s.arr("eventFields")) {
                JSONObject f = ((JSONObject) o).clone();
                f.putAll(o("id", subjectId + "-" + f.getString("controlKey"), "subjectId", subjectId));
                out.add(f);
            }
            return out;
        });
        s.on("events_get_subject_submit", r -> submit(s, r));
        s.on("user_get_events_list", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject x : mine(s.registrations, r.user())) {
                if (!r.has("payment") || x.getIntValue("payment") == r.i("payment", 0)) out.add(registrationView(s, x));
            }
            return page(out, r, 10);
        });
        s.on("events_get_apply_query_list", r -> page(registrations(s, r.need("matchId"), null), r, 100));
        s.on("events_get_query_list", r -> page(registrations(s, r.need("matchId"),
                x -> (r.has("certificateNo") && r.p("certificateNo").trim().equals(x.getString("certificateNo")))
                        || (r.has("phone") && r.p("phone").trim().equals(x.getString("phone")))), r, 100));
        s.on("events_get_feicai_list", r -> {
            String matchId = r.need("matchId");
            int type = r.i("mvType", 0);
            List<JSONObject> ms = s.list("eventMedia", m -> matchId.equals(m.getString("matchId")) && m.getIntValue("mvType") == type
                    && (!r.has("matchNo") || m.getString("matchNo").contains(r.p("matchNo").trim())));
            ms.sort(Comparator.comparingInt(m -> m.getIntValue("sortNo")));
            return page(ms, r, 30);
        });
    }

    private static long at(JSONObject e, String offsetKey) {
        return LocalDate.now(ZONE).plusDays(e.getIntValue(offsetKey)).atTime(9, 0).atZone(ZONE).toInstant().toEpochMilli();
    }

    /**
     * An event as EventsInfo: times in ms from the day offsets (upStartDays ...), and state 0 while
     * registration has not closed, else the number of the four milestones passed (2, 3 or 4).
     */
    static JSONObject view(JSONObject e) {
        JSONObject v = e.clone();
        v.remove("subjects");
        long now = System.currentTimeMillis();
        int passed = 0;
        for (String t : TIMES) {
            v.put(t, at(e, t.replace("Time", "Days")));
            if (v.getLongValue(t) <= now) passed++;
        }
        v.put("state", now < v.getLongValue("upEndTime") ? 0 : passed);
        return v;
    }

    /** {event, subject} for a subject id. */
    private static JSONObject[] subject(StubServer s, String subjectId) {
        for (Object e : s.arr("events")) {
            for (Object sb : ((JSONObject) e).getJSONArray("subjects")) {
                if (((JSONObject) sb).getString("id").equals(subjectId)) return new JSONObject[]{(JSONObject) e, (JSONObject) sb};
            }
        }
        throw new Fail(CODE_NONE, "报名项目不存在");
    }

    private static JSONObject subjectView(StubServer s, JSONObject e, JSONObject sb) {
        JSONObject v = sb.clone();
        v.putAll(o("matchId", e.getString("id"), "matchName", e.getString("matchName"),
                "signCount", registrations(s, e.getString("id"), x -> sb.getString("id").equals(x.getString("subjectId"))).size()));
        return v;
    }

    /** Registrations of an event: those in data.json and those made while the server runs. */
    private static List<JSONObject> registrations(StubServer s, String matchId, java.util.function.Predicate<JSONObject> test) {
        List<JSONObject> all = s.list("registrations", x -> true);
        all.addAll(s.registrations);
        return filter(all, x -> matchId.equals(x.getString("matchId")) && (test == null || test.test(x)));
    }

    private static JSONObject registrationView(StubServer s, JSONObject x) {
        JSONObject v = x.clone();
        JSONObject[] es = subject(s, x.getString("subjectId"));
        v.putAll(o("matchInfo", view(es[0]), "matchSubject", subjectView(s, es[0], es[1])));
        return v;
    }

    /** Registers the token's user for a subject with the filled-in form (signRecordInfo [{comment, value}]). */
    private static JSONObject submit(StubServer s, Req r) {
        JSONObject u = r.user();
        JSONObject[] es = subject(s, r.need("subjectId"));
        JSONObject e = view(es[0]), sb = subjectView(s, es[0], es[1]);
        long now = System.currentTimeMillis();
        if (now < e.getLongValue("upStartTime")) throw new Fail(CODE_BAD, "报名尚未开始");
        if (now >= e.getLongValue("upEndTime")) throw new Fail(CODE_BAD, "报名已截止");
        if (sb.getIntValue("signCount") >= sb.getIntValue("maxNum")) throw new Fail(CODE_BAD, "该项目报名人数已满");
        Map<String, String> values = new HashMap<>();
        JSONArray records = new JSONArray();
        JSONArray sent = r.body.getJSONArray("signRecordInfo");
        for (Object o : sent == null ? new JSONArray() : sent) {
            JSONObject rec = (JSONObject) o;
            String value = rec.getString("value") == null ? "" : rec.getString("value").trim();
            for (Object f : s.arr("eventFields")) {
                JSONObject field = (JSONObject) f;
                if (field.getString("comment").equals(rec.getString("comment"))) {
                    values.put(field.getString("controlKey"), value);
                    records.add(o("id", s.newId("sr"), "comment", rec.getString("comment"), "value", value,
                            "controlKey", field.getString("controlKey")));
                }
            }
        }
        for (Object f : s.arr("eventFields")) {
            JSONObject field = (JSONObject) f;
            if (field.getIntValue("state") > 0 && field.getBooleanValue("required")
                    && values.getOrDefault(field.getString("controlKey"), "").isEmpty()) {
                throw new Fail(CODE_BAD, "请填写" + field.getString("comment"));
            }
        }
        String cert = values.getOrDefault("certificateNo", "");
        if (!cert.isEmpty() && !registrations(s, e.getString("id"), x -> sb.getString("id").equals(x.getString("subjectId"))
                && cert.equals(x.getString("certificateNo"))).isEmpty()) {
            throw new Fail(CODE_BAD, "该证件号码已报名此项目");
        }
        int expenses = sb.getIntValue("expenses");
        JSONObject x = o("id", s.newId("reg"), "type", 1, "matchId", e.getString("id"), "matchName", e.getString("matchName"),
                "matchNo", sb.getString("noPrefix") + String.format("%03d", sb.getIntValue("signCount") + 1),
                "subjectId", sb.getString("id"), "subjectName", sb.getString("subject"), "userId", u.getString("id"),
                "name", values.get("name"), "sex", "女".equals(values.get("sex")) ? 2 : 1, "phone", values.get("phone"),
                "certificateNo", cert, "expenses", (double) expenses, "payment", expenses == 0 ? 1 : 0,
                "orderNo", "BM" + now + s.digits(3), "channel", "24", "available", 2, "createdTime", now,
                "signRecordInfo", records);
        s.registrations.add(x);
        s.message(u, "报名成功", "您已报名" + e.getString("matchName") + "（" + sb.getString("subject") + "）。");
        return o("id", x.getString("id"), "orderNo", x.getString("orderNo"), "matchNo", x.getString("matchNo"));
    }
}
