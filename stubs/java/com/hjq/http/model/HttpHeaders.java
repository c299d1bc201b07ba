package com.hjq.http.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for EasyHttp's request headers (not served).
 */
public final class HttpHeaders {

    private final Map<String, String> headers = new HashMap<>();

    public void put(String key, String value) {
        headers.put(key, value);
    }

    public String get(String key) {
        return headers.get(key);
    }
}
