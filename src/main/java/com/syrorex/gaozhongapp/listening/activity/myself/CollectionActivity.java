/*
 * Builds a two-tab collection screen. initStatusLayout sets up the status layout and shows its
 * content view. initView then creates two CollectionFragment pages and fills a title list and a
 * UnitTitleBean list in the same loop, so index i in all three lists refers to the same tab. It
 * binds the pages to a SlidingTabLayout over a ViewPager and keeps each bean's select flag in step
 * with the page being shown.
 */
package com.syrorex.gaozhongapp.listening.activity.myself;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.TestFragmentAdapter;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.UnitTitleBean;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;

import java.util.ArrayList;

public class CollectionActivity extends BaseActivity {
    private SlidingTabLayout idUcNewsTab;
    private LinearLayout llTab;
    private ViewPager idUcNewsContent;
    private ArrayList<String> titleString;
    private ArrayList<UnitTitleBean> unitBeans;
    private ArrayList<Fragment> mFragments;

    @Override
    protected void initStatusLayout() {
        // The retry callback switches back to the content view and the network callback to the
        // loading view; these are the only state changes wired here.
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_collection)
                .emptyDataView(R.layout.activity_emptydata)
                .errorView(R.layout.activity_error)
                .loadingView(R.layout.activity_loading)
                .netWorkErrorView(R.layout.activity_networkerror)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        showContent();
                    }
                })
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
        setTitleText("收藏");
        // INVISIBLE hides the action image but keeps its space in the title bar layout.
        getImageAction().setVisibility(View.INVISIBLE);
        idUcNewsTab = findViewById(R.id.id_uc_news_tab);
        llTab = findViewById(R.id.ll_tab);
        idUcNewsContent = findViewById(R.id.id_uc_news_content);
        titleString = new ArrayList<>();
        mFragments = new ArrayList<>();
        unitBeans = new ArrayList<>();
        // Loop trace: i=0 gives a fragment whose bean has examType 1 and the title "句子收藏"; i=1
        // gives examType 2 and "文章收藏". CollectionFragment reads that examType back as its type "1"
        // or "2", which picks both the list request and how rows are filled.
        for (int i = 0; i < 2; i++) {
            mFragments.add(CollectionFragment.newInstance(String.valueOf(i),
                    new UnitTitleBean("", "", i + 1, 1, true), false));
            if (i == 0) {
                titleString.add("句子收藏");
                unitBeans.add(new UnitTitleBean("句子收藏", "1", 1, 1, true));
            } else {
                unitBeans.add(new UnitTitleBean("文章收藏", "2", 2, 2, false));
                titleString.add("文章收藏");
            }
        }
        // The array is sized from the list, so toArray fills it in place in the same order as
        // mFragments, which the tab layout pairs by index.
        String[] titles = new String[titleString.size()];
        titleString.toArray(titles);
        idUcNewsTab.setDividerColor(getResources().getColor(R.color.tab_diver));
        idUcNewsTab.setDividerWidth(1);
        idUcNewsTab.setDividerPadding(13);
        idUcNewsTab.setTextUnselectColor(getResources().getColor(R.color.tab_indicator_un));
        idUcNewsTab.setTextSelectColor(getResources().getColor(R.color.tab_indicator));
        idUcNewsTab.setIndicatorColor(getResources().getColor(R.color.tab_indicator));
        idUcNewsTab.setIndicatorHeight(1.5f);
        idUcNewsTab.setIndicatorWidthEqualTitle(true);
        idUcNewsTab.setViewPager(idUcNewsContent, titles, this, mFragments);
        // The pager adapter gets the same fragment list as the tab layout, so tab positions and
        // page positions match.
        idUcNewsContent.setAdapter(new TestFragmentAdapter(mFragments, getSupportFragmentManager()));
        idUcNewsContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every bean is cleared before one is set, so only one tab is marked selected at a
                // time.
                for (int j = 0; j < unitBeans.size(); j++) {
                    unitBeans.get(j).setSelect(false);
                }
                // Index i is used directly on unitBeans, so this relies on there being one bean
                // per page; selecting page 1 leaves only the "文章收藏" bean selected.
                unitBeans.get(i).setSelect(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
