// Stand-in for the shop's back end (no such service can be had): search, goods lists and filters, goods detail and
// SKU choice, adding to the cart from a list or detail, footprints, inquiries, coupons of a goods, sharing and the
// frequent list ("常用清单").
package stub.server;

import static stub.server.Server.fail;
import static stub.server.Server.map;
import static stub.server.Server.ok;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import stub.server.Server.Req;
import stub.server.Store.Attribute;
import stub.server.Store.Brand;
import stub.server.Store.CartLine;
import stub.server.Store.Category;
import stub.server.Store.Coupon;
import stub.server.Store.Footprint;
import stub.server.Store.Goods;
import stub.server.Store.Promotion;
import stub.server.Store.PromotionSku;
import stub.server.Store.Sku;
import stub.server.Store.User;

class GoodsRoutes {
    private final Store store;

    private GoodsRoutes(Store store) {
        this.store = store;
    }

    static void register(Server s) {
        GoodsRoutes g = new GoodsRoutes(s.store);
        s.routes.put("GET goods/hotwords", r -> ok(map("hotWordsList", g.hotWords())));
        s.routes.put("GET search/association", g::association);
        s.routes.put("GET search", g::search);
        s.routes.put("GET search/correlation", g::correlation);
        s.routes.put("GET search/getNewFilterSearchCount", r -> ok(map("showTotal", String.valueOf(g.found(r).size()))));
        s.routes.put("GET shoppingCart/shoppingCartAccount", r -> ok(map("shoppingCarCount", r.user == null ? 0 : g.cartCount(r.user))));
        s.routes.put("POST shoppingCart/addShoppingCartGoods", logged(r -> g.addToCart(r, r.str("goodsId"), r.str("num"), r.str("activityId"))));
        s.routes.put("POST shoppingCart", logged(g::addListToCart));
        s.routes.put("GET goods/goods", g::detail);
        s.routes.put("POST goods/getNewGoodsDetailSwitch", g::skuSwitch);
        s.routes.put("POST goods/history", g::addFootprint);
        s.routes.put("GET history", logged(g::footprints));
        s.routes.put("DELETE history", logged(g::deleteFootprints));
        s.routes.put("GET share/getSkuDetailShare", g::share);
        s.routes.put("POST using/addListOrBean", logged(r -> g.usingList(r, true)));
        s.routes.put("POST using/deleteListOrBean", logged(r -> g.usingList(r, false)));
        s.routes.put("GET app/goods/getGoodsByGoodsId", g::inquiryForm);
        s.routes.put("POST app/userCounsel/askAboutPrice", g::inquire);
        // Area 11 (cart) may have put its own first: one copy only.
        s.routes.putIfAbsent("GET coupon/receiveCoupon", logged(g::receiveCoupon));
    }

    private static Server.Handler logged(Server.Handler h) {
        return r -> r.user == null ? fail(Server.NOT_LOGGED_IN, "请先登录") : h.handle(r);
    }

    // Search.

    private List<Object> hotWords() {
        List<Object> list = new ArrayList<>();
        for (String w : store.hotWords) list.add(map("hotWord", w));
        return list;
    }

    private Map<String, Object> association(Req r) {
        List<Object> names = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        String k = r.str("keywords");
        for (Goods g : store.goods)
            if (!g.offSale && k != null && matches(g, null, k) && !seen.contains(g.name)) {
                seen.add(g.name);
                names.add(map("goodsName", g.name));
            }
        return ok(map("goodsNameList", names));
    }

    private static boolean matches(Goods g, Sku s, String keywords) {
        for (String word : keywords.trim().toLowerCase().split("\\s+")) {
            String text = (g.name + " " + g.brand + (s == null ? "" : " " + s.skuCode + " " + s.spec)).toLowerCase();
            if (!text.contains(word)) return false;
        }
        return true;
    }

