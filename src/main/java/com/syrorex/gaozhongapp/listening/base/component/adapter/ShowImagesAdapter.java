/*
 * Pages a fixed list of ready-made views, so the page count and each page come straight from the
 * lists passed in.
 */
package com.syrorex.gaozhongapp.listening.base.component.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** The image viewer's pages: one given view per picture, with its title. */
public class ShowImagesAdapter extends PagerAdapter {
    private final List<View> views;
    private final List<String> titles;

    public ShowImagesAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view object is added and returned, which is what the identity check in
        // isViewFromObject relies on; a view still attached to another parent makes addView throw.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for every view position, or this throws.
        return titles.get(position);
    }
}
