/*
 * Runs one process-wide periodic heartbeat. attach stores the request and Activity, then execute
 * starts a one-thread scheduler that calls HttpRequestHelper synchronously on that thread. Each
 * reply is parsed on the UI thread into IsAllowPlayData. A zero code may stop the schedule, and
 * then shows either a message or a blocking notice dialog. That notice exits the app when the user
 * is verified and force-quit is set, or opens the uncloseable real-name dialog otherwise. cancel
 * clears running and the call counter, so a later attach can start a fresh schedule.
 */
package com.obmetro.sdk.model.wall;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.obmetro.sdk.dialog.OkInfoLongDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.wall.IsAllowPlayData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.DialogHandler;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.utils.AppExitHelper;
import com.obmetro.sdk.utils.MessageUtils;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.utils.helper.HttpRequestHelper;
import com.obmetro.sdk.dialog.OkRealNameDialog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 心跳：按缓存中的间隔定时请求，并根据结果提示或停止
 */
public class HeartbeatModel implements BaseModel {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HeartbeatModel instance;
    /**
     * Static counter that is logged on each run and reset to 0 by cancel.
     */
    private static int heartbeatCount;//调用次数

    private ScheduledFuture heartbeatFuture;//心跳任务
    private Dialog heartbeatDialog;//心跳提示dialog

    BaseRequest request;
    Activity activity;

    /**
     * Guards execute against starting a second schedule; it is set to true even when already
     * running.
     */
    private boolean running;

    /**
     * Passed to IsAllowPlayData from inside the anonymous Runnable, where this would refer to the
     * Runnable.
     */
    BaseModel baseModel = this;

    private HeartbeatModel() {
    }

    private void showNoticeDialog(final IsAllowPlayData data) {

        // Returns while a heartbeat notice is still visible, so repeated replies do not stack
        // dialogs.
        if (null != heartbeatDialog && heartbeatDialog.isShowing()) return;

        heartbeatDialog = new OkInfoLongDialog(activity, data.getAlertTips(),
                new OkInfoLongDialog.DialogListener() {
                    @Override
                    public void onCancel(View view) {
                        // Closing the dialog acts exactly like confirming it.
                        onOk(view);
                    }

                    @Override
                    public void onOk(View view) {

                        if (DataCacheHandler.getWallData().isVerified()) {
                            if (data.isForceQuit()) {// 确定则判断是否退出游戏
                                AppExitHelper.exitApp(Holder.getInstance().getActivity());
                            }
                        } else {
                            // When the user is not verified (isVerified() is false), a real-name
                            // dialog that cannot be closed follows.
                            OkRealNameDialog.getInstance().setUnClose()
                                    .show();
                        }
                    }
                });

        // Back and outside touches cannot dismiss it, so the user must press a button.
        heartbeatDialog.setCancelable(false);
        heartbeatDialog.setCanceledOnTouchOutside(false);
        DialogHandler.getInstance().addDialog(heartbeatDialog);
        DialogHandler.getInstance().showDialogs();
    }

    /**
     * 处理心跳结果
     *
     * @param result 心跳返回数据
     */
    private void handleHeartbeatResult(final String result) {
        // The counter is bumped on the scheduler thread before the work is posted to the UI
        // thread.
        logHeartbeat();
        // Parsing and all UI run on the main thread of the Activity last passed to attach.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IsAllowPlayData data = new IsAllowPlayData(baseModel, result);
                if (data.getCode() == 0) {// 心跳请求成功
                    if (data.isNeedStop()) {// 是否停止心跳
                        // Stopping does not skip the alert; this reply's tips are still shown
                        // below.
                        cancel();
                    }

                    // Alert type 2 shows the dialog; any other type, including 0, shows the tips
                    // as a message.
                    if (data.getAlertType() == 2) {// 需要弹框提示
                        showNoticeDialog(data);
                    } else {
                        MessageUtils.showMessage(activity, data.getAlertTips());
                    }
                }
            }
        });
    }

    public static HeartbeatModel getInstance() {
        if (instance == null) {
            synchronized (HeartbeatModel.class) {
                if (instance == null) {
                    instance = new HeartbeatModel();
                }
            }
        }
        return instance;
    }

    private void logHeartbeat() {
        heartbeatCount++;
        OkLogger.d("heartbeat....   " + heartbeatCount + "次");
    }

    /**
     * Replaces request and activity even while running; the scheduled task reads the request field
     * on each run, so it picks up the new one.
     */
    public BaseModel attach(BaseRequest request, Activity activity) {
        this.activity = activity;
        this.request = request;
        execute();
        return this;
    }

    @Override
    public void execute() {
        if (!running) {// 防止重复启动
            OkLogger.d("heartbeat start is call");

            ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
            // With fixed delay, each wait starts after the previous request finishes. For example,
            // an interval of 30 with 2-second requests gives runs at 1 s and then about 33 s. An
            // interval of zero or less makes this call throw IllegalArgumentException.
            heartbeatFuture = scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    String data = HttpRequestHelper.getInstance().execute(request);

                    handleHeartbeatResult(data);
                }
            }, 1, DataCacheHandler.getWallData().getIntervalSeconds(), TimeUnit.SECONDS);
        }
        running = true;
    }

    @Override
    public void onError(OkError error) {

    }

    @Override
    public void onSuccess(BaseResponseData response) {

    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean cancel() {
        running = false;
        // With no schedule started, it returns false but still marks the model as not running.
        if (heartbeatFuture == null) return false;

        OkLogger.d("heartbeat cancel  is call");
        heartbeatCount = 0;
        // True interrupts a request that is in progress; the returned value reports whether
        // cancellation took effect.
        return heartbeatFuture.cancel(true);
    }
}
