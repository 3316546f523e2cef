package com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean;

/** An option of a question: its text, its index (0 for A), and whether it is the chosen one. */
public class Video {
    private boolean img;
    private final String name;
    private final int option;

    public Video(boolean img, String name, int option) {
        this.img = img;
        this.name = name;
        this.option = option;
    }

    public boolean getImg() {
        return img;
    }

    public void setImg(boolean img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public int getOption() {
        return option;
    }
}
