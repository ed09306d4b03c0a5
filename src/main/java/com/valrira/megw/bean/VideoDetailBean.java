/*
 * Holds a course for the detail screen: text and prices as strings, buyer and progress counters as
 * ints, the whole-course exercise, a try video, and the VideosBean rows that VideoIndexListAdapter
 * binds. Only VideosBean has setters, for like, liked and dateline, so those three fields can
 * change after the object is built.
 */
package com.valrira.megw.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One course with its videos, as the detail screen shows it. */
public class VideoDetailBean {
    private String title;
    private String desc;
    private String author;
    private String pic_url;
    private String price;
    private String yprice;
    /**
     * star is a string, while user_star is an int.
     */
    private String star;
    /**
     * The video and question totals are strings, while the complete_ counters below are ints.
     */
    private String video_num;
    private String total_video_num;
    private String question_num;
    private int buyer_num;
    private int is_buy;
    private int in_cart;
    private int last_study;
    private int user_star;
    private int complete_video;
    private int complete_question;
    private ExerciseBean exercise;
    private TryVideoBean try_video;
    private List<VideosBean> videos;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAuthor() {
        return author;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getPrice() {
        return price;
    }

    public String getYprice() {
        return yprice;
    }

    public String getStar() {
        return star;
    }

    public String getVideo_num() {
        return video_num;
    }

    public String getTotal_video_num() {
        return total_video_num;
    }

    public String getQuestion_num() {
        return question_num;
    }

    public int getBuyer_num() {
        return buyer_num;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public int getIn_cart() {
        return in_cart;
    }

    public int getLast_study() {
        return last_study;
    }

    public int getUser_star() {
        return user_star;
    }

    public int getComplete_video() {
        return complete_video;
    }

    public int getComplete_question() {
        return complete_question;
    }

    public ExerciseBean getExercise() {
        return exercise;
    }

    public TryVideoBean getTry_video() {
        return try_video;
    }

    public List<VideosBean> getVideos() {
        return videos;
    }

    /** The whole-course exercise: q_num questions, "do" of them done. */
    public static class ExerciseBean {
        private String id;
        private String q_num;
        /**
         * The JSON key "do" is a Java keyword, so the field is named doX and mapped back through
         * Gson's SerializedName.
         */
        @SerializedName("do")
        private String doX;

        public String getId() {
            return id;
        }

        public String getQ_num() {
            return q_num;
        }

        public String getDoX() {
            return doX;
        }
    }

    /** The preview video of an unbought course. */
    public static class TryVideoBean {
        private String pl_id;

        public String getPl_id() {
            return pl_id;
        }
    }

    public static class VideosBean {
        private String vid;
        /**
         * pl_id is the key VideoIndexListAdapter gives VideoDownloadManager to look up a video's
         * download state.
         */
        private String pl_id;
        private String title;
        private String img;
        /**
         * VideoIndexListAdapter treats only the exact text "1" as free, so null or any other value
         * counts as not free.
         */
        private String isfree;
        private String is_complete;
        /**
         * question_num may be null, and the list then shows 0. complete_question is an int, so it
         * reads 0 when unset.
         */
        private String question_num;
        private int complete_question;
        /**
         * last_position is a string here, while LastVideoSeeData keeps position as an int.
         */
        private String last_position;
        private String like;
        private int liked;
        private String dateline;

        public String getVid() {
            return vid;
        }

        public String getPl_id() {
            return pl_id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getIsfree() {
            return isfree;
        }

        public String getIs_complete() {
            return is_complete;
        }

        public String getQuestion_num() {
            return question_num;
        }

        public int getComplete_question() {
            return complete_question;
        }

        public String getLast_position() {
            return last_position;
        }

        public String getLike() {
            return like;
        }

        /**
         * like, liked and dateline have setters, so a row can be updated in place without
         * rebuilding the course.
         */
        public void setLike(String like) {
            this.like = like;
        }

        public int getLiked() {
            return liked;
        }

        public void setLiked(int liked) {
            this.liked = liked;
        }

        public String getDateline() {
            return dateline;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }
    }
}
