/*
 * Writes debug and error lines under one tag, but only while FinanceApplication's test-log flag is
 * on. The "" + msg turns null into "null".
 */
package com.icbc.financesign.utils;

import android.util.Log;

import com.icbc.financesign.application.FinanceApplication;

/**
 * 日志：仅在测试日志开启时输出
 */
public class LogUtil {

    private static final String TAG = "FinanceSign";

    public static void d(String msg) {
        if (FinanceApplication.getInstance().isTestLog()) {
            Log.d(TAG, "" + msg);
        }
    }

    public static void e(String msg) {
        if (FinanceApplication.getInstance().isTestLog()) {
            Log.e(TAG, "" + msg);
        }
    }
}
