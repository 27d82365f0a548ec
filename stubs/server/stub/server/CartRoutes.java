// Stand-in for the shop's back end (no such service can be had): the cart, its coupons, order confirmation and
// creation, payment (bank-transfer details, Alipay and WeChat pay data, pay status: an order stays unpaid until a
// test marks it paid) and the points exchange.
package stub.server;

import static stub.server.Server.fail;
import static stub.server.Server.logged;
import static stub.server.Server.map;
import static stub.server.Server.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import stub.server.Server.Handler;
import stub.server.Server.Req;
import stub.server.Store.Address;
import stub.server.Store.CartLine;
import stub.server.Store.Coupon;
import stub.server.Store.Goods;
import stub.server.Store.Order;
import stub.server.Store.OrderLine;
import stub.server.Store.PointsGoods;
import stub.server.Store.Promotion;
import stub.server.Store.PromotionSku;
import stub.server.Store.Region;
import stub.server.Store.Sku;
import stub.server.Store.User;

class CartRoutes {
    /** Orders whose goods come to less than this pay FREIGHT (the app's confirm page shows the same rule). */
    static final BigDecimal FREE_FREIGHT = new BigDecimal("199"), FREIGHT = new BigDecimal("8.00");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Form tokens of orders already placed: a second submit with one of them must fetch a new token. */
    private final Set<String> spentTokens = new HashSet<>();
    private final Store store;

    private CartRoutes(Store store) {
        this.store = store;
    }

    static void register(Server s) {
        CartRoutes c = new CartRoutes(s.store);
        Map<String, Handler> r = s.routes;
        r.put("GET shoppingCart", logged(c::list));
        r.put("PUT shoppingCart", logged(c::check));
        r.put("PUT shoppingCart/id", logged(c::quantity));
        r.put("DELETE shoppingCart", logged(c::delete));
        r.put("POST coupon/shoppingCarCoupons", logged(c::cartCoupons));
        r.put("POST order/confirm", logged(c::confirm));
        r.put("POST coupon/getOrderCouponList", logged(c::orderCoupons));
        r.put("POST order/changeCoupon", logged(c::changeCoupon));
        r.put("GET order/getCouponListByOrderSku", logged(c::lineCoupons));
        r.put("POST order/haveSpecialInvoiceHistory", logged(q -> {
            for (Order o : s.store.orders) if (o.accountId.equals(q.user.accountId) && o.specialInvoice) return ok("Y");
            return ok("N");
        }));
        r.put("POST order", logged(c::create));
        r.put("GET order/payment/orderId", logged(c::offline));
        r.put("GET alipay/appPay", logged(c::aliPay));
        r.put("GET wxpay/appPay", logged(c::wxPay));
        r.put("GET order/orderpaystatus", logged(c::payStatus));
        r.put("POST app/jfOrder/confirmJfOrder", logged(c::pointsConfirm));
        r.put("POST app/jfOrder/addOrder", logged(c::pointsOrder));
    }

    // Goods and prices.

    private static boolean approved(User u) {
        return u.companyStatus == 2;
    }

    private static boolean running(String start, String end) {
        String now = LocalDateTime.now().format(TIME);
        return (start == null || start.compareTo(now) <= 0) && (end == null || end.compareTo(now) > 0);
    }

    /** The running flash sale of a SKU and its activity id (the promotion's place, from 1), or null. */
    private Object[] promotion(String skuId) {
        for (int i = 0; i < store.promotions.size(); i++) {
            Promotion p = store.promotions.get(i);
            if (running(p.startTime, p.endTime)) for (PromotionSku ps : p.skus) if (ps.skuId.equals(skuId)) return new Object[] {ps, i + 1};
        }
        return null;
    }

    /** The running flash sale of a SKU when it has this activity id (null: none), else null. */
    private PromotionSku flash(String skuId, String activityId) {
        Object[] p = promotion(skuId);
        return p != null && String.valueOf(p[1]).equals(activityId) ? (PromotionSku) p[0] : null;
    }

