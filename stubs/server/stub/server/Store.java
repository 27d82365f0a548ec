// Stand-in for the shop's back end (no such service can be had): its data, in memory, seeded from seed.json.
package stub.server;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The shop's data. Fields are public so tests and the start can read and change them; lock on the store while doing so. */
public class Store {
    public String imgDomain;
    /** The config values the app reads (ConfigData field names). */
    public Map<String, String> config;
    /** The latest app version (CheckAppVersionData field names). */
    public Map<String, Object> version;
    public List<Advert> adverts;
    /** First-level categories, each holding its children. */
    public List<Category> categories;
    public List<Goods> goods;
    public List<Coupon> coupons;
    public Home home;
    public List<User> users;
    public List<Message> messages;
    /** The shop's own licences shown at the foot of the home page (CertificationData field names). */
    public Map<String, Map<String, String>> documents;

    // What the running shop adds.
    /** token → accountId of the logged-in sessions. */
    public transient Map<String, String> sessions = new HashMap<>();
    /** accountId → cart lines. */
    public transient Map<String, List<CartLine>> carts = new HashMap<>();
    public transient List<Order> orders = new ArrayList<>();
    public transient List<PushRecord> pushRecords = new ArrayList<>();
    /** uniqueDeviceId → the push registration bound to it (mobile, registId, mobileBrand). */
    public transient Map<String, Map<String, Object>> pushBindings = new HashMap<>();

    public static class Advert {
        public String advertiseNo, position, imgUri, activeUri, activeName;
        public int port;
        public Integer showType;
    }

    public static class Category {
        public String id, name, pic;
        public List<Category> children = new ArrayList<>();
    }

    public static class Goods {
        public String spuId, name, brand, categoryId, imgUri;
        /** Price on request only: the app then shows "可询价". */
        public boolean inquiry;
        public List<Sku> skus;
    }

    public static class Sku {
        public String skuId, skuCode, spec, packageDesc, marketPrice, vipPrice, promotePrice;
        public int stock, sales;
    }

    public static class Coupon {
        public int couponId;
        public String name, denomination, threshold, endTime;
        /** The SKUs it applies to; empty means every SKU. */
        public List<String> skuIds = new ArrayList<>();
    }

    public static class Home {
        public Map<String, String> screenCustomize;
        /** The menu grid (HomeTopCategory field names). */
        public List<Map<String, String>> menus;
        /** Ids of the first-level categories shown as floors, in order. */
        public List<String> floors;
    }

    public static class User {
        public String accountId, mobile, password, nickname, avatarUri, companyName, companyMessage, inviteCode;
        /** 0 not submitted, 1 pending, 2 approved, 3 rejected. */
        public int companyStatus;
        public int isEndUser = 1, plateform = 2;
        /** Ids of the coupons the user holds. */
        public List<Integer> coupons = new ArrayList<>();
        public boolean partner;
        public String financeUploadStatus, pendingUploadStatus, pendingPaymentStatus, pendingPaymentMessage;
    }

    public static class Message {
        public String messageId, accountId, title, content, addTime;
        public int businessType;
        public boolean read;
    }

    public static class CartLine {
        public String skuId;
        public int num;
        public boolean checked = true;
    }

    public static class Order {
        public String orderId, accountId;
        /** 0 unpaid, 1 awaiting receipt, 2 finished, 3 cancelled. */
        public String status;
    }

    public static class PushRecord {
        public String accountId, device;
        public Integer state;
    }

    /** A fresh store holding seed.json. */
    public static Store seed() {
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            return new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(r, Store.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public User user(String accountId) {
        for (User u : users) if (u.accountId.equals(accountId)) return u;
        return null;
    }

    public User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    /** Opens a session for the user and returns its token. */
    public String login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.accountId);
        return token;
    }

    /** The user of a token, or null. */
    public User session(String token) {
        return token == null ? null : user(sessions.get(token));
    }

    /** The category with this id at any level, or null. */
    public Category category(String id) {
        return find(categories, id);
    }

    private static Category find(List<Category> list, String id) {
        for (Category c : list) {
            if (c.id.equals(id)) return c;
            Category f = find(c.children, id);
            if (f != null) return f;
        }
        return null;
    }

    /** The parent of a category, or null for a first-level one. */
    public Category parent(Category child) {
        for (Category a : categories) {
            if (a.children.contains(child)) return a;
            for (Category b : a.children) if (b.children.contains(child)) return b;
        }
        return null;
    }

    /** True when the goods' category is the given one or lies under it. */
    public boolean inCategory(Goods g, Category c) {
        for (Category k = category(g.categoryId); k != null; k = parent(k)) if (k == c) return true;
        return false;
    }

    public List<CartLine> cart(String accountId) {
        return carts.computeIfAbsent(accountId, k -> new ArrayList<>());
    }

    public boolean hasCoupon(Sku s) {
        for (Coupon c : coupons) if (c.skuIds.isEmpty() || c.skuIds.contains(s.skuId)) return true;
        return false;
    }

    public int unreadMessages(String accountId) {
        int n = 0;
        for (Message m : messages) if (m.accountId.equals(accountId) && !m.read) n++;
        return n;
    }

    public int orders(String accountId, String status) {
        int n = 0;
        for (Order o : orders) if (o.accountId.equals(accountId) && o.status.equals(status)) n++;
        return n;
    }
}
