package com.eaglexad.lib.core.ible;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the eaglexad library's network listener: the callbacks a screen gets for each of
 * its requests, told apart by the request id {@code what}.
 */
public interface ExNetIble {

    /** The request parameters for request {@code what}. */
    Map<String, String> onStart(int what);

    Map<String, Object> onStartNetParam(int what);

    void onSuccess(int what, String result, boolean isCache);

    void onSuccess(int what, InputStream stream, HashMap<String, String> cookies, boolean isCache);

    void onError(int what, int status, String message);
}
