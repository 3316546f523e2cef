/*
 * Covers the personal-centre screens against the shared `server` object. These are the profile and
 * its entries, name and phone changes, avatar upload, logout, account cancellation, settings, help
 * and feedback. setUp grants storage permissions, signs in a fixed number and builds MainActivity,
 * so the logout and cancel tests can check that the home screen is closed. account() reads this
 * user's record straight from server.users, open() starts any screen from an intent, shown() reads
 * a text view from the window, and next() takes the latest started intent. Server-side results are
 * read back after await, and local results through SPTools and RxSPTool.
 */
package com.syrorex.gaozhongapp.listening.activity.myself;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.cyf.nfcproject.tools.SPTools;
import com.kw.rxbus.RxBus;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.ServerTest;
import com.syrorex.gaozhongapp.listening.activity.MainActivity;
import com.syrorex.gaozhongapp.listening.activity.download.DownLoadActivity;
import com.syrorex.gaozhongapp.listening.activity.login.LoginActivity;
import com.syrorex.gaozhongapp.listening.activity.player.ExoMedia;
import com.syrorex.gaozhongapp.listening.event.RedPointDisEvent;
import com.syrorex.gaozhongapp.listening.untils.ToAppStoreUtils;
import com.google.gson.JsonObject;
import com.vondear.rxtool.RxSPTool;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The personal centre against the server stand-in, entered from the home screen. */
public class MyselfTest extends ServerTest {
    /**
     * Id returned by signIn; account() uses it as the key into server.users.
     */
    private String userID;
    /**
     * Home screen built in setUp, checked for finishing by the logout and cancel tests.
     */
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        userID = signIn("13600000001");
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private JsonObject account() {
        // Returns the record object held in the map, so the test's own addProperty calls change
        // what later screens receive.
        return server.users.get(Long.valueOf(userID));
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces any component on the intent, so callers pass only extras and the
        // screen class.
        return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
    }

