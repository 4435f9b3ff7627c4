/*
 * Builds request URLs from a base address, a path and a query map.
 */
package com.example.zxjt108.util;

import java.util.Map;

/**
 * 拼接请求地址
 */
public class RequestUtil {
    /**
     * The system property zxjt.server (scheme://host:port), when set, replaces the scheme, host
     * and port of RequestConfig.BASEURL.
     */
    private static String getBaseUrl() {
        String server = System.getProperty("zxjt.server");
        if (server != null && server.length() > 0) {
            // A non-empty zxjt.server replaces the whole base, so the result is that value plus
            // "/website/rest/"; otherwise RequestConfig.BASEURL is used as is.
            return server + "/website/rest/";
        }
        return RequestConfig.BASEURL;
    }

    /**
     * 基地址 + 路径 + 参数；参数值按原样拼接（调用方负责编码）
     */
    public static String setUrl(String path, Map<String, Object> params) {
        StringBuilder url = new StringBuilder(getBaseUrl()).append(path);
        if (params != null && !params.isEmpty()) {
            char sep = '?';
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // The first pair gets '?' and later pairs get '&', in the map's iteration order; a
                // null value becomes empty, e.g. {a=1, b=null} gives path?a=1&b=.
                url.append(sep).append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
                sep = '&';
            }
        }
        return url.toString();
    }
}
