// Stand-in for the shop's back end (no such service can be had): the partner (distributor) module, answered from the
// partner's books in the Store: home, customers, commissions by month, tasks, invitation codes and records, cash-out
// and withdrawals.
package stub.server;

import static stub.server.Server.fail;
import static stub.server.Server.logged;
import static stub.server.Server.map;
import static stub.server.Server.ok;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import javax.imageio.ImageIO;
import stub.server.Server.Handler;
import stub.server.Server.Req;
import stub.server.Store.Commission;
import stub.server.Store.Customer;
import stub.server.Store.Invitation;
import stub.server.Store.Partner;
import stub.server.Store.Task;
import stub.server.Store.Withdrawal;

class PartnerRoutes {
    static final int PAGE_SIZE = 10;
    /** The smallest cash-out, as the app's own check. */
    static final BigDecimal MIN_CASH_OUT = new BigDecimal("200");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    static void register(Server s) {
        Map<String, Handler> r = s.routes;
        r.put("POST partner/detail", partner(s, PartnerRoutes::home));
        r.put("POST partner/customerList", partner(s, PartnerRoutes::customers));
        r.put("POST partner/partnerDetailsList", partner(s, PartnerRoutes::commissions));
        r.put("POST partner/commissionDetailsList", partner(s, PartnerRoutes::traderCommissions));
        r.put("POST partner/commissionTaskList", partner(s, (q, p) -> ok(map("taskDataList", p.tasks))));
        r.put("POST partner/invitationCode", partner(s, PartnerRoutes::invitationCode));
        r.put("POST partner/inviteDetailsList", partner(s, PartnerRoutes::invitations));
        r.put("POST partner/intoCashOut", partner(s, (q, p) -> ok(map("cashOutMoney", p.cashOutMoney,
                "freezeMoney", p.freezeMoney, "reason", p.freezeDesc, "cashOutDesc", p.cashOutDesc))));
        r.put("POST partner/cashOut", partner(s, PartnerRoutes::cashOut));
        r.put("POST partner/withdrawList", partner(s, (q, p) -> {
            List<Withdrawal> list = newestFirst(p.withdrawals, w -> w.cashOutTime);
            return ok(page(q, list.size(), "cashOutDataList", page(q, list)));
        }));
    }

    /** A call of a logged-in partner, handed the partner's books. */
    private static Handler partner(Server s, BiFunction<Req, Partner, Map<String, Object>> h) {
        return logged(q -> {
            Partner p = q.user.partner ? s.store.partner(q.user.accountId) : null;
            return p == null ? fail("403", "您还不是合伙人") : h.apply(q, p);
        });
    }

    private static Map<String, Object> home(Req q, Partner p) {
        YearMonth now = YearMonth.now();
        BigDecimal taskMoney = BigDecimal.ZERO;
        for (Task t : p.tasks) if (t.flag != 2) taskMoney = taskMoney.add(new BigDecimal(t.money));
        boolean tasksOpen = p.tasks.stream().anyMatch(t -> t.flag != 2);
        return ok(map("leftMoney", money(new BigDecimal(p.cashOutMoney).add(new BigDecimal(p.freezeMoney))),
                "cashOutMoney", p.cashOutMoney, "freezeMoney", p.freezeMoney,
                "currentMonthMoney", money(sum(p, c -> month(c.confirmTime).equals(now))),
                "lastMonthMoney", money(sum(p, c -> month(c.confirmTime).equals(now.minusMonths(1)))),
                "totalTraderNum", p.totalTraderNum, "leftTraderNum", p.totalTraderNum - p.customers.size(),
                "taskMoney", tasksOpen ? money(taskMoney) : null, "taskOpenFlag", tasksOpen ? 1 : 0,
                "traderDesc", p.traderDesc, "freezeDesc", p.freezeDesc, "ruleDesc", p.ruleDesc,
                "descFlag", p.ruleDesc == null || p.ruleDesc.isEmpty() ? 0 : 1, "title", p.title));
    }

    /** The customers of one state (type 1, 2 or 3), with the count of each state. */
    private static Map<String, Object> customers(Req q, Partner p) {
        int type = q.str("type") == null ? 1 : (int) Double.parseDouble(q.str("type"));
        List<Object> rows = new ArrayList<>(), totals = new ArrayList<>();
        List<Customer> list = new ArrayList<>();
        for (Customer c : p.customers) if (c.state == type) list.add(c);
        for (Customer c : page(q, list))
            rows.add(map("traderId", c.traderId, "traderType", c.traderType, "traderMobile", c.mobile,
                    "companyName", c.companyName, "desc", c.desc,
                    "conmissionTotalMoney", money(sum(p, k -> Integer.valueOf(c.traderId).equals(k.traderId)))));
        for (int t = 1; t <= 3; t++) {
            int n = 0;
            for (Customer c : p.customers) if (c.state == t) n++;
            totals.add(map("type", t, "totalTrader", n));
        }
        Map<String, Object> data = page(q, list.size(), "traderDataList", rows);
        data.put("typeDesc", p.typeDescs.get(String.valueOf(type)));
        data.put("total", totals);
        return ok(data);
    }

    /** Every commission of the partner, newest first, with the sum of all. */
    private static Map<String, Object> commissions(Req q, Partner p) {
        List<Object> rows = new ArrayList<>();
        for (Commission c : page(q, newestFirst(p.commissions, c -> c.confirmTime))) {
            Customer from = customer(p, c.traderId);
            rows.add(map("type", c.type, "money", c.money, "month", monthName(c.confirmTime),
                    "accountName", from == null ? "" : from.companyName, "confirmTime", c.confirmTime, "desc", c.desc));
        }
        Map<String, Object> data = page(q, p.commissions.size(), "commissionDataList", rows);
        data.put("totalCommissionMoney", money(sum(p, c -> true)));
        return ok(data);
    }

