package com.android.billingclient.api;

/** Stand-in for Play billing's BillingClientStateListener. */
public interface BillingClientStateListener {

    void onBillingServiceDisconnected();

    void onBillingSetupFinished(int responseCode);
}
