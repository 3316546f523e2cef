// Stand-in for Banner's image loader (com.youth.banner.loader), which no registry serves: the app says how
// a page's image is loaded.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
