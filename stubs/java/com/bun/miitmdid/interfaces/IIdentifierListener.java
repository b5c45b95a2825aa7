// Stand-in for the device-id (OAID) SDK (com.bun.miitmdid), which no registry serves.
package com.bun.miitmdid.interfaces;

/**
 * Receives the ids; supplier may be null when the device is not supported.
 */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
