/*
 * RecyclerView adapter for notification messages that inflates item_menu_main rows through the
 * base class's inflater. The list is supplied through notifyDataSetChanged(List), which replaces
 * the stored reference and refreshes. Each holder maps the notice type to an icon and title, then
 * shows the date part of the creation time, the content and a read or unread label.
 */
package com.syrorex.gaozhongapp.listening.activity.myself.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.base.request.resp.message.Datum;

import java.util.List;

public class MainAdapter extends BaseAdapter<MainAdapter.ViewHolder> {
    private List<Datum> mDataList;

    public MainAdapter(Context context) {
        super(context);
    }

    @Override
    public void notifyDataSetChanged(List<Datum> dataList) {
        // Keeps the caller's list reference rather than a copy, so later changes the caller makes
        // to that list show up on the next bind.
        mDataList = dataList;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Until a list is supplied, the adapter reports zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getInflater().inflate(R.layout.item_menu_main, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(mDataList.get(position));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;
        TextView tvReadUnread;
        ImageView ivMessageIcon;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvTime = view.findViewById(R.id.tv_time);
            tvContent = view.findViewById(R.id.tv_content);
            tvReadUnread = view.findViewById(R.id.tv_read_unread);
            ivMessageIcon = view.findViewById(R.id.iv_message_icon);
        }

        public void setData(Datum datum) {
            // Types 1 to 5 each set an icon and title; any other value sets neither, so a recycled
            // holder keeps the icon and title from its previous row.
            switch (datum.getNoticeType()) {
                case 1:
                    ivMessageIcon.setImageResource(R.drawable.icon_message_update);
                    tvTitle.setText("材料更新");
                    break;
                case 2:
                    ivMessageIcon.setImageResource(R.drawable.icon_message_feedback);
                    tvTitle.setText("反馈消息");
                    break;
                case 3:
                    ivMessageIcon.setImageResource(R.drawable.icon_message_app_update);
                    tvTitle.setText("软件更新");
                    break;
                case 4:
                    ivMessageIcon.setImageResource(R.drawable.icon_message_hint);
                    tvTitle.setText("提醒消息");
                    break;
                case 5:
                    ivMessageIcon.setImageResource(R.drawable.icon_message_active);
                    tvTitle.setText("活动消息");
                    break;
            }
            String createTime = datum.getCreateTime();
            // Keeps the text before the first "T", so a timestamp like "yyyy-MM-ddTHH:mm:ss" shows
            // as "yyyy-MM-dd"; a value with no "T" is shown whole.
            String[] split = createTime.split("T");
            tvTime.setText(split[0]);
            tvContent.setText(datum.getContent());
            // A true status means the message has been read.
            tvReadUnread.setText(datum.getStatus() ? "已读" : "未读");
        }
    }
}
