/*
 * Drives the account screens of the SDK end to end against a stub server: password reset from the
 * login screen and from the user center, binding a phone to a guest account, and real-name
 * authentication. Each test types into dialog fields and taps buttons by resource name, then waits
 * on the server's request log, on toasts or on view state before it asserts. The count passed to
 * requestCode and submit is the running total of requests to that endpoint over the whole test, so
 * earlier steps, such as the SMS request made inside phoneLogin, must be counted in. Outgoing
 * passwords are compared with PasswordEncryptor output, while savedPassword reads back the plain
 * text.
 */
package com.obmetro.jobs;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.dialog.OkBindDialog;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.entity.response.wall.InitWallData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.PasswordEncryptor;
import com.obmetro.sdk.utils.helper.OkUserInfoDbHelper;
import com.obmetro.stub.server.StubRequest;
import com.obmetro.stub.server.StubServer;
import com.obmetro.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Find password, bind a phone and real-name authentication. */
public class AccountJobsTest extends SdkTestCase {

    private static final String PHONE = "13800138000";
    private static final String SEND = "api.sdkservice.example/sdk/?ct=user&ac=send";
    private static final String FIND = "api.sdkservice.example/sdk/?ct=user&ac=findpsw";
    private static final String BIND = "api.sdkservice.example/sdk/?ct=user&ac=bind";
    private static final String AUTH = "api.gamesdk.example/v2/gameWall/auth";

    /** Logs in with phone + SMS code from the login screen, so the account owns the phone. */
    private ResponseLoginData phoneLogin() {
        // The empty braces make an anonymous subclass, so the ResponseLoginData type argument
        // stays in the class signature, where it can be read at run time.
        Echo<ResponseLoginData> echo = new Echo<ResponseLoginData>() { };
        OkCommonSdk.getInstance().login(activity, echo);
        Dialog login = shownDialog();
        // Switches the dialog to the phone and SMS code page that owns the fields typed into
        // below.
        click(login, "msg_code_login_btn");
        type(login, "ok_phone_login_phone_et", PHONE);
        // Waits for the first SMS request of the test, so this helper assumes that no code was
        // requested earlier.
        requestCode(login, 1);
        type(login, "ok_phone_login_code_et", StubServer.smsCode(PHONE));
        click(login, "ok_code_login_btn");
        await(echo::done);
        settle();
        return echo.successes.get(0);
    }

    /** Taps "get code" and waits for the count-th SMS request. */
    private void requestCode(Dialog dialog, int count) {
        click(dialog, "ok_et_code_btn");
        // The server keeps every request of the test, so the wait is for the exact total rather
        // than for any new request.
        await(() -> server.requests(SEND).size() == count);
        settle();
    }

