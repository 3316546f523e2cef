/*
 * Shows three horizontal rows of teaching material, each filled from the same GetteachList
 * endpoint with a different type parameter. initView builds all three adapters and click handlers,
 * then starts a request chain in net_getList: each successful response stores its data and
 * triggers the next type (type 1 → first row, type 2 → third row, type 3 → second row). Item
 * clicks read the stored list1/list2/list3 response by position and open a list or article screen
 * with matching extras. Request errors switch the state layout to its error view, and retry
 * restarts the chain from type 1.
 */
package com.syrorex.gaozhongapp.listening.activity.listening_material;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.player.PassegeArticleActivity;
import com.syrorex.gaozhongapp.listening.activity.player.PassegeListActivity;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.model.RespTeachList;
import com.syrorex.gaozhongapp.listening.untils.ScreenTools;
import com.cyf.nfcproject.tools.SPTools;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 *  听力材料
 *
 * */
public class ListeningMaterialActivity extends BaseActivity {

    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private RecyclerView recyclerView3;
    private TextView tv1;

    private BaseQuickAdapter<RespTeachList.DataBean, BaseViewHolder> adapter1;
    private BaseQuickAdapter<RespTeachList.DataBean, BaseViewHolder> adapter2;
    private BaseQuickAdapter<RespTeachList.DataBean, BaseViewHolder> adapter3;
    private TextView tv2;
    private TextView tv3;
    private View underLine1;
    private View underLine2;
    private View underLine3;

    /**
     * Each holds the last successful response for its row and stays null until that request
     * succeeds; click handlers index into it by adapter position.
     */
    private RespTeachList list1;
    private RespTeachList list2;
    private RespTeachList list3;

    /**
     * Nothing in this class adds to mData1, so each adapter starts with no rows until its response
     * arrives.
     */
    private ArrayList<RespTeachList.DataBean> mData1 = new ArrayList<>();