    private static String shown(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static Intent next(Activity screen) {
        // Each call removes the intent it returns, so consecutive calls must follow the order in
        // which the screen started activities.
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void personalShowsTheProfileAndRedPointOpensItsEntriesAndSendsALockedAccountToLogin() throws Exception {
        List<Object> events = new ArrayList<>();
        // Registered before the screen opens, so an event sent once every notice is read is
        // collected; errors on the subscription are ignored.
        RxBus.getInstance().register(RedPointDisEvent.class, io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), events::add, e -> { });
        PersonalActivity personal = open(PersonalActivity.class, new Intent());
        // Unread notices on the server make the red point visible, and the name shown is the
        // default built from the number's last four digits.
        await(() -> personal.findViewById(R.id.iv_red_point).getVisibility() == View.VISIBLE);
        assertEquals("用户0001", shown(personal, R.id.tv_name));
        int[] entries = {R.id.ll_change_info, R.id.ll_01, R.id.ll_02, R.id.ll_03, R.id.ll_04, R.id.ll_05, R.id.ll_06};
        Class<?>[] screens = {ChangeInfoActivity.class, CollectionActivity.class, MessageListActivity.class, DownLoadActivity.class,
                MineHelpActivity.class, FeedBackActivity.class, SettingActivity.class};
        // entries and screens are parallel arrays, and each click's started intent is popped
        // before the next click.
        for (int i = 0; i < entries.length; i++) {
            personal.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next(personal).getComponent().getClassName());
        }

        // With every notice marked read, a fresh screen hides the point and sends the event.
        server.notices.forEach(n -> n.addProperty("status", true));
        PersonalActivity read = open(PersonalActivity.class, new Intent());
        await(() -> read.findViewById(R.id.iv_red_point).getVisibility() == View.INVISIBLE && !events.isEmpty());

        // With newstate 1 on the record, the next screen finishes itself, shows the
        // abnormal-account toast and starts LoginActivity.
        account().addProperty("newstate", 1);
        PersonalActivity locked = open(PersonalActivity.class, new Intent());
        await(locked::isFinishing);
        assertEquals("账号异常,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(locked).getComponent().getClassName());
    }

    @Test
    public void aBlankNameIsRefusedAndANewOneIsSavedStoredAndShown() throws Exception {
        PersonalActivity personal = open(PersonalActivity.class, new Intent());
        // The personal screen is opened first so it is there to receive the new name when it
        // changes.
        ChangeNameActivity change = open(ChangeNameActivity.class, new Intent().putExtra("userName", "用户0001"));
        ((EditText) change.findViewById(R.id.et_name)).setText("   ");
        // Three spaces count as blank, so the name is trimmed before the empty check.
        change.findViewById(R.id.ll_confirm).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.et_name)).setText("小明");
        change.findViewById(R.id.ll_confirm).performClick();
        await(change::isFinishing);
        assertEquals("小明", account().get("userName").getAsString());
        assertEquals("小明", SPTools.INSTANCE.get(app, "userName", ""));
        assertEquals("小明", Shadows.shadowOf(change).getResultIntent().getStringExtra("userName"));
        // The personal screen's name updates after the change screen has finished, so it is
        // polled.
        await(() -> shown(personal, R.id.tv_name).equals("小明"));
    }

    @Test
    public void aNewPhoneIsBoundOnlyWhenItIsTheOneTheCodeWentTo() throws Exception {
        ChangePhoneActivity change = open(ChangePhoneActivity.class, new Intent());
        EditText number = change.findViewById(R.id.et_phone_num);
        number.setText("13600000001");
        change.findViewById(R.id.tv_code).performClick();
        await(() -> server.smsCodes.containsKey("13600000001"));
        // The code field is still empty here, yet the refusal is about the number already being
        // bound, so that check comes before the code check.
        change.findViewById(R.id.btn_commit).performClick();
        assertEquals("该手机号已绑定", ShadowToast.getTextOfLatestToast());

        ChangePhoneActivity other = open(ChangePhoneActivity.class, new Intent());
        EditText otherNumber = other.findViewById(R.id.et_phone_num);
        otherNumber.setText("13700000002");
        other.findViewById(R.id.tv_code).performClick();
        await(() -> server.smsCodes.containsKey("13700000002"));
        // The number is changed after the code went out, and commit is refused: the number must
        // equal the one the code was sent to.
        otherNumber.setText("13700000003");
        other.findViewById(R.id.btn_commit).performClick();
        assertEquals("新手机号填写有误", ShadowToast.getTextOfLatestToast());
        otherNumber.setText("13700000002");
        String code = server.smsCodes.get("13700000002");
        ((EditText) other.findViewById(R.id.et_code)).setText(code.equals("111111") ? "222222" : "111111");
        // Same trick as the login test: a six-digit code sure to differ from the real one.
        other.findViewById(R.id.btn_commit).performClick();
        assertEquals("输入的验证码有误", ShadowToast.getTextOfLatestToast());
        ((EditText) other.findViewById(R.id.et_code)).setText(code);
        other.findViewById(R.id.btn_commit).performClick();
        await(other::isFinishing);
        // One success updates three places: the server record, the local phone preference and the
        // "phoneNum" result extra.
        assertEquals("13700000002", account().get("phone").getAsString());
        assertEquals("13700000002", SPTools.INSTANCE.get(app, "phone", ""));
        assertEquals("13700000002", Shadows.shadowOf(other).getResultIntent().getStringExtra("phoneNum"));
    }

    @Test
    public void aPickedPictureIsUploadedAsTheAvatar() throws Exception {
        ChangeInfoActivity info = open(ChangeInfoActivity.class, new Intent());
        info.findViewById(R.id.ll_01).performClick();
        // ll_01 starts AvatarSelectActivity for a result, and that screen in turn starts a picker
        // for a result, which the test answers with a file uri.
        Intent select = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(AvatarSelectActivity.class.getName(), select.getComponent().getClassName());
        AvatarSelectActivity avatar = Robolectric.buildActivity(AvatarSelectActivity.class, select).setup().get();
        Intent picker = Shadows.shadowOf(avatar).getNextStartedActivityForResult().intent;
        File picture = copyOfServerFile("cover2.png", "picked.png");
        Shadows.shadowOf(avatar).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(avatar::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(avatar).getResultCode());
        // The upload is stored under uploads/ with a name starting with the user id and "_", and
        // its size equals the picked file's.
        assertTrue(account().get("avatar").getAsString().startsWith("uploads/" + userID + "_"));
        assertEquals(picture.length(), new File("stubs/server/files/" + account().get("avatar").getAsString()).length());
        // The local avatar preference ends with the same relative path the server recorded.
        assertTrue(SPTools.INSTANCE.get(app, "avatar", "").toString().endsWith(account().get("avatar").getAsString()));
    }

    @Test
    public void logoutFromSettingsOrChangeInfoClosesTheScreensAndOpensLogin() throws Exception {
        PersonalActivity personal = open(PersonalActivity.class, new Intent());
        SettingActivity settings = open(SettingActivity.class, new Intent());
        // Logout clears isLogin and finishes home, personal and settings together, then starts
        // LoginActivity.
        settings.findViewById(R.id.btn_quit).performClick();
        assertFalse((Boolean) SPTools.INSTANCE.get(app, "isLogin", true));
        assertTrue(home.isFinishing() && personal.isFinishing() && settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());

        // isLogin is set back so a second home screen can be built for the change-info logout
        // path.
        SPTools.INSTANCE.put(app, "isLogin", true);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        open(PersonalActivity.class, new Intent());
        ChangeInfoActivity info = open(ChangeInfoActivity.class, new Intent());
        info.findViewById(R.id.btn_quit).performClick();
        assertFalse((Boolean) SPTools.INSTANCE.get(app, "isLogin", true));
        assertTrue(again.isFinishing() && info.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(info).getComponent().getClassName());
    }

    @Test
    public void accountCancelSendsTheReasonAsksAndDeletesTheAccountOrSaysItFailed() throws Exception {
        open(PersonalActivity.class, new Intent());
        open(ChangeInfoActivity.class, new Intent());
        UserCancelActivity cancel = open(UserCancelActivity.class, new Intent());
        // Picking checkbox2 sends "2" as the result code, along with the typed reason.
        cancel.findViewById(R.id.checkbox2).performClick();
        ((EditText) cancel.findViewById(R.id.et_reason)).setText("不再需要");
        cancel.findViewById(R.id.ll_commit).performClick();
        // The reason is reported before the confirm dialog appears, so its record can be read once
        // the dialog is awaited.
        await(() -> ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null);
        Map<String, String> reason = server.reports.get("postinsertuserlogoutininfo").get(0);
        assertEquals("2", reason.get("result"));
        assertEquals("不再需要", reason.get("resultdesc"));
        press("确定");
        await(cancel::isFinishing);
        // Confirming deletes the account on the server, closes home and starts LoginActivity.
        assertFalse(server.users.containsKey(Long.valueOf(userID)));
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(cancel).getComponent().getClassName());

        // With the server stopped, the cancel request fails and the screen shows the failure
        // toast.
        server.stop();
        UserCancelActivity failing = open(UserCancelActivity.class, new Intent());
        failing.findViewById(R.id.ll_commit).performClick();
        await(() -> "注销失败——请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsShowSizesClearTheDownloadsStoreTheSwitchesAndOpenTheStore() throws Exception {
        File audio = copyOfServerFile("passage1.wav", "deibianlisten/articleFile/1article101/id_101_ver1ver_0_00.m4a");
        // Playing the copied file means clearing must also reset the player: position back to 0
        // and the stored title back to its default.
        ExoMedia.getMedia(app).startMusicLocal(audio.getPath());
        SPTools.INSTANCE.put(app, "articleTitle", "Friendship");
        SettingActivity settings = open(SettingActivity.class, new Intent());
        // The cache figure is shown with two decimals and a K suffix, and it drops to 0.00K once
        // the copied audio is deleted.
        assertEquals("29.34K", shown(settings, R.id.tv_cache));
        assertEquals("V1.0.0", shown(settings, R.id.tv_version_name));
        assertFalse(shown(settings, R.id.tv_file_size).isEmpty());

        settings.findViewById(R.id.ll_clear_cache).performClick();
        press("确定");
        assertFalse(audio.exists());
        assertEquals("0.00K", shown(settings, R.id.tv_cache));
        await(() -> "听力".equals(SPTools.INSTANCE.get(app, "articleTitle", "")));
        assertEquals(0, ExoMedia.getMedia(app).getCurrentPosition());

        ((CompoundButton) settings.findViewById(R.id.sb_md1)).setChecked(true);
        // The two switches write to different stores: sb_md1 to RxSPTool's "isWifiRequire" and
        // sb_md to SPTools' "autoVoice".
        assertTrue(RxSPTool.getBoolean(app, "isWifiRequire"));
        ((CompoundButton) settings.findViewById(R.id.sb_md)).setChecked(true);
        assertEquals(true, SPTools.INSTANCE.get(app, "autoVoice", false));

        settings.findViewById(R.id.ll_store_star).performClick();
        assertEquals("您的手机中无应用市场啦", ShadowToast.getTextOfLatestToast());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "Store";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(ToAppStoreUtils.getIntent(app), store);
        settings.findViewById(R.id.ll_store_star).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), next(settings).getDataString());
    }

    @Test
    public void helpListsTheQuestionsAndATapShowsItsAnswer() throws Exception {
        MineHelpActivity help = open(MineHelpActivity.class, new Intent());
        RecyclerView questions = help.findViewById(R.id.rcv_question);
        // Three questions load, and tapping the second opens a dialog holding its answer text.
        await(() -> questions.getChildCount() == 3);
        assertEquals("如何收藏句子？", text(questions.getChildAt(1), R.id.tv_question));
        questions.getChildAt(1).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "在播放页点击句子右侧的星标") != null);
    }

    @Test
    public void feedbackSendsItsTypeTextAndPictureAndCloses() throws Exception {
        FeedBackActivity feedback = open(FeedBackActivity.class, new Intent());
        feedback.findViewById(R.id.ll_03).performClick();
        ((EditText) feedback.findViewById(R.id.et_suggestion)).setText("播放很流畅");
        // ll_03 selects feedback type 3, and the counter reads 5/200 for the five typed
        // characters.
        assertEquals("5/200", shown(feedback, R.id.tv_suggestion_count));
        RecyclerView pictures = feedback.findViewById(R.id.rc_feedback_image);
        // The picture list starts with a single add cell. After a pick it still has one cell, now
        // showing its delete icon.
        await(() -> pictures.getChildCount() == 1);
        pictures.getChildAt(0).performClick();
        Intent picker = Shadows.shadowOf(feedback).getNextStartedActivityForResult().intent;
        File picture = copyOfServerFile("cover3.png", "feedback.png");
        Shadows.shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> pictures.getChildCount() == 1 && pictures.getChildAt(0).findViewById(R.id.iv_feedback_delete).getVisibility() == View.VISIBLE);
        feedback.findViewById(R.id.bt_submit).performClick();
        await(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = server.reports.get("postinsertfeedbackinfo").get(0);
        assertEquals("3", sent.get("feedbacktype"));
        assertEquals("播放很流畅", sent.get("feedbackMsg"));
        // Each uploaded file is reported under a key starting with "file:", whose value is its
        // size, matched here against the picked file's length.
        assertTrue(sent.keySet().stream().anyMatch(k -> k.startsWith("file:") && sent.get(k).equals(String.valueOf(picture.length()))));

        // With the server stopped, submitting still finishes the screen, but with the failure
        // toast.
        server.stop();
        FeedBackActivity failing = open(FeedBackActivity.class, new Intent());
        failing.findViewById(R.id.bt_submit).performClick();
        await(failing::isFinishing);
        assertEquals("反馈失败", ShadowToast.getTextOfLatestToast());
    }
}
