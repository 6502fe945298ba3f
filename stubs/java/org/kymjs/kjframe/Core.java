package org.kymjs.kjframe;

/**
 * Stand-in for the kjframe library's Core: only the members this app calls.
 */
public class Core {

    private static final KJHttp KJ_HTTP = new KJHttp();

    /** The app's HTTP client. */
    public static KJHttp getKJHttp() {
        return KJ_HTTP;
    }
}
