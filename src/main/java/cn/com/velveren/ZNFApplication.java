/*
 * Application class that publishes itself through a static instance and, at startup, installs
 * crash handling and activity tracking and configures the finance signing SDK. Bugly crash
 * reporting starts at launch only when the stored flag 262 is true; otherwise it waits until
 * NongheModule.toPolicy sets the flag and calls initBugly. initBugly reads the current process
 * name so that reports are uploaded from the main process.
 */
package cn.com.velveren;

import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.icbc.financesign.application.FinanceApplication;
import com.icbc.financesign.constants.UrlConstans;
import com.tencent.bugly.crashreport.CrashReport;

import app.update.CrashHandler;
import app.net.support.ActivityLifecycleListener;
import app.net.support.ChannelUtils;

import io.dcloud.application.DCloudApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ZNFApplication extends DCloudApplication {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    public static ZNFApplication instance;

    public static ZNFApplication getInstance() {
        return instance;
    }


    public void initBugly() {
        // 配置腾讯Bugly
        String packageName = getPackageName();
        // 获取当前进程名
        String processName = null;

        int pid = android.os.Process.myPid();
        BufferedReader reader = null;
        try {


            // The cmdline file starts with the process name; trim also strips the trailing NUL
            // characters the file contains.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));

            processName = reader.readLine();

            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 设置是否为上报进程

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(ChannelUtils.getChannel(this));
        String devModel = DeviceUtils.getManufacturer() + "_" + DeviceUtils.getModel();
        strategy.setDeviceModel(devModel);
        CrashReport.setIsDevelopmentDevice(this, false);
        // Uploads are allowed in the process whose name equals the package name, and also when the
        // name could not be read; for example a process named cn.com.velveren:push does not
        // upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        if (SPUtils.getInstance().getBoolean("262", false)) {
            initBugly();
        }
        //注册全局crash异常捕获类

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        //注册Acitvity生命周期监听器
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener());

        // Configures the finance SDK for production mode with test logging off.
        FinanceApplication.getInstance().setmAppPackageName("cn.com.velveren");
        FinanceApplication.getInstance().setModeType(UrlConstans.ModeType.PRODUCT);
        FinanceApplication.getInstance().setTestLog(false);
        FinanceApplication.getInstance().setAppId("YOUR_ICBC_APP_ID");
    }

}
