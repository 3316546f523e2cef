/*
 * Shows the required-words list: it pauses ExoMedia playback, fetches the word list in three
 * chained requests (type "1", then "2", then "3"), and appends each batch to lists. After the
 * third batch it copies and tags the words, sorts them, and binds them to a SortWordAdapter. The
 * side bar jumps to a letter section, and the scroll position is saved on destroy and restored on
 * the next load. mStatus is shared between the adapter's replay callback and the MyMedia
 * completion listener, which resumes ExoMedia only when the status is 2.
 */
package com.syrorex.gaozhongapp.listening.activity.player;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.player.adapter.SortWordAdapter;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtilsNew;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.service.LockerBaseApiService;
import com.syrorex.gaozhongapp.listening.model.RespWordList;
import com.syrorex.gaozhongapp.listening.view.SortNameListView.CharacterParser;
import com.syrorex.gaozhongapp.listening.view.SortNameListView.PinyinComparator;
import com.syrorex.gaozhongapp.listening.view.SortNameListView.SideBar;
import com.cyf.nfcproject.tools.SPTools;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class WordsActivity extends BaseActivity {

    /**
     * Read from SPTools in initView (default 0, turned into a string) and sent both in the request
     * map and in the api path.
     */
    private String userID;
    private SortWordAdapter adapter;
    private CharacterParser characterParser;
    //汉语拼音比较器
    private PinyinComparator pinyinComparator;

    private SideBar sideBar;
    private TextView dialog;

    /**
     * Accumulates the raw words of every batch; it is only appended to, so the sorted list holds
     * batches 1, 2 and 3 together.
     */
    private ArrayList<RespWordList.DataBean.WordListBean> lists = new ArrayList<>();
    private ListView lv;
    //重播
    private int mStatus=0;
    /**
     * Set only when initView paused ExoMedia, so onStop resumes playback only if this screen
     * interrupted it.
     */
    private boolean isStop=false;
    /**
     * Holds americanaudioSta from the latest response; since batch 3 is handled last, its value is
     * the one handed to the adapter.
     */
    private String isShow;
    private String type;
    @Override
    protected void initStatusLayout() {
        // The screen starts in the loading view and stays there until the request chain ends in
        // content, empty or error; retry shows content, and a network event shows loading again.
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_words)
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
        showLoading();
    }

    @Override
    protected void initView() {
        // Background playback is paused so it does not overlap the word audio played through
        // MyMedia.
        if(ExoMedia.getMedia(this).isPlaying()){
            ExoMedia.getMedia(this).pause();
            isStop=true;
        }
        sideBar = findViewById(R.id.sidrbar);
        dialog = findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // A touched letter maps to the first adapter position of that section; -1 means no word
        // starts with it, and the selection is left unchanged.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (adapter != null && s != null&& s.length()>0) {
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        lv.setSelection(position);
                    }
                }
            }
        }
        );


        setTitleText("必备词汇");
        findViewById(R.id.icon_search).setVisibility(View.GONE);
        userID = SPTools.INSTANCE.get(this, "userID", 0).toString();
        lv = findViewById(R.id.lv);
        // Starts the chain with batch "1"; doOnNext requests the next type itself.
        netGetWordList("1");
        MyMedia.getMedia().setOnCompleteListener(new MyMedia.onCompleteListener() {
            @Override
            public void setOnCompleteListener() {
                // Status 2 comes from the adapter's replay callback; for any other value,
                // finishing a word does not restart ExoMedia.
                if(mStatus==2){
                    ExoMedia.getMedia(WordsActivity.this).resume();
                }
            }
        });
    }

    /**
     * 复制list中的数据，并根据单词首字母设置sortLetters字段
     */
    private ArrayList<RespWordList.DataBean.WordListBean> fillData(ArrayList<RespWordList.DataBean.WordListBean> list) {

        // Only word, isphrase, American phonetic, its URL and definition are copied; any other
        // field of the source items is not carried over.
        ArrayList<RespWordList.DataBean.WordListBean> models = new ArrayList<RespWordList.DataBean.WordListBean>();
        for (int i = 0; i < list.size(); i++) {
            RespWordList.DataBean.WordListBean item = new RespWordList.DataBean.WordListBean();
            item.setWord(list.get(i).getWord());
            item.setIsphrase(list.get(i).isIsphrase());
            item.setWordAmerican(list.get(i).getWordAmerican());
            item.setWordAmericanUrl(list.get(i).getWordAmericanUrl());
            item.setWordDefinition(list.get(i).getWordDefinition());
            characterParser.getSelling(list.get(i).getWord());

            // Each word must be non-null and have at least one character after trimming. For
            // example, " apple" gives "A" and "3D" gives "#".
            String sortString = list.get(i).getWord().trim().substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                item.setSortLetters(sortString.toUpperCase());
            } else {
                //规划为非字母
                item.setSortLetters("#");
            }
            Log.e("wyt", "sortLetters：" + "----------------------->" + item.getSortLetters());
            models.add(item);
        }
        return models;
    }

    /**
     * The same userID and type go into both the parameter map and the api path from which
     * getCallApiHeaders builds the headers, so both must change together.
     */
    private void netGetWordList(final String type) {
        final Map<String, Object> map = new HashMap<>();
        map.put("updatetime", "");
        map.put("userID", userID);
        map.put("type", type);
        String api = "GetData/GetwordList?updatetime&userID=" + userID + "&type=" + type;
        // Work runs on the io scheduler, and results are observed on the main thread so doOnNext
        // and onError can touch views.
        LockerBaseApiService.getInstance(this).getWordList(ApiUtilsNew.getCallApiHeaders(this, map, api, userID), map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespWordList>(this) {

                    @Override
                    protected void doOnNext(RespWordList response) {
                        // A response without data or a word list ends the chain in the empty view,
                        // whichever batch it was.
                        if(response!=null&&response.getData()!=null&&response.getData().getWordList()!=null) {
                            isShow = response.getData().getAmericanaudioSta();

                            // Batch 1 is appended and then batch 2 is requested.
                            if (type.equals("1")) {
                                lists.addAll(response.getData().getWordList());
                                if(response.getData().getWordList() != null||response.getData().getWordList().size()>0) {
                                    netGetWordList("2");
                                }else{
                                    showEmptyData();
                                }
                            } else if (type.equals("2")) {
                                lists.addAll(response.getData().getWordList());
                                if(response.getData().getWordList()!=null&&response.getData().getWordList().size()!=0) {
                                    netGetWordList("3");
                                }else{
                                    showEmptyData();
                                }
                            } else if (type.equals("3")) {
                                lists.addAll(response.getData().getWordList());
                                ArrayList<RespWordList.DataBean.WordListBean> SourceDateList = fillData(lists);
                                // 根据a-z进行排序源数据
                                Collections.sort(SourceDateList, new Comparator<RespWordList.DataBean.WordListBean>() {
                                    public int compare(RespWordList.DataBean.WordListBean o1, RespWordList.DataBean.WordListBean o2) {
                                        return o1.getWord().trim().compareToIgnoreCase(o2.getWord().trim());
                                    }
                                });

                                adapter = new SortWordAdapter(WordsActivity.this, SourceDateList, isShow);
                                lv.setAdapter(adapter);
                                // The adapter reports its replay status here, and the completion
                                // listener in initView reads it.
                                adapter.setOnRePlay(new SortWordAdapter.rePlayListener() {
                                    @Override
                                    public void setOnRePlay(int mstatus) {
                                            mStatus=mstatus;
                                    }
                                });

                                adapter.notifyDataSetChanged();
                                if(lists.size()>0) {
                                    // Restores the first visible row saved in onDestroy (default
                                    // 0) on the previous visit.
                                    lv.setSelection(Integer.valueOf(SPTools.INSTANCE.get(WordsActivity.this, "studyWordPos", 0).toString()));
                                }
                                // Content or empty view is chosen by the words of all batches.
                                if(lists.size()>0) {
                                    showContent();
                                }else{
                                    showEmptyData();
                                }
                            }
                        }else{
                            showEmptyData();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                        try {
                            showError();
                        } catch (Exception e) {

                        }
                    }

                });
    }




    @Override
    protected void onStop() {
        super.onStop();
        if(isStop){
            ExoMedia.getMedia(this).resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SPTools.INSTANCE.put(this,"studyWordPos",lv.getFirstVisiblePosition());
        MyMedia.getMedia().destroy();
    }
}
