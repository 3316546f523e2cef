// Stand-in for PictureSelector (com.luck.picture.lib), which no registry serves: the pick goes to
// Android's own picker (ACTION_GET_CONTENT), and the result is copied into the picker's cache folder and
// handed back as LocalMedia. Previews open the file in the viewer Android offers.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * The mime type is ignored and the picker is always set to images. PictureSelector itself
     * opens its own gallery for the type asked.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    public PictureSelector themeStyle(int themeId) {
        return this;
    }

    public void openExternalPreview(int position, List<LocalMedia> medias) {
        view(medias.get(position).getPath(), "image/*");
    }

    public void externalPictureVideo(String path) {
        view(path, "video/*");
    }

    public void externalPictureAudio(String path) {
        view(path, "audio/*");
    }

    private void view(String path, String type) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), type));
    }

    /** The picked files of a picker result, copied into the picker's cache folder. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // This uses the static appContext, which only create sets, so create must have run earlier
        // in the process. The library reads the result from the Intent alone.
        List<LocalMedia> result = new ArrayList<>();
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return result;
        }
        String type = appContext.getContentResolver().getType(uri);
        File dir = PictureFileUtils.cacheDir(appContext);
        dir.mkdirs();
        File copy = new File(dir, System.currentTimeMillis() + ".png");
        try (InputStream in = appContext.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return result;
        }
        result.add(new LocalMedia(copy.getAbsolutePath(), type == null ? "image/png" : type));
        return result;
    }

    public static class PictureSelectionModel {
        private final Activity activity;

        PictureSelectionModel(Activity activity) {
            this.activity = activity;
        }

        /**
         * This option and every one below it, up to minimumCompressSize, are ignored here. The
         * system picker returns a single file, never cropped or compressed, whatever maxSelectNum,
         * enableCrop or compress ask for.
         */
        public PictureSelectionModel theme(int themeId) {
            return this;
        }

        public PictureSelectionModel maxSelectNum(int n) {
            return this;
        }

        public PictureSelectionModel minSelectNum(int n) {
            return this;
        }

        public PictureSelectionModel imageSpanCount(int n) {
            return this;
        }

        public PictureSelectionModel selectionMode(int mode) {
            return this;
        }

        public PictureSelectionModel previewImage(boolean enable) {
            return this;
        }

        public PictureSelectionModel isCamera(boolean enable) {
            return this;
        }

        public PictureSelectionModel isZoomAnim(boolean enable) {
            return this;
        }

        public PictureSelectionModel imageFormat(String suffix) {
            return this;
        }

        public PictureSelectionModel enableCrop(boolean enable) {
            return this;
        }

        public PictureSelectionModel compress(boolean enable) {
            return this;
        }

        public PictureSelectionModel synOrAsy(boolean enable) {
            return this;
        }

        public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
            return this;
        }

        public PictureSelectionModel minimumCompressSize(int kb) {
            return this;
        }

        public void forResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
