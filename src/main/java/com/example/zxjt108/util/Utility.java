/*
 * Reports whether a string holds any character counted as Chinese text.
 */
package com.example.zxjt108.util;

/**
 * 字符判断
 */
public class Utility {
    /**
     * 是否含有中文字符（汉字、中文标点、全角字符）
     */
    public static boolean isChinese(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
            // Returns at the first hit, so one such character is enough: "abc" gives false, "a，b"
            // gives true through the fullwidth comma, and null or empty strings give false.
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN
                    || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                    || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
                return true;
            }
        }
        return false;
    }
}
