package com.bun.miitmdid.interfaces;

/** Stand-in for the device-id SDK's IIdentifierListener: receives the ids once they are known. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
