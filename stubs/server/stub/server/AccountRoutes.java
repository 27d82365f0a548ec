// Stand-in for the shop's back end (no such service can be had): account, company certification, finance, payment
// proof, uploaded files, qualification documents, addresses with their region tree, coupons, feedback and messages.
package stub.server;

import static stub.server.Server.fail;
import static stub.server.Server.logged;
import static stub.server.Server.map;
import static stub.server.Server.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import stub.server.Server.Handler;
import stub.server.Server.Req;
import stub.server.Store.Address;
import stub.server.Store.Coupon;
import stub.server.Store.Message;
import stub.server.Store.Qualification;
import stub.server.Store.Region;
import stub.server.Store.User;

class AccountRoutes {
    /** Form tokens spent by a submit: sending one again is a double submit. */
    private final Set<String> spentTokens = new HashSet<>();
    private final Store store;

    private AccountRoutes(Store store) {
        this.store = store;
    }

    static void register(Server s) {
        AccountRoutes a = new AccountRoutes(s.store);
        Map<String, Handler> r = s.routes;
        // The qualification pictures the shop serves: plain placeholders, one solid colour each.
        for (Qualification d : s.store.qualifications) for (String p : d.pictures) s.store.files.put(p, placeholder());
        r.put("GET sys/formtoken", q -> a.withToken(ok(null)));
        r.put("PUT accountInfo/nickName", logged(q -> {
            q.user.nickname = q.str("nickName");
            return ok(null);
        }));
        r.put("GET accountInfo/showCompanyInfo", logged(a::company));
        r.put("GET accountInfo/companyType", q -> ok(map("companyType", a.store.companyTypes)));
        r.put("GET accountInfo/checkCompanyName", logged(a::uniqueName));
        r.put("PUT accountInfo/editCompanyInfo", logged(a.once(a::editCompany)));
        r.put("GET accountInfo/showFinanceInfo", logged(q -> a.withToken(ok(map("financeMap", a.finance(q.user))))));
        r.put("PUT accountInfo/editFinanceInfo", logged(a.once(a::editFinance)));
        r.put("GET accountInfo/showPendingPaymentInfo", logged(q -> a.withToken(ok(map("pendingPaymentMap", map(
                "pendingPaymentStatus", q.user.pendingPaymentStatus, "pendingPaymentMessage", q.user.pendingPaymentMessage,
                "certificateList", a.certificates(q.user.paymentCertificates)))))));
        r.put("PUT accountInfo/editPendingPaymentInfo", logged(a.once(a::editPayment)));
        r.put("POST fileUpload/fileUploadImgForAndroid", logged(a::upload));
        r.put("GET qualification/getThumbnailsUrl", a::qualifications);
        r.put("GET qualification/getViewUrl", a::qualificationPictures);
        r.put("GET address", logged(a::addresses));
        r.put("GET address/getRegionByParentId", a::regions);
        r.put("POST address", logged(a.once(q -> a.saveAddress(q, new Address()))));
        r.put("PUT address", logged(a.once(q -> {
            Address ad = a.address(q.user, q.str("accountAddressId"));
            return ad == null ? fail("500", "地址不存在") : a.saveAddress(q, ad);
        })));
        r.put("POST address/mobile", logged(q -> {
            Address ad = a.address(q.user, q.str("accountAddressId"));
            if (ad == null) return fail("500", "地址不存在");
            q.user.addresses.remove(ad);
            return ok(null);
        }));
        r.put("POST address/mobile/address", logged(q -> {
            Address ad = a.address(q.user, q.str("accountAddressId"));
            if (ad == null) return fail("500", "地址不存在");
            for (Address o : q.user.addresses) o.isDefault = o == ad;
            return ok(null);
        }));
        r.put("GET coupon", logged(a::coupons));
        r.put("POST suggestion/submitSuggestion", q -> {
            a.store.suggestions.add(Map.of("type", String.valueOf(q.str("type")), "suggest", String.valueOf(q.str("suggest")),
                    "mobile", String.valueOf(q.str("mobile")), "accountId", q.user == null ? "" : q.user.accountId));
            return ok(null);
        });
        r.put("GET message", logged(a::messageTypes));
        r.put("POST message/unreadCount", logged(q -> ok(a.store.unreadMessages(q.user.accountId))));
        r.put("POST message", logged(a::messages));
        r.put("PUT message/message", logged(q -> {
            for (Message m : a.store.messages)
                if (m.accountId.equals(q.user.accountId) && String.valueOf(m.messageType).equals(q.str("messageType"))) m.read = true;
            return ok(null);
        }));
    }