    /** What is left of a flash sale for a user (null: a visitor): the sale's stock, the user's limit, and of it what is unbought. */
    static Map<String, Object> limits(Store store, User u, PromotionSku ps, String activityId) {
        return map("activeAvailableStock", Math.max(0, ps.limit - ps.sold), "limitBuyNum", ps.buyLimit,
                "surplusBuyNum", Math.max(0, ps.buyLimit - (u == null ? 0 : store.bought(u.accountId, ps.skuId, activityId))));
    }

    /** How many units the user may still buy at the flash price. */
    static int room(Store store, User u, PromotionSku ps, String activityId) {
        return Math.max(0, Math.min(ps.limit - ps.sold, ps.buyLimit - store.bought(u.accountId, ps.skuId, activityId)));
    }

    private boolean onSale(String skuId) {
        Goods g = store.goodsOf(skuId);
        return g != null && !g.offSale && !g.inquiry;
    }

    // The cart.

    /** A cart line is known by its SKU id, and a flash line by the SKU and activity ids. */
    private static String id(CartLine l) {
        return l.activityId == null ? l.skuId : l.skuId + "-" + l.activityId;
    }

    private CartLine line(User u, String id) {
        for (CartLine l : store.cart(u.accountId)) if (id(l).equals(id)) return l;
        return null;
    }

    /** CartItem: a flash line (its sale running) at the flash price, any other at the member price. */
    private Map<String, Object> cartItem(User u, CartLine l, boolean sale) {
        Sku s = store.sku(l.skuId);
        Goods g = store.goodsOf(l.skuId);
        PromotionSku ps = flash(l.skuId, l.activityId);
        Map<String, Object> m = map("activityId", ps == null ? 0 : Integer.valueOf(l.activityId), "activityType", ps == null ? 0 : 2, "goodsId", s.skuId,
                "goodsImg", map("domain", store.imgDomain, "uri", g.imgUri), "goodsName", g.name, "model", s.spec,
                "marketPrice", s.marketPrice, "promotePrice", ps == null ? null : ps.promotePrice, "vipPrice", approved(u) ? s.vipPrice : null,
                "packageDesc", s.packageDesc, "shoppingCartId", id(l), "priceStatus", g.inquiry ? 0 : 1, "stock", s.stock,
                "minOrderInt", s.minOrder, "num", l.num, "isChecked", sale && l.checked ? "1" : "0", "unitName", s.unit,
                "authCompanyStatus", approved(u) ? 1 : 0, "isShowPrice", g.inquiry ? 0 : 1, "isOnSale", sale ? "1" : "0",
                "progress", ps == null || ps.limit == 0 ? 0 : ps.sold * 100 / ps.limit);
        if (ps != null) m.putAll(limits(store, u, ps, l.activityId));
        return m;
    }

    private Map<String, Object> list(Req q) {
        User u = q.user;
        List<Object> sale = new ArrayList<>(), unSale = new ArrayList<>();
        for (CartLine l : store.cart(u.accountId)) {
            boolean can = !store.goodsOf(l.skuId).offSale;
            (can ? sale : unSale).add(cartItem(u, l, can));
        }
        return ok(map("loginStatus", Server.loginStatus(u), "companyStatus", String.valueOf(u.companyStatus),
                "authCompanyStatus", approved(u) ? 1 : 0, "shoppingCarCount", store.cart(u.accountId).size(),
                "saleGoodsList", sale, "unSaleGoodsList", unSale));
    }

    private Map<String, Object> check(Req q) {
        for (JsonElement e : array(q.params.get("shoppingCartList"))) {
            JsonObject o = e.getAsJsonObject();
            CartLine l = line(q.user, str(o, "shoppingCartId"));
            if (l == null) return fail("2010", "购物车中没有该商品");
            l.checked = "1".equals(str(o, "isChecked"));
        }
        return ok(null);
    }

