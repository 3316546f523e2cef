/*
 * Builds the score report shown after an exam. initView reads the user's option codes and the
 * correct questions from the intent's MapWrapper, and grades each question once. That pass fills
 * the grid statuses, the all and wrong analysis maps, and both score counters, then sets the
 * liquid ball score, the grid and the elapsed time. initData then asks the server for average
 * score and time. onClick reuses the maps built in initView to open AnalyzeActivity with either
 * every question or only the wrong ones.
 */
package com.syrorex.gaozhongapp.listening.activity.exam;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.ReadySubmitSectionAdapter;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.MySection;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.QuestionItem;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.question.AnalyzeQuestion;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.question.BaseQuestion;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.base.MapWrapper;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.percent.RespUserPercent;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.view.LiquidBallProgressBar;
import com.syrorex.gaozhongapp.listening.view.MyTextView;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;
import com.socks.library.KLog;
import com.vondear.rxtool.RxSPTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExamReportActivity extends BaseActivity implements View.OnClickListener {
    private String examTitle;
    private long durationTime;
    private MyTextView tvExamPaperTitle;
    private MyTextView tvExamTime;
    private MyTextView tvAverageScore;
    private MyTextView tvAverageTime;
    private RecyclerView rcExamUnit;
    /**
     * Question key to the user's option code, read from the intent; its iteration order decides
     * the grid numbering and the analysis order.
     */
    LinkedHashMap<String, Integer> maps;
    /**
     * Question key to the question holding the correct letter; every key in maps needs an entry
     * here, or getAnswer fails for option codes 0..3.
     */
    LinkedHashMap<String, BaseQuestion> rightAnswerMap;
    /**
     * Wrong and unanswered questions only, filled during grading and sent by the wrong-analysis
     * button.
     */
    LinkedHashMap<String, AnalyzeQuestion> errorAnalyzeMap = new LinkedHashMap<>();
    /**
     * Every graded question with its user option and right/wrong flag, sent by the all-analysis
     * button.
     */
    LinkedHashMap<String, AnalyzeQuestion> allAnalyzeMap = new LinkedHashMap<>();
    /**
     * Question key to grid status code; getData turns it into numbered cells in the same order.
     */
    private LinkedHashMap<String, Integer> analyzeMap;
    private ArrayList<String> storeUri;
    private Button btAllAnalyze;
    private Button btWrongAnalyze;
    private LiquidBallProgressBar lpbXml;
    /**
     * Number of graded questions. Each question is worth 15 progress units on the liquid ball,
     * shown as 1.5 points.
     */
    private int totalScore = 0;
    /**
     * Number of questions answered with the correct letter; never larger than totalScore.
     */
    private int gotScore = 0;
    private String practiceType;
    private String userID;
    private String lrcStoreUri;

    @Override
    protected void initStatusLayout() {
        // Retry simply shows the content again and the network callback switches to the loading
        // view; the report starts on its content view.
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_exam_report)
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
        // The stored user ID is sent with the averages request in initData.
        userID = RxSPTool.getString(this, "userIDSp");
        tvExamPaperTitle = findViewById(R.id.tv_exam_paper_title);
        lpbXml = findViewById(R.id.lpbXml);
        tvExamTime = findViewById(R.id.tv_exam_time);
        tvAverageScore = findViewById(R.id.tv_average_score);
        tvAverageTime = findViewById(R.id.tv_average_time);
        rcExamUnit = findViewById(R.id.rc_exam_unit);
        btAllAnalyze = findViewById(R.id.bt_all_analyze);
        btAllAnalyze.setOnClickListener(this);
        btWrongAnalyze = findViewById(R.id.bt_wrong_analyze);
        btWrongAnalyze.setOnClickListener(this);

        // The answer grid shows five cells per row.
        rcExamUnit.setLayoutManager(new GridLayoutManager(this, 5));
        List<MySection> data = new ArrayList<>();

        // The MapWrapper extra must be present, since its maps are read right below.
        MapWrapper answerWrapper = (MapWrapper) getIntent().getSerializableExtra("answerMap");
        // Milliseconds; a missing extra gives 0 and shows as "0:00".
        durationTime = getIntent().getLongExtra("durationTime", 0);
        practiceType = getIntent().getStringExtra("practiceType");
        storeUri = getIntent().getStringArrayListExtra("storeUri");
        lrcStoreUri = getIntent().getStringExtra("lrcStoreUri");

        maps = answerWrapper.getMap();
        rightAnswerMap = answerWrapper.getRightMap();
        analyzeMap = new LinkedHashMap<>();
        examTitle = getIntent().getStringExtra("examTitle");
        tvExamPaperTitle.setText(examTitle);


        // User options are encoded as -1 for unanswered and 0..3 for A..D. Grid status codes are
        // FINISHED for right, WRONG for wrong and FINISH_EMPTY for unanswered. A value outside -1..3
        // still counts toward totalScore and allAnalyzeMap, but gets no grid cell, no right/wrong
        // flag and no errorAnalyzeMap entry.
        for (Map.Entry<String, Integer> entry : maps.entrySet()) {
            AnalyzeQuestion analyzeQuestion = new AnalyzeQuestion();
            analyzeQuestion.setQuestion(rightAnswerMap.get(entry.getKey()));
            analyzeQuestion.setUserOptions(entry.getValue());
            // Every entry counts, answered or not, so an unanswered question lowers the possible
            // score ratio.
            totalScore++;
            switch (entry.getValue()){
                case -1:
                    analyzeMap.put(entry.getKey(), ReadySubmitSectionAdapter.FINISH_EMPTY);
                    analyzeQuestion.setUserRight(false);
                    errorAnalyzeMap.put(entry.getKey(), analyzeQuestion);
                    break;
                case 0:
                    // TextUtils.equals treats a null answer as unequal, so such a question is
                    // graded wrong. Example: option 0 with correct answer "A" gives FINISHED and
                    // gotScore+1; with "C" it gives WRONG and an errorAnalyzeMap entry.
                    if (TextUtils.equals("A", rightAnswerMap.get(entry.getKey()).getAnswer())) {
                        analyzeMap.put(entry.getKey(), ReadySubmitSectionAdapter.FINISHED);
                        gotScore++;
                        analyzeQuestion.setUserRight(true);
                    } else {
                        analyzeMap.put(entry.getKey(), ReadySubmitSectionAdapter.WRONG);
                        analyzeQuestion.setUserRight(false);
                        errorAnalyzeMap.put(entry.getKey(), analyzeQuestion);
                    }
                    break;
                case 1:
                    if (TextUtils.equals("B", rightAnswerMap.get(entry.getKey()).getAnswer())) {
                        analyzeMap.put(entry.getKey(), ReadySubmitSectionAdapter.FINISHED);
                        gotScore++;
                        analyzeQuestion.setUserRight(true);
                    } else {
                        analyzeMap.put(entry.getKey(), ReadySubmitSectionAdapter.WRONG);
                        analyzeQuestion.setUserRight(false);
                        errorAnalyzeMap.put(entry.getKey(), analyzeQuestion);
                    }
                    break;
                case 2:
                    if (TextUtils.equals("C", rightAnswerMap.get(entry.getKey()).getAnswer())) {
                        analyzeMap.put(entry.getKey(), ReadySubmitSectionAdapter.FINISHED);
                        gotScore++;
                        analyzeQuestion.setUserRight(true);
                    } else {
                        analyzeMap.put(entry.getKey(), ReadySubmitSectionAdapter.WRONG);
                        analyzeQuestion.setUserRight(false);
                        errorAnalyzeMap.put(entry.getKey(), analyzeQuestion);
                    }
                    break;
                case 3:
                    if (TextUtils.equals("D", rightAnswerMap.get(entry.getKey()).getAnswer())) {
                        analyzeMap.put(entry.getKey(), ReadySubmitSectionAdapter.FINISHED);
                        gotScore++;
                        analyzeQuestion.setUserRight(true);
                    } else {
                        analyzeMap.put(entry.getKey(), ReadySubmitSectionAdapter.WRONG);
                        analyzeQuestion.setUserRight(false);
                        errorAnalyzeMap.put(entry.getKey(), analyzeQuestion);
                    }
                    break;
            }

            // Added after the switch, so every question lands here whatever its outcome, in the
            // order of maps.
            allAnalyzeMap.put(entry.getKey(), analyzeQuestion);
        }
        KLog.w("totalScore-->" + totalScore + "gotScore-->" + gotScore);
        // True when every question is right, and also when maps is empty (both counters stay 0);
        // onClick then shows a toast instead of opening the wrong-answer analysis.
        if (totalScore == gotScore) {
            btWrongAnalyze.setBackgroundResource(R.drawable.md_button_white_grey_submit);
        }
        lpbXml.setOnProgressChangeListener(new LiquidBallProgressBar.OnProgressChangeListener() {
            @Override
            public void onProgressChange(View master, int progress) {
                // Progress units are tenths of a point. Example: 20 questions with 14 right give
                // progress 210 and maximum 300, shown as "21.0" over "30.0".
                String scoreString = String.format("%.1f", progress / 10.0);
                String totalScoreString = String.format("%.1f", (totalScore * 15) / 10.0);
                ((LiquidBallProgressBar) master).setText(scoreString + "\n" + totalScoreString);
            }
        });
        // Maximum and progress both scale by 15, so the filled fraction equals
        // gotScore/totalScore.
        lpbXml.setMaxProgress(totalScore * 15);
        lpbXml.setProgress(gotScore * 15);
        // Fills data from analyzeMap, so grading above must finish first.
        getData(data, analyzeMap);

        ReadySubmitSectionAdapter readySubmitSectionAdapter = new ReadySubmitSectionAdapter(R.layout.item_section_unit, R.layout.item_section_head, data);
        rcExamUnit.setAdapter(readySubmitSectionAdapter);
        rcExamUnit.setNestedScrollingEnabled(false);
        // Tapping a cell on the report only logs its adapter position.
        readySubmitSectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.e(position);
            }
        });

        setTitleText("练习报告");
        getImageAction().setVisibility(View.INVISIBLE);
        // Example: 125000 ms gives time 125, minutes 2 and seconds 5, padded to "2:05"; minutes
        // are never padded.
        long time = durationTime / 1000L;
        final long m = time % 60;
        String mDisplay = m < 10 ? "0" : "";
        tvExamTime.setText("总用时: " + time / 60 + ":" + mDisplay + m);
        // Runs last because its callback writes to the average text views bound above.
        initData();
    }

    private void initData() {
        // Keys are userID, type (the practice type from the intent) and dataID, which is always
        // "1".
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userID", userID);
        params.put("type", practiceType);
        params.put("dataID", "1");

        NewBaseApiService.getInstance(ExamReportActivity.this)
                .getUserQuestionInfo(ApiUtils.getCallApiHeaders(ExamReportActivity.this, params, "", userID), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespUserPercent>(ExamReportActivity.this) {
                    @Override
                    protected void doOnNext(RespUserPercent respUserPercent) {
                        // Averages are shown only when requestMsg is "OK"; otherwise the two views
                        // keep their layout text.
                        if (TextUtils.equals("OK", respUserPercent.getRequestMsg())) {
                            tvAverageScore.setText(respUserPercent.getData().getAveragescore() + "");
                            tvAverageTime.setText(respUserPercent.getData().getAveragetime() + "");
                        }
                    }

                    // A failed request changes nothing on screen.
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {

                    }
                });
    }

    private void getData(List<MySection> data, LinkedHashMap<String, Integer> map) {
        // The leading entry comes before the numbered cells, so adapter position n holds question
        // n.
        data.add(new MySection(true, "", false));
        int count = 1;
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            KLog.w("options-->" + entry.getKey() + "=" + entry.getValue());
            // Cell labels count up from 1 in map order; the cell's status is the code chosen
            // during grading.
            data.add(new MySection(new QuestionItem("" + count, entry.getValue())));
            count++;
        }
    }

    private void getData(List<MySection> data, LinkedHashMap<String, Integer> map, LinkedHashMap<String, BaseQuestion> rmap) {
        data.add(new MySection(true, "", false));
        data.add(new MySection(new QuestionItem("1", ReadySubmitSectionAdapter.FINISH_EMPTY)));
        data.add(new MySection(new QuestionItem("2", ReadySubmitSectionAdapter.WRONG)));
        data.add(new MySection(new QuestionItem("3", ReadySubmitSectionAdapter.FINISHED)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wave animation runs only while the screen is in the foreground and is stopped again
        // in onPause.
        lpbXml.startWave();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lpbXml.endWave();
    }

    /**
     * Both buttons open AnalyzeActivity with the same extras and differ only in the map passed; the
     * paper's questions go along, so the analysis finds each question's place.
     * Unanswered questions are included in the wrong-answer map. durationTime is not forwarded.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.bt_all_analyze:
                intent = new Intent(ExamReportActivity.this, AnalyzeActivity.class);
                MapWrapper mapWrapper = new MapWrapper();
                mapWrapper.setMap(allAnalyzeMap);
                mapWrapper.setRightMap(rightAnswerMap);
                intent.putExtra("answerMap", mapWrapper);
                intent.putExtra("examTitle", examTitle);
                intent.putExtra("practiceType", practiceType);
                intent.putExtra("storeUri", storeUri);
                intent.putExtra("lrcStoreUri", lrcStoreUri);
                KLog.i(storeUri);
                KLog.i(lrcStoreUri);
                KLog.i(practiceType);
                startActivity(intent);
                break;
            case R.id.bt_wrong_analyze:

                if (totalScore == gotScore) {
                    Toast.makeText(ExamReportActivity.this, "全部答题正确", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(ExamReportActivity.this, AnalyzeActivity.class);
                    MapWrapper mapWrapper1 = new MapWrapper();
                    mapWrapper1.setMap(errorAnalyzeMap);
                    mapWrapper1.setRightMap(rightAnswerMap);
                    intent.putExtra("answerMap", mapWrapper1);
                    intent.putExtra("examTitle", examTitle);
                    intent.putExtra("practiceType", practiceType);
                    intent.putExtra("storeUri", storeUri);
                    intent.putExtra("lrcStoreUri", lrcStoreUri);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

}
