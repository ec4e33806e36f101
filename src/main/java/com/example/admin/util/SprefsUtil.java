package com.example.admin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads what the calling app keeps in SharedPreferences "data_file" (userType, companyID,
 * salePersonID, the session and the token).
 */
public class SprefsUtil {
    private static final String FILE_NAME = "data_file";

    /**
     * The value saved under key, of the default's type, or the default when none is saved.
     */
    public static Object getData(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }
}
