/*
 * Keeps a single, lazily created instance that holds a stack of activities. Screens push
 * themselves onto it through pushActivity.
 */
package com.example.admin.base;

import android.app.Activity;

import java.util.Stack;

/**
 * One app-wide stack of the open screens.
 */
public class ActivityManager {
    private static ActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * Synchronized so that two threads calling at the same time cannot each create a separate
     * instance.
     */
    public static synchronized ActivityManager getActivityManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }
}
