// Stand-in for BGAProgressBar (cn.bingoogolapple.progressbar), which no registry serves: a horizontal
// progress bar with the max and progress the app sets.
package cn.bingoogolapple.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class BGAProgressBar extends ProgressBar {
    public BGAProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
