/*
 * Drives the listening-material shelves, the unit and essay passage lists, their downloads and the
 * tap-to-play path through Robolectric activities that load from the server ServerTest provides.
 * Tests edit server.data, its files and fileDelayMs to force failed loads, missing audio and slow
 * transfers. setUp grants storage permissions, calls provideDownloadService and signs in before
 * each test. openUnitList builds the unit 1 list, waits for its first tab's two rows and keeps the
 * controller in unitList so a test can later pause and destroy that screen. Assertions then read
 * started intents, toasts, dialogs and the files written under the app's files directory.
 */
package com.syrorex.gaozhongapp.listening.activity.player;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.ServerTest;
import com.syrorex.gaozhongapp.listening.activity.MainActivity;
import com.syrorex.gaozhongapp.listening.activity.listening_material.ListeningMaterialActivity;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Listening material, the passage lists and their downloads, against the server stand-in. */
public class PassagesTest extends ServerTest {
    /**
     * Folder of article 101, the first row of unit 1, relative to the app's files directory; tests
     * join it with getFilesDir() to find its audio, lyrics and record.
     */
    private static final String UNIT_DIR = "deibianlisten/articleFile/1article101/";

    @Before
    public void setUp() {
        // Granted before any activity is built, because every test opens screens that read or
        // write files.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        provideDownloadService();
        // Each test starts signed in with this number.
        signIn("13600000001");
    }

    /** The unit list opened last, to take it through its lifecycle. */
    private ActivityController<PassegeListActivity> unitList;

    /**
     * Opens unit 1's textbook list (teachID 1, type 1) and returns once the first page's
     * RecyclerView exists, its adapter holds two passages and both rows are laid out as children.
     * Checking the child count as well as the item count lets callers click rows 0 and 1 at once.
     * Each call replaces unitList, so only the latest list can be driven through its lifecycle.
     */
    private PassegeListActivity openUnitList() throws Exception {
        Intent intent = new Intent(app, PassegeListActivity.class).putExtra("teachID", "1").putExtra("type", "1")
                .putExtra("title", "教材原声").putExtra("coverImage", server.url() + "files/cover1.png");
        unitList = Robolectric.buildActivity(PassegeListActivity.class, intent).setup();
        PassegeListActivity list = unitList.get();
        // rows(list) is checked for null first, so the wait keeps polling until the page's list
        // exists.
        await(() -> rows(list) != null && rows(list).getAdapter().getItemCount() == 2 && rows(list).getChildCount() == 2);
        return list;
    }

