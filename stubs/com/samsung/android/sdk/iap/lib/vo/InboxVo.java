package com.samsung.android.sdk.iap.lib.vo;

/** Stand-in for Samsung IAP's inbox item: an item bought. */
public class InboxVo {

    private final String itemId;

    public InboxVo(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
