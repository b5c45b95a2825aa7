/*
 * Checks the SDK's HTTP layer, using the stub server and a plain JDK server. One test rebuilds a
 * request's body by hand: URL-decode, then Base64, then JSON. It then recomputes the signature and
 * checks the trailing fields. Other tests count how many attempts HttpRequestHelper makes for each
 * kind of answer, and check that a non-200 status comes back as text instead of an exception. The
 * last tests send an init request through ShareModel to a recording presenter, which shows how
 * answers split into onModelSuccess and onModelFail and that unreadable or missing answers become
 * error code -3000.
 */
package com.obmetro.rules;

import static org.junit.Assert.*;

import android.util.Base64;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.ParamMap;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.request.CrashReportRequest;
import com.obmetro.sdk.entity.request.InitRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.ResponseInitConfig;
import com.obmetro.sdk.model.bind.ShareModel;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.utils.helper.HttpRequestHelper;
import com.obmetro.sdk.view.OkBaseView;
import com.obmetro.stub.server.StubServer;
import com.obmetro.testing.SdkTestCase;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Request body, signing, transport retries and the success/failure split of answers. */
public class RequestRulesTest extends SdkTestCase {

    private static final String INIT = "api.sdkservice.example/v2/user/init";
    private static final String CRASH = "api.sdkservice.example/sdk/?ct=crash";

