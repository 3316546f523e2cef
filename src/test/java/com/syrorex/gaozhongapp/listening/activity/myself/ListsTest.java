/*
 * Tests the list screens of the personal area against the shared `server` object, with a user
 * signed in by setUp. These are notices, a notice's detail with its image viewer, collections and
 * downloads. setUp grants the external-storage permissions before signing in, because several
 * screens read or write files there. The helpers reach into adapters and fragments by reflection
 * (shown, notice) or by layout ids (tap, lists, recycler). Most checks poll with await because
 * pages, reads, deletes and file writes finish asynchronously. The fixed 400 by 1000 dp screen
 * keeps the number of laid-out rows, and so the child indexes used below, the same on every run.
 */
package com.syrorex.gaozhongapp.listening.activity.myself;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.ServerTest;
import com.syrorex.gaozhongapp.listening.activity.download.DownLoadActivity;
import com.syrorex.gaozhongapp.listening.activity.listening_material.ListeningMaterialActivity;
import com.syrorex.gaozhongapp.listening.activity.player.PlayAudioActivity;
import com.syrorex.gaozhongapp.listening.base.request.resp.message.Datum;
import com.syrorex.gaozhongapp.listening.base.component.ShowImagesViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Messages, message detail with its image viewer, collections and downloads. */
@Config(qualifiers = "w400dp-h1000dp")
public class ListsTest extends ServerTest {
    /**
     * Id of the account signed in by setUp; the collection records built in the collection test
     * carry it as their userID.
     */
    private String userID;

    @Before
    public void setUp() {
        // Permissions are granted before signIn and before any screen is built, so file access is
        // allowed from the first lifecycle call.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        userID = signIn("13600000001");
    }

    /** Taps a row of a list with swipe menus, whose own view lies inside the menu layout. */
    private static void tap(View row) {
        ((ViewGroup) row.findViewById(R.id.swipe_content)).getChildAt(0).performClick();
    }

    /** The notices the list's adapter shows. */
    private static java.util.List<Datum> shown(MessageListActivity messages) {
        // Reads the private mAdapter field by reflection; if the field is renamed, getField
        // throws.
        return ReflectionHelpers.<com.syrorex.gaozhongapp.listening.activity.myself.adapter.MessageAdapter>getField(messages, "mAdapter").getData();
    }

    private JsonObject notice(Datum shown) {
        // Matches a shown row to the server's record by ID. It returns null once the server no
        // longer holds that notice, which the delete check depends on.
        return server.notices.stream().filter(n -> n.get("ID").getAsLong() == shown.getID()).findFirst().orElse(null);
    }

