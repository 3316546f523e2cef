package com.syrorex.gaozhongapp.listening.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the player's list: the title (ITEM1) or a lyric line (ITEM2) with its text
 * "English%@Chinese@@id", its time span, and its highlight, collected and translation states.
 */
public class PassageBean implements MultiItemEntity {
    public static final int ITEM1 = 1;
    public static final int ITEM2 = 2;

    private int type;
    private String name;
    private String id;
    private long durition;
    private long startTime;
    private long endTime;
    /** 1 while the line is the one playing. */
    private int select;
    private boolean isCollect;
    /** 0 English and Chinese, 1 English only, 2 Chinese only. */
    private int showTranslate;

    public PassageBean(String name, String id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getDurition() {
        return durition;
    }

    public void setDurition(long durition) {
        this.durition = durition;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public int getShowTranslate() {
        return showTranslate;
    }

    public void setShowTranslate(int showTranslate) {
        this.showTranslate = showTranslate;
    }
}
