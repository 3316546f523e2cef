/*
 * Drives LoginActivity under Robolectric and checks its input checks, its exchange with the shared
 * `server` object, and what a successful login stores and starts. Each test builds a fresh screen
 * with open() and fills fields with type(). It then clicks views by id and either asserts at once,
 * for checks that finish inside the click, or polls with await() for work that answers later.
 * requestCode() is the common setup for any test that needs a real SMS code. It returns only once
 * the server holds the code and the activity's sha1Str field is set, so a login click that follows
 * never runs ahead of either.
 */
package com.syrorex.gaozhongapp.listening.activity.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyf.nfcproject.tools.SPTools;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.ServerTest;
import com.syrorex.gaozhongapp.listening.activity.MainActivity;
import com.syrorex.gaozhongapp.listening.activity.WebViewActivity;
import com.vondear.rxtool.RxSPTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The login screen against the server stand-in. */
public class LoginActivityTest extends ServerTest {

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners are
     * live before any test clicks them.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * setText fires the field's text watchers during the call, which lets the enable and
     * visibility assertions that follow read the new state with no waiting.
     */
    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /** Asks for a code for phone and waits for the server to have sent one. */
    private String requestCode(LoginActivity login, String phone) throws Exception {
        type(login, R.id.et_phone_num, phone);
        login.findViewById(R.id.tv_code).performClick();
        // Waits on both conditions together because either can become true before the other;
        // returning on the server's record alone could leave sha1Str still null.
        await(() -> server.smsCodes.containsKey(phone) && sha1Arrived(login));
        return server.smsCodes.get(phone);
    }

    private static boolean sha1Arrived(LoginActivity login) {
        // The field is private, so it is read by reflection; if the name stops matching the
        // activity's field, getField throws rather than returning null.
        return ReflectionHelpers.getField(login, "sha1Str") != null;
    }

    @Test
    public void typingAPhoneEnablesLoginAndTheClearButtonEmptiesIt() {
        LoginActivity login = open();
        View loginButton = login.findViewById(R.id.ll_login);
        View clear = login.findViewById(R.id.animation_view);
        // With the phone field empty the login button starts disabled, and three typed digits
        // ("138") already enable it, so enabling does not wait for a full 11-digit number.
        assertFalse(loginButton.isEnabled());
        type(login, R.id.et_phone_num, "138");
        assertTrue(loginButton.isEnabled());
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Clearing empties the field, which disables login again and hides the clear view as
        // INVISIBLE rather than GONE.
        clear.performClick();
        assertEquals("", ((EditText) login.findViewById(R.id.et_phone_num)).getText().toString());
        assertFalse(loginButton.isEnabled());
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }

