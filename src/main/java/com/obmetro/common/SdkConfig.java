/*
 * Build constants for the common SDK module; ENABLED evaluates to true because the parsed string
 * is "true".
 */
package com.obmetro.common;

public final class SdkConfig {
    public static final String PACKAGE_NAME = "com.obmetro.common";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final boolean ENABLED = Boolean.parseBoolean("true");
}
