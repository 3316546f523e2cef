/*
 * Shows a list of image URLs as full-screen pages in a dialog that can be swiped, with a position
 * label and a save option. The constructor inflates the layout and builds one PhotoView per URL,
 * loading each through Glide. It then hands the views and their index titles to the pager adapter,
 * while onCreate only attaches that prebuilt view and stretches the window. A tap on any image
 * closes the dialog. A long press opens a bottom sheet whose save item checks storage permission,
 * asking for it when absent, before download copies the image into the public Pictures folder on a
 * background task.
 */
package com.syrorex.gaozhongapp.listening.base.component;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.app.MyApp;
import com.syrorex.gaozhongapp.listening.base.Config;
import com.syrorex.gaozhongapp.listening.base.component.adapter.ShowImagesAdapter;
import com.syrorex.gaozhongapp.listening.photoview.OnPhotoTapListener;
import com.syrorex.gaozhongapp.listening.photoview.PhotoView;
import com.syrorex.gaozhongapp.listening.untils.ListeningFileUtils;
import com.syrorex.gaozhongapp.listening.view.BottomSheetDialog;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.socks.library.KLog;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowImagesDialog extends Dialog {

    private ShowImagesViewPager mViewPager;
    private ShowImagesAdapter mAdapter;
    private TextView mIndexText;
    /**
     * Pages for the adapter, one per URL in the same order as mImgUrls; mTitles holds the matching
     * index strings.
     */
    private List<View> mViews;
    private List<String> mTitles;
    private Context mContext;
    private View mView;
    /**
     * Supplied by the caller and read by index from the long-press and page listeners, so its
     * order and size must keep matching mViews while the dialog lives.
     */
    private List<String> mImgUrls;
    /**
     * The context must be an Activity if the save action will ask for permission, because that
     * path casts it to Activity. initView must run before initData, which fills the views and
     * lists created there.
     */
    public ShowImagesDialog(@NonNull Context context,List<String> imgUrls) {
        super(context,R.style.transparentBgDialog);
        mContext = context;
        mImgUrls = imgUrls;
        initView();
        initData();
    }

    private void initView() {
        // Inflated here rather than in onCreate so initData can populate the pager before the
        // dialog is first shown.
        mView = View.inflate(mContext, R.layout.dialog_images_brower, null);
        mViewPager = mView.findViewById(R.id.vp_images);
        mIndexText = mView.findViewById(R.id.tv_image_index);
        mTitles = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams mParams = dialogWindow.getAttributes();
        mParams.x = 0;
        mParams.y = 0;
        // The window takes the screen size stored in Config, so the viewer covers the screen
        // whatever the layout's own size.
        mParams.height = Config.EXACT_SCREEN_HEIGHT;
        mParams.width = Config.EXACT_SCREEN_WIDTH;
        mParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(mParams);
    }

    /**
     * The adapter is already set by the constructor, so this can be called before show to open at
     * a given zero-based index into the URL list.
     */
    public void selectViewPage(int position) {
        mViewPager.setCurrentItem(position);
    }

    private void initData() {
            // One listener is shared by every page, so tapping anywhere on an image closes the
            // viewer.
            OnPhotoTapListener listener = new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    dismiss();
                }
            };

            // A null list throws here; an empty list gives a pager with no pages.
            for (int i = 0; i < mImgUrls.size(); i++) {
                PhotoView photoView = new PhotoView(mContext);
                photoView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // Copies the loop index into an effectively final local so the anonymous listener
                // can read it, which makes each page's save action download its own URL.
                int finalI = i;
                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        new BottomSheetDialog(mContext)
                                .init()
                                .setTitle("保存图片到手机")
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .setDefaultItemStyle(new BottomSheetDialog.SheetItemTextStyle("#000000", 16))
                                .setBottomBtnStyle(new BottomSheetDialog.SheetItemTextStyle("#FF17D054",16))
                                .addSheetItem("保存", new BottomSheetDialog.SheetItemTextStyle("#FF17D054"),new BottomSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int position) {
                                        // With write permission already held the image downloads
                                        // at once. Otherwise the toast explains, and XXPermissions
                                        // asks for the storage group, downloading only from its
                                        // granted callback while a denial does nothing.
                                        if (AndPermission.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                            //有权限
                                            download(mImgUrls.get(finalI),mImgUrls.get(finalI));
                                        }else {
                                            Toast.makeText(mContext, "请先开启应用存储权限", Toast.LENGTH_SHORT).show();
                                            XXPermissions.with((Activity)mContext)
                                                    .permission(Permission.Group.STORAGE)
                                                    .request(new OnPermission() {
                                                        @Override
                                                        public void hasPermission(List<String> granted, boolean isAll) {
                                                            download(mImgUrls.get(finalI),mImgUrls.get(finalI));
                                                        }

                                                        @Override
                                                        public void noPermission(List<String> denied, boolean quick) {

                                                        }
                                                    });
                                        }

                                    }
                                }).show();
                        return false;
                    }
                });
                photoView.setOnPhotoTapListener(listener);
                // The load is asynchronous, so the page stays blank until onResourceReady sets the
                // drawable; Glide.with ties the request to mContext's lifecycle.
                Glide.with(mContext)
                        .load(mImgUrls.get(i))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                photoView.setImageDrawable(resource);
                            }
                        });
                mViews.add(photoView);
                // Titles are the zero-based index as text, e.g. "0", "1", "2" for three URLs.
                mTitles.add("" + i);
        }

        mAdapter = new ShowImagesAdapter(mViews, mTitles);
        mViewPager.setAdapter(mAdapter);
        // The label starts on the first page, and onPageSelected keeps it one-based, so selecting
        // position 2 of 5 shows "3/5".
        mIndexText.setText(1 + "/" + mImgUrls.size());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                mIndexText.setText(position + 1 + "/" + mImgUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    /**
     * The URL is used both to fetch the image and, through its last path segment, to name the
     * saved file; the long-press handler passes the same URL for both.
     */
    public void download(String url,String name){
        Toast.makeText(mContext, "保存图片到手机", Toast.LENGTH_SHORT).show();
        new AsyncTask<Void,Integer,File>(){

            @Override
            protected File doInBackground(Void... voids) {
                File savedFile=null;
                try {
                    // get() blocks until Glide has the original-size file in its cache, which is
                    // why this runs in doInBackground; using the application instance keeps the
                    // request independent of the dialog's context.
                    savedFile= Glide.with(MyApp.Companion.getInstace())
                            .load(url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();

                    File dir = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                    String folder = dir.getAbsolutePath();
                    File file = new File(folder);
                    // mkdirs creates the Pictures folder and any missing parents on the first
                    // save.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Keeps the text after the last slash, so a name ending in "photos/cat.jpg" is
                    // saved as cat.jpg.
                    String[] split = name.split("/");
                    File outFile = new File(file, split[split.length-1]);
                    ListeningFileUtils.copy(savedFile, outFile);// 执行图片复制
                    KLog.e(outFile.getPath());
                    // 通知图库更新
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outFile.getPath()))));
                }catch (Exception e){
                    // A failure gives no file, and onPostExecute says the save failed.
                    KLog.e(e.getMessage());
                    savedFile = null;
                }
                // The value returned is Glide's cached copy, not outFile; onPostExecute only
                // checks it for null, and a successful save shows no message beyond the first
                // toast.
                return savedFile;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(File file) {
                // onPostExecute runs on the main thread, so the Toast can be shown directly.
                if (file == null) {
                    Toast.makeText(mContext, "图片保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
