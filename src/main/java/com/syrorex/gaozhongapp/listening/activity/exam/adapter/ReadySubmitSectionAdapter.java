/*
 * Renders a sectioned list where each header shows a unit title and each item shows a question
 * title. The item's background, text colour and wrong marker follow its state code from
 * getQuestionState, matched against the four public constants.
 */
package com.syrorex.gaozhongapp.listening.activity.exam.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.MySection;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.QuestionItem;

import java.util.List;

public class ReadySubmitSectionAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {

    /**
     * State codes matched in convert. A code outside 0 to 3 matches no case, so a reused holder
     * keeps the look of the item it showed before.
     */
    public static final int FINISHED = 0;
    public static final int EMPTY = 1;
    public static final int WRONG = 2;
    public static final int FINISH_EMPTY = 3;

    public ReadySubmitSectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, MySection mySection) {
        baseViewHolder.setText(R.id.tv_question_unit, mySection.header);
    }

    @Override
    protected void convert(BaseViewHolder holder, MySection item) {
        QuestionItem questionItem = item.t;
        ImageView img = holder.getView(R.id.iv_back_ground);
        ImageView wrongImg = holder.getView(R.id.iv_wrong_block);
        TextView tvId = holder.getView(R.id.tv_question_num);

        holder.setText(R.id.tv_question_num, questionItem.getQuestionTitle());

        // FINISHED and WRONG share the filled background and white text and differ only in the
        // wrong marker. EMPTY uses black text on the empty background, and FINISH_EMPTY uses grey
        // text on its own background.
        switch (questionItem.getQuestionState()) {
            case FINISHED:
                //已答题
                img.setImageResource(R.drawable.section_item_finish);
                tvId.setTextColor(Color.parseColor("#FFFFFF"));
                // Every branch sets the marker's visibility because holders are reused, and a
                // marker left visible by a wrong item would otherwise appear on the next one.
                // INVISIBLE rather than GONE keeps the marker's space in the layout.
                wrongImg.setVisibility(View.INVISIBLE);
                break;
            case EMPTY:
                //未答题
                img.setImageResource(R.drawable.section_item_empty);
                tvId.setTextColor(Color.parseColor("#000000"));
                wrongImg.setVisibility(View.INVISIBLE);
                break;
            case WRONG:
                //错题
                img.setImageResource(R.drawable.section_item_finish);
                tvId.setTextColor(Color.parseColor("#FFFFFF"));
                wrongImg.setVisibility(View.VISIBLE);
                break;
            case FINISH_EMPTY:
                //答题复习未答
                img.setImageResource(R.drawable.section_item_finish_empty);
                tvId.setTextColor(Color.parseColor("#575757"));
                wrongImg.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
