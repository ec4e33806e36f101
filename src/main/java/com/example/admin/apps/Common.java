package com.example.admin.apps;

import android.os.Bundle;

/**
 * Small helpers shared by the screens.
 */
public class Common {

    /**
     * Every key of the bundle with its value, one per line, for the log.
     */
    public static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append("\nkey:").append(key).append(", value:").append(bundle.get(key));
        }
        return sb.toString();
    }
}