    /** The SKUs the keyword, category and coupon of a request select (before brand and attribute filters). */
    private List<Sku[]> base(Req r) {
        String keywords = r.str("keywords"), categoryId = r.str("categoryId"), couponId = r.str("couponId");
        Category c = categoryId == null || categoryId.isEmpty() ? null : store.category(categoryId);
        Coupon coupon = null;
        if (couponId != null && !couponId.isEmpty()) for (Coupon k : store.coupons) if (String.valueOf(k.couponId).equals(couponId)) coupon = k;
        List<Sku[]> list = new ArrayList<>();
        for (Goods g : store.goods) {
            if (g.offSale || (c == null && categoryId != null && !categoryId.isEmpty()) || (c != null && !store.inCategory(g, c))) continue;
            for (Sku s : g.skus) {
                if (keywords != null && !matches(g, s, keywords)) continue;
                if (couponId != null && !couponId.isEmpty() && (coupon == null || !(coupon.skuIds.isEmpty() || coupon.skuIds.contains(s.skuId)))) continue;
                list.add(new Sku[] {s});
            }
        }
        return list;
    }

    /** The base, narrowed by brandIds (any of) and attributeValueIds (any value of each chosen attribute), best sellers first. */
    private List<Sku> found(Req r) {
        List<String> brandIds = ids(r.str("brandIds")), valueIds = ids(r.str("attributeValueIds"));
        List<Sku> list = new ArrayList<>();
        for (Sku[] k : base(r)) {
            Goods g = store.goodsOf(k[0].skuId);
            if (!brandIds.isEmpty() && !brandIds.contains(brandId(g))) continue;
            boolean ok = true;
            for (Attribute a : store.attributes) {
                boolean chosen = false, has = false;
                for (Brand v : a.values)
                    if (valueIds.contains(v.id)) {
                        chosen = true;
                        has |= g.attrValueIds.contains(v.id);
                    }
                ok &= !chosen || has;
            }
            if (ok) list.add(k[0]);
        }
        list.sort(Comparator.comparingInt((Sku s) -> -s.sales));
        return list;
    }

    private static List<String> ids(String joined) {
        List<String> list = new ArrayList<>();
        if (joined != null) for (String id : joined.split(",")) if (!id.trim().isEmpty()) list.add(id.trim());
        return list;
    }

    private Map<String, Object> search(Req r) {
        List<Sku> all = found(r);
        int size = Integer.parseInt(r.str("pageSize") == null ? "20" : r.str("pageSize"));
        int from = (Math.max(1, Integer.parseInt(r.str("pageNo") == null ? "1" : r.str("pageNo"))) - 1) * size;
        List<Object> page = new ArrayList<>();
        for (int i = from; i < Math.min(all.size(), from + size); i++) page.add(listItem(all.get(i), r.user));
        Map<String, Object> data = filters(base(r));
        data.put("relatedCategoryList", relatedCategories(base(r)));
        data.put("goodsList", page);
        data.put("totalCount", String.valueOf(all.size()));
        data.put("loginStatus", r.user == null ? "0" : "1");
        return ok(data);
    }

    private Map<String, Object> correlation(Req r) {
        return ok(filters(base(r)));
    }

