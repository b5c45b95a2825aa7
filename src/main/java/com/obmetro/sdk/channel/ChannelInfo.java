/*
 * Pairs a channel name with the remaining entries; extras is kept by reference, so later changes
 * to the passed map show through.
 */
package com.obmetro.sdk.channel;

import java.util.Map;

public class ChannelInfo {

    private final String channel;
    private final Map<String, String> extras;

    public ChannelInfo(String channel, Map<String, String> extras) {
        this.channel = channel;
        this.extras = extras;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

}
