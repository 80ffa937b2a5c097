package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

import standin.StandIn;

/**
 * Stand-in for the device-id SDK's MdidSdkHelper: InitSdk answers (posted to the main looper)
 * OnSupport(true, supplier) with ids made once per process, and returns 0 (ok).
 */
public final class MdidSdkHelper {

    /**
     * New per process; the real SDK's ids persist across launches.
     */
    private static final String OAID = UUID.randomUUID().toString();
    private static final String VAID = UUID.randomUUID().toString();
    private static final String AAID = UUID.randomUUID().toString();

    private static final IdSupplier SUPPLIER = new IdSupplier() {
        @Override
        public String getOAID() {
            return OAID;
        }

        @Override
        public String getVAID() {
            return VAID;
        }

        @Override
        public String getAAID() {
            return AAID;
        }
    };

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean logEnabled, final IIdentifierListener listener) {
        if (listener != null) {
            StandIn.post(() -> listener.OnSupport(true, SUPPLIER));
        }
        return 0;
    }
}
