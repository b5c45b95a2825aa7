/*
 * Sends a BaseRequest over HttpURLConnection, either as a form-encoded POST body or as a GET with
 * the parameters appended to the URL, and returns the response body as text. The single shared
 * instance routes execute through dispatchRequest to a retry loop that calls postRequest or
 * getRequest. Each of those uses readResponse and never throws. parseResultCode reads the JSON
 * body to decide whether to stop retrying. Failures come back as strings starting with
 * "Exception:" or as an empty string rather than as exceptions. Every request carries the same
 * process-wide CLIENT_REQUEST_ID header.
 */
package com.obmetro.sdk.utils.helper;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

public class HttpRequestHelper {
    /**
     * Thirty seconds, applied separately to the connect timeout and the read timeout.
     */
    private static final int TIMEOUT_MILLIS = 1000 * 30;
    /**
     * The value parseResultCode returns when a response counts as successful, which ends the retry
     * loop.
     */
    private static final int SUCCESS_CODE = 0;
    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";
    /**
     * This response header is read only so it can be logged.
     */
    private static final String X_REQUEST_ID = "x-request-id";
    private static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    private static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";
    private static final String STATE_KEY = "state";
    private static final String CODE_KEY = "code";
    private static final String MASK_PLACEHOLDER = "******";
    private static final int DEFAULT_RETRY_COUNT = 3;

    /**
     * Created eagerly when the class loads; the constructor keeps state in no fields, so one
     * instance serves all callers.
     */
    private static HttpRequestHelper INSTANCE = new HttpRequestHelper();

    private HttpRequestHelper() {
    }

    public static HttpRequestHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Makes up to three attempts; for a method other than POST or GET it returns "" and sends
     * nothing.
     */
    public String execute(BaseRequest request) {
        return dispatchRequest(request, DEFAULT_RETRY_COUNT);
    }

    private String dispatchRequest(BaseRequest request, int maxRetries) {
        String method = request.getRequestMethod();
        OkLogger.d("请求方式:" + method);
        // The comparison is case-sensitive, so "post" falls through to the empty result.
        if ("POST".equals(method)) {
            return postWithRetry(request, maxRetries);
        } else if ("GET".equals(method)) {
            return getWithRetry(request, maxRetries);
        }
        return "";
    }