    @Test
    public void messagesPageRefreshMarkReadDeleteAndFollowTheirLinks() throws Exception {
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        RecyclerView rows = messages.findViewById(R.id.recycler_view);
        // The first page brings at least 20 rows. Scrolling to index 19 loads the next page, for
        // 25 in all, and scrolling to 25 shows the end-of-list text.
        await(() -> shown(messages).size() >= 20);
        rows.scrollToPosition(19);
        await(() -> shown(messages).size() == 25);
        rows.scrollToPosition(25);
        await(() -> findText(rows, "没有更多") != null);
        rows.scrollToPosition(0);
        await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // After scrolling back, child 0 is adapter position 0, the newest notice, still unread.
        assertEquals("未读", text(rows.getChildAt(0), R.id.tv_read_unread));
        assertEquals("活动消息", text(rows.getChildAt(0), R.id.tv_title));

        // Pull to refresh, then the next page: taps and swipes still reach the row shown.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(messages.findViewById(R.id.swipeLayout), "mListener").onRefresh();
        // The refresh reloads from the first page, so the same two-step paging to 25 rows is
        // repeated before row 21 can be reached.
        await(() -> shown(messages).size() >= 20);
        rows.scrollToPosition(19);
        await(() -> shown(messages).size() == 25);
        rows.scrollToPosition(21);
        await(() -> rows.findViewHolderForAdapterPosition(21) != null);
        // Tapping row 21 starts the detail screen with that row's Datum as "messageBean" and marks
        // the notice read on the server.
        tap(rows.findViewHolderForAdapterPosition(21).itemView);
        Intent detail = Shadows.shadowOf(messages).getNextStartedActivity();
        assertEquals(shown(messages).get(21).getID(), ((Datum) detail.getSerializableExtra("messageBean")).getID());
        await(() -> notice(shown(messages).get(21)).get("status").getAsBoolean());
        rows.scrollToPosition(0);
        await(() -> rows.findViewHolderForAdapterPosition(0) != null);

        // Row 4's link opens ListeningMaterialActivity. Row 2's link aims at an app market that
        // Robolectric does not have, so it toasts instead, and the tap still marks that notice
        // read.
        tap(rows.getChildAt(4));
        assertEquals(ListeningMaterialActivity.class.getName(), Shadows.shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        tap(rows.getChildAt(2));
        assertEquals("您的手机中无应用市场啦", ShadowToast.getTextOfLatestToast());
        await(() -> notice(shown(messages).get(2)).get("status").getAsBoolean());

        // Kept before deleting, because the delete shifts the list and index 1 then names a
        // different notice.
        Datum first = shown(messages).get(1);
        ((View) findText(rows.getChildAt(1), "已读").getParent()).performClick();
        await(() -> notice(first).get("status").getAsBoolean());
        ((View) findText(rows.getChildAt(1), "删除").getParent()).performClick();
        // The swipe-menu buttons are found by their label and clicked through the label's parent.
        // After the delete the list reloads its first page, so the size falls to 20 rather than
        // 24.
        await(() -> notice(first) == null && shown(messages).size() == 20 && shown(messages).get(1).getID() != first.getID());

        // The mark-all button sets every notice read on the server, after which the first row
        // shows the read label.
        messages.findViewById(R.id.btn_home_comfirm).performClick();
        await(() -> server.notices.stream().allMatch(n -> n.get("status").getAsBoolean()));
        await(() -> rows.getChildAt(0) != null && text(rows.getChildAt(0), R.id.tv_read_unread).equals("已读"));
    }

    @Test
    public void aMessagesDetailShowsItsCardsWhoseViewerClosesOnATapAndSavesOnALongPress() throws Exception {
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        RecyclerView rows = messages.findViewById(R.id.recycler_view);
        await(() -> rows.getChildCount() > 0);
        tap(rows.getChildAt(0));
        // The detail screen is built from the intent that the row tap started, so it receives the
        // same Datum the list holds.
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, Shadows.shadowOf(messages).getNextStartedActivity()).setup().get();
        assertEquals("活动消息", text(detail.getWindow().getDecorView(), R.id.tv_base_title));
        assertEquals("参加听力打卡活动，赢取精美礼品。", text(detail.getWindow().getDecorView(), R.id.tv_mes_content));
        assertEquals("http://app-site.example/activity/listening-week", text(detail.getWindow().getDecorView(), R.id.tv_message_url));
        ViewPager cards = detail.findViewById(R.id.viewPager);
        assertEquals(2, cards.getAdapter().getCount());
        await(() -> cards.getChildCount() == 2);
        // Tapping the second card opens the viewer dialog on page index 1, so its counter reads
        // 2/2.
        cards.getChildAt(1).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        ShowImagesViewPager pictures = viewer.findViewById(R.id.vp_images);
        assertEquals(1, pictures.getCurrentItem());
        assertEquals("2/2", text(viewer.getWindow().getDecorView(), R.id.tv_image_index));

        // Reads the viewer's private page list; the page must be attached before it can receive
        // the long click.
        View picture = ReflectionHelpers.<java.util.List<View>>getField(viewer, "mViews").get(1);
        await(() -> picture.getParent() != null);
        picture.performLongClick();
        // The long click opens a second dialog, and its save item writes banner2.png to the public
        // Pictures folder. The write finishes later, so the wait compares its length with the
        // server's copy.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存").performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "banner2.png");
        await(() -> saved.length() == new File("stubs/server/files/banner2.png").length());
        // A short tap on a picture closes the viewer.
        picture.performClick();
        assertFalse(viewer.isShowing());

        // One picture for two cards, and a link that no app opens.
        Datum plain = shown(messages).get(0);
        // With theImg emptied the pager is GONE, even though notImg still names two files.
        plain.setTheImg("");
        plain.setNotImg("banner1.png,banner2.png");
        plain.setJumplink("plain text");
        MessageDetailActivity other = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(app, MessageDetailActivity.class).putExtra("messageBean", plain)).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.viewPager).getVisibility());
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
        // plain-text link reaches the screen's failure toast.
        Shadows.shadowOf(app).checkActivities(true);
        other.findViewById(R.id.tv_message_url).performClick();
        assertEquals("无法打开该链接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectionsListSentencesAndArticlesOpenThePlayerAndTheStarRemovesOne() throws Exception {
        // Lyrics and audio are copied to the folder and names the player looks up for article 101.
        String dir = "deibianlisten/articleFile/1article101/";
        File lyrics = copyOfServerFile("passage1.lrc", dir + "id_101_1_00.lrc");
        File audio = copyOfServerFile("passage1.wav", dir + "id_101_ver1ver_0_00.m4a");
        // Each pair is {data, dataID}; the two records with data "1" land in the sentence tab and
        // the one with "2" in the article tab, as the counts awaited below show.
        for (String[] c : new String[][]{{"1", "1003"}, {"1", "1005"}, {"2", "101"}}) {
            JsonObject collection = new JsonObject();
            collection.addProperty("userID", userID);
            collection.addProperty("data", c[0]);
            collection.addProperty("dataID", c[1]);
            collection.addProperty("articleID", "101");
            server.collections.add(collection);
        }
        CollectionActivity collections = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ViewPager tabs = collections.findViewById(R.id.id_uc_news_content);
        // Waits for both tab pages to be attached and filled: two sentence rows and one article
        // row.
        await(() -> tabs.getChildCount() == 2 && lists(tabs)[0].getChildCount() == 2 && lists(tabs)[1].getChildCount() == 1);
        ListView sentences = lists(tabs)[0];
        ListView articles = lists(tabs)[1];
        assertEquals("Anne kept a diary during the war.\n\n安妮在战争期间写日记。", text(sentences.getChildAt(0), R.id.tv_name));
        assertEquals("Friendship", text(articles.getChildAt(0), R.id.tv_name));

        // Clicking the article row starts PlayAudioActivity with the two copied files' paths and
        // article id 101.
        articles.performItemClick(articles.getChildAt(0), 0, 0);
        Intent player = Shadows.shadowOf(collections).getNextStartedActivity();
        assertEquals(PlayAudioActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(lyrics.getPath(), player.getStringExtra("lrcPath"));
        assertEquals(audio.getPath(), player.getStringExtra("mediaPath"));
        assertEquals(101L, player.getLongExtra("articleID", 0));

        // The sentence tab's view made again (detached and attached) lists its rows once, each with its text.
        Fragment sentenceTab = ReflectionHelpers.<java.util.List<Fragment>>getField(collections, "mFragments").get(0);
        // Detaching and attaching rebuilds the fragment's view with commitNow, so the new ListView
        // can be read straight after.
        collections.getSupportFragmentManager().beginTransaction().detach(sentenceTab).commitNow();
        collections.getSupportFragmentManager().beginTransaction().attach(sentenceTab).commitNow();
        ListView again = sentenceTab.getView().findViewById(R.id.id_swipe_menu);
        // The third getcollectlist hit is the rebuilt tab's request. The half-second sleep gives
        // any duplicate fill time to land, so the counts of two that follow show the rows were
        // added once.
        await(() -> server.hits.get("getcollectlist") == 3);
        Thread.sleep(500);
        await(() -> again.getChildCount() == 2);
        assertEquals(2, again.getAdapter().getCount());
        assertEquals("Hello world, said the girl to the morning sky.\n\n女孩对着清晨的天空说：你好，世界。", text(again.getChildAt(1), R.id.tv_name));

        // Two stars tapped before either answer comes: both rows go.
        again.getChildAt(0).findViewById(R.id.iv_collect).performClick();
        // Only the article record, with data "2", is left on the server afterwards.
        again.getChildAt(1).findViewById(R.id.iv_collect).performClick();
        await(() -> server.collections.size() == 1 && again.getAdapter().getCount() == 0);
        assertEquals("2", server.collections.get(0).get("data").getAsString());

        // Left before its lists arrive, the screen takes their answers without failing.
        server.answerDelayMs = 300;
        // The 300 ms delay keeps both list replies outstanding while the new screen is paused,
        // stopped and destroyed.
        Robolectric.buildActivity(CollectionActivity.class).setup().pause().stop().destroy();
        // Hits reach 5, the two requests from the destroyed screen.
        await(() -> server.hits.get("getcollectlist") == 5);
        // Sleeping past the delay lets both replies arrive, and idling the main looper runs their
        // callbacks after the screen is gone; the test fails only if one of them throws.
        Thread.sleep(800);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static ListView[] lists(ViewPager tabs) {
        // One ListView per child page currently attached to the pager, each found by its id inside
        // that page.
        ListView[] lists = new ListView[tabs.getChildCount()];
        for (int i = 0; i < lists.length; i++) {
            lists[i] = tabs.getChildAt(i).findViewById(R.id.id_swipe_menu);
        }
        return lists;
    }

    /** A finished download as the download rows record it: its files and its record in one folder. */
    private File download(String dir, String audio, String title) throws Exception {
        // Copies the audio under dir with the item-9 audio name, then writes id_900.json beside
        // it. That record's title and storePath point at the same folder, which the download rows
        // read.
        File audioFile = copyOfServerFile(audio, dir + "id_9_ver1ver_0_00.m4a");
        String folder = audioFile.getParent() + File.separator;
        Files.write(new File(folder, "id_900.json").toPath(), ("{\"coverUrl\":\"\",\"audioSize\":\"8K\",\"examTitle\":\"" + title
                + "\",\"storePath\":\"" + folder + "\",\"audioLength\":\"0:08\"}").getBytes(StandardCharsets.UTF_8));
        // Returns the folder so a test can check that deleting the row removes it.
        return audioFile.getParentFile();
    }

    @Test
    public void downloadsListTheRecordsOfBothKindsAndDeleteRemovesFilesRecordAndRow() throws Exception {
        // One article folder and one exam folder give exactly one row in each tab.
        File passage = download("deibianlisten/articleFile/1article9/", "passage1.wav", "Friendship");
        download("deibianlisten/examFile/2listenE9/", "short1.wav", "短对话 练习一");
        DownLoadActivity downloads = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
        ViewPager tabs = downloads.findViewById(R.id.id_uc_news_content);
        await(() -> tabs.getChildCount() == 2 && recycler(tabs, 0).getChildCount() == 1 && recycler(tabs, 1).getChildCount() == 1);
        assertEquals("Friendship", text(recycler(tabs, 0).getChildAt(0), R.id.tv_unit_title));
        assertEquals("短对话 练习一", text(recycler(tabs, 1).getChildAt(0), R.id.tv_unit_title));

        ((View) findText(recycler(tabs, 0).getChildAt(0), "删除").getParent()).performClick();
        // The folder is gone straight after the click, while the row disappears later, hence the
        // wait that follows.
        assertFalse(passage.exists());
        await(() -> recycler(tabs, 0).getAdapter().getItemCount() == 0);
        // An emptied tab shows its no-data text, and the other tab keeps its single row.
        assertTrue(findText(tabs.getChildAt(0), "暂无数据") != null);
        assertEquals(1, recycler(tabs, 1).getAdapter().getItemCount());
    }

    private static RecyclerView recycler(ViewPager tabs, int tab) {
        return tabs.getChildAt(tab).findViewById(R.id.recycler_view);
    }
}
