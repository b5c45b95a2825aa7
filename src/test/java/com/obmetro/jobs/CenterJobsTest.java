/*
 * Covers the user-center side of the SDK: the floating window, the user center dialog, customer
 * service chat, the message list, total pay, the H5 URL and the channel read from an APK. Most
 * tests init the SDK, log in as a guest or register, then open screens and find them with shown,
 * text and decorView, while nextChat picks the customer service activity out of the started
 * intents. Stub server routes set before initSdk change what the SDK receives, as the
 * is_float_open flag does for the floating window. apkWithBlock writes a minimal APK into the
 * cache directory so that ChannelHelper can be pointed at it through sourceDir.
 */
package com.obmetro.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.channel.ChannelHelper;
import com.obmetro.sdk.dialog.OkMessageListDialog;
import com.obmetro.sdk.dialog.OkRebateCenterDialog;
import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.stub.server.StubRequest;
import com.obmetro.stub.server.StubServer;
import com.obmetro.testing.SdkTestCase;
import com.qiyukf.unicorn.api.ServiceActivity;
import com.qiyukf.unicorn.api.Unicorn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** User center, float, customer service, messages, total pay, H5 URL, channel. */
public class CenterJobsTest extends SdkTestCase {

    private static final String UNICORN_EXTRA = "com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN";

    private View decorView(String idName) {
        // Searches the activity's own window, where the floating views are attached, and returns
        // null once a view has been removed.
        return activity.getWindow().getDecorView().findViewById(ResourceUtils.getId(activity, idName));
    }

    /** The showing dialog of this type, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        // Robolectric lists every dialog it has seen shown, closed ones included, so the isShowing
        // check is what limits this to an open dialog.
        return ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing())
                .map(type::cast).findFirst().orElse(null);
    }

    public static String text(Dialog dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    /** The role the game reports in these tests. */
    public static OkRoleEntity role() {
        OkRoleEntity role = new OkRoleEntity();
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setServerId("s9");
        role.setServerName("九区");
        return role;
    }

