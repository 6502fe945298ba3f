package org.kymjs.kjframe.utils;

import org.kymjs.kjframe.http.HttpParams;

import java.util.Map;

/**
 * Stand-in for the kjframe library's ParamHelper: only the members this app calls.
 */
public class ParamHelper {

    /** HttpParams holding each entry of the map; none for a null map. */
    public static HttpParams getParams(Map<String, String> map) {
        HttpParams params = new HttpParams();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }
}
