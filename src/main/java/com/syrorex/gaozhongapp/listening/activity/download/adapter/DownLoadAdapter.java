/*
 * Feeds a RecyclerView with downloaded listening units. A caller hands in the whole list through
 * notifyDataSetChanged. Each row is inflated from item_down_load with the inherited inflater, and
 * its holder fills in the title, the audio length and a Glide-loaded cover from the bean at that
 * position.
 */
package com.syrorex.gaozhongapp.listening.activity.download.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.download.DownLoadListBean;

import java.util.ArrayList;

public class DownLoadAdapter extends BaseDownLoadAdapter<DownLoadAdapter.ViewHolder> {

    private ArrayList<DownLoadListBean> mDataList;

    private final Context context;

    public DownLoadAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void notifyDataSetChanged(ArrayList<DownLoadListBean> mDataList) {
        // Stores the caller's list itself, then asks the RecyclerView to rebind every row.
        this.mDataList = mDataList;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The field stays null until a list is handed in, so the adapter reports no rows instead
        // of failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    @NonNull
    @Override
    public DownLoadAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getInflater().inflate(R.layout.item_down_load, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DownLoadAdapter.ViewHolder holder, int position) {
        holder.setData(mDataList.get(position));
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvTitle;
        ImageView ivUnitCover;
        TextView tvTimeLength;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_unit_title);
            ivUnitCover = itemView.findViewById(R.id.iv_unit_cover);
            tvTimeLength = itemView.findViewById(R.id.tv_time_length);
        }

        public void setData(DownLoadListBean bean) {
            tvTitle.setText(bean.getExamTitle());
            tvTimeLength.setText(bean.getAudioLength());
            // Loads the cover asynchronously into the row image, using the context the adapter was
            // built with.
            Glide.with(context).load(bean.getCoverUrl()).into(ivUnitCover);
        }
    }
}
