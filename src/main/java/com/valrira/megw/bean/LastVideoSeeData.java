/*
 * Fields are only read through getters. have decides which of the other fields apply: chapter_id,
 * video_id, video_title and position describe a watched video, and ad covers the case where there
 * is none.
 */
package com.valrira.megw.bean;

/** The video the user watched last (have 1), or none (have 0) with an optional ad. */
public class LastVideoSeeData {
    private int have;
    private int chapter_id;
    private int video_id;
    private String video_title;
    /**
     * position is an int here, while VideosBean keeps last_position as a string.
     */
    private int position;
    private AdBean ad;

    public int getHave() {
        return have;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public int getVideo_id() {
        return video_id;
    }

    public String getVideo_title() {
        return video_title;
    }

    public int getPosition() {
        return position;
    }

    public AdBean getAd() {
        return ad;
    }

    public static class AdBean {
        private String img;
        private String linkurl;

        public String getImg() {
            return img;
        }

        public String getLinkurl() {
            return linkurl;
        }
    }
}
