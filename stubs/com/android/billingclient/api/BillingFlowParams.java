package com.android.billingclient.api;

/** Stand-in for Play billing's BillingFlowParams: the sku to buy. */
public class BillingFlowParams {

    final String sku;

    BillingFlowParams(String sku) {
        this.sku = sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String sku;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        /** The stand-in sells in-app items only. */
        public Builder setType(String type) {
            // The type is ignored here; Play billing's builder keeps it.
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku);
        }
    }
}
