// Stand-in for the video cloud SDK (com.easefun.polyvsdk), written for this app from its callers:
// download progress, called on the main looper.
package com.easefun.polyvsdk;

public interface PolyvDownloadProgressListener {
    void onDownload(long current, long total);

    void onDownloadSuccess();

    void onDownloadFail(PolyvDownloaderErrorReason error);
}
