/*
 * Supplies the HTTP request library with one fixed host that request paths are resolved against.
 */
package app.http.config;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestServer;

/**
 * desc   : 请求服务器配置
 */
public class AppRequestServer implements IRequestServer {

    @NonNull
    @Override
    public String getHost() {

        return "https://update.example/service/industrial";
    }

}
