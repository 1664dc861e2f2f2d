/*
 * Runs both API task types against a local JDK HttpServer on a free port. The tests check the
 * method, path, body and session headers each task sends, and how status codes and bodies turn
 * into the MobileStatusResponse given to the callback. The server handler records each request
 * into `request` and replies with whatever `status` and `answer` hold, so `run` sets those fields
 * before executing a task and then waits for the callback to fill `result`. Setup points the SDK's
 * SERVER_URL at /mobile/ on that server and stores a UserSession whose values are expected back as
 * request headers.
 */
package com.tordaria.ingosdk.android.http.asynctask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.sun.net.httpserver.HttpServer;
import com.tordaria.ingosdk.android.TestSupport;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.GenericRestRequest;
import com.tordaria.ingosdk.android.http.json.request.GetReviewStatusRequest;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.SponsorBankResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiCallAsyncTaskTest {
    private HttpServer server;
    private String base, url, request;
    /**
     * volatile because the server's handler thread reads these fields after the test thread writes
     * them.
     */
    private volatile int status;
    private volatile String answer;
    private MobileStatusResponse result;
    private boolean succeeded;
    private Activity activity;
    private BaseApiCallAsyncTaskCallback callback;
    private final GetReviewStatusRequest review = new GetReviewStatusRequest();

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Records the request as "METHOD URI BODY SessionId IovationBlackBox"; a missing
            // header prints null, and an empty body leaves two spaces, as the GET assertion
            // expects.
            request = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes()) + " "
                    + ex.getRequestHeaders().getFirst("SessionId") + " " + ex.getRequestHeaders().getFirst("IovationBlackBox");
            // A length of -1 tells HttpServer there is no body, so an empty answer sends only the
            // status. Otherwise length() equals the byte count only for single-byte characters,
            // which holds for the ASCII answers used here.
            ex.sendResponseHeaders(status, answer.isEmpty() ? -1 : answer.length());
            ex.getResponseBody().write(answer.getBytes());
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // A full URL for CustomApiCallAsyncTask, which is given its address directly instead of
        // building it from SERVER_URL.
        url = base + "/api/Partners/cardcom/SponsorBank";
        TestSupport.initSdk("cardcom", Map.of("SERVER_URL", base + "/mobile/"));
        // The recorded request string shows "bb-1" sent as the IovationBlackBox header and "sid-1"
        // as SessionId.
        UserSession session = new UserSession("bb-1");
        session.setSessionID("sid-1");
        InstanceManager.getInstance().storeInstance(UserSession.class, session);
        review.transactionId = "50010001";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both branches set `result`, which is what `run` waits for; only onSuccess sets
        // `succeeded`, so tests can tell the two outcomes apart.
        callback = new BaseApiCallAsyncTaskCallback(activity) {
            @Override
            protected void onSuccess(MobileStatusResponse response) {
                succeeded = true;
                result = response;
            }

            @Override
            protected void onFailure(MobileStatusResponse response) {
                result = response;
            }
        };
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Clears the shared fields before each call so a result or request left from the previous call
     * can neither satisfy the wait nor the later assertions.
     */
    private MobileStatusResponse run(AsyncTask<Object, Void, MobileStatusResponse> task, int status, String answer) throws Exception {
        this.status = status;
        this.answer = answer;
        request = null;
        result = null;
        succeeded = false;
        task.execute();
        TestSupport.await(() -> result != null);
        return result;
    }

    @Test
    public void apiCallPostsTheRequestWithTheSessionHeaders() throws Exception {
        // The review request is posted to SERVER_URL plus "GetReviewStatus" with the transactionId
        // as its JSON body, and the reply is parsed as a ReviewStatusResponse.
        ReviewStatusResponse response = (ReviewStatusResponse) run(new ApiCallAsyncTask(callback, review), 200,
                "{\"errorCode\":0,\"transactionData\":{\"processingStatus\":1101}}");
        assertTrue(succeeded);
        assertEquals(1101, response.transactionData.processingStatus);
        assertEquals("POST /mobile/GetReviewStatus {\"transactionId\":\"50010001\"} sid-1 bb-1", request);
        // a success status outside 200-202 carries its body too
        assertEquals(1014, ((ReviewStatusResponse) run(new ApiCallAsyncTask(callback, review), 203,
                "{\"errorCode\":0,\"transactionData\":{\"processingStatus\":1014}}")).transactionData.processingStatus);
    }

    @Test
    public void customApiCallGetsOrPostsAndAsksTheStatusHandler() throws Exception {
        // For 410 the handler returns a fresh MobileStatusResponse, whose errorCode 0 replaces the
        // body's 410 in the later assertion; for any other status it returns null and normal
        // handling applies.
        CustomApiCallAsyncTask.HttpStatusHandler handler = status -> status == 410 ? new MobileStatusResponse() : null;
        // With the false flag the task sends a GET with no body, hence the two spaces in the
        // recorded request; the true flag further down makes it a POST.
        CustomApiCallAsyncTask get = new CustomApiCallAsyncTask(callback, new GenericRestRequest(SponsorBankResponse.class), url, false);
        get.setHttpStatusHandler(handler);
        assertEquals("Bank", ((SponsorBankResponse) run(get, 200, "{\"description\":\"Bank\"}")).description);
        assertEquals("GET /api/Partners/cardcom/SponsorBank  sid-1 bb-1", request);
        CustomApiCallAsyncTask gone = new CustomApiCallAsyncTask(callback, review, url, false);
        gone.setHttpStatusHandler(handler);
        assertEquals(0, run(gone, 410, "{\"errorCode\":410}").errorCode);
        run(new CustomApiCallAsyncTask(callback, review, base + "/x", true), 200, "{}");
        assertEquals("POST /x {\"transactionId\":\"50010001\"} sid-1 bb-1", request);
    }

    @Test
    public void failures() throws Exception {
        assertEquals("Unknown transaction", run(new ApiCallAsyncTask(callback, review), 404,
                "{\"errorCode\":404,\"errorMessage\":\"Unknown transaction\"}").errorMessage);
        // A 200 with an unparseable body gives errorCode -1, and so does a 500 with an empty body.
        assertEquals(-1, run(new ApiCallAsyncTask(callback, review), 200, "<html>").errorCode);
        assertEquals(-1, run(new CustomApiCallAsyncTask(callback, review, url, false), 500, "").errorCode);
        assertFalse(succeeded);
        // With no active network both task types report -1338 without contacting the server, so
        // `request` stays null.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(-1338, run(new ApiCallAsyncTask(callback, review), 200, "{}").errorCode);
        assertEquals(-1338, run(new CustomApiCallAsyncTask(callback, review, url, false), 200, "{}").errorCode);
        assertNull(request);
    }
}