    @Test
    public void codeButtonChecksTheNumberAsksTheServerAndTheRightCodeHidesTheKeyboard() throws Exception {
        LoginActivity login = open();
        type(login, R.id.et_phone_num, "12345");
        login.findViewById(R.id.tv_code).performClick();
        // A five-digit number is refused before any request is made; the toast can be read at once
        // because the check runs inside the click.
        assertEquals("请核对输入的手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phone_num, "13512345678");
        login.findViewById(R.id.tv_code).performClick();
        // A valid number starts the 60-second countdown and disables the code button right away,
        // before the server has answered.
        assertEquals("短信已发送", ShadowToast.getTextOfLatestToast());
        assertEquals("60s重新获取", ((TextView) login.findViewById(R.id.tv_code)).getText().toString());
        assertFalse(login.findViewById(R.id.tv_code).isEnabled());
        await(() -> server.smsCodes.containsKey("13512345678") && sha1Arrived(login));
        String code = server.smsCodes.get("13512345678");
        InputMethodManager keyboard = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the shadow keyboard visible first, so that the assertFalse further down can only
        // pass if the activity itself hid it.
        ReflectionHelpers.callInstanceMethod(Shadows.shadowOf(keyboard), "setSoftInputVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Chooses whichever of two six-digit strings differs from the real code, so a wrong code
        // is typed whatever the server generated; a wrong code must leave the keyboard showing.
        type(login, R.id.et_code, code.equals("111111") ? "222222" : "111111");
        assertTrue(Shadows.shadowOf(keyboard).isSoftInputVisible());
        type(login, R.id.et_code, code);
        assertFalse(Shadows.shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void loginRefusesABadNumberNoCodeNoConsentAndAWrongCode() throws Exception {
        LoginActivity login = open();
        // Seven digits fails the number check. That check comes before the code check, so the
        // phone toast shows even though the code field is empty.
        type(login, R.id.et_phone_num, "1351234");
        login.findViewById(R.id.ll_login).performClick();
        assertEquals("请核对输入的手机号", ShadowToast.getTextOfLatestToast());

        String code = requestCode(login, "13512345678");
        login.findViewById(R.id.ll_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_code, code);
        ((CheckBox) login.findViewById(R.id.cb_read_law)).setChecked(false);
        // The checks run in a fixed order: number, then code present, then consent box, then code
        // match. Each step here fixes the previous failure to reach the next toast.
        login.findViewById(R.id.ll_login).performClick();
        assertEquals("请阅读用户隐私政策并勾选", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.cb_read_law)).setChecked(true);
        type(login, R.id.et_code, code.equals("111111") ? "222222" : "111111");
        // With consent restored, a mismatched code is refused and the screen stays open.
        login.findViewById(R.id.ll_login).performClick();
        assertEquals("输入的验证码有误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // Clearing the toast record means the next assertion can pass only on a toast raised after
        // this point. A number that never had a code requested, typed with a four-digit code, gets
        // the same wrong-code toast.
        ShadowToast.reset();
        type(login, R.id.et_phone_num, "13800000000");
        type(login, R.id.et_code, "0000");
        login.findViewById(R.id.ll_login).performClick();
        assertEquals("输入的验证码有误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRightCodeLogsInStoresTheAccountReportsItAndOpensTheHomeScreen() throws Exception {
        LoginActivity login = open();
        type(login, R.id.et_code, requestCode(login, "13512345678"));
        login.findViewById(R.id.ll_login).performClick();
        // The activity finishes only after the server accepts the code, so the preference reads
        // below see the stored account.
        await(login::isFinishing);
        String userId = RxSPTool.getString(login, "userIDSp");
        // The user id is kept in two preference stores, as a string in RxSPTool under "userIDSp"
        // and in SPTools under "userID", and the two must agree.
        assertEquals(userId, SPTools.INSTANCE.get(login, "userID", 0).toString());
        assertEquals(true, SPTools.INSTANCE.get(login, "isLogin", false));
        assertEquals("13512345678", SPTools.INSTANCE.get(login, "phone", ""));
        // The default name is built from the last four digits of 13512345678, giving 5678.
        assertEquals("用户5678", SPTools.INSTANCE.get(login, "userName", ""));
        assertTrue(SPTools.INSTANCE.get(login, "avatar", "").toString().endsWith("/files/avatar.png"));
        assertEquals("0", SPTools.INSTANCE.get(login, "learnLength", ""));
        assertEquals("0", SPTools.INSTANCE.get(login, "practicecount", ""));
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The two login reports can arrive after the home screen is started, so they get their own
        // wait before their fields are read.
        await(() -> server.reports.containsKey("postinsertlastlogininfo") && server.reports.containsKey("postinsertloginlogninfo"));
        assertEquals(userId, server.reports.get("postinsertlastlogininfo").get(0).get("userID"));
        assertEquals("1.0.1", server.reports.get("postinsertlastlogininfo").get(0).get("upVersion"));
        assertEquals(userId, server.reports.get("postinsertloginlogninfo").get(0).get("userID"));
    }

    @Test
    public void policyLinksOpenTheirPages() {
        LoginActivity login = open();
        // Each policy link starts WebViewActivity with a title and a url extra. Only the url up to
        // "?" is compared, so the query that follows may vary.
        login.findViewById(R.id.tv_law_detail).performClick();
        Intent privacy = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("蝶变听力隐私政策", privacy.getStringExtra("title"));
        assertTrue(privacy.getStringExtra("url").startsWith("http://hear.example/user/privacy_t.html?"));
        login.findViewById(R.id.tv_law_detail2).performClick();
        Intent agreement = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals("蝶变听力用户服务协议", agreement.getStringExtra("title"));
        assertTrue(agreement.getStringExtra("url").startsWith("http://hear.example/user/greement_t.html?"));
    }

    @Test
    public void weChatAndQqNeedConsentThenCallTheirSdks() {
        LoginActivity login = open();
        ((CheckBox) login.findViewById(R.id.cb_read_law)).setChecked(false);
        // With the consent box cleared, both third-party logins stop at the consent toast and the
        // screen stays open.
        login.findViewById(R.id.ll_qq).performClick();
        assertEquals("请阅读用户隐私政策并勾选", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.ll_we_chat).performClick();
        assertEquals("请阅读用户隐私政策并勾选", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        ((CheckBox) login.findViewById(R.id.cb_read_law)).setChecked(true);
        // No QQ client is installed under Robolectric, so the QQ path ends in a toast, while the
        // WeChat path goes on and finishes the activity.
        login.findViewById(R.id.ll_qq).performClick();
        assertEquals("未安装QQ客户端", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.ll_we_chat).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void openingStoresTheServersVersion() throws Exception {
        LoginActivity login = open();
        // The server's version is stored some time after opening, so the stored string is polled
        // until it is non-empty before it is compared.
        await(() -> !RxSPTool.getString(login, "ServerVersionCode").isEmpty());
        assertEquals("1.0.1", RxSPTool.getString(login, "ServerVersionCode"));
        assertNotNull(login.findViewById(R.id.iv_clear));
    }
}
