/*
 * Drives the login dialog and the saved-account store against the stub server. openLogin starts a
 * login whose result goes to the shared echo, so echo.done stays false while the screen refuses
 * input or shows errors. Toasts are read through Robolectric's latest toast. The count of requests
 * under the login key shows whether a check ran before any network call.
 */
package com.obmetro.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.utils.AccountUtils;
import com.obmetro.sdk.utils.helper.OkUserInfoDbHelper;
import com.obmetro.sdk.utils.helper.OkUserInfoDbHelper.AccountInfoEntity;
import com.obmetro.stub.server.StubServer;
import com.obmetro.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Error paths of the login screen and the saved-account rules. */
public class LoginRulesTest extends SdkTestCase {

    /**
     * Key the stub uses to record password logins.
     */
    private static final String LOGIN = "api.sdkservice.example/sdk/?ct=user&ac=login";

    private final Echo<ResponseLoginData> echo = new Echo<ResponseLoginData>() { };

    private Dialog openLogin() {
        // Returns the dialog showing after login starts; with no saved session this is the login
        // screen.
        OkCommonSdk.getInstance().login(activity, echo);
        return shownDialog();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void logOut() {
        OkCommonSdk.getInstance().logOut(activity, new Echo<Void>() { });
    }

    @Test
    public void loginScreenRefusesEmptyFieldAndWrongPassword() {
        initSdk();
        register();
        logOut();
        Dialog login = openLogin();

        // With only the user name typed, the empty password is refused locally with a toast and no
        // login request.
        type(login, "ok_login_user_et", USER);
        click(login, "ok_login_button");
        settle();
        assertEquals("密码不能为空", toast());
        assertEquals(0, server.requests(LOGIN).size());

        // A wrong password does reach the server; the error toast appears while the dialog stays
        // open and the callback gets nothing.
        type(login, "ok_login_pwd_et", "wrong-password");
        click(login, "ok_login_button");
        await(() -> "密码错误".equals(toast()));
        assertTrue(login.isShowing());
        assertFalse(echo.done());
    }

    @Test
    public void transportFailureReachesScreenAsNetworkError() {
        initSdk();
        Dialog login = openLogin();
        // Once the server is stopped, the guest button's request fails in transport, and the
        // screen shows this as a network-error toast.
        StubServer.stop();
        click(login, "guest_or_one_key_login_btn");

        await(() -> "网络异常，请检查网络后重试".equals(toast()));
        assertTrue(login.isShowing());
        assertFalse(echo.done());
    }

    @Test
    public void savedAccountIsTheLatestUntilLogout() {
        initSdk();
        String first = register().getUid();
        logOut();
        // The saved token is the guest's now, so the guest is the account offered.
        assertEquals(loginAsGuest().getUserName(), AccountUtils.getLoginAccount(activity));

        OkUserInfoDbHelper db = OkUserInfoDbHelper.getInstance();
        // Saving the first account again with empty strings and a phone number keeps its stored
        // name and password, and makes it the offered account again.
        String password = savedPassword(first);
        db.saveAccountInfo(new AccountInfoEntity(first, "", "13900000000", ""));
        assertEquals(USER, db.getUserName(first));
        assertEquals(password, savedPassword(first));
        assertEquals(USER, AccountUtils.getLoginAccount(activity));

        logOut();
        // After logout no account is offered, and login opens the plain login dialog.
        assertEquals("", AccountUtils.getLoginAccount(activity));
        assertTrue(openLogin() instanceof OkLoginDialog);
    }
}
