/*
 * Callback handed a user name and a password together through random.
 */
package com.obmetro.sdk.callback;

public interface OnRegisterNameRandomCallback {

    void random(String userName, String pwd);
}
