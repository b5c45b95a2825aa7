/*
 * Sends a login request and, on success, runs a force-update check before accepting the login.
 * Only when that check succeeds does onLoginData store the token and account, update
 * DataCacheHandler and notify the presenter. If the check fails, the presenter is never told. A
 * first login also starts one static daily task that repeats the login with the saved token
 * shortly after local midnight.
 */
package com.obmetro.sdk.model.login;

import android.text.TextUtils;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.request.TokenLoginRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.model.BaseModel2;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.present.forceupdate.OkIsForceUpdatePresenter;
import com.obmetro.sdk.present.wall.WallPresent;
import com.obmetro.sdk.utils.AccountUtils;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.utils.helper.NotificationHelper;
import com.obmetro.sdk.utils.helper.OkUserInfoDbHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class LoginModel extends BaseModel2 {

    /**
     * Static so the one daily task is shared by every LoginModel, including the ones the task
     * itself creates.
     */
    static ScheduledFuture dailyTask;

    public LoginModel(BasePresenter callback, BaseRequest request) {
        super(callback, request);
    }

    /**
     * 登陆成功后，每天凌晨自动用token再登陆一次
     */
    private void scheduleDailyTask() {
        //防止多次START
        if (dailyTask != null) return;

        Date currentDate = new Date();//当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.add(Calendar.DATE, 1);//设明天
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Example: at 22:30:00 today this gives 00:00:00 tomorrow in local time.
        calendar.set(Calendar.MILLISECOND, 0);//设置明天的凌晨00：00：00
        Date nextDate = calendar.getTime();

        // 当前时间到明天凌晨的间隔时间
        int randomSecond = new Random().nextInt(300);//默认5分钟内随机数
        // Seconds until midnight, truncated: from 22:30:00.750 the gap is 5399.25 s, so the delay
        // is 5399.
        long interval = (nextDate.getTime() - currentDate.getTime()) / 1000;
        // A new one-thread executor is made each time the task is scheduled, separate from
        // BaseModel2's request executor.
        dailyTask = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "okgame-pool-scheduled-login-again");
            }
        }).scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Waits up to randomSecond seconds before logging in; wakeUpDailyTask ends the
                // wait early. An interrupt (cancelDailyTask) ends the run with no re-login.
                synchronized (dailyTask) {
                    try {
                        dailyTask.wait(randomSecond * 1000);//等待一个随机数,如果唤醒了,就没必要在走了
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                OkLogger.d("scheduled-login-again doTokenLogin() is called");
                final TokenLoginRequest request = new TokenLoginRequest(Holder.getInstance().getActivity(), AccountUtils.getToken(
                        Holder.getInstance().getActivity()));
                // No presenter is passed, so the result goes only through onSuccess; the user id
                // is already set by then, so this login does not schedule again.
                new LoginModel(null, request);
            }
        }, interval, 1 * 60 * 60 * 24, TimeUnit.SECONDS);
    }

    /**
     * 唤醒凌晨再次登陆任务
     */
    public static void wakeUpDailyTask() {
        // Nothing to wake when no task is scheduled. A delay of zero or less means a run has
        // started and may be in its random wait.
        if (dailyTask == null) return;
        // Counts down to the next start: 3600 means an hour is left, nothing is waiting and the
        // call does nothing.
        long interval = dailyTask.getDelay(TimeUnit.SECONDS);
        if (interval <= 0) {
            synchronized (dailyTask) {
                dailyTask.notifyAll();
            }
        }
    }

    /**
     * 取消凌晨再次登陆任务
     */
    public static void cancelDailyTask() {
        if (dailyTask != null) {
            // Interrupting a run in its wait sends it to the InterruptedException branch, which
            // returns without logging in.
            dailyTask.cancel(true);
            // Cleared so that the next first login can schedule the task again.
            dailyTask = null;
        }
    }

    @Override
    public void onSuccess(final BaseResponseData data) {
        // The cast holds because parseResponse always builds a ResponseLoginData.
        final ResponseLoginData loginData = (ResponseLoginData) data;

        // Login data is applied only in this callback's onSuccess.
        new OkIsForceUpdatePresenter(Holder.getInstance().getActivity(),
                new OkCallBackEcho() {
                    @Override
                    public void onSuccess(Object result) {
                        onLoginData(data, loginData);
                    }

                    @Override
                    public void onFail() {
                        // On failure only a log is written, and the login is left unapplied.
                        OkLogger.e("强更网络请求失败");
                    }
                });
    }

    final void onLoginData(BaseResponseData data, ResponseLoginData loginData) {
        OkLogger.d("login successfully");
        String uid = loginData.getUid();
        String userName = loginData.getUserName();
        String loginToken = loginData.getLoginToken();
        String userType = loginData.getUserType();

        OkLogger.d("uid : " + uid);
        OkLogger.d("userName : " + userName);
        OkLogger.d("userType : " + userType);
        OkLogger.d("loginToken : " + (TextUtils.isEmpty(loginToken) ? "" : "***"));

        // An empty token keeps the one saved earlier, which is what the daily re-login reads.
        if (!TextUtils.isEmpty(loginToken))
            AccountUtils.saveToken(Holder.getInstance().getActivity(), loginToken);
        // The token's account becomes the latest saved row, the one the switch-account screen offers.
        OkUserInfoDbHelper.getInstance().saveAccountInfo(new OkUserInfoDbHelper.AccountInfoEntity(uid, userName, loginData.getPhone(), ""));

        // A stored user id means this is a repeat login, such as the daily one.
        if (DataCacheHandler.hasUserId()) {// 之前有uid, 再次登陆游戏
            OkLogger.d("再次登录成功");
        } else {
            scheduleDailyTask();//必须在DataCacheHandler.setUserId(uid) 之前,因为它要判断是否一进入游戏()
        }
        DataCacheHandler.setUserId(uid);
        DataCacheHandler.setUserName(userName);
        DataCacheHandler.setTourist(userType);

        // Called after the cache updates, so the presenter already sees the new user id, name and
        // type.
        super.onSuccess(data);

        new WallPresent(null);

        // The notification is shown only when the cached response data has the float flag set.
        if (DataCacheHandler.getResponseData().isFloatOpen())
            NotificationHelper.show(Holder.getInstance().getActivity());



    }

    @Override
    protected void parseResponse(String result) {
        new ResponseLoginData(this, result);
    }
}
