/*
 * Runs a listening practice paper. It loads a paper's questions from the server, shows one pager
 * page per question group, and plays one local audio clip per page. initData fills dataList,
 * answerMap and rightAnswerMap from the response, and initAdapter then hands them to the pager
 * adapter through mapWrapper. The play button goes through chagePlayState and startPlay; once a
 * clip is prepared, updateSeekBar starts a background loop that posts positions to handler, which
 * draws the remaining time and the progress bar on the main thread. The flags mediaIsFinish,
 * isUserPause and isFinishExam are shared by the page listener, the dialogs and onResume, and
 * decide whether a clip resumes or must restart. Submitting opens ExamSubmitActivity with the
 * answers, and a FinishExamEvent on RxBus closes this screen.
 */
package com.syrorex.gaozhongapp.listening.activity.exam;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.QuestionUltraPagerAdapter;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.MyQuestionSection;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.Video;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.question.BaseQuestion;
import com.syrorex.gaozhongapp.listening.activity.player.ExoMedia;
import com.syrorex.gaozhongapp.listening.activity.player.MyMedia;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.base.ListWrapper;
import com.syrorex.gaozhongapp.listening.base.MapWrapper;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.examdetail.Datum;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.examdetail.Question;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.examdetail.Question1;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.examdetail.Question2;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.examdetail.Question3;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.examdetail.Question4;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.examdetail.Question5;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.examdetail.RespExamDetail;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.bean.eventbean.ChangeOptionsEvent;
import com.syrorex.gaozhongapp.listening.bean.eventbean.FinishExamEvent;
import com.syrorex.gaozhongapp.listening.view.MyTextView;
import com.syrorex.gaozhongapp.listening.view.PracticeFullScreenPopup;
import com.syrorex.gaozhongapp.listening.view.ultraviewpager.UltraViewPager;
import com.kw.rxbus.RxBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;
import com.socks.library.KLog;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PracticeActivity extends BaseActivity {

    private UltraViewPager vpQuestions;
    /**
     * Controls the polling loop in updateSeekBar. Leaving the screen clears it.
     */
    private volatile boolean keepTrue = true;
    /**
     * Player obtained from MyMedia.getMedia(). Every play, pause, resume and stop on this screen
     * goes to it, and onDestroy destroys it.
     */
    private MyMedia media;
    private BGAProgressBar pbMediaProgress;
    private MyTextView tvMediaTimes;
    /**
     * One ListWrapper per page, appended in group order by the getQuestion methods. A page's index
     * here is also the index of that page's clip in storeUri.
     */
    private ArrayList<ListWrapper> dataList;
    private QuestionUltraPagerAdapter adapter;
    private ImageView ivAction;
    private TextView tvMediaQuestions;
    /**
     * Holds answerMap and rightAnswerMap and is given to the pager adapter in initAdapter, so the
     * adapter works from the same maps this activity fills.
     */
    private MapWrapper mapWrapper;
    /**
     * Question id as a string mapped to an int. Each loaded question starts at -1, which lies
     * outside the option indexes from 0 up that the option rows carry.
     */
    private LinkedHashMap<String, Integer> answerMap;
    /**
     * Time the screen was set up. finishExam subtracts it to get durationTime in milliseconds, so
     * the time spent loading counts too.
     */
    private long startTime;
    private String categoryID;
    private String practiceType;
    private long informationID;
    private String userID;
    /**
     * Question id as a string mapped to the question object from the response, in load order; a
     * repeated id keeps the last object.
     */
    private LinkedHashMap<String, BaseQuestion> rightAnswerMap;
    /**
     * Set once the user confirms leaving or submitting. From then on neither a dialog's dismissal
     * nor onResume resumes the clip.
     */
    private boolean isFinishExam = false;
    private String topTilte;
    private String lrcStoreUri;
    /**
     * Changed only by onPageSelected, so it is 0 for the first page; startPlay uses it to pick the
     * clip in storeUri.
     */
    private int currentPos = 0;//当前数据源pos
    /**
     * Local clip paths from the intent, one per page by index; also forwarded unchanged to
     * ExamSubmitActivity.
     */
    private ArrayList<String> storeUri;
    /**
     * True when no clip is prepared or in progress: at start, after a clip completes and after a
     * page change. While it is set, a tap starts the page's clip from the beginning instead of
     * resuming; the prepared listener clears it.
     */
    private boolean mediaIsFinish = true;
    /**
     * True while the clip is paused by the play button. The dialogs and onResume then leave it
     * paused.
     */
    private boolean isUserPause = false;

    @Override
    protected void initStatusLayout() {
        // Builds the state layout with content, empty, error, loading and network-error views.
        // initData later switches between loading, content and error as its request goes.
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_practice)
                .emptyDataView(R.layout.activity_emptydata)
                .errorView(R.layout.activity_error)
                .loadingView(R.layout.activity_loading)
                .netWorkErrorView(R.layout.activity_networkerror)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        // Retry asks for the questions again.
                        initData();
                    }
                })
                .onNetworkListener(new OnNetworkListener() {
                    @Override
                    public void onNetwork() {
                        // A network event only shows the loading view and does not start a new
                        // request; only retry does that.
                        showLoading();
                    }
                })
                .build();
        showContent();
    }

    @Override
    protected void initView() {
        //如果之前已经播放录音了
        if (ExoMedia.getMedia(this).isPlaying()) {
            // A clip still playing on the ExoMedia player is destroyed before this screen's own
            // player is used.
            ExoMedia.getMedia(this).destroy();
        }
        categoryID = getIntent().getStringExtra("CategoryID");
        practiceType = getIntent().getStringExtra("practiceType");
        // Defaults to 0 when the extra is missing; initData sends it as the dataID parameter.
        informationID = getIntent().getLongExtra("InformationID", 0);
        storeUri = getIntent().getStringArrayListExtra("storeUri");
        setTitleText("试卷练习");
        getImageAction().setImageResource(R.drawable.icon_stop_playing);
        getComfirmButton().setVisibility(View.VISIBLE);
        getComfirmButton().setText("交卷");
        // The title bar's confirm button becomes the submit button, and its click is taken on the
        // surrounding getLlConfirm container. Both submit and back open a confirm dialog rather
        // than acting at once.
        getLlConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUpLoadDialog();
            }
        });
        getLlBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCanelDialog();
            }
        });
        // Subscribes before any data is loaded; onDestroy unregisters both subscriptions.
        registEvent();
        media = MyMedia.getMedia();
        vpQuestions = findViewById(R.id.vp_questions);
        pbMediaProgress = findViewById(R.id.pb_media_progress);
        ivAction = findViewById(R.id.iv_action);
        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chagePlayState();
            }
        });
        tvMediaTimes = findViewById(R.id.tv_media_times);
        dataList = new ArrayList<>();
        mapWrapper = new MapWrapper();
        answerMap = new LinkedHashMap<>();
        rightAnswerMap = new LinkedHashMap<>();
        // mapWrapper is given these maps while they are still empty; initData fills them before
        // initAdapter passes the wrapper to the adapter.
        mapWrapper.setMap(answerMap);
        mapWrapper.setRightMap(rightAnswerMap);
        startTime = System.currentTimeMillis();
        ivAction.setImageResource(R.drawable.icon_play_ex);
        tvMediaQuestions = findViewById(R.id.tv_media_questions);
        initData();
        // Shows the full-screen guide popup, sliding in from the bottom, only while the preference
        // IsPracticeSetGuide reads false.
        if (!RxSPTool.getBoolean(this, "IsPracticeSetGuide")) {
            PracticeFullScreenPopup interceptTouchPopup = new PracticeFullScreenPopup(this);
            interceptTouchPopup.setOnDismissListen(new PracticeFullScreenPopup.OnDismissListen() {
                @Override
                public void onDismiss() {
                }
            });
            new XPopup.Builder(this)
                    .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                    .hasStatusBarShadow(true)
                    .asCustom(interceptTouchPopup)
                    .show();
        }
    }

    /**
     * Toggles playback and swaps the button icon before any audio call. Playing either starts the
     * current page's clip, when mediaIsFinish says nothing is in progress, or resumes the clip
     * that is already prepared.
     */
    private void chagePlayState() {
        if (media.isPlaying()) {
            ivAction.setImageResource(R.drawable.icon_play_ex);
            media.pause();
            isUserPause = true;
        } else {
            ivAction.setImageResource(R.drawable.icon_play_suspend);
            isUserPause = false;
            if (mediaIsFinish) {
                startPlay();
            } else {
                // Continues from where a pause or a dialog left the clip.
                media.resume();
            }
        }
    }

    /**
     * Starts the clip at storeUri[currentPos] and registers the prepared and complete listeners
     * for it. If the list has no clip at that index, nothing starts and mediaIsFinish stays true,
     * so the next tap tries again; the listeners are registered either way. Example: with 3 clips
     * and currentPos 3, no clip plays.
     */
    private void startPlay() {
        if (storeUri.size() > currentPos) {
            media.startMusicLocal(storeUri.get(currentPos));
        }
        media.setOnPlayPreparedListener(new MyMedia.onPlayPreparedListener() {
            @Override
            public void setOnPlayPreparedListener() {
                KLog.i("prepared");
                KLog.i(media.getDuration());
                // Preparation clears mediaIsFinish so that later taps resume instead of
                // restarting. It sets keepTrue before updateSeekBar so that the new polling loop
                // runs.
                mediaIsFinish = false;
                keepTrue = true;
                updateSeekBar();
            }
        });
        media.setOnCompleteListener(new MyMedia.onCompleteListener() {
            @Override
            public void setOnCompleteListener() {
                // Completion ends the polling loop and marks the clip finished, so the next tap
                // plays it again from the start.
                keepTrue = false;
                mediaIsFinish = true;
                KLog.i("complete");
                ivAction.setImageResource(R.drawable.icon_play_ex);
            }
        });
    }

    /**
     * Subscribes to two RxBus events delivered on the main thread and keeps the Disposables so
     * onDestroy can unregister them. Errors in either stream are only logged.
     */
    private void registEvent() {
        finishExamDisposable = RxBus.getInstance().register(FinishExamEvent.class, AndroidSchedulers.mainThread(), new Consumer<FinishExamEvent>() {
            @Override
            public void accept(FinishExamEvent finishExamEvent) {
                // Only an event with isFinish set closes the screen; other FinishExamEvents are
                // ignored.
                if (finishExamEvent.isFinish()) {
                    finish();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KLog.i(throwable.toString());
            }
        });

        changeOptionsDisposable = RxBus.getInstance().register(ChangeOptionsEvent.class, AndroidSchedulers.mainThread(), new Consumer<ChangeOptionsEvent>() {
            @Override
            public void accept(ChangeOptionsEvent changeOptionsEvent) {
                int postion = changeOptionsEvent.getPostion();
                KLog.i("currentPosition-->" + postion);
                // The event carries the question's number, from 1. Each page holds one group's
                // questions, so the page is the one whose headings bring the count to that number.
                int next = 0;
                // seen is declared once in the loop head, so it keeps counting across pages.
                // Example: pages with 3 and 4 headings and postion 5 give seen 3 after page 0 and
                // 7 after page 1, so next is 1. With postion 8 the loop runs off the end, next
                // equals dataList.size() and the pager does not move. A postion of 0 or less stops
                // at page 0.
                for (int seen = 0; next < dataList.size(); next++) {
                    for (Object row : dataList.get(next).getMap()) {
                        // Every row is a MyQuestionSection as the getQuestion methods build them;
                        // the cast depends on that.
                        seen += ((MyQuestionSection) row).isHeader ? 1 : 0;
                    }
                    if (seen >= postion) {
                        break;
                    }
                }
                if (next < dataList.size()) {
                    // When this changes the page, onPageSelected runs, stopping the current clip
                    // and resetting the player state.
                    vpQuestions.setCurrentItem(next, true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KLog.i(throwable.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing keepTrue makes any polling thread stop at its next check, within about 100 ms.
        keepTrue = false;
        destoryMediaPlay();
        RxBus.getInstance().unregister(finishExamDisposable);
        RxBus.getInstance().unregister(changeOptionsDisposable);
    }

    /**
     * Releases the shared MyMedia player; only onDestroy calls this.
     */
    private void destoryMediaPlay() {
        media.destroy();
    }


    /**
     * Starts a background thread that, every 100 ms while keepTrue holds, reads the player's
     * position and posts it with the clip's duration to handler. The duration is read once, right
     * after preparation, and reused for every message. Each prepared event starts a new thread,
     * which ends once keepTrue is cleared by completion, a page change or onDestroy.
     */
    private void updateSeekBar() {
        //获取文件总时长
        final long duration = media.getDuration();
        //获取当前播放的位置
        new Thread() {
            @Override
            public void run() {
                while (keepTrue) {
                    try {
                        // An interrupt is only logged, and the loop goes on to read the position.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //获取当前播放位置
                    long currentPosition = media.getCurrentPosition();
                    // The values travel in a Bundle because handler reads them back by the keys
                    // duration and currentPosition.
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putLong("duration", duration);
                    bundle.putLong("currentPosition", currentPosition);
                    message.setData(bundle);
                    // handler runs on the main thread, so the views are only touched there, never
                    // from this thread.
                    handler.sendMessage(message);
                }
            }
        }.start();
    }


    @Override
    protected void onResume() {
        super.onResume();
        KLog.i(mediaIsFinish);
        if (media != null) {
            // Resumes only when a clip has been prepared and has not played to its end, the paper
            // is not submitted and the user did not pause it.
            if (!mediaIsFinish && !isFinishExam && !isUserPause) {
                media.resume();
            }
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it handles messages on the main looper. It turns a duration and a position in milliseconds
     * into the remaining time as m:ss and fills the progress bar.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 获取数据
            Bundle bundle = msg.getData();
            long duration = bundle.getLong("duration");
            long currentPosition = bundle.getLong("currentPosition");
            //转换成分秒
            long currentTime = (duration - currentPosition) / 1000;
            long min = currentTime / 60;
            long left_sec = currentTime % 60;
            String unit = "";
            // Seconds below 10 get a leading zero; minutes are not padded and can exceed 59.
            if (left_sec < 10) {
                unit = "0";
            }
            //在这里更新音频剩余时间的效果
            if (!mediaIsFinish) {
                tvMediaTimes.setText(min + ":" + unit + left_sec);
            }
            // The milliseconds are cast to int for the bar. The reset message from onPageSelected,
            // with max 1 and progress 0, shows the bar empty.
            pbMediaProgress.setMax((int) duration);
            pbMediaProgress.setProgress((int) currentPosition);
        }
    };

    /**
     * Sends the hardware back key to the same exit dialog as the title bar's back button, so the
     * screen does not close without confirmation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showCanelDialog();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exit confirmation that outside touches don't close. Audio is paused while it shows. Both
     * buttons cancel the dialog, which runs the dismiss listener, and that resumes the clip only
     * if one is in progress, the user had not paused it and leaving was not chosen.
     */
    private void showCanelDialog() {
        RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(this);
        rxDialogSureCancel.setCanceledOnTouchOutside(false);
        media.pause();
        rxDialogSureCancel.getTitleView().setVisibility(View.GONE);
        rxDialogSureCancel.setContent("是否退出训练?");
        TextView sureView = rxDialogSureCancel.getSureView();
        rxDialogSureCancel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (media != null) {
                    if (!isFinishExam && !mediaIsFinish && !isUserPause) {
                        media.resume();
                    }
                }
            }
        });
        sureView.setText("退出训练");
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before cancel because cancel runs the dismiss listener, which would
                // otherwise resume the clip just before the screen finishes.
                isFinishExam = true;
                rxDialogSureCancel.cancel();
                finish();
            }
        });
        TextView cancelView = rxDialogSureCancel.getCancelView();
        cancelView.setText("继续训练");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rxDialogSureCancel.cancel();
            }
        });
        rxDialogSureCancel.show();
    }

    /**
     * Submit confirmation, built like the exit dialog: audio pauses while it shows and is resumed
     * on dismissal only under the same three conditions.
     */
    private void showUpLoadDialog() {
        RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(this);
        rxDialogSureCancel.setCanceledOnTouchOutside(false);
        media.pause();//如果在播放则暂停播放
        rxDialogSureCancel.getTitleView().setVisibility(View.GONE);
        rxDialogSureCancel.setContent("是否交卷?");
        TextView sureView = rxDialogSureCancel.getSureView();
        rxDialogSureCancel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (media != null) {
                    if (!isFinishExam && !mediaIsFinish && !isUserPause) {
                        media.resume();
                    }
                }
            }
        });
        sureView.setText("确定");
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before cancel so the dismiss listener leaves the clip paused; it also stops
                // onResume from resuming it when the user returns from the submit screen.
                isFinishExam = true;
                rxDialogSureCancel.cancel();
                // finishExam does not finish this activity, so it stays behind the submit screen
                // until a FinishExamEvent closes it.
                finishExam();
            }
        });
        TextView cancelView = rxDialogSureCancel.getCancelView();
        cancelView.setText("取消");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rxDialogSureCancel.cancel();
            }
        });
        rxDialogSureCancel.show();
    }

    /**
     * Packs the answers and correct-answer objects, the title, the clip paths, the milliseconds
     * since initView, and the paper's id and type into an intent for ExamSubmitActivity.
     */
    private void finishExam() {
        long durationTime = System.currentTimeMillis() - startTime;
        Intent intent = new Intent(this, ExamSubmitActivity.class);
        // A new wrapper around the same two maps is sent; this local name hides the field
        // mapWrapper.
        MapWrapper mapWrapper = new MapWrapper();
        mapWrapper.setMap(answerMap);
        mapWrapper.setRightMap(rightAnswerMap);
        intent.putExtra("answerMap", mapWrapper);
        intent.putExtra("examTitle", topTilte);
        intent.putExtra("storeUri", storeUri);
        intent.putExtra("lrcStoreUri", lrcStoreUri);
        intent.putExtra("durationTime", durationTime);
        intent.putExtra("informationID", informationID);
        intent.putExtra("practiceType", practiceType);
        KLog.e("durationTime" + durationTime);
        startActivity(intent);
    }

    /**
     * Sets up the pager once the pages exist: horizontal scrolling, no loop, no indicator or
     * auto-scroll, and a page counter that starts at 1 of the number of pages.
     */
    private void initAdapter() {
        vpQuestions.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        tvMediaQuestions.setText("1/" + dataList.size());
        adapter = new QuestionUltraPagerAdapter(false, dataList, mapWrapper, this);
        vpQuestions.setAdapter(adapter);
        vpQuestions.disableIndicator();//清理指示器
        vpQuestions.setInfiniteLoop(false); //设置是否无限循环滚动
        vpQuestions.disableAutoScroll();//清除自动滚动
        vpQuestions.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                KLog.e("position-->" + position);
                tvMediaQuestions.setText((position + 1) + "/" + dataList.size());
                media.stop();
                mediaIsFinish = true;
                currentPos = position;
                tvMediaTimes.setText("0:00");
                // Ends the polling thread of the clip that was playing.
                keepTrue = false;
                ivAction.setImageResource(R.drawable.icon_play_ex);
                // Resets the bar to empty through handler. It is delayed 200 ms, longer than the
                // polling loop's 100 ms sleep, so it arrives after a message the stopping loop may
                // still post.
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putLong("duration", 1);
                bundle.putLong("currentPosition", 0);
                message.setData(bundle);
                handler.sendMessageDelayed(message, 200);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Requests the paper's questions for practiceType and informationID, with headers built from
     * the same parameters and the stored user id. The call runs on an IO thread and its result is
     * handled on the main thread.
     */
    private void initData() {
        showLoading();
        userID = RxSPTool.getString(this, "userIDSp");
        LinkedHashMap<String, Object> keyParams = new LinkedHashMap<>();
        keyParams.put("type", practiceType);
        keyParams.put("dataID", "" + informationID);
        NewBaseApiService.getInstance(this).getquestionInfo(ApiUtils.getCallApiHeaders(this, keyParams, "", userID), keyParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespExamDetail>(this) {
                    @Override
                    protected void doOnNext(RespExamDetail t) {
                        // Any requestMsg other than OK shows the error view, and no pages are
                        // built.
                        if (TextUtils.equals("OK", t.getRequestMsg())) {
                            // Only the first Datum in the response is used.
                            Datum data = t.getData().get(0);
                            topTilte = data.getTitle();
                            // The six groups are checked in fixed order, and each non-empty one
                            // becomes a page, so page numbers close up when a group is empty. With
                            // Question1 empty, Question2's page is page 1 and plays storeUri[1],
                            // though its rows carry group index 2.
                            if (data.getQuestion() != null) {
                                if (data.getQuestion().size() > 0) {
                                    getQuestion(data, dataList);
                                }
                            }
                            if (data.getQuestion1() != null) {
                                if (data.getQuestion1().size() > 0) {
                                    getQuestion1(data, dataList);
                                }
                            }
                            if (data.getQuestion2() != null) {
                                if (data.getQuestion2().size() > 0) {
                                    getQuestion2(data, dataList);
                                }
                            }
                            if (data.getQuestion3() != null) {
                                if (data.getQuestion3().size() > 0) {
                                    getQuestion3(data, dataList);
                                }
                            }
                            if (data.getQuestion4() != null) {
                                if (data.getQuestion4().size() > 0) {
                                    getQuestion4(data, dataList);
                                }
                            }
                            if (data.getQuestion5() != null) {
                                if (data.getQuestion5().size() > 0) {
                                    getQuestion5(data, dataList);
                                }
                            }
                            // initAdapter runs after every page is added because it reads
                            // dataList.size() for the page counter.
                            initAdapter();
                            adapter.notifyDataSetChanged();
                            showContent();
                        } else {
                            showError();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        // showError is guarded so that a failure while switching to the error view
                        // is only logged.
                        try {
                            showError();
                        } catch (Exception ex) {
                            KLog.e(ex);
                        }
                    }
                });
    }

    /**
     * Subscriptions made in registEvent, kept so onDestroy can unregister them.
     */
    private Disposable finishExamDisposable;
    private Disposable changeOptionsDisposable;

    /**
     * Builds the page for the first group. For each question it stores the question object in
     * rightAnswerMap and -1 in answerMap under its id. It then adds one row for the question and
     * one row per option, each option wrapped in a Video with its index j. The first question's
     * row gets the group text from getInforcon and true as its third argument; later rows get an
     * empty string and false. Every row carries group index 0 and the question's index i. Example:
     * two questions with 4 options each give 10 rows.
     */
    private void getQuestion(Datum data, ArrayList<ListWrapper> dataList) {
        ArrayList<MyQuestionSection> sections = new ArrayList<>();
        List<Question> question = data.getQuestion();
        for (int i = 0; i < question.size(); i++) {
            rightAnswerMap.put(question.get(i).getId() + "", question.get(i));
            if (i == 0) {
                MyQuestionSection myQuestionSection = new MyQuestionSection(true,
                        question.get(i).getQuestion(), true, data.getInforcon(), 0, i, false, question.get(i).getId());
                sections.add(myQuestionSection);
                answerMap.put(question.get(i).getId() + "", -1);
                List<String> options = question.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    MyQuestionSection optionSection = new MyQuestionSection(new Video(false, options.get(j), j),
                            0, i, true, question.get(i).getId());
                    sections.add(optionSection);
                }
            } else {
                MyQuestionSection myQuestionSection = new MyQuestionSection(true,
                        question.get(i).getQuestion(), false, "", 0, i, false, question.get(i).getId());
                sections.add(myQuestionSection);
                answerMap.put(question.get(i).getId() + "", -1);
                List<String> options = question.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    MyQuestionSection optionSection = new MyQuestionSection(new Video(false, options.get(j), j),
                            0, i, true, question.get(i).getId());
                    sections.add(optionSection);
                }
            }
        }

        // The whole group becomes one ListWrapper, so a single page holds all of its questions.
        ListWrapper listWrapper = new ListWrapper();
        listWrapper.setMap(sections);
        dataList.add(listWrapper);
    }

    /**
     * Same layout as getQuestion, for the Question1 list: group index 1 on every row, and
     * getInforcon1 on the first question's row.
     */
    private void getQuestion1(Datum data, ArrayList<ListWrapper> dataList) {
        ArrayList<MyQuestionSection> sections = new ArrayList<>();
        List<Question1> question1 = data.getQuestion1();
        for (int i = 0; i < question1.size(); i++) {
            // Ids become string keys through concatenation with an empty string, the same form
            // answerMap uses, so both maps share keys.
            rightAnswerMap.put(question1.get(i).getId() + "", question1.get(i));
            if (i == 0) {
                MyQuestionSection myQuestionSection = new MyQuestionSection(true,
                        question1.get(i).getQuestion(), true, data.getInforcon1(), 1, i, false, question1.get(i).getId());
                sections.add(myQuestionSection);
                answerMap.put(question1.get(i).getId() + "", -1);
                List<String> options = question1.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    MyQuestionSection optionSection = new MyQuestionSection(new Video(false, options.get(j), j),
                            1, i, true, question1.get(i).getId());
                    sections.add(optionSection);
                }
            } else {
                MyQuestionSection myQuestionSection = new MyQuestionSection(true,
                        question1.get(i).getQuestion(), false, "", 1, i, false, question1.get(i).getId());
                sections.add(myQuestionSection);
                answerMap.put(question1.get(i).getId() + "", -1);
                List<String> options = question1.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    MyQuestionSection optionSection = new MyQuestionSection(new Video(false, options.get(j), j),
                            1, i, true, question1.get(i).getId());
                    sections.add(optionSection);
                }
            }
        }
        ListWrapper listWrapper = new ListWrapper();
        listWrapper.setMap(sections);
        dataList.add(listWrapper);
    }

    /**
     * Same layout as getQuestion, for the Question2 list: group index 2 on every row, and
     * getInforcon2 on the first question's row.
     */
    private void getQuestion2(Datum data, ArrayList<ListWrapper> dataList) {
        ArrayList<MyQuestionSection> sections = new ArrayList<>();
        List<Question2> question2 = data.getQuestion2();
        for (int i = 0; i < question2.size(); i++) {
            rightAnswerMap.put(question2.get(i).getId() + "", question2.get(i));
            if (i == 0) {
                MyQuestionSection myQuestionSection = new MyQuestionSection(true,
                        question2.get(i).getQuestion(), true, data.getInforcon2(), 2, i, false, question2.get(i).getId());
                sections.add(myQuestionSection);
                // A question whose id is already in answerMap is set back to -1 here.
                answerMap.put(question2.get(i).getId() + "", -1);
                List<String> options = question2.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    MyQuestionSection optionSection = new MyQuestionSection(new Video(false, options.get(j), j),
                            2, i, true, question2.get(i).getId());
                    sections.add(optionSection);
                }
            } else {
                MyQuestionSection myQuestionSection = new MyQuestionSection(true,
                        question2.get(i).getQuestion(), false, "", 2, i, false, question2.get(i).getId());
                sections.add(myQuestionSection);
                answerMap.put(question2.get(i).getId() + "", -1);
                List<String> options = question2.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    MyQuestionSection optionSection = new MyQuestionSection(new Video(false, options.get(j), j),
                            2, i, true, question2.get(i).getId());
                    sections.add(optionSection);
                }
            }
        }
        ListWrapper listWrapper = new ListWrapper();
        listWrapper.setMap(sections);
        dataList.add(listWrapper);
    }

    /**
     * Same layout as getQuestion, for the Question3 list: group index 3 on every row, and
     * getInforcon3 on the first question's row.
     */
    private void getQuestion3(Datum data, ArrayList<ListWrapper> dataList) {
        ArrayList<MyQuestionSection> sections = new ArrayList<>();
        List<Question3> question3 = data.getQuestion3();
        for (int i = 0; i < question3.size(); i++) {
            rightAnswerMap.put(question3.get(i).getId() + "", question3.get(i));
            if (i == 0) {
                MyQuestionSection myQuestionSection = new MyQuestionSection(true,
                        question3.get(i).getQuestion(), true, data.getInforcon3(), 3, i, false, question3.get(i).getId());
                sections.add(myQuestionSection);
                answerMap.put(question3.get(i).getId() + "", -1);
                List<String> options = question3.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    MyQuestionSection optionSection = new MyQuestionSection(new Video(false, options.get(j), j),
                            3, i, true, question3.get(i).getId());
                    sections.add(optionSection);
                }
            } else {
                MyQuestionSection myQuestionSection = new MyQuestionSection(true,
                        question3.get(i).getQuestion(), false, "", 3, i, false, question3.get(i).getId());
                sections.add(myQuestionSection);
                answerMap.put(question3.get(i).getId() + "", -1);
                List<String> options = question3.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    MyQuestionSection optionSection = new MyQuestionSection(new Video(false, options.get(j), j),
                            3, i, true, question3.get(i).getId());
                    sections.add(optionSection);
                }
            }
        }
        ListWrapper listWrapper = new ListWrapper();
        listWrapper.setMap(sections);
        dataList.add(listWrapper);
    }

    /**
     * Same layout as getQuestion, for the Question4 list: group index 4 on every row, and
     * getInforcon4 on the first question's row.
     */
    private void getQuestion4(Datum data, ArrayList<ListWrapper> dataList) {
        ArrayList<MyQuestionSection> sections = new ArrayList<>();
        List<Question4> question4 = data.getQuestion4();
        for (int i = 0; i < question4.size(); i++) {
            rightAnswerMap.put(question4.get(i).getId() + "", question4.get(i));
            if (i == 0) {
                MyQuestionSection myQuestionSection = new MyQuestionSection(true,
                        question4.get(i).getQuestion(), true, data.getInforcon4(), 4, i, false, question4.get(i).getId());
                sections.add(myQuestionSection);
                answerMap.put(question4.get(i).getId() + "", -1);
                List<String> options = question4.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    MyQuestionSection optionSection = new MyQuestionSection(new Video(false, options.get(j), j),
                            4, i, true, question4.get(i).getId());
                    sections.add(optionSection);
                }
            } else {
                MyQuestionSection myQuestionSection = new MyQuestionSection(true,
                        question4.get(i).getQuestion(), false, "", 4, i, false, question4.get(i).getId());
                sections.add(myQuestionSection);
                answerMap.put(question4.get(i).getId() + "", -1);
                List<String> options = question4.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    MyQuestionSection optionSection = new MyQuestionSection(new Video(false, options.get(j), j),
                            4, i, true, question4.get(i).getId());
                    sections.add(optionSection);
                }
            }
        }
        ListWrapper listWrapper = new ListWrapper();
        listWrapper.setMap(sections);
        dataList.add(listWrapper);
    }

    /**
     * Same layout as getQuestion, for the Question5 list: group index 5 on every row, and
     * getInforcon5 on the first question's row. Being added last, it is the final page whenever it
     * is non-empty.
     */
    private void getQuestion5(Datum data, ArrayList<ListWrapper> dataList) {
        ArrayList<MyQuestionSection> sections = new ArrayList<>();
        List<Question5> question5 = data.getQuestion5();
        for (int i = 0; i < question5.size(); i++) {
            rightAnswerMap.put(question5.get(i).getId() + "", question5.get(i));
            if (i == 0) {
                MyQuestionSection myQuestionSection = new MyQuestionSection(true,
                        question5.get(i).getQuestion(), true, data.getInforcon5(), 5, i, false, question5.get(i).getId());
                sections.add(myQuestionSection);
                answerMap.put(question5.get(i).getId() + "", -1);
                List<String> options = question5.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    MyQuestionSection optionSection = new MyQuestionSection(new Video(false, options.get(j), j),
                            5, i, true, question5.get(i).getId());
                    sections.add(optionSection);
                }
            } else {
                MyQuestionSection myQuestionSection = new MyQuestionSection(true,
                        question5.get(i).getQuestion(), false, "", 5, i, false, question5.get(i).getId());
                sections.add(myQuestionSection);
                answerMap.put(question5.get(i).getId() + "", -1);
                List<String> options = question5.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    MyQuestionSection optionSection = new MyQuestionSection(new Video(false, options.get(j), j),
                            5, i, true, question5.get(i).getId());
                    sections.add(optionSection);
                }
            }
        }
        ListWrapper listWrapper = new ListWrapper();
        listWrapper.setMap(sections);
        dataList.add(listWrapper);
    }
}
