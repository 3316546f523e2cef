/*
 * Robolectric tests of WordsActivity, the word list screen, opened while a passage plays through
 * ExoMedia. setUp signs in, starts a local copy of a server file, waits until it plays and
 * registers the word sound URL with ShadowMediaPlayer. open then builds the activity and waits for
 * the loaded list. The tests check four things: opening pauses the passage and sorts the words
 * under letter headings at the kept position; the side bar jumps by letter; a word sound plays and
 * then resumes the passage; and leaving saves the first visible position.
 */
package com.syrorex.gaozhongapp.listening.activity.player;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyf.nfcproject.tools.SPTools;
import com.google.gson.JsonArray;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.ServerTest;
import com.syrorex.gaozhongapp.listening.model.RespWordList;
import com.syrorex.gaozhongapp.listening.view.SortNameListView.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The word list against the server stand-in, opened over a playing passage. */
public class WordsTest extends ServerTest {
    private ExoMedia passage;

    @Before
    public void setUp() throws Exception {
        signIn("13600000001");
        // The tests read the playing state of this instance, which the activity is expected to
        // pause on opening and let go on when it leaves.
        passage = ExoMedia.getMedia(app);
        passage.startMusicLocal(copyOfServerFile("passage1.wav", "deibianlisten/articleFile/1article101/id_101_ver1ver_0_00.m4a").getPath());
        // Opening must find the passage already playing, or the pause checks below would pass
        // without the activity doing anything.
        await(passage::isPlaying);
        // ShadowMediaPlayer refuses data sources it has no info for. This gives the word sound URL
        // a duration of 800 ms and no preparation delay, so a tapped word can play and then end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "files/word.wav"), new ShadowMediaPlayer.MediaInfo(800, 0));
    }

    private ActivityController<WordsActivity> open() throws Exception {
        ActivityController<WordsActivity> controller = Robolectric.buildActivity(WordsActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.lv);
        // The list fills only after the server responses arrive, so wait for all 10 words and for
        // laid-out rows before any test reads positions.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 && list.getChildCount() > 0);
        return controller;
    }

    /**
     * Each adapter item is a WordListBean from the response model; only its word text is compared.
     */
    private static String word(ListView list, int position) {
        return ((RespWordList.DataBean.WordListBean) list.getAdapter().getItem(position)).getWord();
    }

    /**
     * Binds a fresh row with no convertView, so headings and buttons are read from the adapter's
     * binding for that position, whatever is on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void openingPausesThePassageAndShowsTheThreeListsSortedUnderLetterHeadingsAtTheKeptPlace() throws Exception {
        // Saved before opening so the loaded list should scroll to position 2, which the wait at
        // the end of this block checks.
        SPTools.INSTANCE.put(app, "studyWordPos", 2);
        ListView list = open().get().findViewById(R.id.lv);
        assertFalse(passage.isPlaying());
        // One getwordlist request is expected per kind of list, three in all.
        assertEquals(3, (int) server.hits.get("getwordlist"));
        // A word starting with a digit sorts first, under the '#' heading checked below.
        assertEquals("3D", word(list, 0));
        assertEquals("ability", word(list, 1));
        assertEquals("look forward to", word(list, 9));
        TextView heading = row(list, 1).findViewById(R.id.tv_letter);
        assertEquals("A", heading.getText().toString());
        assertEquals(View.VISIBLE, heading.getVisibility());
        // Row 2 shares the letter A with row 1, so only the first word of a letter shows the
        // heading.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_letter).getVisibility());
        assertEquals("#", ((TextView) row(list, 0).findViewById(R.id.tv_letter)).getText().toString());
        assertEquals(View.GONE, row(list, 9).findViewById(R.id.iv_play).getVisibility());
        await(() -> list.getFirstVisiblePosition() == 2);

        // With no words of the third kind, those of the other two are still shown.
        JsonArray words = server.data.getAsJsonArray("words");
        // Walks backward so that removing an entry does not shift the entries still to be checked.
        for (int i = words.size() - 1; i >= 0; i--) {
            if (words.get(i).getAsJsonObject().get("list").getAsInt() == 3) {
                words.remove(i);
            }
        }
        // A second activity reads the trimmed data; its count must equal what is left.
        ListView fewer = Robolectric.buildActivity(WordsActivity.class).setup().get().findViewById(R.id.lv);
        await(() -> fewer.getAdapter() != null && fewer.getAdapter().getCount() == words.size());
        assertTrue(fewer.isShown());
    }

    private static void touch(SideBar bar, int action, String letter) {
        // Centre of the letter's slot when the bar height is split into 27 slots, A to Z then '#'.
        // For B on a 540 px bar: (1 + 0.5) * 540 / 27 = 30 px.
        float y = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) * bar.getHeight() / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, y, 0));
    }

    @Test
    public void aSideBarLetterJumpsToItsWordsAndALetterWithoutWordsStays() throws Exception {
        WordsActivity words = open().get();
        ListView list = words.findViewById(R.id.lv);
        SideBar bar = words.findViewById(R.id.sidrbar);
        touch(bar, MotionEvent.ACTION_DOWN, "B");
        // The first word starting with B sits at position 3.
        await(() -> list.getFirstVisiblePosition() == 3);
        TextView overlay = words.findViewById(R.id.dialog);
        assertEquals("B", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Z has no words in this data, so moving to it and lifting must leave the list where B put
        // it, while the overlay hides on lift.
        touch(bar, MotionEvent.ACTION_MOVE, "Z");
        touch(bar, MotionEvent.ACTION_UP, "Z");
        await(() -> overlay.getVisibility() == View.INVISIBLE);
        assertEquals(3, list.getFirstVisiblePosition());
    }

    @Test
    public void aWordsSoundPlaysAndThePausedPassageGoesOnWhenItEnds() throws Exception {
        ListView list = open().get().findViewById(R.id.lv);
        row(list, 2).findViewById(R.id.iv_play).performClick();
        // STARTED on the word player shows the sound began, while the next line checks the passage
        // is held.
        await(() -> myMediaPlayer().getState() == ShadowMediaPlayer.State.STARTED);
        assertFalse(passage.isPlaying());
        // The 800 ms duration registered in setUp lets the word sound complete, after which the
        // passage must play again.
        await(passage::isPlaying);
    }

    @Test
    public void leavingKeepsTheFirstVisibleWordAndLetsThePassageGoOn() throws Exception {
        ActivityController<WordsActivity> words = open();
        ListView list = words.get().findViewById(R.id.lv);
        // The selection takes effect on layout, hence the wait before leaving.
        list.setSelection(4);
        await(() -> list.getFirstVisiblePosition() == 4);
        // The full teardown is what must save the position and release the passage; both are
        // checked only after destroy.
        words.pause().stop().destroy();
        assertEquals(4, SPTools.INSTANCE.get(app, "studyWordPos", 0));
        assertTrue(passage.isPlaying());
    }
}