    /**
     * Returns the first response that parseResultCode accepts, otherwise the last response. The
     * one-second sleep also follows the final failed attempt, so three failures add three seconds
     * on top of the request time. With maxRetries of 0 the result is "".
     */
    private String postWithRetry(BaseRequest request, int maxRetries) {
        String response = "";
        for (int i = 0; i < maxRetries; i++) {
            response = postRequest(request);
            if (parseResultCode(response) == SUCCESS_CODE) {
                return response;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Same retry rules as postWithRetry, applied to getRequest.
     */
    private String getWithRetry(BaseRequest request, int maxRetries) {
        String response = "";
        for (int i = 0; i < maxRetries; i++) {
            response = getRequest(request);
            if (parseResultCode(response) == SUCCESS_CODE) {
                return response;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    private String getRequest(BaseRequest request) {
        String response = "";
        String requestUrl = request.getRequestUrl();
        String requestParams = request.getRequestParams();
        // The "?" is always added, so empty parameters give a URL ending in "?". requestParams is
        // inserted as-is, so it must already be URL-encoded.
        String fullUrl = requestUrl + "?" + requestParams;
        OkLogger.d("requestUrl : " + fullUrl);
        HttpURLConnection connection = null;
        try {
            URL url = new URL(fullUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", CONTENT_TYPE_JSON);
            // The same id goes on every request from this process, while the span header carries
            // the request's own sign.
            connection.setRequestProperty("X-Client-Request-Id", CLIENT_REQUEST_ID);
            connection.setRequestProperty("X-Client-Span-Id", request.getSign());
            // readResponse catches its own exceptions, so the handlers below cover URL parsing,
            // opening the connection and setRequestMethod.
            response = readResponse(connection);
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("requestUrl : ").append(fullUrl).append("\n");
            logBuilder.append("requestParams : ").append(requestParams).append("\n");
            logBuilder.append("response : ").append(response);
            OkLogger.d(logBuilder.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            OkLogger.e("Exception:" + e.getLocalizedMessage());
            response = "Exception:URL 异常，" + e.getLocalizedMessage();
        } catch (ProtocolException e) {
            e.printStackTrace();
            OkLogger.e("ProtocolException === " + e.getMessage());
            response = "Exception:没有指定通信协议异常，" + e.getLocalizedMessage();
        } catch (IOException e) {
            e.printStackTrace();
            OkLogger.e("Exception:" + e.getLocalizedMessage());
            response = "Exception:" + e.getLocalizedMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    private String postRequest(BaseRequest request) {
        String response = "";
        String requestUrl = request.getRequestUrl();
        String requestParams = request.getRequestParams();
        OkLogger.d("requestUrl : " + requestUrl);
        OkLogger.d("requestParams : " + requestParams);
        HttpURLConnection connection = null;
        OutputStream os = null;
        DataOutputStream dos = null;
        try {
            URL url = new URL(requestUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", CONTENT_TYPE_FORM);
            connection.setRequestProperty("X-Client-Request-Id", CLIENT_REQUEST_ID);
            connection.setRequestProperty("X-Client-Span-Id", request.getSign());
            // getOutputStream opens the connection. The body is the raw UTF-8 bytes of
            // requestParams, matching the form content type set above.
            os = connection.getOutputStream();
            dos = new DataOutputStream(os);
            dos.write(requestParams.getBytes("utf-8"));
            dos.flush();
            response = readResponse(connection);
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("requestUrl : ").append(requestUrl).append("\n");
            logBuilder.append("requestParams : ").append(requestParams).append("\n");
            logBuilder.append("response : ").append(response);
            OkLogger.d(logBuilder.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            OkLogger.e("Exception:" + e.getLocalizedMessage());
            response = "Exception:URL 异常，" + e.getLocalizedMessage();
        } catch (ProtocolException e) {
            e.printStackTrace();
            OkLogger.e("ProtocolException === " + e.getMessage());
            response = "Exception:没有指定通信协议异常，" + e.getLocalizedMessage();
        } catch (IOException e) {
            e.printStackTrace();
            OkLogger.e("Exception:" + e.getLocalizedMessage());
            response = "Exception:" + e.getLocalizedMessage();
        } catch (Exception e) {
            e.printStackTrace();
            OkLogger.e("Exception:" + e.getLocalizedMessage());
            response = "Exception:" + e.getLocalizedMessage();
        } finally {
            // Both streams are closed in finally, whether or not the write succeeded.
            StreamUtils.closeQuietly(os);
            StreamUtils.closeQuietly(dos);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Reads the body only for HTTP 200. Any other status yields "Exception:" followed by the code
     * and status message. An exception while reading yields "", which parseResultCode treats as a
     * failure.
     */
    private String readResponse(HttpURLConnection connection) {
        InputStream is = null;
        ByteArrayOutputStream byteOut = null;
        try {
            int httpCode = connection.getResponseCode();
            String requestId = connection.getHeaderField(X_REQUEST_ID);
            OkLogger.d("HttpURLConnection responseCode : " + httpCode);
            OkLogger.d("HttpURLConnection request_id : " + requestId);
            if (httpCode == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                byteOut = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                // 逐次读取输入流，直到读取完毕
                while ((len = is.read(buffer)) > 0) {
                    byteOut.write(buffer, 0, len);
                }
                // The body is always decoded as UTF-8, whatever charset the server declares.
                return new String(byteOut.toByteArray(), "utf-8");
            } else {
                return "Exception:\n响应码：" + httpCode + "\n返回信息：" + connection.getResponseMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(is);
            StreamUtils.closeQuietly(byteOut);
        }
        return "";
    }

    /**
     * Returns 0 when either "code" or "state" is 0, or when "code" is 500. Otherwise it returns
     * "code", or -1 if "code" is absent or the text is not JSON. For example, {"state":0,"code":7}
     * gives 0, {"code":500} gives 0, {"code":3} gives 3 and causes a retry, and "Exception:..."
     * fails to parse and gives -1.
     */
    private int parseResultCode(String response) {
        int resultCode = -1;
        try {
            JSONObject json = new JSONObject(response);
            int state = json.optInt(STATE_KEY, -1);
            resultCode = json.optInt(CODE_KEY, -1);
            // state or code at 0 counts as success, and a missing key defaults to -1 so it cannot
            // count by accident.
            if (resultCode == 0 || state == 0) {
                resultCode = 0;
            }
            // A 500 code is also mapped to success, so it stops retries instead of repeating the
            // call.
            if (resultCode == 500) {
                resultCode = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    /**
     * Generated once when the class loads and then shared by every request from this process.
     */
    public static final String CLIENT_REQUEST_ID = UUID.randomUUID().toString();

}