    /** A quantity from the SKU's minimum order on (above the stock it is sold for later delivery), a flash line's within its limits. */
    private Map<String, Object> quantity(Req q) {
        CartLine l = line(q.user, q.str("shoppingCartId"));
        if (l == null) return fail("2010", "购物车中没有该商品");
        Sku s = store.sku(l.skuId);
        int num = Integer.parseInt(q.str("num"));
        if (num < Math.max(1, s.minOrder)) return fail("2011", "最小订货量为" + Math.max(1, s.minOrder));
        PromotionSku ps = flash(l.skuId, l.activityId);
        if (ps != null && num > room(store, q.user, ps, l.activityId)) return fail("2013", "您已超过限购数量");
        l.num = num;
        if (q.str("isChecked") != null) l.checked = "1".equals(q.str("isChecked"));
        return ok(null);
    }

    private Map<String, Object> delete(Req q) {
        List<CartLine> cart = store.cart(q.user.accountId);
        for (JsonElement e : array(q.params.get("shoppingCartList"))) cart.remove(line(q.user, str(e.getAsJsonObject(), "shoppingCartId")));
        return ok(null);
    }

    // Coupons.

    private static boolean valid(Coupon c) {
        return running(null, c.endTime);
    }

    private static boolean covers(Coupon c, String skuId) {
        return c.skuIds.isEmpty() || c.skuIds.contains(skuId);
    }

    private Coupon coupon(String id) {
        for (Coupon c : store.coupons) if (String.valueOf(c.couponId).equals(id)) return c;
        return null;
    }

    /** NewCouponItem. */
    private Map<String, Object> couponItem(Coupon c) {
        return map("couponId", c.couponId, "accountCouponId", String.valueOf(c.couponId), "denomination", c.denomination,
                "useLimit", "满" + c.threshold + "元可用", "useDate", "有效期至" + c.endTime.substring(0, 10), "couponDesc", c.name,
                "useApp", 0, "isSoon", 0, "isNew", 0);
    }

    /** The coupons of the shop that apply to the cart's goods: those the user may still receive, and those held. */
    private Map<String, Object> cartCoupons(Req q) {
        List<Object> can = new ArrayList<>(), have = new ArrayList<>();
        for (Coupon c : store.coupons) {
            if (!valid(c)) continue;
            boolean applies = false;
            for (CartLine l : store.cart(q.user.accountId)) applies |= covers(c, l.skuId);
            if (applies) (q.user.coupons.contains(c.couponId) ? have : can).add(couponItem(c));
        }
        return ok(map("canReceiveCouponsList", can, "receiveCouponsList", have));
    }

    /** Lines asked for: skuId, skuNum and activityId of each (kept while that sale runs). */
    private List<OrderLine> lines(JsonElement skuList) {
        List<OrderLine> lines = new ArrayList<>();
        for (JsonElement e : array(skuList)) {
            OrderLine l = new OrderLine();
            l.skuId = str(e.getAsJsonObject(), "skuId");
            l.num = Integer.parseInt(str(e.getAsJsonObject(), "skuNum"));
            String act = str(e.getAsJsonObject(), "activityId");
            l.activityId = flash(l.skuId, act) == null ? null : act;
            lines.add(l);
        }
        return lines;
    }

    /** The cart's checked lines that can be bought. */
    private List<OrderLine> cartLines(User u) {
        List<OrderLine> lines = new ArrayList<>();
        for (CartLine c : store.cart(u.accountId)) {
            if (!c.checked || !onSale(c.skuId)) continue;
            OrderLine l = new OrderLine();
            l.skuId = c.skuId;
            l.num = c.num;
            l.activityId = flash(c.skuId, c.activityId) == null ? null : c.activityId;
            lines.add(l);
        }
        return lines;
    }

