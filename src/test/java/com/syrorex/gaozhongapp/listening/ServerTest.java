package com.syrorex.gaozhongapp.listening;

import android.os.Looper;

import com.syrorex.gaozhongapp.listening.base.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.concurrent.Callable;

import server.ApiServer;

import static org.junit.Assert.fail;

/** Base of the tests that run against the API server stand-in, started on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(new File("stubs/server"), 0);
        Config.SERVER = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
        Config.SERVER = null;
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
