/*
 * Shows one type of collected item in a ListView. newInstance packs a UnitTitleBean into the
 * arguments. onCreateView reads the type back before initView sets up the adapter, the delete and
 * click handlers and the list request. The list answer fills mData and works out local lyric and
 * audio paths from each row's article ID and update increment; type "1" also reads English and
 * Chinese text from the lyric file. Deleting posts an update and drops the row when the answer is
 * "OK", while clicking a row opens PlayAudioActivity with that row's paths.
 */
package com.syrorex.gaozhongapp.listening.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.UnitTitleBean;
import com.syrorex.gaozhongapp.listening.activity.myself.adapter.CollectAdapter;
import com.syrorex.gaozhongapp.listening.activity.player.PlayAudioActivity;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.model.RespCollectList;
import com.syrorex.gaozhongapp.listening.model.UpdateCollectionInfo;
import com.syrorex.gaozhongapp.listening.untils.LrcUtils;
import com.syrorex.gaozhongapp.word.bean.LyricsItem;
import com.cyf.nfcproject.tools.SPTools;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionFragment extends Fragment {
    private static final String KEY = "key";
    private static final String EXAM_ID = "examId";
    private static String EXAM_TYPE = "type";
    private static final String TITEL = "title";
    private static final String REFRESH_SUPPORT = "refresh_support";
    private static final String PRATICE_TYPE = "practice";
    /**
     * Stays "0" until initData reads the argument; the activity passes "1" or "2", and that value
     * picks the parsing branch and is sent with both requests.
     */
    private String type = "0";
    private ArrayList<RespCollectList.DataBean> mData = new ArrayList<>();
    private CollectAdapter adapter;
    private ListView lv;
    private String userID;
    /**
     * Set false when a delete request starts and true once it answers or fails.
     */
    private boolean isComplete = false;

    /**
     * The bean's examType and practiceType are stored as text, so the activity's examType 2
     * arrives here as "2".
     */
    public static CollectionFragment newInstance(String key, UnitTitleBean bean, boolean refresh_success) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY, key);
        bundle.putString(EXAM_ID, bean.getId());
        bundle.putString(TITEL, bean.getTitle());
        bundle.putString(EXAM_TYPE, bean.getExamType() + "");
        bundle.putString(PRATICE_TYPE, bean.getPracticeType() + "");
        bundle.putBoolean(REFRESH_SUPPORT, refresh_success);
        CollectionFragment fragment = new CollectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_collection, container, false);
        // initData has to run first, because createAdapter and getCollectList in initView both
        // read type.
        initData();
        initView(root);
        return root;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new DefaultItemDecoration(ContextCompat.getColor(getContext(), R.color.divider_color));
    }

    /**
     * The adapter shares the mData list itself, so rows changed in mData show up after
     * notifyDataSetChanged.
     */
    protected CollectAdapter createAdapter() {
        return new CollectAdapter(mData, getActivity(), type);
    }

    private void initView(ViewGroup root) {
        // Stored user ID, with 0 given as the default, turned to text for the delete request's
        // query and headers.
        userID = SPTools.INSTANCE.get(getActivity(), "userID", 0).toString();
        lv = root.findViewById(R.id.id_swipe_menu);
        adapter = createAdapter();
        lv.setAdapter(adapter);

        adapter.setOnDeleteListener(new CollectAdapter.onDeleteListener() {
            @Override
            public void setOnDeleteListener(int pos) {
                // Sends this fragment's type together with the tapped row's dataID and articleID;
                // pos is only used to find the row to remove.
                requestCollect(type, String.valueOf(mData.get(pos).getDataID()), String.valueOf(mData.get(pos).getArticleID()), pos);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PlayAudioActivity.class);
                Log.e("wyt", mData.get(position).getLrc());
                // The lyric and audio paths were filled in by the list answer, so clicking a row
                // before that answer arrives passes whatever the server row held.
                intent.putExtra("lrcPath", mData.get(position).getLrc());
                intent.putExtra("mediaPath", mData.get(position).getAudioUrl());
                intent.putExtra("name", mData.get(position).getTitle());
                intent.putExtra("articleID", Long.valueOf(mData.get(position).getArticleID()));
                startActivity(intent);
            }
        });
        // Runs last, after the adapter exists, so the answer's notifyDataSetChanged has a list to
        // refresh.
        getCollectList();
    }


    private void initData() {
        getArguments().getString(KEY, "default");
        // Falls back to "" when the argument is missing, which matches neither branch of the list
        // answer.
        type = getArguments().getString(EXAM_TYPE, "");

    }

    private void getCollectList() {
        String userID = SPTools.INSTANCE.get(getActivity(), "userID", 0).toString();
        // The same map supplies the request parameters and feeds the header builder.
        Map<String, Object> auery = new HashMap<>();
        auery.put("type", type);
        auery.put("userID", userID);
        // The call runs on the io scheduler and its answer is handled on the main thread, so mData
        // and the adapter are only changed on the UI thread.
        NewBaseApiService.getInstance(getActivity())
                .getCollectList(ApiUtils.getCallApiHeaders(getActivity(), auery,
                        "GetData/GetcollectList?type=$typeuserID=$userID", userID), auery)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespCollectList>(getActivity()) {

                    @Override
                    protected void doOnNext(RespCollectList collectList) {
                        // A screen left before the answer has no context to read files with.
                        if (getContext() == null) {
                            return;
                        }
                        // Null or empty data leaves mData unchanged and skips the refresh. Other
                        // data replaces the rows, which a view made again loads a second time.
                        if ("1".equals(type)) {
                            if (collectList.getData() != null && collectList.getData().size() > 0) {
                                mData.clear();
                                mData.addAll(collectList.getData());
                                // Path trace: article ID 12 with update increment 3 gives
                                // .../deibianlisten/articleFile/1article12/id_12_3_00.lrc and
                                // .../id_12_ver3ver_0_00.m4a.
                                String articleFileDir = getContext().getFilesDir().getAbsolutePath() + File.separator + "deibianlisten" + File.separator + "articleFile";
                                for (int i = 0; i < collectList.getData().size(); i++) {
                                    String articleDir = articleFileDir + File.separator + "1article" + collectList.getData().get(i).getArticleID();
                                    String lrcPath = articleDir + File.separator + "id_" + collectList.getData().get(i).getArticleID() + "_" + collectList.getData().get(i).getUpdateincrement() + "_00.lrc";
                                    Log.e("wyt", "lrcPath：" + lrcPath);
                                    String mediaPath = articleDir + File.separator + "id_" + collectList.getData().get(i).getArticleID() + "_ver" + collectList.getData().get(i).getUpdateincrement() + "ver_0_00.m4a";
                                    // mData was just cleared and refilled from the same list in
                                    // order, so index i names the same row in both lists.
                                    mData.get(i).setLrc(lrcPath);
                                    mData.get(i).setAudioUrl(mediaPath);
                                    //根据路径获取英文、中文
                                    List<LyricsItem> lyrics = LrcUtils.Companion.readLrc(getActivity(), lrcPath);
                                    for (int j = 0; j < lyrics.size(); j++) {
                                        Log.e("wyt", "getLyrics：" + lyrics.get(j).getLyrics());
                                        // Only lines holding "@@" are matched: the piece after the
                                        // first "@@" is compared with the row's dataID. On a
                                        // match, the text before "%@" becomes English and the text
                                        // between "%@" and "@@" becomes Chinese; for example,
                                        // "Hello%@你好@@45" with dataID 45 gives "Hello" and "你好".
                                        if (lyrics.get(j).getLyrics().contains("@@")) {
                                            if (lyrics.get(j).getLyrics().split("@@")[1].equals(String.valueOf(mData.get(i).getDataID()))) {
                                                mData.get(i).setEnglish(lyrics.get(j).getLyrics().split("%@")[0]);
                                                mData.get(i).setChinese(lyrics.get(j).getLyrics().split("%@")[1].split("@@")[0]);
                                            }
                                        }
                                    }
                                }
                                // One refresh after every row has been filled.
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Type "2" only gets local paths and reads no lyric file; any other
                            // type leaves the list untouched.
                            if ("2".equals(type)) {
                                if (collectList.getData() != null && collectList.getData().size() > 0) {
                                    mData.clear();
                                    mData.addAll(collectList.getData());
                                    for (int i = 0; i < collectList.getData().size(); i++) {
                                        // Same path scheme as in the type "1" branch.
                                        String articleFileDir = getContext().getFilesDir().getAbsolutePath() + File.separator + "deibianlisten" + File.separator + "articleFile";
                                        String articleDir = articleFileDir + File.separator + "1article" + collectList.getData().get(i).getArticleID();
                                        String lrcPath = articleDir + File.separator + "id_" + collectList.getData().get(i).getArticleID() + "_" + collectList.getData().get(i).getUpdateincrement() + "_00.lrc";
                                        String mediaPath = articleDir + File.separator + "id_" + collectList.getData().get(i).getArticleID() + "_ver" + collectList.getData().get(i).getUpdateincrement() + "ver_0_00.m4a";
                                        mData.get(i).setLrc(lrcPath);
                                        mData.get(i).setAudioUrl(mediaPath);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    // A failed list request leaves mData and the view as they were.
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable throwable) {

                    }
                });
    }

    private void requestCollect(String type, String dataID, String articleID, int pos) {
        Map<String, Object> auery = new HashMap<String, Object>();
        auery.put("userID", userID);
        // The collection type is sent under the key "data".
        auery.put("data", type);
        auery.put("dataID", dataID);
        auery.put("articleID", articleID);
        isComplete = false;
        // The row is removed by itself, not by pos, since an earlier delete may have moved it.
        final RespCollectList.DataBean row = mData.get(pos);
        // Unlike the list request, this header call gets an empty path string.
        NewBaseApiService.getInstance(getActivity())
                .postUpdatecollectInfo(ApiUtils.getCallApiHeaders(getActivity(), auery, "", userID), auery)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UpdateCollectionInfo>(getActivity()) {

                    @Override
                    protected void doOnNext(UpdateCollectionInfo info) {
                        isComplete = true;
                        // Any message other than "OK" keeps the row.
                        if ("OK".equals(info.getRequestMsg())) {
                            mData.remove(row);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable throwable) {
                        // An error marks the request finished but leaves the row in place.
                        isComplete = true;
                    }
                });
    }


}