    /** What a coupon may take off: the goods it covers, at the member price, outside flash sales. */
    private BigDecimal couponBase(Coupon c, List<OrderLine> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (OrderLine l : lines)
            if (covers(c, l.skuId) && l.activityId == null) sum = sum.add(new BigDecimal(store.sku(l.skuId).vipPrice).multiply(BigDecimal.valueOf(l.num)));
        return sum;
    }

    /** Null when the user's coupon can be used on these lines, else why not. */
    private String unusable(User u, Coupon c, List<OrderLine> lines) {
        if (c == null || !u.coupons.contains(c.couponId)) return "优惠券不存在";
        if (!valid(c)) return "优惠券已过期";
        BigDecimal base = couponBase(c, lines);
        if (base.signum() == 0) return "所结算商品中没有符合条件的商品";
        BigDecimal short_ = new BigDecimal(c.threshold).subtract(base);
        return short_.signum() > 0 ? "所结算商品未满" + c.threshold + "元，还差" + short_.setScale(2) + "元" : null;
    }

    /** The user's usable coupons for these lines, highest first (CouponItem). */
    private List<Object> usable(User u, List<OrderLine> lines) {
        List<Coupon> list = new ArrayList<>();
        for (Integer id : u.coupons) {
            Coupon c = coupon(String.valueOf(id));
            if (c != null && unusable(u, c, lines) == null) list.add(c);
        }
        list.sort((a, b) -> new BigDecimal(b.denomination).compareTo(new BigDecimal(a.denomination)));
        List<Object> out = new ArrayList<>();
        for (Coupon c : list)
            out.add(map("couponId", c.couponId, "accountCouponId", String.valueOf(c.couponId), "denomination", c.denomination,
                    "useThreshold", c.threshold, "useDate", c.endTime));
        return out;
    }

    private Map<String, Object> orderCoupons(Req q) {
        List<OrderLine> lines = lines(q.params.get("orderSkuList"));
        List<Object> can = new ArrayList<>(), cannot = new ArrayList<>();
        for (Integer id : q.user.coupons) {
            Coupon c = coupon(String.valueOf(id));
            if (c == null || !valid(c)) continue;
            String why = unusable(q.user, c, lines);
            Map<String, Object> item = couponItem(c);
            if (why == null) {
                can.add(item);
            } else {
                List<Object> range = new ArrayList<>();
                for (Goods g : store.goods) for (Sku s : g.skus) if (covers(c, s.skuId) && !c.skuIds.isEmpty())
                    range.add(map("skuNo", s.skuId, "skuName", g.name + " " + s.spec, "imgUrl", store.imgDomain + g.imgUri));
                item.put("unAvailableCode", 4);
                item.put("unAvailableCouponDesc", why);
                item.put("skuList", range);
                cannot.add(item);
            }
        }
        return ok(map("availableCouponList", can, "unAvailableCouponList", cannot));
    }

    /** For each SKU of the order: does the chosen coupon ("-1": none) take part (OrderCouponUseItem; the app leaves flash lines out). */
    private Map<String, Object> changeCoupon(Req q) {
        String id = q.str("couponId");
        Coupon c = "-1".equals(id) ? null : coupon(id);
        if (!"-1".equals(id) && (c == null || !q.user.coupons.contains(c.couponId) || !valid(c))) return fail("2080", "优惠券已失效");
        List<Object> out = new ArrayList<>();
        for (JsonElement e : array(q.params.get("skuList"))) {
            String sku = e.getAsString();
            out.add(map("skuNo", sku, "isUseCoupon", c != null && covers(c, sku) ? 1 : 0));
        }
        return ok(out);
    }

