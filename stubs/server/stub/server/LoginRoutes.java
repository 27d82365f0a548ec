// Stand-in for the shop's back end (no such service can be had): login by SMS code or password, registration,
// password reset and change, logout and closing the account. No SMS goes out: each code is kept in the store and
// printed to the stand-in's log, as is the answer of each image captcha.
package stub.server;

import static stub.server.Server.fail;
import static stub.server.Server.logged;
import static stub.server.Server.map;
import static stub.server.Server.ok;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import stub.server.Store.User;

class LoginRoutes {
    /** Seconds before the same phone may have another code of one type, and how long a code holds. */
    static final int RESEND_SECONDS = 60, CODE_MINUTES = 5;

    private static final SecureRandom random = new SecureRandom();

    static void register(Server s) {
        Store store = s.store;
        s.routes.put("GET vaj", r -> {
            String vdid = UUID.randomUUID().toString();
            store.vdids.add(vdid);
            return ok(map("data", vdid));
        });
        s.routes.put("POST signInOrUp/getCodeV3", r -> sendCode(store, r));
        s.routes.put("GET signInOrUp/getCaptchaCodeApp", r -> captcha(store, r.str("mobile")));
        s.routes.put("POST signInOrUp/checkCode", r -> checkCode(store, r));
        s.routes.put("POST signInOrUp/pwdLogin", r -> pwdLogin(store, r));
        s.routes.put("POST signInOrUp/signUp", r -> signUp(store, r));
        s.routes.put("POST signInOrUp/getBackPwd", r -> {
            User u = store.userByMobile(r.str("mobile"));
            if (u == null || !store.verified.remove(r.str("mobile") + "/4")) return error("PASSPORT.FAIL_CODE", "请先验证手机号");
            u.password = r.str("password");
            store.failures.remove("pwd/" + u.mobile);
            return ok(loginData(store, u));
        });
        s.routes.put("POST signInOrUp/editPwd", logged(r -> {
            if (!r.user.mobile.equals(r.str("mobile")) || !store.verified.remove(r.user.mobile + "/5"))
                return error("PASSPORT.FAIL_CODE", "请先验证手机号");
            r.user.password = r.str("password");
            return ok(map("token", r.token, "loginStatus", 1, "authStatus", r.user.companyStatus == 2 ? 1 : 0));
        }));
        s.routes.put("POST signInOrUp/loginOut", r -> {
            if (r.token != null) store.sessions.remove(r.token);
            return ok(null);
        });
        s.routes.put("POST signInOrUp/loginOff", logged(r -> {
            User u = r.user;
            store.users.remove(u);
            store.sessions.values().removeIf(u.accountId::equals);
            store.carts.remove(u.accountId);
            store.pushBindings.values().removeIf(b -> u.mobile.equals(b.get("mobile")));
            store.closed.put(u.mobile, String.valueOf(r.str("remark")));
            return ok(null);
        }));
    }

    /** A business error as the login pages read it: code and message inside data. */
    static Map<String, Object> error(String code, String message) {
        Map<String, Object> m = fail("400", message);
        m.put("data", map("code", code, "message", message));
        return m;
    }

    private static Map<String, Object> loginData(Store store, User u) {
        return map("token", store.login(u), "loginStatus", 1, "authStatus", u.companyStatus == 2 ? 1 : 0);
    }

