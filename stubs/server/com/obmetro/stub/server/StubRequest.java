// Stand-in for the game's back end (sign-in, billing, ads), used by the tests and the example.
package com.obmetro.stub.server;

import java.util.Collections;
import java.util.Map;

/**
 * One request as the stand-in server decoded it: the fields of the Base64 JSON "data" form field,
 * plain form or query fields, and the ct/ac/s values of the URL.
 */
public class StubRequest {

    private final String host;
    private final String method;
    private final String path;
    private final String key;
    private final Map<String, String> params;

    StubRequest(String host, String method, String path, String key, Map<String, String> params) {
        this.host = host;
        this.method = method;
        this.path = path;
        this.key = key;
        this.params = Collections.unmodifiableMap(params);
    }

    public String getHost() {
        return host;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    /**
     * Host, path and the ct, ac and s query values, e.g. "api.sdkservice.example/sdk/?ct=user&ac=login"
     * or "api.example/v2/rebate/getList": the request URL of the code without "https://".
     */
    public String getKey() {
        return key;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** The decoded value, or null when the field was not sent (or sent as JSON null). */
    public String param(String name) {
        return params.get(name);
    }

    @Override
    public String toString() {
        return method + " " + key + " " + params;
    }
}
