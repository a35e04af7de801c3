package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play billing's BillingClient: always connected, it sells nothing, so a purchase
 * flow ends unpaid. Only a test's own call records a purchase.
 */
public class BillingClient {

    /** The skus bought, recorded only by a test; the skus whose purchase flow was launched. */
    public static final List<String> purchased = new ArrayList<>(), launched = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Answers OK. */
    public void startConnection(BillingClientStateListener state) {
        state.onBillingSetupFinished(0);
    }

    public Purchase.PurchasesResult queryPurchases(String type) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : purchased) {
            purchases.add(new Purchase(sku));
        }
        return new Purchase.PurchasesResult(0, purchases);
    }

    /** The user does not pay, so the flow ends as cancelled (1). */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        launched.add(params.sku);
        // Called at once, inside the launch, unlike Play billing, which answers after its purchase
        // screen.
        listener.onPurchasesUpdated(1, null);
        return 0;
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
