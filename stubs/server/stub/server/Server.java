// Stand-in for the shop's back end (no such service can be had): the endpoints of net/API.kt, answered from the Store.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallanor.BaseResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Year;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stub.server.Store.Advert;
import stub.server.Store.Category;
import stub.server.Store.Goods;
import stub.server.Store.Sku;
import stub.server.Store.User;

/** The back end on 127.0.0.1: {@code new Server().start()} (port 80) or {@code start(port)}, then {@code stop()}. */
public class Server {
    /** The status of a success (the app's own rule) and of a call that needs a logged-in user without one. */
    public static final String OK = BaseResponse.SUCCESS, NOT_LOGGED_IN = "401";

    public final Store store;
    private final Gson gson = new Gson();
    final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;

    /** One request: its parameters (query, form and JSON body merged) and the user of its token header. */
    static class Req {
        String method, path, device, formToken, token;
        byte[] body;
        JsonObject params = new JsonObject();
        User user;

        String str(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    interface Handler {
        Map<String, Object> handle(Req r);
    }

    public Server() {
        this(Store.seed());
    }

    public Server(Store store) {
        this.store = store;
        routes.put("POST sys/config.do", r -> ok(store.config));
        routes.put("POST message/pushRecord", this::pushRecord);
        routes.put("GET version/versionManage", r -> ok(store.version));
        routes.put("POST advertising/getAdvertisement", r -> ok(map("resAdvertisementDto", adverts(r.str("adPosition"), r.str("adPort")).stream().findFirst().orElse(null))));
        routes.put("POST advertising/getAdvertisementList", r -> ok(map("resAdvertisementDtoList", adverts(r.str("adPositionMark"), r.str("adPort")))));
        routes.put("GET accountInfo", logged(this::accountMessage));
        // A visitor gets loginStatus 0 and an empty cart (the goods detail asks for its cart badge).
        routes.put("GET accountInfo/account", r -> r.user == null ? ok(map("loginStatus", "0", "shoppingCarCount", "0")) : accountInfo(r));
        routes.put("GET personal", logged(this::personal));
        routes.put("GET category/mobile/page", this::homePage);
        routes.put("GET category/getFloor", this::floors);
        routes.put("GET category/categories", this::categories);
        routes.put("POST index/document", r -> ok(store.documents));
        routes.put("POST signInOrUp/updatePushRelateInfo", r -> {
            store.pushBindings.put(r.str("uniqueDeviceId"), map("mobile", r.str("mobile"), "registId", r.str("registId"), "mobileBrand", r.str("mobileBrand")));
            return ok(null);
        });
        routes.put("POST signInOrUp/deletePushRelateInfo", r -> {
            store.pushBindings.remove(r.str("uniqueDeviceId"));
            return ok(null);
        });
        HomeRoutes.register(this);
        GoodsRoutes.register(this);
        AccountRoutes.register(this);
        LoginRoutes.register(this);
        PartnerRoutes.register(this);
        OrderRoutes.register(this);
        CartRoutes.register(this);
    }

    public Server start() {
        return start(80);
    }

    /** Listens on 127.0.0.1 at this port (0 picks a free one, see {@link #port()}). */
    public Server start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        http.createContext("/", this::exchange);
        http.createContext("/apk/", ex -> HomeRoutes.file(this, ex));
        for (String dir : new String[] {"/img/", "/upload/"}) http.createContext(dir, ex -> HomeRoutes.file(this, ex));
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    private void exchange(HttpExchange ex) throws IOException {
        Map<String, Object> answer;
        int code = 200;
        try {
            Req r = request(ex);
            Handler h = routes.get(r.method + " " + r.path);
            // A path parameter: "GET order/{orderId}" stands as "GET order/*".
            if (h == null) h = routes.get(r.method + " " + r.path.replaceAll("[^/]+$", "*"));
            if (h == null) {
                code = 404;
                answer = fail("404", "no such endpoint: " + r.method + " /" + r.path);
            } else {
                synchronized (store) {
                    answer = h.handle(r);
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            answer = fail("500", String.valueOf(e));
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    private Req request(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        r.device = ex.getRequestHeaders().getFirst("external-id");
        r.formToken = ex.getRequestHeaders().getFirst("formtoken");
        List<String> tokens = ex.getRequestHeaders().get("token");
        if (tokens != null) for (String t : tokens) if (r.user == null && !t.isEmpty()) r.user = store.session(r.token = t);
        form(r.params, ex.getRequestURI().getRawQuery());
        r.body = ex.getRequestBody().readAllBytes();
        String body = new String(r.body, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("x-www-form-urlencoded")) {
            form(r.params, body);
        } else if (body.startsWith("{")) {
            JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> r.params.add(e.getKey(), e.getValue()));
        }
        return r;
    }

    private static void form(JsonObject into, String encoded) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.addProperty(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // Envelopes: the fields of com.rallanor.BaseResponse plus the data. Business errors go out with HTTP 200,
    // as BaseCallback takes any other HTTP code for a network error.

    static Map<String, Object> ok(Object data) {
        return map("status", OK, "message", "成功", "data", data);
    }

    static Map<String, Object> fail(String status, String message) {
        return map("status", status, "message", message);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The app's loginStatus (StockUtils): 0 a visitor, 1 a company not yet approved, 3 an approved one. */
    static String loginStatus(User u) {
        return u == null ? "0" : u.companyStatus == 2 ? "3" : "1";
    }

    static Handler logged(Handler h) {
        return r -> r.user == null ? fail(NOT_LOGGED_IN, "请先登录") : h.handle(r);
    }

    // Start path.

    private Map<String, Object> pushRecord(Req r) {
        Store.PushRecord p = new Store.PushRecord();
        p.accountId = r.user == null ? null : r.user.accountId;
        p.device = r.device;
        p.state = r.str("state") == null ? null : Integer.valueOf(r.str("state"));
        store.pushRecords.add(p);
        return ok(null);
    }

    private List<Advert> adverts(String position, String port) {
        List<Advert> list = new ArrayList<>();
        for (Advert a : store.adverts)
            if (a.position.equals(position) && (port == null || port.equals(String.valueOf(a.port)))) list.add(a);
        return list;
    }

    private Map<String, Object> accountMessage(Req r) {
        User u = r.user;
        return ok(map(
                "baseMap", map("nickName", u.nickname, "mobile", u.mobile, "avatarDomain", store.imgDomain, "avatarUri", u.avatarUri),
                "companyMap", map("companyStatus", String.valueOf(u.companyStatus), "companyMessage", u.companyMessage,
                        "plateform", u.plateform, "isEndUser", u.isEndUser, "isHaveCompany", u.companyName == null ? 0 : 1),
                "pendingPaymentMap", map("pendingUploadStatus", u.pendingUploadStatus, "pendingPaymentStatus", u.pendingPaymentStatus,
                        "pendingPaymentMessage", u.pendingPaymentMessage),
                "financeMap", map("financeUploadStatus", u.financeUploadStatus)));
    }

    private Map<String, Object> accountInfo(Req r) {
        User u = r.user;
        return ok(map("accountId", u.accountId, "nickname", u.nickname, "shoppingCarCount", String.valueOf(store.cart(u.accountId).size()),
                "myNewsCount", String.valueOf(store.unreadMessages(u.accountId)), "auditState", String.valueOf(u.companyStatus),
                "inviteCode", u.inviteCode, "loginStatus", "1", "payStatus", u.pendingPaymentStatus,
                "currentYear", String.valueOf(Year.now().getValue()), "avatarDomain", store.imgDomain, "avatarUri", u.avatarUri));
    }

    private Map<String, Object> personal(Req r) {
        User u = r.user;
        return ok(map("accountId", u.accountId, "companyStatus", u.companyStatus, "couponCount", u.coupons.size(),
                "currentYear", String.valueOf(Year.now().getValue()), "domain", store.imgDomain, "uri", u.avatarUri,
                "isEndUser", u.isEndUser, "isHaveCompany", u.companyName == null ? 0 : 1, "isPartnerFlag", u.partner ? 1 : 0,
                "isVerified", u.companyStatus == 2 ? 1 : 0, "loginStatus", 1, "mobile", u.mobile, "mobileDetail", u.mobile,
                "myNewsCount", store.unreadMessages(u.accountId), "nickname", u.nickname,
                "notPayCount", store.orders(u.accountId, "0"), "notReceiveCount", store.orders(u.accountId, "1"), "plateform", u.plateform));
    }

    private Map<String, Object> homePage(Req r) {
        return ok(map("loginStatus", r.user == null ? 0 : 1, "authStatus", r.user == null ? 0 : r.user.companyStatus,
                "screenCustomize", store.home.screenCustomize, "appGoldList", store.home.menus));
    }

    /** The floor of the asked category id (or the first), naming the next; the last names "-1". */
    private Map<String, Object> floors(Req r) {
        List<Object> list = new ArrayList<>();
        List<String> ids = store.home.floors;
        int i = Math.max(0, ids.indexOf(r.str("categoryId")));
        if (i < ids.size()) {
            Category c = store.category(ids.get(i));
            List<Object> subs = new ArrayList<>(), items = new ArrayList<>();
            for (Category s : c.children) subs.add(map("categoryId", s.id, "categoryName", s.name, "categoryCode", s.id));
            for (Goods g : store.goods) if (!g.offSale && store.inCategory(g, c)) for (Sku s : g.skus) items.add(goodsItem(g, s, r.user));
            list.add(map("nowCategoryId", c.id, "nowCategoryCode", c.id, "nowOldCategoryCode", c.id, "nowCategoryName", c.name,
                    "nextCategoryId", i + 1 < ids.size() ? ids.get(i + 1) : "-1", "loginStatus", r.user == null ? 0 : 1,
                    "subCategoryList", subs, "categoryGoodsList", items));
        }
        return ok(list);
    }

    /** A goods card (HomeCategoryGoodsItem): the member price only for an approved company. */
    private Map<String, Object> goodsItem(Goods g, Sku s, User u) {
        boolean approved = u != null && u.companyStatus == 2;
        return map("spuId", g.spuId, "skuId", s.skuId, "skuName", g.name + " " + s.spec, "salesVolum", String.valueOf(s.sales),
                "marketPrice", s.marketPrice, "promotePrice", s.promotePrice, "vipPrice", approved ? s.vipPrice : null,
                "imgUrl", g.imgUri, "imgDomain", store.imgDomain, "skuCode", s.skuCode, "packageDesc", s.packageDesc,
                "specifications", s.spec, "actionStatus", s.promotePrice == null ? 0 : 1, "authCompanyStatus", approved ? 1 : 0,
                "priceStatus", g.inquiry ? 0 : 1, "isShowPrice", g.inquiry ? 0 : 1, "isShow", 1,
                "isNowShipment", s.stock > 0 ? 1 : 0, "haveCoupon", store.hasCoupon(s) ? 1 : 0);
    }

    /** First-level list, and the second level (with its third) of the asked category, or of the first one. */
    private Map<String, Object> categories(Req r) {
        String id = r.str("category");
        Category one = id == null || id.isEmpty() ? store.categories.get(0) : store.category(id);
        List<Object> ones = new ArrayList<>(), twos = new ArrayList<>();
        for (Category c : store.categories) ones.add(categoryItem(c, "0", false));
        if (one != null) for (Category c : one.children) twos.add(categoryItem(c, one.id, true));
        return ok(map("categoryOneList", ones, "categoryTwoList", twos));
    }

    private Map<String, Object> categoryItem(Category c, String parentId, boolean withChildren) {
        List<Object> three = null;
        if (withChildren) {
            three = new ArrayList<>();
            for (Category t : c.children) three.add(categoryItem(t, c.id, false));
        }
        return map("categoryId", c.id, "categoryName", c.name, "parentId", parentId, "categoryThreeList", three,
                "attachment", c.pic == null ? null : List.of(map("attachmentId", c.id, "domain", store.imgDomain, "uri", c.pic)));
    }
}
