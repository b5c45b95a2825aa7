/*
 * Reads channel configuration stored inside an APK: ApkFileReader returns the string saved under a
 * fixed numeric id, and that string is parsed as a flat JSON object into a string map.
 * readChannelInfo splits the "channel" entry from the rest; missing content or unparsable JSON
 * yields null.
 */
package com.obmetro.sdk.channel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelFileReader {

    public static final String CHANNEL_KEY = "channel";

    private ChannelFileReader() {
    }

    public static ChannelInfo readChannelInfo(File apkFile) {
        Map<String, String> extras = readChannelMap(apkFile);
        if (extras == null) {
            return null;
        }
        String channel = extras.get(CHANNEL_KEY);
        // Removing the key leaves extras with only the other entries; channel is null when the key
        // is absent.
        extras.remove(CHANNEL_KEY);
        return new ChannelInfo(channel, extras);
    }

    public static Map<String, String> readChannelMap(File apkFile) {
        try {
            String json = readFileContent(apkFile);
            if (json == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            Map<String, String> map = new HashMap<String, String>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
            return map;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readFileContent(File apkFile) {
        return ApkFileReader.readString(apkFile, 0x71777777);
    }

}
