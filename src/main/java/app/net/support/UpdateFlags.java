package app.net.support;

/**
 * 应用更新的标志
 */
public class UpdateFlags {

    // 是否有新版,全局通知事件
    public static boolean newApkAvailable = false;
}
