package com.samsung.android.sdk.iap.lib.vo;

/** Stand-in for Samsung IAP's payment result: the item paid for (the stand-in takes no payment). */
public class PurchaseVo {

    private String itemId;

    public String getItemId() {
        return itemId;
    }
}
