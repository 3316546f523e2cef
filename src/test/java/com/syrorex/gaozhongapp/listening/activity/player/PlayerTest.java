/*
 * Opens PlayAudioActivity on article 101, with its audio and lyrics copied from the server files
 * into the app's files directory. Tests check playback with lyric highlighting, speed steps,
 * translation modes, collections, word lookup, the play record and content-error reports. setUp
 * builds the intent that every open uses and registers an 800 ms clip for word.wav so
 * ShadowMediaPlayer can play the word sound. open and opened wait until ExoMedia reports playing
 * and the total time reads 0:30, and opened adds each controller to players so closePlayers can
 * destroy those still alive. The line, text and highlighted helpers read the lyric list and
 * labels.
 */
package com.syrorex.gaozhongapp.listening.activity.player;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyf.nfcproject.tools.SPTools;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.ServerTest;
import com.syrorex.gaozhongapp.listening.bean.MusicList;
import com.syrorex.gaozhongapp.listening.bean.PassageBean;
import com.syrorex.gaozhongapp.listening.untils.RxCacheInstance;
import com.zchu.rxcache.data.CacheResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The audio player on a passage downloaded from the server stand-in, on a screen that shows every line. */
@Config(qualifiers = "w400dp-h1400dp")
public class PlayerTest extends ServerTest {
    /**
     * Article 101's folder under the app's files directory, where setUp places the audio and lyric
     * copies.
     */
    private static final String DIR = "deibianlisten/articleFile/1article101/";
    private String userID;
    private Intent intent;
    /**
     * Controllers opened through opened(), so closePlayers can tear down those still alive.
     */
    private final List<ActivityController<PlayAudioActivity>> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        userID = signIn("13600000001");
        File audio = copyOfServerFile("passage1.wav", DIR + "id_101_ver1ver_0_00.m4a");
        File lyrics = copyOfServerFile("passage1.lrc", DIR + "id_101_1_00.lrc");
        // The extras the passage lists hand on (PassegeFragment.jumpDetail).
        intent = new Intent(app, PlayAudioActivity.class).putExtra("lrcPath", lyrics.getPath())
                .putExtra("mediaPath", audio.getPath()).putExtra("time", "0:30").putExtra("size", "29.34K")
                .putExtra("name", "Friendship").putExtra("articleID", Long.valueOf(101));
        // The word sound is given an 800 ms duration and no preparation delay, so the shadow
        // player can play it when the word panel asks.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "files/word.wav"), new ShadowMediaPlayer.MediaInfo(800, 0));
    }

    private PlayAudioActivity open() throws Exception {
        return opened().get();
    }

    private ActivityController<PlayAudioActivity> opened() throws Exception {
        ActivityController<PlayAudioActivity> controller = Robolectric.buildActivity(PlayAudioActivity.class, intent).setup();
        players.add(controller);
        PlayAudioActivity player = controller.get();
        await(() -> media(player).isPlaying() && text(player, R.id.tv_total_time).equals("0:30"));
        return controller;
    }

    /** Closes the players, whose timers would otherwise tick on into the next test. */
    @After
    public void closePlayers() {
        for (ActivityController<PlayAudioActivity> player : players) {
            // Controllers a test already destroyed are skipped.
            if (!player.get().isDestroyed()) {
                player.pause().stop().destroy();
            }
        }
    }

    private static ExoMedia media(PlayAudioActivity player) {
        return ExoMedia.getMedia(player);
    }

    private static View line(PlayAudioActivity player, int index) {
        // Lyric index i sits at adapter position i+1, so position 0 is skipped; returns null while
        // that row has no holder.
        RecyclerView.ViewHolder holder = ((RecyclerView) player.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(index + 1);
        return holder == null ? null : holder.itemView;
    }

    private static String text(PlayAudioActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static boolean highlighted(PlayAudioActivity player, int index) {
        // A line counts as current when its English text uses the text_play colour.
        return ((TextView) line(player, index).findViewById(R.id.tv_eng)).getCurrentTextColor() == player.getResources().getColor(R.color.text_play);
    }

    @Test
    public void playsWithItsLyricsFollowingThePositionThroughPauseSeekAndEnd() throws Exception {
        PlayAudioActivity player = open();
        // Seven items: line() reaches index 5 at position 6, plus position 0.
        assertEquals(7, ((RecyclerView) player.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("A good friend listens when you need to talk.", ((TextView) line(player, 1).findViewById(R.id.tv_eng)).getText().toString());
        assertTrue(highlighted(player, 0));

        line(player, 3).performClick();
        assertTrue(Math.abs(media(player).getCurrentPosition() - 15000) < 100);
        await(() -> highlighted(player, 3) && !highlighted(player, 0));
        await(() -> highlighted(player, 4));
        assertTrue(media(player).getCurrentPosition() > 19000);

        player.findViewById(R.id.iv_play).performClick();
        assertFalse(media(player).isPlaying());
        assertEquals(R.mipmap.icon_play_play, icon(player.findViewById(R.id.iv_play)));
        long paused = media(player).getCurrentPosition();
        // idleFor moves the looper clock a second; while paused the position must stay put.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(paused, media(player).getCurrentPosition());
        player.findViewById(R.id.iv_play).performClick();
        assertTrue(media(player).isPlaying());

        SeekBar bar = player.findViewById(R.id.sb_progress);
        // Calling the listener with fromUser true seeks to 29.5 s, half a second before the 30 s
        // end; at the end the icon returns to play, the bar sits at 30000 and the last line, 5,
        // stays lit.
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 29500, true);
        assertTrue(media(player).getCurrentPosition() >= 29500);
        await(() -> icon(player.findViewById(R.id.iv_play)) == R.mipmap.icon_play_play);
        assertEquals(30000, bar.getProgress());
        assertTrue(highlighted(player, 5));
        player.findViewById(R.id.iv_play).performClick();
        await(() -> media(player).isPlaying() && media(player).getCurrentPosition() < 1000);
        assertTrue(highlighted(player, 0));

        // A track whose lyric file is empty plays to its end as well.
        File empty = new File(app.getFilesDir(), DIR + "empty.lrc");
        assertTrue(empty.createNewFile());
        // intent is rebuilt in setUp, so this lrcPath change holds only for the rest of this test.
        intent.putExtra("lrcPath", empty.getPath());
        PlayAudioActivity bare = open();
        SeekBar bareBar = bare.findViewById(R.id.sb_progress);
        Shadows.shadowOf(bareBar).getOnSeekBarChangeListener().onProgressChanged(bareBar, 29500, true);
        await(() -> icon(bare.findViewById(R.id.iv_play)) == R.mipmap.icon_play_play);
        assertEquals(30000, bareBar.getProgress());
    }

    @Test
    public void speedStepsChangeRateAndIconTogetherAndAreKeptForTheNextOpen() throws Exception {
        ActivityController<PlayAudioActivity> first = opened();
        PlayAudioActivity player = first.get();
        View speed = player.findViewById(R.id.iv_speed);
        speed.performClick();
        assertEquals(R.mipmap.speed_1_5x, icon(speed));
        assertEquals(1.5f, SPTools.INSTANCE.get(app, "speed", 1.0f));
        long before = media(player).getCurrentPosition();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // At 1.5x, two seconds of looper time move the position 3000 ms, within 50.
        assertEquals(3000, media(player).getCurrentPosition() - before, 50);
        speed.performClick();
        assertEquals(R.mipmap.speed_1_75x, icon(speed));
        speed.performClick();
        assertEquals(R.mipmap.speed_0_5x, icon(speed));

        // Opened again while it plays, the track keeps its rate and the icon shows it; the first screen
        // shows the rate set on the second when it comes back.
        first.pause().stop();
        // Not added to players, so it is destroyed here explicitly.
        ActivityController<PlayAudioActivity> second = Robolectric.buildActivity(PlayAudioActivity.class, intent).setup();
        View secondSpeed = second.get().findViewById(R.id.iv_speed);
        assertEquals(R.mipmap.speed_0_5x, icon(secondSpeed));
        secondSpeed.performClick();
        secondSpeed.performClick();
        assertEquals(R.mipmap.speed_1x, icon(secondSpeed));
        second.pause().stop().destroy();
        // Coming back, the first screen must show the 1x rate stored by the second.
        first.restart().resume();
        assertEquals(R.mipmap.speed_1x, icon(speed));

        // A new track starts at normal speed whatever rate was kept, so the next step is 1.5x.
        SPTools.INSTANCE.put(app, "speed", 1.75f);
        // Emptying currentUrl makes this open a new track, so the kept 1.75 is not applied.
        SPTools.INSTANCE.put(app, "currentUrl", "");
        View freshSpeed = open().findViewById(R.id.iv_speed);
        freshSpeed.performClick();
        assertEquals(R.mipmap.speed_1_5x, icon(freshSpeed));
    }

    @Test
    public void translationCyclesBetweenBothEnglishOnlyAndChineseOnly() throws Exception {
        PlayAudioActivity player = open();
        View action = player.findViewById(R.id.image_action);
        action.performClick();
        await(() -> line(player, 0).findViewById(R.id.tv_chinese).getVisibility() == View.GONE);
        action.performClick();
        await(() -> line(player, 0).findViewById(R.id.tv_eng).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, line(player, 0).findViewById(R.id.tv_chinese).getVisibility());
        assertEquals(View.VISIBLE, line(player, 0).findViewById(R.id.iv_collect1).getVisibility());
        action.performClick();
        await(() -> line(player, 0).findViewById(R.id.tv_eng).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, line(player, 0).findViewById(R.id.tv_chinese).getVisibility());
    }

    /**
     * Adds a collection for the signed-in user on article 101; data 1 entries carry a line's
     * dataID, data 2 the article id.
     */
    private void collected(String data, String dataID) {
        JsonObject c = new JsonObject();
        c.addProperty("userID", userID);
        c.addProperty("data", data);
        c.addProperty("dataID", dataID);
        c.addProperty("articleID", "101");
        server.collections.add(c);
    }

    private boolean serverHas(String data, String dataID) {
        // Matches on data and dataID only, whatever the user.
        return server.collections.stream().anyMatch(c -> c.get("data").getAsString().equals(data) && c.get("dataID").getAsString().equals(dataID));
    }

    @Test
    public void linesAndTheArticleAreCollectedAndUncollectedAndShownAsCollected() throws Exception {
        collected("1", "1004");
        collected("2", "101");
        PlayAudioActivity player = open();
        await(() -> icon(line(player, 3).findViewById(R.id.iv_collect)) == R.mipmap.icon_collection_yellow_small);
        assertEquals(R.mipmap.icon_collection_small, icon(line(player, 1).findViewById(R.id.iv_collect)));
        assertEquals("已收藏", text(player, R.id.tv_collect_article));

        line(player, 0).findViewById(R.id.iv_collect).performClick();
        await(() -> icon(line(player, 0).findViewById(R.id.iv_collect)) == R.mipmap.icon_collection_yellow_small);
        assertTrue(serverHas("1", "1001"));
        line(player, 3).findViewById(R.id.iv_collect).performClick();
        await(() -> icon(line(player, 3).findViewById(R.id.iv_collect)) == R.mipmap.icon_collection_small);
        assertFalse(serverHas("1", "1004"));

        // ll_article toggles the article's collection: removed first, as it starts collected, then
        // added back.
        player.findViewById(R.id.ll_article).performClick();
        await(() -> text(player, R.id.tv_collect_article).equals("收藏文章"));
        assertFalse(serverHas("2", "101"));
        player.findViewById(R.id.ll_article).performClick();
        await(() -> text(player, R.id.tv_collect_article).equals("已收藏"));
        assertTrue(serverHas("2", "101"));
    }

    @Test
    public void aSelectedWordShowsItsEntryPlaysItsSoundAndClosingResumesThePassage() throws Exception {
        PlayAudioActivity player = open();
        line(player, 0).findViewById(R.id.tv_eng).performLongClick();
        await(() -> player.findViewById(R.id.view_shadow).getVisibility() == View.VISIBLE);
        assertEquals("friendship", text(player, R.id.tv_word));
        assertEquals("n. 友谊\n\n友情", text(player, R.id.tv_translate));
        assertEquals("美[ˈfrendʃɪp]", text(player, R.id.tv_voice));
        assertFalse(media(player).isPlaying());
        assertEquals(null, myMediaPlayer().getDataSource());
        player.findViewById(R.id.iv_play_word).performClick();
        assertEquals(DataSource.toDataSource(server.url() + "files/word.wav"), myMediaPlayer().getDataSource());

        // Tapping the shadow view closes the panel and resumes the passage.
        player.findViewById(R.id.view_shadow).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.view_shadow).getVisibility());
        assertTrue(media(player).isPlaying());

        // An unknown word only says so.
        line(player, 2).findViewById(R.id.tv_eng).performLongClick();
        await(() -> "该单词暂时没有匹配到相关信息".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(media(player).isPlaying());
    }

    @Test
    public void withAutoVoiceTheSelectedWordIsReadAloudAtOnce() throws Exception {
        // Set before opening, so the player reads it when the word is selected.
        SPTools.INSTANCE.put(app, "autoVoice", true);
        PlayAudioActivity player = open();
        line(player, 4).findViewById(R.id.tv_eng).performLongClick();
        await(() -> player.findViewById(R.id.view_shadow).getVisibility() == View.VISIBLE);
        assertEquals("hello", text(player, R.id.tv_word));
        assertEquals(DataSource.toDataSource(server.url() + "files/word.wav"), myMediaPlayer().getDataSource());
    }

    @Test
    public void theTrackIsSavedInThePlayRecord() throws Exception {
        // Opening alone writes the track to the RxCache key palyRecord; the wait loads that list,
        // defaulting to empty, and expects exactly one entry, Friendship with article 101.
        open();
        await(() -> {
            ArrayList<MusicList> record = RxCacheInstance.getInstance().getRxCache()
                    .<ArrayList<MusicList>>load("palyRecord", new TypeToken<ArrayList<MusicList>>() { }.getType())
                    .map(new CacheResult.MapFunc<ArrayList<MusicList>>()).blockingFirst(new ArrayList<>());
            return record.size() == 1 && record.get(0).getName().equals("Friendship") && record.get(0).getArticleID() == 101;
        });
    }

    @Test
    public void contentErrorCountsTheTextAndSendsTheReport() throws Exception {
        ActivityController<PlayAudioActivity> controller = opened();
        PlayAudioActivity player = controller.get();
        player.findViewById(R.id.ll_error).performClick();
        assertFalse(media(player).isPlaying());
        Intent report = Shadows.shadowOf(player).getNextStartedActivity();
        assertEquals("Friendship is one of the greatest gifts in life.", report.getStringExtra("english"));
        assertEquals("友谊是人生中最珍贵的礼物之一。", report.getStringExtra("chinese"));

        controller.pause().stop();
        ContentErrorActivity error = Robolectric.buildActivity(ContentErrorActivity.class, report).setup().get();
        ((EditText) error.findViewById(R.id.et_content)).setText("typo!");
        // The counter reads 5/200 for the five characters of typo!.
        assertEquals("5/200", ((TextView) error.findViewById(R.id.tv_num)).getText().toString());
        error.findViewById(R.id.btn_send).performClick();
        await(error::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.reports.toString().contains("Friendship------Friendship is one of the greatest gifts in life.友谊是人生中最珍贵的礼物之一。-------typo!"));
        // The lines step on while the report is open; back on the player they follow the paused position again.
        await(() -> ReflectionHelpers.<List<PassageBean>>getField(player, "mData").get(1).getSelect() == 1);
        controller.restart().resume();
        assertTrue(media(player).isPlaying());
        await(() -> highlighted(player, 0) && !highlighted(player, 1));

        // With the server stopped the send fails, and the screen still finishes, with the failure
        // toast.
        server.stop();
        ContentErrorActivity failing = Robolectric.buildActivity(ContentErrorActivity.class, report).setup().get();
        failing.findViewById(R.id.btn_send).performClick();
        await(failing::isFinishing);
        assertEquals("反馈失败", ShadowToast.getTextOfLatestToast());
    }
}