    private Map<String, Object> withToken(Map<String, Object> answer) {
        answer.put("formtoken", UUID.randomUUID().toString());
        return answer;
    }

    /** A submit that spends its form token: one already spent is refused. */
    private Handler once(Handler h) {
        return q -> {
            boolean hasToken = q.formToken != null && !q.formToken.isEmpty();
            if (hasToken && spentTokens.contains(q.formToken)) return fail("2030", "请勿重复提交");
            Map<String, Object> answer = h.handle(q);
            if (hasToken && Server.OK.equals(answer.get("status"))) spentTokens.add(q.formToken);
            return answer;
        };
    }

    // Company, finance, payment proof.

    private Map<String, Object> company(Req q) {
        User u = q.user;
        Map<String, Object> type = companyType(u.companyType);
        List<Region> path = regionPath(u.companyRegionId);
        Map<String, Object> region = null;
        if (path.size() == 3) {
            region = map("regionIds0", path.get(0).regionId, "regionIds1", path.get(1).regionId, "regionIds2", path.get(2).regionId,
                    "regionName0", path.get(0).regionName, "regionName1", path.get(1).regionName, "regionName2", path.get(2).regionName,
                    "regionName", regionNames(path, ","));
        }
        return withToken(ok(map("companyType", type == null ? null : Integer.valueOf(u.companyType), "companyMap", map(
                "companyName", u.companyName, "companyTypeName", type == null ? null : type.get("title"), "companyTypeId", u.companyType,
                "companyType", u.companyType, "threeInOne", String.valueOf(u.threeInOne), "address", u.companyAddress,
                "companyStatus", String.valueOf(u.companyStatus), "companyMessage", u.companyMessage, "regionInfo", region,
                "certificateList", certificates(u.companyCertificates)))));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> companyType(String id) {
        for (Map<String, Object> one : store.companyTypes) {
            if (String.valueOf(one.get("sysOptionDefinitionId")).equals(id)) return one;
            for (Map<String, Object> two : (List<Map<String, Object>>) one.get("childenList"))
                if (String.valueOf(two.get("sysOptionDefinitionId")).equals(id)) return two;
        }
        return null;
    }

    /** True when no other account holds a company of that name. */
    private Map<String, Object> uniqueName(Req q) {
        for (User u : store.users)
            if (u != q.user && u.companyName != null && u.companyName.equals(q.str("companyName"))) return ok(false);
        return ok(true);
    }

    private Map<String, Object> editCompany(Req q) {
        User u = q.user;
        if (companyType(q.str("companyType")) == null) return fail("500", "企业类型不存在");
        if (regionPath(q.str("regionId")).size() != 3) return fail("500", "请选择所在地址");
        List<Map<String, String>> certs = certificates(q.params.get("certificateList"));
        if (certs.isEmpty()) return fail("500", "请上传营业执照");
        boolean isNew = u.companyStatus != 2;
        u.companyName = q.str("companyName");
        u.companyType = q.str("companyType");
        u.companyRegionId = q.str("regionId");
        u.companyAddress = q.str("address");
        u.threeInOne = "1".equals(q.str("threeInOne")) ? 1 : 0;
        u.companyCertificates = certs;
        u.companyStatus = 1;
        u.companyMessage = null;
        return ok(map("isNewCustomer", isNew ? 1 : 0));
    }

    private Map<String, Object> finance(User u) {
        Map<String, Object> f = new HashMap<>(u.finance);
        f.put("financeUploadStatus", u.financeUploadStatus);
        f.put("address", regionNames(regionPath(u.companyRegionId), "") + (u.companyAddress == null ? "" : u.companyAddress));
        f.put("certificateMap", u.financeCertificates.isEmpty() ? null : certificates(u.financeCertificates.subList(0, 1)).get(0));
        return f;
    }

    private Map<String, Object> editFinance(Req q) {
        User u = q.user;
        if (u.companyStatus != 2) return fail("500", "企业资质认证通过后可上传开票资质");
        List<Map<String, String>> certs = certificates(q.params.get("certificateList"));
        if (certs.isEmpty()) return fail("500", "请上传一般纳税人资质");
        for (String k : Arrays.asList("telephone", "bank", "bankAccount", "bankCode")) u.finance.put(k, q.str(k));
        u.financeCertificates = certs;
        u.financeUploadStatus = "1";
        return ok(null);
    }

    private Map<String, Object> editPayment(Req q) {
        User u = q.user;
        List<Map<String, String>> certs = certificates(q.params.get("certificateList"));
        if (certs.isEmpty()) return fail("500", "请至少上传一张图片");
        u.paymentCertificates = certs;
        u.pendingUploadStatus = "1";
        u.pendingPaymentStatus = "1";
        u.pendingPaymentMessage = null;
        return ok(null);
    }

    /** The sent certificateList (certificateType, domain, uri). */
    private static List<Map<String, String>> certificates(JsonElement list) {
        List<Map<String, String>> out = new ArrayList<>();
        if (list == null || !list.isJsonArray()) return out;
        for (JsonElement e : (JsonArray) list) {
            Map<String, String> c = new HashMap<>();
            for (String k : Arrays.asList("certificateType", "domain", "uri"))
                c.put(k, e.getAsJsonObject().has(k) && !e.getAsJsonObject().get(k).isJsonNull() ? e.getAsJsonObject().get(k).getAsString() : null);
            out.add(c);
        }
        return out;
    }

    /** Stored certificates as the app reads them (AccountCertificate field names). */
    private List<Map<String, Object>> certificates(List<Map<String, String>> stored) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> c : stored)
            out.add(map("certificateType", c.get("certificateType"), "certificateTypeId", c.get("certificateType"),
                    "picDomain", c.get("domain"), "picUri", c.get("uri")));
        return out;
    }

    /** Keeps the multipart part "file" under upload/ and answers where it lies. */
    private Map<String, Object> upload(Req q) {
        byte[] b = q.body;
        int head = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (head < 0) return fail("500", "没有文件");
        int nl = indexOf(b, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        byte[] boundary = ("\r\n" + new String(b, 0, nl, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int end = indexOf(b, boundary, head + 4);
        if (end < 0 || end == head + 4) return fail("500", "没有文件");
        String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        store.files.put("upload/" + name, Arrays.copyOfRange(b, head + 4, end));
        return ok(map("httpUrl", store.imgDomain, "filePath", "upload", "fileName", name));
    }

    private static byte[] placeholder() {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, 0x3366CC);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // Qualification documents: the list for everyone, the pictures for an approved company.

    private Map<String, Object> qualifications(Req q) {
        List<Object> list = new ArrayList<>();
        for (Qualification d : store.qualifications)
            list.add(map("groupCode", d.groupCode, "typeSort", d.typeSort, "remark", d.remark, "thumbnailsUrl", store.imgDomain + d.thumbnailsUrl,
                    "documentViewUri", "qualification/getViewUrl?typeSort=" + d.typeSort, "documentDownUri", null));
        return ok(map("notice", store.qualificationNotice, "qualificationDtoList", list, "batchDownLoadUrl", null));
    }

    private Map<String, Object> qualificationPictures(Req q) {
        if (q.user == null || q.user.companyStatus == 0 || q.user.companyStatus == 3)
            return fail("5000", "企业资质认证通过后可查看资质文件");
        if (q.user.companyStatus == 1) return fail("5001", "您的企业资质正在认证中，认证通过后可查看");
        List<Object> pics = new ArrayList<>();
        for (Qualification d : store.qualifications)
            if (String.valueOf(d.typeSort).equals(q.str("typeSort")))
                for (String p : d.pictures) pics.add(map("typeSort", d.typeSort, "documentViewUri", store.imgDomain + p));
        return ok(map("qualificationDtoList", pics, "batchDownLoadUrl", null));
    }

    // Addresses and regions.

    private Map<String, Object> regions(Req q) {
        List<Object> list = new ArrayList<>();
        for (Region g : store.regions)
            if (String.valueOf(g.parentId).equals(q.str("regionId"))) list.add(map("parentId", g.parentId, "regionId", g.regionId, "regionName", g.regionName));
        return ok(list);
    }

    /** Province, city and district down to the given district id (fewer when it is no district). */
    private List<Region> regionPath(String id) {
        List<Region> path = new ArrayList<>();
        for (Region g = region(id); g != null; g = region(String.valueOf(g.parentId))) path.add(0, g);
        return path;
    }

    private Region region(String id) {
        for (Region g : store.regions) if (String.valueOf(g.regionId).equals(id)) return g;
        return null;
    }

    private static String regionNames(List<Region> path, String sep) {
        List<String> names = new ArrayList<>();
        for (Region g : path) names.add(g.regionName);
        return String.join(sep, names);
    }

    private Address address(User u, String id) {
        for (Address a : u.addresses) if (a.addressId.equals(id)) return a;
        return null;
    }

    private Map<String, Object> addresses(Req q) {
        if (q.str("addressId") != null) {
            Address a = address(q.user, q.str("addressId"));
            if (a == null) return fail("500", "地址不存在");
            String[] ids = a.regionIds.split(",", -1);
            return ok(map("accountAddressId", a.addressId, "accountName", a.name, "phone", masked(a.phone), "phoneDetail", a.phone,
                    "addressInfo", a.address, "label", a.label, "isDefault", a.isDefault ? 1 : 0, "regionId", ids[2],
                    "regionName", regionNames(regionPath(ids[2]), " "), "regionIds0", ids[0], "regionIds1", ids[1], "regionIds2", ids[2]));
        }
        List<Object> list = new ArrayList<>();
        for (Address a : q.user.addresses) {
            String[] ids = a.regionIds.split(",", -1);
            list.add(map("addressId", a.addressId, "name", a.name, "phone", masked(a.phone), "phoneDetail", a.phone,
                    "region", regionNames(regionPath(ids[2]), " "), "address", a.address, "label", a.label,
                    "isDefault", a.isDefault ? "1" : "0", "default", a.isDefault ? "1" : "0",
                    "regionIds0", ids[0], "regionIds1", ids[1], "regionIds2", ids[2]));
        }
        return withToken(ok(map("totalCount", String.valueOf(list.size()), "addressList", list)));
    }

    private static String masked(String phone) {
        return phone == null || phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Adds or edits (AddAddressBody / EditAddressBody); isEdit 0 keeps the stored phone, as the app then sends it masked. */
    private Map<String, Object> saveAddress(Req q, Address a) {
        List<Region> path = regionPath(q.str("regionId"));
        if (path.size() != 3) return fail("500", "请选择所在地区");
        if (q.str("accountName") == null || q.str("accountName").isEmpty()) return fail("500", "请填写收件人姓名");
        boolean isNew = a.addressId == null;
        if (isNew && q.user.addresses.size() >= 20) return fail("500", "最多可添加20个地址");
        if (isNew || !"0".equals(q.str("isEdit"))) a.phone = q.str("phone");
        a.name = q.str("accountName");
        a.address = q.str("addressInfo");
        a.label = q.str("label");
        a.regionIds = path.get(0).regionId + "," + path.get(1).regionId + "," + path.get(2).regionId;
        boolean makeDefault = "1".equals(q.str("isDefault"));
        if (makeDefault) for (Address o : q.user.addresses) o.isDefault = false;
        a.isDefault = makeDefault || (!isNew && a.isDefault && !"0".equals(q.str("isDefault")));
        if (isNew) {
            int max = 0;
            for (User u : store.users) for (Address o : u.addresses) max = Math.max(max, Integer.parseInt(o.addressId));
            a.addressId = String.valueOf(max + 1);
            q.user.addresses.add(a);
        }
        return Server.map("status", Server.OK, "message", isNew ? "添加成功" : "修改成功", "data", null);
    }

    // Coupons: 1 usable, 2 used, 3 expired; paged.

    private Map<String, Object> coupons(Req q) {
        User u = q.user;
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        List<List<Coupon>> lists = Arrays.asList(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        for (Coupon c : store.coupons) {
            if (u.usedCoupons.contains(c.couponId)) lists.get(1).add(c);
            else if (u.coupons.contains(c.couponId)) lists.get(c.endTime.compareTo(now) < 0 ? 2 : 0).add(c);
        }
        int status = Integer.parseInt(q.str("status")), pageNo = Integer.parseInt(q.str("pageNo")), size = Integer.parseInt(q.str("pageSize"));
        List<Coupon> all = lists.get(status - 1);
        List<Object> page = new ArrayList<>();
        for (int i = (pageNo - 1) * size; i < Math.min(all.size(), pageNo * size); i++) {
            Coupon c = all.get(i);
            page.add(map("couponId", c.couponId, "accountCouponId", u.accountId + "-" + c.couponId, "couponRange", c.name,
                    "useDate", "有效期至" + c.endTime.substring(0, 10), "useThreshold", "满" + c.threshold + "元可用",
                    "denomination", c.denomination, "couponRangeType", c.skuIds.isEmpty() ? 1 : 2, "isLimitApp", 0, "isNew", 0, "isSoon", 0));
        }
        return ok(map("usable", lists.get(0).size(), "used", lists.get(1).size(), "timeOut", lists.get(2).size(),
                "totalRecord", all.size(), "couponInfo", page));
    }

    // Messages: per type (42 orders, 43 system, 44 offers, 45 account, 46 news), newest first, paged.

    private List<Message> messagesOf(User u, int type) {
        List<Message> list = new ArrayList<>();
        for (Message m : store.messages) if (m.accountId.equals(u.accountId) && m.messageType == type) list.add(m);
        list.sort((a, b) -> b.addTime.compareTo(a.addTime));
        return list;
    }

    private static int unread(List<Message> list) {
        int n = 0;
        for (Message m : list) if (!m.read) n++;
        return n;
    }

    private Map<String, Object> messageTypes(Req q) {
        List<Object> types = new ArrayList<>();
        for (int type = 42; type <= 46; type++) {
            List<Message> list = messagesOf(q.user, type);
            Message last = list.isEmpty() ? null : list.get(0);
            types.add(map("messageType", type, "unReadCount", unread(list), "title", last == null ? null : last.title,
                    "addTime", last == null ? null : last.addTime));
        }
        return ok(types);
    }

    private Map<String, Object> messages(Req q) {
        List<Message> list = messagesOf(q.user, Integer.parseInt(q.str("messageType")));
        int pageNo = Integer.parseInt(q.str("pageNo")), size = Integer.parseInt(q.str("pageSize"));
        List<Object> page = new ArrayList<>();
        for (int i = (pageNo - 1) * size; i < Math.min(list.size(), pageNo * size); i++) {
            Message m = list.get(i);
            page.add(map("businessType", m.businessType, "readShowFlag", m.read ? 1 : 0, "title", m.title, "content", m.content,
                    "addTime", m.addTime, "parameter1", m.parameter1, "parameter2", m.parameter2, "parameter3", m.parameter3));
        }
        return ok(map("unReadCounts", unread(list), "messageList", page, "totalPage", (list.size() + size - 1) / size));
    }
}
