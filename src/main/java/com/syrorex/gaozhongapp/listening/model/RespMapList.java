package com.syrorex.gaozhongapp.listening.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The home screen's banners (GetmapList): an image and the page a tap opens. */
public class RespMapList {
    @SerializedName("Data")
    private List<DataBean> data;
    @SerializedName("RequestMsg")
    private String requestMsg;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String mapimgURL;
        @SerializedName("URL")
        private String url;

        public String getMapimgURL() {
            return mapimgURL;
        }

        public String getURL() {
            return url;
        }
    }
}
