/*
 * Pairs a list of comment rows with a page object whose total is an int. Each row keeps its
 * username, avatar, content and dateline as strings. The list and the page stay null unless they
 * are filled, and nothing here has setters.
 */
package com.valrira.megw.bean;

import java.util.List;

/** One page of a video's comments. */
public class VideoCommentBeanNew {
    private List<DataBean> data;
    private PageBean page;

    public List<DataBean> getData() {
        return data;
    }

    public PageBean getPage() {
        return page;
    }

    public static class DataBean {
        private String username;
        private String avatar;
        private String content;
        private String dateline;

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getDateline() {
            return dateline;
        }
    }

    public static class PageBean {
        /**
         * total is an int, unlike the comment fields above, which are all strings.
         */
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
