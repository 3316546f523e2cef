/*
 * Binds notification messages into item_menu_main rows through BaseQuickAdapter, which owns the
 * list and view holders. For each item, convert maps notice types 1 to 5 to an icon and title,
 * shows the part of the creation time before "T", and labels the message as read or unread.
 */
package com.syrorex.gaozhongapp.listening.activity.myself.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.base.request.resp.message.Datum;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<Datum, BaseViewHolder> {

    private final Context conetxt;
    private final List<Datum> data;

    public MessageAdapter(Context conetxt, List<Datum> data) {
        // The library adapter takes the row layout and the data list and handles inflation and
        // item counting.
        super(R.layout.item_menu_main, data);
        this.conetxt = conetxt;
        this.data = data;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Datum item) {
        // A notice type outside 1 to 5 leaves the icon and title as the reused row last set them.
        switch (item.getNoticeType()) {
            case 1:
                holder.setImageResource(R.id.iv_message_icon, R.drawable.icon_message_update);
                holder.setText(R.id.tv_title, "材料更新");
                break;
            case 2:
                holder.setImageResource(R.id.iv_message_icon, R.drawable.icon_message_feedback);
                holder.setText(R.id.tv_title, "反馈消息");
                break;
            case 3:
                holder.setImageResource(R.id.iv_message_icon, R.drawable.icon_message_app_update);
                holder.setText(R.id.tv_title, "软件更新");
                break;
            case 4:
                holder.setImageResource(R.id.iv_message_icon, R.drawable.icon_message_hint);
                holder.setText(R.id.tv_title, "提醒消息");
                break;
            case 5:
                holder.setImageResource(R.id.iv_message_icon, R.drawable.icon_message_active);
                holder.setText(R.id.tv_title, "活动消息");
                break;
        }

        String createTime = item.getCreateTime();
        // For example "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd"; the split is on every "T", but
        // only the first part is used.
        String[] split = createTime.split("T");
        holder.setText(R.id.tv_time, split[0]);
        holder.setText(R.id.tv_content, item.getContent());
        holder.setText(R.id.tv_read_unread, item.getStatus() ? "已读" : "未读");
    }
}