    /** The brands and the attribute values that the given SKUs carry. */
    private Map<String, Object> filters(List<Sku[]> skus) {
        List<Object> brands = new ArrayList<>(), attributes = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Sku[] k : skus) {
            Goods g = store.goodsOf(k[0].skuId);
            String id = brandId(g);
            if (id != null && !seen.contains(id)) {
                seen.add(id);
                brands.add(map("brandId", id, "brandName", g.brand, "isChecked", false));
            }
        }
        for (Attribute a : store.attributes) {
            List<Object> values = new ArrayList<>();
            for (Brand v : a.values) {
                boolean carried = false;
                for (Sku[] k : skus) carried |= store.goodsOf(k[0].skuId).attrValueIds.contains(v.id);
                if (carried) values.add(map("attributeValueId", v.id, "attributeValue", v.name, "isChecked", false));
            }
            if (!values.isEmpty()) attributes.add(map("attributeName", a.name, "attributeValueList", values));
        }
        return map("brandList", brands, "attributeList", attributes);
    }

    /** The third-level categories of the given SKUs' goods. */
    private List<Object> relatedCategories(List<Sku[]> skus) {
        List<Object> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Sku[] k : skus) {
            Category c = store.category(store.goodsOf(k[0].skuId).categoryId);
            if (c != null && !seen.contains(c.id)) {
                seen.add(c.id);
                Category parent = store.parent(c);
                list.add(map("categoryId", c.id, "categoryName", c.name, "parentId", parent == null ? "0" : parent.id));
            }
        }
        return list;
    }

    private String brandId(Goods g) {
        for (Brand b : store.brands) if (b.name.equals(g.brand)) return b.id;
        return null;
    }

    private static boolean approved(User u) {
        return u != null && u.companyStatus == 2;
    }

    /** A row of the goods list (GoodsListItem): the member price only for an approved company. */
    private Map<String, Object> listItem(Sku s, User u) {
        Goods g = store.goodsOf(s.skuId);
        Object[] flash = flash(s.skuId);
        return map("goodsId", s.skuId, "goodsName", g.name + " " + s.spec, "skuNo", s.skuCode, "brandName", g.brand,
                "packageDesc", s.packageDesc, "goodsDomain", store.imgDomain, "goodsUri", g.imgUri, "marketPrice", s.marketPrice,
                "vipPrice", approved(u) ? s.vipPrice : null, "promotePrice", flash == null ? s.promotePrice : ((PromotionSku) flash[1]).promotePrice,
                "actionStatus", flash == null ? 0 : (int) flash[0], "activityId", flash == null ? null : flash[3],
                "authCompanyStatus", approved(u) ? 1 : 0, "priceStatus", g.inquiry ? 0 : 1, "isShowPrice", g.inquiry ? 0 : 1,
                "isShow", 1, "isNowShipment", s.stock > 0 ? 1 : 2, "haveCoupon", store.hasCoupon(s) ? 1 : 2, "isNew", "1", "isRecommend", "1");
    }

    // Flash sales (Store.promotions): {1 warming up | 2 running, its PromotionSku, ms to its start | end, activity id
    // (the promotion's place, from 1)}, or null.

    private Object[] flash(String skuId) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < store.promotions.size(); i++) {
            Promotion p = store.promotions.get(i);
            for (PromotionSku ps : p.skus)
                if (ps.skuId.equals(skuId)) {
                    long start = millis(p.startTime), end = millis(p.endTime);
                    if (now < start) return new Object[] {1, ps, start - now, i + 1};
                    if (now < end) return new Object[] {2, ps, end - now, i + 1};
                }
        }
        return null;
    }

    private static long millis(String time) {
        return LocalDateTime.parse(time.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    // Cart (the lines are area 11's Store.carts; these add to them).

    private int cartCount(User u) {
        return store.cart(u.accountId).size();
    }

    /** A line a SKU and activity: the flash quantity of a running sale within what the user may buy, the rest a normal line. */
    private Map<String, Object> addToCart(Req r, String skuId, String num, String activityId) {
        Sku s = store.sku(skuId);
        int n = num == null ? 1 : Integer.parseInt(num);
        if (s == null || store.goodsOf(skuId).offSale) return fail("500", "商品已下架");
        if (n < 1) return fail("500", "数量有误");
        Object[] flash = flash(skuId);
        String act = flash != null && (int) flash[0] == 2 && String.valueOf(flash[3]).equals(activityId) ? activityId : null;
        CartLine line = null;
        for (CartLine l : store.cart(r.user.accountId)) if (l.skuId.equals(skuId) && Objects.equals(l.activityId, act)) line = l;
        if (act != null && (line == null ? 0 : line.num) + n > CartRoutes.room(store, r.user, (PromotionSku) flash[1], act))
            return fail("2013", "您已超过限购数量");
        if (line == null) {
            line = new CartLine();
            line.skuId = skuId;
            line.activityId = act;
            store.cart(r.user.accountId).add(line);
        }
        line.num += n;
        return ok(map("num", cartCount(r.user)));
    }

    private Map<String, Object> addListToCart(Req r) {
        Map<String, Object> answer = ok(null);
        if (r.params.get("shoppingCartList") == null) return fail("500", "数量有误");
        for (com.google.gson.JsonElement e : r.params.getAsJsonArray("shoppingCartList")) {
            com.google.gson.JsonObject o = e.getAsJsonObject();
            answer = addToCart(r, o.get("goodsId").getAsString(), o.has("num") ? o.get("num").getAsString() : null,
                    o.has("activityId") ? o.get("activityId").getAsString() : null);
            if (!Server.OK.equals(answer.get("status"))) return answer;
        }
        return answer;
    }

    // Detail.

    private Map<String, Object> detail(Req r) {
        Sku s = store.sku(r.str("goodsId"));
        if (s == null) return fail("500", "商品不存在");
        Goods g = store.goodsOf(s.skuId);
        User u = r.user;
        Object[] flash = flash(s.skuId);
        List<Object> pics = List.of(map("domain", store.imgDomain, "uri", g.imgUri));
        Map<String, Object> item = map("goodsId", s.skuId, "goodsName", g.name + " " + s.spec, "sku", s.skuCode, "model", s.spec,
                "attrStr", s.packageDesc, "attachment", pics, "marketPrice", s.marketPrice, "vipPrice", approved(u) ? s.vipPrice : null,
                "stock", s.stock, "isOnSale", g.offSale ? 0 : 1, "unit", s.unit, "minUnit", s.unit, "minOrderInt", s.minOrder, "changeNum", 1,
                "salesNumber", String.valueOf(s.sales), "priceStatus", g.inquiry ? 0 : 1, "isShowPrice", g.inquiry ? 0 : 1,
                "authCompanyStatus", approved(u) ? 1 : 0, "isNew", "1", "isRecommend", "0", "activityType", 0);
        if (flash != null) {
            PromotionSku ps = (PromotionSku) flash[1];
            item.putAll(map("activityType", flash[0], "activityId", flash[3], "promotePrice", ps.promotePrice, "alreadySaleNum", ps.sold,
                    "progress", ps.limit == 0 ? 100 : ps.sold * 100 / ps.limit, "countDown", flash[2]));
            item.putAll(CartRoutes.limits(store, u, ps, String.valueOf(flash[3])));
        }
        List<Object> primary = new ArrayList<>(), modelAttrs = new ArrayList<>(), models = new ArrayList<>();
        for (Sku k : g.skus) {
            primary.add(map("baseAttributeValueIds", k.skuId, "baseAttributeValues", k.spec, "exsitFlag", 1));
            modelAttrs.add(map("goodsId", k.skuId, "model", k.spec, "attr", k.packageDesc));
            models.add(map("model", k.spec, "modelSelected", k == s ? "1" : "0"));
        }
        Map<String, Object> current = map("baseAttributeValueIds", s.skuId, "baseAttributeValues", s.spec, "exsitFlag", 1);
        Map<String, Object> packing = map("baseAttributeValueIds", s.packageDesc, "baseAttributeValues", s.packageDesc, "exsitFlag", 1);
        List<String> paramKeys = new ArrayList<>(), paramValues = new ArrayList<>();
        for (Attribute a : store.attributes)
            for (Brand v : a.values)
                if (g.attrValueIds.contains(v.id)) {
                    paramKeys.add(a.name);
                    paramValues.add(v.name);
                }
        List<Object> can = new ArrayList<>(), got = new ArrayList<>();
        for (Coupon c : store.coupons)
            if ((c.skuIds.isEmpty() || c.skuIds.contains(s.skuId)) && millis(c.endTime) > System.currentTimeMillis()) {
                boolean has = u != null && u.coupons.contains(c.couponId);
                Map<String, Object> coupon = map("couponId", c.couponId, "denomination", c.denomination, "useLimit", "满" + c.threshold + "元可用",
                        "couponDesc", c.name, "useDate", "有效期至" + c.endTime.substring(0, 10), "limitType", c.skuIds.isEmpty() ? "1" : "2",
                        "useApp", 0, "couponStatus", has ? 2 : 1);
                (has ? got : can).add(coupon);
            }
        Map<String, Object> data = map("brandName", g.brand, "brandId", brandId(g), "manufacturer", g.brand, "isOnSale", g.offSale ? "0" : "1",
                "loginStatus", Server.loginStatus(u), "companyStatus", u == null ? "0" : String.valueOf(u.companyStatus),
                "goodsText", g.detail, "showModelName", "型号", "usingListFlag", u != null && store.usingLists.getOrDefault(u.accountId, List.of()).contains(s.skuId) ? 1 : 0,
                "goodsList", List.of(item), "modelList", models, "modelAttrList", modelAttrs, "showAttrCombine", 1,
                "attrCombine", map("primaryShowName", "型号", "secondShowName", "", "packagingShowName", "包装规格",
                        "currentSkuPrimaryAttr", current, "currentSkuSecondAttr", map("baseAttributeValueIds", "", "baseAttributeValues", "", "exsitFlag", 0),
                        "currentPackingAttr", packing, "primaryAttr", primary, "secondAttr", List.of(), "packagingAttr", List.of(packing)),
                "skuBaseInfoList", map("skuBaseInfoKey", Arrays.asList("订货号", "型号", "包装"), "skuBaseInfoValue", Arrays.asList(s.skuCode, s.spec, s.packageDesc)),
                "skuParameterList", map("skuParameterKey", paramKeys, "skuParameterValue", paramValues),
                "couponInfo", can.isEmpty() && got.isEmpty() ? null : map("skuCouponDesc", ((Map<?, ?>) (can.isEmpty() ? got : can).get(0)).get("couponDesc"),
                        "couponCount", can.size() + got.size(), "canReceiveCouponList", can, "receivedCouponList", got));
        return ok(data);
    }

    /** The SKU of the goods of skuId whose model (primary attribute) the user picked. */
    private Map<String, Object> skuSwitch(Req r) {
        Goods g = store.goodsOf(r.str("skuId"));
        String picked = r.str("primaryAttrValueIds");
        if (g != null) for (Sku k : g.skus) if (k.skuId.equals(picked)) return ok(map("skuId", k.skuId));
        return fail("500", "该规格商品不存在");
    }

    // Footprints.

    private Map<String, Object> addFootprint(Req r) {
        String skuId = r.str("goodsId");
        if (r.user == null || store.sku(skuId) == null) return ok(null);
        String today = LocalDate.now().toString();
        store.footprints.removeIf(f -> f.accountId.equals(r.user.accountId) && f.skuId.equals(skuId) && f.date.equals(today));
        Footprint f = new Footprint();
        f.id = String.valueOf(System.nanoTime());
        f.accountId = r.user.accountId;
        f.skuId = skuId;
        f.date = today;
        store.footprints.add(f);
        return ok(null);
    }

    /** The user's footprints, newest first, grouped by day (none: no map); isOnSale=1 keeps only goods on sale. */
    private Map<String, Object> footprints(Req r) {
        boolean onSaleOnly = "1".equals(r.str("isOnSale"));
        List<Footprint> mine = new ArrayList<>();
        for (int i = store.footprints.size() - 1; i >= 0; i--) {
            Footprint f = store.footprints.get(i);
            if (f.accountId.equals(r.user.accountId) && !(onSaleOnly && store.goodsOf(f.skuId).offSale)) mine.add(f);
        }
        int size = Integer.parseInt(r.str("pageSize") == null ? "20" : r.str("pageSize"));
        int from = (Math.max(1, Integer.parseInt(r.str("pageNo") == null ? "1" : r.str("pageNo"))) - 1) * size;
        Map<String, List<Object>> days = new LinkedHashMap<>();
        for (int i = from; i < Math.min(mine.size(), from + size); i++) {
            Footprint f = mine.get(i);
            Sku s = store.sku(f.skuId);
            Goods g = store.goodsOf(f.skuId);
            Map<String, Object> h = listItem(s, r.user);
            h.putAll(map("historyId", f.id, "date", f.date.equals(LocalDate.now().toString()) ? "今天" : f.date, "dateParam", f.date,
                    "isOnSale", g.offSale ? "2" : "1", "sku", s.skuCode, "domain", store.imgDomain, "uri", g.imgUri, "model", s.spec,
                    "isNew", 1, "isRecommend", 0));
            days.computeIfAbsent(f.date, k -> new ArrayList<>()).add(h);
        }
        return ok(map("loginStatus", Server.loginStatus(r.user), "browseHistorySize", String.valueOf(mine.size()), "historyMap", days.isEmpty() ? null : new ArrayList<>(days.values())));
    }

    /** One footprint by browseHistoryId, or a whole day by addDate. */
    private Map<String, Object> deleteFootprints(Req r) {
        String id = r.str("browseHistoryId"), day = r.str("addDate");
        boolean one = id != null && !id.isEmpty();
        if (!one && (day == null || day.isEmpty())) return fail("500", "请选择要删除的足迹");
        store.footprints.removeIf(f -> f.accountId.equals(r.user.accountId) && (one ? f.id.equals(id) : f.date.equals(day)));
        return ok(null);
    }

    // Share, frequent list, inquiry, coupons.

    private Map<String, Object> share(Req r) {
        Sku s = store.sku(r.str("skuId"));
        if (s == null) return fail("500", "商品不存在");
        Goods g = store.goodsOf(s.skuId);
        return ok(map("name", g.name + " " + s.spec, "title", g.brand + " " + g.name, "picUrl", store.imgDomain + g.imgUri,
                "shareUrl", store.imgDomain + "h5/goods?skuId=" + s.skuId));
    }

    private Map<String, Object> usingList(Req r, boolean add) {
        List<String> list = store.usingLists.computeIfAbsent(r.user.accountId, k -> new ArrayList<>());
        List<String> skus = ids(r.str("skuIds"));
        if (skus.isEmpty()) return fail("500", "请选择商品");
        for (String id : skus) {
            if (store.sku(id) == null) return fail("500", "商品不存在");
            list.remove(id);
            if (add) list.add(id);
        }
        return ok(null);
    }

    private Map<String, Object> inquiryForm(Req r) {
        Sku s = store.sku(r.str("goodsId"));
        if (s == null) return fail("500", "商品不存在");
        Goods g = store.goodsOf(s.skuId);
        List<Object> models = new ArrayList<>();
        for (Sku k : g.skus) models.add(map("model", k.spec, "modelSelected", k == s ? "1" : "0"));
        User u = r.user;
        return ok(map("phone", u == null ? null : u.mobile, "company", u == null ? null : u.companyName, "showModelName", "型号", "modelList", models,
                "goodsList", List.of(map("goodsName", g.name + " " + s.spec, "sku", s.skuCode, "model", s.spec,
                        "attachment", List.of(map("domain", store.imgDomain, "uri", g.imgUri))))));
    }

    private Map<String, Object> inquire(Req r) {
        String mobile = r.str("mobile"), company = r.str("companyName"), types = r.str("contentType");
        if (mobile == null || !mobile.matches("1\\d{10}")) return fail("500", "手机号码格式不正确");
        if (company == null || company.trim().isEmpty() || types == null || types.isEmpty()) return fail("500", "请完善询价信息");
        Map<String, String> q = new LinkedHashMap<>();
        for (String k : new String[] {"skuNo", "skuName", "contentType", "fromType", "queryPlace", "mobile", "companyName"}) q.put(k, r.str(k));
        q.put("accountId", r.user == null ? null : r.user.accountId);
        store.inquiries.add(q);
        return ok(null);
    }

    /** Company gate: 1001 not certified, 1004 under review; 1008 already held. */
    private Map<String, Object> receiveCoupon(Req r) {
        Coupon c = null;
        for (Coupon k : store.coupons) if (String.valueOf(k.couponId).equals(r.str("couponId"))) c = k;
        if (c == null) return fail("1006", "优惠券已领完");
        if (millis(c.endTime) <= System.currentTimeMillis()) return fail("1007", "优惠券已过期");
        if (r.user.companyStatus == 1) return fail("1004", "企业认证审核中，审核通过后即可领取");
        if (r.user.companyStatus != 2) return fail("1001", "完成企业认证后即可领取优惠券");
        if (r.user.coupons.contains(c.couponId)) return fail("1008", "您已领取过该优惠券");
        r.user.coupons.add(c.couponId);
        return ok(null);
    }
}
