/*
 * Shows the answer sheet before an exam is handed in, and performs the submission. initView reads
 * the title, timing, practice type, resource URIs and the answer MapWrapper from the intent. It
 * marks each question's cell as answered or empty. Tapping a cell may return to the exam at that
 * question through an RxBus event. The submit button posts the answer record, broadcasts that the
 * exam finished, and opens ExamReportActivity with the same answer maps and extras.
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
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.ExamReportBean;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.MySection;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.QuestionItem;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.question.BaseQuestion;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.base.MapWrapper;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.resp.RespCommonMessage;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.bean.eventbean.ChangeOptionsEvent;
import com.syrorex.gaozhongapp.listening.bean.eventbean.FinishExamEvent;
import com.syrorex.gaozhongapp.listening.view.MyTextView;
import com.google.gson.Gson;
import com.kw.rxbus.RxBus;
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

public class ExamSubmitActivity extends BaseActivity implements View.OnClickListener {
    private String examTitle;
    private long durationTime;
    private MyTextView tvExamPaperTitle;
    private RecyclerView rcExamUnit;
    private Button btSubmit;
    /**
     * Question key to the user's option code; the grid and the posted record both follow its
     * iteration order.
     */
    LinkedHashMap<String, Integer> maps;
    LinkedHashMap<String, BaseQuestion> rightAnswerMap;
    private String practiceType;
    private ArrayList<String> storeUri;
    private String lrcStoreUri;
    /**
     * Identifies the exam on the server and in the finish event; 0 when the extra is missing.
     */
    private long informationID;

    @Override
    protected void initStatusLayout() {

        // Retry returns to the content view and the network callback shows the loading view; the
        // sheet opens on its content view.
        statusLayoutManager =  StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_exam_submit)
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
        tvExamPaperTitle = findViewById(R.id.tv_exam_paper_title);
        rcExamUnit = findViewById(R.id.rc_exam_unit);
        btSubmit = findViewById(R.id.bt_submit);
        btSubmit.setOnClickListener(this);

        rcExamUnit.setLayoutManager(new GridLayoutManager(this, 5));
        List<MySection> data = new ArrayList<>();
        // The leading entry comes before the numbered cells, so adapter position n is question n.
        data.add(new MySection(true, "", false));

        examTitle = getIntent().getStringExtra("examTitle");
        durationTime = getIntent().getLongExtra("durationTime", 0);
        informationID = getIntent().getLongExtra("informationID", 0);
        practiceType = getIntent().getStringExtra("practiceType");
        storeUri = getIntent().getStringArrayListExtra("storeUri");
        lrcStoreUri = getIntent().getStringExtra("lrcStoreUri");

        setTitleText("答题卡");
        getImageAction().setVisibility(View.GONE);
        // durationTime is in milliseconds. Example: 65000 ms shows "1:05" on the confirm button.
        long time = durationTime / 1000L;
        final long m = time % 60;
        String mDisplay = m < 10 ? "0" : "";

        getComfirmButton().setVisibility(View.VISIBLE);
        getComfirmButton().setText(time / 60 + ":" + mDisplay + m);
        tvExamPaperTitle.setText(examTitle);

        MapWrapper answerWrapper = (MapWrapper) getIntent().getSerializableExtra("answerMap");
        maps = answerWrapper.getMap();
        rightAnswerMap = answerWrapper.getRightMap();

        // Only logs the correct answers; nothing here changes state.
        for (Map.Entry<String, BaseQuestion> entry : rightAnswerMap.entrySet()) {
            KLog.w("options-->" + entry.getKey() + "=" + entry.getValue().getAnswer() + "<-->" + entry.getValue().getOriginal());
        }

        int count = 1;
        for (Map.Entry<String, Integer> entry : maps.entrySet()) {
            KLog.w("options-->" + entry.getKey() + "=" + entry.getValue());
            // Grid status FINISHED means answered (option 0..3) and EMPTY means unanswered (a
            // negative value).
            int status = entry.getValue() >= 0 ? ReadySubmitSectionAdapter.FINISHED : ReadySubmitSectionAdapter.EMPTY;
            data.add(new MySection(new QuestionItem("" + count, status)));
            count++;
        }
        final ReadySubmitSectionAdapter readySubmitSectionAdapter = new ReadySubmitSectionAdapter(R.layout.item_section_unit, R.layout.item_section_head, data);
        rcExamUnit.setAdapter(readySubmitSectionAdapter);
        readySubmitSectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.e(position);
            }
        });
        // Registered after the logging listener, so this one decides what a tap does.
        readySubmitSectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A practiceType of "1" means options can no longer be changed. Any other type
                // closes this sheet and tells the exam screen to jump to the tapped position.
                if (!TextUtils.equals("1",practiceType)){
                    finish();
                    RxBus.getInstance().send(new ChangeOptionsEvent(position));
                } else {
                    Toast.makeText(ExamSubmitActivity.this, "答题已结束,无法修改选项", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                // The record is built from maps before the report opens. The post runs
                // asynchronously, so the report opens without waiting for the server reply.
                insertExamRecord();
                sendFinishEvent();
                // The extras match what ExamReportActivity reads. informationID is not passed
                // along.
                Intent intent = new Intent(ExamSubmitActivity.this, ExamReportActivity.class);
                MapWrapper mapWrapper = new MapWrapper();
                mapWrapper.setMap(maps);
                mapWrapper.setRightMap(rightAnswerMap);
                intent.putExtra("answerMap", mapWrapper);
                intent.putExtra("examTitle", examTitle);
                intent.putExtra("durationTime", durationTime);
                KLog.i(storeUri);
                KLog.i(lrcStoreUri);
                KLog.i(practiceType);
                intent.putExtra("practiceType",practiceType);
                intent.putExtra("storeUri", storeUri);
                intent.putExtra("lrcStoreUri", lrcStoreUri);
                startActivity(intent);
                // Finishing removes the answer sheet from the back stack, so Back from the report
                // does not return to it.
                finish();
                break;
            default:
                break;
        }
    }

    private void sendFinishEvent() {
        // Broadcasts on RxBus that the exam with this informationID has finished.
        RxBus.getInstance().send(new FinishExamEvent(informationID,true));
    }

    private void insertExamRecord() {
        List<ExamReportBean> report = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : maps.entrySet()) {
            // Every key in maps needs an entry in rightAnswerMap, or getId fails before anything
            // is posted.
            Long questionId = rightAnswerMap.get(entry.getKey()).getId();
            // Stays empty for an unanswered question (-1) and for any code outside 0..3. Example:
            // {q1: 0, q2: -1} gives records (id1, "A") and (id2, "").
            String answer = "";
            switch (entry.getValue()) {
                case -1:
                    break;
                case 0:
                    answer = "A";
                    break;
                case 1:
                    answer = "B";
                    break;
                case 2:
                    answer = "C";
                    break;
                case 3:
                    answer = "D";
                    break;
            }
            report.add(new ExamReportBean(questionId, answer));
        }
        for (int i = 0; i < report.size(); i++) {
            KLog.i(report.get(i));
        }
        Gson gson = new Gson();
        String userId = RxSPTool.getString(this, "userIDSp");
         // Without a stored user ID nothing is posted, but the report still opens from onClick.
         // A refused or failed post is told in a toast.
         if (!TextUtils.isEmpty(userId)){
             LinkedHashMap<String, Object> params = new LinkedHashMap<>();
             params.put("userID", userId);
             params.put("type", practiceType);
             params.put("inforID", informationID + "");
             // Answer time is sent in whole seconds, truncated from milliseconds.
             params.put("answertime", durationTime / 1000L);
             // The question list goes as one JSON string, serialized by Gson.
             params.put("question", gson.toJson(report));
             NewBaseApiService.getInstance(ExamSubmitActivity.this)
                     .postInsertselectoptionInfo(ApiUtils.getCallApiHeaders(ExamSubmitActivity.this, params, "", userId), params)
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(new BaseObserver<RespCommonMessage>(ExamSubmitActivity.this) {
                         @Override
                         protected void doOnNext(RespCommonMessage respCommonMessage) {
                             if (!TextUtils.equals("OK", respCommonMessage.getRequestMsg())) {
                                 Toast.makeText(ExamSubmitActivity.this, "答题记录提交失败", Toast.LENGTH_SHORT).show();
                             }
                         }

                         @Override
                         public void onError(ExceptionHandle.ResponeThrowable e) {
                             Toast.makeText(ExamSubmitActivity.this, "答题记录提交失败", Toast.LENGTH_SHORT).show();
                         }
                     });
         }

    }

}
