package com.syrorex.gaozhongapp.listening.activity.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.player.ExoMedia;
import com.syrorex.gaozhongapp.listening.activity.player.MyMedia;
import com.syrorex.gaozhongapp.listening.model.RespWordList;

import java.util.ArrayList;

/**
 * The word list sorted by letter: WordAdapter's rows with the letter heading over the first word of
 * each letter. Playing a word pauses a playing passage and reports status 2 when a passage is loaded
 * and waits for the word to end, 1 when there is none.
 */
public class SortWordAdapter extends WordAdapter {
    private rePlayListener listener;

    public SortWordAdapter(Context context, ArrayList<RespWordList.DataBean.WordListBean> words, String isShow) {
        super(words, context, isShow);
    }

    public void setOnRePlay(rePlayListener listener) {
        this.listener = listener;
    }

    /** The first row whose heading letter is section, or -1 when no word has it. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (word(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = super.getView(position, convertView, viewGroup);
        final RespWordList.DataBean.WordListBean word = word(position);
        String letter = word.getSortLetters();
        TextView tvLetter = view.findViewById(R.id.tv_letter);
        tvLetter.setText(letter);
        tvLetter.setVisibility(position == getPositionForSection(letter.charAt(0)) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExoMedia passage = ExoMedia.getMedia(v.getContext());
                if (passage.isPlaying()) {
                    passage.pause();
                }
                MyMedia.getMedia().start(word.getWordAmericanUrl());
                if (listener != null) {
                    listener.setOnRePlay(passage.isHasUrl() ? 2 : 1);
                }
            }
        });
        return view;
    }

    private RespWordList.DataBean.WordListBean word(int position) {
        return (RespWordList.DataBean.WordListBean) getItem(position);
    }

    public interface rePlayListener {
        void setOnRePlay(int mstatus);
    }
}
