/*
 * Tests the two answering screens, the single-list real paper and the paged practice paper, from
 * first opening through answer sheet, report and analysis. setUp signs in, makes every prepared
 * media file report a length of audioLength, and builds each screen's launch intent from files
 * copied into app storage. The helpers open a paper and keep its controller in opened, fetch rows
 * after running the main looper, and submit through the confirm dialog, turning the started intent
 * into a live answer sheet. report and realReport chain paper, sheet and report so the report and
 * analysis tests start from a known set of answers.
 */
package com.syrorex.gaozhongapp.listening.activity.exam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.ServerTest;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.SectionAdapter;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.MyQuestionSection;
import com.syrorex.gaozhongapp.listening.activity.player.MyMedia;
import com.vondear.rxtool.RxSPTool;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Exam papers downloaded from the server stand-in: answering, answer sheet, report and analysis. */
@Config(qualifiers = "w400dp-h2400dp")
public class ExamTest extends ServerTest {
    /**
     * Paper files sit in per-paper folders under this relative path, each named from the category
     * number, "listenE" and the information ID, such as 1listenE1001 for paper 1001 of category 1.
     */
    private static final String DIR = "deibianlisten/examFile/";
    private Intent real;
    private Intent practice;
    /**
     * Length in milliseconds that each prepared media file reports. It is an instance field, so
     * every test starts at 60000; the back test drops it to 1500 so a real paper reaches its end
     * and submits itself.
     */
    private long audioLength = 60000;

    @Before
    public void setUp() throws Exception {
        signIn("13600000001");
        // The lambda reads audioLength when a data source is prepared, not when it is registered,
        // so a later change applies to players prepared after it. The second argument is a
        // preparation delay of zero.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) audioLength, 0));
        // The extras TestFragment hands on for a downloaded real paper and a long-dialogue paper.
        real = new Intent(app, RealExamPaperActivity.class).putExtra("CategoryID", "1").putExtra("practiceType", "1")
                .putExtra("InformationID", Long.valueOf(1001))
                .putExtra("lrcStoreUri", copyOfServerFile("paper_real.lrc", DIR + "1listenE1001/id_1001_1_00.lrc").getPath())
                .putStringArrayListExtra("storeUri", new ArrayList<>(Arrays.asList(
                        copyOfServerFile("paper_real.wav", DIR + "1listenE1001/id_1001_ver1ver_0_00.m4a").getPath())));
        // Unlike the real paper, this intent has no lyric file and carries two audio files, one
        // per dialogue. The tests expect those two files to give two ViewPager pages and the
        // counter "1/2".
        practice = new Intent(app, PracticeActivity.class).putExtra("CategoryID", "3").putExtra("practiceType", "3")
                .putExtra("InformationID", Long.valueOf(3001))
                .putStringArrayListExtra("storeUri", new ArrayList<>(Arrays.asList(
                        copyOfServerFile("long1.wav", DIR + "3listenE3001/id_3001_ver1ver_0_00.m4a").getPath(),
                        copyOfServerFile("long2.wav", DIR + "3listenE3001/id_3001_ver1ver_1_00.m4a").getPath())));
    }

    /** The paper opened last, to take it through its lifecycle. */
    private ActivityController<? extends Activity> opened;