    /** Taps the button and waits until the server has had count requests of this key. */
    private void submit(Dialog dialog, String button, String key, int count) {
        click(dialog, button);
        await(() -> server.requests(key).size() == count);
        settle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the button and returns the next toast. */
    private static String clickForToast(Dialog dialog, String button) {
        // The toast count is taken before the tap, so a toast already shown by an earlier step is
        // not mistaken for the reply.
        int shown = ShadowToast.shownToastCount();
        click(dialog, button);
        await(() -> ShadowToast.shownToastCount() > shown);
        return toast();
    }

    @Test
    public void findPasswordFromLoginScreen() {
        initSdk();
        phoneLogin();
        OkCommonSdk.getInstance().logOut(activity, new Echo<Void>() { });

        Echo<ResponseLoginData> echo = new Echo<ResponseLoginData>() { };
        OkCommonSdk.getInstance().login(activity, echo);
        Dialog login = shownDialog();
        click(login, "account_login_tv");
        type(login, "ok_pwd_phone_et", PHONE);
        // The count is 2 because phoneLogin made the first SMS request. The type "3" marks this
        // one as a find-password code, against "2" for binding a phone in
        // bindPhoneAfterGuestLogin.
        requestCode(login, 2);
        assertEquals("3", server.requests(SEND).get(1).param("type"));

        // A wrong code is refused with the server's message; the page stays.
        type(login, "ok_pwd_code_et", "000000");
        type(login, "ok_pwd_resetpwd_et", "newpass9");
        assertEquals("验证码错误", clickForToast(login, "ok_pwd_reset_btn"));
        view(login, "ok_pwd_reset_btn");

        type(login, "ok_pwd_code_et", StubServer.smsCode(PHONE));
        // The count of 4 is the total of find-password requests over the whole test, the refused
        // attempt among them.
        submit(login, "ok_pwd_reset_btn", FIND, 4);
        assertEquals("密码已重置，请使用新密码登录", toast());

        // Back on the account page, the new password logs in.
        type(login, "ok_login_user_et", PHONE);
        type(login, "ok_login_pwd_et", "newpass9");
        click(login, "ok_login_button");
        await(echo::done);
        // The new session's user name is the phone, which shows that the reset applied to the
        // account phoneLogin created.
        assertEquals(PHONE, echo.successes.get(0).getUserName());
    }

    @Test
    public void modifyPasswordFromUserCenter() {
        initSdk();
        String uid = phoneLogin().getUid();
        OkCommonSdk.getInstance().openUserCenter(activity);
        settle();
        click(shownDialog(), "user_center_modify_password_item");
        Dialog modify = shownDialog();
        type(modify, "ok_pwd_phone_et", PHONE);
        // The count is 2 because phoneLogin already made one SMS request in this test.
        requestCode(modify, 2);
        type(modify, "ok_pwd_code_et", StubServer.smsCode(PHONE));
        type(modify, "ok_pwd_resetpwd_et", "changed7");
        // This is the first find-password request of this test, so the count is 1.
        submit(modify, "ok_pwd_reset_btn", FIND, 1);

        assertFalse(modify.isShowing());
        // The row of the logged-in user keeps the phone and the new password.
        assertEquals("changed7", savedPassword(uid));
        // The server receives the encrypted form, while savedPassword returns the plain text for
        // this uid.
        assertEquals(PasswordEncryptor.getInstance().encrypt("changed7"),
                server.requests(FIND).get(0).param("password"));
    }

    @Test
    public void bindPhoneAfterGuestLogin() {
        initSdk();
        ResponseLoginData guest = loginAsGuest();
        // The guest notice comes with it.
        Dialog bind = OkBindDialog.getInstance();
        assertTrue(bind.isShowing());
        click(bind, "ok_go_to_bind_phone_btn");
        type(bind, "ok_bind_phone_et", PHONE);
        requestCode(bind, 1);
        assertEquals("2", server.requests(SEND).get(0).param("type"));

        // An empty code never reaches the server.
        type(bind, "ok_bind_pwd_et", "bindpw12");
        assertEquals("验证码不能为空", clickForToast(bind, "ok_bind_confirm_btn"));
        assertTrue(server.requests(BIND).isEmpty());

        type(bind, "ok_bind_code_et", StubServer.smsCode(PHONE));
        // The getInfo count is read before binding, so the last assertion can require exactly one
        // more wall-data fetch after the bind.
        int walls = server.requests("api.gamesdk.example/v2/gameWall/getInfo").size();
        submit(bind, "ok_bind_confirm_btn", BIND, 1);
        // The bind's effects land after its request, so the test waits for the cached wall data to
        // report a phone before it checks the toast and the rest.
        await(() -> DataCacheHandler.getWallData().hasPhone());

        assertEquals("绑定成功", toast());
        assertFalse(bind.isShowing());
        StubRequest sent = server.requests(BIND).get(0);
        assertEquals(PHONE, sent.param("phone"));
        assertEquals(PasswordEncryptor.getInstance().encrypt("bindpw12"), sent.param("password"));
        // The bind leaves the stored user name for the guest's uid unchanged.
        assertEquals(guest.getUserName(), OkUserInfoDbHelper.getInstance().getUserName(guest.getUid()));
        assertEquals("bindpw12", savedPassword(guest.getUid()));
        assertEquals(walls + 1, server.requests("api.gamesdk.example/v2/gameWall/getInfo").size());
    }

    @Test
    public void realNameFromUserCenter() {
        initSdk();
        register();
        OkCommonSdk.getInstance().openUserCenter(activity);
        settle();
        click(shownDialog(), "user_center_real_name_item");
        Dialog form = shownDialog();
        assertTrue(form instanceof OkRealNameDialog);
        assertEquals(View.VISIBLE, view(form, "ok_real_name_close_iv").getVisibility());
        TextView error = view(form, "ok_authentication_error_tv");

        click(form, "ok_real_name_ok_btn");
        // An empty name is rejected on the device: the message is already there right after the
        // tap, with no wait.
        assertEquals("姓名不能为空", error.getText().toString());

        // The server refuses a bad ID number; its message shows in the form.
        type(form, "ok_real_name_et", "张三");
        type(form, "ok_identity_card_num_et", "12345");
        click(form, "ok_real_name_ok_btn");
        // await returns the supplier's value once it is not null, here the error text as soon as
        // the field holds any text.
        assertEquals("身份证号格式错误", await(() -> error.getText().length() > 0 ? error.getText().toString() : null));
        assertTrue(form.isShowing());

        type(form, "ok_identity_card_num_et", "110101199001011234");
        // There are four auth requests in all by the end of this submit; the assertions below read
        // the fourth, at index 3, which carries the valid number.
        submit(form, "ok_real_name_ok_btn", AUTH, 4);
        InitWallData wall = await(() -> DataCacheHandler.getWallData().isVerified() ? DataCacheHandler.getWallData() : null);

        assertEquals("实名认证成功", toast());
        assertFalse(form.isShowing());
        List<StubRequest> auth = server.requests(AUTH);
        assertEquals("张三", auth.get(3).param("cname"));
        assertEquals("110101199001011234", auth.get(3).param("idcard"));
        assertEquals(USER, auth.get(3).param("username"));
        assertTrue(wall.isAdult());

        // The next player's form starts empty.
        OkCommonSdk.getInstance().logOut(activity, new Echo<Void>() { });
        phoneLogin();
        OkCommonSdk.getInstance().openUserCenter(activity);
        settle();
        click(shownDialog(), "user_center_real_name_item");
        // The real-name dialog is reused between players: the same instance comes back with both
        // fields emptied.
        assertSame(form, shownDialog());
        assertEquals("", ((TextView) view(form, "ok_real_name_et")).getText().toString());
        assertEquals("", ((TextView) view(form, "ok_identity_card_num_et")).getText().toString());
    }
}
