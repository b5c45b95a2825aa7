/*
 * Checks that CommonLoginCallback passes the game at most one result. After a first success, later
 * successes and failures are dropped, and after a first failure, later results are dropped as
 * well.
 */
package com.obmetro.common;

import static org.junit.Assert.assertEquals;

import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.testing.SdkTestCase;

import org.junit.Test;

/** OkCommonSdk hands the game at most one login result. */
public class LoginCallbackRuleTest extends SdkTestCase {

    private static ResponseLoginData data(String uid) {
        // Minimal login response JSON whose rid the asserts read back through getUid().
        return new ResponseLoginData(null, "{\"code\":0,\"data\":{\"rid\":\"" + uid + "\"}}");
    }

    @Test
    public void onlyTheFirstLoginResultReachesTheGame() {
        initSdk();
        // An empty anonymous subclass of Echo; the asserts read its successes list and its
        // failures count.
        Echo<ResponseLoginData> game = new Echo<ResponseLoginData>() { };
        OkCommonSdk.CommonLoginCallback callback = OkCommonSdk.getInstance().new CommonLoginCallback(game, activity);
        callback.onSuccess(data("1"));
        callback.onSuccess(data("2"));
        callback.onFail();
        assertEquals(1, game.successes.size());
        assertEquals("1", game.successes.get(0).getUid());
        assertEquals(0, game.failures);

        Echo<ResponseLoginData> failed = new Echo<ResponseLoginData>() { };
        callback = OkCommonSdk.getInstance().new CommonLoginCallback(failed, activity);
        // Here the failure comes first, so the success and the failure after it must not reach the
        // game.
        callback.onFailed("cancel");
        callback.onSuccess(data("3"));
        callback.onFail();
        assertEquals(1, failed.failures);
        assertEquals(0, failed.successes.size());
    }
}
