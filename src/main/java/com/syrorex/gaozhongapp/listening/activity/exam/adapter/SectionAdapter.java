/*
 * Binds a sectioned question list. Each header shows its title and, when flagged as having more, a
 * description panel split into a title and a body. Each item shows an option's name with a radio
 * icon chosen by whether it is clickable and selected.
 */
package com.syrorex.gaozhongapp.listening.activity.exam.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.MyQuestionSection;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.Video;

import java.util.List;

public class SectionAdapter extends BaseSectionQuickAdapter<MyQuestionSection, BaseViewHolder> {


    public SectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MyQuestionSection item) {
        helper.setText(R.id.tv_question_inner_question,item.header);
        // setVisible with false only makes the panel invisible; the else branch below removes it
        // from the layout with GONE.
        helper.setVisible(R.id.rl_top_disc,item.isMore());
        if (item.isMore()) {
            String disc = item.getDisc();
            // 以两个全角空格分隔标题与描述
            String[] temp = disc.split("\u3000\u3000");
            if (temp.length > 1) {
                // A reused row may have hidden the title for a description without the separator.
                helper.setVisible(R.id.tv_question_top_title, true);
                // For example, "Part A", two full-width spaces, then "Listen" gives title "Part A"
                // and description "Listen"; any text after a second separator is dropped.
                if (temp.length > 0) {
                    helper.setText(R.id.tv_question_top_title, temp[0]);
                }
                if (temp.length > 1) {
                    helper.setText(R.id.tv_question_top_title_disc, temp[1]);
                }
            } else if (temp.length > 0) {
                helper.setText(R.id.tv_question_top_title_disc, temp[0].trim());
                helper.getView(R.id.tv_question_top_title).setVisibility(View.GONE);
            }


        } else {
            helper.getView(R.id.rl_top_disc).setVisibility(View.GONE);
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, MyQuestionSection item) {
        final Video video = item.t;
        helper.setText(R.id.tv_options_disc, video.getName());
        // Options that cannot be clicked get the excluded icon and grey text, whatever their
        // selection.
        if (!item.isClickable()) {   // 不可点击
            helper.setImageResource(R.id.rb_options,R.drawable.icon_radio_exclude);
            helper.setTextColor(R.id.tv_options_disc, Color.parseColor("#777777"));
        }else {
            helper.setTextColor(R.id.tv_options_disc, Color.parseColor("#3F3E3E"));
            // getImg picks the selected or the unselected radio icon.
            if (video.getImg()){
                helper.setImageResource(R.id.rb_options,R.drawable.icon_radio_sel);
            }else {
                helper.setImageResource(R.id.rb_options,R.drawable.icon_radio_un);

            }
        }

    }
}
