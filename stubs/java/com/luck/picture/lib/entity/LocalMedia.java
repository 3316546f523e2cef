// Stand-in for PictureSelector's picked file (com.luck.picture.lib.entity), which no registry serves.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String pictureType;

    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    /** The file to upload: the picker's own copy of the picked picture. */
    public String getCompressPath() {
        return path;
    }

    public String getPictureType() {
        return pictureType;
    }
}
