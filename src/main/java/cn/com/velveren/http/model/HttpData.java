/*
 * Response envelope that pairs an integer code with a typed data payload.
 */
package cn.com.velveren.http.model;

/**
 * 统一接口数据结构
 */
public class HttpData<T> {

    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
