/*
 * Sets a ViewPager adapter over the held datas list when the popup is created. Each page is
 * inflated from item_help_page, filled with one Datum's name and content, and added to the
 * container. The same view is returned as the page key, which is why isViewFromObject compares by
 * identity. destroyItem removes pages as they leave the pager's range, and finally the pager is
 * moved to startIndex.
 */
package com.syrorex.gaozhongapp.listening.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.base.request.resp.helplist.Datum;

import java.util.ArrayList;

/** The answers of the help questions in a sheet at the bottom, one page each, opened at the tapped one. */
public class PagerBottomPopup extends BottomPopupView {
    private final ArrayList<Datum> datas;
    private final int startIndex;

    public PagerBottomPopup(Context context, ArrayList<Datum> datas, int startIndex) {
        super(context);
        this.datas = datas;
        this.startIndex = startIndex;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_help_pager;
    }

    @Override
    protected void onCreate() {
        ViewPager pager = findViewById(R.id.vp_help);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // attachToRoot is false so the call returns the page itself, which is then added
                // to the container once by hand and used as the key.
                View page = LayoutInflater.from(getContext()).inflate(R.layout.item_help_page, container, false);
                ((TextView) page.findViewById(R.id.tv_help_name)).setText(datas.get(position).getHelpName());
                ((TextView) page.findViewById(R.id.tv_help_content)).setText(datas.get(position).getHelpcon());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // startIndex is not checked here; ViewPager clamps an index outside the range to the first
        // or last page.
        pager.setCurrentItem(startIndex);
    }
}
