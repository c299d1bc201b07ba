/*
 * Implements DownloadListener and is constructed from an NHDownloadService.
 */
package app.update;

import cn.com.velveren.NHDownloadService;

import app.net.support.DownloadListener;

public class DownloadServiceHelper implements DownloadListener {
    public DownloadServiceHelper(NHDownloadService downloadService) {

    }
}
