// Stand-in for the customer-service SDK (com.qiyukf), which no registry serves.
package com.qiyukf.unicorn.api;

/**
 * The user shown to support staff; data is a JSON array text of profile items.
 */
public class YSFUserInfo {
    public String userId;
    public String data;
}
