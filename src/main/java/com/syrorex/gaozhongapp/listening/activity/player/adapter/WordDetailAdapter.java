/*
 * Binds WordBean rows, each with a title and content, reusing row views through a ViewHolder kept
 * in the view tag. Content under the title "参考例句" is rendered as HTML, while other content is
 * shown as plain text. The number view is shown only when num is non-empty. A row with empty
 * content hides both its title and content blocks.
 */
package com.syrorex.gaozhongapp.listening.activity.player.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.player.model.WordBean;

import java.util.ArrayList;

public class WordDetailAdapter extends BaseAdapter {


    private Context mContext;

    private ArrayList<WordBean> mData;

    public WordDetailAdapter(ArrayList<WordBean> listeningLessonsList, Context mContext) {
        this.mContext = mContext;

        this.mData = listeningLessonsList;

    }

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
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_word_detail_lv, viewGroup, false);
            viewHolder.ll_title = convertView.findViewById(R.id.ll_title);
            viewHolder.ll_content = convertView.findViewById(R.id.ll_content);
            viewHolder.tv_word = convertView.findViewById(R.id.tv_word);
            viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
            viewHolder.tv_num = convertView.findViewById(R.id.tv_num);



            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only an exact match of this title is rendered as HTML; any other row shows markup
        // literally.
        if("参考例句".equals(mData.get(position).getTitle())){
            viewHolder.tv_word.setText(Html.fromHtml(mData.get(position).getContent()));
        }else{
            viewHolder.tv_word.setText(mData.get(position).getContent());
        }

        viewHolder.tv_title.setText(mData.get(position).getTitle());

        // This adapter only sets the number view's visibility; TextUtils.isEmpty treats both null
        // and "" as empty.
        if(TextUtils.isEmpty(mData.get(position).getNum())){
            viewHolder.tv_num.setVisibility(View.GONE);
        }else{
            viewHolder.tv_num.setVisibility(View.VISIBLE);
        }
        // When content is null or "", both blocks are hidden, leaving the row with nothing
        // visible; both branches are needed for recycled views.
        if(TextUtils.isEmpty(mData.get(position).getContent())){
            viewHolder.ll_title.setVisibility(View.GONE);
            viewHolder.ll_content.setVisibility(View.GONE);
        }else{
            viewHolder.ll_title.setVisibility(View.VISIBLE);
            viewHolder.ll_content.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_word;
        TextView tv_title;
        LinearLayout ll_title;
        LinearLayout ll_content;
        TextView tv_num;
    }
}
