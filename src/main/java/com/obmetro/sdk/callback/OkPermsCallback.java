/*
 * Deprecated single no-argument callback, onPermissions, with no value passed.
 */
package com.obmetro.sdk.callback;

@Deprecated
public interface OkPermsCallback {

    void onPermissions();
}