    @Test
    public void bodyCarriesSignedBase64JsonWithEncryptedPassword() throws Exception {
        BaseRequest request = new BaseRequest(activity) {
            @Override
            protected ParamMap buildParams() {
                ParamMap params = super.buildParams();
                params.putIfNotEmpty("username", "玩家 one");
                params.putIfNotEmpty("password", PASSWORD);
                return params;
            }

            @Override
            public String getRequestUrl() {
                return "https://api.sdkservice.example/sdk/?ct=user&ac=login";
            }
        };
        // Four fields are expected, in this order: data, refer, client_request_id and
        // client_span_id.
        String[] fields = request.getRequestParams().split("&");
        assertEquals(4, fields.length);
        // Only letters, digits and % are allowed in the value, so any Base64 +, / or = must arrive
        // percent-encoded.
        assertTrue(fields[0], fields[0].matches("data=[A-Za-z0-9%]+"));
        JSONObject json = new JSONObject(new String(Base64.decode(
                URLDecoder.decode(fields[0].substring(5), "UTF-8"), Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("玩家 one", json.getString("username"));
        // The plain password never appears in the body; only its MD5 hex does.
        assertEquals(md5(PASSWORD), json.getString("password"));

        List<String> keys = new ArrayList<>();
        json.keys().forEachRemaining(keys::add);
        // The signature is not part of its own input, so its key is removed before the remaining
        // keys are sorted.
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder signed = new StringBuilder();
        for (String key : keys) {
            signed.append(json.getString(key));
        }
        // Example: with the remaining keys a="1" and b="2", sorted by name, the signed text is
        // "12" followed by the appended key, and its MD5 hex must equal the sign field.
        String sign = md5(signed + "YOUR_APP_SIGN_KEY");
        assertEquals(sign, json.getString("sign"));
        assertEquals("refer=1001_2001_1", fields[1]);
        assertEquals("client_request_id=" + HttpRequestHelper.CLIENT_REQUEST_ID, fields[2]);
        // The span id repeats the signature computed above.
        assertEquals("client_span_id=" + sign, fields[3]);
    }

    /** Up to 3 tries while code and state are not 0; code 500 ends them at once. */
    @Test
    public void retriesWhileTheAnswerFails() throws Exception {
        // Traced against the rule above: 1001 with state not 0 is retried up to the limit of 3
        // tries; code 1 with state 0 stops after 1 try; 500 stops after 1 try.
        String[] answers = {StubServer.error(1001, "忙"), "{\"code\":1,\"state\":0}", StubServer.error(500, "坏了")};
        int[] tries = {3, 1, 1};
        for (int i = 0; i < answers.length; i++) {
            server.reset();
            String answer = answers[i];
            // The answer is copied into a per-round local variable so the lambda serves this
            // round's answer.
            server.route(CRASH, r -> answer);
            assertEquals(answer, HttpRequestHelper.getInstance().execute(new CrashReportRequest(activity, "m")));
            // The answer is used as the assertion message, so a failure names the case that
            // failed.
            assertEquals(answer, tries[i], server.requests(CRASH).size());
        }
        server.reset();
        // This holds only if the server records a request before its handler runs. The first call
        // then sees 1 recorded request and answers busy; the second sees 2 and answers ok, which
        // gives the 2 tries asserted below.
        server.route(CRASH, r -> server.requests(CRASH).size() < 2 ? StubServer.error(1001, "忙")
                : StubServer.ok(new JSONObject()));
        assertTrue(HttpRequestHelper.getInstance().execute(new CrashReportRequest(activity, "m"))
                .startsWith("{\"code\":0"));
        assertEquals(2, server.requests(CRASH).size());
    }

    @Test
    public void nonOkStatusGivesExceptionText() throws Exception {
        // Port 0 lets the system pick a free port; -1 in sendResponseHeaders sends the 503 with no
        // body.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        plain.start();
        try {
            String url = "http://127.0.0.1:" + plain.getAddress().getPort() + "/sdk/";
            String result = HttpRequestHelper.getInstance().execute(new CrashReportRequest(activity, "m") {
                @Override
                public String getRequestUrl() {
                    return url;
                }
            });
            // execute does not throw on a non-200 status; it returns text that starts with
            // "Exception:" and names the status.
            assertTrue(result, result.startsWith("Exception:") && result.contains("503"));
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it bound.
            plain.stop(0);
        }
    }

    /** Code 0 brings parsed data; another code the error with sub_msg over msg. */
    @Test
    public void answerSplitsIntoSuccessOrError() throws Exception {
        server.route(INIT, r -> StubServer.ok(new JSONObject().put("is_float_open", 1)));
        Recorder ok = send();
        assertNull(ok.error);
        assertTrue(((ResponseInitConfig) ok.data).isFloatOpen());

        // When sub_msg is present, it wins over msg as the error text.
        server.route(INIT, r -> "{\"code\":500,\"msg\":\"系统错误\",\"sub_msg\":\"游戏不存在\"}");
        Recorder subMsg = send();
        assertNull(subMsg.data);
        assertEquals(500, subMsg.error.getCode());
        assertEquals("游戏不存在", subMsg.error.getMsg());

        server.route(INIT, r -> StubServer.error(500, "系统错误"));
        assertEquals("系统错误", send().error.getMsg());
    }

    /** An answer that is no JSON, cut short, or no answer at all reaches the presenter as a network error. */
    @Test
    public void unreadableOrMissingAnswerIsNetworkError() {
        server.route(INIT, r -> "<html>502 Bad Gateway</html>");
        assertEquals(-3000, send().error.getCode());
        server.route(INIT, r -> "{\"code\":0,\"data\":{\"is_float_open\":");
        assertEquals(-3000, send().error.getCode());

        // The stub server is stopped for the rest of this test; the next test's setup starts it
        // again.
        StubServer.stop();
        Recorder down = send();
        assertEquals(-3000, down.error.getCode());
        assertNull(down.data);
    }

    private Recorder send() {
        Recorder recorder = new Recorder();
        // Constructing the model alone sends the request; the recorder receives the result on the
        // main looper, which await keeps running.
        new ShareModel(recorder, new InitRequest(activity));
        await(() -> recorder.data != null || recorder.error != null);
        return recorder;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // %02x formats a byte as unsigned, so each byte gives exactly two lower-case hex
            // digits.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Records what a model hands its presenter. */
    private static class Recorder implements BasePresenter {
        BaseResponseData data;
        OkError error;

        public void attachView(OkBaseView view) { }
        public void detachView(OkBaseView view) { }
        public boolean isViewAttached() { return false; }
        public void onModelSuccess(BaseResponseData data) { this.data = data; }
        public void onModelFail(OkError error) { this.error = error; }
        public void cancelTask(int taskCode) { }
    }
}
