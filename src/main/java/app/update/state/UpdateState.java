/*
 * Holds the shared update state: whether a version check was marked done and the last version info
 * received. Both stay null until UpdateCallback sets them.
 */
package app.update.state;

import cn.com.velveren.bean.QueryVersionResponseBean;

/**
 * 应用更新对象
 * Singleton
 */
public class UpdateState {

    // 是否检查过新版
    public Boolean isNewApkChecked;
    // 最新版本信息
    public QueryVersionResponseBean versionInfo;

    // -----------------------------------------------------------
    // 单例类
    // -----------------------------------------------------------
    public static final class InstanceHolder {
        public static final UpdateState instance = new UpdateState();
    }
}
