// Stand-in for the shop's back end (no such service can be had): the order endpoints of net/API.kt (list, detail,
// logistics, cancel, pay check, receipt, invoice, qualification report, contract, after-sale), answered from the Store.
package stub.server;

import static stub.server.Server.fail;
import static stub.server.Server.logged;
import static stub.server.Server.map;
import static stub.server.Server.ok;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import stub.server.Server.Req;
import stub.server.Store.Goods;
import stub.server.Store.Order;
import stub.server.Store.OrderLine;
import stub.server.Store.Parcel;
import stub.server.Store.Sku;
import stub.server.Store.User;

/** The orders of the logged-in user and their changes of state. */
class OrderRoutes {
    private final Store store;

    private OrderRoutes(Store store) {
        this.store = store;
    }

    static void register(Server s) {
        OrderRoutes o = new OrderRoutes(s.store);
        s.routes.put("GET order", logged(o::list));
        s.routes.put("GET order/*", logged(o::detail));
        s.routes.put("POST order/getExpressInfo", logged(o::express));
        s.routes.put("PUT order/cancel/orderId", logged(o::cancel));
        s.routes.put("POST order/activityOrderPay", logged(o::checkPay));
        s.routes.put("POST order/confirmOrder", logged(o::receipt));
        s.routes.put("GET order/getInvoiceInfo", logged(o::invoiceInfo));
        s.routes.put("PUT order/applyForInvoice", logged(o::applyInvoice));
        s.routes.put("POST order/checkDownloadQualification", logged(o::checkReport));
        s.routes.put("POST order/downloadQualificationForMobile", logged(o::mailReport));
        s.routes.put("GET order/downLoadContract", logged(o::contract));
        s.routes.put("GET order/after/showApplySaleAfterOrder", logged(o::afterSaleForm));
        s.routes.put("POST order/after/applySaleAfterOrder", logged(o::applyAfterSale));
    }

    // Rules.

    /** The user's order of this id, after unpaid flash-sale orders past their time were cancelled; or null. */
    private Order order(Req r, String id) {
        expire();
        for (Order o : store.orders) if (o.orderId.equals(id) && o.accountId.equals(r.user.accountId)) return o;
        return null;
    }

    private void expire() {
        for (Order o : store.orders) if ("0".equals(o.status) && activity(o) && left(o) <= 0) o.status = "3";
    }

    private static boolean activity(Order o) {
        for (OrderLine l : o.lines) if (l.activityId != null && !"0".equals(l.activityId)) return true;
        return false;
    }

    /** Milliseconds left to pay a flash-sale order. */
    private static long left(Order o) {
        return o.createdAt + Store.PAY_MINUTES * 60_000L - System.currentTimeMillis();
    }

    private static BigDecimal total(Order o) {
        BigDecimal t = BigDecimal.ZERO;
        for (OrderLine l : o.lines) t = t.add(new BigDecimal(l.price).multiply(BigDecimal.valueOf(l.num)));
        return t.setScale(2);
    }

    private static String real(Order o) {
        return total(o).subtract(new BigDecimal(o.couponAmount)).add(new BigDecimal(o.deliverAmount)).setScale(2).toPlainString();
    }

    private static boolean paid(Order o) {
        return "1".equals(o.status) || "2".equals(o.status);
    }

    /** An invoice may be applied for once the order is paid, when one was asked for and not yet applied for. */
    private static boolean invoiceOpen(Order o) {
        return paid(o) && o.openInvoiceMode != null && !o.invoiceApplied;
    }

    /** Receipt can be confirmed once something was sent. */
    private static boolean confirmable(Order o) {
        return "1".equals(o.status) && !o.parcels.isEmpty();
    }

    private static String unit(Sku s) {
        int i = s.packageDesc == null ? -1 : s.packageDesc.indexOf('/');
        return i < 0 ? "" : s.packageDesc.substring(i + 1);
    }

    private static String yes(boolean b) {
        return b ? "1" : "0";
    }

    // Endpoints.

