package com.samsung.android.sdk.richnotification;

import android.content.Context;
import android.graphics.Bitmap;

/** Stand-in for an image sent to the wearable. */
public class SrnImageAsset {

    public final String id;
    public final Bitmap bitmap;

    public SrnImageAsset(Context context, String id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }
}
