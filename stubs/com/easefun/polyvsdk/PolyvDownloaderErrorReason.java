// Video cloud SDK stand-in: why a download failed.
package com.easefun.polyvsdk;

public enum PolyvDownloaderErrorReason {
    VIDEO_NOT_FOUND, WRITE_FAILED
}