    /**
     * 17 adapter items are the title row plus 16 rows of mData. More than five laid-out children
     * are also required, so that realRow finds a holder for the low indexes it uses.
     */
    private RealExamPaperActivity openReal() throws Exception {
        // setup runs create, start and resume; the controller is kept in opened so a test can
        // pause, resume or destroy the same screen later.
        opened = Robolectric.buildActivity(RealExamPaperActivity.class, real).setup();
        RealExamPaperActivity paper = (RealExamPaperActivity) opened.get();
        RecyclerView rows = paper.findViewById(R.id.rc_question_list);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 17 && rows.getChildCount() > 5);
        return paper;
    }

    private PracticeActivity openPractice() throws Exception {
        opened = Robolectric.buildActivity(PracticeActivity.class, practice).setup();
        PracticeActivity paper = (PracticeActivity) opened.get();
        // Both pages must exist and page 1's list must have rows, because tests reach into the
        // second page with practiceRow before ever swiping to it.
        await(() -> ((ViewPager) paper.findViewById(R.id.vp_questions)).getChildCount() == 2 && pageRows(paper, 1).getChildCount() > 0);
        return paper;
    }

    /** Row index of mData on the real paper, whose list starts with the paper's title; laid out anew. */
    private static View realRow(RealExamPaperActivity paper, int index) {
        // A click changes the adapter's data, and the new layout only happens once pending
        // main-looper work runs. Without this idle the holder found could still show the old icon.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The +1 skips the title row, so index 0 is mData's first item.
        return ((RecyclerView) paper.findViewById(R.id.rc_question_list)).findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private static RecyclerView pageRows(PracticeActivity paper, int page) {
        // The page's view is taken by its child index in the ViewPager, then its own question list
        // is looked up inside it.
        return ((ViewGroup) paper.findViewById(R.id.vp_questions)).getChildAt(page).findViewById(R.id.rc_question_list);
    }

    private static View practiceRow(PracticeActivity paper, int page, int index) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Practice pages have no title row, so the adapter position is the index unchanged.
        return pageRows(paper, page).findViewHolderForAdapterPosition(index).itemView;
    }

    /** Submits the paper through 交卷 and gives the answer sheet it opens. */
    private ExamSubmitActivity submit(Activity paper) {
        // The confirm button only raises a dialog; the sheet is started by pressing its confirm
        // button. The started intent is then built into a running activity so the sheet's own
        // cells and buttons can be tested.
        paper.findViewById(R.id.ll_confirm).performClick();
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否交卷?") != null);
        press("确定");
        Intent sheet = Shadows.shadowOf(paper).getNextStartedActivity();
        assertEquals(ExamSubmitActivity.class.getName(), sheet.getComponent().getClassName());
        return Robolectric.buildActivity(ExamSubmitActivity.class, sheet).setup().get();
    }

    /** Whether a screen's position poller still posts to its handler a while after the screen was left. */
    private static boolean stillPolled(Handler handler) throws Exception {
        // Gives a poller a second of wall time and one run of the main looper to post again.
        // hasMessages(0) is true only if a message with what 0 is still queued afterwards.
        Thread.sleep(500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        return handler.hasMessages(0);
    }

    /**
     * The adapter position is used as the question number, so cell 1 shows "1". The answer sheet
     * and the report share this grid id, so one helper serves both.
     */
    private static View cell(Activity grid, int number) {
        return ((RecyclerView) grid.findViewById(R.id.rc_exam_unit)).findViewHolderForAdapterPosition(number).itemView;
    }

    /**
     * The first opening of each paper type shows its guide dialog. Accepting it stores a flag, and
     * later openings skip the guide and start playing at once.
     */
    @Test
    public void theGuideShowsOnTheFirstOpeningOnlyAndTheAudioPlaysWithItsRemainingTime() throws Exception {
        // A practice paper plays a page's file when asked.
        PracticeActivity practicePaper = openPractice();
        // No guide flag is stored yet in this test, so the dialog must be the practice guide.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_guide_ok).performClick();
        await(() -> RxSPTool.getBoolean(app, "IsPracticeSetGuide"));
        assertEquals("1/2", text(practicePaper.getWindow().getDecorView(), R.id.tv_media_questions));
        practicePaper.findViewById(R.id.iv_action).performClick();
        await(() -> myMediaPlayer().getState() == ShadowMediaPlayer.State.STARTED);
        // The first play uses the file of page 1 of 2, the first storeUri entry.
        assertEquals(DataSource.toDataSource(practice.getStringArrayListExtra("storeUri").get(0)), myMediaPlayer().getDataSource());
        // A pause made with the button outlasts the exit dialog and a return to the screen.
        practicePaper.findViewById(R.id.iv_action).performClick();
        practicePaper.findViewById(R.id.ll_back).performClick();
        press("继续训练");
        // Pausing and resuming the controller imitates leaving and coming back to the screen.
        opened.pause().resume();
        assertEquals(ShadowMediaPlayer.State.PAUSED, myMediaPlayer().getState());
        // A submitted paper stays silent when the screen comes back.
        practicePaper.findViewById(R.id.iv_action).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, myMediaPlayer().getState());
        submit(practicePaper);
        opened.pause().resume();
        assertEquals(ShadowMediaPlayer.State.PAUSED, myMediaPlayer().getState());
        opened.pause().stop().destroy();
        // The practice paper's handler is read directly, while the real paper's is read by
        // reflection below.
        assertFalse(stillPolled(practicePaper.handler));

        RealExamPaperActivity paper = openReal();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // No player is made while the guide is up, so playback cannot begin before the user
        // accepts it.
        assertNull(ReflectionHelpers.getField(paper, "media"));
        guide.findViewById(R.id.tv_guide_ok).performClick();
        await(() -> RxSPTool.getBoolean(app, "IsExamSetGuide"));
        // With a 60000 ms file the remaining-time label counts down to 0:58, which shows both that
        // playback began after the guide and that the label shows the remaining time rather than
        // the elapsed time.
        await(() -> text(paper.getWindow().getDecorView(), R.id.tv_media_times).equals("0:58"));
        assertEquals(DataSource.toDataSource(real.getStringArrayListExtra("storeUri").get(0)), myMediaPlayer().getDataSource());
        paper.findViewById(R.id.iv_action).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, myMediaPlayer().getState());
        paper.findViewById(R.id.iv_action).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, myMediaPlayer().getState());

        // Clearing the record of the latest dialog makes the null check below prove that the
        // second opening showed no guide at all.
        ShadowDialog.reset();
        openReal();
        assertNull(ShadowDialog.getLatestDialog());
        await(() -> myMediaPlayer().getState() == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void anOptionTapSelectsItAloneAndALongPressStrikesItOutUntilASecondOne() throws Exception {
        // Setting the guide flag first keeps the guide dialog from covering the rows.
        RxSPTool.putBoolean(app, "IsExamSetGuide", true);
        RealExamPaperActivity paper = openReal();
        realRow(paper, 1).performClick();
        await(() -> icon(realRow(paper, 1).findViewById(R.id.rb_options)) == R.drawable.icon_radio_sel);
        realRow(paper, 2).performClick();
        await(() -> icon(realRow(paper, 2).findViewById(R.id.rb_options)) == R.drawable.icon_radio_sel);
        // Selecting row 2 cleared row 1, so a question holds one selected option at a time.
        assertEquals(R.drawable.icon_radio_un, icon(realRow(paper, 1).findViewById(R.id.rb_options)));
        realRow(paper, 2).performLongClick();
        await(() -> icon(realRow(paper, 2).findViewById(R.id.rb_options)) == R.drawable.icon_radio_exclude);
        realRow(paper, 2).performClick();
        // A tap on a struck-out option leaves it struck out.
        assertEquals(R.drawable.icon_radio_exclude, icon(realRow(paper, 2).findViewById(R.id.rb_options)));
        // The long press is used up, so lifting the finger after it selects nothing.
        assertTrue(realRow(paper, 2).performLongClick());
        await(() -> icon(realRow(paper, 2).findViewById(R.id.rb_options)) == R.drawable.icon_radio_un);
        // Rows 1 and 2 belong to the first question and row 7 to the second, as the sheet cells
        // below show.
        realRow(paper, 7).performClick();

        // The struck-out answer no longer counts; the second question's does.
        ExamSubmitActivity sheet = submit(paper);
        assertEquals(R.drawable.section_item_empty, icon(cell(sheet, 1).findViewById(R.id.iv_back_ground)));
        assertEquals(R.drawable.section_item_finish, icon(cell(sheet, 2).findViewById(R.id.iv_back_ground)));

        PracticeActivity practicePaper = openPractice();
        practiceRow(practicePaper, 1, 2).performClick();
        await(() -> icon(practiceRow(practicePaper, 1, 2).findViewById(R.id.rb_options)) == R.drawable.icon_radio_sel);
        practiceRow(practicePaper, 1, 3).performClick();
        // Selecting row 3 clears row 2 on the practice pages as well.
        await(() -> icon(practiceRow(practicePaper, 1, 2).findViewById(R.id.rb_options)) == R.drawable.icon_radio_un);
        practiceRow(practicePaper, 1, 3).performLongClick();
        await(() -> icon(practiceRow(practicePaper, 1, 3).findViewById(R.id.rb_options)) == R.drawable.icon_radio_exclude);
        assertTrue(practiceRow(practicePaper, 1, 3).performLongClick());
        await(() -> icon(practiceRow(practicePaper, 1, 3).findViewById(R.id.rb_options)) == R.drawable.icon_radio_un);
        // A third long press strikes row 3 out again, so question 3, the first question on page 1,
        // goes to the sheet unanswered.
        practiceRow(practicePaper, 1, 3).performLongClick();
        ExamSubmitActivity practiceSheet = submit(practicePaper);
        assertEquals(R.drawable.section_item_empty, icon(cell(practiceSheet, 3).findViewById(R.id.iv_back_ground)));
    }

    @Test
    public void backAsksToLeaveOrGoOnSubmitAsksFirstAndARealPaperSubmitsItselfAtTheEnd() throws Exception {
        RxSPTool.putBoolean(app, "IsExamSetGuide", true);
        RealExamPaperActivity paper = openReal();
        await(() -> myMediaPlayer().getState() == ShadowMediaPlayer.State.STARTED);
        // The back key is sent straight to onKeyDown rather than through the window.
        paper.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否退出训练?") != null);
        // Playback pauses while the leave dialog is up, and continuing starts it again.
        assertEquals(ShadowMediaPlayer.State.PAUSED, myMediaPlayer().getState());
        press("继续训练");
        assertEquals(ShadowMediaPlayer.State.STARTED, myMediaPlayer().getState());
        assertFalse(paper.isFinishing());
        paper.findViewById(R.id.ll_back).performClick();
        press("退出训练");
        assertTrue(paper.isFinishing());
        opened.pause().stop().destroy();
        // After destroy, no position messages stay queued on the paper's handler.
        assertFalse(stillPolled(ReflectionHelpers.getField(paper, "handler")));

        RealExamPaperActivity second = openReal();
        second.findViewById(R.id.ll_confirm).performClick();
        press("取消");
        await(() -> myMediaPlayer().getState() == ShadowMediaPlayer.State.STARTED);
        // getNextStartedActivity removes what it returns, and nothing was started by the cancelled
        // submit, so this is null.
        assertEquals(null, Shadows.shadowOf(second).getNextStartedActivity());

        // With a 1.5 s file the paper reaches the end of its audio almost at once, so the third
        // paper finishes and opens the sheet without any tap.
        audioLength = 1500;
        RealExamPaperActivity third = openReal();
        await(third::isFinishing);
        assertEquals(ExamSubmitActivity.class.getName(), Shadows.shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAnswerSheetMarksAnswersTurnsToAQuestionsPageAndSubmitsTheAttempt() throws Exception {
        RxSPTool.putBoolean(app, "IsPracticeSetGuide", true);
        PracticeActivity paper = openPractice();
        practiceRow(paper, 0, 1).performClick();
        ExamSubmitActivity sheet = submit(paper);
        // Each cell shows its own question number: four questions over the two dialogues.
        assertEquals("1", text(cell(sheet, 1), R.id.tv_question_num));
        assertEquals("4", text(cell(sheet, 4), R.id.tv_question_num));
        // Only row 1 on page 0 was tapped, which answered question 1; question 3 stays empty.
        assertEquals(R.drawable.section_item_finish, icon(cell(sheet, 1).findViewById(R.id.iv_back_ground)));
        assertEquals(R.drawable.section_item_empty, icon(cell(sheet, 3).findViewById(R.id.iv_back_ground)));
        // The third question is the first of the second group, on the second page.
        cell(sheet, 3).performClick();
        // Tapping an unanswered cell closes the sheet and returns to the paper on that question's
        // page.
        assertTrue(sheet.isFinishing());
        await(() -> ((ViewPager) paper.findViewById(R.id.vp_questions)).getCurrentItem() == 1);

        // The paper is still alive after the sheet closed, so it can be submitted again.
        ExamSubmitActivity again = submit(paper);
        again.findViewById(R.id.bt_submit).performClick();
        assertEquals(ExamReportActivity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Posting the attempt and closing the paper both happen after the report is started, so
        // the test waits for them.
        await(() -> server.attempts.size() == 1 && paper.isFinishing());
        // One right answer at 1.5 points gives a score of 1.5.
        assertEquals(1.5, server.attempts.get(0).get("score").getAsDouble(), 0);
        assertEquals("3001", server.attempts.get(0).get("inforID").getAsString());

        RxSPTool.putBoolean(app, "IsExamSetGuide", true);
        ExamSubmitActivity realSheet = submit(openReal());
        cell(realSheet, 2).performClick();
        // A real paper's sheet refuses to jump back to a question and stays open.
        assertEquals("答题已结束,无法修改选项", ShadowToast.getTextOfLatestToast());
        assertFalse(realSheet.isFinishing());

        // An attempt that can't be posted is said to have failed.
        server.stop();
        realSheet.findViewById(R.id.bt_submit).performClick();
        await(() -> "答题记录提交失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPapersFailedLoadShowsTheErrorViewWhoseRetryShowsItsQuestions() throws Exception {
        RxSPTool.putBoolean(app, "IsPracticeSetGuide", true);
        RxSPTool.putBoolean(app, "IsExamSetGuide", true);
        for (Class<? extends Activity> type : Arrays.asList(PracticeActivity.class, RealExamPaperActivity.class)) {
            // Removing the papers data makes the paper's load fail; it is put back before the
            // retry so the second load succeeds.
            com.google.gson.JsonElement papers = server.data.remove("papers");
            Activity page = Robolectric.buildActivity(type, type == PracticeActivity.class ? practice : real).setup().get();
            await(() -> findText(page.getWindow().getDecorView(), "加载失败，点击重试") != null);
            server.data.add("papers", papers);
            findText(page.getWindow().getDecorView(), "加载失败，点击重试").performClick();
            // The two screens hold their questions in different containers, a ViewPager and a
            // RecyclerView.
            int questions = type == PracticeActivity.class ? R.id.vp_questions : R.id.rc_question_list;
            await(() -> ((ViewGroup) page.findViewById(questions)).getChildCount() > 0);
        }
    }

    @Test
    public void aHeaderRowUsedAgainShowsTheTitleOfADescriptionWithTheSeparator() {
        // Both items are header sections. The first description has no "Text N" part before a
        // separator, while the second has "Text 2" followed by two ideographic spaces (U+3000).
        SectionAdapter adapter = new SectionAdapter(R.layout.item_exam_question_options, R.layout.item_exam_question_merge, new ArrayList<>(Arrays.asList(
                new MyQuestionSection(true, "1. Where are they?", true, "听下面一段对话", 0, 0, false, 1L),
                new MyQuestionSection(true, "2. What time is it?", true, "Text 2\u3000\u3000听第二段对话", 0, 1, false, 2L))));
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // One holder of the first item's view type is bound to both items in turn, as happens when
        // a row is reused.
        BaseViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        // With no separator in the description, the top title is hidden.
        assertEquals(View.GONE, holder.getView(R.id.tv_question_top_title).getVisibility());
        adapter.bindViewHolder(holder, 1);
        // Binding the second item makes the title visible again, so a reused row does not keep the
        // earlier GONE.
        assertEquals(View.VISIBLE, holder.getView(R.id.tv_question_top_title).getVisibility());
        // Only the part before the separator is shown as the title.
        assertEquals("Text 2", text(holder.itemView, R.id.tv_question_top_title));
    }

    /** Answers the long-dialogue paper: right, right, none, wrong; gives its report. */
    private ExamReportActivity report() throws Exception {
        RxSPTool.putBoolean(app, "IsPracticeSetGuide", true);
        PracticeActivity paper = openPractice();
        // Rows 1 and 6 on page 0 and row 7 on page 1 answer questions 1, 2 and 4; question 3 is
        // left blank.
        practiceRow(paper, 0, 1).performClick();
        practiceRow(paper, 0, 6).performClick();
        practiceRow(paper, 1, 7).performClick();
        ExamSubmitActivity sheet = submit(paper);
        sheet.findViewById(R.id.bt_submit).performClick();
        Intent report = Shadows.shadowOf(sheet).getNextStartedActivity();
        // The attempt must be on record before the report is built, so that the score and average
        // come from it.
        await(() -> server.attempts.size() == 1);
        return Robolectric.buildActivity(ExamReportActivity.class, report).setup().get();
    }

    @Test
    public void theReportScoresOneAndAHalfARightAnswerAndMarksEachQuestion() throws Exception {
        ExamReportActivity report = report();
        // Two right answers at 1.5 give 3.0, out of 6.0 for four questions.
        assertEquals("3.0\n6.0", ReflectionHelpers.getField(report.findViewById(R.id.lpbXml), "text"));
        // The whole attempt takes seconds, so the total time begins with "0:0".
        assertTrue(text(report.getWindow().getDecorView(), R.id.tv_exam_time).startsWith("总用时: 0:0"));
        assertEquals(View.INVISIBLE, cell(report, 1).findViewById(R.id.iv_wrong_block).getVisibility());
        assertEquals(R.drawable.section_item_finish, icon(cell(report, 2).findViewById(R.id.iv_back_ground)));
        // An unanswered question has its own background, different from the answered ones.
        assertEquals(R.drawable.section_item_finish_empty, icon(cell(report, 3).findViewById(R.id.iv_back_ground)));
        assertEquals(View.VISIBLE, cell(report, 4).findViewById(R.id.iv_wrong_block).getVisibility());
        // With this single attempt on record, the average shown equals its score, 3.0.
        await(() -> text(report.getWindow().getDecorView(), R.id.tv_average_score).equals("3.0"));
    }

    @Test
    public void theReportOpensTheAnalysisOfAllOrTheWrongQuestionsOrSaysAllAreRight() throws Exception {
        ExamReportActivity report = report();
        report.findViewById(R.id.bt_all_analyze).performClick();
        Intent all = Shadows.shadowOf(report).getNextStartedActivity();
        // The full analysis carries all four questions in its answer map.
        assertEquals(4, ((com.syrorex.gaozhongapp.listening.base.MapWrapper) all.getSerializableExtra("answerMap")).getMap().size());
        report.findViewById(R.id.bt_wrong_analyze).performClick();
        Intent wrong = Shadows.shadowOf(report).getNextStartedActivity();
        assertEquals(AnalyzeActivity.class.getName(), wrong.getComponent().getClassName());
        // The wrong analysis carries two, the wrong answer and the blank one.
        assertEquals(2, ((com.syrorex.gaozhongapp.listening.base.MapWrapper) wrong.getSerializableExtra("answerMap")).getMap().size());

        // Rows 1, 6, 11 and 13 answer all four real-paper questions correctly, for the full 6.0.
        ExamReportActivity allRight = realReport(1, 6, 11, 13);
        assertEquals("6.0\n6.0", ReflectionHelpers.getField(allRight.findViewById(R.id.lpbXml), "text"));
        allRight.findViewById(R.id.bt_wrong_analyze).performClick();
        assertEquals("全部答题正确", ShadowToast.getTextOfLatestToast());
        // With nothing wrong, the screen shows a toast and starts no analysis.
        assertNull(Shadows.shadowOf(allRight).getNextStartedActivity());
    }

    /** Answers the real paper by tapping the given rows; gives its report. */
    private ExamReportActivity realReport(int... rows) throws Exception {
        RxSPTool.putBoolean(app, "IsExamSetGuide", true);
        RealExamPaperActivity paper = openReal();
        for (int row : rows) {
            realRow(paper, row).performClick();
        }
        // Earlier reports in the same test have already posted attempts, so the wait counts up
        // from the number before this submit.
        int before = server.attempts.size();
        ExamSubmitActivity sheet = submit(paper);
        sheet.findViewById(R.id.bt_submit).performClick();
        Intent report = Shadows.shadowOf(sheet).getNextStartedActivity();
        await(() -> server.attempts.size() == before + 1);
        return Robolectric.buildActivity(ExamReportActivity.class, report).setup().get();
    }

    /**
     * Finds an analysis page by its question's "N. " prefix rather than by child index; it returns
     * null while that page is not one of the ViewPager's children.
     */
    private static View analysisPage(AnalyzeActivity analysis, int position) {
        ViewGroup pages = analysis.findViewById(R.id.vp_analyze);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (text(pages.getChildAt(i), R.id.tv_analyze_question).startsWith((position + 1) + ". ")) {
                return pages.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void analysisPagesStepBothWaysAndPlayTheirQuestionsAudio() throws Exception {
        ExamReportActivity report = report();
        report.findViewById(R.id.bt_wrong_analyze).performClick();
        AnalyzeActivity wrong = Robolectric.buildActivity(AnalyzeActivity.class, Shadows.shadowOf(report).getNextStartedActivity()).setup().get();
        ViewPager pages = wrong.findViewById(R.id.vp_analyze);
        // The previous button is hidden on the first page.
        assertEquals(View.INVISIBLE, wrong.findViewById(R.id.tv_pre_question).getVisibility());
        // Both wrong questions belong to the second dialogue, the paper's second file.
        analysisPage(wrong, 0).findViewById(R.id.iv_analyze_play).performClick();
        await(() -> myMediaPlayer().getState() == ShadowMediaPlayer.State.STARTED);
        // Playback uses the practice paper's second file, the one for the second dialogue.
        assertEquals(DataSource.toDataSource(practice.getStringArrayListExtra("storeUri").get(1)), myMediaPlayer().getDataSource());
        wrong.findViewById(R.id.tv_next_question).performClick();
        await(() -> pages.getCurrentItem() == 1);
        // Two wrong questions make two pages, so the next button is hidden on the second.
        assertEquals(View.INVISIBLE, wrong.findViewById(R.id.tv_next_question).getVisibility());
        wrong.findViewById(R.id.tv_pre_question).performClick();
        await(() -> pages.getCurrentItem() == 0);

        // On a real paper a question plays the lyric span of its "Text N".
        ExamReportActivity realOne = realReport();
        realOne.findViewById(R.id.bt_all_analyze).performClick();
        Intent all = Shadows.shadowOf(realOne).getNextStartedActivity();
        ActivityController<AnalyzeActivity> analysisScreen = Robolectric.buildActivity(AnalyzeActivity.class, all).setup();
        AnalyzeActivity analysis = analysisScreen.get();
        analysis.findViewById(R.id.tv_next_question).performClick();
        analysis.findViewById(R.id.tv_next_question).performClick();
        await(() -> analysisPage(analysis, 2) != null);
        analysisPage(analysis, 2).findViewById(R.id.iv_analyze_play).performClick();
        // Playing the third question starts at its lyric span, which in this file begins at 40 s,
        // so the position just after starting falls within 40 to 41 s.
        await(() -> myMediaPlayer().getState() == ShadowMediaPlayer.State.STARTED && MyMedia.getMedia().getCurrentPosition() >= 40000);
        assertTrue(MyMedia.getMedia().getCurrentPosition() < 41000);
        analysisScreen.pause().stop().destroy();
        // Destroying the analysis screen leaves no position messages queued on its handler.
        assertFalse(stillPolled(analysis.handler));
    }
}
