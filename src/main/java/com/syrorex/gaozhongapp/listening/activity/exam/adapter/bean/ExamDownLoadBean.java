/*
 * Carries one exam entry for a download list: its ids and display strings, a list of download
 * URLs, a list of local storage paths, lyric text with its stored path, the FileDownloader tasks
 * for its files and the progress bar view that shows them. Callers use the getters and setters, or
 * reach the fields directly within this package, because most fields have no private modifier.
 * Tasks that have already run must go through reuse before they are started again, because
 * FileDownloader will not start a used task.
 */
package com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean;

import com.syrorex.gaozhongapp.listening.view.CircleProgressBar;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;

public class ExamDownLoadBean {
    /**
     * The constructor does not take this value, so it stays null until setLrcStoreUri is called.
     */
    public String lrcStoreUri;
    public String inforLrc;
    Long informationID;
    Long categoryID;
    ArrayList<String> downLoadUrl;//下载地址
    ArrayList<String> storeUri;//本地存储路径

    /**
     * Neither this nor coverRes is passed to the constructor, so both read 0 until their setters
     * run.
     */
    int downLoadId;//下载任务id
    int coverRes;//封面图片
    String audioLength;
    String audioSize;
    String listenTimes;
    String coverPageUrl;
    String examTitle;

    public Long getUpdateincrement() {
        return updateincrement;
    }

    public void setUpdateincrement(Long updateincrement) {
        this.updateincrement = updateincrement;
    }

    public ArrayList<BaseDownloadTask> getDownLoadTasks() {
        return downLoadTasks;
    }

    public void setDownLoadTasks(ArrayList<BaseDownloadTask> downLoadTasks) {
        this.downLoadTasks = downLoadTasks;
    }

    /**
     * The constructor and both setter pairs store the caller's list itself, and getDownLoadTask
     * and getDownLoadTasks return that same reference, so a change made on either side is seen by
     * the other.
     */
    ArrayList<BaseDownloadTask> downLoadTasks;

    /**
     * Makes the tasks that ran before (a tap on the row, download all, a paused or failed download)
     * ready to start again, since FileDownloader refuses to start a used task. Tasks never started
     * are left as they are.
     */
    public static void reuse(ArrayList<BaseDownloadTask> tasks) {
        // A null list throws NullPointerException here, and an empty list does nothing.
        for (BaseDownloadTask task : tasks) {
            if (task.isUsing()) {
                task.reuse();
            }
        }
    }
    public Long updateincrement;

    public boolean isAllDownLoad() {
        return isAllDownLoad;
    }

    public void setAllDownLoad(boolean allDownLoad) {
        isAllDownLoad = allDownLoad;
    }

    public boolean isAllDownLoad;

    public String getInforLrc() {
        return inforLrc;
    }

    public void setInforLrc(String inforLrc) {
        this.inforLrc = inforLrc;
    }

    public String getLrcStoreUri() {
        return lrcStoreUri;
    }

    public void setLrcStoreUri(String lrcStoreUri) {
        this.lrcStoreUri = lrcStoreUri;
    }

    /**
     * Copies each argument straight into its field; lrcStoreUri, downLoadId, coverRes and
     * circleProgressBar keep their defaults (null or 0) and have to be set afterwards.
     */
    public ExamDownLoadBean(Long informationID, Long categoryID, ArrayList<String> downLoadUrl, ArrayList<String> storeUri, String audioLength, String audioSize, String listenTimes, String coverPageUrl, String examTitle, ArrayList<BaseDownloadTask> downLoadTasks, Long updateincrement, boolean isAllDownLoad, String inforLrc) {
        this.downLoadUrl = downLoadUrl;
        this.storeUri = storeUri;
        this.audioLength = audioLength;
        this.audioSize = audioSize;
        this.listenTimes = listenTimes;
        this.coverPageUrl = coverPageUrl;
        this.examTitle = examTitle;
        this.downLoadTasks=downLoadTasks;
        this.informationID=informationID;
        this.categoryID=categoryID;
        this.updateincrement=updateincrement;
        this.isAllDownLoad=isAllDownLoad;
        this.inforLrc=inforLrc;
    }

    public Long getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(Long categoryID) {
        this.categoryID = categoryID;
    }

    public Long getInformationID() {
        return informationID;
    }

    public void setInformationID(Long informationID) {
        this.informationID = informationID;
    }

    public ArrayList<BaseDownloadTask > getDownLoadTask() {
        return downLoadTasks;
    }

    /**
     * The constructor never sets this view, so getCircleProgressBar returns null until
     * setCircleProgressBar has run for this bean.
     */
    CircleProgressBar circleProgressBar;

    public int getCoverRes() {
        return coverRes;
    }

    public void setCoverRes(int coverRes) {
        this.coverRes = coverRes;
    }

    public int getDownLoadId() {
        return downLoadId;
    }

    public void setDownLoadId(int downLoadId) {
        this.downLoadId = downLoadId;
    }

    /**
     * Has the same effect as setDownLoadTasks, because both names write the one downLoadTasks
     * field.
     */
    public void setDownLoadTask(ArrayList<BaseDownloadTask> downLoadTasks) {
        this.downLoadTasks = downLoadTasks;
    }

    public ArrayList<String> getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(ArrayList<String> downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public ArrayList<String> getStoreUri() {
        return storeUri;
    }

    public void setStoreUri(ArrayList<String> storeUri) {
        this.storeUri = storeUri;
    }

    public String getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(String audioLength) {
        this.audioLength = audioLength;
    }

    public String getAudioSize() {
        return audioSize;
    }

    public void setAudioSize(String audioSize) {
        this.audioSize = audioSize;
    }

    public String getListenTimes() {
        return listenTimes;
    }

    public void setListenTimes(String listenTimes) {
        this.listenTimes = listenTimes;
    }

    public String getCoverPageUrl() {
        return coverPageUrl;
    }

    public void setCoverPageUrl(String coverPageUrl) {
        this.coverPageUrl = coverPageUrl;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public CircleProgressBar getCircleProgressBar() {
        return circleProgressBar;
    }

    public void setCircleProgressBar(CircleProgressBar circleProgressBar) {
        this.circleProgressBar = circleProgressBar;
    }
}
