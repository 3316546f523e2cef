/*
 * Tests the practice mode menu, RealExamActivity's paper lists for exam and practice types,
 * downloads into the app's files folder, opening a paper with its files, the skills tips and the
 * practice list. setUp grants storage permissions, provides the download service and signs in
 * before each test. openPapers builds a list for an examType and practiceType pair and waits for
 * its first tab's single row. Tests change server data, Config.SERVER and files on disk to cause
 * failing, empty or late loads, then restore them to check the retry paths.
 */
package com.syrorex.gaozhongapp.listening.activity.exam;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.ServerTest;
import com.syrorex.gaozhongapp.listening.base.Config;
import com.syrorex.gaozhongapp.listening.view.CircleProgressBar;
import com.vondear.rxtool.RxSPTool;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The practice modes, the paper lists with their downloads and the answering skills. */
public class PracticeTest extends ServerTest {
    /**
     * Same relative folder that ExamTest copies paper files into; each paper gets a subfolder such
     * as 2listenE2001.
     */
    private static final String EXAM_DIR = "deibianlisten/examFile/";

    @Before
    public void setUp() {
        // The permissions are granted on the shadow application, so permission checks in the
        // screens pass without any prompt.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        provideDownloadService();
        signIn("13600000001");
    }

    private RealExamActivity openPapers(int examType, int practiceType) throws Exception {
        Intent intent = new Intent(app, RealExamActivity.class).putExtra("examType", examType).putExtra("practiceType", practiceType);
        RealExamActivity papers = Robolectric.buildActivity(RealExamActivity.class, intent).setup().get();
        // Each list used here has one paper on its first tab, so exactly one row means the load
        // finished.
        await(() -> rows(papers) != null && rows(papers).getChildCount() == 1);
        return papers;
    }

