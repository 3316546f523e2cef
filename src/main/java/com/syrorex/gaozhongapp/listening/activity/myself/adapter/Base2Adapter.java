/*
 * Abstract RecyclerView adapter base that creates one LayoutInflater from the given context for
 * subclasses to reuse. Subclasses must implement a refresh method that takes a list of
 * collected-item data.
 */
package com.syrorex.gaozhongapp.listening.activity.myself.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.syrorex.gaozhongapp.listening.model.RespCollectList;

import java.util.List;

public abstract class Base2Adapter<VH extends RecyclerView
        .ViewHolder> extends RecyclerView
        .Adapter<VH> {
    private LayoutInflater mInflater;

    public Base2Adapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    /**
     * Subclasses are expected to store the list and refresh the view.
     */
    public abstract void notifyDataSetChanged(List<RespCollectList.DataBean> dataList);

}
