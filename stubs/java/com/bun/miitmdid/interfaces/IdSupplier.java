package com.bun.miitmdid.interfaces;

/** Stand-in for the device-id SDK's IdSupplier: the device's advertising ids. */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
