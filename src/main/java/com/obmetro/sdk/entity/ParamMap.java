/*
 * String map for request parameters whose putIfNotEmpty quietly skips null or empty values.
 */
package com.obmetro.sdk.entity;

import android.text.TextUtils;

import java.util.HashMap;

public class ParamMap extends HashMap<String, String> {

    public String putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            return super.put(key, value);
        }
        // A skipped value leaves any existing entry for the key untouched and returns empty text
        // rather than null.
        return "";
    }

}