    @Override
    protected void initStatusLayout() {
        // Each view state (content, empty, error, loading, network error) gets its own layout;
        // showContent/showError/showLoading switch between them.
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_listening_material)//数据填充界面
                .emptyDataView(R.layout.activity_emptydata)//无数据
                .errorView(R.layout.activity_error)//错误
                .loadingView(R.layout.activity_loading)//加载中
                .netWorkErrorView(R.layout.activity_networkerror)//网络错误
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        // Retrying switches back to the content view and restarts the request
                        // chain, whose rows fill in as before.
                        showContent();
                        net_getList("1");
                    }
                })
                .onNetworkListener(new OnNetworkListener() {
                    @Override
                    public void onNetwork() {
                        // On this callback the screen only switches to the loading view; no
                        // request is started here.
                        showLoading();
                    }
                })
                .build();
        // The content view is shown straight away; rows fill in later as each response arrives.
        showContent();
    }

    @Override
    protected void initView() {
        setTitleText("听力材料");
        // The shared title bar's right icon is hidden because this screen does not use it.
        findViewById(R.id.iv_right).setVisibility(View.GONE);

        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);

        // 下划线宽度随标题文字宽度调整
        tv1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the width is set once, after
                // tv1 has been measured; getWidth() would be 0 before layout.
                tv1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                underLine1 = findViewById(R.id.under_line1);
                ViewGroup.LayoutParams layoutParams = underLine1.getLayoutParams();
                // The underline is as wide as the title plus the pixel value ScreenTools.dip2px
                // returns for 5; for example, a 120 px title with a return of 15 gives a 135 px
                // line.
                layoutParams.width = tv1.getWidth() + ScreenTools.dip2px(ListeningMaterialActivity.this, 5);
                underLine1.setLayoutParams(layoutParams);
            }
        });
        tv2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                underLine2 = findViewById(R.id.under_line2);
                ViewGroup.LayoutParams layoutParams = underLine2.getLayoutParams();
                layoutParams.width = tv2.getWidth() + ScreenTools.dip2px(ListeningMaterialActivity.this, 5);
                underLine2.setLayoutParams(layoutParams);
            }
        });
        tv3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                underLine3 = findViewById(R.id.under_line3);
                ViewGroup.LayoutParams layoutParams = underLine3.getLayoutParams();
                layoutParams.width = tv3.getWidth() + ScreenTools.dip2px(ListeningMaterialActivity.this, 5);
                underLine3.setLayoutParams(layoutParams);
            }
        });

        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView3 = findViewById(R.id.recyclerView3);

        // Each RecyclerView needs its own LinearLayoutManager, because a layout manager already
        // attached to one RecyclerView cannot be attached to another.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView1.setLayoutManager(manager);
        adapter1 = new BaseQuickAdapter<RespTeachList.DataBean, BaseViewHolder>(R.layout.item_textbook_rc) {
            @Override
            protected void convert(BaseViewHolder helper, RespTeachList.DataBean item) {
                // Only the first item shows the view_empty spacer; the else branch is needed
                // because recycled holders keep the visibility set for their previous position.
                if (helper.getLayoutPosition() == 0) {
                    helper.getView(R.id.view_empty).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.view_empty).setVisibility(View.GONE);
                }
                // The same binding is repeated in all three adapters: cover image through Glide,
                // caption, name and click count.
                Glide.with(ListeningMaterialActivity.this).load(item.getTeachImg()).into((ImageView) helper.getView(R.id.iv_book));
                helper.setText(R.id.tv_name, item.getFloattext());
                helper.setText(R.id.tv_classname, item.getTeachName());
                // The count is shown with the suffix 次, so a click count of 12 shows as "12次".
                helper.setText(R.id.tv_num, item.getClickcount() + "次");
                ((GradientDrawable) helper.getView(R.id.ll_01).getBackground()).setColor(Color.parseColor(item.getFloatcolor()));
            }
        };
        recyclerView1.setAdapter(adapter1);
        // Rows come only from replaceData in doOnNext, which passes the same response whose data
        // is stored in list1, so click positions line up with that response.
        adapter1.replaceData(mData1);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView2.setLayoutManager(manager1);
        adapter2 = new BaseQuickAdapter<RespTeachList.DataBean, BaseViewHolder>(R.layout.item_textbook_rc) {
            @Override
            protected void convert(BaseViewHolder helper, RespTeachList.DataBean item) {
                if (helper.getLayoutPosition() == 0) {
                    helper.getView(R.id.view_empty).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.view_empty).setVisibility(View.GONE);
                }
                Glide.with(ListeningMaterialActivity.this).load(item.getTeachImg()).into((ImageView) helper.getView(R.id.iv_book));
                helper.setText(R.id.tv_name, item.getFloattext());
                helper.setText(R.id.tv_classname, item.getTeachName());
                helper.setText(R.id.tv_num, item.getClickcount() + "次");
                ((GradientDrawable) helper.getView(R.id.ll_01).getBackground()).setColor(Color.parseColor(item.getFloatcolor()));
            }
        };
        recyclerView2.setAdapter(adapter2);
        adapter2.replaceData(mData1);
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView3.setLayoutManager(manager2);
        adapter3 = new BaseQuickAdapter<RespTeachList.DataBean, BaseViewHolder>(R.layout.item_textbook_rc) {
            @Override
            protected void convert(BaseViewHolder helper, RespTeachList.DataBean item) {
                if (helper.getLayoutPosition() == 0) {
                    helper.getView(R.id.view_empty).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.view_empty).setVisibility(View.GONE);
                }
                Glide.with(ListeningMaterialActivity.this).load(item.getTeachImg()).into((ImageView) helper.getView(R.id.iv_book));
                helper.setText(R.id.tv_name, item.getFloattext());
                helper.setText(R.id.tv_classname, item.getTeachName());
                helper.setText(R.id.tv_num, item.getClickcount() + "次");
                ((GradientDrawable) helper.getView(R.id.ll_01).getBackground()).setColor(Color.parseColor(item.getFloatcolor()));
            }
        };
        recyclerView3.setAdapter(adapter3);
        adapter3.replaceData(mData1);

        adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ListeningMaterialActivity.this, PassegeListActivity.class);
                // The id is turned into a String by concatenating it with "" before it goes into
                // the extra; type "1" matches the request that filled this row.
                intent.putExtra("teachID", "" + list1.getData().get(position).getId());
                intent.putExtra("coverImage", list1.getData().get(position).getTeachImg());
                intent.putExtra("type", "1");
                intent.putExtra("title", "教材原声");
                startActivity(intent);
            }
        });

        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The middle row opens the article screen rather than the list screen and also
                // passes the item name as unitName; its type "3" matches the request that filled
                // adapter2.
                Intent intent = new Intent(ListeningMaterialActivity.this, PassegeArticleActivity.class);
                intent.putExtra("teachID", "" + list2.getData().get(position).getId());
                intent.putExtra("type", "3");
                intent.putExtra("title", "美文欣赏");
                intent.putExtra("coverImage", list2.getData().get(position).getTeachImg());
                intent.putExtra("unitName", list2.getData().get(position).getTeachName());
                startActivity(intent);
            }
        });

        adapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The third row was filled by the type "2" request, so its extras pass type "2".
                Intent intent = new Intent(ListeningMaterialActivity.this, PassegeListActivity.class);
                intent.putExtra("teachID", "" + list3.getData().get(position).getId());
                intent.putExtra("type", "2");
                intent.putExtra("coverImage", list3.getData().get(position).getTeachImg());
                intent.putExtra("title", "新闻资讯");
                startActivity(intent);
            }
        });
        // The chain starts with type 1; types 2 and 3 are requested only from doOnNext after the
        // previous one succeeds.
        net_getList("1");
    }

    // 依次加载类型 1、2、3 的列表
    private void net_getList(final String type) {
        // The same type value goes both into the request parameters and into the path string
        // passed to ApiUtils.getCallApiHeaders.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        // The user id is read from SPTools with 0 as default, so a user id that was never stored
        // goes out as "0".
        NewBaseApiService.getInstance(this).getTeachList(
                ApiUtils.getCallApiHeaders(this, params, "GetData/GetteachList?type=" + type,
                        SPTools.INSTANCE.get(this, "userID", 0) + ""),
                params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<RespTeachList>(this) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // Any failure shows the error view and stops the chain, so rows for later types
                // stay empty until retry.
                showError();
            }

            @Override
            protected void doOnNext(RespTeachList respTeachList) {
                // A null response or null data is skipped without showing an error, which also
                // ends the chain at this type.
                if (null != respTeachList && null != respTeachList.getData()) {
                    if ("1".equals(type)) {
                        list1 = respTeachList;
                        adapter1.replaceData(respTeachList.getData());
                        adapter1.notifyDataSetChanged();
                        // Type 2 is requested only after type 1 has been applied, so the three
                        // requests run one after another, never in parallel.
                        net_getList("2");
                    } else if ("2".equals(type)) {
                        // Type 2 data goes into list3 and adapter3, the third row, which pairs
                        // with adapter3's click handler passing type "2".
                        list3 = respTeachList;
                        adapter3.replaceData(respTeachList.getData());
                        adapter3.notifyDataSetChanged();
                        net_getList("3");
                    } else if ("3".equals(type)) {
                        // Type 3 is the last request; its data fills the second row, and nothing
                        // is requested after it.
                        list2 = respTeachList;
                        adapter2.replaceData(respTeachList.getData());
                        adapter2.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
