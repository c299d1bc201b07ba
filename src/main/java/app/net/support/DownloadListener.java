package app.net.support;

/**
 * 下载回调接口
 */
public interface DownloadListener {
}
