/*
 * Shows the chosen pictures as grid tiles, followed by one add tile whose click goes to the
 * listener given at construction. The picture list is shared with the caller by reference. setList
 * swaps it in, the delete mark removes entries from it in place, and getItemCount derives the tile
 * count from its size and selectMax. Every bind sets the visibility of both the delete mark and
 * the add label, because a recycled holder may last have shown the other kind of tile.
 */
package com.syrorex.gaozhongapp.listening.activity.myself.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.syrorex.gaozhongapp.listening.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The feedback's pictures: a tile per picture with a delete mark, then an add tile while fewer than the
 * maximum are chosen.
 */
public class CusmerGridImageAdapter extends RecyclerView.Adapter<CusmerGridImageAdapter.ViewHolder> {
    private final Context context;
    private final onAddPicClickListener addPicClickListener;
    /**
     * Starts empty, so before setList is called the grid shows only the add tile.
     */
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Defaults to nine; once the list reaches this size, the add tile is no longer counted.
     */
    private int selectMax = 9;
    private OnItemClickListener itemClickListener;

    public CusmerGridImageAdapter(Context context, onAddPicClickListener addPicClickListener) {
        this.context = context;
        this.addPicClickListener = addPicClickListener;
    }

    public void setList(List<LocalMedia> list) {
        // Kept by reference and not copied, so deleting a tile here also changes the caller's
        // list.
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Meaningful only while the add tile is counted. When list.size() is at least selectMax, no
     * position reaches list.size(), so this returns false for every tile.
     */
    private boolean isAddTile(int position) {
        return position == list.size();
    }

    @Override
    public int getItemCount() {
        // Example: 3 pictures with selectMax 9 give 4 tiles, the last being the add tile. 9
        // pictures give 9 tiles and no add tile. A list longer than selectMax still shows every
        // entry.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The add tile returns before the picture listeners are set. Its delete mark is hidden, so
        // a listener left over from a recycled picture tile cannot be clicked.
        if (isAddTile(position)) {
            holder.image.setImageResource(R.drawable.icon_add_picture);
            holder.delete.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        // Glide loads the compressed file from disk into the tile's image view.
        Glide.with(context).load(new File(list.get(position).getCompressPath())).into(holder.image);
        holder.delete.setVisibility(View.VISIBLE);
        holder.add.setVisibility(View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position when the click happens rather than the bound
                // position, because earlier deletions shift the tiles after them. The range check
                // drops a click on a holder that has no position (-1).
                int index = holder.getAdapterPosition();
                if (index >= 0 && index < list.size()) {
                    list.remove(index);
                    // A full refresh is used because one removal shifts every later tile and can
                    // bring back the add tile once the list drops below selectMax.
                    notifyDataSetChanged();
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position may be -1 when the holder is no longer bound, and a click is
                    // ignored when no item listener has been set.
                    itemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;
        final View add;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_feedback_image);
            delete = view.findViewById(R.id.iv_feedback_delete);
            add = view.findViewById(R.id.tv_feedback_add);
        }
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
