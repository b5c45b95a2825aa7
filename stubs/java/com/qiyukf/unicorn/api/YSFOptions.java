// Stand-in for the customer-service SDK (com.qiyukf), which no registry serves.
package com.qiyukf.unicorn.api;

/**
 * SDK options.
 */
public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
