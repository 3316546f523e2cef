package com.syrorex.gaozhongapp.listening.activity.myself.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.syrorex.gaozhongapp.listening.base.request.resp.message.Datum;

import java.util.List;

/** Base of the notice list adapters: the inflater, and a refresh with a new list of notices. */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final LayoutInflater mInflater;

    public BaseAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public abstract void notifyDataSetChanged(List<Datum> dataList);
}
