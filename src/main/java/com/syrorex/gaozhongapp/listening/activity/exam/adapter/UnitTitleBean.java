package com.syrorex.gaozhongapp.listening.activity.exam.adapter;

/** A tab of a paged list (a unit, category or kind): its title, its id, and whether it is the one shown. */
public class UnitTitleBean {
    private final String title;
    private final String id;
    private final int examType;
    private final int practiceType;
    private boolean select;

    public UnitTitleBean(String title, String id, int examType, int practiceType, boolean select) {
        this.title = title;
        this.id = id;
        this.examType = examType;
        this.practiceType = practiceType;
        this.select = select;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public int getExamType() {
        return examType;
    }

    public int getPracticeType() {
        return practiceType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
