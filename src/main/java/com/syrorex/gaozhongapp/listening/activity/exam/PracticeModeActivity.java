/*
 * Shows a menu screen for topic listening practice with four rows: short dialogues, long
 * dialogues, monologues and listening-skill notes. The state layout shows the menu content at
 * once. initView wires each row to onClick and sets the screen title. onClick opens
 * RealExamActivity with examType 2 and a practiceType for the chosen kind, or SkillsInfoActivity
 * for the skills row.
 */
package com.syrorex.gaozhongapp.listening.activity.exam;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.view.MyTextView;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;

public class PracticeModeActivity extends BaseActivity implements View.OnClickListener {


    private MyTextView tvShort;
    private MyTextView tvShortEn;
    private LinearLayout llShortPractice;
    private MyTextView tvLong;
    private MyTextView tvLongEn;
    private LinearLayout llLongPractice;
    private MyTextView tvSelf;
    private MyTextView tvSelfEn;
    private LinearLayout llSelfPractice;
    private MyTextView tvSkills;
    private MyTextView tvSkillsEn;
    private LinearLayout llSkills;

    /**
     * Retry only switches back to the content view, and the network action only shows loading;
     * neither loads data, because the menu comes entirely from the layout.
     */
    @Override
    protected void initStatusLayout() {

        // 实例化
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_practice_mode)
                .emptyDataView(R.layout.activity_emptydata)
                .errorView(R.layout.activity_error)
                .loadingView(R.layout.activity_loading)
                .netWorkErrorView(R.layout.activity_networkerror)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        showContent();
                    }
                }).onNetworkListener(new OnNetworkListener() {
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

        //短对话
        tvShort = findViewById(R.id.tv_short);
        tvShortEn = findViewById(R.id.tv_short_en);
        llShortPractice = findViewById(R.id.ll_short_practice);
        // The click listener goes on the whole row layout, not on its text views, so tapping
        // anywhere in a row opens that practice.
        llShortPractice.setOnClickListener(this);
        //长对话
        tvLong = findViewById(R.id.tv_long);
        tvLongEn = findViewById(R.id.tv_long_en);
        llLongPractice = findViewById(R.id.ll_long_practice);
        llLongPractice.setOnClickListener(this);
        //短独白
        tvSelf = findViewById(R.id.tv_self);
        tvSelfEn = findViewById(R.id.tv_self_en);
        llSelfPractice = findViewById(R.id.ll_self_practice);
        llSelfPractice.setOnClickListener(this);
        //技巧解析
        tvSkills = findViewById(R.id.tv_skills);
        tvSkillsEn = findViewById(R.id.tv_skills_en);
        llSkills = findViewById(R.id.ll_skills);
        llSkills.setOnClickListener(this);

        setTitleText("专项练习");
        // Hides the action image on the title bar, as RealExamActivity also does on its screen.
        getImageAction().setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View view) {
        // Short dialogue sends practiceType 2, long dialogue 3 and monologue 4, each with examType
        // 2. RealExamActivity reads both extras with a default of 1 and uses practiceType to
        // choose its titles and cover image. Any other view id falls to default and does nothing.
        switch (view.getId()) {
            case R.id.ll_short_practice:
                Intent in2 = new Intent(PracticeModeActivity.this, RealExamActivity.class);
                in2.putExtra("examType", 2);
                in2.putExtra("practiceType", 2);
                startActivity(in2);
                break;
            case R.id.ll_long_practice:
                Intent in3 = new Intent(PracticeModeActivity.this, RealExamActivity.class);
                in3.putExtra("examType", 2);
                in3.putExtra("practiceType", 3);
                startActivity(in3);
                break;
            case R.id.ll_self_practice:
                Intent in4 = new Intent(PracticeModeActivity.this, RealExamActivity.class);
                in4.putExtra("examType", 2);
                in4.putExtra("practiceType", 4);
                startActivity(in4);
                break;
            case R.id.ll_skills:
                Intent in6 = new Intent(PracticeModeActivity.this, SkillsInfoActivity.class);
                // The skills row opens SkillsInfoActivity instead of an exam list, with isSkills
                // set to true.
                in6.putExtra("isSkills",true);
                startActivity(in6);
                break;
            default:
                break;
        }
    }

}
