package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the Umeng push SDK's message, read from the message JSON:
 * <pre>
 * {
 *     "body": {"title": "...", "text": "...", "ticker": "..."},
 *     "custom": "...",
 *     "extra": {"key": "value", ...}
 * }
 * </pre>
 * A missing string reads as "", a missing "extra" as an empty map.
 */
public class UMessage {

    public String custom;
    public String title;
    public String text;
    public String ticker;
    public Map<String, String> extra = new HashMap<String, String>();

    public UMessage(JSONObject json) {
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = new JSONObject();
        }
        title = body.optString("title");
        text = body.optString("text");
        ticker = body.optString("ticker");
        custom = json.optString("custom");
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            Iterator<String> keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extraJson.optString(key));
            }
        }
    }
}
