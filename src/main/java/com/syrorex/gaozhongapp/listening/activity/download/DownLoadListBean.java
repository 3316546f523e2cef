/*
 * Carries one download's record as read from its JSON file, for one row of the download list:
 * cover, audio size, title, audio length and store path. Each is kept as the String that was read,
 * or null when the file lacked that key.
 */
package com.syrorex.gaozhongapp.listening.activity.download;

public class DownLoadListBean {

    String coverUrl; // 封面

    String audioSize; //  文件存储大小

    String examTitle; // 文件标题

    String audioLength; // 文件播放时间

    /**
     * The folder that deleteMessageItem removes, together with everything in it, when the row is
     * deleted.
     */
    String storePath; // 文件路径

    public String getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(String audioLength) {
        this.audioLength = audioLength;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Null fields print as null.
     */
    @Override
    public String toString() {
        return "DownLoadListBean{" +
                "coverUrl='" + coverUrl + '\'' +
                ", audioSize='" + audioSize + '\'' +
                ", examTitle='" + examTitle + '\'' +
                ", audioLength='" + audioLength + '\'' +
                ", storePath='" + storePath + '\'' +
                '}';
    }

    public String getAudioSize() {
        return audioSize;
    }

    public void setAudioSize(String audioSize) {
        this.audioSize = audioSize;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public String getStorePath() {
        return storePath;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }
}
