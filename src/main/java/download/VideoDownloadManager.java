/*
 * Each call reads the whole list from preferences with Gson, changes it, and writes all of it
 * back. No list is kept in memory, so a returned list is a fresh copy and editing it stores
 * nothing. Writes use apply(), which updates the in-memory preferences at once and saves to disk
 * later. The changing methods are synchronized so their read-change-write cycles on one manager
 * don't interleave; the plain reads are not synchronized.
 */
package download;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrira.megw.bean.VideoDownloadInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The downloading and downloaded videos, kept across app starts as two JSON lists in the
 * SharedPreferences file "video_download" (keys "downloading" and "downloaded"). Videos are
 * identified by pl_id.
 */
public class VideoDownloadManager {
    private static final String DOWNLOADING = "downloading";
    private static final String DOWNLOADED = "downloaded";
    /**
     * Gson needs the TypeToken subclass to keep the element type. A bare List would come back
     * holding maps instead of VideoDownloadInfo.
     */
    private static final Type LIST = new TypeToken<List<VideoDownloadInfo>>() {
    }.getType();
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public VideoDownloadManager(Context context) {
        prefs = context.getSharedPreferences("video_download", Context.MODE_PRIVATE);
    }

    public boolean isDownloaded(String vid) {
        return find(read(DOWNLOADED), vid) != null;
    }

    public boolean isDownloading(String vid) {
        return find(read(DOWNLOADING), vid) != null;
    }

    public VideoDownloadInfo getDownloadingInfo(String vid) {
        return find(read(DOWNLOADING), vid);
    }

    public List<VideoDownloadInfo> getDownloading() {
        return read(DOWNLOADING);
    }

    public List<VideoDownloadInfo> getDownloaded() {
        return read(DOWNLOADED);
    }

    /**
     * The list is not checked for an existing vid, so the same video added twice is stored twice,
     * and find only ever sees the first entry.
     */
    public synchronized void addDownloading(VideoDownloadInfo info) {
        List<VideoDownloadInfo> list = read(DOWNLOADING);
        list.add(info);
        write(DOWNLOADING, list);
    }

    /**
     * The percent changes only when the stored entry's bitrate matches, so progress for another
     * bitrate of the same vid is ignored. The list is written back only after a change.
     */
    public synchronized void updatePercent(String vid, int bitrate, int percent) {
        List<VideoDownloadInfo> list = read(DOWNLOADING);
        VideoDownloadInfo info = find(list, vid);
        if (info != null && info.getBitrate() == bitrate) {
            info.setPercent(percent);
            write(DOWNLOADING, list);
        }
    }

    public synchronized void removeDownloading(String vid) {
        List<VideoDownloadInfo> list = read(DOWNLOADING);
        // find returns the first entry with that vid, or null. Removing null changes nothing, but
        // the list is still written back.
        list.remove(find(list, vid));
        write(DOWNLOADING, list);
    }

    /** Records a finished download (at 100 %). */
    public synchronized void addDownloaded(VideoDownloadInfo info) {
        // Sets the percent on the caller's object itself before it is stored.
        info.setPercent(100);
        List<VideoDownloadInfo> list = read(DOWNLOADED);
        list.add(info);
        write(DOWNLOADED, list);
    }

    private List<VideoDownloadInfo> read(String key) {
        // The "[]" default makes a missing key read as an empty list that can be added to, so the
        // first add works.
        return gson.fromJson(prefs.getString(key, "[]"), LIST);
    }

    private void write(String key, List<VideoDownloadInfo> list) {
        prefs.edit().putString(key, gson.toJson(list)).apply();
    }

    private static VideoDownloadInfo find(List<VideoDownloadInfo> list, String vid) {
        for (VideoDownloadInfo info : list) {
            // equals is called on the stored vid, so stored entries need a non-null vid.
            if (info.getVid().equals(vid)) {
                return info;
            }
        }
        return null;
    }
}
