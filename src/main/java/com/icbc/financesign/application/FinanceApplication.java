/*
 * Lazily created process-wide holder of SDK settings supplied by the host app: package name, mode,
 * test-log flag, app id and WebView user agent. LogUtil reads the test-log flag from it.
 */
package com.icbc.financesign.application;

import com.icbc.financesign.constants.UrlConstans;

/**
 * SDK设置：由接入方在启动时给出
 */
public class FinanceApplication {

    private static FinanceApplication instance;

    private String mAppPackageName;
    private UrlConstans.ModeType modeType;
    private boolean testLog;
    private String appId;
    private String webviewUA;

    /**
     * Synchronized, so two threads calling for the first time still create one instance.
     */
    public static synchronized FinanceApplication getInstance() {
        if (instance == null) {
            instance = new FinanceApplication();
        }
        return instance;
    }

    public void setmAppPackageName(String mAppPackageName) {
        this.mAppPackageName = mAppPackageName;
    }

    public void setModeType(UrlConstans.ModeType modeType) {
        this.modeType = modeType;
    }

    public void setTestLog(boolean testLog) {
        this.testLog = testLog;
    }

    public boolean isTestLog() {
        return testLog;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getWebviewUA() {
        return webviewUA;
    }
}