    /** A buy-now quantity changed on the confirm page (a flash line's within its limits), and the coupons it then reaches. */
    private Map<String, Object> lineCoupons(Req q) {
        Sku s = store.sku(q.str("skuId"));
        if (s == null) return fail("2059", "商品已下架");
        int num = Integer.parseInt(q.str("buyNum"));
        PromotionSku ps = flash(s.skuId, q.str("activityId"));
        if (ps != null && num > room(store, q.user, ps, q.str("activityId"))) return fail("2013", "您已超过限购数量");
        OrderLine l = new OrderLine();
        l.skuId = s.skuId;
        l.num = num;
        l.activityId = ps == null ? null : q.str("activityId");
        return ok(map("accountCouponList", usable(q.user, List.of(l))));
    }

    // Order confirmation and creation.

    private Map<String, Object> confirm(Req q) {
        User u = q.user;
        if (!approved(u)) return fail("2100", "您的企业资质尚未认证通过，认证通过后才可下单");
        boolean buyNow = q.params.has("orderSkuList");
        List<OrderLine> lines = buyNow ? lines(q.params.get("orderSkuList")) : cartLines(u);
        if (lines.isEmpty()) return fail("2036", "请选择要结算的商品");
        List<Object> goods = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (OrderLine l : lines) {
            Sku s = store.sku(l.skuId);
            if (s == null || !onSale(l.skuId)) return fail("2057", "商品已下架，请重新选择");
            Goods g = store.goodsOf(l.skuId);
            PromotionSku ps = flash(l.skuId, l.activityId);
            String price = ps == null ? s.vipPrice : ps.promotePrice;
            BigDecimal sum = new BigDecimal(price).multiply(BigDecimal.valueOf(l.num));
            total = total.add(sum);
            Map<String, Object> row = map("goodsName", g.name, "goodsId", s.skuId, "goodsModel", s.spec, "modelSpecShowChineseName", "规格", "modelSpecShow", s.spec, "goodsSku", s.skuId, "goodsUrl", g.imgUri,
                    "goodsDomain", store.imgDomain, "goodsMarketPrice", s.marketPrice, "goodsPrice", s.vipPrice,
                    "promotePrice", ps == null ? null : price, "goodsUnitName", s.unit, "stock", s.stock,
                    "activityId", ps == null ? 0 : Integer.valueOf(l.activityId), "activityType", ps == null ? 0 : 2,
                    "goodsTotalAmount", sum.toPlainString(), "goodsNum", String.valueOf(l.num), "minOrderInt", s.minOrder, "progress", 0, "isUseCoupon", 1);
            if (ps != null) row.putAll(limits(store, u, ps, l.activityId));
            goods.add(row);
        }
        List<Object> addresses = new ArrayList<>();
        List<Address> own = new ArrayList<>(u.addresses);
        own.sort((a, b) -> Boolean.compare(b.isDefault, a.isDefault));
        for (Address a : own)
            addresses.add(map("accountAddressId", a.addressId, "accountName", a.name, "phone", a.phone, "phoneDetail", a.phone,
                    "regionName", regionName(a.regionIds), "addressInfo", a.address, "label", a.label, "isDefault", a.isDefault ? "1" : "0"));
        Map<String, Object> answer = ok(map("orderGoodsList", goods, "orderTotalAmount", total.toPlainString(),
                "accountCouponList", usable(u, lines), "accountAddressList", addresses, "companyName", u.companyName,
                "taxNum", u.finance.get("taxNum"), "bank", u.finance.get("bank"), "bankAccount", u.finance.get("bankAccount"),
                "telephone", u.finance.get("telephone"), "address", u.companyAddress, "proofPayStatus", u.pendingPaymentStatus,
                "accountCompanyStatus", String.valueOf(u.companyStatus), "financeAptitudeStatus", u.financeUploadStatus == null ? 0 : Integer.valueOf(u.financeUploadStatus),
                "taxRate", "13%"));
        answer.put("formtoken", UUID.randomUUID().toString());
        return answer;
    }

