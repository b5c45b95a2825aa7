/*
 * Holds one ad as immutable, serializable data: every getter returns its constructor argument
 * unchanged, and getUrl gives the video, not the click-through link.
 */
package com.obmetro.sdk.ad.entity;

import java.io.Serializable;

/**
 * One ad: picture, video, click-through link, orientation, play time in seconds, list position
 * (node) and ad id.
 */
public class AdItem implements Serializable {

    private final String image;
    private final String video;
    private final String jumpUrl;
    private final boolean landscape;
    private final int duration;
    private final int node;
    private final String adId;

    /**
     * Arguments are stored as given; a null string is kept and shows as "null" in toString.
     */
    public AdItem(String image, String video, String jumpUrl, boolean landscape, int duration, int node, String adId) {
        this.image = image;
        this.video = video;
        this.jumpUrl = jumpUrl;
        this.landscape = landscape;
        this.duration = duration;
        this.node = node;
        this.adId = adId;
    }

    /**
     * The video url (cached and played), not the click-through link.
     */
    public String getUrl() {
        return video;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getImage() {
        return image;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public int getNode() {
        return node;
    }

    public String getAdId() {
        return adId;
    }

    @Override
    public String toString() {
        // Lists every field, for logging.
        return "AdItem{adId='" + adId + "', node=" + node + ", video='" + video + "', jumpUrl='" + jumpUrl
                + "', image='" + image + "', landscape=" + landscape + ", duration=" + duration + "}";
    }
}
