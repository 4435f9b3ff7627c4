/*
 * Two separate helpers: a mobile number format check, and a reader that drains an input stream
 * into a UTF-8 string.
 */
package com.example.zxjt108.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class Tools {
    /**
     * 手机号码：1开头的11位数字，第二位为3至9
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean checkPhone(String phone) {
        // null gives false; e.g. 13812345678 matches and 12812345678 does not.
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 读出整个输入流（UTF-8）并关闭它
     */
    public static String readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            inStream.close();
        }
        // Decoding happens once, after all bytes are read, so a multi-byte character split across
        // two 4096-byte reads still comes out whole.
        return out.toString("UTF-8");
    }
}
