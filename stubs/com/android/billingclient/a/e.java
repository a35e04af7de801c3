package com.android.billingclient.a;

/** Stand-in for Play billing's BillingFlowParams under its obfuscated name: the sku to buy. */
public class e {

    final String sku;

    e(String sku) {
        this.sku = sku;
    }

    /** The params' builder. */
    public static class a {

        private String sku;

        /** setSku. */
        public a a(String sku) {
            this.sku = sku;
            return this;
        }

        /** setType: the stand-in sells in-app items only. */
        public a b(String type) {
            return this;
        }

        /** build. */
        public e a() {
            return new e(sku);
        }
    }
}
