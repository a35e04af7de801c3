package com.samsung.android.sdk.iap.lib.vo;

/** Stand-in for Samsung IAP's error result: 0 is none. */
public class ErrorVo {

    private final int errorCode;

    public ErrorVo(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
