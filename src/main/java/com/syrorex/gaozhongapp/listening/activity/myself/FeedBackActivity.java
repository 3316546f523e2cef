/*
 * Collects a feedback message, one of four categories and optional picked images, and posts them
 * as one multipart request. initView sets up the 200-character text box and its live counter,
 * highlights the first category and builds the image grid. The grid's add tile opens the picture
 * picker with request code 188, and onActivityResult swaps selectList for the picker's result and
 * hands it back to the adapter. onClick either moves the category highlight and suggstionType, or
 * calls sendReport. sendReport builds a plain map for the request headers and a RequestBody map
 * for the parts, then shows a toast and closes the screen when the reply or an error arrives.
 */
package com.syrorex.gaozhongapp.listening.activity.myself;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.myself.adapter.CusmerGridImageAdapter;
import com.syrorex.gaozhongapp.listening.activity.myself.layoutmanager.FullyGridLayoutManager;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.resp.RespCommonMessage;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.ret.NetStateUtils;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.untils.MD5Utils;
import com.syrorex.gaozhongapp.listening.untils.RomUtil;
import com.syrorex.gaozhongapp.listening.view.MyEditText;
import com.syrorex.gaozhongapp.listening.view.MyTextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;
import com.socks.library.KLog;
import com.vondear.rxtool.RxSPTool;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_01;
    private LinearLayout ll_02;
    private LinearLayout ll_03;
    private LinearLayout ll_04;
    private RecyclerView rc_feedback_image;
    private Button btSubmit;
    private MyEditText etSuggestion;
    private MyTextView tvSuggestionCount;
    /**
     * Limits the gallery to images. The same value goes to openGallery every time the add tile is
     * tapped.
     */
    private int chooseMode = PictureMimeType.ofImage();
    private int themeId = R.style.picture_default_style;
    /**
     * Used both as the picker's cap and as the adapter's select max, so the grid and the picker
     * agree on one image.
     */
    private int maxSelectNum = 1;
    private CusmerGridImageAdapter adapter;
    /**
     * Shared by the picker as its preselection, by the adapter as its data and by sendReport as
     * the upload source. onActivityResult replaces the reference instead of filling it, so the
     * adapter must be handed the new list each time.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Opens the picker in multi-select mode, still capped at maxSelectNum, with compression on.
     * sendReport uploads the compressed path. The request code 188 passed to forResult must match
     * the check in onActivityResult, or the selection is dropped.
     */
    private CusmerGridImageAdapter.onAddPicClickListener onAddPicClickListener = new CusmerGridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector
                    .create(FeedBackActivity.this)
                    .openGallery(chooseMode)
                    .theme(themeId)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(2)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .imageFormat(".png")// 拍照保存图片格式后缀
                    .enableCrop(false)
                    .compress(true)
                    .synOrAsy(true)
                    .selectionMedia(selectList)
                    .minimumCompressSize(200)
                    .forResult(188);
        }
    };
    /**
     * Read from shared preferences under "userIDSp" in initView. It is sent both as a form part
     * and to the header builder.
     */
    private String userID;
    /**
     * Values "1" to "4" pair with ll_01 to ll_04. The default "1" matches the setSelect(ll_01)
     * call in initView, so the highlight and the value sent agree before any tap.
     */
    private String suggstionType = "1";

    @Override
    protected void initStatusLayout() {
        // The content view is shown straight away because nothing loads on entry. Retry just
        // returns to the content, and the network-settings tap switches to the loading view.
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                // 内容布局
                .contentView(R.layout.activity_feed_back)
                // 空布局
                .emptyDataView(R.layout.activity_emptydata)
                // 错误布局
                .errorView(R.layout.activity_error)
                // 加载布局
                .loadingView(R.layout.activity_loading)
                // 网络连接异常布局
                .netWorkErrorView(R.layout.activity_networkerror)
                // 点击重试监听
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        showContent();
                    }
                })
                // 点击设置网络监听
                .onNetworkListener(new OnNetworkListener() {
                    @Override
                    public void onNetwork() {
                        showLoading();
                    }
                })
                .build();
        showContent();

    }

    @Override
    protected void initView() {
        setTitleText("反馈");
        getImageAction().setVisibility(View.INVISIBLE);
        ll_01 = findViewById(R.id.ll_01);
        ll_02 = findViewById(R.id.ll_02);
        ll_03 = findViewById(R.id.ll_03);
        ll_04 = findViewById(R.id.ll_04);
        rc_feedback_image = findViewById(R.id.rc_feedback_image);
        btSubmit = findViewById(R.id.bt_submit);
        etSuggestion = findViewById(R.id.et_suggestion);
        tvSuggestionCount = findViewById(R.id.tv_suggestion_count);
        // The cap of 200 matches the "/200" in the counter text, so both must change together.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(200);
        etSuggestion.setFilters(new InputFilter[]{lengthFilter});
        etSuggestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                KLog.i(s.length());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including ones trimmed by the length filter. For example,
                // typing "hello" shows "5/200", and a 250-character paste shows "200/200".
                tvSuggestionCount.setText(s.length() + "/200");
            }
        });
        initImagePicker();
        userID = RxSPTool.getString(this, "userIDSp");
        setSelect(ll_01);
    }

    private void initImagePicker() {
        // Four columns, matching imageSpanCount(4) in the picker.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        rc_feedback_image.setLayoutManager(manager);
        adapter = new CusmerGridImageAdapter(this, onAddPicClickListener);
        // The adapter gets the same list instance the picker later preselects from.
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        rc_feedback_image.setAdapter(adapter);
        adapter.setOnItemClickListener(new CusmerGridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Guards against taps when nothing is selected. position indexes selectList
                // directly, so it assumes the adapter's item order matches the list.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String mimeType = media.getPictureType();
                    // pictureToVideo maps the stored type to 1 for image, 2 for video and 3 for
                    // audio. Any other result falls through and nothing opens.
                    switch (PictureMimeType.pictureToVideo(mimeType)) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(FeedBackActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);

                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(FeedBackActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(FeedBackActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
        // Asks for storage permission once the grid is built. On grant it clears the picker's
        // cache directory; on denial it only shows a toast. Errors and completion are ignored.
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(
                            @io.reactivex.annotations.NonNull
                                    Disposable d) {

                    }

                    @Override
                    public void onNext(
                            @io.reactivex.annotations.NonNull
                                    Boolean aBoolean) {
                        if (aBoolean) {
                            PictureFileUtils.deleteCacheDirFile(FeedBackActivity.this);
                        } else {
                            Toast.makeText(FeedBackActivity.this,
                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(
                            @io.reactivex.annotations.NonNull
                                    Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen is paused, using the edit box's window token. The
        // null check covers a missing service.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etSuggestion.getWindowToken(),
                    0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with code 188 is taken. A cancelled pick keeps the previous
        // selection untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                // 图片选择结果回调
                selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    Log.i("图片-----》", media.getPath());
                }
                // The adapter must get the new list, because the field now points at a different
                // object from the one given in initImagePicker.
                adapter.setList(selectList);
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Resets all four boxes to the plain background first, then highlights the chosen one.
     * Reversing the order would wipe the highlight.
     */
    private void setSelect(LinearLayout view) {
        ll_01.setBackgroundResource(R.drawable.shape_black_circle_round_corner);
        ll_02.setBackgroundResource(R.drawable.shape_black_circle_round_corner);
        ll_03.setBackgroundResource(R.drawable.shape_black_circle_round_corner);
        ll_04.setBackgroundResource(R.drawable.shape_black_circle_round_corner);
        view.setBackgroundResource(R.drawable.shape_yellow_round_corner);
    }

    @Override
    public void onClick(View v) {
        // Category taps update both the highlight and suggstionType. Only bt_submit sends.
        switch (v.getId()) {
            case R.id.ll_01:
                setSelect(ll_01);
                suggstionType = "1";
                break;
            case R.id.ll_02:
                setSelect(ll_02);
                suggstionType = "2";
                break;
            case R.id.ll_03:
                setSelect(ll_03);
                suggstionType = "3";
                break;
            case R.id.ll_04:
                setSelect(ll_04);
                suggstionType = "4";
                break;
            case R.id.bt_submit:
                sendReport();
                break;
        }
    }

    private void sendReport() {
        // Sent as typed. It may be empty, and its length is already capped at 200 by the input
        // filter.
        String content = etSuggestion.getText().toString();
        LinkedHashMap<String, RequestBody> map = new LinkedHashMap<>();
        LinkedHashMap<String, Object> timeMap = new LinkedHashMap<>();
        String type = "";
        // Checks run in order 2G, 3G, wifi, 4G and the first match wins. With none matching, an
        // empty string is sent.
        if (NetStateUtils.is2G(FeedBackActivity.this)) {
            type = "2g";
        } else if (NetStateUtils.is3G(FeedBackActivity.this)) {
            type = "3g";
        } else if (NetStateUtils.isWifi(FeedBackActivity.this)) {
            type = "wifi";
        } else if (NetStateUtils.is4GAvailable(FeedBackActivity.this)) {
            type = "4g";
        } else {
            type = "";
        }
        // timeMap repeats the part values as plain strings and goes only to getCallApiHeaders. A
        // field added to one map should be added to the other.
        timeMap.put("systemType", RomUtil.getName());
        timeMap.put("systemVersion", Build.VERSION.RELEASE);
        timeMap.put("connectionType", type);
        timeMap.put("feedbackMsg", content);
        timeMap.put("feedbacktype", suggstionType);
        timeMap.put("userID", userID);
        map.put("systemType", parseRequestBody(RomUtil.getName()));
        map.put("systemVersion", parseRequestBody(Build.VERSION.RELEASE));
        map.put("connectionType", parseRequestBody(type));
        map.put("feedbackMsg", parseRequestBody(content));
        map.put("feedbacktype", parseRequestBody(suggstionType));
        map.put("userID", parseRequestBody(userID));
        // Each image is renamed to md5(currentTimeMillis + base name) plus its original extension.
        // For example, "IMG_1.png" at 12345 ms becomes md5("12345IMG_1") + ".png". A name without
        // a dot makes substring throw; the catch then skips that image and the loop goes on.
        for (int i = 0; i < selectList.size(); i++) {
            try {
                File file = new File(selectList.get(i).getCompressPath());
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
                String fileName = file.getName();
                String before = fileName.substring(0, fileName.lastIndexOf("."));
                String last = fileName.substring(fileName.lastIndexOf("."), fileName.length());
                fileName = MD5Utils.md5(System.currentTimeMillis() + before) + last;
                KLog.i(fileName);
                map.put(parseImageMapKey("files", fileName), requestBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The request runs on the IO scheduler and its callbacks on the main thread, since they
        // show toasts and finish the activity.
        NewBaseApiService.getInstance(this)
                .postInsertFeedbackInfo(ApiUtils.getCallApiHeaders(this, timeMap, "", userID), map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespCommonMessage>(this) {
                    @Override
                    protected void doOnNext(RespCommonMessage bean) {
                        // Success is judged only by requestMsg equal to "OK". Either branch shows
                        // a toast and closes the screen.
                        if (TextUtils.equals("OK", bean.getRequestMsg())) {
                            Toast.makeText(FeedBackActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FeedBackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
                        }
                        FeedBackActivity.this.finish();
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        // Shows the failure toast and closes the screen. Anything thrown there,
                        // for example once the activity is gone, is only logged.
                        try {
                            Toast.makeText(FeedBackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
                            FeedBackActivity.this.finish();
                        } catch (Exception e1) {
                            KLog.e(e1);
                        }
                    }
                });

    }

    /**
     * Wraps each text field as a text/plain part.
     */
    public RequestBody parseRequestBody(String params) {
        return RequestBody.create(MediaType.parse("text/plain"), params);
    }

    /**
     * Embeds a filename inside the part name. For example, ("files", "ab.png") gives files";
     * filename="ab.png. When the service writes the key into name="…", the header reads
     * name="files"; filename="ab.png" and the part is treated as a file.
     */
    public String parseImageMapKey(String params, String fileName) {
        return params + "\"; filename=\"" + fileName;
    }

}
