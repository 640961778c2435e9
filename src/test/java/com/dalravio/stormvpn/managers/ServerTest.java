/*
 * Exercises HttpHelper.request and the two managers that call the server, each against a server
 * the test controls: the default one, a closed port, or a MockWebServer. AppDefine.SERVER_BASE_URL
 * is static, so once a test rewrites it, every later request in that test goes to the new address.
 * Answers come through callbacks rather than return values. The tests therefore keep polling with
 * waitFor, and idle the Robolectric main looper before counting answers, so that work posted to
 * the main thread has run.
 */
package com.dalravio.stormvpn.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalravio.stormvpn.AppTestBase;
import com.dalravio.stormvpn.constants.AppDefine;
import com.dalravio.stormvpn.models.BaseBean;
import com.dalravio.stormvpn.models.DataResultBean;
import com.dalravio.stormvpn.ui.feedback.FeedbackActivity;
import com.dalravio.stormvpn.ui.home.HomeActivity;
import com.dalravio.stormvpn.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ServerTest extends AppTestBase {

    /**
     * Sends a GET with no parameters and returns the list that the callback adds each success flag
     * to. The list is empty when returned and filled later, so callers must wait on it. A null
     * controller sends a null owner; any other controller's activity is cast to FeedbackActivity,
     * so only FeedbackActivity controllers may be passed.
     */
    private static List<Object> request(ActivityController<?> owner, String api) {
        List<Object> answers = new ArrayList<>();
        HttpHelper.request(owner == null ? null : (FeedbackActivity) owner.get(), HttpHelper.HTTPMethodType.Get, api, new HashMap<>(),
                (success, responseData) -> answers.add(success));
        return answers;
    }

    @Test
    public void failedAndRefusedRequestsAnswerFalseAndAGoneScreenGetsNone() throws Exception {
        // The query carries fixed app_t and app_md5 values, and the test expects this request to
        // fail, so the one answer must be false.
        List<Object> unsigned = request(null, "/app/com.dalravio.stormvpn/device/ABC/?app_t=1&app_md5=0");
        waitFor(() -> !unsigned.isEmpty());
        assertEquals(false, unsigned.get(0));

        ActivityController<FeedbackActivity> owner = Robolectric.buildActivity(FeedbackActivity.class).setup();
        List<Object> late = request(owner, "/app/com.dalravio.stormvpn/device/ABC/?app_t=1&app_md5=0");
        // The owner is destroyed before any answer can arrive. After half a second and a
        // main-looper idle, the callback must not have run even once, so late stays empty rather
        // than holding false.
        owner.pause().stop().destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, late.size());

        // Port 0 makes the OS pick a free port. The socket closes when the try block ends, which
        // leaves that port with no listener, so the next request is refused at connect and must
        // still answer false.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppDefine.SERVER_BASE_URL = "http://127.0.0.1:" + closed.getLocalPort();
        }
        List<Object> refused = request(null, "/");
        waitFor(() -> !refused.isEmpty());
        assertEquals(false, refused.get(0));
    }

    @Test
    public void bothNodeListsAreReportedOnceTogether() throws Exception {
        List<BaseBean[]> reports = new ArrayList<>();
        // Each listener call appends one free/VIP pair, so the size of reports counts the calls.
        // Against the default server, the first pair holds five free nodes whose ad order starts
        // with admob, and four VIP nodes.
        ModelManager.requestRemoteData(app(), null, (free, vip) -> reports.add(new BaseBean[]{free, vip}));
        waitFor(() -> !reports.isEmpty());
        assertEquals(5, ((DataResultBean) reports.get(0)[0]).nodes.size());
        assertEquals("admob", ((DataResultBean) reports.get(0)[0]).config.adsOrder.get(0));
        assertEquals(4, ((DataResultBean) reports.get(0)[1]).nodes.size());

        try (MockWebServer halfDown = new MockWebServer()) {
            halfDown.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Only the free-nodes path gets a body, an empty node list. Every other path,
                    // the VIP one included, gets HTTP 500, so one half of the pair succeeds and
                    // the other fails.
                    return request.getPath().contains("/nodes/free/") ? new MockResponse().setBody("{\"nodes\": []}")
                            : new MockResponse().setResponseCode(500);
                }
            });
            // MockWebServer.url("") ends in a slash. Removing it keeps API paths, which start with
            // "/", from being joined with a double slash.
            AppDefine.SERVER_BASE_URL = halfDown.url("").toString().replaceAll("/$", "");
            ModelManager.requestRemoteData(app(), null, (free, vip) -> reports.add(new BaseBean[]{free, vip}));
            waitFor(() -> reports.size() > 1);
            // After the second report, a short sleep and an idle give any extra listener call time
            // to arrive. Exactly two reports then prove the half-failed fetch still reports once,
            // with the free result set and the VIP result null.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, reports.size());
            assertNotNull(reports.get(1)[0]);
            assertNull(reports.get(1)[1]);
        }
    }

    @Test
    public void theServerIsAskedAgainWhenTheTimeRunsOut() throws Exception {
        try (MockWebServer deviceServer = new MockWebServer()) {
            long expire = DateUtils.getUTCTimeStamp() + 5;
            deviceServer.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // getSequenceNumber is 0 only for the first request this server receives. That
                    // one grants an expiry five seconds away, and every later request grants that
                    // expiry plus 3600 seconds.
                    long granted = request.getSequenceNumber() == 0 ? expire : expire + 3600;
                    return new MockResponse().setBody("{\"invisi\": {\"the_type\": 0, \"expire_timestamp\": " + granted + "}}");
                }
            });
            AppDefine.SERVER_BASE_URL = deviceServer.url("").toString().replaceAll("/$", "");
            Robolectric.buildActivity(HomeActivity.class).setup();
            UserManager.getInstance().getDeviceInfo(null);
            waitFor(() -> UserManager.getInstance().getUserTime() > 0);
            // Six seconds of virtual time pass the five-second expiry of the first answer. A user
            // time above 3600 can only come from a later answer, so a fresh request must have been
            // sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            waitFor(() -> UserManager.getInstance().getUserTime() > 3600);
        }
    }
}
