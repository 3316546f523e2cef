/*
 * Shows one page per entry of dataList, each page a vertical list of headers and answer options
 * bound by its own SectionAdapter. All pages share one answer map from mapWrapper, keyed by the
 * question id as a string and holding the chosen option, or -1 once that chosen option is
 * disabled. A tap on an enabled option goes through selectOptions, which clears the marks of the
 * other options of the same question and records the answer. A long press toggles whether an
 * option can be chosen. Each page's adapter is kept so notifySection can refresh every page built
 * so far at once.
 */
package com.syrorex.gaozhongapp.listening.activity.exam.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.MyQuestionSection;
import com.syrorex.gaozhongapp.listening.base.ListWrapper;
import com.syrorex.gaozhongapp.listening.base.MapWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class QuestionUltraPagerAdapter extends PagerAdapter {
    private final ArrayList<ListWrapper> dataList;
    private final MapWrapper mapWrapper;
    private final Context context;
    private boolean isMultiScr;

    /**
     * Collects each page's adapter as instantiateItem builds it, so notifySection can reach all of
     * them.
     */
    ArrayList<SectionAdapter> sectionAdapters = new ArrayList<>();

    public QuestionUltraPagerAdapter(boolean isMultiScr, ArrayList<ListWrapper> dataList, MapWrapper mapWrapper, Context context) {
        this.dataList = dataList;
        this.isMultiScr = isMultiScr;
        this.mapWrapper = mapWrapper;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    class ViewHolder {
        View view;
        View emptyView;
        RecyclerView rcQuestionList;

        ViewHolder(View view) {
            this.view = view;
            rcQuestionList = view.findViewById(R.id.rc_question_list);
        }
    }

    public void notifySection() {
        for (int i = 0; i < sectionAdapters.size(); i++) {
            sectionAdapters.get(i).notifyDataSetChanged();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and added by hand, because PagerAdapter expects
        // instantiateItem itself to put the page into the container.
        LinearLayout view = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_view_pager_rec, null);
        view.setId(R.id.item_id);
        container.addView(view);
        ViewHolder holder = new ViewHolder(view);

        // Shared by all pages, so an answer chosen on one page is visible to every other page and
        // to whoever holds mapWrapper.
        LinkedHashMap answerMap = mapWrapper.getMap();
        List mData = dataList.get(position).getMap();
        SectionAdapter sectionAdapter = new SectionAdapter(R.layout.item_exam_question_options, R.layout.item_exam_question_merge, mData);
        holder.rcQuestionList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        sectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position indexes mData directly because the adapter was built on this
                // same list.
                MyQuestionSection section = (MyQuestionSection) mData.get(position);
                if (!section.isHeader) {
                    if (section.isClickable()) {
                        selectOptions(section, answerMap, mData);
                        sectionAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        sectionAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                MyQuestionSection section = (MyQuestionSection) mData.get(position);
                if (!section.isHeader) {
                    if (section.isClickable()) {
                        section.setClickable(false);
                        section.t.setImg(false);
                        // Clears the stored answer only when the disabled option is the chosen
                        // one. With option 2 stored under "7", disabling option 2 stores -1, while
                        // disabling option 3 leaves 2. The cast unboxes the stored value, so the
                        // map must already hold this key.
                        if (section.t.getOption() == (int) answerMap.get("" + section.getQuestionId())) {
                            answerMap.put("" + section.getQuestionId(), -1);
                        }
                    } else {
                        // Re-enabling restores neither the mark nor the answer, so the option must
                        // be tapped again to be chosen.
                        section.setClickable(true);
                    }
                    sectionAdapter.notifyDataSetChanged();
                }
                // Consumed, so letting go after the long press does not also select the option.
                return true;
            }
        });

        sectionAdapters.add(sectionAdapter);
        holder.rcQuestionList.setAdapter(sectionAdapter);
        sectionAdapter.notifyDataSetChanged();
        return view;
    }

    private void selectOptions(MyQuestionSection section, LinkedHashMap<String, Integer> map, List<MyQuestionSection> mData) {
        // Options count as one question when both getQuestionT and getQuestionD match. Clearing
        // all their marks before setting this one makes the options behave like a single-choice
        // group. Headers are skipped.
        int t = section.getQuestionT();
        int d = section.getQuestionD();
        for (int i = 0; i < mData.size(); i++) {
            MyQuestionSection myQuestionSection = mData.get(i);
            if (!myQuestionSection.isHeader) {
                if (myQuestionSection.getQuestionT() == t) {
                    if (myQuestionSection.getQuestionD() == d) {
                        myQuestionSection.t.setImg(false);
                    }
                }
            }
        }
        section.t.setImg(true);
        // Overwrites any earlier choice for this question id with the tapped option's value.
        map.put("" + section.getQuestionId(), section.t.getOption());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the LinearLayout that instantiateItem returned, so removing it undoes the
        // addView made there.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }
}
