// Stand-in for the customer-service SDK (com.qiyukf), which no registry serves.
package com.qiyukf.nimlib.sdk;

/**
 * Result of an SDK call.
 */
public abstract class RequestCallbackWrapper<T> {

    /** code 200 means success. */
    public abstract void onResult(int code, T result, Throwable exception);
}
