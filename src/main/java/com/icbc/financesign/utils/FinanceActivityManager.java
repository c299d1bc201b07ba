/*
 * Lazily created singleton that keeps SDK activities on a stack. Removal deletes the first
 * matching entry, and removing an activity that is absent changes nothing.
 */
package com.icbc.financesign.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * SDK页面堆栈
 */
public class FinanceActivityManager {

    private static FinanceActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized FinanceActivityManager getInstance() {
        if (instance == null) {
            instance = new FinanceActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivityFromStack(Activity activity) {
        activityStack.remove(activity);
    }
}
