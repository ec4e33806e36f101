package com.example.admin.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Indents JSON text for reading in the log and on screen.
 */
public class JsonFormat {

    /**
     * Returns the JSON object or array indented by four spaces. Null, and text that isn't JSON,
     * come back as they are.
     */
    public static String format(String json) {
        if (json == null) {
            return null;
        }
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                return new JSONObject(text).toString(4);
            }
            if (text.startsWith("[")) {
                return new JSONArray(text).toString(4);
            }
        } catch (JSONException e) {
            // 不是合法 JSON，原样返回
        }
        return json;
    }
}