    private String regionName(String ids) {
        StringBuilder b = new StringBuilder();
        if (ids != null) for (String id : ids.split(","))
            for (Region r : store.regions) if (String.valueOf(r.regionId).equals(id.trim())) b.append(r.regionName);
        return b.toString();
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s != null && !s.isEmpty()) for (String p : s.split(",")) out.add(p.trim());
        return out;
    }

    private Map<String, Object> create(Req q) {
        User u = q.user;
        if (q.formToken == null || q.formToken.isEmpty() || spentTokens.contains(q.formToken)) return fail("407", "表单已失效");
        if (!approved(u)) return fail("2100", "您的企业资质尚未认证通过，认证通过后才可下单");
        Address address = null;
        for (Address a : u.addresses) if (a.addressId.equals(q.str("deliveryAddressId"))) address = a;
        if (address == null || address.phone == null || address.address == null) return fail("2070", "收货地址信息不完整，请完善后再提交");
        List<String> ids = split(q.str("goodsIds")), nums = split(q.str("goodsNums")), prices = split(q.str("goodsPrices")),
                acts = split(q.str("goodsActivitys"));
        if (ids.isEmpty() || ids.size() != nums.size()) return fail("2036", "请选择要结算的商品");
        List<OrderLine> lines = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            Sku s = store.sku(ids.get(i));
            if (s == null || !onSale(ids.get(i))) return fail("2057", "商品已下架，请重新选择");
            OrderLine l = new OrderLine();
            l.skuId = s.skuId;
            l.num = Integer.parseInt(nums.get(i));
            // A flash line whose sale has ended or whose limits it passes must be confirmed again.
            String act = i < acts.size() && !"0".equals(acts.get(i)) ? acts.get(i) : null;
            PromotionSku ps = flash(s.skuId, act);
            l.price = ps == null ? s.vipPrice : ps.promotePrice;
            l.activityId = act;
            if ((act != null && (ps == null || l.num > room(store, u, ps, act)))
                    || (i < prices.size() && new BigDecimal(prices.get(i)).compareTo(new BigDecimal(l.price)) != 0))
                return fail("2059", "商品价格或库存已变更，请重新确认订单");
            lines.add(l);
        }
        BigDecimal goods = BigDecimal.ZERO, coupon = BigDecimal.ZERO;
        for (OrderLine l : lines) goods = goods.add(new BigDecimal(l.price).multiply(BigDecimal.valueOf(l.num)));
        Coupon c = null;
        String couponId = q.str("userCouponIds");
        if (couponId != null && !couponId.isEmpty()) {
            c = coupon(couponId);
            String why = unusable(u, c, lines);
            if (why != null) return fail("2075", why);
            coupon = new BigDecimal(c.denomination).min(couponBase(c, lines));
        }
        BigDecimal payable = goods.subtract(coupon);
        Order o = new Order();
        o.orderId = String.valueOf(2001 + store.orders.size());
        for (Order other : store.orders) if (other.orderId.compareTo(o.orderId) >= 0) o.orderId = String.valueOf(Long.parseLong(other.orderId) + 1);
        o.accountId = u.accountId;
        o.status = "0";
        LocalDateTime now = LocalDateTime.now();
        o.orderNo = "DD" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + o.orderId;
        o.addTime = now.format(TIME);
        o.remark = q.str("orderRemark");
        o.paymentMode = String.valueOf(q.str("paymentMode"));
        o.lines = lines;
        o.couponAmount = coupon.setScale(2).toPlainString();
        o.deliverAmount = (payable.compareTo(FREE_FREIGHT) >= 0 ? BigDecimal.ZERO : FREIGHT).setScale(2).toPlainString();
        o.deliveryMethod = Integer.parseInt(q.str("deliveryMethod"));
        o.deliveryUserName = address.name;
        o.deliveryUserPhone = address.phone;
        o.deliveryUserAddress = regionName(address.regionIds) + address.address;
        o.specialInvoice = "35".equals(q.str("invoiceType"));
        o.openInvoiceMode = q.str("openInvoiceMode");
        o.invoiceTypeMes = o.specialInvoice ? "电子专用发票" : "电子普通发票";
        o.invoiceClient = u.companyName;
        o.taxNum = u.finance.get("taxNum");
        o.invoiceMailBox = q.str("invoiceUserMailbox");
        store.orders.add(o);
        for (OrderLine l : lines) {
            store.sku(l.skuId).stock -= l.num;
            PromotionSku ps = flash(l.skuId, l.activityId);
            if (ps != null) ps.sold += l.num;
            store.cart(u.accountId).removeIf(k -> k.checked && k.skuId.equals(l.skuId) && Objects.equals(k.activityId, l.activityId));
        }
        if (c != null) {
            u.coupons.remove(Integer.valueOf(c.couponId));
            u.usedCoupons.add(c.couponId);
        }
        spentTokens.add(q.formToken);
        return ok(map("orderId", o.orderId));
    }

    // Payment.

    /** What the order costs: its goods, less the coupon, plus freight. */
    static BigDecimal total(Order o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (OrderLine l : o.lines) sum = sum.add(new BigDecimal(l.price).multiply(BigDecimal.valueOf(l.num)));
        return sum.subtract(new BigDecimal(o.couponAmount)).add(new BigDecimal(o.deliverAmount)).setScale(2);
    }

    static boolean flashSale(Order o) {
        for (OrderLine l : o.lines) if (l.activityId != null && !"0".equals(l.activityId)) return true;
        return false;
    }

    private Order order(Req q) {
        for (Order o : store.orders) if (o.orderId.equals(q.str("orderId")) && o.accountId.equals(q.user.accountId)) return o;
        return null;
    }

    private Map<String, Object> offline(Req q) {
        Order o = order(q);
        if (o == null) return fail("2040", "订单不存在");
        StringBuilder names = new StringBuilder();
        int pieces = 0;
        for (OrderLine l : o.lines) {
            names.append(names.length() == 0 ? "" : ",").append(store.goodsOf(l.skuId).name);
            pieces += l.num;
        }
        long left = o.createdAt + Store.PAY_MINUTES * 60_000L - System.currentTimeMillis();
        Map<String, String> payee = store.payee;
        return ok(map("orderId", o.orderId, "orderNo", o.orderNo, "cynoliaCompanyName", payee.get("companyName"),
                "cynoliaBankAccount", payee.get("bankAccount"), "cynoliaOpenBank", payee.get("openBank"),
                "cynoliaTaxNumber", payee.get("taxNumber"), "realTotalMoney", total(o).toPlainString(),
                "countdown", flashSale(o) ? Math.max(0, left) : null, "paymentMode", Integer.valueOf(o.paymentMode),
                "containFlag", flashSale(o) ? 1 : 0, "goodsNames", names.toString(), "deliveryUserName", o.deliveryUserName,
                "deliveryUserPhone", o.deliveryUserPhone, "deliveryUserAddress", o.deliveryUserAddress, "skuNum", pieces));
    }

    /** An unpaid order of this user that may still be paid, or why not. */
    private Object payable(Req q) {
        Order o = order(q);
        if (o == null) return fail("2040", "订单不存在");
        if (!"0".equals(o.status)) return fail("2041", "订单已支付或已取消");
        if (flashSale(o) && o.createdAt + Store.PAY_MINUTES * 60_000L < System.currentTimeMillis()) return fail("2042", "订单已超时，请重新下单");
        return o;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> aliPay(Req q) {
        Object p = payable(q);
        if (p instanceof Map) return (Map<String, Object>) p;
        Order o = (Order) p;
        String biz = "{\"out_trade_no\":\"" + o.orderNo + "\",\"total_amount\":\"" + total(o).toPlainString()
                + "\",\"subject\":\"订单" + o.orderNo + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        // The order string carries no sign or sign_type and is not signed at all, unlike an order
        // string for Alipay's app payment, which must be signed with the merchant's key before the
        // Alipay SDK will accept it; here the app id, the encoded biz_content and the timestamp
        // are only joined.
        return ok(map("orderString", "app_id=" + store.payee.get("alipayAppId") + "&biz_content=" + java.net.URLEncoder.encode(biz, java.nio.charset.StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + java.net.URLEncoder.encode(LocalDateTime.now().format(TIME), java.nio.charset.StandardCharsets.UTF_8)
                + "&version=1.0"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> wxPay(Req q) {
        Object p = payable(q);
        if (p instanceof Map) return (Map<String, Object>) p;
        Order o = (Order) p;
        // The prepay_id is made here from the order number rather than issued by WeChat Pay's own
        // ordering call, and no signature is returned, though WeChat Pay's app payment needs one.
        // The extendData hash below is only a hex hash of the order number and total, not a WeChat
        // signature.
        Map<String, Object> answer = ok(map("appid", store.payee.get("wechatAppId"), "mch_id", store.payee.get("wechatMchId"),
                "prepay_id", "wx" + o.orderNo, "nonce_str", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        answer.put("extendData", Integer.toHexString((o.orderNo + total(o)).hashCode()));
        return answer;
    }

    /** code "0": paid (status 1 or 2, which only a test's own call sets here); any other code: not paid. */
    private Map<String, Object> payStatus(Req q) {
        Order o = order(q);
        if (o == null) return fail("2040", "订单不存在");
        boolean paid = "1".equals(o.status) || "2".equals(o.status);
        Map<String, Object> answer = ok(null);
        answer.put("code", paid ? "0" : "1");
        answer.put("message", paid ? "支付成功" : "订单未支付");
        return answer;
    }

    // Points exchange.

    private PointsGoods pointsGoods(String goodsNo) {
        for (PointsGoods g : store.pointsGoods) if (g.goodsNo.equals(goodsNo)) return g;
        return null;
    }

    private Map<String, Object> pointsConfirm(Req q) {
        PointsGoods g = pointsGoods(q.str("goodsNo"));
        if (g == null) return fail("52002", "兑换商品不存在");
        List<String> pics = new ArrayList<>();
        for (String p : g.pics) pics.add(store.imgDomain + p);
        Map<String, Object> answer = ok(map("goodsTitle", g.title, "goodsPic", pics, "goodsPoint", g.points));
        answer.put("formtoken", UUID.randomUUID().toString());
        return answer;
    }

    private Map<String, Object> pointsOrder(Req q) {
        User u = q.user;
        PointsGoods g = pointsGoods(q.str("goodsNo"));
        if (g == null) return fail("52002", "兑换商品不存在");
        if (!String.valueOf(g.points).equals(q.str("goodsPoint"))) return fail("52008", "商品兑换积分已变更，请确认后重新兑换");
        JsonElement a = q.params.get("pointAddressData");
        JsonObject ad = a == null || !a.isJsonObject() ? new JsonObject() : a.getAsJsonObject();
        if (str(ad, "name") == null || str(ad, "phone") == null || str(ad, "address") == null)
            return fail("52005", "收货地址信息不完整，请完善后再兑换");
        int number = Integer.parseInt(q.str("number"));
        if (number < 1 || number > g.stock) return fail("52003", "库存不足，最多可兑换" + g.stock + "件");
        int cost = g.points * number;
        if (u.points < cost) return fail("52001", "积分不足，当前积分" + u.points);
        u.points -= cost;
        g.stock -= number;
        Store.PointsOrder o = new Store.PointsOrder();
        o.orderId = "JF" + (store.pointsOrders.size() + 1);
        o.accountId = u.accountId;
        o.goodsNo = g.goodsNo;
        o.number = number;
        o.points = cost;
        o.address = str(ad, "region") + str(ad, "address") + " " + str(ad, "name") + " " + str(ad, "phone");
        store.pointsOrders.add(o);
        return ok(o.orderId);
    }

    // JSON helpers.

    private static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
