/*
 * Gson model for the "Data" part of an exam-list response: the list of Information items plus
 * totalcount and totalpages. With no @SerializedName, the JSON keys must equal the field names.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.exam.examlist;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Data {

    @Expose
    private List<Information> information;
    @Expose
    private Long totalcount;
    @Expose
    private Long totalpages;

    public List<Information> getInformation() {
        return information;
    }

    public void setInformation(List<Information> information) {
        this.information = information;
    }

    public Long getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(Long totalcount) {
        this.totalcount = totalcount;
    }

    public Long getTotalpages() {
        return totalpages;
    }

    public void setTotalpages(Long totalpages) {
        this.totalpages = totalpages;
    }

}
