package com.hjq.http.exception;

/**
 * Stand-in for EasyHttp's request error (not served).
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
