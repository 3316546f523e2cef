/*
 * Runs one listening exam paper: it loads the paper's question groups from the server, flattens
 * them into a single list of question headers and option rows, plays the paper's audio, records
 * the chosen answer for each question, and then opens ExamSubmitActivity with those answers.
 * Control runs from initView to initData, and the network callback fills the rows through
 * getQuestion and getQuestion1 to getQuestion5 in group order. initAdapter then shows the list and
 * either shows a guide popup or starts playback. When the player is prepared, a polling thread
 * feeds the handler, which redraws the countdown and progress bar. answerMap and rightAnswerMap
 * share string question ids as keys and travel together to the submit page, sent either from the
 * submit dialog or automatically when the audio completes.
 */
package com.syrorex.gaozhongapp.listening.activity.exam;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.SectionAdapter;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.MyQuestionSection;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.Video;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.question.BaseQuestion;
import com.syrorex.gaozhongapp.listening.activity.player.ExoMedia;
import com.syrorex.gaozhongapp.listening.activity.player.MyMedia;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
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
import com.syrorex.gaozhongapp.listening.bean.eventbean.FinishExamEvent;
import com.syrorex.gaozhongapp.listening.view.MainFullScreenPopup;
import com.syrorex.gaozhongapp.listening.view.MyTextView;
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

/**
 * Exam page that owns the answer state and the audio player for one paper, identified by the
 * InformationID and practiceType intent extras.
 */
