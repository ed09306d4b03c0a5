package com.valrira.megw.bean;

import java.util.List;

/** Home feed of BannerTypeHomeFragment: ads, free courses, excellent (hot) courses, bookable chapter. */
public class MobileHomeBean {
    private List<AdsEntity> ads;
    private List<FreesEntity> frees;
    private List<HotsEntity> hots;
    private Bookable_chapterEntity bookable_chapter;

    public List<AdsEntity> getAds() {
        return ads;
    }

    public List<FreesEntity> getFrees() {
        return frees;
    }

    public List<HotsEntity> getHots() {
        return hots;
    }

    public Bookable_chapterEntity getBookable_chapter() {
        return bookable_chapter;
    }

    public static class AdsEntity extends HomeDataBean.AdsEntity {
    }

    public static class FreesEntity extends HomeDataBean.FreesEntity {
    }

    /** A course, with the fields of a home module's chapter. */
    public static class HotsEntity extends HomeDataBean.ModuleEntity.ChaptersEntity {
    }

    public static class Bookable_chapterEntity {
        private String id;

        public String getId() {
            return id;
        }
    }
}
