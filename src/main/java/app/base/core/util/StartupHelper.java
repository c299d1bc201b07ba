package app.base.core.util;

/**
 * 启动辅助类，读取 initFlag 即完成类初始化
 */
public final class StartupHelper {

    public static int initFlag = 1;
}
