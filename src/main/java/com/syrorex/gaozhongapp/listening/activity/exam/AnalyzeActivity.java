/*
 * Shows a paged review of answered listening questions and plays audio for the question on screen.
 * initView unpacks the answer maps from the intent into the page list and wires up the pager and
 * the prev/next links. For practice type "1", a page's play button seeks one recording to the
 * lyric line that names that question; other types toggle a file picked by the question's place in
 * the paper. Once playback is prepared, a thread polls the player every 100 ms and the handler
 * draws the progress. Changing page or leaving the screen stops the audio and clears keepTrue,
 * which ends that loop.
 */
package com.syrorex.gaozhongapp.listening.activity.exam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.question.AnalyzeQuestion;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.question.BaseQuestion;
import com.syrorex.gaozhongapp.listening.activity.player.ExoMedia;
import com.syrorex.gaozhongapp.listening.activity.player.MyMedia;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.base.MapWrapper;
import com.syrorex.gaozhongapp.listening.untils.LrcUtils;
import com.syrorex.gaozhongapp.listening.view.MyTextView;
import com.syrorex.gaozhongapp.listening.view.ultraviewpager.UltraPagerAdapter;
import com.syrorex.gaozhongapp.listening.view.ultraviewpager.UltraViewPager;
import com.syrorex.gaozhongapp.word.bean.LyricsItem;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnalyzeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlTopTitle;
    private UltraViewPager vpAnalyze;
    private BGAProgressBar pbMediaProgress;
    private ImageView ivAction;
    private MyMedia media;
    private MyTextView tvTopTitle;
    private ArrayList<AnalyzeQuestion> analyzeList;
    private int currentPage = 0;
    private MyTextView tvNextQuestion;
    private MyTextView tvPreQuestion;
    private RelativeLayout rlBottom;
    private String examTitle;
    private String practiceType;
    private ArrayList<String> storeUri;
    /**
     * Length in ms of the clip played for type "1", counted from start. seekPos recomputes it, and
     * the handler pauses once playback passes start plus this value.
     */
    long duration = 20000;
    /**
     * Position in ms where the current type "1" clip begins, taken from the matched lyric line.
     */
    long start = 0;
    /**
     * Loop flag for the progress thread; clearing it ends that thread after its current 100 ms
     * tick. Leaving the screen clears it too.
     */
    private volatile boolean keepTrue = true;
    private String lrcStoreUri;
    private List<LyricsItem> lrcBeans;
    /**
     * Questions shown on the pages; their insertion order becomes the page order.
     */
    private LinkedHashMap<String, AnalyzeQuestion> maps;
    /** Every question of the paper, in paper order. */
    private LinkedHashMap<String, BaseQuestion> rightMap;

    @Override
    protected void initStatusLayout() {

        // Retry shows the content again and the network callback shows the loading view; the
        // content view is shown right away.
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_analyze)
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
                }).build();
        showContent();
    }

    @Override
    protected void initView() {

        // If the ExoMedia player is still playing it is destroyed, so only this screen's MyMedia
        // player is heard.
        if (ExoMedia.getMedia(this).isPlaying()) {
            ExoMedia.getMedia(this).destroy();
        }

        // The intent must carry a MapWrapper under answerMap. maps holds the questions to review,
        // and rightMap the whole paper, which startPlay needs in order to find a question's place.
        MapWrapper answers = (MapWrapper) getIntent().getSerializableExtra("answerMap");
        maps = answers.getMap();
        rightMap = answers.getRightMap();
        analyzeList = new ArrayList<>();
        examTitle = getIntent().getStringExtra("examTitle");
        setTitleText("试题解析");
        getImageAction().setVisibility(View.INVISIBLE);

        practiceType = getIntent().getStringExtra("practiceType");
        storeUri = getIntent().getStringArrayListExtra("storeUri");
        lrcStoreUri = getIntent().getStringExtra("lrcStoreUri");
        // Only type "1" reads the lyric file, since only seekPos uses lrcBeans to locate each
        // question's clip.
        if (TextUtils.equals("1", practiceType)) {
            lrcBeans = LrcUtils.Companion.readLrc(this, lrcStoreUri);
        }

        media = MyMedia.getMedia();

        for (Map.Entry<String, AnalyzeQuestion> entry : maps.entrySet()) {
            analyzeList.add(entry.getValue());
            KLog.e(entry.getKey() + "-->" + entry.getValue().getQuestion().getAnswer() + "-->" + entry.getValue().getUserOptions() + "-->" + entry.getValue().isUserRight());
        }

        tvTopTitle = findViewById(R.id.tv_top_title);
        rlTopTitle = findViewById(R.id.rl_top_title);
        vpAnalyze = findViewById(R.id.vp_analyze);
        pbMediaProgress = findViewById(R.id.pb_media_progress);
        ivAction = findViewById(R.id.iv_action);
        ivAction.setOnClickListener(this);
        // The shared play button is hidden; playback is driven from each page's own action through
        // the adapter listener.
        ivAction.setVisibility(View.GONE);
        tvNextQuestion = findViewById(R.id.tv_next_question);
        tvNextQuestion.setOnClickListener(this);
        tvPreQuestion = findViewById(R.id.tv_pre_question);
        tvPreQuestion.setOnClickListener(this);
        rlBottom = findViewById(R.id.rl_bottom);

        tvTopTitle.setText(examTitle);
        vpAnalyze.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        UltraPagerAdapter adapter = new UltraPagerAdapter(false, analyzeList);
        adapter.setListener(new UltraPagerAdapter.OnPlayActionClickListener() {
            @Override
            public void onPlayActionClick(int position) {
                KLog.w("position-->" + position);

                // Type "1" plays a slice of one recording; other types toggle play and pause of
                // the question's own file.
                if (TextUtils.equals("1", practiceType)) {
                    seekPos(position);
                } else {
                    chagePlayState();
                }

            }
        });
        vpAnalyze.setAdapter(adapter);
        vpAnalyze.disableIndicator();
        // With no infinite loop, page indexes map one to one onto analyzeList, and the first and
        // last pages are real ends.
        vpAnalyze.setInfiniteLoop(false);
        vpAnalyze.disableAutoScroll();
        vpAnalyze.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;

                // The previous and next links are hidden on the first and last page.
                if (currentPage == 0) {
                    tvPreQuestion.setVisibility(View.INVISIBLE);
                }else {
                    tvPreQuestion.setVisibility(View.VISIBLE);
                }

                if (currentPage == analyzeList.size() - 1) {
                    tvNextQuestion.setVisibility(View.INVISIBLE);
                }else {
                    tvNextQuestion.setVisibility(View.VISIBLE);
                }


                // Stops the previous page's audio. Setting mediaIsFinish makes the next play press
                // start fresh through startPlay instead of resuming, and clearing keepTrue ends
                // the polling thread.
                media.stop();
                mediaIsFinish = true;
                currentPos = i;
                pbMediaProgress.setProgress(0);
                keepTrue = false;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    /**
     * Plays the part of the single recording that belongs to the question at position. It takes
     * the three characters after the first "text" in the question's original text and trims them.
     * It then finds the first lyric line containing "text" followed by them, and that line's start
     * becomes start. The clip runs up to the start of the line two further on: lines starting at
     * 30000 and 75000 ms give a duration of 45000, so the handler pauses past 75000 ms.
     */
    private void seekPos(int position) {
        String original = analyzeList.get(position).getQuestion().getOriginal();
        KLog.e(original.toLowerCase());
        int index = original.toLowerCase().indexOf("text");
        KLog.e(index);
        String text = original.substring(index + 4, index + 7);
        KLog.e(text);

        keepTrue = true;

        // lyric line that starts this text; stays 0 when none matches
        int lrcIndex = 0;
        for (int i = 0; i < lrcBeans.size(); i++) {
            LyricsItem lyricsItem = lrcBeans.get(i);
            if (lyricsItem.getLyrics().contains("text" + text.trim())) {
                KLog.e(lyricsItem.getLyrics().length());
                start = lyricsItem.getStart();
                KLog.e(start);
                lrcIndex = i;
                break;
            }

        }
        KLog.e(lrcBeans.size() + ">" + lrcIndex + "2");
        // Falls back to 15 minutes (900000 ms) when there is no line two further on, or when that
        // line has no positive start.
        if (lrcBeans.size() > lrcIndex + 2) {
            KLog.e(lrcBeans.get(lrcIndex + 2).getStart());
            KLog.e(lrcBeans.get(lrcIndex).getStart());
            if (lrcBeans.get(lrcIndex + 2).getStart() <= 0) {
                duration = 15 * 60 * 1000;
            } else {
                duration = lrcBeans.get(lrcIndex + 2).getStart() - lrcBeans.get(lrcIndex).getStart();
            }

            KLog.e(duration);
        }else {
            duration = 15 * 60 * 1000;
        }

        // Always loads the first file; seeking to start is left to the prepared callback below.
        media.startMusicLocal(storeUri.get(0));
        // Copies start now, so the callback seeks to this question's start even if a later call
        // changes the field.
        long finalStart = start;
        media.setOnPlayPreparedListener(new MyMedia.onPlayPreparedListener() {
            @Override
            public void setOnPlayPreparedListener() {
                KLog.i("prepared");

                KLog.i(media.getDuration());
                mediaIsFinish = false;
                // Sets the loop flag again, since a page change may have cleared it after the
                // earlier assignment.
                keepTrue = true;
                ivAction.setImageResource(R.drawable.icon_play_suspend);
                updateSeekBar();
                media.seekTo((int) finalStart);


            }
        });


    }

    /**
     * True when no track is loaded, or the last one ended or was stopped; chagePlayState then
     * starts the file anew instead of resuming.
     */
    private boolean mediaIsFinish = true;

    /**
     * Toggles playback for non-"1" types. It pauses when playing; otherwise it resumes a paused
     * track or starts the current page's file, and swaps the play icon to match.
     */
    private void chagePlayState() {
        if (media.isPlaying()) {
            ivAction.setImageResource(R.drawable.icon_play_ex);
            media.pause();
        } else {
            ivAction.setImageResource(R.drawable.icon_play_suspend);
            if (mediaIsFinish) {
                startPlay();
            } else {
                media.resume();
            }
        }
    }

    /**
     * Page whose audio startPlay loads; onPageSelected updates it on each page change.
     */
    private int currentPos = 0;

    /**
     * Picks the file by the shown question's place in the whole paper, which the wrong-answers
     * analysis skips through. Type "2" uses one file per question. Type "3" maps questions 0–1,
     * 2–3, 4–6 and 7–10 to files 0–3. Type "4" maps questions 0–3 and 4–7 to files 0–1. Other pages,
     * or a missing file, start nothing, yet the listeners below are still set.
     */
    private void startPlay() {
        // place is the question's index in the whole paper's key order, found by its id as a
        // string; it is -1 when the id is not a key.
        int place = new ArrayList<>(rightMap.keySet()).indexOf(analyzeList.get(currentPos).getQuestion().getId() + "");
        if (TextUtils.equals("2", practiceType)) {
            if (storeUri.size() > place) {
                media.startMusicLocal(storeUri.get(place));
            }
        } else if (TextUtils.equals("3", practiceType)) {
            KLog.e(place);
            switch (place) {
                case 0:
                case 1:
                    if (storeUri.size() > 0) {
                        media.startMusicLocal(storeUri.get(0));
                    }
                    break;
                case 2:
                case 3:
                    if (storeUri.size() > 1) {
                        media.startMusicLocal(storeUri.get(1));
                    }
                    break;
                case 4:
                case 5:
                case 6:
                    if (storeUri.size() > 2) {
                        media.startMusicLocal(storeUri.get(2));
                    }
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    if (storeUri.size() > 3) {
                        media.startMusicLocal(storeUri.get(3));
                    }
                    break;
            }
        } else if (TextUtils.equals("4", practiceType)) {
            KLog.e(place);
            switch (place) {
                case 0:
                case 1:
                case 2:
                case 3:
                    if (storeUri.size() > 0) {
                        media.startMusicLocal(storeUri.get(0));
                    }
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    if (storeUri.size() > 1) {
                        media.startMusicLocal(storeUri.get(1));
                    }
                    break;
            }
        }

        // On prepare, the track counts as loaded, so pressing play again resumes it, and the
        // polling thread is started.
        media.setOnPlayPreparedListener(new MyMedia.onPlayPreparedListener() {
            @Override
            public void setOnPlayPreparedListener() {
                KLog.i("prepared");

                KLog.i(media.getDuration());
                mediaIsFinish = false;
                keepTrue = true;
                updateSeekBar();
            }
        });
        // At the end of the track, polling stops and the next press reloads the file through
        // startPlay.
        media.setOnCompleteListener(new MyMedia.onCompleteListener() {
            @Override
            public void setOnCompleteListener() {
                keepTrue = false;
                mediaIsFinish = true;
                KLog.i("complete");
                ivAction.setImageResource(R.drawable.icon_play_ex);

            }
        });
    }


    /**
     * Starts a new thread that, while keepTrue holds, sleeps 100 ms, reads the player position and
     * posts it together with the duration read once here.
     */
    private void updateSeekBar() {
        final long finalDuration = media.getDuration();
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (keepTrue) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    long currentPosition = 0;
                    try {
                        // A failed position read is logged and sent as 0 instead of ending the
                        // loop.
                        currentPosition = media.getCurrentPosition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putLong("duration", finalDuration);
                    bundle.putLong("currentPosition", currentPosition);
                    msg.setData(bundle);

                    handler.sendMessage(msg);
                }


            }
        };
        thread.start();

    }

    /**
     * Created on the main thread, so handleMessage runs there and can update the views that the
     * polling thread cannot.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            long currentPosition = bundle.getLong("currentPosition");
            long duration = bundle.getLong("duration");

            // The long values are cast to int for the bar, which holds for durations below about
            // 24 days.
            pbMediaProgress.setMax((int) duration);
            pbMediaProgress.setProgress((int) currentPosition);
            // Type "1" ends the clip here: with start 60000 and duration 20000, playback pauses
            // once the position passes 80000 and polling stops.
            if (TextUtils.equals("1", practiceType)) {
                // The local duration shadows the field, so the clip length is read through
                // AnalyzeActivity.this.
                if (currentPosition > start + AnalyzeActivity.this.duration) {
                    media.pause();
                    keepTrue = false;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the polling loop before releasing the player it reads from.
        keepTrue = false;
        destoryMediaPlay();
    }

    private void destoryMediaPlay() {

        media.destroy();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_action:
                chagePlayState();
                break;
            case R.id.tv_next_question:
                vpAnalyze.scrollNextPage();
                break;

            case R.id.tv_pre_question:

                // Steps back one page with smooth scrolling, based on currentPage, which
                // onPageSelected keeps in step.
                vpAnalyze.setCurrentItem(currentPage - 1, true);
                break;
        }

    }


}
