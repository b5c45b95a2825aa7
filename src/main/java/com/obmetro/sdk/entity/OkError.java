/*
 * Holds an immutable error code and message as the dialogs receive it in onPresentError; e.g. code
 * 5 with msg "x" prints as OkError{code=5, msg='x'}.
 */
package com.obmetro.sdk.entity;

import java.io.Serializable;

public class OkError implements Serializable {
    private final int code;
    private final String msg;

    public OkError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "OkError{code=" + code + ", msg='" + msg + "'}";
    }
}
