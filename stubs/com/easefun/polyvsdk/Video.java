// Video cloud SDK stand-in: the facts of one video (duration, bitrates, file sizes, danmu), read
// from the catalogue polyv-catalogue.json in stubs/ (on the class path).
package com.easefun.polyvsdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class Video {
    private static List<Video> catalogue;

    private String vid;
    /** Seconds. */
    private int duration;
    /** File size in bytes of bitrates 1 to dfNum. */
    private long[] sizes;
    private List<Danmu> danmu;

    public interface OnVideoLoaded {
        void onloaded(Video video);
    }

    /** One danmu: its time in the video in ms and its text. */
    public static class Danmu {
        private int time;
        private String text;

        public int getTime() {
            return time;
        }

        public String getText() {
            return text;
        }
    }

    /** Answers on the main looper with the video, or null for a vid the catalogue lacks. */
    public static void loadVideo(final String vid, final OnVideoLoaded listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Video video = find(vid);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onloaded(video);
                    }
                });
            }
        }).start();
    }

    /** The catalogue entry of vid, or null. */
    public static synchronized Video find(String vid) {
        if (catalogue == null) {
            try (Reader reader = new InputStreamReader(
                    Video.class.getClassLoader().getResourceAsStream("polyv-catalogue.json"), "UTF-8")) {
                catalogue = new Gson().fromJson(reader, Catalogue.class).videos;
            } catch (Exception e) {
                throw new IllegalStateException("polyv-catalogue.json is not on the class path", e);
            }
        }
        for (Video video : catalogue) {
            if (video.vid.equals(vid)) {
                return video;
            }
        }
        return null;
    }

    public String getVid() {
        return vid;
    }

    /** Duration in seconds. */
    public int getDuration() {
        return duration;
    }

    public int getDfNum() {
        return sizes.length;
    }

    /** Bytes of the file at bitrate (1 to dfNum); ziDong (0) or a higher one means the best. */
    public long getFileSize(int bitrate) {
        return sizes[level(bitrate) - 1];
    }

    /** The bitrate really played or downloaded for the one asked. */
    public int level(int bitrate) {
        return bitrate <= 0 || bitrate > sizes.length ? sizes.length : bitrate;
    }

    public List<Danmu> getDanmu() {
        return danmu == null ? new ArrayList<Danmu>() : danmu;
    }

    private static class Catalogue {
        List<Video> videos;
    }
}
