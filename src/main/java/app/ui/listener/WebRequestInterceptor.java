/*
 * Adds two headers to each request made through the HTTP library it is registered with: the
 * current time in epoch milliseconds and a bearer authorization built from the activity's token.
 */
package app.ui.listener;

import androidx.annotation.NonNull;

import cn.com.velveren.ui.activity.WebShopActivity;

import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.request.HttpRequest;

public class WebRequestInterceptor implements IRequestInterceptor {

    private final WebShopActivity activity;

    public WebRequestInterceptor(WebShopActivity activity) {
        this.activity = activity;
    }

    /**
     * 添加请求头
     */
    @Override
    public void interceptArguments(@NonNull HttpRequest<?> httpRequest, @NonNull HttpParams params, @NonNull HttpHeaders headers) {

        // 时间戳 + token
        headers.put("timestamp", String.valueOf( System.currentTimeMillis() ));
        // The token is read again on every request, so a new token on the activity applies from
        // the next request on.
        headers.put("authorization", "Bearer " + activity.token );
    }
}
