/*
 * Builds one analysis page per AnalyzeQuestion on demand. instantiateItem inflates
 * item_analyze_page, fills it from the question and the user's stored choice, adds it to the
 * container and returns the view as its own key; destroyItem removes it again. The play button
 * reads the listener at tap time, so the listener may be set after pages exist. The list is held
 * by reference, so a change in its size must be followed by notifyDataSetChanged for the pager to
 * see it.
 */
package com.syrorex.gaozhongapp.listening.view.ultraviewpager;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.question.AnalyzeQuestion;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.question.BaseQuestion;

import java.util.ArrayList;

/**
 * The analysis pages, one per question: its stem and options, the key against the user's choice,
 * whether it was right, the transcript, and a play button that tells the listener the page.
 */
public class UltraPagerAdapter extends PagerAdapter {
    private static final String LETTERS = "ABCD";
    private final ArrayList<AnalyzeQuestion> questions;
    private OnPlayActionClickListener listener;

    public UltraPagerAdapter(boolean isMultiScr, ArrayList<AnalyzeQuestion> questions) {
        this.questions = questions;
    }

    public void setListener(OnPlayActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_analyze_page, container, false);
        AnalyzeQuestion analyzeQuestion = questions.get(position);
        BaseQuestion question = analyzeQuestion.getQuestion();
        ((TextView) page.findViewById(R.id.tv_analyze_question)).setText((position + 1) + ". " + question.getQuestion());
        ((TextView) page.findViewById(R.id.tv_analyze_options)).setText(TextUtils.join("\n", question.getOptions()));
        // A null choice becomes -1, which the next line shows as unanswered.
        int choice = analyzeQuestion.getUserOptions() == null ? -1 : analyzeQuestion.getUserOptions();
        // Turns the stored index into a letter: 0 gives A and 3 gives D. A value of -1, or any
        // index from 4 up, shows the unanswered text instead.
        String chosen = choice >= 0 && choice < LETTERS.length() ? String.valueOf(LETTERS.charAt(choice)) : "未作答";
        ((TextView) page.findViewById(R.id.tv_analyze_answer)).setText("正确答案：" + question.getAnswer() + "　　你的答案：" + chosen);
        TextView result = page.findViewById(R.id.tv_analyze_result);
        // Right or wrong comes from isUserRight, not from comparing the key with the choice shown
        // above.
        result.setText(analyzeQuestion.isUserRight() ? "回答正确" : "回答错误");
        result.setTextColor(analyzeQuestion.isUserRight() ? Color.parseColor("#2E9E5B") : Color.parseColor("#E53935"));
        ((TextView) page.findViewById(R.id.tv_analyze_original)).setText(question.getOriginal());
        page.findViewById(R.id.iv_analyze_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is final and captured for each page, so each button reports the
                    // page it was built for.
                    listener.onPlayActionClick(position);
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnPlayActionClickListener {
        void onPlayActionClick(int position);
    }
}