    /** One page of 20 (pageSize) by tab: no status all, 0 unpaid, 1 to receive, 2 finished, 3 after-sale; search by order number or goods. */
    private Map<String, Object> list(Req r) {
        expire();
        User u = r.user;
        String status = r.str("status"), search = r.str("search");
        List<Order> mine = new ArrayList<>(), hits = new ArrayList<>();
        for (Order o : store.orders) if (o.accountId.equals(u.accountId)) mine.add(o);
        Collections.reverse(mine);
        for (Order o : mine) {
            if (status != null && !("3".equals(status) ? !o.afterSales.isEmpty() : status.equals(o.status))) continue;
            if (search != null && !search.isEmpty() && !matches(o, search)) continue;
            hits.add(o);
        }
        int size = r.str("pageSize") == null ? 20 : Integer.parseInt(r.str("pageSize"));
        int page = Math.max(1, Integer.parseInt(r.str("pageNo")));
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) rows.add(row(hits.get(i)));
        return ok(map("totalRecord", hits.size(), "companyStatus", String.valueOf(u.companyStatus),
                "financeStatus", u.financeUploadStatus, "proofPayStatus", u.pendingPaymentStatus,
                "allOrder", String.valueOf(mine.size()), "pendingPayment", String.valueOf(store.orders(u.accountId, "0")),
                "pendingReceipt", String.valueOf(store.orders(u.accountId, "1")), "ended", String.valueOf(store.orders(u.accountId, "2")),
                "canceled", String.valueOf(store.orders(u.accountId, "3")), "orderList", rows));
    }

    private boolean matches(Order o, String search) {
        if (o.orderNo.contains(search)) return true;
        for (OrderLine l : o.lines) if (store.goodsOf(l.skuId).name.contains(search)) return true;
        return false;
    }

    private Map<String, Object> row(Order o) {
        List<Object> goods = new ArrayList<>();
        for (OrderLine l : o.lines) {
            Goods g = store.goodsOf(l.skuId);
            Sku s = store.sku(l.skuId);
            goods.add(map("goodsId", l.skuId, "sku", s.skuCode, "goodsName", g.name, "goodsModel", s.spec, "goodsPrice", l.price,
                    "goodsNum", String.valueOf(l.num), "goodsUnitName", unit(s), "goodsPicDomain", store.imgDomain, "goodsPicUri", g.imgUri,
                    "paymentMode", o.paymentMode, "activityId", l.activityId, "actionStatus", l.activityId == null || "0".equals(l.activityId) ? 0 : 1));
        }
        return map("orderId", o.orderId, "orderNo", o.orderNo, "orderAddTime", o.addTime, "orderStatus", o.status,
                "totalAmount", real(o), "goodsKids", String.valueOf(o.lines.size()), "paymentMode", o.paymentMode,
                "isInvoice", yes(o.openInvoiceMode != null), "isApplyInvoice", yes(o.invoiceApplied), "isSpecialInvoice", yes(o.specialInvoice),
                "showApplyInvoice", yes(invoiceOpen(o)), "confirm", confirmable(o) ? 1 : 0,
                "containFlag", activity(o) ? 1 : 0, "countdown", activity(o) && "0".equals(o.status) ? Math.max(0, left(o)) : 0,
                "goodsList", goods);
    }

    private Map<String, Object> detail(Req r) {
        Order o = order(r, r.path.substring(r.path.lastIndexOf('/') + 1));
        if (o == null) return fail("6001", "订单不存在");
        User u = r.user;
        List<Object> goods = new ArrayList<>();
        for (OrderLine l : o.lines) {
            Goods g = store.goodsOf(l.skuId);
            Sku s = store.sku(l.skuId);
            goods.add(map("goodsId", l.skuId, "goodsName", g.name, "goodsNum", String.valueOf(l.num), "goodsUnitName", unit(s),
                    "goodsPicDomain", store.imgDomain, "goodsPicUri", g.imgUri, "goodsModel", s.spec, "modelSpecShowChineseName", "规格",
                    "modelSpecShow", s.spec, "goodsVipPrice", l.price, "activityId", l.activityId, "actionStatus", l.activityId == null ? 0 : 1,
                    "goodsAmount", new BigDecimal(l.price).multiply(BigDecimal.valueOf(l.num)).setScale(2).toPlainString()));
        }
        boolean unpaidActivity = activity(o) && "0".equals(o.status);
        int arrived = 0;
        for (Parcel p : o.parcels) if ("1".equals(p.arrivalStatus)) arrived++;
        Integer expressFlag = o.parcels.isEmpty() ? 0 : arrived == o.parcels.size() ? 3 : o.parcels.size() > 1 ? 2 : 1;
        return ok(map(
                "orderDetail", map("orderStatus", o.status, "orderNo", o.orderNo, "orderAddTimeForAPP", o.addTime, "orderRemark", o.remark,
                        "showApplyInvoice", yes(invoiceOpen(o)), "isApplyInvoice", yes(o.invoiceApplied), "isInvoice", yes(o.openInvoiceMode != null),
                        "isSpecialInvoice", yes(o.specialInvoice), "orderRefundStatus", o.afterSales.isEmpty() ? "0" : "1",
                        "deliverAmount", o.deliverAmount, "couponAmount", o.couponAmount, "totalAmount", total(o).toPlainString(),
                        "realTotalAmount", real(o), "containFlag", activity(o) ? 1 : 0, "confirm", confirmable(o) ? 1 : 0,
                        "countdown", unpaidActivity ? Math.max(0, left(o)) : 0,
                        "cancelMessage", unpaidActivity ? "订单含限时抢购商品，" + Store.PAY_MINUTES + "分钟内未支付将自动取消" : null,
                        "deliveryMethod", o.deliveryMethod, "goodsList", goods),
                "orderFinance", map("paymentMode", o.paymentMode, "openInvoiceMode", o.openInvoiceMode, "invoiceTypeMes", o.invoiceTypeMes,
                        "invoiceClient", o.invoiceClient, "taxNum", o.taxNum, "invoiceMailBox", o.invoiceMailBox,
                        "invoiceUserName", o.invoiceUserName, "invoiceUserPhone", o.invoiceUserPhone, "invoiceUserAddress", o.invoiceUserAddress,
                        "deliveryUserName", o.deliveryUserName, "deliveryUserPhone", o.deliveryUserPhone, "deliveryUserAddress", o.deliveryUserAddress),
                "companyStatus", String.valueOf(u.companyStatus), "financeStatus", u.financeUploadStatus,
                "expressFlag", expressFlag, "expressPackageNum", o.parcels.size()));
    }

    private Map<String, Object> express(Req r) {
        Order o = order(r, r.str("orderId"));
        if (o == null) return fail("6001", "订单不存在");
        if (o.parcels.isEmpty()) return fail("6010", "暂无物流信息");
        List<Object> parcels = new ArrayList<>();
        for (Parcel p : o.parcels) {
            List<Object> goods = new ArrayList<>(), steps = new ArrayList<>();
            for (OrderLine l : o.lines) {
                if (!p.skuIds.contains(l.skuId)) continue;
                Goods g = store.goodsOf(l.skuId);
                Sku s = store.sku(l.skuId);
                goods.add(map("goodsId", l.skuId, "goodsName", g.name, "goodsNum", String.valueOf(l.num), "goodsUnitName", unit(s),
                        "goodsPicDomain", store.imgDomain, "goodsPicUri", g.imgUri, "goodsModel", s.spec, "goodsPrice", l.price));
            }
            for (Map<String, String> st : p.steps) steps.add(map("ftime", st.get("ftime"), "time", st.get("ftime"), "context", st.get("context")));
            parcels.add(map("logisticsName", p.logisticsName, "logisticsNo", p.logisticsNo, "arrivalStatus", p.arrivalStatus,
                    "arrivalStatusMessage", "1".equals(p.arrivalStatus) ? "已签收" : "运输中", "goodsList", goods, "contentList", steps));
        }
        return ok(map("packageNum", String.valueOf(parcels.size()), "expressList", parcels));
    }

    private Map<String, Object> cancel(Req r) {
        Order o = order(r, r.str("orderId"));
        if (o == null) return fail("6001", "订单不存在");
        if (!"0".equals(o.status)) return fail("6006", "订单状态已变更，无法取消");
        o.status = "3";
        return ok(null);
    }

    /** An unpaid order may go to the cashier; a flash-sale one only when no older flash-sale order waits (code 600, its id). */
    private Map<String, Object> checkPay(Req r) {
        Order o = order(r, r.str("orderId"));
        if (o == null) return fail("6001", "订单不存在");
        if (!"0".equals(o.status)) return fail("6008", "订单状态已变更，请刷新后查看");
        if (activity(o)) for (Order w : store.orders)
            if (w != o && w.accountId.equals(o.accountId) && "0".equals(w.status) && activity(w) && w.createdAt < o.createdAt) {
                Map<String, Object> m = fail("600", "您有一笔待支付的活动订单，请先完成该订单的支付");
                m.put("code", "600");
                m.put("data", Integer.valueOf(w.orderId));
                return m;
            }
        return ok(null);
    }

    private Map<String, Object> receipt(Req r) {
        Order o = order(r, r.str("orderId"));
        if (o == null) return fail("6001", "订单不存在");
        if (!confirmable(o)) return fail("6007", "该订单暂不能确认收货");
        o.status = "2";
        for (Parcel p : o.parcels) p.arrivalStatus = "1";
        return map("status", Server.OK, "message", "确认收货成功");
    }

    private Map<String, Object> invoiceInfo(Req r) {
        Order o = order(r, r.str("orderId"));
        if (o == null || o.openInvoiceMode == null) return fail("6009", "该订单未选择开票");
        return ok(map("openInvoiceMode", o.openInvoiceMode, "invoiceTypeMes", o.invoiceTypeMes, "invoiceClient", o.invoiceClient,
                "taxNum", o.taxNum, "invoiceMailBox", o.invoiceMailBox, "invoiceUserName", o.invoiceUserName,
                "invoiceUserPhone", o.invoiceUserPhone, "invoiceUserAddress", o.invoiceUserAddress));
    }

    /** A special invoice needs approved finance data (1), any other the approved payment proof (2). */
    private Map<String, Object> applyInvoice(Req r) {
        Order o = order(r, r.str("orderId"));
        if (o == null || !invoiceOpen(o)) return fail("6012", "该订单不能申请开票");
        if (o.specialInvoice ? !"1".equals(r.user.financeUploadStatus) : !"2".equals(r.user.pendingPaymentStatus))
            return fail("6013", o.specialInvoice ? "财务信息未审核通过" : "付款凭证未审核通过");
        o.invoiceApplied = true;
        return ok(null);
    }

    /** The report of a paid order, for a certified company. */
    private Map<String, Object> checkReport(Req r) {
        Order o = order(r, r.str("orderId"));
        if (o == null || !paid(o)) return fail("6011", "该订单暂无资质报告");
        if (r.user.companyStatus != 2) return fail("6014", "企业资质审核通过后才能下载报告单");
        return ok(null);
    }

    private Map<String, Object> mailReport(Req r) {
        Map<String, Object> check = checkReport(r);
        if (!Server.OK.equals(check.get("status"))) return check;
        String mail = r.str("emailUrl");
        if (mail == null || !mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return fail("6015", "邮箱格式不正确");
        order(r, r.str("orderId")).reportMails.add(mail);
        return ok(null);
    }

    /** The contract page of a paid order (data ""  while there is none). */
    private Map<String, Object> contract(Req r) {
        for (Order o : store.orders)
            if (o.orderNo.equals(r.str("orderNo")) && o.accountId.equals(r.user.accountId))
                return ok(paid(o) ? store.imgDomain + "contract/" + o.orderNo + ".html" : "");
        return fail("6001", "订单不存在");
    }

    /** The after-sale types with their reasons, and the order's contact (the phone masked). */
    private Map<String, Object> afterSaleForm(Req r) {
        Order o = order(r, r.str("orderId"));
        if (o == null || !paid(o)) return fail("6016", "该订单不能申请售后");
        String phone = o.deliveryUserPhone;
        Map<String, Object> m = ok(map("applySaleAfter", store.afterSaleTypes, "traderContactName", o.deliveryUserName,
                "traderContactMobile", phone == null || phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7)));
        m.put("formtoken", UUID.randomUUID().toString().replace("-", ""));
        return m;
    }

    /** modifyMobileFlag 0 keeps the order's phone (the form showed it masked). */
    private Map<String, Object> applyAfterSale(Req r) {
        Order o = order(r, r.str("orderId"));
        if (o == null || !paid(o)) return fail("6016", "该订单不能申请售后");
        if (!o.afterSales.isEmpty()) return fail("6017", "当前订单有正在进行的售后服务");
        if (r.str("type") == null || r.str("reason") == null) return fail("6018", "请选择售后类型和原因");
        Map<String, Object> a = map("type", r.str("type"), "reason", r.str("reason"), "comments", r.str("comments"),
                "traderContactName", r.str("traderContactName"),
                "traderContactMobile", "0".equals(r.str("modifyMobileFlag")) ? o.deliveryUserPhone : r.str("traderContactMobile"),
                "imgList", r.params.get("imgList") == null ? null : r.params.get("imgList").toString());
        o.afterSales.add(a);
        return ok(null);
    }
}
