// Stand-in for the customer-service SDK (com.qiyukf), which no registry serves.
package com.qiyukf.unicorn.api;

import java.io.Serializable;

/**
 * Where a chat was opened from.
 */
public class ConsultSource implements Serializable {
    public final String uri;
    public final String title;
    public final String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
