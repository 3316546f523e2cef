package com.syrorex.gaozhongapp.listening.view.SortNameListView;

/** The spelling a word is sorted by. */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** The words are written in Latin letters, so a word's spelling is the word itself, trimmed. */
    public String getSelling(String text) {
        return text == null ? "" : text.trim();
    }
}
