/*
 * Binds a list of MusicList entries to rows showing name, time and size, reusing row views through
 * a ViewHolder stored in the view tag. The entry whose isPlay is true is drawn in blue with the
 * in-play icon, and only the first row shows the ll_line block. Tapping a row's delete icon passes
 * its position to the listener registered with setOnDeleteListener, which must be set before any
 * delete tap because the click calls it directly.
 */
package com.syrorex.gaozhongapp.listening.activity.player.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.bean.MusicList;

import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter {


    private Context mContext;

   /**
    * Kept by reference from the constructor, so the caller edits this list and then calls
    * notifyDataSetChanged.
    */
   private ArrayList<MusicList> musicLists;
    /**
     * Receives the position of the row whose delete icon was tapped.
     */
    onDeleteListener listener;
    public MusicListAdapter( ArrayList<MusicList> listeningLessonsList, Context mContext) {
        this.mContext = mContext;

        this.musicLists = listeningLessonsList;

    }

    @Override
    public int getCount() {
        return musicLists.size();
    }

    @Override
    public Object getItem(int i) {
        return musicLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // A new holder is made only for a fresh view; a recycled view brings its holder back
        // through getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_music_list, viewGroup, false);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.ll_line = convertView.findViewById(R.id.ll_line);
            viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
            viewHolder.tv_size = convertView.findViewById(R.id.tv_size);
            viewHolder.iv_play = convertView.findViewById(R.id.iv_play);
            viewHolder.iv_delete = convertView.findViewById(R.id.iv_delete);









            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_name.setText(musicLists.get(position).getName());

        viewHolder.tv_time.setText(musicLists.get(position).getTime());
        viewHolder.tv_size.setText(musicLists.get(position).getSize());
        // The listener is set on every bind, so the captured position always matches the row now
        // shown in a recycled view.
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.setOnDeleteListener(position);
            }
        });

        // Both branches are needed because a recycled view may still carry the visibility from
        // another row.
        if(position==0){
            viewHolder.ll_line.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ll_line.setVisibility(View.GONE);
        }
        // Color and icon are reset on every bind, so a recycled row never keeps a previous row's
        // playing state.
        if(musicLists.get(position).isPlay()){
            viewHolder.tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.blue_color));
            viewHolder.iv_play.setImageResource(R.mipmap.icon_in_play);
        }else{
            viewHolder.tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.text_pop_musiclist));
            viewHolder.iv_play.setImageResource(R.mipmap.icon_history);
        }





        return convertView;
    }

    public void setOnDeleteListener(onDeleteListener listener){
        this.listener=listener;
    }
    public interface onDeleteListener{
        public void setOnDeleteListener(int position);
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_time;
        ImageView iv_delete;
        LinearLayout ll_line;
        TextView tv_size;
        ImageView iv_play;

    }
}