    private Intent nextChat() {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(ServiceActivity.class.getName()));
        return intent;
    }

    @Test
    public void customerServiceNotificationOpensChat() {
        initSdk();
        OkCommonSdk.getInstance().handleIntent(new Intent(), activity);
        // A plain intent without the notification extra starts no chat.
        assertNull(nextChat());

        OkCommonSdk.getInstance().handleIntent(new Intent().putExtra(UNICORN_EXTRA, "新消息"), activity);
        assertEquals("客服", nextChat().getStringExtra(ServiceActivity.EXTRA_TITLE));
        // After handling, the activity's own intent no longer carries the extra.
        assertFalse(activity.getIntent().hasExtra(UNICORN_EXTRA));
    }

    @Test
    public void userCenterAndFloatingWindow() {
        // The route is set before initSdk because the float flag comes from the init reply.
        server.route("api.sdkservice.example/v2/user/init", r -> StubServer.ok(new JSONObject().put("is_float_open", 1)));
        initSdk();
        String uid = loginAsGuest().getUid();

        // The small float view's parent is what takes the click that opens the big panel.
        View small = (View) decorView("floating_small_vip").getParent();
        small.performClick();
        assertEquals(View.VISIBLE, decorView("floating_big_user_center").getVisibility());
        decorView("floating_big_user_center").performClick();
        assertEquals(uid, text(shown(OkUserCenterDialog.class), "user_center_userId"));
        click(shown(OkUserCenterDialog.class), "ok_close");

        small.performClick();
        decorView("floating_big_customer_service").performClick();
        assertNotNull(nextChat());

        small.performClick();
        decorView("floating_big_rb_open").performClick();
        assertNotNull(shown(OkRebateCenterDialog.class));

        OkCommonSdk.getInstance().logOut(activity, new Echo<Void>() { });
        // Logout removes both float views from the window.
        assertNull(decorView("floating_small_vip"));
        assertNull(decorView("floating_big_user_center"));
    }

    @Test
    public void customerServiceGetsUserAndRole() throws Exception {
        initSdk();
        String uid = register().getUid();
        // The role report is what gives the chat its server id and role name.
        OkCommonSdk.getInstance().sendRoleLoginData(activity, role());

        OkCommonSdk.getInstance().openCustomerService(activity);
        Intent chat = nextChat();
        assertEquals("客服", chat.getStringExtra(ServiceActivity.EXTRA_TITLE));
        assertEquals(uid, Unicorn.getUserInfo().userId);
        JSONArray data = new JSONArray(Unicorn.getUserInfo().data);
        // The user info data is a JSON array read by position: entry 4 holds USER, entry 6 the
        // server id and entry 7 the role name.
        assertEquals(USER, data.getJSONObject(4).getString("value"));
        assertEquals("s9", data.getJSONObject(6).getString("value"));
        assertEquals("剑客", data.getJSONObject(7).getString("value"));
    }

    @Test
    public void messagesDotListAndDetail() {
        initSdk();
        loginAsGuest();
        OkCommonSdk.getInstance().openUserCenter(activity);
        Dialog center = shown(OkUserCenterDialog.class);
        // The dot appears only after the dialog opens, so the test waits for it.
        await(() -> view(center, "news_red_dot").getVisibility() == View.VISIBLE);

        click(center, "user_center_news_item");
        // Opening the list hides the dot at once, with no wait.
        assertEquals(View.GONE, view(center, "news_red_dot").getVisibility());
        Dialog messages = shown(OkMessageListDialog.class);
        ListView list = view(messages, "user_center_news_list_view");
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("系统公告", list.getAdapter().getItem(0));

        // Position 1 is the second of the two messages.
        list.performItemClick(null, 1, 1);
        // Waits until a dialog other than the list becomes the latest one, and returns it.
        Dialog alert = await(() -> ShadowDialog.getLatestDialog() != messages ? ShadowDialog.getLatestDialog() : null);
        assertEquals("健康游戏提示", text(alert, "ok_rb_alert_dialog_title"));
        assertTrue(text(alert, "ok_rb_alert_dialog_content").startsWith("游戏1001提醒你"));
        StubRequest detail = server.requests("api.sdkservice.example/message/?ct=message&ac=detail").get(0);
        assertEquals("2", detail.param("uid")); // the message id, as startReport passes it
        assertEquals("1", detail.param("message_type"));
        assertEquals("2", detail.param("message_model"));
    }

    @Test
    public void userCenterShowsAccountAndTotalPay() {
        server.route("api.sdkservice.example/sdk/?ct=extend&ac=userdetail",
                r -> StubServer.ok(new JSONObject().put("uid", r.param("uid")).put("totalpay", 98)));
        initSdk();
        String uid = loginAsGuest().getUid();
        OkCommonSdk.getInstance().openUserCenter(activity);
        Dialog center = shown(OkUserCenterDialog.class);
        // A guest's shown user name is "guest" followed by the uid.
        assertEquals("guest" + uid, text(center, "user_center_username"));
        await(() -> "98".equals(text(center, "user_center_total_pay")));
        assertEquals(uid, server.requests("api.sdkservice.example/sdk/?ct=extend&ac=userdetail").get(0).param("uid"));
    }

    @Test
    public void h5UrlWithGameAndAdIds() {
        Echo<String> echo = new Echo<String>() { };
        // This test does not call initSdk; the URL carries the game id and ad id, 1001 and 2001
        // here.
        OkCommonSdk.getInstance().getH5Url(activity, echo);
        await(echo::done);
        assertEquals("https://sdk.example/h5/1001?platform=micro_and&gameid=1001&adid=2001", echo.successes.get(0));
    }

    @Test
    public void channelFromApkSigningBlock() throws Exception {
        File apk = apkWithBlock(new File(activity.getCacheDir(), "game.apk"), "{\"channel\":\"huawei\",\"sub\":\"7\"}");
        String sourceDir = activity.getApplicationInfo().sourceDir;
        // ChannelHelper reads the APK at sourceDir, so the path is pointed at the built file and
        // put back in finally, even when an assertion fails.
        activity.getApplicationInfo().sourceDir = apk.getPath();
        try {
            assertEquals("huawei", ChannelHelper.getChannelOrDefault(activity, "okgame"));
            assertEquals("7", ChannelHelper.getChannelValue(activity, "sub"));
        } finally {
            activity.getApplicationInfo().sourceDir = sourceDir;
        }
    }

    /** A zip with an APK Signing Block: a dummy pair and, unless json is null, 0x71777777 = json. */
    public static File apkWithBlock(File file, String json) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
        }
        byte[] zipped = zipBytes.toByteArray();
        // With no archive comment, the End of Central Directory record is the last 22 bytes, and
        // offset 16 within it holds the start of the central directory.
        int eocd = zipped.length - 22;
        int cd = ByteBuffer.wrap(zipped).order(ByteOrder.LITTLE_ENDIAN).getInt(eocd + 16);
        byte[] value = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        // The dummy pair is an 8-byte length, a 4-byte id and a 4-byte value, 16 bytes; the json
        // pair is 8 + 4 + value.length. For the 30-byte channel json, pairs = 16 + 42 = 58.
        int pairs = 16 + (json == null ? 0 : 12 + value.length);
        // The block adds pairs + 32 bytes: an 8-byte size before the pairs, then another 8-byte
        // size and the 16-byte magic after them.
        ByteBuffer out = ByteBuffer.allocate(zipped.length + pairs + 32).order(ByteOrder.LITTLE_ENDIAN);
        // The block is placed right before the central directory. Its size field, pairs + 24,
        // counts everything after the first size field, which is 82 for the channel json.
        out.put(zipped, 0, cd).putLong(pairs + 24).putLong(8).putInt(0x7109871a).putInt(1234);
        if (json != null) {
            // A pair's length counts its 4-byte id plus the value, not the length field itself.
            out.putLong(4 + value.length).putInt(0x71777777).put(value);
        }
        out.putLong(pairs + 24).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The central directory and EOCD follow the block. The block pushes the directory back by
        // pairs + 32 bytes, so the EOCD's offset field, now at eocd + pairs + 32 + 16, is
        // rewritten to cd + pairs + 32.
        out.put(zipped, cd, zipped.length - cd).putInt(eocd + pairs + 32 + 16, cd + pairs + 32);
        Files.write(file.toPath(), out.array());
        return file;
    }
}
