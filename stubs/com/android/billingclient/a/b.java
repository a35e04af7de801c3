package com.android.billingclient.a;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play billing's BillingClient under its obfuscated name: always connected, it
 * sells nothing, so a purchase flow ends unpaid. Only a test's own call records a purchase.
 */
public class b {

    /** The skus bought, recorded only by a test; the skus whose purchase flow was launched. */
    public static final List<String> purchased = new ArrayList<>(), launched = new ArrayList<>();

    private final g listener;

    b(g listener) {
        this.listener = listener;
    }

    /** startConnection: answers OK. */
    public void a(d state) {
        state.a(0);
    }

    /** queryPurchases. */
    public f.a a(String type) {
        List<f> purchases = new ArrayList<>();
        for (String sku : purchased) {
            purchases.add(new f(sku));
        }
        return new f.a(0, purchases);
    }

    /** launchBillingFlow: the user does not pay, so the flow ends as cancelled (1). */
    public int a(Activity activity, e params) {
        launched.add(params.sku);
        listener.a(1, null);
        return 0;
    }

    /** The client's builder. */
    public static class a {

        private g listener;

        public a(Context context) {
        }

        /** setListener. */
        public a a(g listener) {
            this.listener = listener;
            return this;
        }

        /** build. */
        public b a() {
            return new b(listener);
        }
    }
}
