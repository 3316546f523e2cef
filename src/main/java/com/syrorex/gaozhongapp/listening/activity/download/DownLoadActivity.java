/*
 * Builds the download screen: two pages, "听力" and "练习", each a DownLoadFragment shown in a
 * ViewPager under a SlidingTabLayout. initView fills three lists in step, so index i in the
 * fragment, title and UnitTitleBean lists all belong to page i. The tab layout and the
 * TestFragmentAdapter get the same fragment list. A page listener keeps exactly one UnitTitleBean
 * selected: the one for the page on screen.
 */
package com.syrorex.gaozhongapp.listening.activity.download;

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

public class DownLoadActivity extends BaseActivity {

    private SlidingTabLayout idUcNewsTab;
    private ViewPager idUcNewsContent;
    private LinearLayout llTab;

    /**
     * These three lists are filled together and share indexes; adding a page means adding to all
     * three in the same order.
     */
    private ArrayList<Fragment> mFragments;
    private ArrayList<String> titleString;
    private ArrayList<UnitTitleBean> unitBeans;

    @Override
    protected void initStatusLayout() {
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_down_load)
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
        setTitleText("下载");
        // INVISIBLE hides the action image but keeps its space in the title bar.
        getImageAction().setVisibility(View.INVISIBLE);

        idUcNewsTab = findViewById(R.id.id_uc_news_tab);
        llTab = findViewById(R.id.ll_tab);
        idUcNewsContent = findViewById(R.id.id_uc_news_content);
        titleString = new ArrayList<>();
        mFragments = new ArrayList<>();
        unitBeans = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each fragment gets the loop index as its key and the same empty UnitTitleBean. The
            // key alone picks its folder, so page 0 ("0") reads articleFile and page 1 ("1") reads
            // examFile.
            mFragments.add(DownLoadFragment.newInstance(String.valueOf(i),new UnitTitleBean("", "", 1, 1, true),false));

            if (i == 0) {
                titleString.add("听力");
                // The first bean starts selected, matching page 0 being the page shown first.
                unitBeans.add(new UnitTitleBean("听力", "", 1, 1, true));

            } else {
                unitBeans.add(new UnitTitleBean("练习", "", 1, 1, false));

                titleString.add("练习");
            }
        }
        // toArray copies in list order, so tab label i names fragment i.
        String[] string = new String[titleString.size()];
        titleString.toArray(string);

        idUcNewsTab.setDividerColor(getResources().getColor(R.color.tab_diver));
        idUcNewsTab.setDividerWidth(1);
        idUcNewsTab.setDividerPadding(13);
        idUcNewsTab.setTextUnselectColor(getResources().getColor(R.color.tab_indicator_un));
        idUcNewsTab.setTextSelectColor(getResources().getColor(R.color.tab_indicator));
        idUcNewsTab.setIndicatorColor(getResources().getColor(R.color.tab_indicator));
        idUcNewsTab.setIndicatorHeight(1.5f);
        idUcNewsTab.setIndicatorWidthEqualTitle(true);
        idUcNewsTab.setViewPager(idUcNewsContent, string, this, mFragments);

        idUcNewsContent.setAdapter(new TestFragmentAdapter(mFragments, getSupportFragmentManager()));
        idUcNewsContent.stopNestedScroll();
        idUcNewsContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clear every flag, then set the new page's flag; position always indexes a valid
                // bean because there is one bean per page.
                for (int i = 0; i < unitBeans.size(); i++) {
                    unitBeans.get(i).setSelect(false);
                }
                unitBeans.get(position).setSelect(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
