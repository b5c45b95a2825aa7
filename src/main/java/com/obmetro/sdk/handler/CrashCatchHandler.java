/*
 * Installs itself as the process-wide default handler for uncaught exceptions. init stores the
 * context and remembers the earlier default. On a crash the handler gathers package and Build
 * details into the shared map, builds a text report with the stack trace, and posts it from a new
 * thread. It then waits and hands the exception to the remembered handler. init must run before
 * any crash, since collectDeviceInfo uses the stored context.
 */
package com.obmetro.sdk.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.obmetro.sdk.entity.request.CrashReportRequest;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.helper.HttpRequestHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 捕获未处理异常并上传崩溃报告.
 */
public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashCatchHandler";
    /**
     * Eagerly created single instance; the private constructor keeps it the only one.
     */
    private static CrashCatchHandler instance = new CrashCatchHandler();       //CrashHandler实例
    private Context context;                                                    //程序的Context对象
    /**
     * Insertion-ordered, so reports list package details before Build fields; later crashes
     * overwrite the same keys rather than adding new ones.
     */
    private Map<String, String> deviceInfo = new LinkedHashMap<>();         //用来存储设备信息
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private Thread.UncaughtExceptionHandler previousHandler;                  //原默认处理器

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashCatchHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashCatchHandler getInstance() {
        return instance;
    }


    /**
     * 构造Crash报告.
     *
     * @param throwable 当前线程的异常.
     * @return Crash报告.
     */
    private String buildCrashReport(Throwable throwable) {
        // The report is the device map as key = value lines, followed by the stack trace of the
        // throwable and then that of its direct cause, if any.
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            stringBuilder.append(entry.getKey()).append(" = ").append(entry.getValue()).append("\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        if (cause != null) {
            cause.printStackTrace(printWriter);
        }
        // Closing the writer flushes it, so the whole trace is in the string before it is
        // appended.
        printWriter.close();
        stringBuilder.append(writer.toString());

        String crashReport = stringBuilder.toString();

        OkLogger.d(crashReport);
        return crashReport;
    }

    /**
     * 上传报告.
     */
    private void uploadCrashReport(String crashReport) {
        if (crashReport == null) return;

        // The request is built on the crashing thread; only the network call runs on the new
        // thread.
        final CrashReportRequest crashReportRequest = new CrashReportRequest(context, crashReport);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //发送到服务器
                OkLogger.d("call doRequest uploadCrashInfoData");
                HttpRequestHelper.getInstance().execute(crashReportRequest);
            }
        }).start();
    }

    /**
     * 收集设备信息.
     */
    private void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String packageName = packageInfo.applicationInfo.packageName;
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                deviceInfo.put("包名", packageName);
                deviceInfo.put("版本名", versionName);
                deviceInfo.put("版本号", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "收集设备信息出错", e);
        }
        // Reads every declared field of Build as a static value. A field that cannot be read or
        // holds null throws inside the try and is logged and skipped, so one bad field does not
        // stop the rest.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                Log.e(TAG, "收集奔溃日志出错", e);
            }
        }
    }

    /**
     * 初始化.
     */
    public void init(Context ctx) {
        this.context = ctx;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping the current value when it is already this instance stops a second init from
        // making the handler forward to itself, which would recurse without end.
        if (previous != this) {
            previousHandler = previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * The device info is collected at crash time, not in init, using the context stored by init.
     * After the report the exception goes on to the handler that was the default before init, so
     * the system still ends the app.
     */
    public void uncaughtException(Thread thread, Throwable throwable) {
        collectDeviceInfo(context);
        uploadCrashReport(buildCrashReport(throwable));

        // The upload runs on its own thread, so this pause gives it up to three seconds before the
        // exception is passed on.
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
