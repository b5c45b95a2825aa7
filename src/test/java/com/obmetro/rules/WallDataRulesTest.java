/*
 * Builds InitWallData from hand-written game-wall JSON and checks how the user block decides
 * whether the user is verified, is an adult, and should see the bind prompt.
 */
package com.obmetro.rules;

import static org.junit.Assert.*;

import com.obmetro.sdk.entity.response.wall.InitWallData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.testing.SdkTestCase;

import org.junit.Test;

/** The game-wall user rules: verified, adult and the bind prompt. */
public class WallDataRulesTest extends SdkTestCase {

    /**
     * Values go into the JSON without escaping, so they must not contain quotes; the first
     * constructor argument is null.
     */
    private static InitWallData wall(String cname, String idcard, String phone, int age, int status) {
        return new InitWallData(null, "{\"code\":0,\"data\":{\"conf\":{\"interval\":5},\"user\":{\"cname\":\"" + cname
                + "\",\"idcard\":\"" + idcard + "\",\"phone\":\"" + phone + "\",\"age\":" + age
                + ",\"status\":" + status + "}}}");
    }

    @Test
    public void verifiedNeedsNameIdCardAndStatusOtherThan2() {
        assertTrue(wall("张三", "110101199001011234", "", 36, 1).isVerified());
        assertTrue(wall("张三", "110101199001011234", "", 36, 0).isVerified());
        assertFalse(wall("", "110101199001011234", "", 36, 1).isVerified());
        assertFalse(wall("张三", "", "", 36, 1).isVerified());
        // An ID number of "0" counts as missing.
        assertFalse(wall("张三", "0", "", 36, 1).isVerified());
        assertFalse(wall("张三", "110101199001011234", "", 36, 2).isVerified());
    }

    @Test
    public void adultFrom18() {
        assertTrue(wall("", "", "", 18, 0).isAdult());
        assertFalse(wall("", "", "", 17, 0).isAdult());
    }

    @Test
    public void bindPromptOnlyForUnboundUnverifiedTouristWithStatusNot0Or1() {
        // The prompt depends on the cached tourist mode: "open" allows it, and "user" turns it off
        // even for the same data, as the last check shows.
        DataCacheHandler.setTourist("open");
        assertTrue(wall("", "", "", 0, 2).shouldShowBindPrompt());
        // A phone of "0" counts as unbound, the same as an empty phone.
        assertTrue(wall("", "", "0", 0, 3).shouldShowBindPrompt());
        assertFalse(wall("", "", "", 0, 0).shouldShowBindPrompt());
        assertFalse(wall("", "", "", 0, 1).shouldShowBindPrompt());
        assertFalse(wall("", "", "13800138000", 0, 2).shouldShowBindPrompt());
        assertFalse(wall("张三", "110101199001011234", "", 36, 3).shouldShowBindPrompt());
        DataCacheHandler.setTourist("user");
        assertFalse(wall("", "", "", 0, 2).shouldShowBindPrompt());
    }
}
