// Stand-in for YCStateLayout's StateLayoutManager (com.ns.yc.ycstatelib), which no registry serves: one root
// that shows the content, loading, empty, error or network-error layout. The content is inflated at once,
// the others when first shown; a tap on the error view calls the retry listener, a tap on the
// network-error view the network listener.
package com.ns.yc.ycstatelib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class StateLayoutManager {
    private final Context context;
    private final FrameLayout root;
    private final int[] layouts = new int[5];
    private final View[] views = new View[5];
    private final OnRetryListener retryListener;
    private final OnNetworkListener networkListener;

    private static final int CONTENT = 0, LOADING = 1, EMPTY = 2, ERROR = 3, NETWORK = 4;

    private StateLayoutManager(Builder builder) {
        context = builder.context;
        System.arraycopy(builder.layouts, 0, layouts, 0, layouts.length);
        retryListener = builder.retryListener;
        networkListener = builder.networkListener;
        root = new FrameLayout(context);
        show(CONTENT);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public FrameLayout getRootLayout() {
        return root;
    }

    public void showContent() {
        show(CONTENT);
    }

    public void showLoading() {
        show(LOADING);
    }

    public void showEmptyData() {
        show(EMPTY);
    }

    public void showError() {
        show(ERROR);
    }

    public void showNetWorkError() {
        show(NETWORK);
    }

    private void show(int state) {
        if (views[state] == null && layouts[state] != 0) {
            View view = LayoutInflater.from(context).inflate(layouts[state], root, false);
            // Here the whole error or network-error view takes the tap. YCStateLayout wires retry
            // to a view inside the layout, whose id the builder names.
            if (state == ERROR && retryListener != null) {
                view.setOnClickListener(v -> retryListener.onRetry());
            } else if (state == NETWORK && networkListener != null) {
                view.setOnClickListener(v -> networkListener.onNetwork());
            }
            views[state] = view;
            root.addView(view);
        }
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setVisibility(i == state ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private final int[] layouts = new int[5];
        private OnRetryListener retryListener;
        private OnNetworkListener networkListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder contentView(int layout) {
            layouts[CONTENT] = layout;
            return this;
        }

        public Builder loadingView(int layout) {
            layouts[LOADING] = layout;
            return this;
        }

        public Builder emptyDataView(int layout) {
            layouts[EMPTY] = layout;
            return this;
        }

        public Builder errorView(int layout) {
            layouts[ERROR] = layout;
            return this;
        }

        public Builder netWorkErrorView(int layout) {
            layouts[NETWORK] = layout;
            return this;
        }

        public Builder onRetryListener(OnRetryListener listener) {
            retryListener = listener;
            return this;
        }

        public Builder onNetworkListener(OnNetworkListener listener) {
            networkListener = listener;
            return this;
        }

        public StateLayoutManager build() {
            return new StateLayoutManager(this);
        }
    }
}