    /**
     * Three shelves load from the server: an essay row opens PassegeArticleActivity directly with
     * its teachID and unitName, while a news row opens PassegeListActivity with type 2.
     */
    @Test
    public void listeningMaterialShowsTheShelvesAndOpensTheirLists() throws Exception {
        ListeningMaterialActivity material = Robolectric.buildActivity(ListeningMaterialActivity.class).setup().get();
        RecyclerView textbooks = material.findViewById(R.id.recyclerView1);
        RecyclerView essays = material.findViewById(R.id.recyclerView2);
        RecyclerView news = material.findViewById(R.id.recyclerView3);
        // Waiting on the news item count and the essays' laid-out children covers both loading and
        // layout, so the clicks below hit real row views.
        await(() -> news.getAdapter().getItemCount() == 2 && essays.getChildCount() == 2);
        assertEquals(2, textbooks.getAdapter().getItemCount());
        assertEquals("英文诗歌选读", text(essays.getChildAt(0), R.id.tv_classname));
        essays.getChildAt(0).performClick();
        Intent article = Shadows.shadowOf(material).getNextStartedActivity();
        assertEquals(PassegeArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("5", article.getStringExtra("teachID"));
        assertEquals("英文诗歌选读", article.getStringExtra("unitName"));
        news.getChildAt(1).performClick();
        Intent list = Shadows.shadowOf(material).getNextStartedActivity();
        assertEquals(PassegeListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2", list.getStringExtra("type"));
        assertEquals("4", list.getStringExtra("teachID"));

        // A failed list shows the error view; its retry loads the shelves again.
        JsonElement books = server.data.remove("books");
        // With books removed from server.data before this screen is built, its load fails and the
        // error view appears.
        ListeningMaterialActivity failed = Robolectric.buildActivity(ListeningMaterialActivity.class).setup().get();
        await(() -> findText(failed.getWindow().getDecorView(), "加载失败，点击重试") != null);
        // Restored before the retry tap, so the reload succeeds; recyclerView3 filling again shows
        // the retry reloaded the shelves.
        server.data.add("books", books);
        findText(failed.getWindow().getDecorView(), "加载失败，点击重试").performClick();
        await(() -> ((RecyclerView) failed.findViewById(R.id.recyclerView3)).getAdapter().getItemCount() == 2);
    }

    /**
     * Two units give two pager pages, and the header follows the current unit.
     */
    @Test
    public void unitListShowsATabPerUnitWithItsPassagesAndThePickerSwitchesTabs() throws Exception {
        PassegeListActivity list = openUnitList();
        ViewPager pages = list.findViewById(R.id.id_uc_news_content);
        assertEquals(2, pages.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Friendship", text(first, R.id.tv_unit_title));
        // These values come from the server data for article 101: a 0:30 length, a 29.34K size and
        // 3 reads.
        assertEquals("0:30", text(first, R.id.tv_time_length));
        assertEquals("29.34K", text(first, R.id.tv_data_size));
        assertEquals("3次", text(first, R.id.tv_read_times));
        // The header count is awaited rather than asserted, as it may update after the rows
        // appear.
        await(() -> text(list.findViewById(R.id.rl_title), R.id.tv_exam_counts).equals("共2篇"));
        assertEquals("Unit 1 Friendship教材原声", text(list.findViewById(R.id.rl_title), R.id.tv_title));
        // The header shows 7 reads while the first row shows 3, so it is not copied from that row.
        assertEquals("7次", text(list.findViewById(R.id.rl_title), R.id.tv_read_times));

        // The down arrow opens the unit picker dialog; picking position 1 moves the pager to the
        // second unit and the header title follows.
        list.findViewById(R.id.iv_down_arrow).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView units = picker.findViewById(R.id.lv_unit);
        units.performItemClick(units.getChildAt(1), 1, 1);
        await(() -> pages.getCurrentItem() == 1);
        assertEquals("Unit 2 English around the world教材原声", text(list.findViewById(R.id.rl_title), R.id.tv_title));
    }

    /**
     * An essay list opened with an empty coverImage: its header shows unitName rather than title,
     * and image_action is GONE.
     */
    @Test
    public void articleListShowsTheBooksEssaysAndHidesTheTitleImage() throws Exception {
        Intent intent = new Intent(app, PassegeArticleActivity.class).putExtra("teachID", "5").putExtra("type", "3")
                .putExtra("title", "美文欣赏").putExtra("unitName", "英文诗歌选读").putExtra("coverImage", "");
        PassegeArticleActivity essays = Robolectric.buildActivity(PassegeArticleActivity.class, intent).setup().get();
        await(() -> rows(essays).getChildCount() == 2);
        assertEquals("Daffodils", text(row(essays, 0), R.id.tv_unit_title));
        assertEquals("共2篇", text(essays.findViewById(R.id.rl_title), R.id.tv_exam_counts));
        assertEquals("英文诗歌选读", text(essays.findViewById(R.id.rl_title), R.id.tv_title));
        assertEquals(View.GONE, essays.findViewById(R.id.image_action).getVisibility());
    }

    /**
     * Articles 9 and 10 are the two essays; their listenURLs are pointed at files deleted first,
     * so the first tap on each row only toasts and starts nothing.
     */
    @Test
    public void anEssayWhoseAudioFailedPlaysWhenTappedAgainOrComesWithDownloadAll() throws Exception {
        JsonArray articles = server.data.getAsJsonArray("articles");
        for (int i : new int[]{9, 10}) {
            new File("stubs/server/files/uploads/late" + i + ".wav").delete();
            articles.get(i).getAsJsonObject().addProperty("listenURL", "uploads/late" + i + ".wav");
        }
        Intent intent = new Intent(app, PassegeArticleActivity.class).putExtra("teachID", "5").putExtra("type", "3")
                .putExtra("title", "美文欣赏").putExtra("unitName", "英文诗歌选读").putExtra("coverImage", "");
        PassegeArticleActivity essays = Robolectric.buildActivity(PassegeArticleActivity.class, intent).setup().get();
        await(() -> rows(essays).getChildCount() == 2);
        row(essays, 0).performClick();
        await(() -> "资源加载失败,请先手动下载试题".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Shadows.shadowOf(essays).peekNextStartedActivity());
        // Once late9.wav is served, the same tap on the first essay starts the player with
        // Daffodils.
        serverFileArrives("passage3.wav", "late9.wav");
        row(essays, 0).performClick();
        await(() -> Shadows.shadowOf(essays).peekNextStartedActivity() != null);
        assertEquals("Daffodils", Shadows.shadowOf(essays).getNextStartedActivity().getStringExtra("name"));

        // Reset so the next wait cannot pass on the earlier toast, which has the same text.
        ShadowToast.reset();
        row(essays, 1).performClick();
        await(() -> "资源加载失败,请先手动下载试题".equals(ShadowToast.getTextOfLatestToast()));
        // The second essay is fetched by download-all instead of a second tap: its audio lands
        // under 1article111 as 30044 bytes, the same bytes as passage1.wav served for late10.wav.
        serverFileArrives("passage1.wav", "late10.wav");
        essays.findViewById(R.id.tv_down_load_all).performClick();
        File poem = new File(app.getFilesDir(), "deibianlisten/articleFile/1article111/id_111_ver1ver_0_00.m4a");
        await(() -> poem.length() == 30044);
        assertSameBytes("passage1.wav", poem);
    }

    @Test
    public void aUnitTabsFailedLoadShowsTheErrorViewWhoseRetryShowsTheRows() throws Exception {
        // The intent carries an empty coverImage.
        Intent intent = new Intent(app, PassegeListActivity.class).putExtra("teachID", "1").putExtra("type", "1")
                .putExtra("title", "教材原声").putExtra("coverImage", "");
        // The helper is handed the data key articles; afterwards the rows must be shown as well as
        // created, so laid-out rows that stay hidden do not pass.
        PassegeListActivity list = retriedAfterAFailedLoad(PassegeListActivity.class, intent, "articles");
        await(() -> rows(list).getChildCount() == 2 && rows(list).isShown());
        assertEquals("Friendship", text(row(list, 0), R.id.tv_unit_title));
    }

    /**
     * Starts from the home shelf: the intent MainActivity fires is replayed into
     * PassegeArticleActivity, so the extras it builds must suffice to load the essays. Tapping
     * Daffodils raises its clickCount in server.data from 5 to 6.
     */
    @Test
    public void anEssayOpenedFromTheHomeShelfPlaysAndCountsItsClickOnTheServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView shelf = main.findViewById(R.id.recyclerView3);
        await(() -> shelf.getAdapter().getItemCount() == 2);
        // An explicit measure and layout give the shelf view holders, without which
        // findViewHolderForAdapterPosition(0) would return null.
        shelf.measure(0, 0);
        shelf.layout(0, 0, 1000, 400);
        shelf.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        PassegeArticleActivity essays = Robolectric.buildActivity(PassegeArticleActivity.class, intent).setup().get();
        await(() -> rows(essays).getChildCount() == 2);
        // Index 9 of articles is Daffodils; the final wait reads this same object, so it sees the
        // count the server updates.
        JsonObject daffodils = server.data.getAsJsonArray("articles").get(9).getAsJsonObject();
        assertEquals(5, daffodils.get("clickCount").getAsInt());
        row(essays, 0).performClick();
        await(() -> Shadows.shadowOf(essays).peekNextStartedActivity() != null);
        assertEquals("Daffodils", Shadows.shadowOf(essays).getNextStartedActivity().getStringExtra("name"));
        await(() -> daffodils.get("clickCount").getAsInt() == 6);
    }

    /**
     * With isWifiRequire set and no network the button only toasts; with it cleared it fetches the
     * audio and lyrics of both rows.
     */
    @Test
    public void downloadAllFetchesEveryFileOfTheListUnlessWifiOnlyWithoutWifi() throws Exception {
        PassegeListActivity list = openUnitList();
        RxSPTool.putBoolean(list, "isWifiRequire", true);
        // A null active network means no connection, so the wifi-only check refuses.
        Shadows.shadowOf(list.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        list.findViewById(R.id.tv_down_load_all).performClick();
        assertEquals("已设置仅在WIFI环境播放下载", ShadowToast.getTextOfLatestToast());

        RxSPTool.putBoolean(list, "isWifiRequire", false);
        list.findViewById(R.id.tv_down_load_all).performClick();
        File dir = new File(app.getFilesDir(), "deibianlisten/articleFile");
        // Each row's lyrics arrive after its audio, so once the first lyric file holds all 660
        // bytes and the second exists, the audio lengths 30044 and 24044 can be asserted at once.
        await(() -> new File(dir, "1article101/id_101_1_00.lrc").length() == 660 && new File(dir, "1article102/id_102_1_00.lrc").exists());
        assertEquals(30044, new File(dir, "1article101/id_101_ver1ver_0_00.m4a").length());
        assertEquals(24044, new File(dir, "1article102/id_102_ver1ver_0_00.m4a").length());
    }

    @Test
    public void circleButtonConfirmsDownloadsPausesResumesAndRecordsTheDownload() throws Exception {
        PassegeListActivity list = openUnitList();
        CircleProgressBar circle = row(list, 0).findViewById(R.id.cpb_download_pause);
        // Slowing each file by 100 ms lets the pause tap land while the audio is still
        // downloading.
        server.fileDelayMs = 100;
        circle.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm text carries row 0's 29.34K size.
        assertEquals("下载文件大小为29.34K是否下载", confirmText(confirm).getText().toString());
        press("确定");
        // After confirming the circle reports 2; the pause tap takes it to 1, and the resume to 3
        // once the lyrics are in.
        assertEquals(2, circle.getStatue());
        // The .temp name holds the bytes received so far; a nonzero length shows the transfer
        // started before the pause.
        File audio = new File(app.getFilesDir(), UNIT_DIR + "id_101_ver1ver_0_00.m4a.temp");
        await(() -> audio.length() > 0);
        circle.performClick();
        String url = server.url() + "files/passage1.wav";
        String path = audio.getPath().replace(".temp", "");
        // Both the circle and FileDownloader's own status for this url and final path must show
        // the pause.
        await(() -> circle.getStatue() == 1 && FileDownloader.getImpl().getStatus(url, path) == FileDownloadStatus.paused);
        // The pause holds the whole item: its lyrics, queued after the audio, are not fetched meanwhile.
        File lyrics = new File(app.getFilesDir(), UNIT_DIR + "id_101_1_00.lrc");
        // A fixed 800 ms wait gives the queued lyrics time to start if the pause did not hold
        // them.
        long moment = System.currentTimeMillis() + 800;
        await(() -> System.currentTimeMillis() > moment);
        assertFalse(lyrics.exists() || new File(lyrics.getPath() + ".temp").exists());
        assertEquals(1, circle.getStatue());
        // The lyrics come in last, a while after the audio: the row is done only once they are in.
        server.fileDelayMs = 200;
        circle.performClick();
        await(() -> circle.getStatue() == 3);
        assertSameBytes("passage1.wav", new File(path));
        assertSameBytes("passage1.lrc", lyrics);
        // After completion a JSON record named from the article id, id_10100.json, holds the
        // passage title as examTitle.
        File record = new File(app.getFilesDir(), UNIT_DIR + "id_10100.json");
        assertTrue(new String(java.nio.file.Files.readAllBytes(record.toPath()), "UTF-8").contains("\"examTitle\":\"Friendship\""));
    }

    /**
     * Finds the dialog's message by its fixed prefix, since the size after it varies by row.
     */
    private static TextView confirmText(Dialog confirm) {
        return findText(confirm.getWindow().getDecorView(), "下载文件大小为");
    }

    /**
     * Row 0's files are copied in beforehand, so it plays at once with that lyric path; row 1 has
     * none and is downloaded before it plays; unit 2's passage, article index 2, gets a missing
     * listenURL and fails until the file arrives.
     */
    @Test
    public void tappingARowPlaysItsDownloadedFilesOrDownloadsThemFirstOrSaysTheyFailed() throws Exception {
        copyOfServerFile("passage1.wav", UNIT_DIR + "id_101_ver1ver_0_00.m4a");
        File lyrics = copyOfServerFile("passage1.lrc", UNIT_DIR + "id_101_1_00.lrc");
        new File("stubs/server/files/uploads/late3.wav").delete();
        server.data.getAsJsonArray("articles").get(2).getAsJsonObject().addProperty("listenURL", "uploads/late3.wav");
        PassegeListActivity list = openUnitList();
        row(list, 0).performClick();
        Intent player = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(PlayAudioActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(lyrics.getPath(), player.getStringExtra("lrcPath"));
        assertEquals("Friendship", player.getStringExtra("name"));
        assertEquals("0:30", player.getStringExtra("time"));
        assertEquals(101L, player.getLongExtra("articleID", 0));
        // Playing also reports the click; the wait passes once the server has been hit on
        // postinsertclickinfo.
        await(() -> server.hits.containsKey("postinsertclickinfo"));

        row(list, 1).performClick();
        await(() -> Shadows.shadowOf(list).peekNextStartedActivity() != null);
        Intent second = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals("Anne's best friend", second.getStringExtra("name"));
        // mediaPath points at the downloaded audio, 24044 bytes, as in the download-all test.
        assertEquals(24044, new File(second.getStringExtra("mediaPath")).length());

        list.findViewById(R.id.iv_down_arrow).performClick();
        ListView units = ShadowDialog.getLatestDialog().findViewById(R.id.lv_unit);
        units.performItemClick(units.getChildAt(1), 1, 1);
        ViewPager pages = list.findViewById(R.id.id_uc_news_content);
        // Unit 2's list is found through the pager's second child after the picker has switched to
        // it.
        RecyclerView unit2 = (RecyclerView) pages.getChildAt(1).findViewById(R.id.test_recycler);
        await(() -> unit2.getChildCount() == 1);
        unit2.getChildAt(0).performClick();
        await(() -> "资源加载失败,请先手动下载试题".equals(ShadowToast.getTextOfLatestToast()));
        // Tapped again once its audio is there, it plays.
        serverFileArrives("passage2.wav", "late3.wav");
        unit2.getChildAt(0).performClick();
        await(() -> Shadows.shadowOf(list).peekNextStartedActivity() != null);
        assertEquals("English around the world", Shadows.shadowOf(list).getNextStartedActivity().getStringExtra("name"));

        // Left while a passage downloads, the list opens nothing when the download ends, and does not fail.
        File friend = new File(app.getFilesDir(), "deibianlisten/articleFile/1article102");
        // Article 102's files, downloaded earlier in this test, are removed so the tap below
        // starts a fresh download.
        for (File file : friend.listFiles()) {
            file.delete();
        }
        PassegeListActivity left = openUnitList();
        row(left, 1).performClick();
        // The list is destroyed right after the tap, while the download keeps running until its
        // lyrics land.
        unitList.pause().stop().destroy();
        await(() -> new File(friend, "id_102_1_00.lrc").exists());
        // Sleeping and then idling the main looper runs any callback posted when the download ends
        // before checking that nothing was started.
        Thread.sleep(300);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(Shadows.shadowOf(left).peekNextStartedActivity());
    }
}
