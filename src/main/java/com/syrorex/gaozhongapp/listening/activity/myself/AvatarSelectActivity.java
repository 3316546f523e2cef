/*
 * Runs one pick, upload and store pass, then closes. onCreate opens the gallery at once, and
 * onActivityResult takes the chosen image and hands it to upload. upload sends a multipart request
 * whose reply handler saves the new avatar and finishes the activity. The loading dialog is the
 * one piece of state shared between upload and its two callbacks. An empty pick, a reply and an
 * error all end in finish, so the screen does not stay open after the picker returns.
 */
package com.syrorex.gaozhongapp.listening.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cyf.nfcproject.tools.SPTools;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.syrorex.gaozhongapp.listening.base.Base2Activity;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.model.UpdateUserInfo;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxui.view.dialog.RxDialogShapeLoading;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Changes the avatar: the user picks a picture, it is uploaded as the new head, and the new avatar is
 * stored; RESULT_OK tells the caller to show it. A cancelled pick or a failed upload changes nothing.
 */
public class AvatarSelectActivity extends Base2Activity {
    /**
     * The request code that lets onActivityResult recognise the result from this gallery picker.
     */
    private static final int PICK = 188;
    private RxDialogShapeLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // maxSelectNum(1) limits the pick to a single image, which is why only the first entry of
        // the result is read.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).maxSelectNum(1).forResult(PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request code, a cancelled pick or an empty selection closes the screen without
        // calling setResult, so the caller gets RESULT_CANCELED.
        List<LocalMedia> picked = requestCode == PICK && resultCode == RESULT_OK ? PictureSelector.obtainMultipleResult(data) : null;
        if (picked == null || picked.isEmpty()) {
            finish();
            return;
        }
        // Uploads the compressed copy's path, not the original picture.
        upload(new File(picked.get(0).getCompressPath()));
    }

    private void upload(File file) {
        // The stored user id goes both into the fields used to build the call headers and into a
        // plain-text body part.
        String userID = RxSPTool.getString(this, "userIDSp");
        LinkedHashMap<String, Object> fields = new LinkedHashMap<>();
        fields.put("userID", userID);
        LinkedHashMap<String, RequestBody> parts = new LinkedHashMap<>();
        parts.put("userID", RequestBody.create(MediaType.parse("text/plain"), userID));
        // The quote inside the key closes the part name. When the key is placed in form-data;
        // name="...", the server also sees a filename parameter carrying the file's own name.
        parts.put("files\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
        loading = new RxDialogShapeLoading(this);
        loading.show();
        // The request runs on the io scheduler and the reply arrives on the main thread, so the
        // dialog, toast and finish calls in the handlers run on the UI thread.
        NewBaseApiService.getInstance(this)
                .updateUserHead(ApiUtils.getCallApiHeaders(this, fields, "", userID), parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UpdateUserInfo>(this) {
                    @Override
                    protected void doOnNext(UpdateUserInfo info) {
                        loading.dismiss();
                        // Success needs both RequestMsg "OK" and at least one record in Data; any
                        // other reply takes the toast branch and sets no result.
                        if ("OK".equals(info.getRequestMsg()) && info.getData() != null && !info.getData().isEmpty()) {
                            // Only the first record's avatar is saved, under the avatar key,
                            // before RESULT_OK is set.
                            SPTools.INSTANCE.put(AvatarSelectActivity.this, "avatar", info.getData().get(0).getAvatar());
                            setResult(RESULT_OK);
                        } else {
                            Toast.makeText(AvatarSelectActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        // A failed request also dismisses the dialog, so it is not left showing
                        // over an activity that has finished.
                        loading.dismiss();
                        Toast.makeText(AvatarSelectActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }
}
