/*
 * Drives the home screen with Robolectric against the local server that ServerTest starts for each
 * test. Each test builds MainActivity, runs the main looper until server data has filled the
 * shelves, then taps views and checks the started intents, toasts, dialogs, stored preferences and
 * player state. The mini-player tests first seed SPTools preferences and the RxCache play record
 * with copies of the server's audio and lyric files, so the screen finds them when it is built.
 * The server's records of reports and hits let a test wait on requests that change nothing
 * visible.
 */
package com.syrorex.gaozhongapp.listening.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyf.nfcproject.tools.SPTools;
import com.kw.rxbus.RxBus;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.ServerTest;
import com.syrorex.gaozhongapp.listening.activity.exam.PracticeModeActivity;
import com.syrorex.gaozhongapp.listening.activity.exam.RealExamActivity;
import com.syrorex.gaozhongapp.listening.activity.listening_material.ListeningMaterialActivity;
import com.syrorex.gaozhongapp.listening.activity.login.LoginActivity;
import com.syrorex.gaozhongapp.listening.activity.myself.BannerInfoActivity;
import com.syrorex.gaozhongapp.listening.activity.myself.PersonalActivity;
import com.syrorex.gaozhongapp.listening.activity.player.ExoMedia;
import com.syrorex.gaozhongapp.listening.activity.player.PassegeArticleActivity;
import com.syrorex.gaozhongapp.listening.activity.player.PassegeListActivity;
import com.syrorex.gaozhongapp.listening.activity.player.PlayAudioActivity;
import com.syrorex.gaozhongapp.listening.activity.player.WordsActivity;
import com.syrorex.gaozhongapp.listening.bean.MusicList;
import com.syrorex.gaozhongapp.listening.event.PlayEvent;
import com.syrorex.gaozhongapp.listening.event.RedPointDisEvent;
import com.syrorex.gaozhongapp.listening.untils.RxCacheInstance;
import com.zchu.rxcache.CacheTarget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home screen against the server stand-in. */
public class MainActivityTest extends ServerTest {