    /** The commissions that came from one customer; this list numbers them 1 new customer, 2 order, 3 refund. */
    private static Map<String, Object> traderCommissions(Req q, Partner p) {
        Customer from = q.str("traderId") == null ? null : customer(p, (int) Double.parseDouble(q.str("traderId")));
        if (from == null) return fail("-1", "客户不存在");
        List<Commission> list = new ArrayList<>();
        for (Commission c : newestFirst(p.commissions, c -> c.confirmTime))
            if (Integer.valueOf(from.traderId).equals(c.traderId)) list.add(c);
        List<Object> rows = new ArrayList<>();
        for (Commission c : page(q, list))
            rows.add(map("type", "1".equals(c.type) ? "1" : "4".equals(c.type) ? "3" : "2", "money", c.money,
                    "month", monthName(c.confirmTime), "confirmTime", c.confirmTime, "desc", c.desc));
        Map<String, Object> data = page(q, list.size(), "commissionDetailsData", rows);
        data.put("traderNameDesc", from.companyName + "（" + from.mobile + "）");
        return ok(data);
    }

    private static Map<String, Object> invitationCode(Req q, Partner p) {
        String code = q.user.inviteCode;
        return ok(map("nickName", q.user.nickname, "invitationUrl", picture("invite/" + code),
                "medicalUrl", picture("app/" + code), "desc", "邀请码 " + code + "，扫码注册即成为您的客户"));
    }

    private static Map<String, Object> invitations(Req q, Partner p) {
        List<Object> rows = new ArrayList<>();
        for (Invitation i : page(q, newestFirst(p.invitations, i -> i.inviteTime)))
            rows.add(map("inviteTime", i.inviteTime, "inviteMobile", i.inviteMobile, "traderQualification", i.traderQualification,
                    "type", i.type, "month", monthName(i.inviteTime)));
        return ok(page(q, p.invitations.size(), "inviteDetailsDataList", rows));
    }

    /**
     * Takes the money off what may be cashed out and records the withdrawal. The app reads both outcomes from
     * its business path: code "0" done, code "-1" refused with the reason (PartnerCashOutActivity).
     */
    private static Map<String, Object> cashOut(Req q, Partner p) {
        BigDecimal m;
        try {
            m = new BigDecimal(String.valueOf(q.str("money")));
        } catch (NumberFormatException e) {
            return map("status", "-1", "code", "-1", "message", "请输入正确的提现金额");
        }
        BigDecimal available = new BigDecimal(p.cashOutMoney);
        if (m.compareTo(MIN_CASH_OUT) < 0) return map("status", "-1", "code", "-1", "message", "提现金额最少200元");
        if (m.compareTo(available) > 0) return map("status", "-1", "code", "-1", "message", "提现金额超限");
        p.cashOutMoney = money(available.subtract(m));
        Withdrawal w = new Withdrawal();
        LocalDateTime now = LocalDateTime.now();
        w.cashOutTime = now.format(TIME);
        w.cashOutMoney = money(m);
        w.arrivalTime = now.plusDays(3).format(DAY);
        p.withdrawals.add(w);
        return map("status", "0", "code", "0", "message", "提现申请已提交，预计" + w.arrivalTime + "前到账");
    }

    // Helpers.

    private static Customer customer(Partner p, Integer traderId) {
        for (Customer c : p.customers) if (traderId != null && c.traderId == traderId) return c;
        return null;
    }

    /** Commissions earned minus refunds taken back, of those that pass the test. */
    private static BigDecimal sum(Partner p, java.util.function.Predicate<Commission> which) {
        BigDecimal s = BigDecimal.ZERO;
        for (Commission c : p.commissions)
            if (which.test(c)) s = "4".equals(c.type) ? s.subtract(new BigDecimal(c.money)) : s.add(new BigDecimal(c.money));
        return s;
    }

    private static String money(BigDecimal m) {
        return m.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static YearMonth month(String time) {
        return YearMonth.parse(time.substring(0, 7));
    }

    private static String monthName(String time) {
        return time.substring(0, 4) + "年" + time.substring(5, 7) + "月";
    }

    private static <T> List<T> newestFirst(List<T> list, java.util.function.Function<T, String> time) {
        List<T> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparing(time).reversed());
        return sorted;
    }

    private static int pageNum(Req q) {
        return q.str("pageNum") == null ? 1 : Math.max(1, (int) Double.parseDouble(q.str("pageNum")));
    }

    /** The asked page (pageNum, from 1) of the list. */
    private static <T> List<T> page(Req q, List<T> list) {
        int from = Math.min(list.size(), (pageNum(q) - 1) * PAGE_SIZE);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }

    /** A page of rows with its currentPage and pages. */
    private static Map<String, Object> page(Req q, int total, String key, List<?> rows) {
        return map(key, rows, "currentPage", pageNum(q), "pages", (total + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /** A square picture (a data URL, as Glide loads it) whose pattern is made from the text, like a QR code of it. */
    private static String picture(String text) {
        byte[] bits;
        try {
            bits = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        int n = 16, cell = 12;
        BufferedImage img = new BufferedImage(n * cell, n * cell, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < n * cell; y++)
            for (int x = 0; x < n * cell; x++) {
                int i = (y / cell) * n + x / cell;
                img.setRGB(x, y, (bits[i / 8] >> (i % 8) & 1) == 1 ? 0x000000 : 0xFFFFFF);
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
