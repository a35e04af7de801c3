package com.android.billingclient.a;

/** Stand-in for Play billing's BillingClientStateListener under its obfuscated name. */
public interface d {

    /** onBillingServiceDisconnected. */
    void a();

    /** onBillingSetupFinished. */
    void a(int responseCode);
}
