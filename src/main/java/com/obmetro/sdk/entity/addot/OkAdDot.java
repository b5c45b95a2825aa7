/*
 * Sends tracking pings as GET requests to a fixed URL, each with a signed query string followed by
 * a type value. executeTask hands the type to a single background thread, created only when
 * tracking is enabled, which runs sendRequest; sendRequest builds the URL from getRequestParams
 * and reads the body through readResponse. Failures come back as strings starting with Exception:
 * instead of being thrown, and an instance without a thread only logs the type.
 */
package com.obmetro.sdk.entity.addot;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.StreamUtils;
import com.obmetro.sdk.utils.helper.MetadataHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OkAdDot extends BaseRequest {

    /**
     * Null when tracking is off; executeTask checks it to choose between sending and only logging.
     */
    private ExecutorService executor;

    /**
     * Made once when the class loads and shared by every instance, so all pings from one process
     * carry the same X-Client-Request-Id header.
     */
    public static final String clientRequestId = UUID.randomUUID().toString();

    public OkAdDot(Context context) {
        super(context);
        // The on/off switch comes from app metadata through MetadataHelper.
        if (MetadataHelper.isAdDotEnabled(context)) {
            executor = Executors.newSingleThreadExecutor();
        }

    }

    /**
     * Lets the caller set the switch directly instead of reading metadata.
     */
    public OkAdDot(Context context, boolean enabled) {
        super(context);
        if (enabled) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Wraps sendRequest so it runs on the executor thread; the string it returns is dropped, since
     * executeTask ignores the Future.
     */
    private Callable createTask(final String type) {
        return new Callable() {
            @Override
            public String call() throws Exception {

                return sendRequest(type);
            }
        };
    }

    final String sendRequest(String type) {
        String response = "";
        HttpURLConnection conn = null;
        String baseUrl = getRequestUrl();
        String params = getRequestParams();
        // getRequestParams leaves a trailing ampersand, so type follows it directly; params a=1&
        // with type open give ?a=1&type=open.
        String requestUrl = baseUrl + "?" + params + "type=" + type;
        OkLogger.d("requestUrl : " + requestUrl);

        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            // One thread sends every ping, so a stalled request holds up the queued ones until
            // these 30-second limits fire.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("X-Client-Request-Id", clientRequestId);
            response = readResponse(conn);

            OkLogger.d("requestUrl : " + requestUrl + "\nrequestParams : " + params + "\nresponse : " + response);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            OkLogger.e("Exception:" + e.getLocalizedMessage());
            // Each catch returns a message starting with Exception: in place of a body; the
            // Chinese text labels the kind, here a URL error and below a missing protocol.
            return "Exception:URL 异常，" + e.getLocalizedMessage();
        } catch (ProtocolException e) {
            e.printStackTrace();
            OkLogger.e("ProtocolException === " + e.getMessage());
            return "Exception:没有指定通信协议异常，" + e.getLocalizedMessage();
        } catch (IOException e) {
            e.printStackTrace();
            OkLogger.e("Exception:" + e.getLocalizedMessage());
            return "Exception:" + e.getLocalizedMessage();
        } finally {

            // finally still runs after the returns in the catch blocks, so the connection is
            // released on every path.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return response;
    }

    /**
     * Queues the ping and returns at once; pings run one at a time, in submit order.
     */
    public void executeTask(final String type) {
        if (executor != null) {
            executor.submit(createTask(type));
        } else {
            OkLogger.d("OkAdDot: " + type);
        }
    }


    @Override
    public String getRequestUrl() {
        // Fixed tracking endpoint; sendRequest appends the query to it after a question mark.
        return "https://track.example/dig.gif";
    }


    /**
     * Gives the UTF-8 body on HTTP 200, an Exception: text on any other code, and empty text if
     * anything here throws.
     */
    private String readResponse(HttpURLConnection conn) {
        InputStream in = null;
        ByteArrayOutputStream baos = null;
        try {
            int responseCode = conn.getResponseCode();
            String requestId = conn.getHeaderField("x-request-id");
            OkLogger.d("HttpURLConnection responseCode : " + responseCode);
            OkLogger.d("HttpURLConnection request_id : " + requestId);
            // A 404, for example, yields Exception: plus lines with 404 and the server's reason
            // phrase, and the body is never read.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return "Exception:" +
                        "\n响应码：" + responseCode +
                        "\n返回信息：" + conn.getResponseMessage();
            }
            in = conn.getInputStream();
            baos = new ByteArrayOutputStream();

            int len = 0;
            byte[] data = new byte[1024];
            // Copies in 1 KB chunks until read reports end of stream with -1.
            while ((len = in.read(data)) > 0) {
                baos.write(data, 0, len);
            }

            return new String(baos.toByteArray(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Runs on every path, including the early return for a non-200 code.
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(baos);
        }

        return "";
    }

    @Override
    public String getRequestParams() {

        // Keys and values are URL-encoded as UTF-8 in the map's iteration order, which HashMap
        // does not fix. Every pair, the last included, ends with & so sendRequest can add type
        // straight after.
        ParamMap params = buildSignedParams("YOUR_SIGN_KEY");
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.get(key);

            try {
                key = URLEncoder.encode(key, "utf-8");
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append(key + "=" + value).append("&");
        }
        return sb.toString();
    }
}
