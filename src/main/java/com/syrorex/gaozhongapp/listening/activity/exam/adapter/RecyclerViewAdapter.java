/*
 * Shows one row per downloadable exam item and drives its download from the row's circular
 * progress bar. Binding asks FileDownloader for the state of each of the item's URL and path pairs
 * and marks the row done when all files are finished; otherwise it may show an update icon when an
 * older version exists locally. Taps on the bar move through states 0 (never downloaded), 1
 * (paused), 2 (downloading) and 3 (done). A first download checks storage permission, the
 * Wi-Fi-only setting and a confirm dialog before startDownLoad queues the item's tasks in order
 * under one listener. That listener updates the bar, flags the item and, after the last file,
 * writes a JSON metadata file through createJson.
 */
package com.syrorex.gaozhongapp.listening.activity.exam.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.JsonWriter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.ExamDownLoadBean;
import com.syrorex.gaozhongapp.listening.base.request.ret.NetStateUtils;
import com.syrorex.gaozhongapp.listening.untils.ListeningFileUtils;
import com.syrorex.gaozhongapp.listening.view.CircleProgressBar;
import com.syrorex.gaozhongapp.listening.view.RuntimeRationale;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.socks.library.KLog;
import com.vondear.rxtool.RxSPTool;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Called with the row view and the position stored in its tag whenever a whole row is tapped.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Backing list, kept as given rather than copied; download callbacks look items up in it by
     * the position captured when the download started.
     */
    private List<ExamDownLoadBean> items;
    /**
     * Used for Glide, permission requests, preferences, network checks, toasts and dialogs.
     */
    private Context context;

    public void setOnProgressClickListener(OnProgressClickListener onProgressClickListener) {
        this.onProgressClickListener = onProgressClickListener;
    }

    private OnProgressClickListener onProgressClickListener;

    public RecyclerViewAdapter(ArrayList<ExamDownLoadBean> items, Context context) {
        this.items = items;
        this.context = context;

    }

    public RecyclerViewAdapter setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
        return this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_exam_down_load, viewGroup, false);
        // The adapter itself handles row taps; onClick reads back the position tag set during
        // binding.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        KLog.e("item-position--->" + position);
        final ExamDownLoadBean item = items.get(position);
        String currClassName = item.getExamTitle();
        holder.text.setText(currClassName);
        // onClick casts this tag back to an int position.
        holder.itemView.setTag(position);
        final ArrayList<String> storePaths = item.getStoreUri();
        // Counts files that are finished, either as FileDownloader reports them or as a file
        // already on disk.
        int count = 0;
        final ArrayList<String> downLoadUrls = item.getDownLoadUrl();
        holder.tvTimeLength.setText(item.getAudioLength());
        holder.tvDataSize.setText(item.getAudioSize());
        holder.tvReadTimes.setText(item.getListenTimes());
        Glide.with(context).load(item.getCoverPageUrl()).into(holder.ivUnitCover);
        // storePaths is read at the same index, so it needs at least as many entries as
        // downLoadUrls.
        for (int i = 0; i < downLoadUrls.size(); i++) {
            String downLoadUrl = downLoadUrls.get(i);
            String downLoadPath = storePaths.get(i);
            KLog.e("url==>" + downLoadUrl);
            KLog.e("path==>" + downLoadPath);
            // Status is looked up by URL and path together, so the same URL stored at another path
            // counts separately.
            byte status = FileDownloader.getImpl().getStatus(downLoadUrl, downLoadPath);
            KLog.e(status + "<-->status");
            switch (status) {
                case FileDownloadStatus.pending:
                    break;
                case FileDownloadStatus.connected:
                    // A file that is already connected shows the row as downloading (state 2).
                    holder.circleProgressBar.setStatue(2);
                    break;
                case FileDownloadStatus.started:
                    break;
                case FileDownloadStatus.completed:
                    count = count + 1;
                    break;
                case FileDownloadStatus.paused:
                    break;
                case FileDownloadStatus.error:
                    break;
                case FileDownloadStatus.warn:
                    break;
                case FileDownloadStatus.INVALID_STATUS:
                    // FileDownloader has no record of this pair, so a file already present at the
                    // path counts as complete.
                    File file = new File(downLoadPath);
                    if (file.exists()) {
                        count = count + 1;
                    }
                    break;
                default:
                    break;
            }

        }
        KLog.i(count + "<==>" + downLoadUrls.size());
        // With an empty URL list, count and size are both 0, so the row is shown as done.
        if (count == downLoadUrls.size()) {
            holder.circleProgressBar.setStatue(3);
            item.setAllDownLoad(true);
        } else {
            // Only the first store path is checked for an older version.
            final String storePath = item.getStoreUri().get(0);
            int verIndex = storePath.indexOf("_ver");
            int verStart = storePath.indexOf("ver_");
            // 本地存在上一版本的文件时显示更新图标
            if (item.getUpdateincrement() > 0) {
                // The old path keeps the text up to and including "_ver", puts the increment minus
                // one there, and keeps the rest from "ver_"; for example "/d/a_ver2ver_b.mp3" with
                // increment 2 gives "/d/a_ver1ver_b.mp3".
                String oldVersion = storePath.substring(0, verIndex + 4)
                        + (item.getUpdateincrement() - 1) + storePath.substring(verStart);
                if (ListeningFileUtils.exists(oldVersion)) {
                    holder.circleProgressBar.setDefaultBitmap(R.drawable.icon_update);
                }
            }
        }

        /**
         * 进度条点击时间初步判断
         * */
        holder.circleProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar's state selects the action, and each case moves it on to the next state.
                int i = holder.circleProgressBar.getStatue();
                switch (i) {
                    case 0:   //进行的是第一次下载
                        AndPermission.with(context)
                                .runtime()
                                .permission(Permission.Group.STORAGE)
                                .rationale(new RuntimeRationale())
                                // 用户授予权限
                                .onGranted(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        KLog.e("permission-->granted");
                                        // When the Wi-Fi-only preference is on and the device is
                                        // not on Wi-Fi, only a toast is shown and nothing
                                        // downloads.
                                        boolean isRequire = RxSPTool.getBoolean(context, "isWifiRequire");
                                        boolean isWifi = NetStateUtils.isWifi(context);
                                        if (isRequire && !isWifi) {
                                            Toast.makeText(context, "已设置仅在WIFI环境播放下载", Toast.LENGTH_SHORT).show();
                                        } else {
                                            downLoadItem(item, holder);
                                        }

                                    }
                                })
                                // 用户拒绝权限
                                .onDenied(new Action<List<String>>() {
                                    @Override
                                    public void onAction(@NonNull List<String> permissions) {
                                        // 是否有不再允许的权限
                                        AndPermission.hasAlwaysDeniedPermission(context, permissions);
                                    }
                                })
                                .start();
                        break;
                    case 1:   //进行的是暂停状态
                        boolean isRequire = RxSPTool.getBoolean(context, "isWifiRequire");
                        boolean isWifi = NetStateUtils.isWifi(context);
                        if (isRequire && !isWifi) {
                            Toast.makeText(context, "已设置仅在WIFI环境播放下载", Toast.LENGTH_SHORT).show();
                        } else {
                            // The bar shows downloading at once, before any download callback
                            // arrives.
                            holder.circleProgressBar.setStatue(2);
                            // The position is read at tap time, not captured at bind time, so it
                            // reflects where the row is now.
                            resumeStartDownLoad(holder, holder.getAdapterPosition(), item.getDownLoadTask());
                        }
                        break;
                    case 2:  //进行的下载任务
                        // Shown as paused right away; the paused callback later sets the same
                        // state.
                        holder.circleProgressBar.setStatue(1);
                        // Pauses every task of the item's queue (they share its listener), so the
                        // queue does not go on to the item's next file.
                        FileDownloader.getImpl().pause(items.get(holder.getAdapterPosition()).getDownLoadTask().get(0).getListener());
                        break;
                    case 3: //下载完毕
                        break;
                }
            }
        });
        // Keeps this holder tied to its item, because the download listener keeps updating the bar
        // of the holder captured here.
        holder.setIsRecyclable(false);
    }

    /**
     * Asks for confirmation and shows the item's size; only confirming starts the download, and
     * cancelling leaves the bar in state 0.
     */
    private void downLoadItem(final ExamDownLoadBean item, final ViewHolder holder) {
        new XPopup.Builder(context)
                .setPopupCallback(new MyPopupCallback())
                .asConfirm("", "下载文件大小为" + item.getAudioSize() + "是否下载",
                        "取消", "确定",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Set to downloading before the queue starts, so a second tap
                                // pauses instead of asking again.
                                holder.circleProgressBar.setStatue(2);
                                startDownLoad(holder, holder.getAdapterPosition(),
                                        item.getDownLoadTask(), item);
                            }
                        }, null, false).show();
    }

    /**
     * Writes a metadata file beside the downloads. Its path is the part of the first store path
     * before "id_", then "id_", the informationID and "00.json". For example, "/x/id_5_a.mp3" with
     * id 12 gives "/x/id_1200.json". A path without "id_" makes substring throw, which IOException
     * does not catch. The file is closed whether or not the writes succeed.
     */
    private void createJson(ExamDownLoadBean item, int position) throws IOException {
        String storeUri = item.getStoreUri().get(0);
        int i = storeUri.indexOf("id_");
        String substring = storeUri.substring(0, i);
        FileOutputStream out = new FileOutputStream(substring + "id_" + item.getInformationID() + "00.json");
        JsonWriter jsonWriter = new JsonWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        try {
            jsonWriter.beginObject();
            jsonWriter.name("coverUrl").value(item.getCoverPageUrl());
            jsonWriter.name("audioSize").value(item.getAudioSize());
            jsonWriter.name("examTitle").value(item.getExamTitle());
            jsonWriter.name("storePath").value(substring);
            jsonWriter.name("audioLength").value(item.getAudioLength());
            jsonWriter.endObject();
        } finally {
            jsonWriter.close();
        }
    }

    /**
     * Starts the item's queue again from where the pause left it, with startDownLoad's callbacks.
     */
    private void resumeStartDownLoad(final ViewHolder holder, final int position,
                                     final ArrayList<BaseDownloadTask> tasks) {
        // The item is looked up by position here, while the first-download path passes it in
        // directly.
        startDownLoad(holder, position, tasks, items.get(position));
    }

    /**
     * Queues all of the item's tasks under one shared listener, so each callback below may come
     * from any of the item's files. position indexes items when the callbacks run, so the row must
     * still be at that position.
     */
    private void startDownLoad(final ViewHolder holder, final int position,
                               final ArrayList<BaseDownloadTask> tasks, final ExamDownLoadBean examDownLoadBean) {
        // The row is done once every task of the item has completed.
        final int[] completedTasks = {0};
        FileDownloadListener downloadListener = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---waiting--soFarBytes--"
                        + soFarBytes + "--totalBytes--" + totalBytes);
                // Stores the id of the task that is waiting; with several files, each new wait
                // overwrites the last.
                items.get(position).setDownLoadId(task.getId());
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---connected-"
                        + "soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---progress--soFarBytes--"
                        + soFarBytes + "--totalBytes--" + totalBytes);
                // The percent is rounded to a whole number and then parsed back; 512 of 2048 bytes
                // gives "25", so the bar gets 25.
                NumberFormat numberFormat = NumberFormat.getInstance();
                // 设置精确到小数点后0位
                numberFormat.setMaximumFractionDigits(0);
                String result = numberFormat.format((float) soFarBytes / (float) totalBytes * 100);
                // Sets the bar back to downloading in case a pause or error had set another state.
                holder.circleProgressBar.setStatue(2);
                KLog.e("percent" + result);
                holder.circleProgressBar.setProgress(Integer.parseInt(result));


            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId() + "---block--complete");
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                KLog.e("taskID=" + task.getId() + "---soFarBytes--"
                        + soFarBytes + "--totalBytes--");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId() + "---complete");
                // With three tasks, the first two completions return here and only the third marks
                // the row done.
                if (++completedTasks[0] < tasks.size()) {
                    return;
                }
                holder.circleProgressBar.setStatue(3);           //完成下载，修改ui的背景。
                // Uses the position captured when the queue started.
                items.get(position).setAllDownLoad(true);
                try {
                    // A failure to write the metadata is only logged; the row stays done.
                    createJson(examDownLoadBean, position);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }


            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---paused--soFarBytes--"
                        + soFarBytes + "--totalBytes--" + totalBytes);
                // The paused state lets the next tap resume through case 1.
                holder.circleProgressBar.setStatue(1);

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                KLog.e("taskID=" + task.getId() + "---error--" + e);
                // Shown as paused, so a tap starts the item again.
                holder.circleProgressBar.setStatue(1);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId() + "---warn");
            }
        };

        // This single listener becomes the listener of every queued task, which the pause in case
        // 2 relies on.
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
        queueSet.disableCallbackProgressTimes();
        // 失败重试一次
        queueSet.setAutoRetryTimes(1);
        ExamDownLoadBean.reuse(tasks);
        // Files run one at a time in list order; start() below begins the queue.
        queueSet.downloadSequentially(tasks);
        queueSet.start();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // Row taps do nothing until a listener is set.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public interface OnProgressClickListener {
        void onProgressClick(CircleProgressBar circleProgressBar, int position);
    }

    /**
     * Looks up the row's views once when the holder is created; binding only fills them.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public CircleProgressBar circleProgressBar;
        public TextView tvTimeLength, tvDataSize, tvReadTimes;
        public ImageView ivUnitCover;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_unit_title);
            circleProgressBar = itemView.findViewById(R.id.cpb_download_pause);
            tvTimeLength = itemView.findViewById(R.id.tv_time_length);
            tvDataSize = itemView.findViewById(R.id.tv_data_size);
            tvReadTimes = itemView.findViewById(R.id.tv_read_times);
            ivUnitCover = itemView.findViewById(R.id.iv_unit_cover);


        }
    }

    /**
     * Logs when the confirm dialog shows and when it closes; the other callbacks do nothing.
     */
    class MyPopupCallback implements XPopupCallback {

        @Override
        public void onCreated() {

        }

        @Override
        public void beforeShow() {

        }

        @Override
        public void onShow() {
            Log.e("tag", "onShow");
        }

        @Override
        public void onDismiss() {
            Log.e("tag", "onDismiss");
        }

        @Override
        public boolean onBackPressed() {
            return false;
        }
    }
}
