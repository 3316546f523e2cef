package com.syrorex.gaozhongapp.listening;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyf.nfcproject.tools.SPTools;
import com.google.gson.JsonElement;
import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.syrorex.gaozhongapp.listening.activity.login.Datum;
import com.syrorex.gaozhongapp.listening.activity.player.ExoMedia;
import com.syrorex.gaozhongapp.listening.activity.player.MyMedia;
import com.syrorex.gaozhongapp.listening.base.Config;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.untils.RxCacheInstance;
import com.vondear.rxtool.RxSPTool;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Base of the tests that run against the API server stand-in, started on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ApiServer server;
    private boolean downloads;
    protected final Application app = RuntimeEnvironment.getApplication();

    /** Errors that RxJava caught in the app's callbacks; on a device they end the app. */
    private final List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(new File("stubs/server"), 0);
        Config.SERVER = server.url();
        RxJavaPlugins.setErrorHandler(crashes::add);
    }

    @After
    public void stopServer() {
        server.stop();
        Config.SERVER = null;
        RxJavaPlugins.reset();
        // The app's singletons outlive a test's application; each test starts without them.
        ReflectionHelpers.setStaticField(ExoMedia.class, "exoMedia", null);
        ReflectionHelpers.setStaticField(MyMedia.class, "myMedia", null);
        ReflectionHelpers.setStaticField(RxCacheInstance.class, "instance", null);
        if (downloads) {
            // FileDownloader hands its messages to the main looper, which the next test starts empty:
            // the messages are let through first, and any still waiting are dropped.
            FileDownloader.getImpl().pauseAll();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            FileDownloader.getImpl().unBindService();
        }
        if (!crashes.isEmpty()) {
            throw new AssertionError("the app crashed", crashes.get(0));
        }
    }

    /**
     * Runs the main looper until the condition holds (requests answer on other threads), its clock kept
     * in step with the real one that the app's timers use.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long last = System.currentTimeMillis();
        long end = last + 10000;
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Gives the device FileDownloader's download service, which the app binds to, made afresh for this
     * test's application. Service and app share this one process, so the app's message receiver, once
     * set, is kept.
     */
    protected void provideDownloadService() {
        downloads = true;
        FileDownloadHelper.holdContext(app);
        ReflectionHelpers.setField(CustomComponentHolder.getImpl(), "database", null);
        MessageSnapshotFlow.MessageReceiver receiver = ReflectionHelpers.getField(MessageSnapshotFlow.getImpl(), "receiver");
        IBinder service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent());
        if (receiver != null) {
            MessageSnapshotFlow.getImpl().setReceiver(receiver);
        }
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service);
        // Each test has its own main looper; the messages to the app go to this one.
        Handler old = ReflectionHelpers.getField(FileDownloadMessageStation.getImpl(), "handler");
        ReflectionHelpers.setField(FileDownloadMessageStation.getImpl(), "handler",
                new Handler(Looper.getMainLooper(), ReflectionHelpers.<Handler.Callback>getField(old, "mCallback")));
    }

    /** Logs in on the server and stores the account as the login screen does; gives the user id. */
    protected String signIn(String phone) {
        Map<String, Object> form = new HashMap<>();
        form.put("phone", phone);
        form.put("register", "1");
        Datum user = NewBaseApiService.getInstance(app).loginDetails(form).blockingFirst().getmData().get(0);
        RxSPTool.putString(app, "userIDSp", String.valueOf(user.getUserID()));
        SPTools.INSTANCE.put(app, "userID", user.getUserID());
        SPTools.INSTANCE.put(app, "isLogin", true);
        SPTools.INSTANCE.put(app, "phone", user.getPhone());
        SPTools.INSTANCE.put(app, "userName", user.getUserName());
        SPTools.INSTANCE.put(app, "avatar", user.getAvatar());
        SPTools.INSTANCE.put(app, "practicecount", user.getPracticecount() + "");
        return String.valueOf(user.getUserID());
    }

    /** A copy of one of the server's files at path under the app's files folder. */
    protected File copyOfServerFile(String name, String path) throws Exception {
        File target = new File(app.getFilesDir(), path);
        target.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/files", name).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    /** Puts a copy of one of the server's files under its uploads/ as late, as if it arrived only now. */
    protected static void serverFileArrives(String name, String late) throws Exception {
        File target = new File("stubs/server/files/uploads", late);
        target.getParentFile().mkdirs();
        target.deleteOnExit();
        Files.copy(new File("stubs/server/files", name).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Checks that a file the app wrote holds the same bytes as one of the server's files. */
    protected static void assertSameBytes(String serverFile, File file) throws Exception {
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files", serverFile).toPath()), Files.readAllBytes(file.toPath()));
    }

    /** The rows of a download list (passages or papers); the first one shown when there are tabs. */
    protected static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.test_recycler);
    }

    /**
     * Opens a tabbed download list while the server lacks key, so the rows' request fails; once the
     * first tab shows its error view, puts key back and taps that view to retry. Gives the list.
     */
    protected <T extends Activity> T retriedAfterAFailedLoad(Class<T> type, Intent intent, String key) throws Exception {
        JsonElement content = server.data.remove(key);
        T list = Robolectric.buildActivity(type, intent).setup().get();
        await(() -> rows(list) != null && findText(tabOf(rows(list)), "加载失败，点击重试") != null);
        server.data.add(key, content);
        findText(tabOf(rows(list)), "加载失败，点击重试").performClick();
        return list;
    }

    /** The tab (the page of the list's ViewPager) that holds view. */
    private static View tabOf(View view) {
        while (!(view.getParent() instanceof ViewPager)) {
            view = (View) view.getParent();
        }
        return view;
    }

    protected static View row(Activity activity, int position) {
        return rows(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The shown TextView under view whose text is start, else the first whose text starts with it, or null. */
    protected static TextView findText(View view, String start) {
        TextView exact = find(view, start, true);
        return exact != null ? exact : find(view, start, false);
    }

    private static TextView find(View view, String start, boolean exact) {
        if (view instanceof TextView && view.isShown()) {
            String text = ((TextView) view).getText().toString();
            if (exact ? text.equals(start) : text.startsWith(start)) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), start, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The drawable resource an ImageView shows. */
    protected static int icon(View imageView) {
        return Shadows.shadowOf(((android.widget.ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    /** Robolectric's player behind MyMedia, which plays word sounds and exam audio. */
    protected static org.robolectric.shadows.ShadowMediaPlayer myMediaPlayer() {
        return Shadows.shadowOf(ReflectionHelpers.<android.media.MediaPlayer>getField(MyMedia.getMedia(), "mediaPlayer"));
    }

    /** Presses the button with this text in the dialog shown last. */
    protected static void press(String button) {
        findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }

    /** Runs action, which must end the process with status 0 (System.exit is caught). */
    @SuppressWarnings("removal")
    public static void assertExits(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            action.run();
            fail("did not quit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
