/*
 * Finds the installed APK through ApplicationInfo.sourceDir and hands that file to
 * ChannelFileReader for the channel, its extras or a single value. Every call reads the APK again,
 * as nothing is cached, and a missing path short-circuits to null.
 */
package com.obmetro.sdk.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

public final class ChannelHelper {

    private ChannelHelper() {
    }

    /**
     * 读取渠道号,如果没有获取到,返回null
     */
    public static String getChannelOrDefault(Context context) {
        return getChannelOrDefault(context, null);
    }

    /**
     * 读取渠道号,如果没有获取到,返回默认值
     */
    public static String getChannelOrDefault(Context context, String defaultValue) {
        ChannelInfo channelInfo = readChannelInfo(context);
        // Falls back to the default both when nothing could be read and when the data has no
        // channel entry.
        if (channelInfo == null || channelInfo.getChannel() == null) {
            return defaultValue;
        }
        return channelInfo.getChannel();
    }

    /**
     * 读取渠道信息
     */
    public static ChannelInfo readChannelInfo(Context context) {
        String sourceDir = getSourceDir(context);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        return ChannelFileReader.readChannelInfo(new File(sourceDir));
    }

    /**
     * 获取渠道配置信息的value值
     */
    public static String getChannelValue(Context context, String key) {
        // Uses the full map, so the channel key itself can also be fetched here.
        Map<String, String> channelMap = readChannelMap(context);
        if (channelMap == null) {
            return null;
        }
        return channelMap.get(key);
    }


    /**
     * 读取渠道配置信息
     */
    public static Map<String, String> readChannelMap(Context context) {
        String sourceDir = getSourceDir(context);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        return ChannelFileReader.readChannelMap(new File(sourceDir));
    }

    private static String getSourceDir(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            return applicationInfo.sourceDir;
        } catch (Throwable throwable) {
            return null;
        }
    }

}
