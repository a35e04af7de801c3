package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

/** Stand-in for Samsung IAP's payment listener. */
public interface OnPaymentListener {
    void onPayment(ErrorVo errorVo, PurchaseVo purchase);
}
