/*
 * Builds ad-config answers as JSON strings and gives them to AdResponse, which parses them as it
 * is constructed. note builds one ad entry with a single video, and answer wraps the entries with
 * the force-update fields. The first test reads entries back with parseBody, keyed by their
 * position in the list as a string. The second shows that a forced update opens the update dialog
 * on the activity set in Holder.
 */
package com.obmetro.rules;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import com.obmetro.sdk.ad.entity.AdItem;
import com.obmetro.sdk.ad.response.AdResponse;
import com.obmetro.sdk.dialog.OkUpdateAPKDialog;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.testing.SdkTestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** AdResponse: ads keyed by list position, orientation and duration per note, forced update. */
public class AdResponseTest extends SdkTestCase {

    /**
     * One ad entry: resolution sets the orientation, and useDefault picks between the video's 30
     * seconds and the manual 5.
     */
    private static JSONObject note(String adid, String resolution, int useDefault) throws Exception {
        return new JSONObject().put("adid", adid).put("gameUrl", "https://sdk.example/h5/" + adid)
                .put("image", "https://sdk.example/image/" + adid + ".png").put("useDefaultDuration", useDefault)
                .put("manualDurationInSecs", 5).put("videos", new JSONArray().put(new JSONObject()
                        .put("url", "https://sdk.example/video/" + adid + ".mp4").put("durationInSecs", 30).put("resolution", resolution)));
    }

    /**
     * Success envelope with code 0; forceUpdate 1 makes parsing open the update dialog.
     */
    private static String answer(int forceUpdate, JSONArray notes) throws Exception {
        return new JSONObject().put("code", 0).put("data", new JSONObject()
                .put("game", new JSONObject().put("name", "游戏").put("icon", ""))
                .put("is_force_update", forceUpdate).put("force_update_desc", "请更新到2.0")
                .put("force_update_url", "https://sdk.example/download/1001.apk").put("ad_notes", notes)).toString();
    }

    @Test
    public void adsKeyedByListPosition() throws Exception {
        JSONArray notes = new JSONArray().put(note("77", "1280*720", 1))
                .put(note("88", "720*1280", 0));
        AdResponse response = new AdResponse(null, answer(0, notes));

        // Key "0" is the first note: 1280*720, wider than tall, is landscape, and
        // useDefaultDuration 1 takes the video's 30 seconds.
        AdItem first = response.parseBody("0");
        assertEquals("https://sdk.example/video/77.mp4", first.getUrl());
        assertEquals("77", first.getAdId());
        assertTrue(first.isLandscape());
        assertEquals(30, first.getDuration());
        // Key "1" is node 1: 720*1280 is portrait, and useDefaultDuration 0 takes
        // manualDurationInSecs, 5.
        AdItem second = response.parseBody("1");
        assertEquals(1, second.getNode());
        assertFalse(second.isLandscape());
        assertEquals(5, second.getDuration());
        // An ad id is not a key, so "77" finds nothing and gives null.
        assertNull(response.parseBody("77"));
    }

    @Test
    public void forcedUpdateShowsUpdateDialogInsteadOfAds() throws Exception {
        // Holder gets the activity before the response is built, since the dialog appears during
        // construction.
        Holder.getInstance().setActivity(activity);
        new AdResponse(null, answer(1, new JSONArray().put(note("77", "1280*720", 1))));
        // Polls until the latest dialog is a showing update dialog; the constructed response is
        // dropped, so parsing alone opens the dialog.
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof OkUpdateAPKDialog
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        // The dialog's text is the answer's force_update_desc.
        assertEquals("请更新到2.0", ((TextView) view(dialog, "update_notification_tv")).getText().toString());
    }
}
