/*
 * The app's replacement server (a stand-in for the backend that can't be had here): browsing.
 * Sport icons, stadium lists (filters, distances, sorting), stadium / item details, tickets,
 * stadium full-cut coupons, comments, places, public facilities, districts, the update check,
 * articles and associations.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.*;

final class StadiumActions {
    private StadiumActions() {
    }

    static void register(StubServer s) {
        s.on("home_get_icon_list", r -> {
            List<JSONObject> icons = s.list("sportCategories",
                    i -> !"1".equals(r.p("bookingShow")) || i.getBooleanValue("bookingShow"));
            icons.sort(Comparator.comparingLong(i -> i.getLongValue("orderNo")));
            return page(icons, r, 100);
        });
        s.on("home_get_stadium_list", r -> page(rows(s, r, false), r, 10));
        s.on("home_get_swim_train_stadium_list", r -> page(rows(s, r, true), r, 10));
        s.on("home_get_stadium_item_detail", r -> {
            JSONObject item = s.find("stadiumItems", r.seg(0), "场馆不存在");
            JSONObject st = s.find("stadiums", item.getString("stadiumId"), "场馆不存在");
            JSONObject u = r.userOrNull();
            boolean collected = u != null && (UserActions.collectOf(s, u, st.getString("id"), 1) != null
                    || UserActions.collectOf(s, u, st.getString("id"), 0) != null);
            JSONObject row = itemRow(s, st, item, r.position());
            return o("stadium", stadiumView(s, st, r.position()), "stadiumItem", row, "images", row.get("imageList"),
                    "allowBookingNo", OrderActions.bookingDays(s, item), "isCollect", collected);
        });
        s.on("home_get_stadium_info_detail", r -> {
            JSONObject st = s.find("stadiums", r.seg(0), "场馆不存在");
            JSONObject view = stadiumView(s, st, r.position());
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject i : itemsOf(s, st)) items.add(itemRow(s, st, i, r.position()));
            return o("stadium", view, "distance", view.get("distance"), "stadiumItems", items);
        });
        s.on("home_get_stadium_ticket", r -> {
            JSONObject item = s.find("stadiumItems", r.seg(1), "场馆不存在");
            if (!item.getString("stadiumId").equals(r.seg(0))) throw new Fail(CODE_NONE, "场馆不存在");
            return page(s.list("tickets", t -> item.getString("id").equals(t.getString("stadiumItemId"))), r, 100);
        });
        s.on("home_get_stadium_coupon", r -> {
            List<JSONObject> cs = s.list("stadiumCoupons", c -> r.seg(0).equals(c.getString("stadiumId")));
            if (cs.isEmpty()) throw new Fail(CODE_NONE, "该场馆暂无优惠券");
            return fullCut(s, cs.get(0));
        });
        s.on("home_get_stadium_coupon_content", r -> {
            JSONObject c = s.find("stadiumCoupons", r.need("productId"), "优惠券不存在");
            JSONObject u = r.userOrNull();
            if (u != null && filter(mine(s.coupons, u), x -> c.getString("id").equals(x.getString("productId"))).isEmpty()) {
                UserActions.grantCoupon(s, u, c.getString("voucherTplId"), c.getString("id"));
            }
            return fullCut(s, c);
        });
        s.on("place_get_detail_comment", r -> {
            List<JSONObject> cs = s.list("comments", c -> c.getString("objectId").equals(r.need("objectId"))
                    && (!r.has("commentType") || c.getIntValue("commentType") == r.i("commentType", 1)));
            cs.sort(Comparator.comparing((JSONObject c) -> c.getString("commentTime")).reversed());
            return page(cs, r, 10);
        });
        s.on("place_get_list", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject st : s.list("stadiums", st -> matches(r, "city", st.getString("city"))
                    && (!r.has("keyword") || (st.getString("stadiumName") + st.getString("address")).contains(r.p("keyword"))))) {
                JSONObject v = stadiumView(s, st, r.position());
                v.put("tagLabel", st.getJSONArray("tags"));
                List<JSONObject> items = itemsOf(s, st);
                if (!items.isEmpty()) v.putAll(o("stadiumItemId", items.get(0).getString("id"),
                        "bookMode", items.get(0).getString("bookMode")));
                out.add(v);
            }
            out.sort(Comparator.comparingDouble(v -> v.getDoubleValue("distance")));
            return page(out, r, 7);
        });

        // public facilities
        s.on("common_get_place_city", r -> s.arr("cities"));
        // the types that have a facility in the city (all types when no city is given)
        s.on("common_get_place_type", r -> s.list("facilityTypes", t -> !t.getBooleanValue("disabled")
                && (!r.has("city") || !s.list("facilities", f -> matches(r, "city", f.getString("city"))
                && t.getString("id").equals(f.getString("typeId"))).isEmpty())));
        s.on("common_get_place_list", r -> {
            double[] at = r.position();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : s.list("facilities", f -> matches(r, "city", f.getString("city"))
                    && matches(r, "district", f.getString("district")) && matches(r, "typeId", f.getString("typeId")))) {
                JSONObject v = f.clone();
                v.put("distance", distance(at[0], at[1], f.getDoubleValue("longitude"), f.getDoubleValue("latitude")));
                out.add(v);
            }
            out.sort(Comparator.comparingDouble(v -> v.getDoubleValue("distance")));
            return page(out, r, 7);
        });

        s.on("common_get_check_update", r -> {
            JSONObject v = s.data().getJSONObject("appVersion");
            if (r.has("appId") && !r.p("appId").equals(v.getString("appId"))) throw new Fail(CODE_NONE, "应用不存在");
            return o("isNeedUpdate", r.i("appVersionCode", 0) < v.getIntValue("versionCode"), "lastItem", v);
        });

        // articles and associations
        s.on("new_get_article_list", r -> {
            List<JSONObject> as = s.list("articles", a -> !a.getBooleanValue("disabled"));
            as.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("createdTime")).reversed());
            return page(as, r, 10);
        });
        s.on("new_get_article_detail", r -> s.find("articles", r.seg(0), "资讯不存在"));
        s.on("association_get_category_list", r -> {
            List<JSONObject> cs = s.list("associationCategories", c -> enabled(r, c));
            cs.sort(Comparator.comparingLong(c -> c.getLongValue("orderNo")));
            return o("dataList", cs);
        });
        s.on("association_get_list", r -> {
            List<JSONObject> as = s.list("associations", a -> enabled(r, a) && matches(r, "categoryId", a.getString("categoryId")));
            as.sort(Comparator.comparingLong(a -> a.getLongValue("orderNo")));
            return page(as, r, 10);
        });
        s.on("association_get_detail", r -> s.find("associations", r.seg(0), "协会不存在"));
    }

    /** A filter parameter that is absent, empty, or equal to the value. */
    private static boolean matches(Req r, String key, String value) {
        return !r.has(key) || r.p(key).equals(value);
    }

    /** disabled=false asks for enabled rows only. */
    private static boolean enabled(Req r, JSONObject x) {
        return !"false".equals(r.p("disabled")) || !x.getBooleanValue("disabled");
    }

    static List<JSONObject> itemsOf(StubServer s, JSONObject st) {
        return s.list("stadiumItems", i -> st.getString("id").equals(i.getString("stadiumId")));
    }

    /**
     * Stadium list rows, one per stadium item, nearest first (or by minPrice: priceSort "0"
     * cheapest first, "1" dearest first). Filters: city, opennessSchool, sportTypeCode, district
     * (code), tagLabelArray (all of the comma-separated service tags), keyword. The school list
     * (swim/training) keeps the stadiums in the activity named by activityId.
     */
    private static List<JSONObject> rows(StubServer s, Req r, boolean school) {
        double[] at = r.position();
        String keyword = r.has("keyword") ? r.p("keyword").trim() : "";
        List<String> tags = r.has("tagLabelArray") ? Arrays.asList(r.p("tagLabelArray").split(",")) : List.of();
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.arr("stadiumItems")) {
            JSONObject item = (JSONObject) o;
            JSONObject st = s.find("stadiums", item.getString("stadiumId"), "场馆不存在");
            JSONArray acts = st.getJSONArray("activityIds");
            boolean in = school ? acts != null && (r.has("activityId") ? acts.contains(r.p("activityId")) : !acts.isEmpty())
                    : matches(r, "opennessSchool", st.getString("opennessSchool"));
            if (!in || !matches(r, "city", st.getString("city")) || !matches(r, "district", st.getString("district"))
                    || !matches(r, "sportTypeCode", item.getString("sportTypeCode"))
                    || !st.getJSONArray("tags").containsAll(tags)) continue;
            JSONObject row = itemRow(s, st, item, at);
            if (!keyword.isEmpty() && !(row.getString("stadiumName") + row.getString("address") + row.getString("sportType")
                    + row.getString("stadiumItemName")).contains(keyword)) continue;
            out.add(row);
        }
        Comparator<JSONObject> near = Comparator.comparingDouble(v -> v.getDoubleValue("distance"));
        Comparator<JSONObject> price = Comparator.comparingDouble(v -> v.getDoubleValue("minPrice"));
        String sort = r.has("priceSort") ? r.p("priceSort") : "";
        out.sort(sort.equals("0") ? price.thenComparing(near) : sort.equals("1") ? price.reversed().thenComparing(near) : near);
        return out;
    }

    static JSONArray images(JSONArray urls, String objectId) {
        JSONArray out = new JSONArray();
        for (int i = 0; urls != null && i < urls.size(); i++) {
            out.add(o("id", objectId + "-img" + i, "objectId", objectId, "imageUrl", urls.getString(i), "orderNo", i));
        }
        return out;
    }

    /** A stadium as the app's StadiumInfo, with its distance from the position (metres). */
    static JSONObject stadiumView(StubServer s, JSONObject st, double[] at) {
        JSONArray imgs = images(st.getJSONArray("images"), st.getString("id"));
        List<String> sports = new ArrayList<>();
        double min = Double.MAX_VALUE;
        for (JSONObject i : itemsOf(s, st)) {
            sports.add(i.getString("sportType"));
            min = Math.min(min, prices(s, i)[0]);
        }
        JSONObject v = o("id", st.getString("id"), "stadiumId", st.getString("id"));
        for (String k : new String[]{"stadiumName", "shortName", "address", "province", "city", "district", "telephone",
                "grade", "openTime", "description", "opennessSchool", "hotTimes", "longitude", "latitude", "notice"}) {
            v.put(k, st.get(k));
        }
        v.putAll(o("stadiumPhone", st.getString("telephone"), "bookPhone", st.getString("telephone"),
                "introduction", st.getString("description"), "tagLabelList", st.getJSONArray("tags"),
                "tagLabel", String.join(",", st.getJSONArray("tags").toJavaList(String.class)),
                "sportTypes", String.join(",", sports), "minPrice", min == Double.MAX_VALUE ? 0.0 : min,
                "mainPictureUrl", imgs.isEmpty() ? null : imgs.getJSONObject(0).getString("imageUrl"),
                "imageList", imgs, "imageUrlList", imgs, "slideImageList", imgs,
                "distance", distance(at[0], at[1], st.getDoubleValue("longitude"), st.getDoubleValue("latitude"))));
        return v;
    }

    /** A stadium item (one sport, one book mode) as a StadiumInfo row: the stadium's fields plus the item's. */
    static JSONObject itemRow(StubServer s, JSONObject st, JSONObject item, double[] at) {
        JSONObject v = stadiumView(s, st, at);
        JSONArray urls = new JSONArray();
        urls.addAll(item.getJSONArray("images"));
        urls.addAll(st.getJSONArray("images"));
        JSONArray imgs = images(urls, item.getString("id"));
        double[] p = prices(s, item);
        v.putAll(o("id", item.getString("id"), "stadiumItemId", item.getString("id"),
                "stadiumItemName", item.getString("stadiumItemName"), "sportType", item.getString("sportType"),
                "sportTypeCode", item.getString("sportTypeCode"), "bookMode", item.getIntValue("bookMode"),
                "venueId", item.getString("venueId"), "allowBookingPlatformDays", item.getIntValue("allowBookingPlatformDays"),
                "fieldCount", String.valueOf(item.getJSONArray("fields") == null ? 0 : item.getJSONArray("fields").size()),
                "minPrice", p[0], "maxPrice", p[1], "imageList", imgs, "imageUrlList", imgs, "slideImageList", imgs,
                "mainPictureUrl", imgs.getJSONObject(0).getString("imageUrl")));
        return v;
    }

    /** The lowest and highest price (fen) of an item: its periods (time slots) or its tickets. */
    static double[] prices(StubServer s, JSONObject item) {
        List<JSONObject> ps = item.getIntValue("bookMode") == 1 ? item.getJSONArray("periods").toJavaList(JSONObject.class)
                : s.list("tickets", t -> item.getString("id").equals(t.getString("stadiumItemId")));
        double min = Double.MAX_VALUE, max = 0;
        for (JSONObject p : ps) {
            min = Math.min(min, p.getDoubleValue("price"));
            max = Math.max(max, p.getDoubleValue("price"));
        }
        return new double[]{ps.isEmpty() ? 0 : min, max};
    }

    /** A stadium's full-cut coupon as FullCutCouponInfo {productId, voucher{price, limitPrice}}. */
    private static JSONObject fullCut(StubServer s, JSONObject c) {
        JSONObject v = s.find("vouchers", c.getString("voucherTplId"), "优惠券不存在");
        return o("productId", c.getString("id"), "stadiumId", c.getString("stadiumId"), "voucher", v);
    }
}
