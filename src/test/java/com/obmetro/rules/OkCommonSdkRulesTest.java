/*
 * Checks two OkCommonSdk behaviours through Robolectric dialogs: which platform it uses from the
 * OK_PLATFORM manifest meta-data, and the retry dialog after a failed init. The platform test
 * writes a new meta-data value into the shadow package manager before each exit-dialog call. The
 * init test swaps the stub's init route to fail and then back.
 */
package com.obmetro.rules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.dialog.OkInfoDialog;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.stub.server.StubServer;
import com.obmetro.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** OkCommonSdk's platform fallback and its init failure path. */
public class OkCommonSdkRulesTest extends SdkTestCase {

    @Test
    public void unknownOrUnavailablePlatformFallsBackToOkGame() {
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        // Named, unknown and missing values all end with OkInfoDialog as the exit dialog; the
        // platform value is the assertion message.
        for (String platform : new String[]{"quicksdk", "el", "nosuch", null}) {
            metaData.putString("OK_PLATFORM", platform);
            OkCommonSdk.getInstance().showExitGameDialog(activity);
            assertTrue(platform, ShadowDialog.getLatestDialog() instanceof OkInfoDialog);
            ShadowDialog.getLatestDialog().dismiss();
            // Reset so that each round's latest dialog is its own.
            ShadowDialog.reset();
        }
    }

    /** Init failure: a failing answer shows the retry dialog; its button inits again. */
    @Test
    public void failedInitOffersRetry() {
        server.route("api.sdkservice.example/v2/user/init", r -> StubServer.error(1001, "维护中"));
        Echo<Void> echo = new Echo<Void>() { };
        OkCommonSdk.getInstance().init(activity, new OkInitEntity(), echo);
        // Polls until the latest dialog is an AlertDialog and returns null before that, which
        // keeps await going.
        AlertDialog retry = await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("初始化失败", shadowOf(retry).getMessage().toString());
        assertFalse(echo.done());

        // A null route drops the error answer, so the init the retry button starts gets the
        // default answer and the echo sees one success.
        server.route("api.sdkservice.example/v2/user/init", null);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(echo::done);
        assertEquals(1, echo.successes.size());
    }
}
