// Stand-in for the com.bese utility library (not served by any registry): price formatting and phone/password/e-mail checks.
package com.bese.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

public class StringUtil {
    public static final String RMB_NUMBER = "¥";

    /** Two decimals, e.g. "12.5" gives "12.50"; empty or non-numeric input gives "0.00". */
    public static String getFormatPrice(String price) {
        try {
            return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }

    public static String getFormatPriceWithRMB(String price) {
        return RMB_NUMBER + getFormatPrice(price);
    }

    public static boolean priceNotZero(String price) {
        return new BigDecimal(getFormatPrice(price)).signum() != 0;
    }

    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** 6 to 16 visible ASCII characters: no spaces, no Chinese. */
    public static boolean isValidPwd(String pwd) {
        return pwd != null && pwd.matches("[\\x21-\\x7E]{6,16}");
    }

    public static boolean containsCN(String s) {
        return s != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(s).find();
    }

    public static boolean checkingEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** "13812345678" gives "138****5678". */
    public static String phoneHideCenter(String phone) {
        if (phone == null || phone.length() < 11) return phone == null ? "" : phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** "13812345678" gives "138 1234 5678". */
    public static String phoneWithSpace(String phone) {
        if (phone == null || phone.length() != 11) return phone == null ? "" : phone;
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }
}
