/*
 * SubjectData itself declares no fields; it only encloses the module and chapter types.
 * ModulesBean holds an int id, a name and its chapter list. ChaptersBean repeats the home chapter
 * fields and adds author, img, like and visit. Only a module's name and chapters, and a chapter's
 * id, sid and title, can be read back. Every other field has a setter only.
 */
package com.valrira.megw.bean;

import java.util.List;

/** A subject's course modules, each with its chapters (courses). */
public class SubjectData {

    public static class ModulesBean {
        /**
         * id is an int here, while HomeDataBean.ModuleEntity keeps a module id as a string.
         */
        private int id;
        private String name;
        /**
         * The list starts null and stays null until setChapters is called.
         */
        private List<ChaptersBean> chapters;

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ChaptersBean> getChapters() {
            return chapters;
        }

        public void setChapters(List<ChaptersBean> chapters) {
            this.chapters = chapters;
        }

        public static class ChaptersBean {
            private String id;
            private String cid;
            private String mid;
            private String sid;
            private String title;
            private String desc;
            private String author;
            private String img;
            private String img2;
            private String pic_url;
            /**
             * The price setters store text unchanged, with no parsing or range check.
             */
            private String price;
            private String yprice;
            private String mprice;
            private String y_mprice;
            private String q_num;
            private String total_videos;
            private String videos;
            private String posts;
            private String version;
            private String like;
            private String visit;
            /**
             * buyers is a String here but an int in HomeDataBean's ChaptersEntity.
             */
            private String buyers;
            /**
             * have_buy and in_cart are the only int fields of a chapter; they can be set but not
             * read back here.
             */
            private int have_buy;
            private int in_cart;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            public String getSid() {
                return sid;
            }

            public void setSid(String sid) {
                this.sid = sid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setImg2(String img2) {
                this.img2 = img2;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setYprice(String yprice) {
                this.yprice = yprice;
            }

            public void setMprice(String mprice) {
                this.mprice = mprice;
            }

            public void setY_mprice(String y_mprice) {
                this.y_mprice = y_mprice;
            }

            public void setQ_num(String q_num) {
                this.q_num = q_num;
            }

            public void setTotal_videos(String total_videos) {
                this.total_videos = total_videos;
            }

            public void setVideos(String videos) {
                this.videos = videos;
            }

            public void setPosts(String posts) {
                this.posts = posts;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public void setLike(String like) {
                this.like = like;
            }

            public void setVisit(String visit) {
                this.visit = visit;
            }

            public void setBuyers(String buyers) {
                this.buyers = buyers;
            }

            public void setHave_buy(int have_buy) {
                this.have_buy = have_buy;
            }

            public void setIn_cart(int in_cart) {
                this.in_cart = in_cart;
            }
        }
    }
}
