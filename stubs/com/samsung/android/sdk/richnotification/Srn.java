package com.samsung.android.sdk.richnotification;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/** Stand-in for the rich notification SDK's entry point; the stand-in wearable is always there. */
public class Srn {

    /**
     * This never throws here, unlike the SDK on an unsupported device.
     */
    public void initialize(Context context) throws SsdkUnsupportedException {
    }
}
