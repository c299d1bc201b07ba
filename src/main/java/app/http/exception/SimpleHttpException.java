/*
 * Exception type that carries just a message up to HttpException.
 */
package app.http.exception;

import com.hjq.http.exception.HttpException;

public final class SimpleHttpException extends HttpException {
    public SimpleHttpException(String message) {
        super(message);
    }
}
