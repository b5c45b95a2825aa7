package com.obmetro.sdk.entity;

/**
 * A placed order: the user id and the server order number (cno). Polling marks it complete once
 * the server reports it paid.
 */
public class OkPayOrderEntity {

    private String uid;
    private String cno;
    private boolean complete;

    public OkPayOrderEntity(String uid, String cno) {
        this.uid = uid;
        this.cno = cno;
    }

    public String getUid() {
        return uid;
    }

    public String getCno() {
        return cno;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