    @Test
    public void practiceModeNamesItsTilesAndOpensTheThreeKindsAndTheSkills() {
        PracticeModeActivity modes = Robolectric.buildActivity(PracticeModeActivity.class).setup().get();
        // Tiles, names and expected targets line up by index; the fourth tile is the skills entry.
        int[] rows = {R.id.ll_short_practice, R.id.ll_long_practice, R.id.ll_self_practice, R.id.ll_skills};
        String[][] names = {{"短对话", "Short Conversations"}, {"长对话", "Long Conversations"},
                {"短独白", "Short Monologues"}, {"技巧解析", "Listening Skills"}};
        for (int i = 0; i < rows.length; i++) {
            View tile = modes.findViewById(rows[i]);
            assertNotNull(findText(tile, names[i][0]));
            assertNotNull(findText(tile, names[i][1]));
            tile.performClick();
            Intent next = Shadows.shadowOf(modes).getNextStartedActivity();
            // The skills tile opens a different screen with no exam extras, so the loop ends
            // there.
            if (i == 3) {
                assertEquals(SkillsInfoActivity.class.getName(), next.getComponent().getClassName());
                break;
            }
            assertEquals(RealExamActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(2, next.getIntExtra("examType", 0));
            // The three practice tiles map to practiceType 2, 3 and 4 in tile order, all under
            // examType 2.
            assertEquals(i + 2, next.getIntExtra("practiceType", 0));
        }
    }

    @Test
    public void paperListShowsATabPerCategoryWithItsPapersAndCountsAndThePickerSwitchesTabs() throws Exception {
        RealExamActivity papers = openPapers(2, 2);
        assertEquals("短对话练习", text(papers.getWindow().getDecorView(), R.id.tv_base_title));
        assertEquals(R.drawable.icon_short_conver, icon(papers.findViewById(R.id.iv_cover)));
        ViewPager pages = papers.findViewById(R.id.id_uc_news_content);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("短对话 练习一", text(row(papers, 0), R.id.tv_unit_title));
        // Row fields come from the server's paper entry: title, audio length and read count.
        assertEquals("0:24", text(row(papers, 0), R.id.tv_time_length));
        assertEquals("1次", text(row(papers, 0), R.id.tv_read_times));
        // The tab header shows the tab's paper count and category title, and the count arrives
        // later than the rows.
        await(() -> text(papers.findViewById(R.id.rl_title), R.id.tv_exam_counts).equals("共1篇"));
        assertEquals("短对话基础训练", text(papers.findViewById(R.id.rl_title), R.id.tv_title));

        papers.findViewById(R.id.iv_down_arrow).performClick();
        ListView units = ShadowDialog.getLatestDialog().findViewById(R.id.lv_unit);
        // Picking item 1 in the dialog's unit list switches the pager to tab 1 and updates the
        // header to that category.
        units.performItemClick(units.getChildAt(1), 1, 1);
        await(() -> pages.getCurrentItem() == 1);
        assertEquals("短对话提高训练", text(papers.findViewById(R.id.rl_title), R.id.tv_title));
        assertEquals("2次", text(papers.findViewById(R.id.rl_title), R.id.tv_read_times));
    }

    @Test
    public void paperListShowsTheEmptyViewAndTheErrorViewWhoseRetryLoads() throws Exception {
        // Without the categories data the first load fails; the data is put back before tapping
        // retry.
        JsonElement categories = server.data.remove("categories");
        Intent intent = new Intent(app, RealExamActivity.class).putExtra("examType", 2).putExtra("practiceType", 3);
        RealExamActivity papers = Robolectric.buildActivity(RealExamActivity.class, intent).setup().get();
        await(() -> findText(papers.getWindow().getDecorView(), "加载失败，点击重试") != null);
        server.data.add("categories", categories);
        findText(papers.getWindow().getDecorView(), "加载失败，点击重试").performClick();
        await(() -> rows(papers) != null && rows(papers).getChildCount() == 1);
        assertEquals("长对话 练习一", text(row(papers, 0), R.id.tv_unit_title));

        // An empty categories array is a successful load with nothing in it, which shows the empty
        // view instead of the error view.
        server.data.add("categories", new JsonArray());
        RealExamActivity none = Robolectric.buildActivity(RealExamActivity.class, intent).setup().get();
        await(() -> findText(none.getWindow().getDecorView(), "暂无数据") != null);
    }

    @Test
    public void aPaperTabsFailedLoadShowsTheErrorViewWhoseRetryShowsTheRows() throws Exception {
        Intent intent = new Intent(app, RealExamActivity.class).putExtra("examType", 1).putExtra("practiceType", 1);
        RealExamActivity papers = retriedAfterAFailedLoad(RealExamActivity.class, intent, "papers");
        // isShown also requires visible ancestors, so the rows must both be laid out and be on
        // screen after the retry.
        await(() -> rows(papers).getChildCount() == 1 && rows(papers).isShown());
        assertEquals("2023年全国卷 听力", text(row(papers, 0), R.id.tv_unit_title));
    }

    @Test
    public void downloadAllFetchesTheTabsPapersAndTheCircleButtonOnePaper() throws Exception {
        RealExamActivity papers = openPapers(2, 2);
        // With the WIFI-only setting on and no active network, download-all shows a toast and
        // starts nothing.
        RxSPTool.putBoolean(papers, "isWifiRequire", true);
        Shadows.shadowOf(papers.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        papers.findViewById(R.id.tv_down_load_all).performClick();
        assertEquals("已设置仅在WIFI环境播放下载", ShadowToast.getTextOfLatestToast());
        RxSPTool.putBoolean(papers, "isWifiRequire", false);
        papers.findViewById(R.id.tv_down_load_all).performClick();
        File dir = new File(app.getFilesDir(), EXAM_DIR + "2listenE2001");
        // The third file finishing is the signal used for download-all being done; the first file
        // is then checked as well.
        await(() -> new File(dir, "id_2001_ver1ver_2_00.m4a").length() == 8044);
        assertEquals(8044, new File(dir, "id_2001_ver1ver_0_00.m4a").length());

        // A paper of two files is done, and recorded, only once both are in.
        RealExamActivity longTalks = openPapers(2, 3);
        CircleProgressBar circle = row(longTalks, 0).findViewById(R.id.cpb_download_pause);
        server.fileDelayMs = 50;
        circle.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null);
        press("确定");
        await(() -> circle.getStatue() == 3);
        File paper = new File(app.getFilesDir(), EXAM_DIR + "3listenE3001");
        // Each downloaded file must match its server file byte for byte.
        assertSameBytes("long1.wav", new File(paper, "id_3001_ver1ver_0_00.m4a"));
        assertSameBytes("long2.wav", new File(paper, "id_3001_ver1ver_1_00.m4a"));
        assertTrue(new File(paper, "id_300100.json").exists());
    }

    @Test
    public void tappingAPaperOpensItsPageWithItsFilesAndReportsTheClickDownloadingItFirstIfNeeded() throws Exception {
        // Both of the real paper's files are already in place, so tapping the row opens it without
        // downloading.
        File audio = copyOfServerFile("paper_real.wav", EXAM_DIR + "1listenE1001/id_1001_ver1ver_0_00.m4a");
        File lyrics = copyOfServerFile("paper_real.lrc", EXAM_DIR + "1listenE1001/id_1001_1_00.lrc");
        RealExamActivity real = openPapers(1, 1);
        row(real, 0).performClick();
        Intent paper = Shadows.shadowOf(real).getNextStartedActivity();
        assertEquals(RealExamPaperActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("1", paper.getStringExtra("CategoryID"));
        assertEquals("1", paper.getStringExtra("practiceType"));
        assertEquals(1001L, paper.getLongExtra("InformationID", 0));
        assertEquals(lyrics.getPath(), paper.getStringExtra("lrcStoreUri"));
        assertEquals(Arrays.asList(audio.getPath()), paper.getStringArrayListExtra("storeUri"));
        // Opening a paper also reports the click to the server.
        await(() -> server.hits.containsKey("postinsertclickinfo"));

        // A paper whose first file fails opens nothing; tapped again once the file is there, it opens.
        new File("stubs/server/files/uploads/late1.wav").delete();
        // The third paper entry is the one the short-conversation list shows. Its first file is
        // made to point at a path that no longer exists, so that paper's download fails.
        server.data.getAsJsonArray("papers").get(2).getAsJsonObject().addProperty("inforURL", "uploads/late1.wav,short2.wav,short3.wav");
        RealExamActivity practice = openPapers(2, 2);
        row(practice, 0).performClick();
        await(() -> "资源加载失败,请先手动下载试题".equals(ShadowToast.getTextOfLatestToast()));
        // peekNextStartedActivity leaves the intent in place, unlike getNextStartedActivity, so
        // checking it here takes nothing away from later checks.
        assertNull(Shadows.shadowOf(practice).peekNextStartedActivity());
        serverFileArrives("short1.wav", "late1.wav");
        row(practice, 0).performClick();
        await(() -> Shadows.shadowOf(practice).peekNextStartedActivity() != null);
        Intent page = Shadows.shadowOf(practice).getNextStartedActivity();
        assertEquals(PracticeActivity.class.getName(), page.getComponent().getClassName());
        // All three files are passed on, each with content.
        assertEquals(3, page.getStringArrayListExtra("storeUri").size());
        for (String path : page.getStringArrayListExtra("storeUri")) {
            assertTrue(new File(path).length() > 0);
        }
        // The second successful opening reports a second click.
        await(() -> server.hits.get("postinsertclickinfo") == 2);

        // Left while a paper downloads, the list opens nothing when the download ends, and does not fail.
        Intent intent = new Intent(app, RealExamActivity.class).putExtra("examType", 2).putExtra("practiceType", 4);
        ActivityController<RealExamActivity> monologues = Robolectric.buildActivity(RealExamActivity.class, intent).setup();
        await(() -> rows(monologues.get()) != null && rows(monologues.get()).getChildCount() == 1);
        row(monologues.get(), 0).performClick();
        // The screen is destroyed while its paper is still downloading.
        monologues.pause().stop().destroy();
        File mono = new File(app.getFilesDir(), EXAM_DIR + "4listenE4001/id_4001_ver1ver_0_00.m4a");
        await(() -> mono.length() == 20044);
        // Sleeping and then running the main looper lets any callbacks from the finished download
        // run before checking that nothing was started.
        Thread.sleep(300);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(Shadows.shadowOf(monologues.get()).peekNextStartedActivity());
    }

    @Test
    public void skillsShowTheFirstTipOrTheEmptyView() throws Exception {
        SkillsInfoActivity skills = Robolectric.buildActivity(SkillsInfoActivity.class).setup().get();
        await(() -> text(skills.getWindow().getDecorView(), R.id.tv_tltle).equals("听力答题技巧"));
        assertTrue(text(skills.getWindow().getDecorView(), R.id.tv_content).startsWith("1. 听前先读题"));

        // A failed load shows the error view; its retry asks again and shows the tip.
        Config.SERVER = "http://127.0.0.1:1/";
        SkillsInfoActivity failed = Robolectric.buildActivity(SkillsInfoActivity.class).setup().get();
        await(() -> findText(failed.getWindow().getDecorView(), "加载失败，点击重试") != null);
        Config.SERVER = server.url();
        findText(failed.getWindow().getDecorView(), "加载失败，点击重试").performClick();
        await(() -> findText(failed.getWindow().getDecorView(), "听力答题技巧") != null);

        // An empty skills array shows the empty view.
        server.data.add("skills", new JsonArray());
        SkillsInfoActivity none = Robolectric.buildActivity(SkillsInfoActivity.class).setup().get();
        await(() -> findText(none.getWindow().getDecorView(), "暂无数据") != null);
    }

    @Test
    public void practiceListOpensFromItsManifestEntry() throws Exception {
        // getActivityInfo throws if the activity is not declared in the manifest, so this checks
        // the manifest entry before opening the screen.
        assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, PracticeListActivity.class), 0));
        PracticeListActivity list = Robolectric.buildActivity(PracticeListActivity.class).setup().get();
        assertNotNull(list.findViewById(R.id.rc_practice_list));
    }
}