    /**
     * Grants the storage permissions before the activity is built. It then waits until the third
     * shelf holds its two rows, because the rows arrive from a request answered on another thread
     * and setup() returns before they do.
     */
    private MainActivity open() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ((RecyclerView) main.findViewById(R.id.recyclerView3)).getAdapter().getItemCount() == 2);
        return main;
    }

    /**
     * Consumes one intent from the shadow's queue of started activities. It gives that intent's
     * class name, or its action when the intent names no component, or null when nothing was
     * started.
     */
    private static String started(MainActivity main) {
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** The mini player's title (the shelves' rows have a tv_name too). */
    private static TextView miniTitle(MainActivity main) {
        return main.findViewById(R.id.ll_play).findViewById(R.id.tv_name);
    }

    @Test
    public void openingReportsTheDeviceAndShowsBannersShelvesAndTheRedPoint() throws Exception {
        // Signs in first so the screen opens with a stored account. The device report is still
        // expected under the postinsertnotlogininfo key, with channel myApp.
        signIn("13700000001");
        MainActivity main = open();
        // The report is posted in the background, so the test waits on the server's record of it
        // rather than on anything shown.
        await(() -> server.reports.containsKey("postinsertnotlogininfo"));
        assertEquals("myApp", server.reports.get("postinsertnotlogininfo").get(0).get("channel"));
        for (int shelf : new int[]{R.id.recyclerView1, R.id.recyclerView2, R.id.recyclerView3}) {
            assertEquals(2, ((RecyclerView) main.findViewById(shelf)).getAdapter().getItemCount());
        }
        // The red point shows once loading is done. A RedPointDisEvent(true) sent over RxBus then
        // hides it as INVISIBLE, not GONE.
        await(() -> main.findViewById(R.id.iv_red_point).getVisibility() == View.VISIBLE);
        RxBus.getInstance().send(new RedPointDisEvent(true));
        await(() -> main.findViewById(R.id.iv_red_point).getVisibility() == View.INVISIBLE);
        View banner = main.findViewById(R.id.banner);
        // The banner's first child is taken as its page container. Its pages appear only after the
        // banner data loads, hence the wait before tapping page 0.
        ViewGroup pager = (ViewGroup) ((ViewGroup) banner).getChildAt(0);
        await(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent page = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(BannerInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://appmaker.example/activity/listening-week", page.getStringExtra("param_url"));
    }

    @Test
    public void aLockedAccountGoesBackToLogin() throws Exception {
        // After login the server marks this user with newstate 1. The screen, built directly
        // rather than through open(), must then finish, toast the lock and send the user to
        // LoginActivity.
        String id = signIn("13700000002");
        server.users.get(Long.valueOf(id)).addProperty("newstate", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(main::isFinishing);
        assertEquals("账号异常已锁定,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    @Test
    public void shelfTapsOpenTheirLists() throws Exception {
        MainActivity main = open();
        // Each pair is a shelf view and its type number. Tapping row 1 of shelf n must pass type
        // n, teachID 2n and a cover ending in cover2n.png. For example, shelf 3 gives type "3",
        // teachID "6" and /files/cover6.png. Only type 3 opens PassegeArticleActivity.
        int[][] shelves = {{R.id.recyclerView1, 1}, {R.id.recyclerView2, 2}, {R.id.recyclerView3, 3}};
        for (int[] shelf : shelves) {
            RecyclerView list = main.findViewById(shelf[0]);
            // Measuring and laying the shelf out at 1000 by 400 gives it room to bind row 1, so a
            // view holder exists at position 1 for the tap.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 400);
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals((shelf[1] == 3 ? PassegeArticleActivity.class : PassegeListActivity.class).getName(), intent.getComponent().getClassName());
            assertEquals(String.valueOf(shelf[1]), intent.getStringExtra("type"));
            assertEquals(String.valueOf(shelf[1] * 2), intent.getStringExtra("teachID"));
            assertTrue(intent.getStringExtra("coverImage").endsWith("/files/cover" + shelf[1] * 2 + ".png"));
        }
    }

    @Test
    public void entriesAndTheMenuOpenTheirScreens() throws Exception {
        MainActivity main = open();
        // Drops the intents started while opening, so each started() call below sees only the
        // intent from its own tap.
        Shadows.shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.ll_01).performClick();
        assertEquals(ListeningMaterialActivity.class.getName(), started(main));
        main.findViewById(R.id.ll_02).performClick();
        assertEquals(PracticeModeActivity.class.getName(), started(main));
        main.findViewById(R.id.ll_03).performClick();
        // ll_03 is read from the full intent rather than through started(), because its
        // practiceType extra of 1 is checked too.
        Intent exams = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(RealExamActivity.class.getName(), exams.getComponent().getClassName());
        assertEquals(1, exams.getIntExtra("practiceType", 0));
        main.findViewById(R.id.ll_04).performClick();
        assertEquals(WordsActivity.class.getName(), started(main));
        main.findViewById(R.id.iv_menu).performClick();
        assertEquals(PersonalActivity.class.getName(), started(main));
    }

    @Test
    public void miniPlayerPlaysPausesAndOpensTheStoredTrackOrSaysItsFilesAreGone() throws Exception {
        // The four stored values describe a track played before. They are written before open() so
        // the mini player picks them up when the screen is built.
        File audio = copyOfServerFile("passage1.wav", "a.m4a");
        File lyrics = copyOfServerFile("passage1.lrc", "a.lrc");
        SPTools.INSTANCE.put(app, "currentUrl", audio.getPath());
        SPTools.INSTANCE.put(app, "currentLrc", lyrics.getPath());
        SPTools.INSTANCE.put(app, "articleTitle", "Friendship");
        SPTools.INSTANCE.put(app, "articleID", 101);
        MainActivity main = open();
        Shadows.shadowOf(main).clearNextStartedActivities();
        ImageView play = main.findViewById(R.id.iv_play);
        play.performClick();
        // Playback starts through ExoMedia asynchronously, so the test waits before checking the
        // pause icon. A second tap pauses and brings back the play icon.
        await(() -> ExoMedia.getMedia(main).isPlaying());
        assertEquals(R.mipmap.icon_pause_white, icon(play));
        play.performClick();
        assertEquals(R.mipmap.icon_play_write, icon(play));
        // Tapping the title opens PlayAudioActivity with the stored path as mediaPath and the
        // stored articleID, read back as a long.
        miniTitle(main).performClick();
        Intent player = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PlayAudioActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(audio.getPath(), player.getStringExtra("mediaPath"));
        assertEquals(101L, player.getLongExtra("articleID", 0));

        // Once the audio file is deleted, both the play button and the title must show the
        // missing-file toast and start nothing. ShadowToast.reset() between the two checks makes
        // the second one see a fresh toast rather than the first.
        audio.delete();
        play.performClick();
        assertEquals("文件丢失，请重新下载后继续播放", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        miniTitle(main).performClick();
        assertEquals("文件丢失，请重新下载后继续播放", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());

        // A PlayEvent for article 201 with an empty path clears the mini player. Its title changes
        // to the fixed text checked, and currentUrl is stored as an empty string; a missing key
        // would give the default "x" instead.
        RxBus.getInstance().send(new PlayEvent(201, "", true));
        await(() -> "听力".equals(miniTitle(main).getText().toString()));
        assertEquals("", SPTools.INSTANCE.get(main, "currentUrl", "x"));
    }

    @Test
    public void playHistoryShowsItsRowsAboveTheBarMarksThePlayingOneAndATapPlaysAnother() throws Exception {
        // Builds two history records from copies of passage1 and passage2, with article IDs 101
        // and 103 (101 + 2i), and saves them to RxCache under palyRecord. currentUrl points at the
        // first record, so that row should be marked as playing.
        String[] names = {"Friendship", "English around the world"};
        ArrayList<MusicList> history = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            MusicList record = new MusicList();
            record.setAudioUri(copyOfServerFile("passage" + (i + 1) + ".wav", i + ".m4a").getPath());
            record.setLrc(copyOfServerFile("passage" + (i + 1) + ".lrc", i + ".lrc").getPath());
            record.setName(names[i]);
            record.setArticleID(101 + 2 * i);
            history.add(record);
        }
        RxCacheInstance.getInstance().getRxCache().save("palyRecord", history, CacheTarget.MemoryAndDisk).blockingFirst();
        SPTools.INSTANCE.put(app, "currentUrl", history.get(0).getAudioUri());
        MainActivity main = open();
        View bar = main.findViewById(R.id.ll_play);
        bar.performClick();
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView rows = popup.findViewById(R.id.lv_history);
        // Waits until both rows exist and the second has a height, so the screen positions read
        // below come from a finished layout.
        await(() -> rows.getChildCount() == 2 && rows.getChildAt(1).getHeight() > 0);
        // Every row must be shown, start at or below the top of the screen and end at or above the
        // bar's top edge, so the popup must sit above the bar. Row 0 carries the in-play icon and
        // row 1 the history icon.
        int[] barAt = new int[2];
        bar.getLocationOnScreen(barAt);
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            int[] at = new int[2];
            row.getLocationOnScreen(at);
            assertTrue(row.isShown() && at[1] >= 0 && at[1] + row.getHeight() <= barAt[1]);
            assertEquals(names[i], text(row, R.id.tv_name));
            assertEquals(i == 0 ? R.mipmap.icon_in_play : R.mipmap.icon_history, icon(row.findViewById(R.id.iv_play)));
        }
        // Sends a real touch through the popup's root instead of performClick, so the ListView's
        // own item-click handling picks the row. The pick must then start playback and store
        // record 1's path and article ID 103.
        tap(popup, rows.getChildAt(1));
        await(() -> ExoMedia.getMedia(main).isPlaying());
        assertEquals("English around the world", miniTitle(main).getText().toString());
        assertEquals(history.get(1).getAudioUri(), SPTools.INSTANCE.get(main, "currentUrl", ""));
        assertEquals(103, SPTools.INSTANCE.get(main, "articleID", 0));

        // Once that track has ended, the next one picked plays, and the bar's button pauses it.
        ExoMedia.getMedia(main).seekTo(23900);
        // Waits until the seek to 23900 ms has let the track run out and stop. The popup is then
        // opened again and row 0 picked, which must start playing after the player has finished;
        // the bar's button then pauses it.
        await(() -> !ExoMedia.getMedia(main).isPlaying());
        bar.performClick();
        View again = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView rowsAgain = again.findViewById(R.id.lv_history);
        await(() -> rowsAgain.getChildCount() == 2 && rowsAgain.getChildAt(0).getHeight() > 0);
        tap(again, rowsAgain.getChildAt(0));
        await(() -> ExoMedia.getMedia(main).isPlaying());
        main.findViewById(R.id.iv_play).performClick();
        assertFalse(ExoMedia.getMedia(main).isPlaying());
    }

    /** A finger down and up at the middle of view, sent through the window's root. */
    private static void tap(View root, View view) {
        // Takes window coordinates because the touch goes through the root view of the popup's
        // window. Down and up are sent at the view's centre, with the up stamped 50 ms after the
        // down.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void backOnceWarnsAndTwiceExits() throws Exception {
        MainActivity main = open();
        // The same back key-down is sent twice. The first must show the warning toast, and the
        // second, sent right after, must call System.exit(0), which assertExits catches.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertExits(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void updateCheckShowsTheDialogOnlyForANewerVersion() throws Exception {
        open();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The server's version entry first reports a newer version, so the upgrade dialog's title
        // must name 1.0.1.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否升级到1.0.1版本？", Shadows.shadowOf(dialog).getTitle().toString());

        ShadowAlertDialog.reset();
        // Lowers the server's version to 1.0.0 and opens a second screen, which must show no
        // dialog.
        server.data.getAsJsonObject("version").addProperty("versions", "1.0.0");
        open();
        // Waits for the second version request, sleeps 200 ms, then makes one looper pass through
        // await(() -> true). A dialog posted by the reply would therefore be shown before the null
        // check.
        await(() -> server.hits.get("getversionslist") == 2);
        Thread.sleep(200);
        await(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
