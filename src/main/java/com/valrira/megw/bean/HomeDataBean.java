/*
 * Holds the home data as three lists: banner ads, free videos and course modules, each module with
 * its chapters. None of the classes has setters, so outside code can only read the values. Most
 * ids, prices and counts are strings. Only the chapter fields buyers, have_buy and in_cart are
 * ints.
 */
package com.valrira.megw.bean;

import java.util.List;

/** Home data of NewHostFragment: banner ads, taste courses and the course modules. */
public class HomeDataBean {
    /**
     * No list is initialised here, so each one stays null unless it is set from the answer.
     */
    private List<AdsEntity> ads;
    private List<FreesEntity> frees;
    private List<ModuleEntity> module;

    public List<AdsEntity> getAds() {
        return ads;
    }

    public List<FreesEntity> getFrees() {
        return frees;
    }

    public List<ModuleEntity> getModule() {
        return module;
    }

    /** type: "chapter" (id is a cid), "package" (id is a sid) or "webpage" (linkurl). */
    public static class AdsEntity {
        /**
         * MobileHomeBean.AdsEntity extends this class, so both home feeds' ads share these fields.
         */
        private String id;
        private String type;
        private String title;
        private String img;
        private String linkurl;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getLinkurl() {
            return linkurl;
        }
    }

    /**
     * MobileHomeBean.FreesEntity extends this class, so a change here also changes that feed's
     * free entries.
     */
    public static class FreesEntity {
        private String id;
        private String pl_id;
        private String title;
        private String img;

        public String getId() {
            return id;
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
    }

    /**
     * id is a string here, while SubjectData.ModulesBean keeps a module id as an int.
     */
    public static class ModuleEntity {
        private String id;
        private String name;
        private List<ChaptersEntity> chapters;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ChaptersEntity> getChapters() {
            return chapters;
        }

        /**
         * MobileHomeBean.HotsEntity extends this class, so renaming or removing a field here also
         * changes how hot courses are read.
         */
        public static class ChaptersEntity {
            private String id;
            private String cid;
            private String mid;
            private String sid;
            private String title;
            private String desc;
            private String pic_url;
            private String img2;
            /**
             * All four price fields are text, so any arithmetic on them needs parsing first.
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
            /**
             * buyers is an int here but a String in SubjectData's ChaptersBean, so values between
             * the two need conversion.
             */
            private int buyers;
            private int have_buy;
            private int in_cart;

            public String getId() {
                return id;
            }

            public String getCid() {
                return cid;
            }

            public String getMid() {
                return mid;
            }

            public String getSid() {
                return sid;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getPic_url() {
                return pic_url;
            }

            public String getImg2() {
                return img2;
            }

            public String getPrice() {
                return price;
            }

            public String getYprice() {
                return yprice;
            }

            public String getMprice() {
                return mprice;
            }

            public String getY_mprice() {
                return y_mprice;
            }

            public String getQ_num() {
                return q_num;
            }

            public String getTotal_videos() {
                return total_videos;
            }

            public String getVideos() {
                return videos;
            }

            public String getPosts() {
                return posts;
            }

            public String getVersion() {
                return version;
            }

            public int getBuyers() {
                return buyers;
            }

            public int getHave_buy() {
                return have_buy;
            }

            public int getIn_cart() {
                return in_cart;
            }
        }
    }
}
