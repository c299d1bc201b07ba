package com.hjq.http.model;

/**
 * Stand-in for EasyHttp's request parameters (not served).
 */
public final class HttpParams {
}
