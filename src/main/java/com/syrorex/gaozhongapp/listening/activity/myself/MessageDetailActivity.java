/*
 * Shows one notice passed in as the serializable "messageBean" extra. initView fills the title
 * from the notice type, shows the body text and an optional link, and builds a swipeable pager of
 * image cards. Tapping a card stores the screen size in Config, then opens a full-screen dialog of
 * every card image at that index. Tapping the link routes by substring to an in-app screen, the
 * app market, an in-app web screen or the system viewer.
 */
package com.syrorex.gaozhongapp.listening.activity.myself;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.RealExamActivity;
import com.syrorex.gaozhongapp.listening.activity.listening_material.ListeningMaterialActivity;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.base.Config;
import com.syrorex.gaozhongapp.listening.base.component.ShowImagesDialog;
import com.syrorex.gaozhongapp.listening.base.request.resp.message.Datum;
import com.syrorex.gaozhongapp.listening.untils.ToAppStoreUtils;
import com.syrorex.gaozhongapp.listening.view.CardItem;
import com.syrorex.gaozhongapp.listening.view.CardPagerAdapter;
import com.syrorex.gaozhongapp.listening.view.MyTextView;
import com.syrorex.gaozhongapp.listening.view.ShadowTransformer;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {
    private MyTextView tvMesTitle;
    private MyTextView tvMesContent;
    private MyTextView tvMessageUrl;
    /**
     * Set once in initView and read again by jumpUrls when the link is tapped.
     */
    private Datum datum;
    private ViewPager viewPager;
    /**
     * Holds the same cards in the same order as mCardAdapter. showPreView builds its image list
     * from here, so a card index from the adapter maps straight into it.
     */
    private ArrayList<CardItem> mData;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;

    @Override
    protected void initStatusLayout() {
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                // 内容布局
                .contentView(R.layout.activity_message_detail)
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
        setTitleText("消息");
        getImageAction().setVisibility(View.INVISIBLE);
        datum = (Datum) getIntent().getSerializableExtra("messageBean");
        tvMesTitle = findViewById(R.id.tv_mes_title);
        tvMesContent = findViewById(R.id.tv_mes_content);
        tvMessageUrl = findViewById(R.id.tv_message_url);
        tvMessageUrl.setOnClickListener(this);
        viewPager = findViewById(R.id.viewPager);
        mData = new ArrayList<>();
        mCardAdapter = new CardPagerAdapter(this);
        // Types 1 to 5 replace the default "消息" title. Any other value keeps it.
        switch (datum.getNoticeType()) {
            case 1:
                setTitleText("材料更新");
                break;
            case 2:
                setTitleText("反馈消息");
                break;
            case 3:
                setTitleText("软件更新");
                break;
            case 4:
                setTitleText("提醒消息");
                break;
            case 5:
                setTitleText("活动消息");
                break;
        }
        // The transformer needs both the pager and the adapter. Keeping three pages offscreen
        // leaves neighbouring cards alive while the scale effect is applied.
        mCardShadowTransformer = new ShadowTransformer(viewPager, mCardAdapter);
        viewPager.setAdapter(mCardAdapter);
        viewPager.setPageTransformer(false, mCardShadowTransformer);
        viewPager.setOffscreenPageLimit(3);

        mCardAdapter.setListener(new CardPagerAdapter.MyOnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Updates the shared Config screen size before the preview dialog is created.
                getDeviceDensity();
                showPreView(pos);
            }
        });
        // INVISIBLE keeps the layout space. The empty text is still set just below.
        if (TextUtils.isEmpty(datum.getExpcontent())) {
            tvMesContent.setVisibility(View.INVISIBLE);
        }
        tvMesContent.setText(datum.getExpcontent());
        // Hidden when empty or when it equals the link for this screen itself. An invisible view
        // takes no taps, so jumpUrls is not reached then.
        if (TextUtils.isEmpty(datum.getJumplink()) || TextUtils.equals("scheme://listen/message/detail", datum.getJumplink())) {
            tvMessageUrl.setVisibility(View.INVISIBLE);
        }
        tvMessageUrl.setText(datum.getJumplink());
        // The two comma lists are paired by index: "a,b" with "x,y" gives cards (a,x) and (b,y).
        // A card beyond the end of theImg gets an empty one. "".split(",") yields one empty entry,
        // so an empty notImg still makes one card; that is why the pager is hidden separately
        // below.
        String[] imgs = datum.getNotImg().split(",");
        String[] theimg = datum.getTheImg().split(",");
        for (int i = 0; i < imgs.length; i++) {
            CardItem cardItem = new CardItem("",
                    "", imgs[i], i < theimg.length ? theimg[i] : "");
            mData.add(cardItem);
            mCardAdapter.addCardItem(cardItem);
        }
        // Scaling is turned on only when at least one card was added.
        if (mData.size() > 0) {
            mCardShadowTransformer.enableScaling(true);
        }
        if (TextUtils.isEmpty(datum.getTheImg())) {
            viewPager.setVisibility(View.GONE);
        }
        mCardAdapter.notifyDataSetChanged();

    }

    /**
     * Collects the image URL of every card in pager order, so the tapped position selects the same
     * image in the dialog.
     */
    private void showPreView(int position) {
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            stringList.add(mData.get(i).getImageUrl());
        }
        ShowImagesDialog showImagesDialog = new ShowImagesDialog(MessageDetailActivity.this, stringList);
        showImagesDialog.show();
        showImagesDialog.selectViewPage(position);
    }

    /**
     * 获取屏幕宽高像素
     */
    protected void getDeviceDensity() {
        // Writes into static Config fields, so every reader of those fields sees this screen's
        // size.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        Config.EXACT_SCREEN_HEIGHT = dm.heightPixels;
        Config.EXACT_SCREEN_WIDTH = dm.widthPixels;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_message_url:
                jumpUrls();
                break;
        }
    }

    private void jumpUrls() {
        String jumpurls = datum.getJumplink();
        // Checks run top to bottom and the first substring found wins. The exam route sends
        // examType 1 with practiceType 1. The short, long and monologue routes send examType 2
        // with practiceType 2, 3 and 4.
        if (jumpurls.contains("listen/article")) {
            startActivity(new Intent(this, ListeningMaterialActivity.class));
        } else if (jumpurls.contains("listen/exam")) {
            Intent intent = new Intent(this, RealExamActivity.class);
            intent.putExtra("practiceType", 1);
            intent.putExtra("examType", 1);
            startActivity(intent);
        } else if (jumpurls.contains("listen/practice/short")) {
            Intent intent = new Intent(this, RealExamActivity.class);
            intent.putExtra("examType", 2);
            intent.putExtra("practiceType", 2);
            startActivity(intent);
        } else if (jumpurls.contains("listen/practice/long")) {
            Intent intent = new Intent(this, RealExamActivity.class);
            intent.putExtra("examType", 2);
            intent.putExtra("practiceType", 3);
            startActivity(intent);

        } else if (jumpurls.contains("listen/practice/monologue")) {
            Intent intent = new Intent(this, RealExamActivity.class);
            intent.putExtra("examType", 2);
            intent.putExtra("practiceType", 4);
            startActivity(intent);
        } else if (jumpurls.contains("listen/update")) {
            // Checks first that some app market can handle the intent, and shows a toast when none
            // can.
            if (ToAppStoreUtils.judge(MessageDetailActivity.this, ToAppStoreUtils.getIntent(MessageDetailActivity.this))) {
                ToAppStoreUtils.start(MessageDetailActivity.this);
            } else {
                Toast.makeText(MessageDetailActivity.this, "您的手机中无应用市场", Toast.LENGTH_SHORT).show();
            }
        } else if (jumpurls.contains("app-site.example")) {
            // Links on this host open in BannerInfoActivity. A negative request code makes
            // startActivityForResult act like startActivity, so no result comes back.
            Intent intent = new Intent(this, BannerInfoActivity.class);
            intent.putExtra("isDiscovery", true);
            intent.putExtra("param_url", jumpurls);
            intent.putExtra("param_mode", 0);
            intent.putExtra("clickTime", System.currentTimeMillis());
            startActivityForResult(intent, -1);
        } else {
            // Any other link is handed to the system's ACTION_VIEW handler, if some app takes it.
            Uri content_url = Uri.parse(jumpurls);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, content_url));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(MessageDetailActivity.this, "无法打开该链接", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
