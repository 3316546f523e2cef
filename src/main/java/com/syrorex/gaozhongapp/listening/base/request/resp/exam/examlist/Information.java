/*
 * Gson model for one entry of an exam list, with JSON keys equal to the field names. Every field
 * is boxed, so a key absent from the JSON leaves that field null rather than zero or false.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.exam.examlist;

import com.google.gson.annotations.Expose;

public class Information {

    @Expose
    private Long categoryID;
    @Expose
    private Long clickCount;
    @Expose
    private String dataImg;
    /**
     * Double rather than Long, so fractional values keep their decimals; both hearsize and
     * heartime stay null when missing.
     */
    @Expose
    private Double hearsize;
    @Expose
    private Double heartime;
    @Expose
    private String inforLrc;
    @Expose
    private String inforURL;
    @Expose
    private Long informationID;
    /**
     * Boxed Boolean: using it directly in an if statement when the key was absent unboxes null and
     * throws a NullPointerException.
     */
    @Expose
    private Boolean specialcount;
    @Expose
    private String title;
    /**
     * Long like the id fields; compare two of them with equals, not ==, since == on boxed Longs
     * compares references outside the small cached range.
     */
    @Expose
    private Long updateincrement;

    public Long getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(Long categoryID) {
        this.categoryID = categoryID;
    }

    public Long getClickCount() {
        return clickCount;
    }

    public void setClickCount(Long clickCount) {
        this.clickCount = clickCount;
    }

    public String getDataImg() {
        return dataImg;
    }

    public void setDataImg(String dataImg) {
        this.dataImg = dataImg;
    }

    public Double getHearsize() {
        return hearsize;
    }

    public void setHearsize(Double hearsize) {
        this.hearsize = hearsize;
    }

    public Double getHeartime() {
        return heartime;
    }

    public void setHeartime(Double heartime) {
        this.heartime = heartime;
    }

    public String getInforLrc() {
        return inforLrc;
    }

    public void setInforLrc(String inforLrc) {
        this.inforLrc = inforLrc;
    }

    public String getInforURL() {
        return inforURL;
    }

    public void setInforURL(String inforURL) {
        this.inforURL = inforURL;
    }

    public Long getInformationID() {
        return informationID;
    }

    public void setInformationID(Long informationID) {
        this.informationID = informationID;
    }

    public Boolean getSpecialcount() {
        return specialcount;
    }

    public void setSpecialcount(Boolean specialcount) {
        this.specialcount = specialcount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getUpdateincrement() {
        return updateincrement;
    }

    public void setUpdateincrement(Long updateincrement) {
        this.updateincrement = updateincrement;
    }

}
