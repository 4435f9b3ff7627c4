/*
 * Validates an 18-character ID number in three steps and stops at the first failure. It checks the
 * length and 17 leading digits, then a real birth date in characters 7 to 14 between 1900-01-01
 * and now, then the weighted check character. A failing step returns its own message.
 */
package com.example.zxjt108.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 18位居民身份证号码校验
 */
public class IdCardUtil {
    private static final int[] WI = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
    private static final String CHECK_CODE = "10X98765432";

    /**
     * 校验身份证号码
     *
     * @return 有效时返回""，否则返回提示信息
     */
    public static String IDCardValidate(String IDStr) throws ParseException {
        if (IDStr == null || IDStr.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        String ai = IDStr.substring(0, 17);
        if (!ai.matches("\\d{17}")) {
            return "身份证号码除最后一位外，都应为数字";
        }

        // 出生日期
        String birthday = ai.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        // Non-lenient parsing rejects dates such as 19900230, and the index check requires all
        // eight characters to be used.
        if (format.parse(birthday, pos) == null || pos.getIndex() != birthday.length()) {
            return "身份证生日无效";
        }
        // Cannot throw here, since the same string has just parsed.
        Date birth = format.parse(birthday);
        Calendar earliest = Calendar.getInstance();
        earliest.clear();
        earliest.set(1900, Calendar.JANUARY, 1);
        if (birth.before(earliest.getTime()) || birth.after(new Date())) {
            return "身份证生日不在有效范围";
        }

        // 校验码
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (ai.charAt(i) - '0') * WI[i];
        }
        // Each of the first 17 digits is multiplied by its weight, and the sum mod 11 picks the
        // expected character: a remainder of 0 gives '1' and a remainder of 2 gives 'X'.
        char code = CHECK_CODE.charAt(sum % 11);
        // A lowercase x is accepted as X.
        if (Character.toUpperCase(IDStr.charAt(17)) != code) {
            return "身份证无效，不是合法的身份证号码";
        }
        return "";
    }
}
