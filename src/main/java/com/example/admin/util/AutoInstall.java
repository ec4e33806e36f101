/*
 * Keeps one APK path and later hands that file to the system installer. setUrl must run before
 * install, because install builds the file URI from whatever path was stored last.
 */
package com.example.admin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Asks the system installer to open a downloaded APK.
 */
public class AutoInstall {
    private static String mUrl;

    public static void setUrl(String url) {
        mUrl = url;
    }

    public static void install(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(mUrl)), "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
