/*
 * Tests of the app's Retrofit request layer against the HTTP server that ServerTest runs. They
 * cover NewBaseApiService and LockerBaseApiService calls, with headers built by ApiUtils,
 * ApiUtilsNew and PayApiUtils. Each call is made synchronous with blockingFirst, and each header
 * map is built from the same map that is then sent, so the server can check the signature against
 * the fields. login goes through the SMS code step and the login form and returns the user id,
 * which later tests use to sign and to read back state the server kept. The last test alters the
 * query after signing and expects a 401.
 */
package com.syrorex.gaozhongapp.listening.base.request;

import android.content.Context;

import com.syrorex.gaozhongapp.listening.ServerTest;
import com.syrorex.gaozhongapp.listening.activity.login.RespLoginDetails;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtilsNew;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.PayApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.Sha1;
import com.syrorex.gaozhongapp.listening.base.request.resp.RespCommonMessage;
import com.syrorex.gaozhongapp.listening.base.request.service.LockerBaseApiService;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.model.RespCollectList;
import com.syrorex.gaozhongapp.listening.model.RespTeachList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's request layer (NewBaseApiService, ApiUtils signing) against the server stand-in. */
public class ApiServerTest extends ServerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One service instance serves all tests, obtained for the Robolectric application context.
     */
    private final NewBaseApiService api = NewBaseApiService.getInstance(context);

    private long login(String phone) {
        Map<String, Object> sms = new HashMap<>();
        sms.put("phone", phone);
        // The response carries a SHA-1 of the code rather than the code; the next line compares it
        // with the hash of the code the server recorded for this phone.
        String sha1 = api.sendSmsAuthCode(sms).blockingFirst().getData();
        assertEquals(Sha1.getInstance().encrypt(server.smsCodes.get(phone)), sha1);
        Map<String, Object> form = new HashMap<>();
        form.put("phone", phone);
        form.put("register", "1");
        RespLoginDetails resp = api.loginDetails(form).blockingFirst();
        assertEquals("OK", resp.getRequestMsg());
        assertEquals(phone, resp.getmData().get(0).getPhone());
        // The user id is taken from the first data entry. A known phone must get its old id back
        // and a new phone a different one, as the test below checks.
        return resp.getmData().get(0).getUserID();
    }

    @Test
    public void logsInAfterAnSmsCodeAndFindsTheSameAccountAgain() {
        long id = login("13800000001");
        assertEquals(id, login("13800000001"));
        assertTrue(id != login("13900000002"));
    }

    @Test
    public void signedGetReadsAShelf() {
        Map<String, Object> query = new HashMap<>();
        query.put("type", "3");
        // Headers are computed over the same query that is then sent. The last argument is "0"
        // here, where the signed-in calls below pass the user id.
        RespTeachList shelf = api.getTeachList(ApiUtils.getCallApiHeaders(context, query, "", "0"), query).blockingFirst();
        assertEquals(2, shelf.getData().size());
        // Cover URLs are expected to point under the server's files path.
        assertTrue(shelf.getData().get(0).getTeachImg().startsWith(server.url() + "files/"));
    }

    @Test
    public void formPostChangesStateThatALaterGetShows() {
        String user = String.valueOf(login("13800000003"));
        // The same insertion-ordered map is both signed and sent as the form.
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("userID", user);
        form.put("data", "1");
        form.put("dataID", "1002");
        form.put("articleID", "101");
        assertEquals("OK", api.postInsertcollectInfo(ApiUtils.getCallApiHeaders(context, form, "", user), form).blockingFirst().getRequestMsg());
        Map<String, Object> query = new HashMap<>();
        query.put("type", "1");
        query.put("userID", user);
        // Signed with the same user id, this read must see the collection just posted.
        RespCollectList list = api.getCollectList(ApiUtils.getCallApiHeaders(context, query, "", user), query).blockingFirst();
        assertEquals(1, list.getData().size());
        assertEquals(1002, list.getData().get(0).getDataID());
        assertEquals("Friendship", list.getData().get(0).getTitle());
    }

    @Test
    public void multipartPostStoresTextAndFile() {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("feedbackMsg", "音频有杂音");
        fields.put("userID", "7");
        LinkedHashMap<String, RequestBody> parts = new LinkedHashMap<>();
        parts.put("feedbackMsg", RequestBody.create(MediaType.parse("text/plain"), "音频有杂音"));
        parts.put("userID", RequestBody.create(MediaType.parse("text/plain"), "7"));
        // Retrofit puts a part-map key into the Content-Disposition name. The embedded quotes add
        // filename="a.png", so the server takes this part as a file named a.png in the field
        // files.
        parts.put("files\"; filename=\"a.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}));
        RespCommonMessage resp = api.postInsertFeedbackInfo(ApiUtils.getCallApiHeaders(context, fields, "", "7"), parts).blockingFirst();
        assertEquals("OK", resp.getRequestMsg());
        Map<String, String> stored = server.reports.get("postinsertfeedbackinfo").get(0);
        assertEquals("音频有杂音", stored.get("feedbackMsg"));
        // The server stores a file part by its byte count: three bytes sent, "3" stored.
        assertEquals("3", stored.get("file:a.png"));
    }

    @Test
    public void anEmptyFormAndMultipartTextPartsAreSignedAsTheServerChecksThem() {
        Map<String, Object> empty = new HashMap<>();
        // Signing an empty field map must still pass the server's check, for each of the three
        // header builders.
        assertTrue(api.getMapList(ApiUtils.getCallApiHeaders(context, empty, "", "0")).blockingFirst().getData().size() > 0);
        assertTrue(LockerBaseApiService.getInstance(context).getWordList(ApiUtilsNew.getCallApiHeaders(context, empty, "", "0"), empty).blockingFirst().getData() != null);
        // 40 characters is the length of a hex-encoded SHA-1 digest.
        assertEquals(40, PayApiUtils.getCallApiHeaders(context, empty, "").get("Token").toString().length());

        LinkedHashMap<String, RequestBody> parts = new LinkedHashMap<>();
        parts.put("feedbackMsg", RequestBody.create(MediaType.parse("text/plain"), "音频有杂音"));
        parts.put("userID", RequestBody.create(MediaType.parse("text/plain"), "7"));
        // getCallApiHeadersReq signs from the text parts themselves, where the earlier multipart
        // test signed a parallel field map.
        assertEquals("OK", api.postInsertFeedbackInfo(ApiUtils.getCallApiHeadersReq(context, parts, "", "7"), parts).blockingFirst().getRequestMsg());
    }

    @Test
    public void refusesARequestWhoseTokenDoesNotMatch() {
        Map<String, Object> query = new HashMap<>();
        query.put("type", "1");
        Map<String, Object> headers = ApiUtils.getCallApiHeaders(context, query, "", "0");
        // Signed for type 1 and then changed to 2 before sending, so the signature no longer
        // matches the fields.
        query.put("type", "2");
        try {
            api.getTeachList(headers, query).blockingFirst();
            // Thrown outside the catch below, which only takes HttpException, so an accepted
            // request fails the test.
            throw new AssertionError("accepted");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }
}
