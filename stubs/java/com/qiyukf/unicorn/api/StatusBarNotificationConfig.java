// Stand-in for the customer-service SDK (com.qiyukf), which no registry serves.
package com.qiyukf.unicorn.api;

/**
 * Status-bar notification settings (defaults only).
 */
public class StatusBarNotificationConfig {
}
