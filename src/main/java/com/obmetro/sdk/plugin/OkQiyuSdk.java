/*
 * Wraps the Unicorn customer-service library behind a lazily created singleton, and every public
 * entry point returns early unless MetadataHelper.isShowCustomerService reports the feature on.
 * init sets up the library before any window is opened. showCustomerServiceWindow picks a path by
 * whether DataCacheHandler holds a user id: with none it clears the user info, otherwise it builds
 * a JSON profile from cached account and role data. On both paths the service activity is opened
 * from the setUserInfo callback. logout clears the user info, and onNewIntent hands an intent
 * carrying the library's notification extra to NotificationHelper.
 */
package com.obmetro.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.GlideImageLoader;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.utils.helper.MetadataHelper;
import com.obmetro.sdk.utils.helper.NotificationHelper;
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.json.JSONObject;

import java.util.Formatter;

/**
 *
 * 功能：该类用于启动内部的客服系统
 *
 */
public class OkQiyuSdk {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile OkQiyuSdk instance = null;

    /**
     * 注意，第一个参数是 Application Key
     */
    private static final String QIYU_APP_KEY = "YOUR_QIYU_APP_KEY";

    private OkQiyuSdk() {


    }

    /**
     * The first null test skips the lock once the instance exists. The second test, inside the
     * lock, stops two threads that both passed the first test from each creating an instance.
     */
    public static OkQiyuSdk getInstance() {
        if (instance == null) {
            synchronized (OkQiyuSdk.class) {
                if (instance == null) {
                    instance = new OkQiyuSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否开启网易七鱼云信客服系统
     */
    private boolean isShowCS(Context context) {
        return MetadataHelper.isShowCustomerService(context);
    }


    /**
     * 初始化
     *
     * @param context ApplicationContext
     */
    public void init(Context context) {
        if (!isShowCS(context)) { //判断是否初始化
            return;
        }

        // The options carry a fresh StatusBarNotificationConfig with its defaults, and
        // GlideImageLoader is passed in as the library's image loader.
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        Unicorn.init(context, QIYU_APP_KEY, options, new GlideImageLoader(context));

    }

    /**
     * 在线客服调用登录
     */
    public void showCustomerServiceWindow(Context context, String totalPay) {

        if (!isShowCS(context)) { //判断是否初始化
            return;
        }

        // TextUtils.isEmpty treats both null and "" as no login, so user info is cleared to null;
        // any other id goes through firstOpenQiyu with a full profile.
        if (TextUtils.isEmpty(DataCacheHandler.getUserId())) {
            // 用户未登录情况下 使用游客身份进入七鱼
            Unicorn.setUserInfo(null, new RequestCallbackWrapper<Void>() {
                @Override
                public void onResult(int code, Void result, Throwable exception) {
                    // The window opens whatever code or exception comes back, so a failed
                    // setUserInfo still shows the chat.
                    openQiyu(context);
                }
            });
        } else {
            firstOpenQiyu(context, totalPay);
        }
    }

    /**
     * Fills a YSFUserInfo with the cached user id and a JSON array profile string, then opens the
     * window from the setUserInfo callback.
     */
    private void firstOpenQiyu(Context context, String totalPay) {

        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = DataCacheHandler.getUserId();

        String userName;
        // For tourist accounts the account value is the fixed 游客 label, not the cached user name.
        if (DataCacheHandler.isTourist()) {
            userName = "游客";
        } else {
            userName = DataCacheHandler.getUserName();
        }
        // The game name comes from the app's app_name string resource.
        String gameName = ResourceUtils.getStringByName(context, "app_name");
        // Server id and role name stay empty strings when no role is cached, giving "value":"" for
        // both.
        String serverId = "";
        String roleName = "";
        OkRoleEntity roleEntity = DataCacheHandler.getRoleEntity();
        if (null != roleEntity) {
            serverId = roleEntity.getServerId();
            roleName = roleEntity.getRoleName();
        }

        // The five values go as quoted JSON strings, in this order: account, game name, server id,
        // role name, total pay. A null value is printed as the text null, for example totalPay =
        // null gives "value":"null".
        Formatter formatter = new Formatter();
        formatter.format("[\n" +
                        "{\"key\":\"real_name\", \"value\":\"\", \"hidden\":true},\n" +
                        "{\"key\":\"mobile_phone\", \"hidden\":true},\n" +
                        "{\"key\":\"email\", \"value\":\"\", \"hidden\":true},\n" +
                        "{\"key\":\"avatar\", \"value\": \"https://qiyukf.com/def_avatar.png\"},\n" +
                        "{\"index\":0, \"key\":\"account\", \"label\":\"账号\", \"value\":%s},\n" +
                        "{\"index\":1, \"key\":\"gamename\", \"label\":\"游戏名\", \"value\":%s},\n" +
                        "{\"index\":2, \"key\":\"serverid\", \"label\":\"服务器ID\", \"value\":%s},\n" +
                        "{\"index\":3, \"key\":\"rolename\", \"label\":\"角色名\", \"value\":%s},\n" +
                        "{\"index\":4, \"key\":\"totalpay\", \"label\":\"充值总额\", \"value\":%s}]",
                JSONObject.quote(String.valueOf(userName)), JSONObject.quote(String.valueOf(gameName)),
                JSONObject.quote(String.valueOf(serverId)), JSONObject.quote(String.valueOf(roleName)),
                JSONObject.quote(String.valueOf(totalPay)));
        // With no destination given, Formatter writes into its own StringBuilder, which toString
        // returns.
        userInfo.data = formatter.toString();

        Unicorn.setUserInfo(userInfo, new RequestCallbackWrapper<Void>() {

            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // As on the guest path, the window opens whatever the callback's code is.
                openQiyu(context);
            }
        });
    }


    /**
     * 打开人工客服聊天窗口
     */
    final void openQiyu(Context context) {
        // Title and ConsultSource are fixed strings; nothing from the caller or the user is passed
        // to the service page.
        String title = "客服";
        ConsultSource source = new ConsultSource("", "来源页面标题", "custom information string");
        Unicorn.openServiceActivity(context, title, source);
    }


    public void logout(Context context) {
        if (!isShowCS(context)) {
            return;
        }
        // A null user info clears the identity held by the library; no callback is given, so
        // nothing follows it.
        Unicorn.setUserInfo(null);
    }

    public void onNewIntent(Intent intent, Activity activity) {
        if (!isShowCS(activity)) {
            return;
        }

        // setIntent runs first so that later getIntent calls in the activity see this intent.
        activity.setIntent(intent);

        // Only intents carrying the library's notification extra reach NotificationHelper; any
        // other intent is just stored.
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            NotificationHelper.handleNotification(activity);
            // 清空消息，不然下次切回到前台还是会展示该消息
            activity.setIntent(new Intent());
        }
    }
}
