/*
 * Holds one section of a word's entry: type, title, num and content, all fixed in the constructor,
 * with no setters.
 */
package com.syrorex.gaozhongapp.listening.activity.player.model;

/** A section of a word's entry: its title and text. */
public class WordBean {
    private final int type;
    private final String title;
    private final String num;
    private final String content;

    public WordBean(int type, String title, String num, String content) {
        this.type = type;
        this.title = title;
        this.num = num;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }

    public String getContent() {
        return content;
    }
}
