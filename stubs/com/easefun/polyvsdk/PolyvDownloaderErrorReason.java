// Stand-in for the video cloud SDK (com.easefun.polyvsdk), written for this app from its callers:
// why a download failed.
package com.easefun.polyvsdk;

public enum PolyvDownloaderErrorReason {
    VIDEO_NOT_FOUND, WRITE_FAILED
}
