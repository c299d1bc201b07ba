package com.hjq.http.request;

/**
 * Stand-in for EasyHttp's request type (not served).
 */
public class HttpRequest<T> {
}
