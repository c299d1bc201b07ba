/*
 * Read-only version-check result with flags for a newer APK and a forced update, plus version
 * number, explanation text and url. There is no setter or constructor, so the fields start as
 * false and null.
 */
package cn.com.velveren.bean;

/**
 * 版本查询结果
 */
public class QueryVersionResponseBean {

    private boolean newApk;
    private boolean forcedUpdate;
    private String versionNumber;
    private String versionExplain;
    private String url;

    public boolean isNewApk() {
        return newApk;
    }

    public boolean isForcedUpdate() {
        return forcedUpdate;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public String getVersionExplain() {
        return versionExplain;
    }

    public String getUrl() {
        return url;
    }
}
