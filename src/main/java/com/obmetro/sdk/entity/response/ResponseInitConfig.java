/*
 * Reads the startup configuration from a successful reply: feature switches as ints, an icon name
 * chosen from app metadata, a logo value, a per-platform ad report threshold map and an age-limit
 * tip. parseData fills everything while the base constructor runs. The getters return the stored
 * values, except that floatOpen is exposed as a boolean.
 */
package com.obmetro.sdk.entity.response;

import android.text.TextUtils;

import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.utils.helper.MetadataHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseInitConfig extends BaseResponseData {

    // 是否可以切换账号
    private int changeLogin;
    // 礼盒功能是否开启
    private int giftOpen;
    // 悬浮窗是否开启
    private int floatOpen;
    //是否在模拟器中限制游戏
    private int limitOnEmulator;
    // 图标名称
    private String iconName;
    private int logo;
    /**
     * Maps each platform to its report_thres text; stays null when ad_report_conf is absent.
     */
    private HashMap<String, String> adReportConf;
    private boolean ageLimitEnabled;
    private String ageLimitIcon;
    private String ageLimitContent;

    public ResponseInitConfig(BaseModel callback, String rawResponse) {
        super(callback, rawResponse);
    }

    public HashMap<String, String> getAdReportConf() {
        return adReportConf;
    }

    public void setChangeLogin(int changeLogin) {
        this.changeLogin = changeLogin;
    }

    @Override
    protected void parseData(JSONObject dataJson) {
        changeLogin = dataJson.optInt("is_change_login", 0);
        giftOpen = dataJson.optInt("is_gift_open", 0);
        floatOpen = dataJson.optInt("is_float_open", 0);
        limitOnEmulator = dataJson.optInt("is_limit_on_emulator", 0);
        // The icon name does not come from the reply: it defaults to ok_vip_icon and switches to
        // ok_rb_icon when MetadataHelper.useRbIcon approves the Holder's current activity.
        iconName = "ok_vip_icon";
        if (MetadataHelper.useRbIcon(Holder.getInstance().getActivity())) {
            iconName = "ok_rb_icon";
        }
        logo = dataJson.optInt("logo", 0);

        JSONArray jsonArray = dataJson.optJSONArray("ad_report_conf");
        if (jsonArray != null) {
            // During construction the map is still null here, so a new one is made whenever the
            // array is present, even if the array is empty.
            if (adReportConf == null) adReportConf = new HashMap<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries are read one at a time, so an entry missing platform or report_thres is
                // logged and skipped while the others are kept; a repeated platform keeps the last
                // threshold.
                try {
                    JSONObject entry = jsonArray.getJSONObject(i);
                    adReportConf.put(entry.getString("platform"), entry.getString("report_thres"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        JSONObject tips = dataJson.optJSONObject("age_limit_tips");
        // The tip is enabled only when the object exists and both icon and content are non-empty;
        // for example {"icon":"a.png","content":""} leaves it disabled.
        if (tips != null) {
            ageLimitEnabled = true;
            ageLimitIcon = tips.optString("icon", "");
            ageLimitContent = tips.optString("content", "");
            if (TextUtils.isEmpty(ageLimitIcon) || TextUtils.isEmpty(ageLimitContent)) {
                ageLimitEnabled = false;
            }
        }
    }

    public int getChangeLogin() {
        return changeLogin;
    }

    public int getGiftOpen() {
        return giftOpen;
    }

    /**
     * Any non-zero is_float_open value counts as open, not only 1.
     */
    public boolean isFloatOpen() {
        return floatOpen != 0;
    }

    public boolean isAgeLimitEnabled() {
        return ageLimitEnabled;
    }

    public String getAgeLimitIcon() {
        return ageLimitIcon;
    }

    public String getAgeLimitContent() {
        return ageLimitContent;
    }

    public int getLimitOnEmulator() {
        return limitOnEmulator;
    }

    public String getIconName() {
        return iconName;
    }

    public int getLogo() {
        return logo;
    }
}
