package org.kymjs.kjframe.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the kjframe library's HttpParams: a request's parameters and headers.
 */
public class HttpParams {

    private final Map<String, String> mUrlParams = new LinkedHashMap<>();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    /** A parameter: in the query of a GET or DELETE, in the form of a POST or PUT. */
    public void put(String key, String value) {
        mUrlParams.put(key, value);
    }

    public void putHeaders(String key, String value) {
        mHeaders.put(key, value);
    }

    public Map<String, String> getUrlParams() {
        return mUrlParams;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
