/*
 * Builds list rows for a user's collected items, in one of two modes chosen by the type string. In
 * word mode a row shows the English and Chinese text. In listening mode it shows the title, and
 * the row content is hidden unless both the local audio and lyrics files exist. Rows are inflated
 * once and reused through a tag-held holder, and a tap on a row's collect icon passes its position
 * to a delete listener.
 */
package com.syrorex.gaozhongapp.listening.activity.myself.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.model.RespCollectList;

import java.io.File;
import java.util.ArrayList;

public class CollectAdapter extends android.widget.BaseAdapter {
    private ArrayList<RespCollectList.DataBean> mData;
    private Context mContext;
    /**
     * Must be set through setOnDeleteListener before any icon is tapped, because the click handler
     * calls it directly.
     */
    onDeleteListener listener;
    private String type; // 1 单词 2 听力

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the item ID, so IDs are not stable when the list changes.
        return i;
    }

    public CollectAdapter(ArrayList<RespCollectList.DataBean> mData, Context mContext, String type) {
        this.mContext = mContext;
        this.mData = mData;
        this.type = type;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Inflates and caches the child views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_collect_lv, viewGroup, false);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.iv_collect = view.findViewById(R.id.iv_collect);
            holder.ll_01 = view.findViewById(R.id.ll_01);
            holder.view_line = view.findViewById(R.id.view_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if ("1".equals(type)) {
            // Hides the row body and divider only when both texts are empty; the row still counts
            // toward getCount and just appears collapsed.
            if (TextUtils.isEmpty(mData.get(i).getEnglish()) && TextUtils.isEmpty(mData.get(i).getChinese())) {
                holder.ll_01.setVisibility(View.GONE);
                holder.view_line.setVisibility(View.GONE);
            } else {
                holder.ll_01.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
            }
            // English and Chinese are joined with a blank line, for example "apple" and "苹果"
            // render as "apple\n\n苹果".
            holder.tv_name.setText(mData.get(i).getEnglish() + "\n\n" + mData.get(i).getChinese());
        } else if ("2".equals(type)) {
            // The audio URL and lyrics fields are checked as local file paths, so an item whose
            // files are not on disk is collapsed even if it has a title.
            if (TextUtils.isEmpty(mData.get(i).getTitle()) || !new File(mData.get(i).getAudioUrl()).exists() || !new File(mData.get(i).getLrc()).exists()) {
                holder.ll_01.setVisibility(View.GONE);
                holder.view_line.setVisibility(View.GONE);
            } else {
                holder.ll_01.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
            }
            holder.tv_name.setText(mData.get(i).getTitle());
        }
        // Sets a new listener on each bind so that it reports this row's current position rather
        // than the position the recycled view had before.
        holder.iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.setOnDeleteListener(i);
            }
        });

        return view;
    }


    class ViewHolder {
        TextView tv_name;
        ImageView iv_collect;
        LinearLayout ll_01;
        View view_line;
    }

    //接口回掉
    public interface onDeleteListener {
        void setOnDeleteListener(int i);
    }

    public void setOnDeleteListener(onDeleteListener listener) {
        this.listener = listener;
    }
}
