package com.syrorex.gaozhongapp.listening.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ns.yc.ycstatelib.StateLayoutManager;

/**
 * Base of the list fragments: the subclass builds {@link #statusLayoutManager} in
 * {@link #initStatusLayout()}, and {@link #initView(ViewGroup)} gets its root to find the content's views.
 */
public abstract class BaseFragment extends Fragment {

    protected StateLayoutManager statusLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initStatusLayout();
        ViewGroup root = statusLayoutManager.getRootLayout();
        initView(root);
        return root;
    }

    protected abstract void initStatusLayout();

    protected abstract void initView(ViewGroup rootView);

    public void showContent() {
        statusLayoutManager.showContent();
    }

    public void showLoading() {
        statusLayoutManager.showLoading();
    }

    public void showEmptyData() {
        statusLayoutManager.showEmptyData();
    }

    public void showError() {
        statusLayoutManager.showError();
    }
}
