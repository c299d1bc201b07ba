package com.hjq.http.config;

/**
 * Stand-in for EasyHttp's server setting (not served): the host that the library asks for.
 */
public interface IRequestServer {
    String getHost();
}
