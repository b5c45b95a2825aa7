/*
 * Single no-argument callback, onPermission, with no value passed.
 */
package com.obmetro.sdk.callback;

public interface OkPermissionCallBack {

    void onPermission();
}
