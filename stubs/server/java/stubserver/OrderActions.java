/*
 * The app's replacement server (a stand-in for the backend that can't be had here): booking.
 * Bookable days and time slots, order creation (time slots and tickets), order details and
 * lists, coupons that fit an order, zero-amount / Alipay / WeChat payment (payment strings made
 * here; no payment provider is reached, so those orders stay unpaid), cancelling, and the
 * entrance QR code.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

import java.awt.image.BufferedImage;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.*;

final class OrderActions {
    static final int UNPAID = 2, PAID = 3, CANCELLED = 6;
    /** The refusal code the app answers by cancelling the unpaid order. */
    static final String CODE_UNPAID = "1080156";
    private static final int TRADE_WECHAT = 3, TRADE_ALIPAY = 4, TRADE_ZERO = 19;

    private OrderActions() {
    }

    static void register(StubServer s) {
        s.on("home_get_stadium_choose_list", r -> {
            JSONObject item = s.find("stadiumItems", r.seg(0), "场馆不存在");
            if (item.getIntValue("bookMode") != 1) throw new Fail(CODE_BAD, "该场馆不支持按场次预订");
            String date = bookable(item, r.need("date"));
            Set<String> taken = taken(s);
            List<JSONObject> out = new ArrayList<>();
            for (Object f : item.getJSONArray("fields")) {
                JSONObject field = (JSONObject) f;
                JSONArray res = new JSONArray();
                for (Object p : item.getJSONArray("periods")) {
                    JSONObject period = (JSONObject) p;
                    String slot = slotId(item, field, date, period);
                    res.add(o("box_no", slot, "auction", "0", "resource_status", taken.contains(slot) ? "ordered" : "free",
                            "price", period.getDoubleValue("price"), "start_period", period.getString("start"),
                            "end_period", period.getString("end"), "period_date", date));
                }
                out.add(o("field_id", field.getString("id"), "new_field_id", field.getString("id"),
                        "field_name", field.getString("name"), "period_date", date, "field_resource", res));
            }
            return out;
        });
        s.on("order_stadium_ticket_create", r -> create(s, r));
        s.on("order_stadium_ticket_get_detail", r -> myOrder(s, r, r.seg(0)));
        s.on("order_get_detail", r -> myOrder(s, r, r.seg(0)));
        s.on("order_get_user_status_2", r -> page(ofStatus(s, r, r.i("orderStatus", UNPAID)), r, 10));
        s.on("user_get_order_list", r -> page(ofStatus(s, r, r.i("orderStatus", 0)), r, 10));
        s.on("order_stadium_ticket_get_vouchers", r -> {
            JSONObject order = myOrder(s, r, r.need("orderId"));
            List<JSONObject> use = new ArrayList<>(), unUse = new ArrayList<>();
            for (JSONObject c : mine(s.coupons, r.user())) {
                JSONObject v = UserActions.couponView(c);
                if (v.getIntValue("state") == 1) (unfit(v, order) == null ? use : unUse).add(v);
            }
            return o("useList", use, "unUseList", unUse);
        });
        s.on("order_stadium_ticket_do_pay_zero", r -> pay(s, r, TRADE_ZERO));
        s.on("order_stadium_ticket_do_pay_alipay", r -> pay(s, r, TRADE_ALIPAY));
        s.on("order_stadium_ticket_do_pay_wechat", r -> pay(s, r, TRADE_WECHAT));
        s.on("order_stadium_ticket_do_pay_zero_callback", r -> {
            String no = r.p("out_trade_no");
            for (JSONObject order : s.orders) {
                JSONObject pay = order.getJSONObject("paramsPayOrder");
                if (order.getString("orderNo").equals(no) && order.getIntValue("orderStatus") == UNPAID && pay != null
                        && pay.getIntValue("tradeType") == TRADE_ZERO && order.getDoubleValue("actualAmount") == 0
                        && r.d("total_fee", 0) == 0) {
                    paid(s, order);
                    return Raw.text("SUCCESS");
                }
            }
            return Raw.text("FAIL");
        });
        s.on("order_get_user_status_cancel", r -> {
            JSONObject u = r.user();
            if (!u.getString("id").equals(r.seg(1))) throw new Fail(CODE_BAD, "无权操作该订单");
            JSONObject order = myOrder(s, r, r.seg(0));
            int status = order.getIntValue("orderStatus");
            if (status != UNPAID && status != PAID) throw new Fail(CODE_BAD, "该订单当前状态不能取消");
            JSONArray ids = r.body.getJSONArray("orderDetailsId");
            if (ids != null && !ids.isEmpty()) {
                Set<Object> own = new HashSet<>();
                for (JSONObject f : fields(order)) {
                    own.add(f.getString("orderDetailId"));
                    own.add(f.getString("orderFieldId"));
                }
                own.retainAll(ids);
                if (own.isEmpty()) throw new Fail(CODE_NONE, "订单明细不存在");
            }
            order.putAll(o("orderStatus", CANCELLED, "orderStatusMsg", "已取消"));
            if (status == PAID) {
                order.putAll(o("paymentStatusMsg", "已退款", "refundTotalAmount", order.getDoubleValue("actualAmount")));
                for (JSONObject c : s.coupons) if (c.getString("id").equals(order.getString("couponId"))) c.put("state", 1);
            }
            s.message(u, "订单已取消", "您的订单" + order.getString("orderNo") + "（" + order.getString("stadiumName") + "）已取消。");
            return order;
        });
        s.on("common_get_image_code_qrcode", r -> {
            int w = Math.max(50, Math.min(1000, r.i("width", 230))), h = Math.max(50, Math.min(1000, r.i("height", 230)));
            BitMatrix m = new QRCodeWriter().encode(r.need("contents"), BarcodeFormat.QR_CODE, w, h,
                    Map.of(EncodeHintType.CHARACTER_SET, "UTF-8", EncodeHintType.MARGIN, 1));
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
            }
            return Raw.text("data:image/png;base64," + Base64.getEncoder().encodeToString(png(img)));
        });
    }

    // ---------------------------------------------------------------- slots

    static String slotId(JSONObject item, JSONObject field, String date, JSONObject period) {
        return item.getString("id") + "|" + field.getString("id") + "|" + date + "|" + period.getString("start");
    }

    /** Time slots held by unpaid or paid orders. */
    private static Set<String> taken(StubServer s) {
        Set<String> out = new HashSet<>();
        for (JSONObject order : s.orders) {
            int st = order.getIntValue("orderStatus");
            if (order.getIntValue("orderType") == 1 && (st == UNPAID || st == PAID)) {
                for (JSONObject f : fields(order)) out.add(f.getString("stadiumTicketId"));
            }
        }
        return out;
    }

    /** The date if the item can be booked on it (today and the next allowBookingPlatformDays - 1 days). */
    private static String bookable(JSONObject item, String date) {
        LocalDate today = LocalDate.now(ZONE), d;
        try {
            d = LocalDate.parse(date.trim(), DAY);
        } catch (RuntimeException e) {
            throw new Fail(CODE_BAD, "日期格式不正确");
        }
        if (d.isBefore(today) || !d.isBefore(today.plusDays(days(item)))) throw new Fail(CODE_BAD, "该日期不在可预订范围内");
        return d.format(DAY);
    }

    private static int days(JSONObject item) {
        return item.containsKey("allowBookingPlatformDays") ? item.getIntValue("allowBookingPlatformDays") : 7;
    }

    /** The bookable days of an item (BookInfo): date, free slots (time-slot items) or ticket kinds, weekday 1-7. */
    static List<JSONObject> bookingDays(StubServer s, JSONObject item) {
        Set<String> taken = taken(s);
        int tickets = s.list("tickets", t -> item.getString("id").equals(t.getString("stadiumItemId"))).size();
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < days(item); i++) {
            LocalDate d = LocalDate.now(ZONE).plusDays(i);
            int count = tickets;
            if (item.getIntValue("bookMode") == 1) {
                count = 0;
                for (Object f : item.getJSONArray("fields")) {
                    for (Object p : item.getJSONArray("periods")) {
                        if (!taken.contains(slotId(item, (JSONObject) f, d.format(DAY), (JSONObject) p))) count++;
                    }
                }
            }
            out.add(o("id", item.getString("id") + "-" + d.format(DAY), "stadiumId", item.getString("stadiumId"),
                    "stadiumItemId", item.getString("id"), "date", d.format(DAY), "count", count,
                    "dayOfWeek", d.getDayOfWeek().getValue()));
        }
        return out;
    }

    // ---------------------------------------------------------------- orders

    private static List<JSONObject> fields(JSONObject order) {
        return order.getJSONArray("orderField").toJavaList(JSONObject.class);
    }

    private static JSONObject myOrder(StubServer s, Req r, String orderId) {
        for (JSONObject order : mine(s.orders, r.user())) if (order.getString("orderId").equals(orderId)) return order;
        throw new Fail(CODE_NONE, "订单不存在");
    }

    private static List<JSONObject> ofStatus(StubServer s, Req r, int status) {
        return filter(mine(s.orders, r.user()), x -> status <= 0 || x.getIntValue("orderStatus") == status);
    }

    /** Creates an unpaid order: orderType 1 = time slots (orderDetailField), 2 = tickets (orderTicket). */
    private static JSONObject create(StubServer s, Req r) {
        JSONObject u = r.user();
        if (!ofStatus(s, r, UNPAID).isEmpty()) throw new Fail(CODE_UNPAID, "您有未支付的订单，请先支付或取消");
        int type = r.i("orderType", 0);
        JSONArray lines = r.body.getJSONArray(type == 1 ? "orderDetailField" : "orderTicket");
        if (type != 1 && type != 2) throw new Fail(CODE_BAD, "订单类型错误");
        if (lines == null || lines.isEmpty() || (type == 1 && lines.size() > 4)) {
            throw new Fail(CODE_BAD, type == 1 ? "请选择1至4个场次" : "请选择门票");
        }
        JSONObject item = null;
        JSONArray out = new JSONArray();
        Set<String> taken = taken(s);
        double amount = 0;
        String date = today();
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            JSONObject f = o("orderFieldId", s.newId("of"), "orderDetailId", s.newId("od"));
            JSONObject it;
            if (type == 1) {
                it = s.find("stadiumItems", line.getString("stadiumItemId"), "场馆不存在");
                if (it.getIntValue("bookMode") != 1) throw new Fail(CODE_BAD, "该场馆不支持按场次预订");
                JSONObject field = member(it.getJSONArray("fields"), "id", line.getString("fieldId"), "场地不存在");
                JSONObject period = null;
                for (Object p : it.getJSONArray("periods")) {
                    JSONObject pp = (JSONObject) p;
                    if (pp.getString("start").equals(line.getString("beginTime")) && pp.getString("end").equals(line.getString("endTime"))) period = pp;
                }
                if (period == null) throw new Fail(CODE_NONE, "场次不存在");
                String day = bookable(it, String.valueOf(line.getString("resourceDate")));
                String slot = slotId(it, field, day, period);
                if (!taken.add(slot)) throw new Fail(CODE_BAD, "所选场次已被预订，请重新选择");
                if (out.isEmpty()) date = day;
                amount += period.getDoubleValue("price");
                f.putAll(o("stadiumTicketId", slot, "fieldId", field.getString("id"), "fieldName", field.getString("name"),
                        "beginTime", period.getString("start"), "endTime", period.getString("end"), "resourceDate", day,
                        "orderDate", day, "price", period.getDoubleValue("price"), "amount", period.getDoubleValue("price"),
                        "ticketNum", 1, "tickerType", 1));
            } else {
                JSONObject t = s.find("tickets", line.getString("stadiumTicketId"), "门票不存在");
                it = s.find("stadiumItems", t.getString("stadiumItemId"), "场馆不存在");
                int num = line.getIntValue("ticketNum");
                if (num < 1 || num > 20) throw new Fail(CODE_BAD, "购买数量应为1至20张");
                amount += t.getDoubleValue("price") * num;
                f.putAll(o("stadiumTicketId", t.getString("id"), "ticketName", t.getString("ticketName"), "ticketNum", num,
                        "price", t.getDoubleValue("price"), "amount", t.getDoubleValue("price") * num,
                        "ticketRemark", t.getString("ticketRemark"), "ticketPeriod", t.getIntValue("ticketPeriod"),
                        "ticketPeriodText", LocalDate.now(ZONE).plusDays(Math.max(0, t.getIntValue("ticketPeriod") - 1)).format(DAY),
                        "entranceCode", 100000 + s.random.nextInt(900000), "entranceStatus", false,
                        "entranceBeginTime", t.getString("entranceBeginTime"), "entranceEndTime", t.getString("entranceEndTime"),
                        "resourceDate", date, "orderDate", date, "tickerType", 1));
            }
            if (item != null && !item.getString("id").equals(it.getString("id"))) throw new Fail(CODE_BAD, "一次只能预订同一场馆项目");
            item = it;
            out.add(f);
        }
        JSONObject st = s.find("stadiums", item.getString("stadiumId"), "场馆不存在");
        for (Object f : out) {
            ((JSONObject) f).putAll(o("stadiumId", st.getString("id"), "stadiumName", st.getString("stadiumName"),
                    "stadiumItemId", item.getString("id"), "stadiumItemName", item.getString("stadiumItemName"),
                    "sportType", item.getString("sportType"), "paymentStatusMsg", "未支付"));
        }
        JSONObject order = o("orderId", s.newId("o"), "orderNo", "HF" + LocalDateTime.now(ZONE).format(
                        DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + s.digits(4),
                "userId", u.getString("id"), "userName", u.getString("username"), "telephone", u.getString("mobile"),
                "userPhone", u.getString("mobile"), "orderType", type, "orderTypeMsg", type == 1 ? "场地预订" : "门票",
                "orderStatus", UNPAID, "orderStatusMsg", "待支付", "paymentStatus", 0, "paymentStatusMsg", "未支付",
                "channel", 24, "channelMsg", "APP", "orderTime", now(), "orderDate", today(), "resourceDate", date,
                "stadiumId", st.getString("id"), "stadiumName", st.getString("stadiumName"),
                "stadiumImage", st.getJSONArray("images").getString(0), "mainPictureUrl", st.getJSONArray("images").getString(0),
                "stadiumItemId", item.getString("id"), "stadiumItemName", item.getString("stadiumItemName"),
                "sportType", item.getString("sportType"), "address", st.getString("address"),
                "stadiumTelephone", st.getString("telephone"), "longitude", st.getString("longitude"),
                "latitude", st.getString("latitude"), "notice", st.getString("notice"),
                "amount", amount, "orderAmount", amount, "couponAmount", 0.0, "actualAmount", amount,
                "useCoupon", "0", "orderField", out);
        s.orders.add(order);
        return order;
    }

    private static JSONObject member(JSONArray a, String key, String value, String missing) {
        for (Object o : a) if (((JSONObject) o).getString(key).equals(value)) return (JSONObject) o;
        throw new Fail(CODE_NONE, missing);
    }

    /** Why a usable coupon does not fit the order, or null when it fits. */
    private static String unfit(JSONObject coupon, JSONObject order) {
        if (coupon.getDoubleValue("limitPrice") > order.getDoubleValue("orderAmount")) return "订单金额未达到优惠券使用条件";
        String st = coupon.getString("stadiumId");
        if (st != null && !st.isEmpty() && !st.equals(order.getString("stadiumId"))) return "该优惠券不适用于此场馆";
        return null;
    }

    /** Prepares payment of an unpaid order with an optional coupon (voucherId or tenantVoucherId). */
    private static JSONObject pay(StubServer s, Req r, int trade) throws Exception {
        JSONObject u = r.user(), order = myOrder(s, r, r.seg(0));
        if (order.getIntValue("orderStatus") != UNPAID) throw new Fail(CODE_BAD, "订单状态已变更，无法支付");
        String vid = r.has("voucherId") ? r.p("voucherId") : r.p("tenantVoucherId");
        double amount = order.getDoubleValue("orderAmount"), cut = 0;
        JSONObject coupon = null;
        if (vid != null && !vid.isEmpty()) {
            for (JSONObject c : mine(s.coupons, u)) if (c.getString("id").equals(vid)) coupon = UserActions.couponView(c);
            if (coupon == null) throw new Fail(CODE_NONE, "优惠券不存在");
            if (coupon.getIntValue("state") != 1) throw new Fail(CODE_BAD, "优惠券已使用或已过期");
            String why = unfit(coupon, order);
            if (why != null) throw new Fail(CODE_BAD, why);
            cut = Math.min(coupon.getDoubleValue("price"), amount);
        }
        double due = amount - cut;
        if (trade == TRADE_ZERO && due > 0) throw new Fail(CODE_BAD, "订单金额不为0，请选择其他支付方式");
        if (trade != TRADE_ZERO && due <= 0) throw new Fail(CODE_BAD, "订单金额为0，请使用0元支付");
        String result;
        if (trade == TRADE_ZERO) {
            result = "0元支付";
        } else if (trade == TRADE_ALIPAY) {
            String biz = o("out_trade_no", order.getString("orderNo"), "total_amount", String.format("%.2f", due / 100),
                    "subject", order.getString("stadiumName"), "product_code", "QUICK_MSECURITY_PAY").toJSONString();
            result = "app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(now(), StandardCharsets.UTF_8) + "&version=1.0";
            result += "&sign=" + UserActions.md5(result);
        } else {
            JSONObject req = o("appId", "wx0000000000000000", "partnerId", "1900000000",
                    "prepayId", "wx" + order.getString("orderNo"), "nonceStr", newToken(),
                    "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay");
            req.put("sign", UserActions.md5(req.toJSONString()));
            result = req.toJSONString();
        }
        order.putAll(o("couponId", coupon == null ? null : coupon.getString("id"), "useCoupon", coupon == null ? "0" : "1",
                "couponAmount", cut, "actualAmount", due, "paramsPayOrder", o("source", r.p("source"), "tradeType", trade,
                        "paymentType", trade, "voucherId", coupon == null ? null : coupon.getString("id"), "payAmount", due,
                        "couponAmount", coupon == null ? 0.0 : coupon.getDoubleValue("price"), "payReturnesult", result)));
        return order;
    }

    private static void paid(StubServer s, JSONObject order) {
        order.putAll(o("orderStatus", PAID, "orderStatusMsg", "已支付", "paymentStatus", 1, "paymentStatusMsg", "已支付",
                "paymentTime", now()));
        for (JSONObject f : fields(order)) f.put("paymentStatusMsg", "已支付");
        for (JSONObject c : s.coupons) if (c.getString("id").equals(order.getString("couponId"))) c.put("state", 3);
        s.message(s.users.get(order.getString("userId")), "支付成功",
                "您的订单" + order.getString("orderNo") + "（" + order.getString("stadiumName") + "）已支付成功。");
    }
}
