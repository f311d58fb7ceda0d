/*
 * The app's replacement server (a stand-in for the backend that can't be had here): user actions.
 * Login and tokens, captcha image, SMS code (printed to the log, kept for tests), register,
 * password reset, user info, points (check-in, balance, history, exchange), coupons,
 * favourites, messages and the fitness-subsidy application.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

final class UserActions {
    /** An SMS code stays valid this long. */
    private static final long SMS_VALID_MS = 5 * 60 * 1000;

    private UserActions() {
    }

    static void register(StubServer s) {
        s.on("user_login", r -> {
            JSONObject u = byMobile(s, r.p("username"));
            if (u == null || !u.getString("password").equals(r.p("password"))) throw new Fail(CODE_BAD, "用户名或密码错误");
            return token(s, u);
        });
        s.on("user_login_out", r -> {
            s.tokens.remove(r.token);
            return o();
        });
        s.on("user_get_user_info", r -> userInfo(r.user()));
        s.on("user_get_token", r -> {
            JSONObject u = byMobile(s, r.need("mobile"));
            if (u == null) throw new Fail(CODE_BAD, "该手机号未注册");
            String code = r.need("code");
            for (int d = -1; d <= 1; d++) {
                if (code.equalsIgnoreCase(md5(LocalDate.now(ZONE).plusDays(d).format(DAY)))) return token(s, u);
            }
            throw new Fail(CODE_LOGIN, "登录已失效，请重新登录");
        });
        s.on("user_get_image_code", r -> {
            String mobile = mobile(r);
            String code = s.digits(4);
            s.captchas.put(mobile, code);
            s.liveCaptchas.put(mobile, code);
            System.out.println("[stubserver] captcha for " + mobile + ": " + code);
            return new Raw("image/png", s.captchaImage(code));
        });
        s.on("user_get_send_code", r -> {
            String mobile = mobile(r);
            String img = s.liveCaptchas.remove(mobile);
            if (img == null || !img.equalsIgnoreCase(r.need("imgcode"))) throw new Fail(CODE_BAD, "图形验证码错误");
            if ("6".equals(r.p("sms_type")) && byMobile(s, mobile) != null) throw new Fail(CODE_BAD, "该手机号已注册");
            String code = s.digits(6);
            s.smsCodes.put(mobile, code);
            s.smsTimes.put(mobile, System.currentTimeMillis());
            System.out.println("[stubserver] SMS to " + mobile + ": 您的验证码是 " + code + "，5分钟内有效");
            return o();
        });
        s.on("user_register", r -> {
            String mobile = mobile(r);
            if (byMobile(s, mobile) != null) throw new Fail(CODE_BAD, "该手机号已注册");
            String pwd = password(r);
            checkSms(s, mobile, r.p("code"));
            JSONObject u = addUser(s, mobile, pwd, null, null, s.data().getJSONObject("rules").getIntValue("registerPoints"));
            s.message(u, "注册成功", "欢迎加入合肥体育，祝您运动愉快！");
            return o("id", u.getString("id"), "mobile", mobile);
        });
        s.on("user_forget_pwd", r -> {
            String mobile = mobile(r);
            JSONObject u = byMobile(s, mobile);
            if (u == null) throw new Fail(CODE_BAD, "该手机号未注册");
            String pwd = password(r);
            checkSms(s, mobile, r.p("code"));
            u.put("password", pwd);
            s.tokens.values().removeIf(u.getString("id")::equals);
            return o();
        });

        // points
        s.on("user_get_int_source_account", r -> r.user().getIntValue("integral"));
        s.on("user_get_int_source_account_list", r -> page(mine(s.pointLogs, r.user()), r, 10));
        s.on("user_get_check_in", r -> {
            JSONObject u = r.user();
            if (today().equals(s.checkIns.get(u.getString("id")))) throw new Fail(CODE_BAD, "今天已经签到过了，明天再来吧");
            int add = s.data().getJSONObject("rules").getIntValue("checkInPoints");
            points(s, u, add, "每日签到", 2);
            s.checkIns.put(u.getString("id"), today());
            return add;
        });
        s.on("user_get_coupon_account_list", r -> page(s.list("products", p -> p.getBooleanValue("online")), r, 10));
        s.on("user_get_to_int_source_exchange", r -> {
            JSONObject u = r.user();
            JSONObject p = s.find("products", r.need("productId"), "商品不存在或已下架");
            if (!p.getBooleanValue("online")) throw new Fail(CODE_NONE, "商品不存在或已下架");
            if (p.getIntValue("leftCount") <= 0) throw new Fail(CODE_BAD, "该商品已兑完");
            if (u.getIntValue("integral") < p.getIntValue("integral")) throw new Fail(CODE_BAD, "积分不足");
            points(s, u, -p.getIntValue("integral"), "积分兑换：" + p.getString("productName"), 3);
            p.put("leftCount", p.getIntValue("leftCount") - 1);
            p.put("exchangeable", p.getIntValue("leftCount") > 0);
            JSONObject coupon = grantCoupon(s, u, p.getString("voucherTplId"), p.getString("id"));
            JSONObject x = p.clone();
            x.putAll(o("id", s.newId("ex"), "productId", p.getString("id"), "userId", u.getString("id"),
                    "couponId", coupon.getString("id"), "exchangeStatus", 1, "exchangeTime", System.currentTimeMillis(),
                    "exchangeTimeText", now()));
            s.exchanges.add(x);
            s.message(u, "积分兑换成功", "您已用" + p.getIntValue("integral") + "积分兑换" + p.getString("productName") + "，券已放入“我的优惠券”。");
            return x;
        });
        s.on("user_get_int_source_history_list", r -> page(mine(s.exchanges, r.user()), r, 10));

        // coupons, favourites, messages
        s.on("user_get_coupon_list", r -> {
            int state = r.i("state", 0);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : mine(s.coupons, r.user())) {
                JSONObject v = couponView(c);
                if (state <= 0 || v.getIntValue("state") == state) out.add(v);
            }
            return out;
        });
        s.on("user_get_collect_list", r -> {
            int type = r.i("collectType", 1);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : mine(s.collects, r.user())) {
                if (c.getIntValue("collectType") == type) out.add(collectView(s, c));
            }
            return page(out, r, 10);
        });
        s.on("user_get_collect_cancel", r -> {
            JSONObject u = r.user();
            JSONArray ids = r.body.getJSONArray("collectIds");
            int n = s.collects.size();
            s.collects.removeIf(c -> u.getString("id").equals(c.getString("userId")) && ids != null
                    && ids.contains(c.getString("collectId")));
            if (n == s.collects.size()) throw new Fail(CODE_NONE, "收藏不存在");
            return n - s.collects.size();
        });
        s.on("home_get_stadium_collect_add", r -> {
            JSONObject u = r.user();
            String objectId = r.need("objectId");
            int type = r.i("collectType", 1);
            if (type == 2) s.find("events", objectId, "赛事不存在");
            else s.find("stadiums", objectId, "场馆不存在");
            JSONObject c = collectOf(s, u, objectId, type);
            if (c == null) {
                s.collects.add(c = o("collectId", s.newId("col"), "userId", u.getString("id"), "collectType", type,
                        "objectId", objectId, "collectImage", r.p("collectImage"), "createdTime", System.currentTimeMillis()));
            }
            return c.getString("collectId");
        });
        s.on("home_get_stadium_collect_cancel", r -> {
            JSONObject c = collectOf(s, r.user(), r.need("objectId"), r.i("collectType", 1));
            if (c == null) throw new Fail(CODE_NONE, "您还没有收藏");
            s.collects.remove(c);
            return c.getString("collectId");
        });
        s.on("user_get_message_list", r -> page(mine(s.messages, r.user()), r, 10));

        // fitness subsidy application
        s.on("fitness_subsides_query", r -> {
            String userId = r.has("userId") ? r.p("userId") : r.user().getString("id");
            JSONObject a = subsidyOf(s, userId);
            if (a == null) throw new Fail(CODE_NONE, "您还没有提交过数据");
            return a;
        });
        s.on("fitness_subsides_add", r -> {
            JSONObject u = r.user();
            JSONObject old = subsidyOf(s, u.getString("id"));
            if (old != null && old.getIntValue("auditStatus") != 2) throw new Fail(CODE_BAD, "您已提交过申请，请勿重复提交");
            JSONObject a = o("id", s.newId("fs"), "userId", u.getString("id"));
            for (String k : new String[]{"name", "idCard", "studentNumber", "school", "studentClass", "mobile", "district"}) {
                if (!r.has(k)) throw new Fail(CODE_BAD, "请填写完整信息");
                a.put(k, r.p(k).trim());
            }
            a.putAll(o("auditStatus", 0, "reason", "", "createdTime", System.currentTimeMillis()));
            s.subsidies.remove(old);
            s.subsidies.add(a);
            return a;
        });
        s.on("fitness_subsides_sort", r -> {
            JSONObject a = subsidyOf(s, r.user().getString("id"));
            if (a == null) throw new Fail(CODE_NONE, "您还没有提交过数据");
            JSONObject x = a.clone();
            x.put("sortNo", String.valueOf(s.subsidies.indexOf(a) + 1));
            return x;
        });
    }

    // ---------------------------------------------------------------- users and tokens

    static JSONObject addUser(StubServer s, String mobile, String password, String username, String id, int integral) {
        JSONObject u = o("id", id != null ? id : s.newId("u"), "mobile", mobile, "password", password,
                "username", username != null ? username : "用户" + mobile.substring(mobile.length() - 4),
                "integral", 0, "createdTime", System.currentTimeMillis());
        s.users.put(u.getString("id"), u);
        if (integral > 0) points(s, u, integral, "新用户注册奖励", 1);
        return u;
    }

    static JSONObject byMobile(StubServer s, String mobile) {
        for (JSONObject u : s.users.values()) if (u.getString("mobile").equals(mobile)) return u;
        return null;
    }

    private static JSONObject token(StubServer s, JSONObject u) {
        String t = newToken();
        s.tokens.put(t, u.getString("id"));
        return o("access_token", t, "refresh_token", newToken(), "token_type", "bearer",
                "expires_in", "7200", "refresh_expires_in", "604800");
    }

    private static JSONObject userInfo(JSONObject u) {
        return o("id", u.getString("id"), "username", u.getString("username"), "nickName", u.getString("username"),
                "mobile", u.getString("mobile"), "headImage", "{base}/img/avatar.png",
                "account", o("userId", u.getString("id"), "integral", u.getIntValue("integral"), "balance", 0));
    }

    private static String mobile(Req r) {
        String m = r.p("mobile");
        if (m == null || !m.trim().matches("1\\d{10}")) throw new Fail(CODE_BAD, "请输入正确的手机号");
        return m.trim();
    }

    private static String password(Req r) {
        String p = r.p("password");
        if (p == null || p.isEmpty()) throw new Fail(CODE_BAD, "请输入密码");
        return p;
    }

    private static void checkSms(StubServer s, String mobile, String code) {
        Long at = s.smsTimes.get(mobile);
        if (code == null || !code.trim().equals(s.smsCodes.get(mobile)) || at == null
                || System.currentTimeMillis() - at > SMS_VALID_MS) {
            throw new Fail(CODE_BAD, "短信验证码错误或已过期");
        }
        s.smsTimes.remove(mobile);
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, d));
    }

    // ---------------------------------------------------------------- points and coupons

    /** Adds (negative: takes) points and logs it; type 0 = gained, 1 = spent. */
    static void points(StubServer s, JSONObject u, int amount, String text, int channel) {
        int before = u.getIntValue("integral"), after = before + amount;
        u.put("integral", after);
        s.pointLogs.add(o("id", s.newId("pt"), "userId", u.getString("id"), "type", amount >= 0 ? 0 : 1,
                "integral", Math.abs(amount), "channel", channel, "channelText", text, "beforeIntegral", before,
                "afterIntegral", after, "createdTime", now(), "createdTimeText", now()));
    }

    /** Gives the user a coupon made from the voucher template (data "vouchers"). */
    static JSONObject grantCoupon(StubServer s, JSONObject u, String tplId, String productId) {
        JSONObject v = s.find("vouchers", tplId, "优惠券不存在");
        LocalDate day = LocalDate.now(ZONE);
        JSONObject c = o("id", s.newId("cp"), "userId", u.getString("id"), "tplId", tplId, "productId", productId,
                "voucherName", v.getString("voucherName"), "description", v.getString("description"),
                "price", v.getDoubleValue("price"), "limitPrice", v.getDoubleValue("limitPrice"),
                "type", v.getIntValue("type"), "stadiumId", v.getString("stadiumId"), "state", 1,
                "startDateText", day.format(DAY), "endDateText", day.plusDays(v.getIntValue("validDays")).format(DAY),
                "createdTime", System.currentTimeMillis());
        s.coupons.add(c);
        return c;
    }

    /** A coupon as the app sees it; state 1 received (usable), 2 expired, 3 used. */
    static JSONObject couponView(JSONObject c) {
        JSONObject v = c.clone();
        if (v.getIntValue("state") == 1 && v.getString("endDateText").compareTo(today()) < 0) v.put("state", 2);
        return v;
    }

    // ---------------------------------------------------------------- favourites

    static JSONObject collectOf(StubServer s, JSONObject u, String objectId, int type) {
        for (JSONObject c : mine(s.collects, u)) {
            if (c.getString("objectId").equals(objectId) && c.getIntValue("collectType") == type) return c;
        }
        return null;
    }

    private static JSONObject collectView(StubServer s, JSONObject c) {
        JSONObject v = o("collectId", c.getString("collectId"), "collectType", c.getIntValue("collectType"),
                "objectId", c.getString("objectId"));
        String image = c.getString("collectImage");
        try {
            if (c.getIntValue("collectType") == 2) {
                JSONObject e = s.find("events", c.getString("objectId"), "");
                v.putAll(o("objectName", e.getString("matchName"), "address", e.getString("address")));
                if (image == null || image.isEmpty()) image = e.getString("backgroundHref");
            } else {
                JSONObject st = s.find("stadiums", c.getString("objectId"), "");
                v.putAll(o("objectName", st.getString("stadiumName"), "address", st.getString("address")));
                List<JSONObject> items = s.list("stadiumItems", i -> st.getString("id").equals(i.getString("stadiumId")));
                if (!items.isEmpty()) v.putAll(o("stadiumItemId", items.get(0).getString("id"),
                        "bookMode", items.get(0).getIntValue("bookMode")));
                if (image == null || image.isEmpty()) image = st.getJSONArray("images").getString(0);
            }
            v.put("isDelete", false);
        } catch (Fail gone) {
            v.put("isDelete", true);
        }
        v.put("images", image == null ? new JSONArray() : List.of(o("imageUrl", image)));
        return v;
    }

    private static JSONObject subsidyOf(StubServer s, String userId) {
        for (JSONObject a : s.subsidies) if (a.getString("userId").equals(userId)) return a;
        return null;
    }
}
