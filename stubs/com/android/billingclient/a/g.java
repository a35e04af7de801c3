package com.android.billingclient.a;

import java.util.List;

/** Stand-in for Play billing's PurchasesUpdatedListener under its obfuscated name. */
public interface g {

    /** onPurchasesUpdated. */
    void a(int responseCode, List<f> purchases);
}
