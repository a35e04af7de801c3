package com.android.billingclient.a;

import java.util.List;

/** Stand-in for Play billing's Purchase under its obfuscated name. */
public class f {

    private final String sku;

    f(String sku) {
        this.sku = sku;
    }

    /** getSku. */
    public String a() {
        return sku;
    }

    /** Stand-in for Purchase.PurchasesResult. */
    public static class a {

        private final int responseCode;
        private final List<f> purchases;

        a(int responseCode, List<f> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        /** getPurchasesList. */
        public List<f> a() {
            return purchases;
        }

        /** getResponseCode. */
        public int b() {
            return responseCode;
        }
    }
}
