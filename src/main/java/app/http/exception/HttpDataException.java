/*
 * Exception type for failed responses; its constructor passes only the message on to
 * HttpException.
 */
package app.http.exception;

import cn.com.velveren.http.model.HttpData;

import com.hjq.http.exception.HttpException;

public final class HttpDataException extends HttpException {

    public HttpDataException(String message, HttpData<?> data) {
        super(message);
    }
}