public class RealExamPaperActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rcQuestionList;
    /**
     * Paper title taken from the loaded data; it stays empty until initAdapter runs and is sent to
     * the submit page as examTitle.
     */
    private String topTilte = "";
    private SectionAdapter sectionAdapter;
    /**
     * Flat row list shared with SectionAdapter: each question contributes one header row followed
     * by its option rows, and the click listeners index this list directly with the adapter
     * position.
     */
    private List<MyQuestionSection> mData;
    /**
     * The default is replaced in initView by the practiceType extra, which is null when the extra
     * is absent; the value is sent as the request's type parameter and forwarded to the submit
     * page.
     */
    private String practiceType = "1";
    private String categoryID;
    /**
     * Read from the InformationID extra with a default of 0 and sent as the dataID request
     * parameter in string form.
     */
    private long informationID;
    /**
     * Audio sources for the paper: startPlay plays only the entry at index 0, and the whole list
     * is forwarded to the submit page.
     */
    private ArrayList<String> storeUri;
    private String lrcStoreUri;
    private String userID;
    /**
     * Built with the no-argument Handler constructor, so it handles messages on the thread that
     * creates the activity, which lets the polling thread's readings update views safely; each
     * message carries the duration and current position in milliseconds.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            long duration = bundle.getLong("duration");
            long currentPosition = bundle.getLong("currentPosition");

            // The text shows remaining time rather than elapsed time, truncated to whole seconds:
            // duration 125000 and position 61500 give 63 seconds, minute 1 and second 3.
            long totalSecond = (duration - currentPosition) / 1000;
            long minute = totalSecond / 60;
            long second = totalSecond % 60;
            String time;
            // Pads one-digit seconds, so the example above prints "1:03", while 75 seconds left
            // prints "1:15".
            String sec = second < 10 ? "0" : "";
            time = minute + ":" + sec + second;
            tvMediaTimes.setText(time);

            // The bar is measured in milliseconds, so max and progress use the same unit; the max
            // is reset on every message because the bundle carries the duration each time.
            pbMediaProgress.setMax((int) duration);
            pbMediaProgress.setProgress((int) currentPosition);
        }
    };
    private BGAProgressBar pbMediaProgress;
    private ImageView ivAction;
    private MyTextView tvMediaTimes;
    private Disposable finishExamDisposable;
    private MyMedia media;

    /**
     * Each value is the chosen option index, or -1 while unanswered or after the chosen option is
     * disabled; the insertion order follows group 0 to 5 and then question order, since the
     * builders run in that order.
     */
    private LinkedHashMap<String, Integer> answerMap; //存储该页面所有的信息答案
    /**
     * Uses the same string keys as answerMap, so each recorded answer can be paired with its
     * question. If two questions share an id, the later one replaces the earlier in both maps,
     * though both still get rows.
     */
    private LinkedHashMap<String, BaseQuestion> rightAnswerMap; //存储该页面所有题目，用于核对正确答案
    /**
     * Controls the polling thread. It is set to true on prepare and to false on completion or when
     * the page is left.
     */
    private volatile boolean keepTrue = true;
    /**
     * Set when playback starts in startPlay, so the duration sent on submit excludes loading time
     * and any time the guide popup is open.
     */
    private long startTime;
    /**
     * Set when the audio completes; together with isFinishExam it stops the dialog dismiss
     * listeners from resuming playback once the exam is over.
     */
    private boolean mediaIsFinish = false;
    /**
     * Set when the user confirms exit or submit, before the dialog is cancelled, so that the
     * dismiss listener fired by that cancel does not resume the audio.
     */
    private boolean isFinishExam = false;


    @Override
    protected void initStatusLayout() {
        // The retry action reloads the paper through initData, and the network action only
        // switches to the loading view. The content view is shown first, and initData then
        // switches to loading until the response arrives.
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_real_exam_paper)
                .emptyDataView(R.layout.activity_emptydata)
                .errorView(R.layout.activity_error)
                .loadingView(R.layout.activity_loading)
                .netWorkErrorView(R.layout.activity_networkerror)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        initData();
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

    /**
     * 绑定组件并读取页面参数。
     */
    @Override
    protected void initView() {
        // Stops the shared ExoMedia player if it is still playing, so its audio does not overlap
        // the exam audio that startPlay starts with MyMedia.
        if(ExoMedia.getMedia(this).isPlaying()){
            ExoMedia.getMedia(this).destroy();
        }
        rcQuestionList = findViewById(R.id.rc_question_list);
        pbMediaProgress = findViewById(R.id.pb_media_progress);
        ivAction = findViewById(R.id.iv_action);
        ivAction.setOnClickListener(this);
        tvMediaTimes = findViewById(R.id.tv_media_times);
        // These extras identify the paper to load and the audio to play; all of them are forwarded
        // unchanged to the submit page in finishExam.
        categoryID = getIntent().getStringExtra("CategoryID");
        practiceType = getIntent().getStringExtra("practiceType");
        informationID = getIntent().getLongExtra("InformationID", 0);
        storeUri = getIntent().getStringArrayListExtra("storeUri");
        lrcStoreUri = getIntent().getStringExtra("lrcStoreUri");
        KLog.i(lrcStoreUri);
        rcQuestionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The collections must exist before initData, because the asynchronous response appends to
        // them.
        mData = new ArrayList<>();
        answerMap = new LinkedHashMap<>();
        rightAnswerMap = new LinkedHashMap<>();


        setTitleText("试卷练习");
        getImageAction().setImageResource(R.drawable.icon_stop_playing);
        // The title bar's confirm button is turned into the submit button, and its container opens
        // the submit dialog.
        getComfirmButton().setVisibility(View.VISIBLE);
        getComfirmButton().setText("交卷");
        getLlConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpLoadDialog();
            }
        });
        // The on-screen back button and the hardware back key (see onKeyDown) both go through the
        // same exit dialog instead of closing at once.
        getLlBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCanelDialog();
            }
        });

        // initData only starts the request and returns, so the event subscription is in place
        // while the paper is still loading.
        initData();
        registEvent();
    }

    /**
     * 练习完成，退出页面
     */
    private void registEvent() {
        // Events arrive on the main thread, so finish can be called directly; an event whose
        // isFinish is false is ignored, and subscription errors are only logged. The Disposable is
        // kept so onDestroy can unregister it.
        finishExamDisposable = RxBus.getInstance()
                .register(FinishExamEvent.class, AndroidSchedulers.mainThread(), new Consumer<FinishExamEvent>() {
                    @Override
                    public void accept(FinishExamEvent event) {
                        if (event.isFinish()) {
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        KLog.i(e.toString());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        keepTrue = false;
        destoryMediaPlay();
        RxBus.getInstance().unregister(finishExamDisposable);
    }

    private void destoryMediaPlay() {
        // media is still null when the paper failed to load or the guide popup was never
        // dismissed, because only startPlay assigns it.
        if (media != null) {
            media.destroy();
        }
    }


    /**
     * Called from the prepared callback, so the duration is read once after the source is ready
     * and reused for every message. Each call starts a new thread that wakes every 100 ms, reads
     * the position and posts it to handler.
     */
    private void updateSeekBar() {
        final long duration = media.getDuration();//获得当前歌曲播放的总时间

        new Thread() {
            public void run() {
                // The flag is checked only at the top of the loop, so after keepTrue turns false
                // one more reading may still be posted. An interrupt is printed and the loop
                // carries on.
                while (keepTrue) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    long currentPosition = media.getCurrentPosition(); //获得当前歌曲播放进度

                    // Message.obtain takes a message from the framework's pool instead of
                    // allocating a new one for each 10 Hz update.
                    Message message = Message.obtain();
                    Bundle bd = new Bundle();
                    bd.putLong("duration", duration);
                    bd.putLong("currentPosition", currentPosition);
                    message.setData(bd);
                    handler.sendMessage(message);
                }
            }
        }.start();
    }


    /**
     * Sends type and dataID both as the request body and to ApiUtils for the call headers. The
     * request runs on an io thread and the result is handled on the main thread, so the row
     * builders and the adapter setup touch views safely.
     */
    private void initData() {
        showLoading();
        userID = RxSPTool.getString(this, "userIDSp");
        LinkedHashMap params = new LinkedHashMap();
        params.put("type", practiceType);
        params.put("dataID", informationID + "");
        NewBaseApiService.getInstance(RealExamPaperActivity.this).getquestionInfo(ApiUtils.getCallApiHeaders(RealExamPaperActivity.this, params, "", userID), params)
                .subscribeOn(Schedulers.io()) //订阅在子线程
                .observeOn(AndroidSchedulers.mainThread()) //结果返回在主现程进行处理
                .subscribe(new BaseObserver<RespExamDetail>(RealExamPaperActivity.this) {
                    @Override
                    protected void doOnNext(RespExamDetail resp) {
                        // TextUtils.equals also accepts a null requestMsg, and any value other
                        // than exactly "OK" shows the error view instead of the paper.
                        if (TextUtils.equals("OK", resp.getRequestMsg())) {
                            //成功获取题目信息
                            Datum datum = resp.getData().get(0);
                            //0组试题信息
                            if (datum.getQuestion() != null && datum.getQuestion().size() > 0) {
                                getQuestion(datum);
                            }
                            //1组试题信息
                            if (datum.getQuestion1() != null && datum.getQuestion1().size() > 0) {
                                getQuestion1(datum);
                            }
                            //2组试题信息
                            if (datum.getQuestion2() != null && datum.getQuestion2().size() > 0) {
                                getQuestion2(datum);
                            }
                            //3组试题信息
                            if (datum.getQuestion3() != null && datum.getQuestion3().size() > 0) {
                                getQuestion3(datum);
                            }
                            //4组试题信息
                            if (datum.getQuestion4() != null && datum.getQuestion4().size() > 0) {
                                getQuestion4(datum);
                            }
                            //5组试题信息
                            if (datum.getQuestion5() != null && datum.getQuestion5().size() > 0) {
                                getQuestion5(datum);
                            }

                            // This runs even when every group is empty, in which case the list
                            // shows only the title header and playback still starts.
                            initAdapter(datum);

                            showContent();
                        } else {
                            showError();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable throwable) {
                        try {
                            showError();
                        } catch (Exception e) {
                            KLog.e(e);
                        }

                    }
                });
    }

    private void initAdapter(Datum datum) {

        // The parent is passed only so the header's layout parameters resolve; false keeps the
        // view detached, because the adapter attaches it as a header.
        View titleView = getLayoutInflater().inflate(R.layout.item_exam_top_title, (ViewGroup) rcQuestionList.getParent(), false);
        TextView tvTopTitle = titleView.findViewById(R.id.tv_top_title);
        String questionTitle = datum.getTitle();
        tvTopTitle.setText(questionTitle);
        topTilte = datum.getTitle();

        sectionAdapter = new SectionAdapter(R.layout.item_exam_question_options, R.layout.item_exam_question_merge, mData);
        sectionAdapter.addHeaderView(titleView);
        sectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyQuestionSection item = mData.get(position);
                // Header rows and options disabled by a long press ignore taps. Selecting may
                // change several rows of the same question, so the whole list is refreshed.
                if (!item.isHeader && item.isClickable()) {
                    selectOptions(item);
                    sectionAdapter.notifyDataSetChanged();
                }
            }
        });
        sectionAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                // A long press toggles whether an option can be chosen. Disabling clears its mark
                // and, if it was the recorded answer, resets that answer to -1. For example, with
                // answer 2 stored for question 42, a long press on option 2 stores -1, while a
                // long press on option 1 leaves 2 in place. Enabling it again does not restore a
                // selection.
                MyQuestionSection item = mData.get(position);
                if (!item.isHeader) {
                    if (item.isClickable()) {
                        item.setClickable(false);
                        item.t.setImg(false);
                        KLog.w(item.t.getOption() + "--value");
                        KLog.w(answerMap.get(item.getQuestionId() + "") + "--value");
                        if (item.t.getOption() == answerMap.get(item.getQuestionId() + "")) {
                            answerMap.put(item.getQuestionId() + "", -1);
                        }
                    } else {
                        item.setClickable(true);
                    }
                    sectionAdapter.notifyDataSetChanged();
                }
                // Consumed, so letting go after the long press does not also select the option.
                return true;
            }
        });
        sectionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        rcQuestionList.setAdapter(sectionAdapter);
        sectionAdapter.notifyDataSetChanged();

        // The guide popup appears whenever the IsExamSetGuide preference is not true, and playback
        // waits until the popup is dismissed; otherwise playback starts at once.
        if (!RxSPTool.getBoolean(this, "IsExamSetGuide")) {
            MainFullScreenPopup popup = new MainFullScreenPopup(this);
            popup.setOnDismissListen(new MainFullScreenPopup.OnDismissListen() {
                @Override
                public void onDismiss() {
                    //引导层关闭后播放试卷练习
                    startPlay();
                }
            });
            new XPopup.Builder(this).popupAnimation(PopupAnimation.TranslateAlphaFromBottom).hasStatusBarShadow(true).asCustom(popup).show();
        } else {
            startPlay();
        }
    }

    /**
     * Playback is split across two callbacks. Prepared re-enables keepTrue and starts the polling
     * thread, because onDestroy or an earlier completion may have cleared it. Completion submits
     * automatically with whatever answers exist at that moment.
     */
    private void startPlay() {
        //播放试卷练习
        startTime = System.currentTimeMillis();
        media = MyMedia.getMedia();
        media.startMusicLocal(storeUri.get(0));
        media.setOnPlayPreparedListener(new MyMedia.onPlayPreparedListener() {
            @Override
            public void setOnPlayPreparedListener() {
                KLog.i("prepared");
                KLog.i(media.getDuration());
                keepTrue = true;
                updateSeekBar();
            }
        });

        media.setOnCompleteListener(new MyMedia.onCompleteListener() {
            @Override
            public void setOnCompleteListener() {
                // Polling stops and mediaIsFinish is set before the submit page opens, so a dialog
                // dismissed afterwards cannot resume the finished audio.
                keepTrue = false;
                mediaIsFinish = true;
                KLog.i("complete");
                finishExam();
                // Unlike the submit dialog, completion also closes this page right after launching
                // the submit page.
                finish();
            }
        });
    }

    /**
     * 选项的互斥选择，只能选择其中一个
     *
     * @param item
     */
    private void selectOptions(MyQuestionSection item) {
        int indexT = item.getQuestionT();
        int indexD = item.getQuestionD();
        for (int i = 0; i < mData.size(); i++) {
            MyQuestionSection section = mData.get(i);
            if (!section.isHeader) {
                if (section.getQuestionT() == indexT && section.getQuestionD() == indexD) {
                    section.t.setImg(false);
                }
            }
        }
        item.t.setImg(true);
        answerMap.put(item.getQuestionId() + "", item.t.getOption());
    }

    /**
     * Builds the rows for group 5. Only the first question's header carries the group's intro text
     * (getInforcon5) with the flag set to true; later headers get an empty intro and false. A
     * group of two questions with three options each adds 2 headers and 6 option rows, and both
     * questions start as -1 in answerMap.
     */
    private void getQuestion5(Datum datum) {
        List<Question5> question5s = datum.getQuestion5();
        for (int i = 0; i < question5s.size(); i++) {
            rightAnswerMap.put(question5s.get(i).getId() + "", question5s.get(i));
            if (i == 0) {
                // 加入头部
                mData.add(new MyQuestionSection(true, question5s.get(i).getQuestion(), true, datum.getInforcon5(), 5, i, false, question5s.get(i).getId()));
                answerMap.put(question5s.get(i).getId() + "", -1);
                List<String> options = question5s.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    // Each option row starts unselected and clickable and stores its position j in
                    // the question's option list; that index is what selectOptions records as the
                    // answer.
                    mData.add(new MyQuestionSection(new Video(false, options.get(j), j), 5, i, true, question5s.get(i).getId()));
                }
            } else {
                mData.add(new MyQuestionSection(true, question5s.get(i).getQuestion(), false, "", 5, i, false, question5s.get(i).getId()));
                answerMap.put(question5s.get(i).getId() + "", -1);
                List<String> options = question5s.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    mData.add(new MyQuestionSection(new Video(false, options.get(j), j), 5, i, true, question5s.get(i).getId()));
                }
            }


        }
    }

    /**
     * Same row layout as group 5, tagged with group number 4 and using getInforcon4 as the intro
     * on the first header.
     */
    private void getQuestion4(Datum datum) {
        List<Question4> question4s = datum.getQuestion4();
        for (int i = 0; i < question4s.size(); i++) {
            // Registering the question before its rows lets the submit page check every question,
            // including those never answered.
            rightAnswerMap.put(question4s.get(i).getId() + "", question4s.get(i));
            if (i == 0) {
                // 加入头部
                mData.add(new MyQuestionSection(true, question4s.get(i).getQuestion(), true, datum.getInforcon4(), 4, i, false, question4s.get(i).getId()));
                answerMap.put(question4s.get(i).getId() + "", -1);
                List<String> options = question4s.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    mData.add(new MyQuestionSection(new Video(false, options.get(j), j), 4, i, true, question4s.get(i).getId()));
                }
            } else {
                mData.add(new MyQuestionSection(true, question4s.get(i).getQuestion(), false, "", 4, i, false, question4s.get(i).getId()));
                answerMap.put(question4s.get(i).getId() + "", -1);
                List<String> options = question4s.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    mData.add(new MyQuestionSection(new Video(false, options.get(j), j), 4, i, true, question4s.get(i).getId()));
                }
            }
        }
    }

    /**
     * Group 3 rows follow the same pattern, with getInforcon3 as the intro on the first header.
     */
    private void getQuestion3(Datum datum) {
        List<Question3> question3s = datum.getQuestion3();
        for (int i = 0; i < question3s.size(); i++) {
            rightAnswerMap.put(question3s.get(i).getId() + "", question3s.get(i));
            if (i == 0) {
                // 加入头部
                mData.add(new MyQuestionSection(true, question3s.get(i).getQuestion(), true, datum.getInforcon3(), 3, i, false, question3s.get(i).getId()));
                answerMap.put(question3s.get(i).getId() + "", -1);
                List<String> options = question3s.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    mData.add(new MyQuestionSection(new Video(false, options.get(j), j), 3, i, true, question3s.get(i).getId()));
                }
            } else {
                mData.add(new MyQuestionSection(true, question3s.get(i).getQuestion(), false, "", 3, i, false, question3s.get(i).getId()));
                answerMap.put(question3s.get(i).getId() + "", -1);
                List<String> options = question3s.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    mData.add(new MyQuestionSection(new Video(false, options.get(j), j), 3, i, true, question3s.get(i).getId()));
                }
            }
        }
    }

    /**
     * Group 2 rows follow the same pattern, with getInforcon2 as the intro on the first header.
     */
    private void getQuestion2(Datum datum) {
        List<Question2> question2 = datum.getQuestion2();
        for (int i = 0; i < question2.size(); i++) {
            rightAnswerMap.put(question2.get(i).getId() + "", question2.get(i));
            if (i == 0) {
                // 加入头部
                mData.add(new MyQuestionSection(true, question2.get(i).getQuestion(), true, datum.getInforcon2(), 2, i, false, question2.get(i).getId()));
                answerMap.put(question2.get(i).getId() + "", -1);
                List<String> options = question2.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    mData.add(new MyQuestionSection(new Video(false, options.get(j), j), 2, i, true, question2.get(i).getId()));
                }
            } else {
                mData.add(new MyQuestionSection(true, question2.get(i).getQuestion(), false, "", 2, i, false, question2.get(i).getId()));
                answerMap.put(question2.get(i).getId() + "", -1);
                List<String> options = question2.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    mData.add(new MyQuestionSection(new Video(false, options.get(j), j), 2, i, true, question2.get(i).getId()));
                }
            }
        }
    }

    /**
     * Group 1 rows follow the same pattern, with getInforcon1 as the intro on the first header.
     */
    private void getQuestion1(Datum datum) {
        List<Question1> question1 = datum.getQuestion1();
        for (int i = 0; i < question1.size(); i++) {
            rightAnswerMap.put(question1.get(i).getId() + "", question1.get(i));
            if (i == 0) {
                // 加入头部
                mData.add(new MyQuestionSection(true, question1.get(i).getQuestion(), true, datum.getInforcon1(), 1, i, false, question1.get(i).getId()));
                answerMap.put(question1.get(i).getId() + "", -1);
                List<String> options = question1.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    mData.add(new MyQuestionSection(new Video(false, options.get(j), j), 1, i, true, question1.get(i).getId()));
                }
            } else {
                mData.add(new MyQuestionSection(true, question1.get(i).getQuestion(), false, "", 1, i, false, question1.get(i).getId()));
                answerMap.put(question1.get(i).getId() + "", -1);
                List<String> options = question1.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    mData.add(new MyQuestionSection(new Video(false, options.get(j), j), 1, i, true, question1.get(i).getId()));
                }
            }
        }
    }

    /**
     * Group 0 runs first from initData, so its rows head the list and its ids are first in both
     * maps; its intro comes from getInforcon.
     */
    private void getQuestion(Datum datum) {
        List<Question> question = datum.getQuestion();
        for (int i = 0; i < question.size(); i++) {
            rightAnswerMap.put(question.get(i).getId() + "", question.get(i));
            if (i == 0) {
                // 加入头部
                mData.add(new MyQuestionSection(true, question.get(i).getQuestion(), true, datum.getInforcon(), 0, i, false, question.get(i).getId()));
                answerMap.put(question.get(i).getId() + "", -1);
                List<String> options = question.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    mData.add(new MyQuestionSection(new Video(false, options.get(j), j), 0, i, true, question.get(i).getId()));
                }
            } else {
                mData.add(new MyQuestionSection(true, question.get(i).getQuestion(), false, "", 0, i, false, question.get(i).getId()));
                answerMap.put(question.get(i).getId() + "", -1);
                List<String> options = question.get(i).getOptions();
                for (int j = 0; j < options.size(); j++) {
                    mData.add(new MyQuestionSection(new Video(false, options.get(j), j), 0, i, true, question.get(i).getId()));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int res = view.getId();
        if (res == R.id.iv_action) {
            if (media.isPlaying()) {
                media.pause();
            } else {
                media.resume();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player exists only after startPlay, so on the first resume, before the paper loads,
        // this does nothing.
        if (media != null) {
            media.resume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it only opens the exit dialog; other keys return false without
        // passing to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showCanelDialog();
            return true;
        } else {
            return false;
        }
    }


    /**
     * 显示退出当前页面的提示框
     */
    private void showCanelDialog() {
        // Audio is paused while the dialog is open. Touching outside cannot close it, so one of
        // the two buttons decides what happens next.
        RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(this);
        rxDialogSureCancel.setCanceledOnTouchOutside(false);
        if (media != null) {
            media.pause();
        }
        rxDialogSureCancel.getTitleView().setVisibility(View.GONE);
        rxDialogSureCancel.setContent("是否退出训练?");
        TextView sureView = rxDialogSureCancel.getSureView();
        rxDialogSureCancel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A cancel from either button also reaches this listener, so audio resumes only
                // when the user stayed and the audio has not ended.
                if (media != null && !isFinishExam && !mediaIsFinish) {
                    media.resume();
                }
            }
        });
        sureView.setText("退出训练");
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before cancel so the dismiss listener leaves the audio paused;
                // the page then closes without submitting.
                isFinishExam = true;
                rxDialogSureCancel.cancel();
                finish();
            }
        });
        TextView cancelView = rxDialogSureCancel.getCancelView();
        cancelView.setText("继续训练");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogSureCancel.cancel();
                if (media != null) {
                    media.resume();
                }
            }
        });
        rxDialogSureCancel.show();
    }

    /**
     * Same pause and resume handling as the exit dialog, but confirming opens the submit page and
     * leaves this page open, with the audio paused.
     */
    private void showUpLoadDialog() {
        RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(this);
        rxDialogSureCancel.setCanceledOnTouchOutside(false);
        if (media != null) {
            media.pause();
        }
        rxDialogSureCancel.getTitleView().setVisibility(View.GONE);
        rxDialogSureCancel.setContent("是否交卷?");
        TextView sureView = rxDialogSureCancel.getSureView();
        rxDialogSureCancel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (media != null && !isFinishExam && !mediaIsFinish) {
                    media.resume();
                }
            }
        });
        sureView.setText("确定");
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before cancel so the dismiss listener does not resume the audio while the
                // submit page opens.
                isFinishExam = true;
                rxDialogSureCancel.cancel();
                finishExam();
            }
        });
        TextView cancelView = rxDialogSureCancel.getCancelView();
        cancelView.setText("取消");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogSureCancel.cancel();
                if (media != null) {
                    media.resume();
                }
            }
        });
        rxDialogSureCancel.show();
    }

    /**
     * Sends the answers, the questions, the title and the elapsed time in milliseconds, counted
     * from the start of playback; for example, startTime 1000000 and endTime 1185500 send 185500.
     * The source extras are passed along too, so the submit page can refer to the same paper and
     * audio.
     */
    private void finishExam() {
        long endTime = System.currentTimeMillis();
        long durationTime = endTime - startTime;
        Intent intent = new Intent(RealExamPaperActivity.this, ExamSubmitActivity.class);
        MapWrapper mapWrapper = new MapWrapper();
        // Both maps go into one MapWrapper extra named answerMap, so the keys that pair answers
        // with questions stay together.
        mapWrapper.setMap(answerMap);
        mapWrapper.setRightMap(rightAnswerMap);
        intent.putExtra("answerMap", mapWrapper);
        intent.putExtra("examTitle", topTilte);
        intent.putExtra("durationTime", durationTime);
        intent.putExtra("informationID", informationID);
        intent.putExtra("practiceType", practiceType);
        intent.putExtra("storeUri", storeUri);
        intent.putExtra("lrcStoreUri", lrcStoreUri);
        KLog.e("durationTime" + durationTime);
        startActivity(intent);

    }
}
