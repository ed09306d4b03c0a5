// Video cloud SDK stand-in: writes the file of one vid and bitrate (its size from the catalogue)
// into the download folder on a worker thread, in chunks, resuming a stopped file. Callbacks run on
// the main looper.
package com.easefun.polyvsdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PolyvDownloader {
    private static final int CHUNK = 4096;
    private final String vid;
    private final int bitrate;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile PolyvDownloadProgressListener listener;
    /** The token of the running download; null when stopped. */
    private volatile Object running;

    PolyvDownloader(String vid, int bitrate) {
        this.vid = vid;
        this.bitrate = bitrate;
    }

    public void setPolyvDownloadProressListener(PolyvDownloadProgressListener listener) {
        this.listener = listener;
    }

    public boolean isDownloading() {
        return running != null;
    }

    public synchronized void start() {
        if (running != null) {
            return;
        }
        final Object token = new Object();
        running = token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(token);
            }
        }, "polyv-download-" + vid).start();
    }

    public void stop() {
        running = null;
    }

    private void download(Object token) {
        Video video = Video.find(vid);
        if (video == null) {
            finish(token, 0, 0, PolyvDownloaderErrorReason.VIDEO_NOT_FOUND);
            return;
        }
        long total = video.getFileSize(bitrate);
        File file = new File(PolyvSDKClient.getInstance().getDownloadDir(), vid + "_" + bitrate + ".mp4");
        long current = file.length() < total ? file.length() : 0;
        try (FileOutputStream out = new FileOutputStream(file, current > 0)) {
            // The buffer is never filled, so this stub writes only zero bytes up to the catalogue
            // size, whereas the SDK's own downloader fetches the video data from its service.
            byte[] chunk = new byte[CHUNK];
            while (running == token && current < total) {
                int n = (int) Math.min(CHUNK, total - current);
                out.write(chunk, 0, n);
                current += n;
                if (current < total) {
                    report(current, total, null);
                    Thread.sleep(20);
                }
            }
        } catch (IOException | InterruptedException e) {
            finish(token, current, total, PolyvDownloaderErrorReason.WRITE_FAILED);
            return;
        }
        if (current == total) {
            finish(token, current, total, null);
        }
    }

    private void finish(Object token, long current, long total, PolyvDownloaderErrorReason error) {
        synchronized (this) {
            if (running == token) {
                running = null;
            }
        }
        report(current, total, error);
    }

    /** Progress, then success once current reaches total, or the failure; on the main looper. */
    private void report(final long current, final long total, final PolyvDownloaderErrorReason error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PolyvDownloadProgressListener l = listener;
                if (l == null) {
                    return;
                }
                if (error != null) {
                    l.onDownloadFail(error);
                    return;
                }
                l.onDownload(current, total);
                if (current == total) {
                    l.onDownloadSuccess();
                }
            }
        });
    }
}
