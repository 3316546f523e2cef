/*
 * Drives the screens shown before login without the server base. Each test builds an activity with
 * Robolectric, acts on its views, text spans or web client, and checks the SPTools flags and the
 * next started intent. Flags stored within one test carry over to activities built later in that
 * test, so the routing test adds them one at a time and each one moves the route on.
 */
package com.syrorex.gaozhongapp.listening.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.cyf.nfcproject.tools.SPTools;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.ServerTest;
import com.syrorex.gaozhongapp.listening.activity.exam.RealExamActivity;
import com.syrorex.gaozhongapp.listening.activity.login.LoginActivity;
import com.syrorex.gaozhongapp.listening.activity.login.RulesActivity;
import com.syrorex.gaozhongapp.listening.activity.login.Setup2Activity;
import com.syrorex.gaozhongapp.listening.activity.login.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start: splash, routing, the two setup screens, the web page and the state-view demo. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * Consumes the next intent from the activity shadow's queue of started activities, or gives
     * null when none is queued.
     */
    private static Intent next(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Keeps only the text after the last dot of the short class name, so
     * ".activity.login.SetupActivity" gives SetupActivity. It throws when nothing was started,
     * because next() then gives null.
     */
    private static String nextName(Activity activity) {
        return next(activity).getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void welcomeStoresTheScreenSizeThenOpensTheBootPage() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The screen height is stored while the splash is set up, before any delay.
        assertTrue((Integer) SPTools.INSTANCE.get(welcome, "screenHeight", 0) > 0);
        // The splash moves on after a delay in real time. Sleeping 1200 ms and then idling the
        // main looper runs the posted step that opens the boot page and finishes the splash.
        Thread.sleep(1200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BootPageActivity", nextName(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void bootPageRoutesByTheStoredFlags() {
        // With no flags stored, the route is the first setup screen. isSetUp1 leads to the second,
        // the BootPageActivity flag to login, and isLogin to the home screen, each flag added on
        // top of those before it.
        assertEquals("SetupActivity", nextName(Robolectric.buildActivity(BootPageActivity.class).setup().get()));
        SPTools.INSTANCE.put(RuntimeEnvironment.getApplication(), "isSetUp1", true);
        assertEquals("Setup2Activity", nextName(Robolectric.buildActivity(BootPageActivity.class).setup().get()));
        SPTools.INSTANCE.put(RuntimeEnvironment.getApplication(), "BootPageActivity", true);
        assertEquals("LoginActivity", nextName(Robolectric.buildActivity(BootPageActivity.class).setup().get()));
        SPTools.INSTANCE.put(RuntimeEnvironment.getApplication(), "isLogin", true);
        assertEquals("MainActivity", nextName(Robolectric.buildActivity(BootPageActivity.class).setup().get()));
    }

    @Test
    public void setupAgreesOnlyAfterTheTextIsReadToTheEnd() {
        // Before the text has been scrolled through, agreeing only shows a toast and the screen
        // stays open.
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        View agree = setup.findViewById(R.id.tv_agree);
        agree.performClick();
        assertEquals("请您阅读完成页面全部内容", ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());

        NestedScrollView scroll = setup.findViewById(R.id.scroll_layout);
        // Scrolls to the last reachable offset, which is the content's measured height minus the
        // viewport's height.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getHeight());
        // The frame a device draws after a scroll tells the scroll listeners; Robolectric draws no frame.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // Once the scroll listener has run, agreeing stores isSetUp1, opens the second setup
        // screen and finishes.
        agree.performClick();
        assertEquals(true, SPTools.INSTANCE.get(setup, "isSetUp1", false));
        assertEquals("Setup2Activity", nextName(setup));
        assertTrue(setup.isFinishing());
    }

    @Test
    @Config(qualifiers = "h4000dp")
    public void setupAgreesAtOnceWhenTheWholeTextFitsOnTheScreen() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.tv_agree).performClick();
        assertEquals("Setup2Activity", nextName(setup));
    }

    @Test
    public void setupLinksOpenThePolicyPagesAndTheRules() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        TextView content = setup.findViewById(R.id.tv_content);
        // Collects the clickable spans of the content text in order. The first opens the service
        // agreement and the second the privacy policy, both in WebViewActivity with a title and
        // url extra.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        Intent agreement = next(setup);
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("蝶变听力用户服务协议", agreement.getStringExtra("title"));
        assertTrue(agreement.getStringExtra("url").startsWith("http://listening.example/user/greement_t.html?"));
        links[1].onClick(content);
        assertEquals("蝶变听力隐私政策", next(setup).getStringExtra("title"));

        // The rules link opens RulesActivity with formRule set to "Charge".
        setup.findViewById(R.id.tv_rules).performClick();
        Intent rules = next(setup);
        assertEquals(RulesActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("Charge", rules.getStringExtra("formRule"));
    }

    @Test
    public void setupDisagreeQuits() {
        final SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // Tapping disagree must call System.exit(0), and the activity must also be finishing
        // afterwards.
        ServerTest.assertExits(new Runnable() {
            @Override
            public void run() {
                setup.findViewById(R.id.tv_disagree).performClick();
            }
        });
        assertTrue(setup.isFinishing());
    }

    @Test
    public void setup2EitherButtonStoresTheFlagsAndOpensLogin() {
        // Both buttons must behave alike, so each is tried on a freshly built activity. Each must
        // store isSetUp2 and the BootPageActivity flag, open login and finish.
        for (int button : new int[]{R.id.tv_agree, R.id.tv_disagree}) {
            Setup2Activity setup2 = Robolectric.buildActivity(Setup2Activity.class).setup().get();
            setup2.findViewById(button).performClick();
            assertEquals(true, SPTools.INSTANCE.get(setup2, "isSetUp2", false));
            assertEquals(true, SPTools.INSTANCE.get(setup2, "BootPageActivity", false));
            assertEquals(LoginActivity.class.getName(), next(setup2).getComponent().getClassName());
            assertTrue(setup2.isFinishing());
        }
    }

    @Test
    public void webViewShowsItsTitleAndLoadsItsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "蝶变听力隐私政策").putExtra("url", "http://hear.example/user/privacy_t.html?1");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("蝶变听力隐私政策", ((TextView) page.findViewById(R.id.tv_base_title)).getText().toString());
        android.webkit.WebView web = page.findViewById(R.id.webview);
        assertEquals("http://hear.example/user/privacy_t.html?1", Shadows.shadowOf(web).getLastLoadedUrl());

        // The page answers with a redirect to https: the WebView goes there.
        WebResourceRequest redirect = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse("https://hear.example/user/privacy_t.html?1") : null);
        // The request is a dynamic proxy whose getUrl gives the https address and whose every
        // other method gives null. The page's WebViewClient must load that address into the same
        // WebView.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        assertEquals("https://hear.example/user/privacy_t.html?1", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void testScreenSwitchesTheStateViewsAndOpensRealExams() {
        // The parent of btn_test3 is the layer the state views swap. btn_empty hides it as GONE,
        // the confirm view from getLlConfirm shows it again, and btn_test3 then opens the real
        // exams.
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        View content = test.findViewById(R.id.btn_test3);
        test.findViewById(R.id.btn_empty).performClick();
        assertEquals(View.GONE, ((View) content.getParent()).getVisibility());
        test.getLlConfirm().performClick();
        assertEquals(View.VISIBLE, ((View) content.getParent()).getVisibility());
        test.findViewById(R.id.btn_test3).performClick();
        assertEquals(RealExamActivity.class.getName(), next(test).getComponent().getClassName());
    }
}
