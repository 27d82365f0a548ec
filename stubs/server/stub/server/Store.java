// Stand-in for the shop's back end (no such service can be had): its data, in memory, seeded from seed.json.
package stub.server;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
    /** The region tree, flat: each region names its parent (0 for a province). */
    public List<Region> regions = new ArrayList<>();
    /** Company types (CompanyType field names: title, sysOptionDefinitionId, parentId, childenList). */
    public List<Map<String, Object>> companyTypes = new ArrayList<>();
    /** The shop's qualification documents (HonorItemBean field names), each with its pictures (documentViewUri). */
    public List<Qualification> qualifications = new ArrayList<>();
    public String qualificationNotice;
    /** Flash sales, running from startTime to endTime ("yyyy-MM-dd HH:mm:ss"). */
    public List<Promotion> promotions = new ArrayList<>();
    /** After-sale types, each with its reasons (AfterSale field names: key the label, value, exData). */
    public List<Map<String, Object>> afterSaleTypes = new ArrayList<>();
    /** The search page's hot words, in order. */
    public List<String> hotWords = new ArrayList<>();
    /** Brands (Goods.brand holds the name). */
    public List<Brand> brands = new ArrayList<>();
    /** Goods attributes offered as list filters, each with its values (Goods.attrValueIds). */
    public List<Attribute> attributes = new ArrayList<>();
    /** The shop's bank account for transfers, and its Alipay and WeChat app ids (payee keys in CartRoutes). */
    public Map<String, String> payee = new HashMap<>();
    /** Goods offered for points. */
    public List<PointsGoods> pointsGoods = new ArrayList<>();

    // What the running shop adds.
    /** token → accountId of the logged-in sessions. */
    public transient Map<String, String> sessions = new HashMap<>();
    /** accountId → cart lines. */
    public transient Map<String, List<CartLine>> carts = new HashMap<>();
    /** Orders, seeded and made by the cart (newest last). */
    public List<Order> orders = new ArrayList<>();
    public transient List<PushRecord> pushRecords = new ArrayList<>();
    /** uniqueDeviceId → the push registration bound to it (mobile, registId, mobileBrand). */
    public transient Map<String, Map<String, Object>> pushBindings = new HashMap<>();
    /** mobile + "/" + smsType → the last SMS code sent (no SMS goes out: the stand-in's log shows it). */
    public transient Map<String, Sms> sms = new HashMap<>();
    /** mobile → the answer of its last image captcha. */
    public transient Map<String, String> captchas = new HashMap<>();
    /** "pwd/" or "sms/" + mobile → wrong passwords or SMS codes in a row; from two on, an image captcha is asked. */
    public transient Map<String, Integer> failures = new HashMap<>();
    /** mobile + "/" + smsType proved by an SMS code and not yet used (sign-up, password reset or change). */
    public transient Set<String> verified = new HashSet<>();
    /** Ids handed out for SMS sends (GET vaj), each good for one send. */
    public transient Set<String> vdids = new HashSet<>();
    /** mobile → reason, of the closed accounts: the shop refuses these phones. */
    public transient Map<String, String> closed = new HashMap<>();
    /** Files the shop serves under /apk/ (path → bytes), such as the APK of the latest version. */
    public transient Map<String, byte[]> files = new HashMap<>();
    /** Footprints, oldest first. */
    public transient List<Footprint> footprints = new ArrayList<>();
    /** accountId → SKU ids of the frequent list ("常用清单"). */
    public transient Map<String, List<String>> usingLists = new HashMap<>();
    /** Price inquiries as submitted (SubmitInquiryRequest.Param fields plus accountId and goodsId). */
    public transient List<Map<String, String>> inquiries = new ArrayList<>();
    /** Submitted suggestions (type, suggest, mobile, accountId). */
    public transient List<Map<String, String>> suggestions = new ArrayList<>();
    /** Points exchanges made. */
    public transient List<PointsOrder> pointsOrders = new ArrayList<>();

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
        /** The H5 body of the detail page; off-sale goods are listed nowhere but keep their footprints. */
        public String detail;
        public boolean offSale;
        public List<String> attrValueIds = new ArrayList<>();
        /** Price on request only: the app then shows "可询价". */
        public boolean inquiry;
        public List<Sku> skus;
    }

    public static class Sku {
        public String skuId, skuCode, spec, packageDesc, marketPrice, vipPrice, promotePrice;
        public int stock, sales;
        /** The least a cart line or order may hold, and the unit its stock is counted in. */
        public int minOrder = 1;
        public String unit = "件";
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
        /** The submitted company: type id, district id, street address, three-in-one (1) or three licences (0). */
        public String companyType, companyRegionId, companyAddress;
        public int threeInOne;
        /** Certificates as sent (certificateType, domain, uri): company, finance and payment proof. */
        public List<Map<String, String>> companyCertificates = new ArrayList<>(), financeCertificates = new ArrayList<>(),
                paymentCertificates = new ArrayList<>();
        /** Invoice data (EditFinanceBody field names: telephone, bank, bankAccount, bankCode; taxNum, the certified company's). */
        public Map<String, String> finance = new HashMap<>();
        public List<Address> addresses = new ArrayList<>();
        /** Ids of the coupons the user has used. */
        public List<Integer> usedCoupons = new ArrayList<>();
        public int points;
    }

    public static class PointsGoods {
        public String goodsNo, title;
        public List<String> pics = new ArrayList<>();
        public int points, stock;
    }

    public static class PointsOrder {
        public String orderId, accountId, goodsNo, address;
        public int number, points;
    }

    public static class Region {
        public int regionId, parentId;
        public String regionName;
    }

    public static class Address {
        public String addressId, name, phone, address, label;
        /** Province, city and district ids, comma-joined. */
        public String regionIds;
        public boolean isDefault;
    }

    public static class Qualification {
        public int groupCode, typeSort;
        public String remark, thumbnailsUrl;
        public List<String> pictures = new ArrayList<>();
    }

    public static class Message {
        public String messageId, accountId, title, content, addTime, parameter1, parameter2, parameter3;
        /** The list it belongs to (MessageType: 42 orders, 43 system, 44 offers, 45 account, 46 news). */
        public int businessType, messageType;
        public boolean read;
    }

    public static class Brand {
        public String id, name;
    }

    public static class Attribute {
        public String name;
        public List<Brand> values = new ArrayList<>();
    }

    /** A visit of a user to a SKU's detail page on one day ("yyyy-MM-dd"). */
    public static class Footprint {
        public String id, accountId, skuId, date;
    }

    public static class CartLine {
        /** A SKU under a flash sale's activity id is a line of its own beside the SKU's normal line (null). */
        public String skuId, activityId;
        public int num;
        public boolean checked = true;
    }

    public static class Order {
        public String orderId, accountId;
        /** 0 unpaid, 1 awaiting receipt, 2 finished, 3 cancelled. */
        public String status;
        public String orderNo, addTime, remark;
        /** When it was placed (ms): one holding flash-sale goods (a line with an activityId) must be paid within PAY_MINUTES. */
        public long createdAt = System.currentTimeMillis();
        /** "0" online, any other value bank transfer. */
        public String paymentMode = "0";
        public List<OrderLine> lines = new ArrayList<>();
        public String couponAmount = "0.00", deliverAmount = "0.00";
        /** 1 in one delivery, 2 in batches. */
        public int deliveryMethod = 1;
        public String deliveryUserName, deliveryUserPhone, deliveryUserAddress;
        /** The invoice asked for (OrderFinanceListItem field names); openInvoiceMode null: none. */
        public String openInvoiceMode, invoiceTypeMes, invoiceClient, taxNum, invoiceMailBox, invoiceUserName, invoiceUserPhone, invoiceUserAddress;
        /** A special VAT invoice (needs the finance data); invoiceApplied once the user applied for it. */
        public boolean specialInvoice, invoiceApplied;
        /** Parcels sent so far. */
        public List<Parcel> parcels = new ArrayList<>();
        /** After-sale applications (AfterSaleDataBody field names). */
        public List<Map<String, Object>> afterSales = new ArrayList<>();
        /** Addresses the qualification report was mailed to. */
        public List<String> reportMails = new ArrayList<>();
    }

    public static final int PAY_MINUTES = 20;

    public static class OrderLine {
        public String skuId, price, activityId;
        public int num;
    }

    public static class Parcel {
        public String logisticsName, logisticsNo;
        /** 0 in transit, 1 delivered. */
        public String arrivalStatus = "0";
        public List<String> skuIds = new ArrayList<>();
        /** Tracking steps, newest first (ExpressItem field names: ftime, context). */
        public List<Map<String, String>> steps = new ArrayList<>();
    }

    public static class Promotion {
        public String startTime, endTime, specialUrl;
        public List<PromotionSku> skus = new ArrayList<>();
    }

    public static class PromotionSku {
        public String skuId, promotePrice;
        /** Units the sale offers and has sold; the most one account may buy at the flash price. */
        public int limit, sold, buyLimit;
    }

    public static class Sms {
        public String code;
        public long sentAt;
    }

    public static class PushRecord {
        public String accountId, device;
        public Integer state;
    }

    /** The books of the partner (distributor) accounts, one each. */
    public List<Partner> partners = new ArrayList<>();

    public static class Partner {
        public String accountId;
        /** Money that may be cashed out, and money frozen until its orders settle (yuan, two decimals). */
        public String cashOutMoney, freezeMoney;
        /** How many customers the partner may have. */
        public int totalTraderNum;
        public String title, traderDesc, freezeDesc, ruleDesc, cashOutDesc;
        /** Customer state (1 valid, 2 soon lost, 3 lost) → what it means. */
        public Map<String, String> typeDescs = new HashMap<>();
        public List<Customer> customers = new ArrayList<>();
        public List<Commission> commissions = new ArrayList<>();
        public List<Task> tasks = new ArrayList<>();
        public List<Invitation> invitations = new ArrayList<>();
        public List<Withdrawal> withdrawals = new ArrayList<>();
    }

    public static class Customer {
        public int traderId;
        /** traderType: its icon in the app (1 supplier, 2 customer, ...); state: 1 valid, 2 soon lost, 3 lost. */
        public int traderType, state;
        public String mobile, companyName, desc;
    }

    public static class Commission {
        /** 1 new customer, 2 task, 3 order, 4 order refund (taken back). */
        public String type;
        public String money, confirmTime, desc;
        /** The customer it came from; none for a task reward. */
        public Integer traderId;
    }

    public static class Task {
        /** flag: 0 in progress, 1 inviting, 2 done; invitedTask: 1 when it is an invitation task. */
        public int type, flag, invitedTask;
        public String taskName, desc, invitedDesc, invitedTaskDesc, money;
    }

    public static class Invitation {
        /** 1 succeeded, 2 not certified yet, 3 not a customer of the shop, 4 not a new customer. */
        public int type;
        public String inviteTime, inviteMobile, traderQualification;
    }

    public static class Withdrawal {
        public String cashOutTime, cashOutMoney, arrivalTime;
    }

    /** The partner books of an account, or null. */
    public Partner partner(String accountId) {
        for (Partner p : partners) if (p.accountId.equals(accountId)) return p;
        return null;
    }

    /** A fresh store holding seed.json. */
    public static Store seed() {
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            Store s = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(r, Store.class);
            // A sale given by its times of day runs today: the seed's sale runs whenever the start runs.
            for (Promotion p : s.promotions)
                if (p.endTime.length() == 8) {
                    p.startTime = LocalDate.now() + " " + p.startTime;
                    p.endTime = LocalDate.now() + " " + p.endTime;
                }
            return s;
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

    /** The goods that holds this SKU, and the SKU itself, or null. */
    public Goods goodsOf(String skuId) {
        for (Goods g : goods) for (Sku s : g.skus) if (s.skuId.equals(skuId)) return g;
        return null;
    }

    public Sku sku(String skuId) {
        Goods g = goodsOf(skuId);
        if (g != null) for (Sku s : g.skus) if (s.skuId.equals(skuId)) return s;
        return null;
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

    /** Units of a SKU that an account ordered under a flash sale's activity id, cancelled orders aside. */
    public int bought(String accountId, String skuId, String activityId) {
        int n = 0;
        for (Order o : orders)
            if (accountId.equals(o.accountId) && !"3".equals(o.status))
                for (OrderLine l : o.lines) if (l.skuId.equals(skuId) && activityId.equals(l.activityId)) n += l.num;
        return n;
    }

    public int orders(String accountId, String status) {
        int n = 0;
        for (Order o : orders) if (o.accountId.equals(accountId) && o.status.equals(status)) n++;
        return n;
    }
}
