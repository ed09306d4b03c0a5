/*
 * Holds a video's download metadata, set once in the constructor, plus title and percent, which
 * are set later. Only vid, bitrate, title and percent can be read back. duration, filesize,
 * questionNum, downloadDir, cover and dateline are stored but have no getters.
 */
package com.valrira.megw.bean;

/**
 * A downloading or downloaded video as VideoDownloadManager keeps it. vid is the video's pl_id
 * (its id on the video cloud).
 */
public class VideoDownloadInfo {
    private String vid;
    /** Seconds. */
    private int duration;
    /** Bytes. */
    private long filesize;
    private int questionNum;
    private int bitrate;
    private String downloadDir;
    private String cover;
    private String dateline;
    private String title;
    /**
     * percent starts at 0 until setPercent is called. VideoIndexListAdapter shows it as a whole
     * number followed by %, so 42 reads as 42%.
     */
    private int percent;

    public VideoDownloadInfo(String vid, int duration, long filesize, int questionNum, int bitrate,
                             String downloadDir, String cover, String dateline) {
        this.vid = vid;
        this.duration = duration;
        this.filesize = filesize;
        this.questionNum = questionNum;
        this.bitrate = bitrate;
        this.downloadDir = downloadDir;
        this.cover = cover;
        this.dateline = dateline;
    }

    public String getVid() {
        return vid;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
