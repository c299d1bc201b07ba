package io.dcloud.application;

import android.app.Application;

/**
 * Stand-in for the uni-app (DCloud) runtime's application class, which is not served: the host's
 * own start-up work is not rebuilt, the app's subclass runs on plain Android.
 */
public class DCloudApplication extends Application {
}
