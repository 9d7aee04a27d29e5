// Stand-in for the maker's request-parameter helper: turns the caller's values into the form fields
// that HttpRequestClient.httpPost sends (null values are left out).
package com.fenrorex.moui.common.utils;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {
    public static Map<String, String> getAllParams(Map<String, ?> params) {
        Map<String, String> all = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) all.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return all;
    }
}
