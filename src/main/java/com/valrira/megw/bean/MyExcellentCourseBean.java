/*
 * A plain mutable holder: every field is a string with a getter and a setter, and nothing is
 * checked, so prices and counts stay text and null is accepted. Because it has setters, code can
 * build one field by field. The beans read from server answers offer getters only.
 */
package com.valrira.megw.bean;

/** An excellent course as the home list shows it (test: questions, video: videos). */
public class MyExcellentCourseBean {
    private String id;
    private String sid;
    private String title;
    /**
     * The names are camelCase (imgUrl, buyCount), unlike pic_url or buyers in the parsed chapter
     * beans, so values are mapped across one field at a time.
     */
    private String imgUrl;
    private String price;
    private String yprice;
    private String buyCount;
    private String test;
    private String video;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getYprice() {
        return yprice;
    }

    public void setYprice(String yprice) {
        this.yprice = yprice;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
