package com.syrorex.gaozhongapp.listening.view;

/** A picture card of a notice: its small picture, and the full picture the viewer shows. */
public class CardItem {
    private final String title;
    private final String text;
    private final String thumbUrl;
    private final String imageUrl;

    public CardItem(String title, String text, String thumbUrl, String imageUrl) {
        this.title = title;
        this.text = text;
        this.thumbUrl = thumbUrl;
        this.imageUrl = imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
