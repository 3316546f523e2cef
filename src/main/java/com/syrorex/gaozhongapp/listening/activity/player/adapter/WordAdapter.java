/*
 * Binds word entries to rows showing the word, the American phonetic wrapped in brackets, and the
 * definition, with a play icon that plays the word's American audio URL through MyMedia. The icon
 * is hidden when isShowVoice is "false" and, otherwise, for phrases.
 */
package com.syrorex.gaozhongapp.listening.activity.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.player.MyMedia;
import com.syrorex.gaozhongapp.listening.model.RespWordList;

import java.util.ArrayList;

public class WordAdapter extends BaseAdapter {


    private Context mContext;

    private ArrayList<RespWordList.DataBean.WordListBean> mData;
    /**
     * Compared with "false" on every bind, so it must not be null; any other value, including
     * "true", lets non-phrase rows show the icon.
     */
    private String isShowVoice;
    public WordAdapter(ArrayList<RespWordList.DataBean.WordListBean> listeningLessonsList, Context mContext,String isShow) {
        this.mContext = mContext;

        this.mData = listeningLessonsList;
        this.isShowVoice=isShow;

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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_word_lv, viewGroup, false);
            viewHolder.tv_word = convertView.findViewById(R.id.tv_word);
            viewHolder.tv_voice = convertView.findViewById(R.id.tv_voice);
            viewHolder.tv_translate = convertView.findViewById(R.id.tv_translate);
            viewHolder.iv_play = convertView.findViewById(R.id.iv_play);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set visibility explicitly because row views are recycled.
        if(isShowVoice.equals("false")){
            viewHolder.iv_play.setVisibility(View.GONE);
        }else{
            if (mData.get(position).isIsphrase()) {
                viewHolder.iv_play.setVisibility(View.GONE);
            } else {
                viewHolder.iv_play.setVisibility(View.VISIBLE);
            }
        }
        // Reassigned on every bind so the captured position plays the word now shown in the row.
        viewHolder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyMedia.getMedia().start(mData.get(position).getWordAmericanUrl());
            }
        });

        viewHolder.tv_word.setText(mData.get(position).getWord());
        // Brackets are added only where missing, so "abc" and "abc]" both become "[abc]"; the text
        // is then prefixed with 美.
        String voiceText = mData.get(position).getWordAmerican();
        if (!voiceText.endsWith("]")) {
            voiceText = voiceText + "]";
        }
        if (!voiceText.startsWith("[")) {
            voiceText = "[" + voiceText;
        }
        viewHolder.tv_voice.setText("美" + voiceText);
        // Each "</n>" marker in the definition becomes a space.
        viewHolder.tv_translate.setText(mData.get(position).getWordDefinition().replace("</n>"," "));


        return convertView;
    }

    class ViewHolder {
        TextView tv_word;
        TextView tv_voice;
        TextView tv_translate;
        ImageView iv_play;
    }
}