    private static Map<String, Object> sendCode(Store store, Server.Req r) {
        String mobile = r.str("mobile"), type = r.str("smsType");
        if (!store.vdids.remove(String.valueOf(r.str("vdid")))) return error("API.VDID_INVALID", "请求已失效，请重试");
        if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) return error("API.MOBILE_INVALID", "手机号码格式不正确");
        if (store.closed.containsKey(mobile)) return error("API.MOBILE_IS_DISABLE", "该手机号已注销，如有疑问请联系客服");
        Store.Sms last = store.sms.get(mobile + "/" + type);
        long now = System.currentTimeMillis();
        if (last != null && now - last.sentAt < RESEND_SECONDS * 1000L) {
            int rest = (int) (RESEND_SECONDS - (now - last.sentAt) / 1000);
            String message = "验证码已发送，请" + rest + "秒后重试";
            Map<String, Object> m = fail("400", message);
            m.put("data", map("code", "API.SECONDS_IS_LIMITED", "message", message, "seconds", rest));
            return m;
        }
        Store.Sms sms = new Store.Sms();
        sms.code = String.format("%06d", random.nextInt(1_000_000));
        sms.sentAt = now;
        store.sms.put(mobile + "/" + type, sms);
        System.out.println("stand-in: SMS code " + sms.code + " to " + mobile + " (type " + type + ")");
        return ok(map("seconds", RESEND_SECONDS));
    }

    /** True when no captcha is due for this counter, or the given one is right (each captcha is used once). */
    private static boolean captchaPasses(Store store, String counter, String mobile, Server.Req r) {
        if (store.failures.getOrDefault(counter, 0) < 2) return true;
        String answer = store.captchas.remove(mobile);
        return "1".equals(r.str("isCheckImgCode")) && answer != null && answer.equalsIgnoreCase(r.str("imgCode"));
    }

    private static Map<String, Object> checkCode(Store store, Server.Req r) {
        String mobile = r.str("mobile"), type = r.str("smsType"), counter = "sms/" + mobile;
        if (store.closed.containsKey(mobile)) return error("API.MOBILE_IS_DISABLE", "该手机号已注销，如有疑问请联系客服");
        if (!captchaPasses(store, counter, mobile, r))
            return error("1".equals(r.str("isCheckImgCode")) ? "PASSPORT.FAIL_IMAGE_CODE" : "PASSPORT.FAIL_OUT_LIMIT_NEED_IMGCODE",
                    "1".equals(r.str("isCheckImgCode")) ? "图形验证码错误" : "验证码错误次数过多，请输入图形验证码");
        Store.Sms sms = store.sms.get(mobile + "/" + type);
        if (sms == null || !sms.code.equals(r.str("smsCode"))) {
            store.failures.merge(counter, 1, Integer::sum);
            return error("PASSPORT.FAIL_CODE", "验证码错误");
        }
        if (System.currentTimeMillis() - sms.sentAt > CODE_MINUTES * 60_000L) return error("PASSPORT.FAIL_CODE", "验证码已失效，请重新获取");
        store.sms.remove(mobile + "/" + type);
        store.failures.remove(counter);
        User u = store.userByMobile(mobile);
        if ("5".equals(type) && (r.user == null || r.user != u)) return fail(Server.NOT_LOGGED_IN, "请先登录");
        if (u == null) {
            store.verified.add(mobile + "/1");
            return error("1".equals(type) ? "PASSPORT.FAIL_CODE_LOGIN_NOT_REGISTER" : "PASSPORT.PASSPORT_FAIL_NOT_REGISTER", "该手机号尚未注册");
        }
        if ("1".equals(type)) return ok(loginData(store, u));
        store.verified.add(mobile + "/" + type);
        return ok(null);
    }

    private static Map<String, Object> pwdLogin(Store store, Server.Req r) {
        String mobile = r.str("mobile"), counter = "pwd/" + mobile;
        if (store.closed.containsKey(mobile)) return error("API.MOBILE_IS_DISABLE", "该手机号已注销，如有疑问请联系客服");
        if (!captchaPasses(store, counter, mobile, r))
            return error("PASSPORT.PASSWORD_FAIL_IMAGECODE", "1".equals(r.str("isCheckImgCode")) ? "图形验证码错误" : "请输入图形验证码");
        User u = store.userByMobile(mobile);
        if (u == null) return error("PASSPORT.FAIL_NOT_REGISTER", "该手机号尚未注册，请用验证码登录/注册");
        if (!u.password.equals(r.str("password"))) {
            int n = store.failures.merge(counter, 1, Integer::sum);
            return error(n >= 2 ? "PASSPORT.PASSWORD_FAIL_LOGIN_LIMIT" : "PASSPORT.PASSWORD_FAIL", "手机号或密码错误");
        }
        store.failures.remove(counter);
        return ok(loginData(store, u));
    }

    private static Map<String, Object> signUp(Store store, Server.Req r) {
        String mobile = r.str("mobile");
        if (store.userByMobile(mobile) != null) return error("PASSPORT.FAIL_REGISTERED", "该手机号已注册");
        if (!store.verified.remove(mobile + "/1")) return error("PASSPORT.FAIL_CODE", "请先验证手机号");
        User u = new User();
        long id = 10000;
        for (User o : store.users) id = Math.max(id, Long.parseLong(o.accountId));
        u.accountId = String.valueOf(id + 1);
        u.mobile = mobile;
        u.password = r.str("password");
        u.companyName = r.str("companyName");
        u.nickname = r.str("contact");
        store.users.add(u);
        Map<String, Object> data = loginData(store, u);
        data.put("message", store.config.get("loginTip"));
        return ok(data);
    }

    /** A new 4-digit captcha for the phone: its answer is kept and logged, its picture sent as a Base64 PNG. */
    private static Map<String, Object> captcha(Store store, String mobile) {
        String answer = String.format("%04d", random.nextInt(10_000));
        store.captchas.put(mobile, answer);
        System.out.println("stand-in: image captcha " + answer + " for " + mobile);
        return ok(map("captchaToken", UUID.randomUUID().toString(), "captchaData", Base64.getEncoder().encodeToString(png(answer))));
    }

    /** Digits 0-9 in a 3x5 dot font, one row of three bits per digit row. */
    private static final int[][] FONT = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    /** The digits drawn dark on light grey, 4 pixels a dot, as an 8-bit greyscale PNG. */
    static byte[] png(String digits) {
        int scale = 4, w = (digits.length() * 4 + 1) * scale, h = 7 * scale;
        byte[] raw = new byte[h * (w + 1)];
        for (int y = 0; y < h; y++) {
            raw[y * (w + 1)] = 0;
            for (int x = 0; x < w; x++) {
                int cx = x / scale - 1, cy = y / scale - 1, d = cx / 4, col = cx % 4;
                boolean on = cx >= 0 && cy >= 0 && cy < 5 && d < digits.length() && col < 3
                        && (FONT[digits.charAt(d) - '0'][cy] >> (2 - col) & 1) == 1;
                raw[y * (w + 1) + 1 + x] = (byte) (on ? 0x30 : 0xE0 - random.nextInt(24));
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes());
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
