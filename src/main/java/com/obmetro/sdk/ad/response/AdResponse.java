/*
 * Parses the ad-list JSON into AdItems keyed by their position in ad_notes. When the server
 * demands a forced update, it queues and shows an update dialog instead. parseBody looks up one
 * item by its position string.
 */
package com.obmetro.sdk.ad.response;

import com.obmetro.sdk.ad.entity.AdItem;
import com.obmetro.sdk.dialog.OkUpdateAPKDialog;
import com.obmetro.sdk.entity.addot.OkAdDot;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.handler.DialogHandler;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.utils.helper.Holder;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdResponse extends BaseResponseData {

    /**
     * Keys are the decimal index strings "0", "1" and so on. The map stays null when there is a
     * forced update or no ad_notes array.
     */
    private HashMap<String, AdItem> adsByPosition;

    public AdResponse(BaseModel model, String data) {
        super(model, data);
    }

    /**
     * Ids are position strings such as "0"; adsByPosition stays null until an ad list is parsed.
     */
    public AdItem parseBody(String position) {
        return adsByPosition.get(position);
    }

    @Override
    protected void parseData(JSONObject data) {
        JSONObject game = data.optJSONObject("game");
        String name = game.optString("name");
        String icon = game.optString("icon");
        int is_force_update = data.optInt("is_force_update", 0);
        String force_update_desc = data.optString("force_update_desc");
        String force_update_url = data.optString("force_update_url");
        // A missing is_force_update counts as 0, so ads are parsed; any other value shows the
        // update dialog and leaves adsByPosition null.
        if (is_force_update == 0) {

            JSONArray ads = data.optJSONArray("ad_notes");
            if (ads != null) {
                adsByPosition= new HashMap<>(12);
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject ad = ads.optJSONObject(i);
                    // When useDefaultDuration is 1, the play time is the video's durationInSecs;
                    // any other value, including a missing one, uses manualDurationInSecs. For
                    // example, 0 with a manual value of 15 plays for 15 s.
                    int useDefaultDuration = ad.optInt("useDefaultDuration");
                    int manualDuration = ad.optInt("manualDurationInSecs");
                    String jumpUrl = ad.optString("gameUrl");//跳转链接
                    String adid = ad.optString("adid");//广告id
                    String image = ad.optString("image");//广告图片
                    JSONArray videos = ad.optJSONArray("videos");
                    // Only the first video is used, and a missing videos array or first entry
                    // throws NullPointerException.
                    JSONObject videoJson = videos.optJSONObject(0);
                    String video = videoJson.optString("url");//广告视频
                    int videoDuration = videoJson.optInt("durationInSecs");
                    String resolution = videoJson.optString("resolution");//广告素材分辨率
                    // Resolution is "width*height", split on a literal asterisk. "1280*720" gives
                    // a horizontal ad, while equal sides count as portrait. A non-numeric part
                    // throws NumberFormatException.
                    String[] widthAndHeight = resolution.split("\\*");
                    boolean is_horizontal = Integer.valueOf(widthAndHeight[0]) > Integer.valueOf(widthAndHeight[1]);
                    int playDuration = useDefaultDuration == 1 ? videoDuration : manualDuration;
                    AdItem adItem = new AdItem(image, video, jumpUrl, is_horizontal, playDuration, i, adid);
                    adsByPosition.put("" + i, adItem);
                }
            }
        } else {
            // The update dialog is built on the activity held by Holder, then queued on
            // DialogHandler and shown right away.
            OkUpdateAPKDialog apkDialog = new OkUpdateAPKDialog(Holder.getInstance().getActivity(), force_update_desc, force_update_url, new OkAdDot(Holder.getInstance().getActivity(), true));
            DialogHandler.getInstance().addDialog(apkDialog);
            DialogHandler.getInstance().showDialogs();
        }

    }
}
