package org.kymjs.kjframe.http;

/**
 * Stand-in for the kjframe library's HttpCallBack: the answer to a request, on the main thread.
 */
public abstract class HttpCallBack {

    /** The body of a 2xx answer. */
    public void onSuccess(String t) {
    }

    /** errorNo is the HTTP status, or -1 when no answer came; strMsg says what went wrong. */
    public void onFailure(int errorNo, String strMsg) {
    }
}
