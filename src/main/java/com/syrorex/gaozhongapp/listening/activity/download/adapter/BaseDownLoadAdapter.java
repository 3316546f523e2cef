/*
 * Base class for the download list adapters. It keeps one LayoutInflater, built from the given
 * context, for subclasses to inflate their rows, and requires each subclass to accept a new list
 * and refresh.
 */
package com.syrorex.gaozhongapp.listening.activity.download.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.syrorex.gaozhongapp.listening.activity.download.DownLoadListBean;

import java.util.ArrayList;

public abstract class BaseDownLoadAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private LayoutInflater mInflater;

    public BaseDownLoadAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public abstract void notifyDataSetChanged(ArrayList<DownLoadListBean> dataList);

}
